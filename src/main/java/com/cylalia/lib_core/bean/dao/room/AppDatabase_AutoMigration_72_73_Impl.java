/*
 * Adds two boolean flags to DeviceAdapter and a text column to AppConfigDataTable in place,
 * without copying any rows.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_72_73_Impl extends Migration {
  public AppDatabase_AutoMigration_72_73_Impl() {
    super(72, 73);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // SQLite requires a non-null default when ADD COLUMN declares NOT NULL, so existing rows get
    // false here.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `maps` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `timelyPhoto` INTEGER NOT NULL DEFAULT false");
    // mapsResource is nullable, but existing rows start with an empty string rather than null.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `mapsResource` TEXT DEFAULT ''");
  }
}
