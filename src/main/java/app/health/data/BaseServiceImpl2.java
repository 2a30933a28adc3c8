/*
 * Binds BaseService2 to HealthRepository; only a constructor passing the Context on is defined.
 */
package app.health.data;

import android.content.Context;

import contract2.BaseService2;

public class BaseServiceImpl2 extends HealthRepository implements BaseService2 {

    public BaseServiceImpl2(Context context) {
        super(context);
    }
}
