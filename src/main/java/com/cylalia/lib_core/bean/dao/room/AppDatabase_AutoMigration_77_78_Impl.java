/*
 * Adds the sportTracks flag to DeviceAdapter in place; because the column is NOT NULL, SQLite
 * needs the default, which gives existing rows false.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_77_78_Impl extends Migration {
  public AppDatabase_AutoMigration_77_78_Impl() {
    super(77, 78);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `sportTracks` INTEGER NOT NULL DEFAULT false");
  }
}
