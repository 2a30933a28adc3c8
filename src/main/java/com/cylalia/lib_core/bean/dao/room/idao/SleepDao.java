/*
 * Declares Room reads and writes on sleepTable: inserts that overwrite a row on key conflict,
 * deletes and updates matched by the entity's primary key, and lookups filtered by mid, timestamp
 * and the upload flag.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.SleepData;

import java.util.List;

@Dao
public interface SleepDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SleepData> beans);

    @Delete
    void deleteAll(List<SleepData> beans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepData... mockBeans);

    @Delete
    void delete(SleepData... mockBeans);

    @Update
    void update(SleepData... mockBeans);

    @Query("SELECT * FROM sleepTable")
    List<SleepData> getAll();

    @Query("DELETE FROM sleepTable")
    void deleteAll();

    /**
     * Both tests are strict: totalSleepDuration must be greater than the minimum, so (false, 0)
     * returns rows with upload false and a duration of at least 1, and leaves out zero-length
     * records.
     */
    @Query("SELECT * FROM sleepTable WHERE upload = :upload AND totalSleepDuration > :minSleepDuration")
    List<SleepData> query(boolean upload, int minSleepDuration);

    @Query("SELECT * FROM sleepTable where mid = :mid")
    List<SleepData> query(int mid);

    @Query("DELETE FROM sleepTable WHERE timestamp = :timestamp  AND mid = :mid " )
    void delete(long timestamp, int mid);

    /**
     * BETWEEN includes both ends, so rows stamped exactly at startime or endtime are returned; a
     * startime above endtime matches nothing.
     */
    @Query("SELECT * FROM sleepTable WHERE mid = :mid AND timestamp BETWEEN :startime AND :endtime" )
    List<SleepData> query(final long startime, final long endtime, int mid);

    @Query("SELECT * FROM sleepTable WHERE timestamp = :timestamp AND mid = :mid")
    List<SleepData> query(final long timestamp, int mid);

    /**
     * 按照时间戳
     */
    @Query("SELECT * FROM sleepTable WHERE timestamp >= :startTime AND mid = :mid")
    List<SleepData> queryStartTime(final long startTime, int mid);
}
