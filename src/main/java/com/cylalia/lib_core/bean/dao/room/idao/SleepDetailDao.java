/*
 * Declares Room access to sleepDetailTable: REPLACE inserts, deletes and updates matched by
 * primary key, a full clear, and a read or delete keyed on sleepDetailTimestamp.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.SleepDetailData;

import java.util.List;

@Dao
public interface SleepDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SleepDetailData> beans);

    @Delete
    void deleteAll(List<SleepDetailData> beans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepDetailData... mockBeans);

    @Delete
    void delete(SleepDetailData... mockBeans);

    @Update
    void update(SleepDetailData... mockBeans);

    @Query("SELECT * FROM sleepDetailTable")
    List<SleepDetailData> getAll();

    @Query("DELETE FROM sleepDetailTable")
    void deleteAll();


    /**
     * Removes every row with that timestamp, not just one, and a timestamp with no rows is a
     * no-op; query(long) returns the same set, so calling it first shows what would go.
     */
    @Query("DELETE FROM sleepDetailTable WHERE sleepDetailTimestamp = :sleepDetailTimestamp" )
    void delete(long sleepDetailTimestamp);

    @Query("SELECT * FROM sleepDetailTable WHERE sleepDetailTimestamp = :sleepDetailTimestamp" )
    List<SleepDetailData> query(long sleepDetailTimestamp);
}
