/*
 * Moves the schema from version 50 to 51 by adding three flag columns to DeviceAdapter, one
 * statement at a time and in the order shown.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_50_51_Impl extends Migration {
  public AppDatabase_AutoMigration_50_51_Impl() {
    super(50, 51);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // If any statement throws, the exception leaves migrate and the columns after it are not
    // added.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appWatchFaceNonFree` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appMember` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appFound` INTEGER NOT NULL DEFAULT false");
  }
}
