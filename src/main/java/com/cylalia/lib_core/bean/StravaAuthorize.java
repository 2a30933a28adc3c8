package com.cylalia.lib_core.bean;

/**
 * What Strava's OAuth token endpoint answers, as the app keeps it.
 */
public class StravaAuthorize {

    /**
     * The token part of the answer; its field names are the JSON keys.
     */
    public static class StravaToken {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
