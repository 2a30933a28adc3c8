/*
 * Binds the BackupApi contract to HealthRepository; only a constructor is declared.
 */
package app.health.data;

import android.content.Context;

import contract2.BackupApi;

public class CommonService extends HealthRepository implements BackupApi {
    public CommonService(Context context) {
        super(context);
    }
}
