package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.AppConfigData;

import java.util.List;

/**
 * Room DAO for AppConfigDataTable. The table holds one row: the last configuration the server sent.
 */
@Dao
public interface AppConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AppConfigData... appConfigData);

        @Query("SELECT * FROM AppConfigDataTable")
    List<AppConfigData> getAll();

    @Query("DELETE FROM AppConfigDataTable")
    void deleteAll();
}
