/*
 * Upgrades schema 42 to 43 by creating the empty sportExtraTable; mac and dateTimes may be null,
 * while mid, sportTimes, stepNumber and heart have no default and must be supplied on insert.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_42_43_Impl extends Migration {
  public AppDatabase_AutoMigration_42_43_Impl() {
    super(42, 43);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `sportExtraTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac` TEXT, `mid` INTEGER NOT NULL, `sportTimes` INTEGER NOT NULL, `dateTimes` TEXT, `stepNumber` INTEGER NOT NULL, `heart` INTEGER NOT NULL)");
  }
}
