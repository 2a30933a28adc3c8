package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.StepData;

import java.util.List;

/**
 * Room DAO for stepTable: one summary row a day for each user and watch.
 */
@Dao
public interface StepDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StepData... stepData);

                @Delete
    void deleteAll(List<StepData> stepDataList);

    @Query("SELECT * FROM stepTable")
    List<StepData> getAll();

    @Query("SELECT * FROM stepTable WHERE timestamp = :timestamp AND mid = :mid")
    List<StepData> query(long timestamp, int mid);

    @Query("SELECT * FROM stepTable WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :macAddress")
    List<StepData> query(long timestamp, int mid, String macAddress);

    /**
     * Days from startTime to endTime, both included, with more than minStep steps.
     */
    @Query("SELECT * FROM stepTable WHERE mid = :mid AND timestamp BETWEEN :startTime AND :endTime AND totalStep > :minStep")
    List<StepData> query(long startTime, long endTime, int mid, int minStep);

    @Query("SELECT * FROM stepTable WHERE upload = :upload AND totalStep > :minStep")
    List<StepData> query(boolean upload, int minStep);

    @Query("DELETE FROM stepTable WHERE timestamp = :timestamp AND mid = :mid AND macAddress = :macAddress")
    void delete(long timestamp, int mid, String macAddress);
}
