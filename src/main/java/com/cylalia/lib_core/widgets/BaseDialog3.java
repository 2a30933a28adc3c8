/*
 * Abstract class that declares no members, so extending it adds nothing.
 */
package com.cylalia.lib_core.widgets;

public abstract class BaseDialog3 {

}
