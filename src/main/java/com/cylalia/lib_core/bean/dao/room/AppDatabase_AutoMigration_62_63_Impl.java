/*
 * Moves the schema from version 62 to 63 by adding the hasWeatherHour flag to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_62_63_Impl extends Migration {
  public AppDatabase_AutoMigration_62_63_Impl() {
    super(62, 63);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Existing device rows get the false default, so rows written before the upgrade show the
    // column as not set.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `hasWeatherHour` INTEGER NOT NULL DEFAULT false");
  }
}
