package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.HeartDetailData;

import java.util.List;

/**
 * Heart rate details
 * 心率详情
 */
@Dao
public interface HeartDetailDao {

    /**
     * This is an exact match on detailTimestamp and can return several rows or an empty list.
     */
    @Query("SELECT * FROM heartDetailTable WHERE detailTimestamp = :detailTimestamp")
    List<HeartDetailData> query(long detailTimestamp);

    /**
     * Insert data (duplicate data will be overwritten based on the primary key)
     * <p>
     * 添加数据（根据主键，重复数据会被覆盖）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HeartDetailData... items);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<HeartDetailData> list);

    /**
     * Update data (update data according to primary key)
     * <p>
     * 更新数据（按主键来更新数据）
     */
    @Update
    void update(HeartDetailData... heartDetailData);

    /**
     * Delete data (delete data according to primary key)
     * <p>
     * 删除数据（按主键来删除数据）
     */
    @Delete
    void delete(HeartDetailData... heartDetailData);

    @Delete
    void deleteAll(List<HeartDetailData> list);

    /**
     * Query all data
     * <p>
     * 查询所有数据
     */
    @Query("SELECT * FROM heartDetailTable")
    List<HeartDetailData> getAll();

    /**
     * Delete all data
     * <p>
     * 删除全部数据
     */
    @Query("DELETE FROM heartDetailTable")
    void deleteAll();

    /**
     * There is no ORDER BY, so SQLite decides which rows come back. A negative count means no
     * limit.
     */
    @Query("SELECT * FROM heartDetailTable LIMIT :count")
    List<HeartDetailData> getAll(int count);

    /**
     * The comparison is strictly greater, so a row whose timestamp equals the argument is left
     * out. This filters on timestamp, not detailTimestamp.
     */
    @Query("SELECT * FROM heartDetailTable WHERE timestamp > :timestamp")
    List<HeartDetailData> getAll(long timestamp);
}
