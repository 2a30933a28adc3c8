package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.MedalData;

import java.util.List;

@Dao
public interface MedalDao {
    /**
     * Insert data (duplicate data will be overwritten based on the primary key)
     * <p>
     * 添加数据（根据主键，重复数据会被覆盖）
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MedalData... allData);

    /**
     * This follows the same REPLACE rule as insert(): a row with a matching key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MedalData> list);

    /**
     * Update data (update data according to primary key)
     * <p>
     * 更新数据（按主键来更新数据）
     */
    @Update
    void update(MedalData... dashBoardAllData);

    /**
     * Delete data (delete data according to primary key)
     * <p>
     * 删除数据（按主键来删除数据）
     */
    @Delete
    void delete(MedalData... dashBoardAllData);

    @Delete
    void deleteAll(List<MedalData> list);

    /**
     * Only rows for this mid are returned, newest recordTime first.
     */
    @Query("SELECT * FROM medalTable WHERE mid = :mid ORDER BY recordTime DESC")
    List<MedalData> getAll(int mid);

    /**
     * dateTime is matched by exact string equality, so date must use the stored format. unitType
     * is not filtered here, so rows for several units may come back.
     */
    @Query("SELECT * FROM medalTable WHERE mid = :mid AND dateTime = :date  AND iconId = :iconId")
    List<MedalData> query(int mid, String date, int iconId);

    @Query("SELECT * FROM medalTable WHERE mid = :mid AND dateTime = :date AND unitType= :unitType  AND iconId = :iconId")
    List<MedalData> query(int mid, String date, int unitType, int iconId);

    /**
     * This matches across all dates for this mid and icon.
     */
    @Query("SELECT * FROM medalTable WHERE mid = :mid AND iconId = :iconId")
    List<MedalData> query(int mid, int iconId);

    @Query("SELECT * FROM medalTable WHERE mid = :mid AND unitType= :unitType And iconId = :iconId")
    List<MedalData> query(int mid, int unitType, int iconId);

    /**
     * Delete all data
     * <p>
     * 删除全部数据
     */
    @Query("DELETE FROM medalTable")
    void deleteAll();
}
