/*
 * Spaces RecyclerView items for a three-column grid, putting the spacing (10dp in pixels) above
 * each item and choosing side gaps from the adapter position modulo 3.
 */
package com.cylalia.lib_core.adapter.Decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.DensityUtils;

public class DialDecoration extends RecyclerView.ItemDecoration {

  private int spacing;

  public DialDecoration(Context c) {
    spacing = DensityUtils.dp2px(c, 10.0F);
  }

  @Override
  //获取Item的偏移量，用来设置Item的间隔（也可以说，在这里为Item预留出绘制分割线需要的空间）
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    //计算这个child 处于整个adapter中的position
    int mod = parent.getChildAdapterPosition(view) % 3;
    outRect.top = spacing;
    // With spacing 20px, column 0 gets left 20 and right 10, column 1 gets 10 and 10, and column 2
    // gets only right 20; its left is not set here.
    if (mod == 0) {
      outRect.left = spacing;
      outRect.right = spacing / 2;
    } else if (mod == 1) {
      outRect.left = spacing / 2;
      outRect.right = spacing / 2;
    } else {
      outRect.right = spacing;
    }
  }
}
