package com.cylalia.lib_core.widgets.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating button that can be dragged around its parent and snaps to the nearer side edge when
 * released. A touch that does not move counts as a click.
 */
public class FloatingMagnetView extends FrameLayout {

    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setX(downX + dx);
                    setY(downY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Slides to the left or right edge of the parent, whichever the centre is nearer to.
     */
    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        boolean left = getX() + getWidth() / 2f < parent.getWidth() / 2f;
        float targetX = left ? 0 : parent.getWidth() - getWidth();
        float targetY = Math.max(0, Math.min(getY(), parent.getHeight() - getHeight()));
        animate().x(targetX).y(targetY).setDuration(200).start();
    }
}
