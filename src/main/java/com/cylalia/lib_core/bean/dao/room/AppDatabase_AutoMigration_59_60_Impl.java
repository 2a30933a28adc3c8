/*
 * Moves the schema from version 59 to 60 by adding two flag columns to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_59_60_Impl extends Migration {
  public AppDatabase_AutoMigration_59_60_Impl() {
    super(59, 60);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The two statements do not depend on each other, so their order matters only in that a
    // failure in the first keeps the second from running.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `transferImg` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `convertVideo` INTEGER NOT NULL DEFAULT false");
  }
}
