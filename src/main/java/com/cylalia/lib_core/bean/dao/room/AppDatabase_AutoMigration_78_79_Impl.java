/*
 * Adds five analysis and pace columns to sportTable in place, each with a default so that existing
 * rows stay valid.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_78_79_Impl extends Migration {
  public AppDatabase_AutoMigration_78_79_Impl() {
    super(78, 79);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // analysisResult is the only nullable column here. The other four are NOT NULL, so in
    // statement order existing rows read '', false, 0, 0 and 0.
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `analysisResult` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `uploadAnalysis` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `maxPace` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `minPace` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `sportTable` ADD COLUMN `analysisStatus` INTEGER NOT NULL DEFAULT 0");
  }
}
