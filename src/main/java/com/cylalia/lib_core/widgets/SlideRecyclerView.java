/*
 * A RecyclerView in which rows with exactly two children can be dragged sideways to reveal the
 * second child, up to that child's width. onInterceptTouchEvent records the down point, finds the
 * row under it, closes a row opened earlier and takes the gesture once horizontal motion beats the
 * touch slop or a fast horizontal fling starts. onTouchEvent then scrolls the row with the finger
 * and, on release, starts a Scroller that snaps the row fully open or closed. computeScroll plays
 * that animation. Both handlers share one VelocityTracker, and the layout manager must be a
 * LinearLayoutManager because positions are read through that cast.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlideRecyclerView extends RecyclerView {

    private int touchSlop;
    private Scroller scroller;

    private float lastX;
    private float downX;
    private float downY;
    /**
     * Set when interception takes the gesture. onTouchEvent scrolls a row only while this is true,
     * and clears it on UP or CANCEL.
     */
    private boolean sliding;

    /**
     * Width of the row's second child, or -1 when the row cannot slide. The row's scrollX is kept
     * within 0 to maxScroll.
     */
    private int maxScroll;
    private VelocityTracker velocityTracker;

    private int slidePosition;
    /**
     * The row under the last down event, kept after release so the next down elsewhere can close
     * it.
     */
    private ViewGroup slidingItem;

    private Rect hitRect;

    /**
     * 跟踪触摸屏事件(flinging事件和其他gestures手势事件).
     */
    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

    /**
     * 触摸事件处理完毕后，回收内存
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            //重置一个速度追踪器
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Minimum finger travel in pixels before a move counts as a drag, taken from the platform
        // configuration.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.scroller = new Scroller(context);
    }

    /**
     * Closes the current row at once, with no animation.
     */
    public void resetSlide() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }

    /**
     * Walks children from last to first so the topmost drawn child wins when hit rects overlap.
     * Returns child index plus first visible position, which assumes child 0 is the first visible
     * item. The Rect is allocated once and reused.
     */
    public int findChildPosition(int x, int y) {
        if (getLayoutManager() == null) {
            return RecyclerView.NO_POSITION;
        }
        int firstVisible = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect rect = this.hitRect;
        if (rect == null) {
            rect = new Rect();
            this.hitRect = rect;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.VISIBLE) {
                childView.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return i + firstVisible;
                }
            }
        }
        return NO_POSITION;
    }

    @Override
    public void computeScroll() {
        // Runs the settle animation started on ACTION_UP or ACTION_CANCEL, one scroll step per frame until
        // finished. slidingItem is set on DOWN before any animation starts.
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 事件拦截处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        //封装手机速度
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断当前的item在不在做动画
                if (scroller.isFinished() == false) {
                    // A new touch stops any snap animation so the row stays where it is.
                    scroller.abortAnimation();
                }
                lastX = (int) ev.getX();
                downX = x;
                downY = y;
                // slidePosition is an adapter position and is converted back to a child index by
                // subtracting the first visible position.
                slidePosition = findChildPosition(x, y);
                if (slidePosition != RecyclerView.NO_POSITION) {
                    View oldSlidingItem = slidingItem;
                    slidingItem = (ViewGroup) getChildAt(slidePosition - ((LinearLayoutManager) (getLayoutManager())).findFirstVisibleItemPosition());

                    //立刻点另一个的时候上一个自动复位
                    if (oldSlidingItem != null && slidingItem != oldSlidingItem) {
                        // Closing the previous row here means only one row is open at a time.
                        if (oldSlidingItem.getScrollX() != 0) {
                            oldSlidingItem.scrollTo(0, 0);
                        }
                    }

                    //只有带两个子View的条目才能侧滑
                    if (slidingItem.getChildCount() == 2) {
                        maxScroll = slidingItem.getChildAt(1).getWidth();
                    } else {
                        maxScroll = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second. A horizontal speed over 600 that beats the
                // vertical speed makes this view take the gesture even before the slop is reached.
                velocityTracker.computeCurrentVelocity(1000);
                float xv = velocityTracker.getXVelocity();
                float yv = velocityTracker.getYVelocity();
                // 当处于惯性滑动时，被拦截
                if (Math.abs(xv) > 600 && Math.abs(xv) > Math.abs(yv)) {
                    sliding = true;
                    return true;
                }

                // The distance test counts from the down point, so slow horizontal drags are taken
                // once they pass the slop and move more across than down.
                if (Math.abs(x - downX) >= touchSlop && (Math.abs(x - downX) > Math.abs(y - downY))) {
                    sliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理惯性滑动
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no horizontal slide is active, any open row is closed and the event goes to normal
        // RecyclerView scrolling.
        if (!sliding || slidePosition == RecyclerView.NO_POSITION) {
            resetSlide();
            recycleVelocityTracker();
            return super.onTouchEvent(ev);
        }
        float x = ev.getX();
        //封装手势和速度
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (maxScroll != -1) {
                    // Finger moving left gives a positive delta, which opens the row. A 10 px move
                    // to the left scrolls it 10 px further.
                    float deltaX = lastX - x;
                    // Steps that would leave the (0, maxScroll] range are dropped whole rather
                    // than clamped, but lastX is still updated so the next step is measured from
                    // here.
                    if (slidingItem.getScrollX() + deltaX <= maxScroll && slidingItem.getScrollX() + deltaX > 0) {
                        slidingItem.scrollBy((int) deltaX, 0);
                    }
                    lastX = x;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (maxScroll != -1) {
                    int scrollX = slidingItem.getScrollX();

                    velocityTracker.computeCurrentVelocity(1000);
                    float xV = velocityTracker.getXVelocity();
                    // A leftward fling faster than 600 px/s opens the row and a rightward one
                    // closes it. Otherwise the half-width rule picks the end: with maxScroll 200
                    // and scrollX 120, 120 ≥ 100 so it opens, animating 80 px over 80 ms.
                    if (xV < -600) {
                        scroller.startScroll(scrollX, 0, maxScroll - scrollX, 0, Math.abs(maxScroll - scrollX));
                    } else if (xV >= 600) {
                        scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                    } else {
                        if (scrollX >= maxScroll / 2) {
                            scroller.startScroll(scrollX, 0, maxScroll - scrollX, 0, Math.abs(maxScroll - scrollX));
                        } else {
                            scroller.startScroll(scrollX, 0, -scrollX, 0, Math.abs(scrollX));
                        }
                    }
                    // Triggers computeScroll, which moves the row one scroller step per frame.
                    invalidate();
                }
                // Slide state is reset on every UP or CANCEL so the next gesture starts from
                // interception again.
                maxScroll = -1;
                sliding = false;
                slidePosition = RecyclerView.NO_POSITION;
                recycleVelocityTracker();
        }
        return true;
    }
}
