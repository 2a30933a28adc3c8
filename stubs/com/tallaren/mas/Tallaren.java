// Stand-in for the messaging SDK's entry point com.tallaren.mas.Tallaren (not served): links nothing
package com.tallaren.mas;

import android.content.Context;

import com.tallaren.mas.callback.TallarenResolver;
import com.tallaren.mas.common.TallarenLocationProvider;

import org.json.JSONObject;

public class Tallaren {

    public enum MasLogLevel { DEBUG }

    public static int init(Context context, String logDir) {
        return 0;
    }

    public static void enableLogLevel(MasLogLevel level, Boolean enable) {
    }

    public static void listenLinkStatus(TallarenResolver resolver) {
    }

    public static void linkStatusChange(boolean connected, TallarenResolver resolver) {
        if (resolver != null) {
            resolver.onFailed(new JSONObject());
        }
    }

    public static void readData(byte[] data) {
    }

    public static void setWriteCallback(GxMas.WriteCallback callback) {
    }

    public static void setLocationProvider(TallarenLocationProvider provider) {
    }
}
