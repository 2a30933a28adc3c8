/*
 * Upgrades schema 32 to 33 by adding the alexa and watchMusic columns to DeviceAdapter, with
 * existing rows reading 0, and by creating musicTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_32_33_Impl extends Migration {
  public AppDatabase_AutoMigration_32_33_Impl() {
    super(32, 33);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `alexa` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `watchMusic` INTEGER NOT NULL DEFAULT 0");
    // duration, size, downFlag and syncFlag are NOT NULL without defaults, so every insert must
    // supply them.
    db.execSQL("CREATE TABLE IF NOT EXISTS `musicTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `singer` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `downFlag` INTEGER NOT NULL, `syncFlag` INTEGER NOT NULL)");
  }
}
