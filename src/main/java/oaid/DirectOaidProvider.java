package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import directoaid.DirectOaidHelper;
import logging.LogUtil;

public class DirectOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = DirectOaidHelper.isSupported();
        LogUtil.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return DirectOaidHelper.getOaid(context);
    }
}
