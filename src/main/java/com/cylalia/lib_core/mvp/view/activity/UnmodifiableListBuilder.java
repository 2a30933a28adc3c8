/*
 * Copies an array into a fresh ArrayList, throwing NullPointerException at the first null, and
 * returns a read-only view of that copy, so later changes to the array don't reach it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class UnmodifiableListBuilder {


    public static List build(Object[] elements) {
        ArrayList result = new ArrayList(elements.length);
        for (Object e : elements) {
            Objects.requireNonNull(e);
            result.add(e);
        }

        return Collections.unmodifiableList(result);
    }

}
