/*
 * Declares the Room DAO for WatchFaceData in watchFaceTable: batch inserts with replace, delete
 * and update of given entities, full and filtered reads, and a delete of the whole table.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.WatchFaceData;

import java.util.List;

@Dao
public interface WatchFaceDao {

    /**
     * A row that conflicts with an existing one is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WatchFaceData...watchFaceData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<WatchFaceData> watchFaceDataList);

    @Delete
    void delete(WatchFaceData...watchFaceData);

    @Delete
    void deleteAll(List<WatchFaceData> watchFaceDataList);

    @Update
    void update(WatchFaceData...watchFaceData);

    @Query("SELECT * FROM watchFaceTable")
    List<WatchFaceData> getAll();

    /**
     * Matches only mid, number and flag, so rows of any devicePlan come back; the overload below
     * also requires devicePlan to match.
     */
    @Query("SELECT * FROM watchFaceTable WHERE mid = :mid AND number = :number AND flag = :flag")
    List<WatchFaceData> query(int mid, int number, int flag);

    @Query("SELECT * FROM watchFaceTable WHERE devicePlan = :devicePlan AND mid = :mid AND number = :number AND flag = :flag")
    List<WatchFaceData> query(int devicePlan, int mid, int number, int flag);

    /**
     * Clears every row, unlike deleteAll(list), which removes only the given entities.
     */
    @Query("DELETE FROM watchFaceTable")
    void deleteAll();
}
