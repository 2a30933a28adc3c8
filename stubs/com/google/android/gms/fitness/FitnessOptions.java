// Stand-in for com.google.android.gms.fitness.FitnessOptions (not served)
package com.google.android.gms.fitness;

public class FitnessOptions {
}
