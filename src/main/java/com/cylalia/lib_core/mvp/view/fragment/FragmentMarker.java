/*
 * Empty abstract class with no members, fields or methods to inherit.
 */
package com.cylalia.lib_core.mvp.view.fragment;

public abstract class FragmentMarker {
}
