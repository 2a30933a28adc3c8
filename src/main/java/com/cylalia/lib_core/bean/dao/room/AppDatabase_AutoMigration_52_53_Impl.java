/*
 * Moves the schema from version 52 to 53 by adding the appHaveFun flag to DeviceAdapter.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_52_53_Impl extends Migration {
  public AppDatabase_AutoMigration_52_53_Impl() {
    // Room applies this step only when the stored version is 52 and the target is 53 or above, and
    // runs it after the 51 to 52 step.
    super(52, 53);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `DeviceAdapter` ADD COLUMN `appHaveFun` INTEGER NOT NULL DEFAULT false");
  }
}
