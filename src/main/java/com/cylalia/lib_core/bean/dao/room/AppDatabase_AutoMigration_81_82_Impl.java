/*
 * Adds isUpLoadStrava to sportTable as a NOT NULL flag; existing sport rows take the default false
 * and keep all their other values.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_81_82_Impl extends Migration {
  public AppDatabase_AutoMigration_81_82_Impl() {
    super(81, 82);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `isUpLoadStrava` INTEGER NOT NULL DEFAULT false");
  }
}
