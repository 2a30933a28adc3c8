// Stand-in for com.google.android.gms.fitness.data.DataType (not served)
package com.google.android.gms.fitness.data;

public class DataType {
}
