// Stand-in for com.google.android.libraries.places.api.model.Place (not served)
package com.google.android.libraries.places.api.model;

public class Place {
}
