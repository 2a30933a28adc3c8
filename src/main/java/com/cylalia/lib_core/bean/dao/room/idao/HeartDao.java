/*
 * Declares Room access to heartTable rows of HeartData: varargs and list writes, a full read and a
 * full clear. Reads by mid cover every row, a timestamp range, an exact timestamp, a start time
 * onward, or a given upload flag with heartRate above a floor. Inserts replace the row on a key
 * conflict instead of throwing.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.HeartData;

import java.util.List;

@Dao
public interface HeartDao {
    @Delete
    void delete(HeartData... heartData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HeartData... heartData);

    @Update
    void update(HeartData... heartData);

    @Delete
    void deleteAll(List<HeartData> heartDataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HeartData> heartDataList);

    @Query("SELECT * FROM heartTable")
    List<HeartData> getAll();
    /**
     * Filters by mid only; a mid with no rows gives an empty list.
     */
    @Query("SELECT * FROM heartTable WHERE mid = :mid ")
    List<HeartData> getAll(int mid);

    @Query("DELETE FROM heartTable")
    void deleteAll();
    // 查询用户所有心率数据 从开始时间至结束时间的数据
    @Query("SELECT * FROM heartTable WHERE mid = :mid AND timestamp BETWEEN :startime AND :endtime")
    List<HeartData> query(long startime, long endtime, int mid);

    /**
     * Returns every row with that exact timestamp and mid, possibly none.
     */
    @Query("SELECT * FROM heartTable WHERE timestamp = :timestamp AND mid = :mid")
    List<HeartData> query(long timestamp, int mid);

    //查询大于某时间的所有心率数据
    @Query("SELECT * FROM heartTable WHERE timestamp >= :startTime AND mid = :mid")
    List<HeartData> queryStartTime(long startTime, int mid);

    // 查询用户上传状态相符且心率大于最小值的数据
    @Query("SELECT * FROM heartTable WHERE mid = :mid AND upload = :upload AND heartRate > :minHeartRate")
    List<HeartData> query(boolean upload, int mid, int minHeartRate);
}
