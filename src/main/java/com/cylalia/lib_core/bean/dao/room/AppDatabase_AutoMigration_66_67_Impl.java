/*
 * Moves the schema from version 66 to 67 by adding a contactSwitch integer to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_66_67_Impl extends Migration {
  public AppDatabase_AutoMigration_66_67_Impl() {
    super(66, 67);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Unlike the other flag columns, this default is the number 0, so existing rows start at 0.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `contactSwitch` INTEGER NOT NULL DEFAULT 0");
  }
}
