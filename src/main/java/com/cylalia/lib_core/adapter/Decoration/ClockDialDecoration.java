/*
 * Spaces RecyclerView items for a two-column grid: every item gets the spacing (10dp in pixels)
 * above it, and the side gaps are split by column.
 */
package com.cylalia.lib_core.adapter.Decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;

public class ClockDialDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public ClockDialDecoration(Context c) {
    spacing = DensityUtils.dp2px(c, 10.0F);
  }

  @Override
  //获取Item的偏移量，用来设置Item的间隔（也可以说，在这里为Item预留出绘制分割线需要的空间）
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    //       计算这个child 处于整个adapter中的position
    int position = parent.getChildAdapterPosition(view);
    outRect.top = spacing;
    // Even positions form the left column. With spacing 20px, position 4 gets left 20 and right
    // 10, and position 5 gets left 10 and right 20, so the middle gap is also 20.
    if (position % 2 == 0) {
      outRect.left = spacing;
      outRect.right = spacing / 2;
    } else {
      outRect.left = spacing / 2;
      outRect.right = spacing;
    }
  }
}
