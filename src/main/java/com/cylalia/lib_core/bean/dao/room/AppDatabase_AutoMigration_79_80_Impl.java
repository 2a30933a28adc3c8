/*
 * Adds the nullable text column mapsResourceIntl to AppConfigDataTable; existing rows start with
 * '' rather than null, and no rows are copied.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_79_80_Impl extends Migration {
  public AppDatabase_AutoMigration_79_80_Impl() {
    super(79, 80);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `mapsResourceIntl` TEXT DEFAULT ''");
  }
}
