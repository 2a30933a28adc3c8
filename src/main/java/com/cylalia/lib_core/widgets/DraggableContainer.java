/*
 * Hosts child views and lets the user drag one of them with a finger, keeping it inside either a
 * circular area or a rectangle with rounded corners, chosen by setRound. onLayout measures the
 * area from the child at index 2 and places the other children. onTouchEvent picks the topmost
 * child under the finger on down, moves it on move only while the bounds check passes, and on up
 * or cancel hands it to snapToCircle or snapToRect. Those either animate the view back inside
 * through animateTo or report onDragEnd at once. The ratio getters turn a view's centre into a 0
 * to 1 position across the area.
 */
package com.cylalia.lib_core.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 可拖拽的容器
 * 弧形或者四边形范围的拖拽 (拖拽子view)
 */
public class DraggableContainer extends ViewGroup {

    /**
     * Set on a down event that lands on a child and cleared on every up or cancel; move and snap
     * work only while it is true.
     */
    private boolean isDragging = false; //是否拖拽子view
    /**
     * Finger position minus the child's top-left at touch down, so the same spot on the child
     * stays under the finger while moving.
     */
    private float touchOffsetX, touchOffsetY; //距离视图左侧、顶部距离
    private boolean isRound = true; //弧形或者四边形范围
    private DragListener listener;
    /**
     * Taken as half the smaller side of child 2 in onLayout, so it is 0 until the first layout in
     * round mode.
     */
    private int radius; //容器半径
    private int rectWidth; //容器宽
    private int rectHeight; //容器高
    private int cornerRadius; //容器拐角弧形半径
    /**
     * Still points at the last dragged child after release; only a new hit on down replaces it.
     */
    private View draggedView;//被拖拽的view
    /**
     * Holds child indexes, not view ids, compared against the loop index in onTouchEvent.
     */
    private List excludedIds = new ArrayList<>();//不需要拖拽的view的索引
    /**
     * Used only by the circle move check, where it lets the view's corners go this many pixels
     * past radius; the rectangle mode ignores it.
     */
    private final int extraMargin = 100; //拖拽出去边缘最大距离
    public DraggableContainer(Context context) {
        super(context, null, 0);
    }

