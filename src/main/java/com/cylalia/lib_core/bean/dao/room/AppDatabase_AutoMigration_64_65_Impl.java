/*
 * Moves the schema from version 64 to 65 by giving qrCodeTable a category column and DeviceAdapter
 * two flag columns.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_64_65_Impl extends Migration {
  public AppDatabase_AutoMigration_64_65_Impl() {
    super(64, 65);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // category defaults to -1, so every existing row in qrCodeTable holds -1 until a category is
    // written.
    db.execSQL("ALTER TABLE `qrCodeTable` ADD COLUMN `category` INTEGER NOT NULL DEFAULT -1");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `contact` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `wallet` INTEGER NOT NULL DEFAULT false");
  }
}
