// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse (not served)
package com.google.android.libraries.places.api.net;

public class FindAutocompletePredictionsResponse {
}
