/*
 * Couples an Android View with a full flag. It can be built empty and filled through setters, or
 * built in one step with the two-argument constructor.
 */
package com.cylalia.lib_core.bean.health;

import android.view.View;

public class HealthOrder {
    private boolean isFull;
    /**
     * Holding a View here keeps a strong reference to it for as long as this object is reachable.
     */
    private View view;

    public View getView() {
        return view;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public String toString() {
        return "HealthOrder{" +
                "isFull=" + isFull +
                ", view=" + view +
                '}';
    }

    /**
     * Leaves view null and isFull false, so both setters must be called before use.
     */
    public HealthOrder() {
    }

    public HealthOrder(boolean isFull, View view) {
        this.isFull = isFull;
        this.view = view;
    }
}
