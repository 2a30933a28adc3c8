// Stand-in for com.google.android.libraries.places.api.net.FetchPlaceRequest (com.google.android.libraries.places:places): the served 6.0.2 and 6.1.0 have the members called here but lack Places.initialize(Context, String), Place.getName(), Place.getAddress(), Place.getLatLng() and Place.Field.NAME, ADDRESS and LAT_LNG, so the whole package stays a stand-in.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FetchPlaceRequest {

    private final String placeId;
    private final List<Place.Field> placeFields;

    private FetchPlaceRequest(String placeId, List<Place.Field> placeFields) {
        this.placeId = placeId;
        this.placeFields = placeFields;
    }

    public static FetchPlaceRequest newInstance(String placeId, List<Place.Field> placeFields) {
        return new FetchPlaceRequest(placeId, placeFields);
    }

    public String getPlaceId() {
        return placeId;
    }
}
