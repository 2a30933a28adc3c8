/*
 * Declares Room access to glucoseDetailTable: varargs and list writes, a full read, a full clear,
 * and a lookup of the rows whose glucoseDetailTimestamp equals a given value.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.GlucoseDetailData;

import java.util.List;

@Dao
public interface GlucoseDetailDao {
    @Delete
    void delete(GlucoseDetailData... data);

    /**
     * On a key conflict the existing row is replaced rather than the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GlucoseDetailData... data);

    @Update
    void update(GlucoseDetailData... data);

    @Delete
    void deleteAll(List<GlucoseDetailData> glucoseDetailDataList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<GlucoseDetailData> glucoseDetailDataList);

    @Query("SELECT * FROM glucoseDetailTable")
    List<GlucoseDetailData> getAll();

    @Query("DELETE FROM glucoseDetailTable")
    void deleteAll();

    /**
     * Equality match returning a list, which is empty when no row has that timestamp.
     */
    @Query("SELECT * FROM glucoseDetailTable WHERE glucoseDetailTimestamp = :glucoseDetailTimestamp")
    List<GlucoseDetailData> query(long glucoseDetailTimestamp);
}
