/*
 * Lays out the visible children in rows of two equal-width cells, with set gaps between columns
 * and between rows. onMeasure forces each child's width, computes its bounds and stores them as
 * FlowChild records, and onLayout only applies those records, so it depends on onMeasure having
 * run first. The height wraps the rows when the height spec is AT_MOST or UNSPECIFIED.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * 流式布局，可实现每行2个子view的布局
 * */
public class CustomFlowLayout extends ViewGroup {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * layout包裹的FlowChild list
     */
    private List<FlowChild> children = new ArrayList<FlowChild>();

    public CustomFlowLayout(Context context) {
        this(context, null);
    }

    public CustomFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        Context context = getContext();
        // Without attrs, both spacings stay 0.
        if (null == attrs) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFlowLayout);
        horizontalSpacing = ta.getDimensionPixelSize(
                R.styleable.CustomFlowLayout_horizontal_spacing,0);
        verticalSpacing = ta.getDimensionPixelSize(
                R.styleable.CustomFlowLayout_vertical_spacing,0);
        ta.recycle();
    }

    /**
     * Uses the positions stored by the last onMeasure. Gone children were not recorded there, so
     * they are not laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FlowChild fc : children) {
            View child = fc.getView();
            child.layout(fc.getLeft(), fc.getTop(), fc.getRight(), fc.getBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int selfWidth = 0;
        FlowChild fc = null;
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int paddingRight = this.getPaddingRight();
        int paddingBottom = this.getPaddingBottom();

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int l = paddingLeft;
        int linemax_height = 0;
        int t = paddingTop;

        // Every child gets the same width: half of the space inside the padding after one
        // horizontal gap. With width 1000, padding 20 on each side and a 20px gap, each child is
        // (1000 - 40 - 20) / 2 = 470px.
        int childWidth = (maxWidth - paddingLeft - paddingRight - horizontalSpacing) / 2;

        final int count = getChildCount();
        children.clear();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Gone children take no space and are left out of the layout.
            if (child.getVisibility() != View.GONE) {
                LayoutParams lp = child.getLayoutParams();
                // Overwrites the child's own layout width, so any width set in XML is replaced; a
                // fixed size also makes getChildMeasureSpec return an exact spec of childWidth.
                lp.width = childWidth;
                child.measure(
                        getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, childWidth),
                        getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height));
                int mHeight = child.getMeasuredHeight();

                // Wraps when the next cell plus a gap would pass the right padding. In the example
                // the first child leaves l at 490, and the second checks 490 + 470 + 20 + 20 =
                // 1000, which is not over 1000, so it stays at left 510. The third checks 980 +
                // 510 and starts a new row.
                if (l + childWidth + horizontalSpacing + paddingRight > maxWidth) {
                    l = paddingLeft;
                    t += linemax_height + verticalSpacing;
                    linemax_height = 0;
                }

                FlowChild flowChild = new FlowChild();
                fc = flowChild;
                flowChild.setView(child);
                // The first cell in a row starts at the left padding; the next one starts one gap
                // after the previous right edge.
                flowChild.setLeft(l==paddingLeft?paddingLeft:horizontalSpacing+l);
                l += l==paddingLeft?childWidth:horizontalSpacing+childWidth;
                flowChild.setTop(t);
                flowChild.setRight(flowChild.getLeft() + childWidth);
                flowChild.setBottom(flowChild.getTop() + mHeight);

                // Tracks the largest child bottom seen, which becomes the wrapped content height.
                selfWidth = Math.max(selfWidth, flowChild.getBottom());
                linemax_height = Math.max(linemax_height, mHeight);
                children.add(flowChild);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With AT_MOST or UNSPECIFIED and at least one child placed (fc non-null), the height
        // wraps the rows plus the bottom padding; otherwise it takes the spec's size.
        setMeasuredDimension(maxWidth,
                (MeasureSpec.AT_MOST == heightMode || MeasureSpec.UNSPECIFIED == heightMode) && null != fc
                        ? selfWidth + paddingBottom
                        : maxHeight);
    }

    /**
     * Bounds are in the parent's coordinates, ready to pass to View.layout.
     */
    private static class FlowChild {
        /** 子view */
        private View view;
        /** 子view上下左右边界到父layout四条边界的距离 */
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public View getView() {
            return view;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

}
