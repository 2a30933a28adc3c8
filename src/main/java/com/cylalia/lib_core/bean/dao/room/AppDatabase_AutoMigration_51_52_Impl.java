/*
 * Moves the schema from version 51 to 52 by adding three more NOT NULL flag columns to
 * DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_51_52_Impl extends Migration {
  public AppDatabase_AutoMigration_51_52_Impl() {
    super(51, 52);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite raises an error when asked to add a column name the table already has, so each of
    // these names must be new at version 51.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `fullBatteryLevel` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `twsConnect` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `btAudio` INTEGER NOT NULL DEFAULT false");
  }
}
