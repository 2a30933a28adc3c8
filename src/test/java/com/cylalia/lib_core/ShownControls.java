package com.cylalia.lib_core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A control a user taps is drawn where it is tapped: it shows its word or image and has a size. */
public final class ShownControls {

    private ShownControls() {
    }

    public static <T extends View> T shown(T control) {
        if (control instanceof TextView) {
            assertFalse("no word on " + control, ((TextView) control).getText().toString().trim().isEmpty());
        }
        if (control instanceof ImageView) {
            assertTrue("no image on " + control,
                    ((ImageView) control).getDrawable() != null || control.getBackground() != null);
        }
        assertTrue("no size: " + control, control.getWidth() > 0 && control.getHeight() > 0);
        return control;
    }

    /**
     * Touches a shown control as a user does: a finger down and up at its centre, handed to its window,
     * which gives them to whatever is drawn there; then runs what the touch posted. A control below the
     * fold is first scrolled into view, as a user scrolls to it.
     */
    public static <T extends View> T tap(T control) {
        shown(control);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        View window = control.getRootView();
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        assertTrue("off the window: " + control, x < window.getWidth() && y < window.getHeight() && x >= 0 && y >= 0);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return control;
    }
}
