/*
 * Receives fused location results for one blocking lookup started by
 * PhoneLocationProvider.getLocation. The first location in a non-empty result is copied into the
 * shared GxLocation, with the coordinate type set to WGS84. The shared latch is then counted down
 * so the waiting caller resumes, and the callback unregisters itself from the client.
 */
package com.cylalia.lib_core.common;

import android.location.Location;

import androidx.annotation.NonNull;

import com.tallaren.mas.common.TallarenLocationProvider;
import com.tallaren.mas.common.GxLogger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.CountDownLatch;

class FusedLocationCallback extends LocationCallback {
    final PhoneLocationProvider provider;
    final CountDownLatch latch;
    final TallarenLocationProvider.GxLocation location;
    final FusedLocationProviderClient client;

    FusedLocationCallback(PhoneLocationProvider provider, CountDownLatch latch, TallarenLocationProvider.GxLocation location, FusedLocationProviderClient client) {
        this.provider = provider;
        this.latch = latch;
        this.location = location;
        this.client = client;
    }

    @Override
    public void onLocationResult(@NonNull LocationResult locationResult) {
        // An empty result releases the latch without writing, so the caller returns the
        // GxLocation's initial error; no removeLocationUpdates call is made on this path.
        if (locationResult == null || locationResult.getLocations().isEmpty()) {
            GxLogger.getInstance().error("TAG", "google onLocationResult: 定位失败 ");
            latch.countDown();
            return;
        }
        if (locationResult.getLocations().size() > 0) {
            Location locations = locationResult.getLocations().get(0);
            if (locations != null) {
                double longitude = locations.getLongitude();
                double latitude = locations.getLatitude();
                // Values are set before countDown so the thread waiting in await reads complete
                // data.
                location.setCode(TallarenLocationProvider.LocationCode.SUCCESS);
                location.setMsg("Success");
                location.setLongitude(longitude);
                location.setLatitude(latitude);
                // Fused provider coordinates are WGS84 latitude and longitude, so the type is a
                // constant rather than read from the Location.
                location.setCoordType("WGS84");
                GxLogger.getInstance().info("TAG", "onLocationChanged: " + "WGS84");
                latch.countDown();
                // Removing this callback ends the repeating request set up in
                // requestFusedLocation, which asked for fixes every three seconds.
                client.removeLocationUpdates(this);
            }

        }
    }
}
