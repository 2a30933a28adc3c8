/*
 * Returns the OAID from LazyInitOaidHelper, or null for a null context or when support is missing.
 * The helper is initialized once per instance, with the first non-null context, before the support
 * check; later contexts are used only for getOaid.
 */
package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import lazyinitoaid.LazyInitOaidHelper;
import com.cylalia.lib_core.tool.LogUtils;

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
        LogUtils.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }


        return LazyInitOaidHelper.getOaid(context);
    }
}
