/*
 * Builds an unmodifiable two-element list that rejects null elements, through
 * UnmodifiableListBuilder.
 */
package com.cylalia.lib_core.mvp.view.activity;

import java.util.List;

public abstract class ListFactory {
    public static List listOf(Object t, Object t1) {
        return UnmodifiableListBuilder.build(new Object[]{t, t1});
    }


}
