/*
 * Returns the OAID from DirectOaidHelper, or null for a null context or when the helper, asked on
 * each call without the context, reports no support.
 */
package oaid;

import android.content.Context;

import deviceid.OaidProvider;
import directoaid.DirectOaidHelper;
import com.cylalia.lib_core.tool.LogUtils;

public class DirectOaidProvider implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = DirectOaidHelper.isSupported();
        LogUtils.debug("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return DirectOaidHelper.getOaid(context);
    }
}
