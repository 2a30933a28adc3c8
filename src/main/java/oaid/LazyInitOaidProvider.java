package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import lazyinitoaid.LazyInitOaidHelper;
import logging.LogUtil;

public class LazyInitOaidProvider implements OaidProvider {
    public boolean initialized = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            LazyInitOaidHelper.init(context);
            initialized = true;
        }

        boolean supported = LazyInitOaidHelper.isSupported();
        LogUtil.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }


        return LazyInitOaidHelper.getOaid(context);
    }
}
