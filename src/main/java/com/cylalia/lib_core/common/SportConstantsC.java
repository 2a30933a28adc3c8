/*
 * Declares an empty abstract class with no members, so it cannot be instantiated directly.
 */
package com.cylalia.lib_core.common;

public abstract class SportConstantsC {
}
