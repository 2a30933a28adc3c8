/*
 * Declares the Room data access operations for temperatureTable. Inserts overwrite rows that
 * conflict on their key, and there are updates and deletes by entity, plus clearing the whole
 * table. Reads return all rows or filter them by mid, by timestamp and mid together, or by upload
 * state with a lower bound on the temperatures.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.TemperatureData;

import java.util.List;

@Dao
public interface TemperatureDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TemperatureData... temperatureDatas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TemperatureData> temperatureData);

    @Update
    void update(TemperatureData... temperatureDatas);

    @Delete
    void delete(TemperatureData... temperatureDatas);

    @Delete
    void deleteAll(List<TemperatureData> temperatureDatas);

    @Query("DELETE FROM temperatureTable")
    void deleteAll();

    @Query("SELECT * FROM temperatureTable")
    List<TemperatureData> getAll();

    /**
     * This overloads the no-argument getAll and returns only the rows whose mid equals the
     * argument.
     */
    @Query("SELECT * FROM temperatureTable WHERE mid = :mid")
    List<TemperatureData> getAll(int mid);

    @Query("SELECT * FROM temperatureTable WHERE timestamp = :timestamp AND mid = :mid")
    List<TemperatureData> query(long timestamp, int mid);

    /**
     * Each of avgTemp, minTemp and maxTemp must be strictly greater than min; with min = 30, a row
     * whose minTemp is exactly 30 is left out.
     */
    @Query("SELECT * FROM temperatureTable WHERE upload = :upload AND avgTemp > :min AND minTemp > :min AND maxTemp > :min")
    List<TemperatureData> query(boolean upload, int min);
}
