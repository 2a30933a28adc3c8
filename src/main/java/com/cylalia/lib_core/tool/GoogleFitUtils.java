/*
 * Process-wide singleton that keeps the application object. It reports whether the last signed-in
 * Google account has write access to six Google Fit data types.
 */
package com.cylalia.lib_core.tool;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.cylalia.lib_core.MyApp;

public class GoogleFitUtils {
    private static volatile GoogleFitUtils INSTANCE = null;
    private MyApp app;
    private String TAG = "GoogleFitUtils";

    private GoogleFitUtils(MyApp app) {
        this.app = app;
    }

    /**
     * Only the first call's app is kept; later arguments are ignored.
     */
    public static GoogleFitUtils getInstance(MyApp app) {
        if (INSTANCE == null) {
            synchronized (GoogleFitUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoogleFitUtils(app);
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Builds the fitness options each time, and all six write scopes must be granted for true.
     */
    public boolean hasFitPermissions() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .build();

        // Check for runtime permissions
        return GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(app), fitnessOptions);

    }
}
