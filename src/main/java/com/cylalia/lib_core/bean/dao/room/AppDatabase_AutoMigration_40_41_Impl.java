/*
 * Upgrades schema 40 to 41 by adding a nullable macAddress text column to six detail tables, an
 * sId column defaulting to 0 to both weight tables, and a status column defaulting to 0 to
 * heartDetailTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_40_41_Impl extends Migration {
  public AppDatabase_AutoMigration_40_41_Impl() {
    super(40, 41);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // Each ALTER touches one table and stands alone, so their order is free; existing rows read
    // null for macAddress.
    db.execSQL("ALTER TABLE `tempDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `weightPlanTable` ADD COLUMN `sId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `weightTable` ADD COLUMN `sId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `heartDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `heartDetailTable` ADD COLUMN `status` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `stepDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `oxygenDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `sleepDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
    db.execSQL("ALTER TABLE `bloodDetailTable` ADD COLUMN `macAddress` TEXT DEFAULT NULL");
  }
}
