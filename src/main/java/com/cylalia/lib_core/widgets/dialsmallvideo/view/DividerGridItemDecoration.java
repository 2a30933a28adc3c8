package com.cylalia.lib_core.widgets.dialsmallvideo.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a one-dp gap on the right and bottom of every grid cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerSize;

    public DividerGridItemDecoration(Context context) {
        dividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, dividerSize, dividerSize);
    }
}
