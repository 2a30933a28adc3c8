/*
 * Moves the schema from version 53 to 54 by adding the sn column to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_53_54_Impl extends Migration {
  public AppDatabase_AutoMigration_53_54_Impl() {
    super(53, 54);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // sn is an INTEGER column with a false default, so existing rows hold that value rather than
    // NULL.
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `sn` INTEGER NOT NULL DEFAULT false");
  }
}
