/*
 * Declares the Room DAO for WeightPlan rows in weightPlanTable: inserts that replace on conflict,
 * delete and update of given entities, reads for one mid and a delete of the whole table.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.WeightPlan;

import java.util.List;

@Dao
public interface WeightPlanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WeightPlan...weightPlans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<WeightPlan> weightPlanList);

    @Delete
    void delete(WeightPlan...weightPlans);

    @Delete
    void deleteAll(List<WeightPlan> weightPlanList);

    @Update
    void update(WeightPlan...weightPlans);

    /**
     * Returns only plans with the given mid; a mid with no plans gives an empty list.
     */
    @Query("SELECT * FROM weightPlanTable  WHERE mid = :mid")
    List<WeightPlan> getAll(int mid);

    /**
     * Clears plans for every mid, not just one.
     */
    @Query("DELETE FROM weightPlanTable")
    void deleteAll();

}
