/*
 * Turns horizontal touch drags and flings into a stream of whole-pixel deltas for a
 * ScrollCallback. Drags are reported straight from ACTION_MOVE. Flings and scrollBy() run a
 * Scroller that is stepped by Handler messages, each re-sending itself until the scroll ends. When
 * a MSG_SCROLL run ends, or a release produces no fling, onFinished fires and a MSG_FINISH pass
 * follows that ends in onStopped. The started flag makes each onStarted pair with a single
 * onStopped.
 */
package com.cylalia.lib_core.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class FlingScroller {
    private Scroller scroller;
    private final GestureDetector gestureDetector;
    private boolean started;

    /**
     * The message's what value tells the handler which run it is stepping: a finished MSG_SCROLL
     * run leads to finish(), and a finished MSG_FINISH run leads to notifyStopped().
     */
    private final int MSG_SCROLL = 0;
    private final int MSG_FINISH = 1;
    private float lastTouchX;
    /**
     * diff is lastX minus currX, so the Scroller's movement reaches the callback with its sign
     * reversed. scrollBy(100) therefore reports -100 in total, and a fling with positive velocity
     * runs the Scroller toward negative X, which gives positive deltas, the same sign as a
     * rightward drag.
     */
    private int lastX;
    private final ScrollCallback callback;
    /**
     * The Handler binds to the Looper of the constructing thread, so the scroller must be created
     * on a thread that has a Looper.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            int diff = lastX - currX;
            lastX = currX;
            if (diff != 0) {
                callback.onScrolled(diff);
            }
            // Snaps to the final position once within 1 px and forces the Scroller to finish,
            // which ends the message loop.
            if (Math.abs(currX - scroller.getFinalX()) < 1) {
                lastX = scroller.getFinalX();
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_SCROLL) {
                finish();
            } else {
                notifyStopped();
            }
            return true;
        }
    });

    private void removeMessages() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_FINISH);
    }

    private void finish() {
        callback.onFinished();
        postMessage(MSG_FINISH);
    }

    private void postMessage(int type) {
        // Clears both message kinds first, so only one stepping loop runs at a time.
        removeMessages();
        handler.sendEmptyMessage(type);
    }

    private void notifyStarted() {
        if (!started) {
            started = true;
            callback.onStarted();
        }
    }

    void notifyStopped() {
        if (started) {
            callback.onStopped();
            started = false;
        }
    }

    public interface ScrollCallback {
        void onStarted();

        void onScrolled(int dx);

        void onStopped();

        void onFinished();
    }

    public FlingScroller(Context context, ScrollCallback callback) {
        this.callback = callback;

        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1,
                                   MotionEvent e2,
                                   float velocityXP,
                                   float velocityYP) {
                lastX = 0;
                // Starts from 0 with the velocity negated and no horizontal bound, and allows no
                // vertical travel.
                scroller.fling(0, lastX, (int) -velocityXP, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
                postMessage(MSG_SCROLL);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1,
                                    MotionEvent e2,
                                    float distanceX,
                                    float distanceY) {
                // Returning true consumes the scroll, but drag deltas are produced in onTouch.
                return true;
            }
        };

        gestureDetector = new GestureDetector(context, listener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        scroller.setFriction(0.05F);

    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // A new touch stops any running fling and drops queued steps so the old motion
                // does not keep reporting.
                scroller.forceFinished(true);
                removeMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates, and lastTouchX only moves when diff is non-zero. Moves under
                // 1 px therefore add up until they reach a whole pixel.
                int diff = (int) (event.getX() - lastTouchX);
                if (diff != 0) {
                    notifyStarted();
                    callback.onScrolled(diff);
                    lastTouchX = event.getX();
                }
                break;
            default:
                break;
        }
        // When the detector does not consume the release, which happens when there is no fling,
        // finish() fires onFinished and then the MSG_FINISH pass calls onStopped.
        if (!gestureDetector.onTouchEvent(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finish();
            }
        }
        return true;
    }

    public void scrollBy(int diff, int duration) {
        scroller.forceFinished(true);
        lastX = 0;
        // A duration of 0 is replaced by 400 ms.
        scroller.startScroll(0, 0, diff, 0, duration == 0? 400 : duration);
        postMessage(MSG_SCROLL);
        notifyStarted();
    }

}
