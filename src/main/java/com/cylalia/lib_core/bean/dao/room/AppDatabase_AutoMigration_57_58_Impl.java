/*
 * Moves the schema from version 57 to 58 by adding a nullable fileName text column to
 * watchFaceTable.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
class AppDatabase_AutoMigration_57_58_Impl extends Migration {
  public AppDatabase_AutoMigration_57_58_Impl() {
    super(57, 58);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Rows that are already present read fileName as the empty string rather than NULL.
    db.execSQL("ALTER TABLE `watchFaceTable` ADD COLUMN `fileName` TEXT DEFAULT ''");
  }
}
