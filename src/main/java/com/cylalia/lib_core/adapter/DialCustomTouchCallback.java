/*
 * Lets the user reorder a DialCustomAlbumItemAdapter's items by dragging up, down, left or right,
 * with swiping turned off. Each accepted move swaps entries in the list from the adapter's
 * getItems, renumbers each item's first value to its new index, saves the whole list as JSON
 * through SPUtils, and then notifies the adapter. getMovementFlags stores the touched position,
 * which isLongPressDragEnabled reads later, and setDragDisabled turns dragging off for both. With
 * fewer than five items, adapter position 0 is pinned, and the swaps treat adapter position p as
 * list index p - 1.
 */
package com.cylalia.lib_core.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.Collections;
import java.util.List;

public class DialCustomTouchCallback extends ItemTouchHelper.Callback {


    /**
     * Supplies the list that onMove swaps, renumbers and saves, and receives the move notification
     * and selection changes.
     */
    private DialCustomAlbumItemAdapter adapter;
    /**
     * 最近一次 getMovementFlags 时记录的条目位置
     */
    private int position;
    /**
     * Context for the SPUtils read and write in onMove.
     */
    Activity activity;
    private Gson gson = new Gson();

    public DialCustomTouchCallback(Activity activity, DialCustomAlbumItemAdapter adapter) {
        this.adapter = adapter;
        this.activity = activity;
    }

    /**
     * 拖拽方向为上下左右，不支持侧滑；同时记录当前条目位置
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Stored so that isLongPressDragEnabled can refuse a drag that starts on position 0.
        position = viewHolder.getAdapterPosition();
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    /**
     * When true, onMove refuses every move and isLongPressDragEnabled returns false.
     */
    private boolean dragDisabled;

    public void setDragDisabled(boolean dragDisabled) {
        this.dragDisabled = dragDisabled;
    }

    /**
     * 让viewHolder随着你的拖动而移动
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int ff = viewHolder.getAbsoluteAdapterPosition();
        int tt = target.getAbsoluteAdapterPosition();
        List<Pair<Integer, String>> items = adapter.getItems();
        // With no list, the move is reported as done without changing anything.
        if (items == null) return true;
        if (dragDisabled) {
            // Lets the parent take touch events back, because the move is refused.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        }

        // 不足5项时第0项固定不动
        if (items.size() < 5) {
            // A drop onto position 0 is refused, so that slot keeps its item.
            if (tt == 0) {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // Stops the parent from intercepting touches while the drag goes on.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Moves the dragged item one step at a time toward tt. For example, with four items, ff =
        // 1 and tt = 3 swap list indices 0,1 and then 1,2, so the item at index 0 ends at index 2.
        if (ff < tt) {
            for (int i = ff; i < tt; i++) {
                if (items.size() < 5) {
                    Collections.swap(items, i - 1, i);
                } else {
                    Collections.swap(items, i, i + 1);
                }
            }
        } else {
            for (int i = ff; i > tt; i--) {
                if (items.size() < 5) {
                    if (i - 2 < 0) {
                        recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                    Collections.swap(items, i - 1, i - 2);
                } else {
                    Collections.swap(items, i, i - 1);
                }
            }
        }

        // The saved background path, or an empty string if none is saved. The selection follows
        // the item whose second value matches it, but only while fewer than five items exist.
        String bgPath = (String) SPUtils.get(activity, "dail", "dial_custom_bg_aublm", "");
        items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setFirst(i);
            if (bgPath.equals(items.get(i).getSecond()) && items.size() < 5) {
                adapter.setSelectedPosition(i);
            }
        }
        // Saves the list on every accepted step of a drag, not only when the drag ends.
        SPUtils.put(activity, "dail", "dial_custom_aublm_list", gson.toJson(adapter.getItems()));
        adapter.notifyItemMoved(ff, tt);
        return true;
    }

    /**
     * 获取是否支持长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        if (dragDisabled) return false;
        // With five or more items, any position can be dragged. Otherwise the item at position 0,
        // as last recorded by getMovementFlags, cannot be.
        int size = adapter.getItems().size();
        if (size >= 5) return true;
        return position != 0;
    }

    /**
     * 不支持侧滑
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * 选中状态有变化回调
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 拖放结束或者放开时回调
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

}
