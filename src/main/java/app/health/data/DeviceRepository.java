/*
 * Only exposes HealthRepository under the DeviceApi type, adding no methods of its own.
 */
package app.health.data;

import android.content.Context;

import contract2.DeviceApi;

public class DeviceRepository extends HealthRepository implements DeviceApi {
    public DeviceRepository(Context context) {
        super(context);
    }
}
