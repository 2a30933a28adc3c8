/*
 * Pushes each grid cell right by a fixed step times its column index, which leaves gaps between
 * the columns. Only the left offset is set.
 */
package com.brinotor.smlibrary.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinotor.smlibrary.utils.DisplayUtil;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of columns in the grid. The column index is the adapter position modulo this value.
     */
    private int spanCount;

    public GridSpaceItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * Example: a measured width of 1000 px, spanCount 3 and 60dp at 150 px give a step of (1000 -
     * 450) / 6 ≈ 91.7, so columns 0, 1 and 2 get left offsets 0, 91 and 183.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //当前子view的位置，因为这里是网格布局所以要根据列数来计算
        int position = parent.getChildAdapterPosition(view) % spanCount;
        //每个item的自定义宽度，这里是按照列数进行总数平分+去掉空白空间，可以根据项目改进
        double itemWidth = ((double) parent.getMeasuredWidth() - DisplayUtil.dp2px(60.0F) * spanCount) / (spanCount * (spanCount - 1));
        // 根据item的位置去设置左偏移量是第几个就是第几个自定义宽度，这样就会有空间被挤出来
        outRect.left = (int) (itemWidth * position);
    }
}
