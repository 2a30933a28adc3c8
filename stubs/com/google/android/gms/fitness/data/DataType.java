// Stand-in for com.google.android.gms.fitness.data.DataType (com.google.android.gms:play-services-fitness, not served): the data types the app asks to write, each with its OAuth scope
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", "activity");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", "activity");
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", "location");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", "heart_rate");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height", "body");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body");

    private final String name;
    private final String scopeGroup;

    private DataType(String name, String scopeGroup) {
        this.name = name;
        this.scopeGroup = scopeGroup;
    }

    public String getName() {
        return name;
    }

    /** The fitness OAuth scope for reading (or, with write, writing) this type. */
    public String scope(boolean write) {
        return "https://www.googleapis.com/auth/fitness." + scopeGroup + (write ? ".write" : ".read");
    }
}
