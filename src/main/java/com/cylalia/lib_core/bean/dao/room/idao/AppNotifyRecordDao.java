package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.AppNotifyRecord;

import java.util.List;

/**
 * Room DAO for AppNotifyRecordTable: which app notices a user has already been shown.
 */
@Dao
public interface AppNotifyRecordDao {

    @Delete
    void delete(AppNotifyRecord... records);

    @Delete
    void deleteAll(List<AppNotifyRecord> list);

    @Query("SELECT * FROM AppNotifyRecordTable")
    List<AppNotifyRecord> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppNotifyRecord... records);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AppNotifyRecord> list);

    @Query("SELECT * FROM AppNotifyRecordTable WHERE mid = :mid")
    List<AppNotifyRecord> query(int mid);

    @Update
    void update(AppNotifyRecord... records);

    @Query("DELETE FROM AppNotifyRecordTable")
    void deleteAll();

    @Query("SELECT * FROM AppNotifyRecordTable WHERE mid = :mid and releaseTime = :releaseTime")
    List<AppNotifyRecord> query(int mid, long releaseTime);
}
