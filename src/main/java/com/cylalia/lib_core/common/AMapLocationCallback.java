/*
 * Receives AMap location results for one blocking lookup started by
 * PhoneLocationProvider.getLocation. On success it copies longitude, latitude and coordinate type
 * into the shared GxLocation. On either outcome it counts down the shared latch so the waiting
 * caller resumes, and then stops the AMap client.
 */
package com.cylalia.lib_core.common;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.tallaren.mas.common.TallarenLocationProvider;
import com.tallaren.mas.common.GxLogger;

import java.util.concurrent.CountDownLatch;

class AMapLocationCallback implements AMapLocationListener {
    final PhoneLocationProvider provider;
    final CountDownLatch latch;
    final AMapLocationClient client;
    /**
     * Result object the caller returns; it is written here only on success, otherwise keeping the
     * error state it was created with.
     */
    final TallarenLocationProvider.GxLocation location;
    AMapLocationCallback(PhoneLocationProvider provider, CountDownLatch latch, AMapLocationClient client, TallarenLocationProvider.GxLocation location) {
        this.provider = provider;
        this.latch = latch;
        this.client = client;
        this.location = location;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        //在回调函数中获取定位结果
        if (aMapLocation.getErrorCode() != 0) {
            // 如果定位失败，可以在这里处理相应的逻辑
            GxLogger.getInstance().error("TAG", "onLocationChanged: 定位失败 " + aMapLocation.getErrorInfo());
            // Counting down on failure lets getLocation return at once with its initial error
            // instead of waiting out its eight-second timeout.
            latch.countDown();
            client.stopLocation();
            return;
        }
        // Fields are written before countDown so the thread blocked in await sees the finished
        // values, because countDown happens-before a returning await.
        location.setCode(TallarenLocationProvider.LocationCode.SUCCESS);
        location.setMsg("Success");
        location.setLongitude(aMapLocation.getLongitude());
        location.setLatitude(aMapLocation.getLatitude());
        location.setCoordType(aMapLocation.getCoordType());
        GxLogger.getInstance().info("TAG", "onLocationChanged: " + aMapLocation.getCoordType());
        new StringBuilder().append("onLocationChanged: ").append(aMapLocation.getCoordType());
        latch.countDown();
        // Stopping after the first result keeps each lookup to a single answer from this client.
        client.stopLocation();

    }

}
