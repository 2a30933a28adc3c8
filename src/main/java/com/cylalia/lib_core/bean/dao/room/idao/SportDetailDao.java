/*
 * Declares Room access to sportTable: REPLACE inserts, one of which returns the row id, deletes
 * and updates by primary key, a full clear, and lookups filtered by mid together with sportType,
 * mac, sportTimes ranges, id, sport_id, deviceType, the upload flags and the icon columns. Each
 * method runs its own SQL statement against the table.
 */
package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import java.util.List;

@Dao
public interface SportDetailDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SportDetailData> beans);

    @Delete
    void deleteAll(List<SportDetailData> beans);

    /**
     * Returns the SQLite row id of the new row; with REPLACE a conflicting row is deleted first,
     * and the new one gets the returned id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(SportDetailData syncData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SportDetailData... mockBeans);

    @Delete
    void delete(SportDetailData... mockBeans);

    @Update
    void update(SportDetailData... mockBeans);

    @Query("SELECT * FROM sportTable")
    List<SportDetailData> getAll();

    @Query("DELETE FROM sportTable")
    void deleteAll();

    /**
     * All three limits are strict, so (false, 0, 0) returns rows with upload false, at least one
     * step and a positive duration.
     */
    @Query("SELECT * FROM sportTable WHERE upload = :upload AND stepNumber > :minStep AND duration > :minDuration")
    List<SportDetailData> query(boolean upload, int minStep,int minDuration);

    @Query("SELECT * FROM sportTable WHERE upload = :upload AND duration > :minDuration")
    List<SportDetailData> query(boolean upload,int minDuration);

    /**
     * Besides the upload and duration tests, keeps only rows with deviceType 2 and an
     * analysisStatus other than 1 or 2; a NULL analysisStatus fails NOT IN and is left out.
     */
    @Query("SELECT * FROM sportTable WHERE upload = :uploadAnalysis AND duration > :minDuration AND analysisStatus NOT IN (1, 2) AND deviceType = 2")
    List<SportDetailData> queryNeedAnalysis(boolean uploadAnalysis,int minDuration);

    @Query("SELECT * FROM sportTable WHERE mid = :mid")
    List<SportDetailData> query(int mid);

    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sportType = :sportType")
    List<SportDetailData> query(int mid, int sportType);

    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sportType = :sportType AND mac = :mac")
    List<SportDetailData> query(int mid, int sportType, String mac);

    /**
     * Room expands the array into one placeholder per element; an empty array gives an empty IN
     * list, which matches no row.
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sportType IN (:sportTypes)")
    List<SportDetailData> query(int mid, int[] sportTypes);

    /**
     * Rows whose deviceType is NULL are also left out, since != against NULL is never true.
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND deviceType != :fillterDeviceType" )
    List<SportDetailData> queryFillter(int mid,int fillterDeviceType);

    /**
     * All four values must match exactly; a null mac argument finds nothing, because = against
     * NULL is never true.
     */
    @Query("SELECT * FROM sportTable WHERE sportTimes = :sportTimes AND sportType = :sportType AND mid = :mid AND mac = :mac" )
    List<SportDetailData> query(final long sportTimes, final int sportType, int mid,String mac);

    /**
     * Inclusive range on sportTimes for one mid; a start greater than the end returns an empty
     * list.
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sportTimes BETWEEN :startime AND :endtime" )
    List<SportDetailData> query(final long startime, final long endtime,  int mid);

    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sportType = :sportType AND sportTimes BETWEEN :startime AND :endtime" )
    List<SportDetailData> query(final long startime, final long endtime, int mid,int sportType);

    @Query("SELECT * FROM sportTable WHERE sportTimes = :sportTimes" )
    List<SportDetailData> query(final long sportTimes);

    @Query("SELECT * FROM sportTable WHERE mid = :mid AND id = :id")
    List<SportDetailData> queryId(int mid, long id);

    /**
     * 运动ID不为0的数据
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sport_id != 0" )
    List<SportDetailData> queryALLHasSportId(int mid);

    /**
     * 按运动ID查询
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND sport_id = :sport_id" )
    List<SportDetailData> querySportId(int mid,long sport_id);

    /**
     * 图标没有上传的
     */
    @Query("SELECT * FROM sportTable WHERE sportIcon NOT NULL AND sportIconUrl = :sportIconUrl AND sportIcon != :sportIcon")
    List<SportDetailData> queryNoUpload(String sportIconUrl, String sportIcon);

    /**
     * isUpLoadStrava is compared as a stored integer, with Room binding true as 1 and false as 0.
     */
    @Query("SELECT * FROM sportTable WHERE mid = :mid AND isUpLoadStrava = :isUploadStrava")
    List<SportDetailData> queryIsUploadStrava(int mid,boolean isUploadStrava);
}
