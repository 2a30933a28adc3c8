/*
 * Declares an empty abstract class with no fields, methods or constructors.
 */
package com.cylalia.lib_core.mvp.view.activity;

public abstract class PlanPageBaseGk {}
