/*
 * Declares an empty abstract class, with no fields or methods, to be subclassed.
 */
package com.cylalia.lib_core.common;

public abstract class SportBase {
}
