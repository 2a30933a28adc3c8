// Stand-in for com.google.android.libraries.places.api.net.FetchPlaceRequest (not served)
package com.google.android.libraries.places.api.net;

public class FetchPlaceRequest {
}
