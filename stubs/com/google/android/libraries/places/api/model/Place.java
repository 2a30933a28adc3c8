// Stand-in for com.google.android.libraries.places.api.model.Place (com.google.android.libraries.places:places): the served 6.0.2 and 6.1.0 lack getName(), getAddress(), getLatLng() and Place.Field.NAME, ADDRESS and LAT_LNG, having getDisplayName(), getFormattedAddress(), getLocation() and DISPLAY_NAME, FORMATTED_ADDRESS and LOCATION instead.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field { ADDRESS, LAT_LNG, NAME }

    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
