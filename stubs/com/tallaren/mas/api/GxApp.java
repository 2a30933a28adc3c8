// Stand-in for the messaging SDK's com.tallaren.mas.api.GxApp (not served): no watch link, so the call fails at once
package com.tallaren.mas.api;

import com.tallaren.mas.callback.TallarenResolver;

import org.json.JSONObject;

public class GxApp {

    public static void exit(String app, TallarenResolver resolver) {
        if (resolver != null) {
            resolver.onFailed(new JSONObject());
        }
    }
}
