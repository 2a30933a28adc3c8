package com.cylalia.lib_core.tool;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves room above a list's first item for a header drawn over the list.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private int headerHeight;

    public HeaderItemDecoration(Context context) {
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? headerHeight : 0;
    }
}