    public DraggableContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DraggableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 弧度转换成度数
     */
    public static float toDegrees(float radians) {
        // Used by topFx to fold the centre's direction into 0 to 90 degrees.
        return (float) (radians * (180.0 / Math.PI));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 获取被拖拽view的水平位置比例
     */
    public float getHorizontalRatio(View view) {
        // Ratio is 0 at the left edge of the area and 1 at the right. Example: width 1000 and
        // radius 300 give viewLeft 200; a view centred at x 500 gives 300 / 600 = 0.5.
        AtomicReference<Float> ratio = new AtomicReference<>(0F);
        float r = getWidth() / 2F;
        float viewLeft = 0, viewCenter = 0;
        if (isRound) {
            viewLeft = r - radius;
            viewCenter = view.getX() + view.getWidth() / 2F - viewLeft;
            ratio.set(viewCenter / (radius * 2F));
        } else {
            viewLeft = r - rectWidth / 2F;
            viewCenter = view.getX() + view.getWidth() / 2F - viewLeft;//中心点位置
            ratio.set(viewCenter / rectWidth);
        }
        return ratio.get();
    }

    /**
     * Like getHorizontalRatio but measures a child of the given view, adding the child's x to the
     * view's x. Returns 0 when the view is not a ViewGroup or has no child at that index, the same
     * value as a child at the left edge.
     */
    public float getChildHorizontalRatio(View view, int index) {
        float viewCenter;
        float viewLeft;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > index) {
                View childView = viewGroup.getChildAt(index);
                AtomicReference<Float> ratio = new AtomicReference<>(0F);
                float r = getWidth() / 2F;
                if (isRound) {
                    viewLeft = r - radius;
                    viewCenter = view.getX() + childView.getX() + childView.getWidth() / 2F - viewLeft;
                    ratio.set(viewCenter / (radius * 2F));
                } else {
                    viewLeft = r - rectWidth / 2F;
                    viewCenter = view.getX() + childView.getX() + childView.getWidth() / 2F - viewLeft;
                    ratio.set(viewCenter / rectWidth);
                }
                return ratio.get();
            }
        }
        return 0;
    }

    /**
     * Ratio is 0 at the top edge of the area and 1 at the bottom, measured from the container's
     * vertical centre.
     */
    public float getVerticalRatio(View view) {
        float r = getHeight() / 2F;
        float viewTop = 0, viewCenter = 0, ratio = 0;//view所在最上层位置,view中间位置，比例
        if (isRound) {
            viewTop = r - radius;
            viewCenter = view.getY() + view.getHeight() / 2F - viewTop;
            ratio = viewCenter / (radius * 2F);
        } else {
            viewTop = r - rectHeight / 2F;
            float viewY = view.getY();
            viewCenter = viewY + view.getHeight() / 2F - viewTop;
            ratio = viewCenter / rectHeight;
            new StringBuilder().append("rectHeight:").append(rectHeight).append(",r:").append(r).append(",y:").append(viewY);
        }
        return ratio;
    }

    /**
     * Child 2 sets the drag area size; children 4 and 5 sit off centre and all others are centred.
     * Only the size field for the current mode is updated, so after setRound the other mode's size
     * stays at its value from the last layout in that mode until the next layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            //拖拽容器
            if (i == 2) {
                if (isRound) {
                    radius = Math.min(childW / 2, childH / 2);
                } else {
                    rectWidth = childW;
                    rectHeight = childH;
                }
            }
            int left;
            int top;
            if (i == 4) {
                //重点跟随图位置
                left = (getWidth() - childW) / 2;
                // The division happens before the multiply: free space 300 gives 100 * 2 = 200,
                // two thirds of the way down.
                top = (getHeight() - childH) / 3 * 2;
            } else if (i == 5) {
                //重点大图位置
                left = (getWidth() - childW) / 3 * 2;
                top = (getHeight() - childH) / 2;
            } else {
                left = (getWidth() - childW) / 2;
                top = (getHeight() - childH) / 2;
            }
            child.layout(left, top, left + childW, top + childH);
        }
    }

    /**
     * Takes the spec sizes whatever their mode, so the container fills what its parent offers;
     * each child is measured against the same specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns true for down, move, up and cancel, so the container keeps getting the rest of the
     * gesture even when no child was hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Walks from the highest index down so the child drawn last, on top, wins; the
                // first indices have no child and the null check skips them.
                for (int i = getChildCount() + 1; i >= 0; i--) {
                    if (excludedIds.contains(i)) continue;
                    View child = getChildAt(i);
                    if (child != null && containsPoint(x, y, child)) {
                        //选中子视图并计算偏移量
                        touchOffsetX = x - child.getX();
                        touchOffsetY = y - child.getY();
                        isDragging = true;
                        draggedView = child;
                        break;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    //更新子视图的位置
                    float newX = x - touchOffsetX;
                    float newY = y - touchOffsetY;
                    //判断点是否在容器内
                    if (isRound) {
                        // Only the centre is tested, using integer halves of the size. A rejected
                        // move leaves the view at its last accepted spot instead of clamping it to
                        // the edge.
                        if (canMoveInCircle(newX + draggedView.getWidth() / 2, newY + draggedView.getHeight() / 2, draggedView)) {
                            draggedView.setX(newX);
                            draggedView.setY(newY);
                        }
                    } else {
                        if (canMoveInRect(newX + draggedView.getWidth() / 2, newY + draggedView.getHeight() / 2, draggedView)) {
                            draggedView.setX(newX);
                            draggedView.setY(newY);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    if (isRound) {
                        // Snapping picks the shape from the current isRound value, not from the
                        // one in use when the drag began.
                        snapToCircle(draggedView);
                    } else {
                        snapToRect(draggedView);
                    }
                }
                isDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * 检查点是否在圆形范围内
     */
    private boolean canMoveInCircle(float x, float y, View view) {
        // Accepts only when all four corners of the view, placed with its centre at x and y, lie
        // within radius plus extraMargin of the container centre.
        boolean canMove = false;
        // getWidth() / 2 is integer division, so an odd width loses its half pixel. Example:
        // radius 300 lets each corner of the view reach 400 pixels from this centre.
        float center = getWidth() / 2;
        float r = getHeight() / 2;
        float viewX = x - view.getWidth() / 2;
        float viewY = y - view.getHeight() / 2;
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        double lefTopDis = Math.sqrt(Math.pow(viewX - center, 2) + Math.pow(viewY - r, 2));
        double alefTopDis = Math.sqrt(Math.pow(viewX + viewWidth - center, 2) + Math.pow(viewY - r, 2));
        double leftBottomDis = Math.sqrt(Math.pow(viewX - center, 2) + Math.pow(viewY + viewHeight - r, 2));
        double rightBottomDis = Math.sqrt(Math.pow(viewX + viewWidth - center, 2) + Math.pow(viewY + viewHeight - r, 2));
        if (lefTopDis <= (radius + extraMargin) && alefTopDis <= radius + extraMargin && leftBottomDis <= radius + extraMargin && rightBottomDis <= (radius + extraMargin)) {
            canMove = true;
        }
        return canMove;
    }


    /**
     * 检查某个点是否在某个视图范围内
     */
    private boolean containsPoint(float x, float y, View view) {
        // Edges are inclusive, so a touch exactly on the right or bottom border still hits.
        float left = view.getX();
        float top = view.getY();
        int width = view.getWidth();
        int height = view.getHeight();
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    /**
     * 检查点是否在四边形范围内
     */
    private boolean canMoveInRect(float x, float y, View view) {
        // Bounds are child 2's size centred in the container; cornerRadius is 0 until
        // setCornerRadius is called, which makes the check a plain rectangle.
        float left = getWidth() / 2F - rectWidth / 2F;
        float right = getWidth() / 2F + rectWidth / 2F;
        float top = getHeight() / 2F - rectHeight / 2F;
        float bottom = getHeight() / 2F + rectHeight / 2F;
        // 检查点是否在四边形的直线部分
        boolean inHorizontalStraightPart = x >= left + cornerRadius && x <= right - cornerRadius;
        boolean inVerticalStraightPart = y >= top + cornerRadius && y <= bottom - cornerRadius;

        // 检查点是否在各个角的弧形区域
        boolean inTopLeftArc = Math.pow(x - (left + cornerRadius), 2) + Math.pow(y - (top + cornerRadius), 2) <= Math.pow(cornerRadius, 2);
        boolean inTopRightArc = Math.pow(x - (right - cornerRadius), 2) + Math.pow(y - (top + cornerRadius), 2) <= Math.pow(cornerRadius, 2);
        boolean inBottomLeftArc = Math.pow(x - (left + cornerRadius), 2) + Math.pow(y - (bottom - cornerRadius), 2) <= Math.pow(cornerRadius, 2);
        boolean inBottomRightArc = Math.pow(x - (right - cornerRadius), 2) + Math.pow(y - (bottom - cornerRadius), 2) <= Math.pow(cornerRadius, 2);

        // Passes when x lies between the corner centres and y within the area, or y lies between
        // them and x within the area, or the point is inside any corner circle. With cornerRadius
        // 0 the strips span the full width or height.
        return (inHorizontalStraightPart && y >= top && y <= bottom)
                || (inVerticalStraightPart && x >= left && x <= right) ||
                inTopLeftArc || inTopRightArc || inBottomLeftArc || inBottomRightArc;
    }

    /**
     * Pulls the view's centre back along its own direction from the container centre so it sits
     * radius minus the topFx value away; a view already within that distance stays put and
     * onDragEnd fires at once.
     */
    private void snapToCircle(View view) {
        float viewCenterX = view.getX() + view.getWidth() / 2;
        float viewCenterY = view.getY() + view.getHeight() / 2;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        //计算view中心位置到容器中心位置斜边长度
        double distanceFromCenter = Math.sqrt(Math.pow(viewCenterX - centerX, 2) + Math.pow(viewCenterY - centerY, 2));
        // 根据容器半径和最大拖拽距离，计算view最远距离每个座位上的范围值
        float dwn = topFx(view, Math.atan2(viewCenterY - centerY, viewCenterX - centerX));
        //视图中心到向心位置边长不能超过最大距离（如果拖到外部，则缩回)
        if (distanceFromCenter > (radius - dwn)) {
            // 计算view中心和向心中心方向的单位向量
            double directionX = (viewCenterX - centerX) / distanceFromCenter;
            double directionY = (viewCenterY - centerY) / distanceFromCenter;
            float targetX = (float) (centerX + directionX * ((radius - dwn))) - view.getWidth() / 2;
            float targetY = (float) (centerY + directionY * ((radius - dwn))) - view.getHeight() / 2;
            animateTo(view, targetX, targetY); // 动画返回
        } else {
            if (listener != null) {
                listener.onDragEnd();
            }
        }
    }

    /**
     * 计算view对角线(每个方向的最长距离)
     */
    private float topFx(View view, double angle) {
        // Folds the angle into 0 to 90 degrees, then blends two diagonals with a cosine and sine
        // term. Example: a 100 by 100 view gives r1 = r2 = 70.71; at angle 0 the result is 70.71 +
        // 70.71 = 141.42, and straight down, at 90 degrees, it is 70.71 - 70.71 = 0.
        float halfWidth = view.getWidth() / 2F;
        float halfHeight = view.getHeight() / 2F;
        float degrees = toDegrees((float) angle);
        // Degrees arrive in -180 to 180; each branch maps them into 0 to 90, so -120 becomes 60
        // and 150 becomes 30.
        if (degrees >= 90) {
            degrees = 180 - degrees;
        } else if (degrees < 0 && degrees >= -90) {
            degrees = Math.abs(degrees);
        } else if (degrees < -90) {
            degrees = 180 + degrees;
        }
        double r1 = Math.sqrt(Math.pow(halfHeight, 2) + Math.pow(halfHeight, 2));
        double r2 = Math.sqrt(Math.pow(halfWidth, 2) + Math.pow(halfWidth, 2));
        return (float) (r1 + (degrees / 90) * (r2 - r1) + Math.abs(Math.cos(angle) * r1) - Math.abs(Math.sin(angle) * r1));
    }

    /**
     * Computes a target top-left for the view, first clamped to the straight edges and then moved
     * onto a corner arc if needed; the view animates there, or onDragEnd fires at once when
     * nothing changes.
     */
    private void snapToRect(View view) {
        float left = view.getX();
        float right = view.getX() + view.getWidth();
        float top = view.getY();
        float bottom = view.getY() + view.getHeight();
        float minX = getWidth() / 2F - rectWidth / 2F;
        float maxX = getWidth() / 2F + rectWidth / 2F;
        float minY = getHeight() / 2F - rectHeight / 2F;
        float maxY = getHeight() / 2F + rectHeight / 2F;

        float targetX = left;
        float targetY = top;

        // 检查并吸附到直线边缘
        if (left < minX) {
            targetX = minX; // 吸附到左边
        } else if (right > maxX) {
            targetX = maxX - view.getWidth(); // 吸附到右边
        }

        if (top < minY) {
            targetY = minY; // 吸附到上边
        } else if (bottom > maxY) {
            targetY = maxY - view.getHeight(); // 吸附到下边
        }
        // 检查并吸附到各个角
        if (left < minX + cornerRadius && top < minY + cornerRadius) {
            float dx = minX + cornerRadius - left;
            float dy = minY + cornerRadius - top;
            if (Math.sqrt(dx * dx + dy * dy) > cornerRadius) {
                float angle = (float) Math.atan2(dy, dx);
                targetX = minX + cornerRadius - (float) (cornerRadius * Math.cos(angle));
                targetY = minY + cornerRadius - (float) (cornerRadius * Math.sin(angle));
            }
        } else if (right > maxX - cornerRadius && top < minY + cornerRadius) {
            float dx = right - (maxX - cornerRadius);
            float dy = minY + cornerRadius - top;
            if (Math.sqrt(dx * dx + dy * dy) > cornerRadius) {
                float angle = (float) Math.atan2(dy, dx);
                targetX = maxX - cornerRadius + (float) (cornerRadius * Math.cos(angle)) - view.getWidth();
                targetY = minY + cornerRadius - (float) (cornerRadius * Math.sin(angle));
            }
        } else if (left < minX + cornerRadius && bottom > maxY - cornerRadius) {
            float dx = minX + cornerRadius - left;
            float dy = bottom - (maxY - cornerRadius);
            if (Math.sqrt(dx * dx + dy * dy) > cornerRadius) {
                float angle = (float) Math.atan2(dy, dx);
                targetX = minX + cornerRadius - (float) (cornerRadius * Math.cos(angle));
                targetY = maxY - cornerRadius + (float) (cornerRadius * Math.sin(angle)) - view.getHeight();
            }
        } else if (right > maxX - cornerRadius && bottom > maxY - cornerRadius) {
            float dx = right - (maxX - cornerRadius);
            float dy = bottom - (maxY - cornerRadius);
            if (Math.sqrt(dx * dx + dy * dy) > cornerRadius) {
                float angle = (float) Math.atan2(dy, dx);
                targetX = maxX - cornerRadius + (float) (cornerRadius * Math.cos(angle)) - view.getWidth();
                targetY = maxY - cornerRadius + (float) (cornerRadius * Math.sin(angle)) - view.getHeight();
            }
        }
        // Exact float comparison holds because the targets start as copies of left and top and
        // change only when a correction applies.
        if (targetX == left && targetY == top) {
            if (listener != null) {
                listener.onDragEnd();
            }
        } else {
            animateTo(view, targetX, targetY);
        }
    }


    /**
     * Called once per release: straight away when no snap is needed, otherwise when the snap
     * animation ends.
     */
    public interface DragListener {
        void onDragEnd();
    }

    /**
     * Moves the view from its current position to the target over 500 ms, slowing toward the end,
     * then calls onDragEnd.
     */
    private void animateTo(View view, float targetX, float targetY) {
        float startX = view.getX();
        float startY = view.getY();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500); // Animation duration in ms
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation ->
                applyAnimationFrame(startX, targetX, startY, targetY, view, animation));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onDragEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Interpolates both axes with the same animated fraction. Example: start 0, target 200,
     * fraction 0.5 gives 100.
     */
    private static void applyAnimationFrame(float startX, float targetX, float startY, float targetY, View view, ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float currentX = startX + (targetX - startX) * fraction;
        float currentY = startY + (targetY - startY) * fraction;
        view.setX(currentX);
        view.setY(currentY);
        new StringBuilder().append("child:").append(view.getX()).append(",").append(view.getY());
    }

    /**
     * 设置容器拐角弧形半径
     */
    public void setCornerRadius(int cornerRadius) {
        // Read by canMoveInRect and snapToRect on the next touch; nothing is redrawn or laid out
        // here.
        this.cornerRadius = cornerRadius;
    }

    /**
     * 拖拽之后回调
     */
    public void setListener(DragListener listener) {
        // Replaces any earlier listener; null turns the callback off.
        this.listener = listener;
    }

    /**
     * 设置不可以被拖拽的view
     */
    public void setNotTouch(int id) {
        // The argument is a child index as used by the touch loop; an index already in the list is
        // not added again.
        if (!excludedIds.contains(id)) {
            excludedIds.add(id);
        }
    }

    /**
     * Nothing is laid out again here; the area size for the new mode comes from child 2 on the
     * next onLayout.
     */
    public void setRound(boolean round) {
        isRound = round;
    }
}
