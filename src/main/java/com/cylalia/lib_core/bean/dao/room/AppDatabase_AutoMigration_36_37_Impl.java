/*
 * Upgrades schema 36 to 37 by adding two NOT NULL flag columns, notifyMultiPacket and electricity,
 * to DeviceAdapter; the false default is stored as 0, so existing rows read 0.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_36_37_Impl extends Migration {
  public AppDatabase_AutoMigration_36_37_Impl() {
    super(36, 37);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `notifyMultiPacket` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `electricity` INTEGER NOT NULL DEFAULT false");
  }
}
