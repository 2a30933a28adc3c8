/*
 * Binds BaseService4 to HealthRepository; only a constructor passing the Context on is defined.
 */
package app.health.data;

import android.content.Context;

import contract2.BaseService4;

public class BaseServiceImpl4 extends HealthRepository implements BaseService4 {

    public BaseServiceImpl4(Context context) {
        super(context);
    }
}
