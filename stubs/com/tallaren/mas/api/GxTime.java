// Stand-in for the messaging SDK's com.tallaren.mas.api.GxTime (not served): no watch link, so a sync fails at once
package com.tallaren.mas.api;

import com.tallaren.mas.callback.TallarenResolver;

import org.json.JSONObject;

public class GxTime {

    public static void sync(long seconds, int offsetMinutes, TallarenResolver resolver) {
        if (resolver != null) {
            resolver.onFailed(new JSONObject());
        }
    }
}
