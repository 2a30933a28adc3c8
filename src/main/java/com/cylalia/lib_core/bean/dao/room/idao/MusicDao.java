package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.MusicData;

import java.util.List;

/**
 * Room DAO for musicTable: the songs copied to the phone for sending to the watch.
 */
@Dao
public interface MusicDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MusicData... musicData);

        @Delete
    void delete(MusicData... musicData);

    @Query("SELECT * FROM musicTable")
    List<MusicData> getAll();
}
