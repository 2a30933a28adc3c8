/*
 * Returns the OAID from ContextOaidHelper, or null when the context is null or the helper reports
 * no support for that context; the support check repeats on every call.
 */
package oaid;

import android.content.Context;

import contextoaid.ContextOaidHelper;
import deviceid.OaidProvider;
import com.cylalia.lib_core.tool.LogUtils;

public class ContextOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = ContextOaidHelper.isSupported(context);
        LogUtils.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        return ContextOaidHelper.getOaid(context);
    }
}
