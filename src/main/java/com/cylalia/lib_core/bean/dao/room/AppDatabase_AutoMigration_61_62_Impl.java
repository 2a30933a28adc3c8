/*
 * Moves the schema from version 61 to 62 by adding the networkSharing flag to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_61_62_Impl extends Migration {
  public AppDatabase_AutoMigration_61_62_Impl() {
    super(61, 62);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // ALTER TABLE appends, so networkSharing becomes the last column of DeviceAdapter in the
    // stored schema.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `networkSharing` INTEGER NOT NULL DEFAULT false");
  }
}
