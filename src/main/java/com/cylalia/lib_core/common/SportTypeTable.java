package com.cylalia.lib_core.common;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * The pair of watch codes sent after a sport type in the sport frames, keyed by the sport type as
 * text. No type has codes of its own yet, so every lookup answers (-1, -1), which the senders
 * write as 0xFF bytes.
 */
public class SportTypeTable {

    private static final Pair<Integer, Integer> NO_CODES = new Pair<>(-1, -1);

    /** Read by the ATK senders (0x8010 sport mode and race data). */
    public static final Map<String, Pair<Integer, Integer>> typeCodes = newTable();

    /** Read by the L2 senders (sport record and sport status). */
    public static final Map<String, Pair<Integer, Integer>> sportTypeToIconMap = newTable();

    private SportTypeTable() {
    }

    private static Map<String, Pair<Integer, Integer>> newTable() {
        return new HashMap<String, Pair<Integer, Integer>>() {
            @Override
            public Pair<Integer, Integer> get(Object sportType) {
                Pair<Integer, Integer> codes = super.get(sportType);
                return codes != null ? codes : NO_CODES;
            }
        };
    }
}
