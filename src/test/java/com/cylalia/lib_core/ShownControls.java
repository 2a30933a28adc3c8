package com.cylalia.lib_core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
}
