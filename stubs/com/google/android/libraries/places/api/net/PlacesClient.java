// Stand-in for com.google.android.libraries.places.api.net.PlacesClient (not served)
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
