/*
 * Moves the schema from version 56 to 57 by adding the appWatchGameMember flag to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_56_57_Impl extends Migration {
  public AppDatabase_AutoMigration_56_57_Impl() {
    super(56, 57);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // NOT NULL together with a false default lets SQLite add the column without rejecting the rows
    // already present.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appWatchGameMember` INTEGER NOT NULL DEFAULT false");
  }
}
