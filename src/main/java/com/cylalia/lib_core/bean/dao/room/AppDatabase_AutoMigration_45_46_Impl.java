/*
 * Moves the schema from version 45 to 46 by adding two nullable text columns to
 * AppConfigDataTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_45_46_Impl extends Migration {
  public AppDatabase_AutoMigration_45_46_Impl() {
    super(45, 46);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Without NOT NULL the column may hold NULL later, but existing rows start with the empty
    // string default.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `found` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `member` TEXT DEFAULT ''");
  }
}
