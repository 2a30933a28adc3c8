// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (not served)
package com.google.android.libraries.places.api.net;

public class FindAutocompletePredictionsRequest {
}
