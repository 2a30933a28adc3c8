/*
 * Adds two NOT NULL flags, customMaps and then musicTransfer, to DeviceAdapter. Each has the
 * default false, so existing rows read false for both and keep their other data.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_85_86_Impl extends Migration {
  public AppDatabase_AutoMigration_85_86_Impl() {
    super(85, 86);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `customMaps` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `musicTransfer` INTEGER NOT NULL DEFAULT false");
  }
}
