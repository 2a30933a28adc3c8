package oaid;

import android.content.Context;

import contextoaid.ContextOaidHelper;
import deviceid.OaidProvider;
import logging.LogUtil;

public class ContextOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = ContextOaidHelper.isSupported(context);
        LogUtil.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        return ContextOaidHelper.getOaid(context);
    }
}
