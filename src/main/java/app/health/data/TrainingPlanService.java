package app.health.data;

import android.content.Context;

import contract2.RecordApi;

/**
 * Declares nothing beyond its constructor. RecordApi is met by HealthRepository or the interface
 * itself.
 */
public class TrainingPlanService extends HealthRepository implements RecordApi {
    public TrainingPlanService(Context context) {
        super(context);
    }
}
