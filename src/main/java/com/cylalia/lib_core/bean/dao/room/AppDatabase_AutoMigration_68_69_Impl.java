/*
 * Moves the schema from version 68 to 69 by adding fourteen nullable text columns to
 * AppConfigDataTable, with one ALTER TABLE per column. Every column defaults to the empty string,
 * so existing configuration rows gain an empty value for each new setting while later writes may
 * still store NULL.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_68_69_Impl extends Migration {
  public AppDatabase_AutoMigration_68_69_Impl() {
    super(68, 69);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite appends each added column, so the columns appear in the table in the order of these
    // statements.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adCourseEndInterstitials` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `watchFaceCoupon` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `memberTwoForOne` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adType` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adCoursePlayPauseBanner` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adAppColdStart` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adAppWarmStart` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `quickHelpSwitch` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `huaweiAdSwitch` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adConfig` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adSportLogDetailInterstitials` TEXT DEFAULT ''");
    // This store column belongs to AppConfigDataTable and is separate from the store column that
    // DeviceAdapter gained at version 55.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `store` TEXT DEFAULT ''");
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `customerService` TEXT DEFAULT ''");
    // If any statement in this list fails, the exception ends migrate and none of the later
    // columns are added.
    db.execSQL("ALTER TABLE `AppConfigDataTable` ADD COLUMN `adFoundListBanner` TEXT DEFAULT ''");
  }
}
