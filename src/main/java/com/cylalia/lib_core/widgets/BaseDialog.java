/*
 * Declares an empty abstract base type for dialogs, with no members.
 */
package com.cylalia.lib_core.widgets;

public abstract class BaseDialog {
}
