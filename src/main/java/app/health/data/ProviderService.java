/*
 * Binds the SyncApi contract to BaseApiRepository rather than HealthRepository; only a constructor
 * is declared.
 */
package app.health.data;

import android.content.Context;

import base.BaseApiRepository;

import contract2.SyncApi;

public class ProviderService extends BaseApiRepository implements SyncApi {
    public ProviderService(Context context) {
        super(context);
    }
}
