/*
 * Drives drag-to-reorder for the health order list and hands each completed move or swipe to
 * HealthOrderAdapter, which updates its list and notifies its listener.
 */
package com.cylalia.lib_core.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HealthItemTouchCallback extends ItemTouchHelper.Callback {

    private final HealthOrderAdapter adapter;

    public HealthItemTouchCallback(HealthOrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drags may go in any of the four directions, and only a leftward swipe is declared.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Rows of different view types are never exchanged; returning false leaves the dragged row
        // where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts a drag. isItemViewSwipeEnabled returns false, so touch does not
        // start a swipe and onSwiped runs only for swipes started another way.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
