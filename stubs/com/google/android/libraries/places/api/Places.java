// Stand-in for com.google.android.libraries.places.api.Places (not served)
package com.google.android.libraries.places.api;

public class Places {
}
