/*
 * Declares the Room queries and writes on bloodTable, filtered mostly by mid and by ranges or
 * exact values of timestamp; lookups return lists, empty when nothing matches.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.BloodData;

import java.util.List;

/**
 * 血压数据接口
 */
@Dao
public interface BloodDao {

    @Query("SELECT * FROM bloodTable")
    List<BloodData> getAll();

    @Query("SELECT * FROM bloodTable WHERE mid = :mid ")
    List<BloodData> getAll(int mid);

    /**
     * BETWEEN includes both ends, so query(100, 200, 3) returns rows of mid 3 with timestamp from
     * 100 through 200 inclusive.
     */
    @Query("SELECT * FROM bloodTable WHERE mid = :mid AND timestamp BETWEEN :startime AND :endtime")
    List<BloodData> query(long startime, long endtime, int mid);

    @Query("SELECT * FROM bloodTable WHERE timestamp >= :startTime AND mid = :mid")
    List<BloodData> queryStartTime(long startTime, int mid);

    @Query("SELECT * FROM bloodTable WHERE timestamp = :timestamp AND mid = :mid")
    List<BloodData> query(long timestamp, int mid);

    /**
     * All six readings must strictly exceed min: with min 0, a row whose avgDBP is 0 is left out
     * even if the others are valid; upload is compared against the stored 1 or 0.
     */
    @Query("SELECT * FROM bloodTable WHERE upload = :upload AND minSBP > :min AND maxSBP > :min AND avgSBP > :min AND minDBP > :min AND maxDBP > :min AND avgDBP > :min")
    List<BloodData> query(boolean upload, int min);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BloodData> list);

    /**
     * Insert an single model in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BloodData... models);

    /**
     * Update an single model in the database.
     */
    @Update
    void update(BloodData... models);


    @Query("DELETE FROM bloodTable")
    void deleteAll();

    @Delete
    void deleteAll(List<BloodData> list);

    @Delete
    void delete(BloodData... elos);

}
