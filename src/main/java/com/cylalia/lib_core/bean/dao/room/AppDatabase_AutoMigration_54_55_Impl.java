/*
 * Moves the schema from version 54 to 55 by adding a nullable store text column to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_54_55_Impl extends Migration {
  public AppDatabase_AutoMigration_54_55_Impl() {
    super(54, 55);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Existing rows get the empty string, and rows inserted later without a value also take that
    // default.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `store` TEXT DEFAULT ''");
  }
}
