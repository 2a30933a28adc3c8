/*
 * Adds the uninstallWx flag to DeviceAdapter without copying rows; as a NOT NULL column it needs
 * the default, so existing rows read false.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_84_85_Impl extends Migration {
  public AppDatabase_AutoMigration_84_85_Impl() {
    super(84, 85);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `uninstallWx` INTEGER NOT NULL DEFAULT false");
  }
}
