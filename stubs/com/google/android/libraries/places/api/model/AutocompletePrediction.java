// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (not served)
package com.google.android.libraries.places.api.model;

public class AutocompletePrediction {
}
