/*
 * Adds a messageReply column to two tables: a NOT NULL flag defaulting to false in DeviceAdapter,
 * and a nullable text column in AppConfigDataTable whose existing rows start as ''.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_75_76_Impl extends Migration {
  public AppDatabase_AutoMigration_75_76_Impl() {
    super(75, 76);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `messageReply` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `messageReply` TEXT DEFAULT ''");
  }
}
