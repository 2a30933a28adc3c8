/*
 * Rebuilds qrCodeTable at version 72 so that category is redeclared as NOT NULL with default -1.
 * It copies every column of every row, ids included, and then swaps the new table in under the old
 * name.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_71_72_Impl extends Migration {
  public AppDatabase_AutoMigration_71_72_Impl() {
    super(71, 72);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_qrCodeTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `index` INTEGER NOT NULL, `qrCodeText` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `data` TEXT, `remark` TEXT, `checksum` INTEGER NOT NULL, `category` INTEGER NOT NULL DEFAULT -1)");
    // This reads category from the old table, so that column must already exist there. The name
    // index is backquoted because it is an SQL keyword.
    db.execSQL("INSERT INTO `_new_qrCodeTable` (`data`,`width`,`checksum`,`mid`,`index`,`qrCodeText`,`remark`,`id`,`type`,`category`,`height`) SELECT `data`,`width`,`checksum`,`mid`,`index`,`qrCodeText`,`remark`,`id`,`type`,`category`,`height` FROM `qrCodeTable`");
    db.execSQL("DROP TABLE `qrCodeTable`");
    db.execSQL("ALTER TABLE `_new_qrCodeTable` RENAME TO `qrCodeTable`");
  }
}
