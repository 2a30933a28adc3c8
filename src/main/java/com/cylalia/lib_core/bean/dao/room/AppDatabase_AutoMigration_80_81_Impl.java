/*
 * Adds the facebook flag to DeviceAdapter in place; NOT NULL requires the default here, so every
 * existing row reads false.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_80_81_Impl extends Migration {
  public AppDatabase_AutoMigration_80_81_Impl() {
    super(80, 81);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `facebook` INTEGER NOT NULL DEFAULT false");
  }
}
