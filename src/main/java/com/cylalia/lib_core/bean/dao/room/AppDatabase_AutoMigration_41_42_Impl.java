/*
 * Upgrades schema 41 to 42 by adding finalWeight and actualEndTime to weightPlanTable; both are
 * NOT NULL, so the 0 default fills every existing plan row.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_41_42_Impl extends Migration {
  public AppDatabase_AutoMigration_41_42_Impl() {
    super(41, 42);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `weightPlanTable` ADD COLUMN `finalWeight` REAL NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `weightPlanTable` ADD COLUMN `actualEndTime` INTEGER NOT NULL DEFAULT 0");
  }
}
