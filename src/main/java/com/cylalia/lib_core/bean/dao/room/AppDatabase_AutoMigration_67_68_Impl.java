/*
 * Moves the schema from version 67 to 68 by adding the appRecreational flag to DeviceAdapter and a
 * newTab text column to AppConfigDataTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_67_68_Impl extends Migration {
  public AppDatabase_AutoMigration_67_68_Impl() {
    super(67, 68);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appRecreational` INTEGER NOT NULL DEFAULT false");
    // newTab is a separate column from the tab column added at version 64, and both start as the
    // empty string on old rows.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `newTab` TEXT DEFAULT ''");
  }
}
