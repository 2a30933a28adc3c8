/*
 * Upgrades schema 34 to 35 by adding three nullable text columns, dialMarket, userManual and
 * sport, to AppConfigDataTable; existing rows read an empty string in each, not null.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_34_35_Impl extends Migration {
  public AppDatabase_AutoMigration_34_35_Impl() {
    super(34, 35);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `dialMarket` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `userManual` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `sport` TEXT DEFAULT ''");
  }
}
