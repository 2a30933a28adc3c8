package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.TemperatureDetailData;

import java.util.List;

/**
 * Room DAO for tempDetailTable. Detail rows belong to a TemperatureData row through an equal
 * detailTimestamp.
 */
@Dao
public interface TemperatureDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TemperatureDetailData... temperatureDetails);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TemperatureDetailData> temperatureDetails);

    @Delete
    void delete(TemperatureDetailData... temperatureDetails);

    @Delete
    void deleteAll(List<TemperatureDetailData> temperatureDetails);

    @Query("DELETE FROM tempDetailTable")
    void deleteAll();

    @Update
    void update(TemperatureDetailData... temperatureDetails);

    @Query("SELECT * FROM tempDetailTable")
    List<TemperatureDetailData> getAll();

    @Query("SELECT * FROM tempDetailTable WHERE detailTimestamp = :timestamp")
    List<TemperatureDetailData> query(long timestamp);
}
