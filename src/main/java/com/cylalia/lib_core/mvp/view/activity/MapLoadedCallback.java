/*
 * Once the Google map finishes loading, asks it for a bitmap snapshot and hands the result to
 * MapSnapshotCallback, which saves it through the activity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.google.android.gms.maps.GoogleMap;

class MapLoadedCallback implements GoogleMap.OnMapLoadedCallback {
    /**
     * 地图加载完成回调
     */
    @Override
    public void onMapLoaded() {
        this.activity.googleMap.snapshot(new MapSnapshotCallback(this));
    }

    final SportCloudTracesActivity activity;

    MapLoadedCallback(SportCloudTracesActivity activity) {
        this.activity = activity;
    }
}
