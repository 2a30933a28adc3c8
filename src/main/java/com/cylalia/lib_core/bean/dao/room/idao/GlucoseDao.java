/*
 * Declares the Room data access for glucoseTable rows of GlucoseData. Writes come as varargs or
 * lists, and inserts replace any row that clashes on a key. Reads return the whole table, or the
 * rows of one mid in a timestamp range, at an exact timestamp or from a start time on. One read
 * returns rows with a given upload flag whose average, minimum and maximum glucose all exceed one
 * floor.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.GlucoseData;

import java.util.List;

@Dao
public interface GlucoseDao {
    @Delete
    void delete(GlucoseData... data);

    /**
     * REPLACE removes the clashing row and writes the new one instead of throwing, so re-inserting
     * a known row overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GlucoseData... data);

    @Update
    void update(GlucoseData... data);

    @Delete
    void deleteAll(List<GlucoseData> glucoseDatas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<GlucoseData> glucoseDatas);

    @Query("SELECT * FROM glucoseTable")
    List<GlucoseData> getAll();

    @Query("DELETE FROM glucoseTable")
    void deleteAll();
    // 查询用户所有血糖数据 从开始时间至结束时间的数据
    @Query("SELECT * FROM glucoseTable WHERE mid = :mid AND timestamp BETWEEN :startime AND :endtime")
    List<GlucoseData> query(long startime, long endtime, int mid);

    /**
     * Returns all rows of that mid whose timestamp matches exactly; the list is empty when none
     * do.
     */
    @Query("SELECT * FROM glucoseTable WHERE timestamp = :timestamp AND mid = :mid")
    List<GlucoseData> query(long timestamp, int mid);

    //查询所有大于某时间的数据
    @Query("SELECT * FROM glucoseTable WHERE timestamp >= :startTime AND mid = :mid")
    List<GlucoseData> queryStartTime(long startTime, int mid);

    // 查询大于某个值的数据
    @Query("SELECT * FROM glucoseTable WHERE upload = :upload AND avgglucose > :min AND minglucose > :min AND maxglucose > :min")
    List<GlucoseData> query(boolean upload,int min);


    // 根据用户id 查询血糖数据
    @Query("SELECT * FROM glucoseTable WHERE mid = :mid")
    List<GlucoseData> getAll(int mid);
}
