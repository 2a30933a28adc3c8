/*
 * Extends sportTable in place with sixteen integer columns, each NOT NULL with default 0. Existing
 * sport rows keep their data and read 0 for every new field.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_76_77_Impl extends Migration {
  public AppDatabase_AutoMigration_76_77_Impl() {
    super(76, 77);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // Each statement adds one column with its default and does not rewrite the table. This avoids
    // the create, copy, drop and rename rebuild used for sportTable at version 71.
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `avgStrokes` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `laps` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `cycleSportId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `firstTranDuration` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `poolLength` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `swimStyle` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `cycleDuration` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `swimDuration` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `swolf` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `runDuration` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `cycleDistance` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `swimSportId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `secondTranDuration` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `runSportId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `swimDistance` INTEGER NOT NULL DEFAULT 0");
    // ADD COLUMN appends, so the order of these statements only sets where the new columns sit at
    // the end of the table. Nothing reads the new columns during the migration.
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `runDistance` INTEGER NOT NULL DEFAULT 0");
  }
}
