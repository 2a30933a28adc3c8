/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.cylalia.lib_core.mvp.view.activity;

public abstract class PlanPageBaseEj {}
