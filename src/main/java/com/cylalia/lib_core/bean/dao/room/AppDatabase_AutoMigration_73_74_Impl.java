/*
 * Adds the sketch flag to DeviceAdapter in place; every existing row gets false, and no other
 * table or column changes.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_73_74_Impl extends Migration {
  public AppDatabase_AutoMigration_73_74_Impl() {
    super(73, 74);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `sketch` INTEGER NOT NULL DEFAULT false");
  }
}
