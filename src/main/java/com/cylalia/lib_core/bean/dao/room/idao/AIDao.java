/*
 * Declares the Room queries on aiTable. Writes return Completables. Reads return Flowables of rows
 * for one mid, optionally also filtered by type, with larger ids first.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.AIData;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

/**
 * 数据访问对象
 */
@Dao
public interface AIDao {

    /**
     * REPLACE makes a row that clashes on a key overwrite the stored one instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(AIData... ais);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertAll(List<AIData> ais);

    @Update
    Completable update(AIData... ais);

    @Delete
    Completable delete(AIData... ais);

    @Delete
    Completable deleteAll(List<AIData> ais);

    @Query("SELECT * FROM aiTable WHERE mid = :mid")
    Flowable<List<AIData>> getAll(int mid);

    /**
     * Orders rows by id with the largest first.
     */
    @Query("SELECT * FROM aiTable WHERE mid = :mid ORDER BY id DESC")
    Flowable<List<AIData>> getAllbyDesc(int mid);

    @Query("SELECT * FROM aiTable WHERE mid = :mid AND type = :type ORDER BY id DESC")
    Flowable<List<AIData>> getAllbyDesc(int mid, int type);

    /**
     * For example, mid 2, type 1 and limit 10 give at most ten matching rows, largest id first.
     */
    @Query("SELECT * FROM aiTable WHERE mid = :mid AND type = :type ORDER BY id DESC LIMIT :limit")
    Flowable<List<AIData>> getAllbyDesc(int mid, int type, int limit);


    /**
     * Removes every row for all mid values, unlike deleteAll(list), which removes only the given
     * rows by id.
     */
    @Query("DELETE FROM aiTable")
    Completable deleteAll();
}
