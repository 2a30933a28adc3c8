/*
 * Upgrades schema 35 to 36 by creating the empty weightPlanTable and weightTable, which the 40-41
 * and 41-42 hops later extend.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_35_36_Impl extends Migration {
  public AppDatabase_AutoMigration_35_36_Impl() {
    super(35, 36);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // Only status has a default, so every other NOT NULL column, from mid to intakeCal, must be
    // given on insert.
    db.execSQL("CREATE TABLE IF NOT EXISTS `weightPlanTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `weight` REAL NOT NULL, `targetWeight` REAL NOT NULL, `planTime` INTEGER NOT NULL, `consumeCal` INTEGER NOT NULL, `intakeCal` INTEGER NOT NULL, `recommendedExercise` TEXT, `status` INTEGER NOT NULL DEFAULT 0)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `weightTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `dateTimes` TEXT, `weight` REAL NOT NULL)");
  }
}
