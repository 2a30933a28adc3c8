/*
 * Upgrades schema 38 to 39 by creating the empty medalTable; only id and dateTime may be null, so
 * every insert must supply the remaining seven columns.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_38_39_Impl extends Migration {
  public AppDatabase_AutoMigration_38_39_Impl() {
    super(38, 39);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `medalTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `iconId` INTEGER NOT NULL, `sportType` INTEGER NOT NULL, `unitType` INTEGER NOT NULL, `dateTime` TEXT, `recordTime` INTEGER NOT NULL, `upload` INTEGER NOT NULL)");
  }
}
