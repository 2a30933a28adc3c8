/*
 * Upgrades the stored schema from version 43 to 44: it adds one flag column to DeviceAdapter and
 * creates two glucose tables, and migrate runs once when a database at version 43 is opened by a
 * build that expects a later version.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_43_44_Impl extends Migration {
  public AppDatabase_AutoMigration_43_44_Impl() {
    // The pair 43, 44 tells Room which step this object covers, and Room chains such steps in
    // version order.
    super(43, 44);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, and every
    // existing row receives that default.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `bloodglucose` INTEGER NOT NULL DEFAULT false");
    // IF NOT EXISTS leaves a table that is already present untouched, and AUTOINCREMENT keeps ids
    // from being reused after deletes.
    db.execSQL("CREATE TABLE IF NOT EXISTS `glucoseTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `glucoseDetailTimestamp` INTEGER NOT NULL, `macAddress` TEXT, `timestamp` INTEGER NOT NULL, `dateTimes` TEXT, `maxGlucose` INTEGER NOT NULL, `minGlucose` INTEGER NOT NULL, `avgGlucose` INTEGER NOT NULL, `glucose` INTEGER NOT NULL, `upload` INTEGER NOT NULL)");
    db.execSQL("CREATE TABLE IF NOT EXISTS `glucoseDetailTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `glucoseDetailTimestamp` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `dateTimes` TEXT, `macAddress` TEXT, `glucose` INTEGER NOT NULL, `upload` INTEGER NOT NULL)");
  }
}
