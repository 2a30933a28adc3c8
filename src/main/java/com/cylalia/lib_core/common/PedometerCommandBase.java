/*
 * Declares an abstract class that has no fields, constructors or methods.
 */
package com.cylalia.lib_core.common;

public abstract class PedometerCommandBase {
}
