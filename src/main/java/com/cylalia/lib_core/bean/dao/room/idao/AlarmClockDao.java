package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.AlarmClockData;

import java.util.List;

/**
 * Room DAO for AlarmClockTable. Inserts replace a row that collides on its key.
 */
@Dao
public interface AlarmClockDao {

    /**
     * Returns the row id SQLite gives the inserted alarm.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AlarmClockData alarmClockData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<AlarmClockData> alarmClockDataList);

        @Delete
    void delete(AlarmClockData... alarmClockData);

    @Delete
    void deleteAll(List<AlarmClockData> alarmClockDataList);

    @Query("SELECT * FROM AlarmClockTable WHERE mid = :mid")
    List<AlarmClockData> query(int mid);

    /**
     * The alarms of one user on one watch.
     */
    @Query("SELECT * FROM AlarmClockTable WHERE mid = :mid AND mac = :mac")
    List<AlarmClockData> query(int mid, String mac);

    /**
     * The alarms of one user, whichever watch they came from.
     */
    @Query("SELECT * FROM AlarmClockTable WHERE mid = :mid")
    List<AlarmClockData> queryToMid(int mid);
}
