/*
 * Drives drag-to-reorder and swipe-to-delete for ContactSyncAdapter through ItemTouchHelper.
 * Dragging up or down calls moveItem each time the dragged row crosses another, and a swipe
 * towards the start edge calls removeItem. When a drag ends, clearView does a full refresh so
 * every row rebinds.
 */
package com.cylalia.lib_core.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ContactItemTouchCallback extends ItemTouchHelper.Callback {

    private ContactSyncAdapter adapter;
    /**
     * Set when a drag starts and cleared when the interaction ends, so only drags trigger the full
     * refresh.
     */
    private boolean moved = false;

    public ContactItemTouchCallback(ContactSyncAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved) {
            // notifyItemMoved does not rebind rows, so without this full refresh the "#n" numbers
            // would stay stale after a drag.
            adapter.notifyDataSetChanged();
        }
        moved = false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // START follows layout direction: it means leftwards in left-to-right layouts.
        int swipeFlags = ItemTouchHelper.START;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;  // 不进行拖动
        } else {
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            moved = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeItem(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

}
