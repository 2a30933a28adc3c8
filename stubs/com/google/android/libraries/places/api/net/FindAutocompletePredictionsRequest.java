// Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest (com.google.android.libraries.places:places): the served 6.0.2 and 6.1.0 have the members called here but lack Places.initialize(Context, String), Place.getName(), Place.getAddress(), Place.getLatLng() and Place.Field.NAME, ADDRESS and LAT_LNG, so the whole package stays a stand-in.
package com.google.android.libraries.places.api.net;

public final class FindAutocompletePredictionsRequest {

    private final String query;

    private FindAutocompletePredictionsRequest(String query) {
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public static final class Builder {

        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query);
        }
    }
}
