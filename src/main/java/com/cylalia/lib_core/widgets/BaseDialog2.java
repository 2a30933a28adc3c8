/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.cylalia.lib_core.widgets;

public abstract class BaseDialog2 {
}
