/*
 * Declares Room access to bloodDetailTable, where rows are read in full or looked up by
 * bloodDetailTimestamp, inserts replace on conflict, and updates and deletes work per entity.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.BloodDetailData;

import java.util.List;

/**
 * 血压详情数据接口
 */
@Dao
public interface BloodDetailDao {

    @Query("SELECT * FROM bloodDetailTable")
    List<BloodDetailData> getAll();

    /**
     * Exact match, so one value returns every detail row that shares it, in no set order.
     */
    @Query("SELECT * FROM bloodDetailTable WHERE bloodDetailTimestamp = :bloodDetailTimestamp")
    List<BloodDetailData> query(long bloodDetailTimestamp);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<BloodDetailData> list);

    /**
     * Insert an single model in the database.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BloodDetailData... models);

    /**
     * Update an single model in the database.
     */
    @Update
    void update(BloodDetailData... models);


    @Query("DELETE FROM bloodDetailTable")
    void deleteAll();

    /**
     * Overloads deleteAll: given a list, it removes only those entities, while the no-argument
     * form empties the table.
     */
    @Delete
    void deleteAll(List<BloodDetailData> list);

    @Delete
    void delete(BloodDetailData... elos);

}
