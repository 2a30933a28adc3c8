/*
 * Adds the alarm2 flag to DeviceAdapter without rebuilding the table; the NOT NULL column needs
 * its default, so existing rows read false.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_74_75_Impl extends Migration {
  public AppDatabase_AutoMigration_74_75_Impl() {
    super(74, 75);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `alarm2` INTEGER NOT NULL DEFAULT false");
  }
}
