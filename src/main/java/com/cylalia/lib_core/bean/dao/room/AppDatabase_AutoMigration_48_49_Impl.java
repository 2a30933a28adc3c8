/*
 * Moves the schema from version 48 to 49 by creating AppNotifyRecordTable with an autoincrement id
 * and three required integer columns.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_48_49_Impl extends Migration {
  public AppDatabase_AutoMigration_48_49_Impl() {
    super(48, 49);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Later inserts must supply mid, releaseTime and timestamp, because those columns are NOT NULL
    // and have no default.
    db.execSQL("CREATE TABLE IF NOT EXISTS `AppNotifyRecordTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `releaseTime` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
  }
}
