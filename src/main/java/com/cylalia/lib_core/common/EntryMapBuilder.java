package com.cylalia.lib_core.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a lookup table from its entries, keeping their order.
 */
public class EntryMapBuilder {

    private EntryMapBuilder() {
    }

    /** Returns a map holding every entry; a later entry with the same key replaces an earlier one. */
    public static <K, V> Map<K, V> ofEntries(Map.Entry<K, V>[] entries) {
        Map<K, V> map = new LinkedHashMap<>(entries.length * 2);
        for (Map.Entry<K, V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
