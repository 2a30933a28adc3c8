/*
 * Wraps any number of values in one serializable object; the varargs array is stored as given and
 * printed element by element.
 */
package com.cylalia.lib_core.bean;

import java.io.Serializable;
import java.util.Arrays;

public class DataEntity implements Serializable {
    public Object[] dataArray;

    public DataEntity(Object... dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public String toString() {
        return "DataEntity{" +
                "dataArray=" + Arrays.toString(dataArray) +
                '}';
    }
}
