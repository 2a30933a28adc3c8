/*
 * Declares the Room data access operations for stepDetailTable. Inserts overwrite rows that
 * conflict on their key, and there are updates and deletes by entity. Deletes can also clear the
 * whole table or remove the rows sharing one stepDetailTimestamp. Reads return all rows, or the
 * rows for one stepDetailTimestamp, optionally only those whose dateTimes is not null.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.StepDetailData;

import java.util.List;

@Dao
public interface StepDetailDao {
    /**
     * REPLACE means an incoming row whose key matches an existing row overwrites that row instead
     * of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StepDetailData... stepDetailDatas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StepDetailData> stepDetailData);

    @Update
    void update(StepDetailData... stepDetailDatas);

    @Delete
    void delete(StepDetailData... stepDetailDatas);

    @Delete
    void deleteAll(List<StepDetailData> stepDetailData);

    @Query("DELETE FROM stepDetailTable")
    void deleteAll();

    @Query("DELETE FROM stepDetailTable WHERE stepDetailTimestamp = :stepDetailTimestamp")
    void delete(long stepDetailTimestamp);

    @Query("SELECT * FROM stepDetailTable")
    List<StepDetailData> getAll();

    @Query("SELECT * FROM stepDetailTable WHERE stepDetailTimestamp = :stepDetailTimestamp")
    List<StepDetailData> query(long stepDetailTimestamp);

    @Query("SELECT * FROM stepDetailTable WHERE stepDetailTimestamp = :stepDetailTimestamp AND dateTimes IS NOT NULL")
    List<StepDetailData> queryDateTimeIsNotNull(long stepDetailTimestamp);
}
