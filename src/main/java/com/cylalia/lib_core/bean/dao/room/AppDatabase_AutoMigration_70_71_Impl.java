/*
 * Rebuilds sportTable at schema version 71 by creating a replacement table with the new column
 * definitions, copying the surviving columns of every row into it, dropping the old table and
 * renaming the replacement. The four statements must run in this order: the copy needs both tables
 * to exist, and the rename can only succeed once the name sportTable is free. SQLite's ALTER TABLE
 * cannot change an existing column's constraints or defaults, which is why the table is rebuilt
 * rather than altered.
 */
package com.cylalia.lib_core.bean.dao.room;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_70_71_Impl extends Migration {
  public AppDatabase_AutoMigration_70_71_Impl() {
    // Room applies this step only to move a database from version 70 to version 71.
    super(70, 71);
  }

  @Override
  public void migrate(@NonNull SupportSQLiteDatabase db) {
    // Columns declared with a DEFAULT, such as speed, maxHeart or sport_id, can be filled without
    // an explicit value. Every NOT NULL column without a default appears in the copy below, so
    // each inserted row has a value for all of them.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_sportTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `mac` TEXT, `mid` INTEGER NOT NULL, `distance` REAL NOT NULL, `sportTimes` INTEGER NOT NULL, `dateTimes` TEXT, `sportType` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `speed` REAL NOT NULL DEFAULT 0, `maxSpeed` REAL NOT NULL DEFAULT 0, `minSpeed` REAL NOT NULL DEFAULT 0, `calorie` REAL NOT NULL, `pace` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `stepNumber` INTEGER NOT NULL, `cadence` INTEGER NOT NULL, `maxCadence` INTEGER NOT NULL DEFAULT 0, `minCadence` INTEGER NOT NULL DEFAULT 0, `stride` INTEGER NOT NULL, `maxStride` INTEGER NOT NULL, `minStride` INTEGER NOT NULL, `altitude` INTEGER NOT NULL, `heart` INTEGER NOT NULL, `minHeart` INTEGER NOT NULL DEFAULT 0, `maxHeart` INTEGER NOT NULL DEFAULT 0, `pauseTime` INTEGER NOT NULL, `pauseNumber` INTEGER NOT NULL, `hasDetail` INTEGER NOT NULL, `altitudeDetails` TEXT, `heartDetails` TEXT, `stepFrequencyDetails` TEXT, `strideDetails` TEXT, `paceDetails` TEXT, `calorieDetails` TEXT, `speedDetails` TEXT, `sportTrajectoryDetails` TEXT, `stepDetail` TEXT, `upload` INTEGER NOT NULL, `sportIcon` TEXT, `sportIconUrl` TEXT, `heartRateZoneArr` TEXT DEFAULT '', `fatloss` INTEGER NOT NULL DEFAULT 0, `riseHeight` INTEGER NOT NULL DEFAULT 0, `dropHeight` INTEGER NOT NULL DEFAULT 0, `upDistance` INTEGER NOT NULL DEFAULT 0, `maxAltitude` INTEGER NOT NULL DEFAULT 0, `minAltitude` INTEGER NOT NULL DEFAULT 0, `aerobicEffect` INTEGER NOT NULL DEFAULT 0, `anaerobicEffect` INTEGER NOT NULL DEFAULT 0, `recoveryTime` INTEGER NOT NULL DEFAULT 0, `hrRecovery` INTEGER NOT NULL DEFAULT 0, `verSpeed` INTEGER NOT NULL DEFAULT 0, `avgHorSpeed` INTEGER NOT NULL DEFAULT 0, `gpsMinuteArr` TEXT DEFAULT '', `gpsRoundArr` TEXT DEFAULT '', `gpsCoordinateArr` TEXT DEFAULT '', `roundDistance` INTEGER NOT NULL DEFAULT 0, `sport_id` INTEGER NOT NULL DEFAULT 0)");
    // The id values are kept, so existing AUTOINCREMENT keys do not change. Columns left out of
    // this list start at their defaults in each copied row; for example, maxSpeed is 0 and
    // heartRateZoneArr is ''.
    db.execSQL("INSERT INTO `_new_sportTable` (`sportTrajectoryDetails`,`altitudeDetails`,`upload`,`stride`,`pauseTime`,`stepFrequencyDetails`,`id`,`deviceType`,`speedDetails`,`pace`,`cadence`,`heart`,`sportIcon`,`dateTimes`,`calorie`,`sportIconUrl`,`pauseNumber`,`altitude`,`distance`,`maxStride`,`calorieDetails`,`mid`,`mac`,`speed`,`duration`,`heartDetails`,`hasDetail`,`strideDetails`,`stepDetail`,`sportType`,`sportTimes`,`minStride`,`paceDetails`,`stepNumber`) SELECT `sportTrajectoryDetails`,`altitudeDetails`,`upload`,`stride`,`pauseTime`,`stepFrequencyDetails`,`id`,`deviceType`,`speedDetails`,`pace`,`cadence`,`heart`,`sportIcon`,`dateTimes`,`calorie`,`sportIconUrl`,`pauseNumber`,`altitude`,`distance`,`maxStride`,`calorieDetails`,`mid`,`mac`,`speed`,`duration`,`heartDetails`,`hasDetail`,`strideDetails`,`stepDetail`,`sportType`,`sportTimes`,`minStride`,`paceDetails`,`stepNumber` FROM `sportTable`");
    db.execSQL("DROP TABLE `sportTable`");
    db.execSQL("ALTER TABLE `_new_sportTable` RENAME TO `sportTable`");
  }
}
