// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (com.google.android.libraries.places:places): the served 6.0.2 and 6.1.0 have the members called here but lack Places.initialize(Context, String), Place.getName(), Place.getAddress(), Place.getLatLng() and Place.Field.NAME, ADDRESS and LAT_LNG, so the whole package stays a stand-in.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
