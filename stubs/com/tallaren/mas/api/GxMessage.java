// Stand-in for the messaging SDK's com.tallaren.mas.api.GxMessage (not served): no watch link, so a send fails at once
package com.tallaren.mas.api;

import com.tallaren.mas.callback.TallarenResolver;

import org.json.JSONObject;

public class GxMessage {

    public interface MessageResolver {
        void receive(String message);
    }

    public static void send(String receiver, String message, String topic, TallarenResolver resolver) {
        if (resolver != null) {
            resolver.onFailed(new JSONObject());
        }
    }

    public static void subscribe(String topic, MessageResolver resolver) {
    }
}
