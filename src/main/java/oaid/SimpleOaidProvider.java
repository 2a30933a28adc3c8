/*
 * Returns the OAID from SimpleOaidHelper, or null for a null context or when the helper, asked on
 * each call, reports no support.
 */
package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import com.cylalia.lib_core.tool.LogUtils;
import simpleoaid.SimpleOaidHelper;

public class SimpleOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = SimpleOaidHelper.isSupported();
        LogUtils.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        return SimpleOaidHelper.getOaid(context);
    }
}
