/*
 * Moves the schema from version 69 to 70 by adding a nullable videoConversion text column to
 * AppConfigDataTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_69_70_Impl extends Migration {
  public AppDatabase_AutoMigration_69_70_Impl() {
    super(69, 70);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // As with the other config columns, old rows take the empty string default instead of NULL.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `videoConversion` TEXT DEFAULT ''");
  }
}
