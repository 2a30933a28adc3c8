package com.cylalia.lib_core.common;

import java.util.AbstractMap;
import java.util.Map;

/**
 * One entry of a lookup table keyed by an int, such as a sport type and its drawable.
 */
public class IntKeyEntry {

    private IntKeyEntry() {
    }

    /** Returns the entry pairing the key with the value. */
    public static Map.Entry<Integer, Integer> of(int key, int value) {
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
