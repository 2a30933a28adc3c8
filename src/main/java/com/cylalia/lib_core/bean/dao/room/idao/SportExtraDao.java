/*
 * Declares Room access to sportExtraTable: REPLACE inserts, one of which returns the row id,
 * deletes and updates by primary key, a full clear, and reads filtered by mid, mac, an exact
 * sportTimes or an inclusive sportTimes range.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.SportExtraData;

import java.util.List;

@Dao
public interface SportExtraDao {

    /**
     * Returns the row id of the inserted row; with REPLACE a conflicting row is removed first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SportExtraData sportExtraData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SportExtraData... mockBeans);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SportExtraData> beans);

    @Delete
    void delete(SportExtraData... mockBeans);

    @Update
    void update(SportExtraData... mockBeans);

    @Query("SELECT * FROM sportExtraTable")
    List<SportExtraData> getAll();

    @Query("DELETE FROM sportExtraTable")
    void deleteAll();

    /**
     * Deletes only the listed entities, matched by primary key, unlike the no-argument deleteAll,
     * which clears the table.
     */
    @Delete
    void deleteAll(List<SportExtraData> mockBeans);

    @Query("SELECT * FROM sportExtraTable WHERE mid = :mid")
    List<SportExtraData> query(int mid);

    @Query("SELECT * FROM sportExtraTable WHERE sportTimes = :sportTimes")
    List<SportExtraData> query(final long sportTimes);

    @Query("SELECT * FROM sportExtraTable WHERE mid = :mid AND sportTimes BETWEEN :startime AND :endtime" )
    List<SportExtraData> query(final long startime, final long endtime,  int mid);

    /**
     * Filters by mac instead of mid; BETWEEN includes both end times.
     */
    @Query("SELECT * FROM sportExtraTable WHERE mac = :mac AND sportTimes BETWEEN :startime AND :endtime" )
    List<SportExtraData> query(final long startime, final long endtime, String mac);

    @Query("SELECT * FROM sportExtraTable WHERE mid = :mid AND mac = :mac AND sportTimes BETWEEN :startime AND :endtime" )
    List<SportExtraData> query(final long startime, final long endtime,  int mid,String mac);

    /**
     * A null mac matches nothing, since = against NULL is never true.
     */
    @Query("SELECT * FROM sportExtraTable WHERE mac = :mac")
    List<SportExtraData> query(String mac);
}
