// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (com.google.android.libraries.places:places): the served 6.0.2 and 6.1.0 have the members called here but lack Places.initialize(Context, String), Place.getName(), Place.getAddress(), Place.getLatLng() and Place.Field.NAME, ADDRESS and LAT_LNG, so the whole package stays a stand-in.
package com.google.android.libraries.places.api.model;

public final class AutocompletePrediction {

    private final String placeId;

    public AutocompletePrediction(String placeId) {
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }
}
