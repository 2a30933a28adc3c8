/*
 * Binds MedalApi to HealthRepository; only a constructor passing the Context on is defined.
 */
package app.health.data;

import android.content.Context;

import contract2.MedalApi;

public class BaseServiceImpl1 extends HealthRepository implements MedalApi {

    public BaseServiceImpl1(Context context) {
        super(context);
    }
}
