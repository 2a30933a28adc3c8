/*
 * Supplies the OAID through an OaidClient created and initialized once, on the first call with a
 * non-null context; an init result of 1 marks support, and that result is cached, so a failed init
 * is not retried.
 */
package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import com.cylalia.lib_core.tool.LogUtils;
import oaidclient.OaidClient;

public class ClientOaidProvider implements OaidProvider {
    public OaidClient helper;
    public boolean initialized = false;
    public boolean supported = false;


    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        if (!initialized) {
            helper = new OaidClient();
            int initRes = helper.init(context, null);
            supported = initRes == 1 ? true : false;
            initialized = true;
        }
        LogUtils.debug("getOAID", "isSupported", supported);
        // Availability is rechecked on every call, so a supported client can still yield null.
        if (supported && helper.isAvailable()) {
            return helper.getOaid();
        }
        return null;
    }
}
