/*
 * Receives the map snapshot bitmap and passes it to the activity's saveTrackImage, reaching the
 * activity through the MapLoadedCallback that created this callback.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

class MapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        this.loadedCallback.activity.saveTrackImage(snapshot);
    }

    final MapLoadedCallback loadedCallback;

    MapSnapshotCallback(MapLoadedCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }
}
