/*
 * Upgrades schema 31 to 32 by adding the nullable text column exerciseCourse to
 * AppConfigDataTable; existing rows get an empty string, not null.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_31_32_Impl extends Migration {
  public AppDatabase_AutoMigration_31_32_Impl() {
    super(31, 32);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `exerciseCourse` TEXT DEFAULT ''");
  }
}
