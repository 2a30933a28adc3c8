/*
 * Connects the search popup back to MapOfflineSearchActivity: typed text runs the search for the
 * active map engine, and picking a row makes that result the selection and moves the camera to it.
 * It reaches the activity's private state only through the activity's static accessors.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.text.TextUtils;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

class PoiSelectListener implements com.cylalia.lib_core.widgets.MapSearchDialog.MapSearchListener {
    final MapOfflineSearchActivity activity;

    PoiSelectListener(MapOfflineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // The selection is handled on the UI thread because it moves the map camera and closes the
        // dialog.
        activity.runOnUiThread(() -> showPoiAt(position));
    }

    private void showPoiAt(int position) {
        // A position outside the current list selects nothing, but the popup still closes.
        if (!MapOfflineSearchActivity.getSearchResults(activity).isEmpty() && MapOfflineSearchActivity.getSearchResults(activity).size() > position) {
            MapOfflineSearchActivity.setSelectedBean(activity, MapOfflineSearchActivity.getSearchResults(activity).get(position));
            MapOfflineSearchActivity.setPoiSelected(activity, true);
            if (MapOfflineSearchActivity.isAmapMode(activity)) {
                MapOfflineSearchActivity.getAMap(activity).animateCamera(CameraUpdateFactory.newLatLng(new LatLng(MapOfflineSearchActivity.getSelectedBean(activity).getLatitude(), MapOfflineSearchActivity.getSelectedBean(activity).getLongitude())));
            } else {
                // The Google map moves straight to the spot, while the AMap camera animates there.
                MapOfflineSearchActivity.getGoogleMap(activity).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(MapOfflineSearchActivity.getSelectedBean(activity).getLatitude(), MapOfflineSearchActivity.getSelectedBean(activity).getLongitude())));
            }
        }
        MapOfflineSearchActivity.getSearchPopup(activity).dismiss();
    }

    @Override
    public void onSearchTextChanged(String input) {
        // Empty text starts no search and keeps the previous results.
        if (TextUtils.isEmpty(input)) return;
        if (MapOfflineSearchActivity.isAmapMode(activity)) {
            MapOfflineSearchActivity.invokeAmapSearch(activity, input);
        } else {
            MapOfflineSearchActivity.invokeGoogleSearch(activity, input);
        }
    }
}
