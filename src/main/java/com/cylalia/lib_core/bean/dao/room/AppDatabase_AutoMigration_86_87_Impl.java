/*
 * Adds gpsManualZh and gpsManualEn to AppConfigDataTable as nullable text columns whose existing
 * rows start as '' rather than null; both statements alter the table in place.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_86_87_Impl extends Migration {
  public AppDatabase_AutoMigration_86_87_Impl() {
    super(86, 87);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `gpsManualZh` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `gpsManualEn` TEXT DEFAULT ''");
  }
}
