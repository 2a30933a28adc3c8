/*
 * Declares Room access to oxygenDetailTable rows mapped to OxygenDetailData: reading all rows or
 * those with one oxygenDetailTimestamp, inserting with replace on conflict, and updating or
 * deleting given entities.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.OxygenDetailData;

import java.util.List;

@Dao
public interface OxygenDetailDao {


    @Query("SELECT * FROM oxygenDetailTable")
    List<OxygenDetailData> getAll();

    /**
     * Matches by exact equality, so every row sharing that timestamp is returned, and no match
     * gives an empty list.
     */
    @Query("SELECT * FROM oxygenDetailTable WHERE oxygenDetailTimestamp = :oxygenDetailTimestamp")
    List<OxygenDetailData> query(long oxygenDetailTimestamp);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(OxygenDetailData... oxygenDetailData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<OxygenDetailData> oxygenDetailData);

    @Update
    void update(OxygenDetailData... oxygenDetailData);

    @Delete
    void delete(OxygenDetailData... oxygenDetailData);

    @Delete
    void deleteAll(List<OxygenDetailData> oxygenDetailData);

    /**
     * Removes every row, unlike deleteAll(List), which removes only the given entities.
     */
    @Query("DELETE FROM oxygenDetailTable")
    void deleteAll();
}
