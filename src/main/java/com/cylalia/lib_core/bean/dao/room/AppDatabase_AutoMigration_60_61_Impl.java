/*
 * Moves the schema from version 60 to 61 by creating aiTable, where every column except the
 * autoincrement id carries a default, so inserts may leave out any of them.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_60_61_Impl extends Migration {
  public AppDatabase_AutoMigration_60_61_Impl() {
    super(60, 61);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // q, a, the image paths and mac are nullable text defaulting to the empty string, and the
    // integer columns are NOT NULL with a default of 0, so leaving them out stores 0.
    db.execSQL("CREATE TABLE IF NOT EXISTS `aiTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `q` TEXT DEFAULT '', `a` TEXT DEFAULT '', `timeStamp` INTEGER NOT NULL DEFAULT 0, `mid` INTEGER NOT NULL DEFAULT 0, `localImagePath` TEXT DEFAULT '', `netImagePath` TEXT DEFAULT '', `imageType` INTEGER NOT NULL DEFAULT 0, `type` INTEGER NOT NULL DEFAULT 0, `mac` TEXT DEFAULT '')");
  }
}
