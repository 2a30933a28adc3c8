// Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse (not served)
package com.google.android.libraries.places.api.net;

public class FetchPlaceResponse {
}
