/*
 * Moves the schema from version 58 to 59 by adding a required couponCount integer to
 * watchFaceTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_58_59_Impl extends Migration {
  public AppDatabase_AutoMigration_58_59_Impl() {
    super(58, 59);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The numeric default 0 gives every existing watch face row a count of 0.
    db.execSQL("ALTER TABLE `watchFaceTable` ADD COLUMN `couponCount` INTEGER NOT NULL DEFAULT 0");
  }
}
