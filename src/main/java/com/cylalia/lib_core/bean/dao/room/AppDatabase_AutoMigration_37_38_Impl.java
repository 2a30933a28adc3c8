/*
 * Upgrades schema 37 to 38 by adding the nullable text column healthScience to AppConfigDataTable,
 * with existing rows set to an empty string.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_37_38_Impl extends Migration {
  public AppDatabase_AutoMigration_37_38_Impl() {
    super(37, 38);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `healthScience` TEXT DEFAULT ''");
  }
}
