// Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse (com.google.android.libraries.places:places 2.x API; the served 6.x lacks it)
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    public FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
