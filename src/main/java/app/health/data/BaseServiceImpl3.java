/*
 * Binds BaseService3 to HealthRepository; only a constructor passing the Context on is defined.
 */
package app.health.data;

import android.content.Context;

import contract2.BaseService3;

public class BaseServiceImpl3 extends HealthRepository implements BaseService3 {

    public BaseServiceImpl3(Context context) {
        super(context);
    }
}
