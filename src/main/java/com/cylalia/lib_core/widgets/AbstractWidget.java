/*
 * Abstract base type that declares no members, state or behaviour.
 */
package com.cylalia.lib_core.widgets;

public abstract class AbstractWidget {
}
