/*
 * Binds TrainingPlanApi to HealthRepository; the class defines nothing but a constructor passing
 * the Context on.
 */
package app.health.data;

import android.content.Context;

import contract2.TrainingPlanApi;

public class BaseServiceImpl5 extends HealthRepository implements TrainingPlanApi {

    public BaseServiceImpl5(Context context) {
        super(context);
    }
}
