package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.OxygenData;

import java.util.List;

/**
 * Room DAO for oxygenTable. Inserts replace a row that collides on its key.
 */
@Dao
public interface OxygenDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OxygenData... oxygenData);

                    @Query("SELECT * FROM oxygenTable WHERE mid = :mid")
    List<OxygenData> getAll(int mid);

    /**
     * BETWEEN includes both ends.
     */
    @Query("SELECT * FROM oxygenTable WHERE mid = :mid AND timestamp BETWEEN :startTime AND :endTime")
    List<OxygenData> query(long startTime, long endTime, int mid);

    @Query("SELECT * FROM oxygenTable WHERE timestamp = :timestamp AND mid = :mid")
    List<OxygenData> query(long timestamp, int mid);

    @Query("SELECT * FROM oxygenTable WHERE timestamp >= :startTime AND mid = :mid")
    List<OxygenData> queryStartTime(long startTime, int mid);

    /**
     * All three oxygen values must be strictly above min.
     */
    @Query("SELECT * FROM oxygenTable WHERE upload = :upload AND minOxygen > :min AND maxOxygen > :min AND avgOxygen > :min")
    List<OxygenData> query(boolean upload, int min);
}
