/*
 * Binds the ExtraApi contract to HealthRepository; only a constructor is declared.
 */
package app.health.data;

import android.content.Context;

import contract2.ExtraApi;

public class ExtraService extends HealthRepository implements ExtraApi {
    public ExtraService(Context context) {
        super(context);
    }
}
