/*
 * Moves the schema from version 65 to 66 by adding the appRemoveAd flag to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_65_66_Impl extends Migration {
  public AppDatabase_AutoMigration_65_66_Impl() {
    super(65, 66);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // The NOT NULL rule also holds for later inserts, so new rows must carry a value or take the
    // false default.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appRemoveAd` INTEGER NOT NULL DEFAULT false");
  }
}
