/*
 * Moves the schema from version 44 to 45 by adding two flag columns to DeviceAdapter, with
 * existing rows filled with the false default.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_44_45_Impl extends Migration {
  public AppDatabase_AutoMigration_44_45_Impl() {
    super(44, 45);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `membership` INTEGER NOT NULL DEFAULT false");
    // Each column needs its own statement, since SQLite's ALTER TABLE adds one column per call.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `gestureControl` INTEGER NOT NULL DEFAULT false");
  }
}
