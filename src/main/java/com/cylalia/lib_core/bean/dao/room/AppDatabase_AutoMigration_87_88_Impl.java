/*
 * Adds the realTimeSync flag to DeviceAdapter in place; because the column is NOT NULL, SQLite
 * needs the default, which gives every existing row false.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_87_88_Impl extends Migration {
  public AppDatabase_AutoMigration_87_88_Impl() {
    super(87, 88);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `realTimeSync` INTEGER NOT NULL DEFAULT false");
  }
}
