/*
 * Declares the Room operations on clockDialTable for ClockDialData: batch insert that replaces
 * rows on key conflict, delete and update matched by primary key, a full clear, a full read, and a
 * lookup by device plan and number.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.ClockDialData;

import java.util.List;

@Dao
public interface ClockDialDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ClockDialData... users);

    @Delete
    void delete(ClockDialData... users);

    @Update
    void update(ClockDialData... users);

    @Query("DELETE FROM clockDialTable")
    void deleteAll();

    @Query("SELECT * FROM clockDialTable")
    List<ClockDialData> getAll();

    /**
     * Both conditions must hold. No match gives an empty list, and several matching rows are all
     * returned.
     */
    @Query("SELECT * FROM clockDialTable WHERE devicePlan = :devicePlan AND number = :number")
    List<ClockDialData> query(int devicePlan, int number);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ClockDialData> list);

    @Delete
    void deleteAll(List<ClockDialData> list);
}
