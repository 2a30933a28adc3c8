// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (com.google.android.libraries.places:places 2.x API; the served 6.x lacks it)
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
