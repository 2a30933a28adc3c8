/*
 * Moves the schema from version 63 to 64 by adding a nullable tab text column to
 * AppConfigDataTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_63_64_Impl extends Migration {
  public AppDatabase_AutoMigration_63_64_Impl() {
    super(63, 64);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The empty string default fills rows that are already present, and later inserts may still
    // store NULL explicitly.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `tab` TEXT DEFAULT ''");
  }
}
