/*
 * Declares the Room DAO for Weight rows in weightTable, with inserts that replace on conflict,
 * delete and update of given entities, reads filtered by mid and a delete of the whole table.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.Weight;

import java.util.List;

@Dao
public interface WeightDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Weight...weights);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Weight> weightList);

    @Delete
    void delete(Weight...weights);

    @Delete
    void deleteAll(List<Weight> weightList);

    @Update
    void update(Weight...weights);

    /**
     * Returns only rows with the given mid.
     */
    @Query("SELECT * FROM weightTable WHERE mid = :mid")
    List<Weight> getAll(int mid);

    /**
     * Removes rows for every mid.
     */
    @Query("DELETE FROM weightTable")
    void deleteAll();
}
