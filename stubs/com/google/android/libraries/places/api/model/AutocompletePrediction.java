// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (com.google.android.libraries.places:places 2.x API; the served 6.x lacks it)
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
