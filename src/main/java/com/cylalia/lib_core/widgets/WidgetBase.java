/*
 * Empty abstract base type with no members.
 */
package com.cylalia.lib_core.widgets;

public abstract class WidgetBase {
}
