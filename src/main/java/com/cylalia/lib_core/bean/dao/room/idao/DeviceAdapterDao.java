package com.cylalia.lib_core.bean.dao.room.idao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;

import java.util.List;

/**
 * Room DAO for DeviceAdapter: the feature switches the server gives for one watch plan and model
 * number.
 */
@Dao
public interface DeviceAdapterDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DeviceAdapterData... deviceAdapterData);

        @Delete
    void delete(DeviceAdapterData... deviceAdapterData);

    @Delete
    void deleteAll(List<DeviceAdapterData> deviceAdapterDataList);

        /**
     * Several rows may match; callers keep the one with the newest updateTime.
     */
    @Query("SELECT * FROM DeviceAdapter WHERE devicePlan = :devicePlan AND number = :number")
    List<DeviceAdapterData> query(int devicePlan, int number);
}
