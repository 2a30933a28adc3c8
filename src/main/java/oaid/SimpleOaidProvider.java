package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import logging.LogUtil;
import simpleoaid.SimpleOaidHelper;

public class SimpleOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = SimpleOaidHelper.isSupported();
        LogUtil.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        return SimpleOaidHelper.getOaid(context);
    }
}
