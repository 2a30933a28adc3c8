package com.cylalia.lib_core.widgets.dialsmallvideo.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the thumbnail strip: the first thumbnail gets the side space on its left, the last one
 * (of count) on its right.
 */
public class VideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private int count;

    public VideoThumbSpacingItemDecoration(int space, int count) {
        this.space = space;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? space : 0, 0, position == count - 1 ? space : 0, 0);
    }
}
