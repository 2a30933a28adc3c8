/*
 * Moves the schema from version 55 to 56 and touches two tables: it adds a flag to DeviceAdapter
 * and a currency text column to watchFaceTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_55_56_Impl extends Migration {
  public AppDatabase_AutoMigration_55_56_Impl() {
    super(55, 56);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appWatchFaceMember` INTEGER NOT NULL DEFAULT false");
    // Existing watch face rows hold the '¥' string as their currency until they are rewritten.
    db.execSQL("ALTER TABLE `watchFaceTable` ADD COLUMN `currency` TEXT DEFAULT '¥'");
  }
}
