package com.cylalia.lib_core.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cylalia.lib_core.tool.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The weight screen's BMI scale: the marker sits at weight / height² on the 13..32 track
 * and takes the colour of its band, a value on a limit counting to the higher band.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WeightStatusViewTest {

    private static final int THIN = 0xFF52A2F4;
    private static final int NORMAL = 0xFF3FE5A0;
    private static final int OVERWEIGHT = 0xFFF19F1A;
    private static final int HEAVY = 0xFFEA4B32;

    private WeightStatusView view;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        view = new WeightStatusView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 120);
    }

    @Test
    public void markerTakesTheColourOfItsBmiBand() {
        // Height 2 m, so the BMI is a quarter of the weight.
        assertEquals(THIN, markerColour(2f, 73.9f));
        assertEquals(NORMAL, markerColour(2f, 74f));
        assertEquals(NORMAL, markerColour(2f, 95.9f));
        assertEquals(OVERWEIGHT, markerColour(2f, 96f));
        assertEquals(OVERWEIGHT, markerColour(2f, 111.9f));
        assertEquals(HEAVY, markerColour(2f, 112f));
        // 70 kg at 1.7 m is BMI 24.2.
        assertEquals(OVERWEIGHT, markerColour(1.7f, 70f));
    }

    @Test
    public void markerStaysOnTheTrackOutsideTheScale() {
        float start = markerX(2f, 52f);
        float end = markerX(2f, 128f);
        // BMI 13 and below sit at the left end, 32 and above at the right end.
        assertEquals(start, markerX(2f, 20f), 0.01f);
        assertEquals(end, markerX(2f, 200f), 0.01f);
        assertEquals(HEAVY, markerColour(2f, 200f));
        // BMI 22.5 is half way along the 19 points of the track.
        assertEquals((start + end) / 2, markerX(2f, 90f), 0.01f);
    }

    private ShadowCanvas.CirclePaintHistoryEvent marker(float heightM, float weightKg) {
        view.setData(heightM, weightKg, true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // The coloured dot of the marker is the last circle drawn.
        return shadow.getDrawnCircle(shadow.getCirclePaintHistoryCount() - 1);
    }

    private int markerColour(float heightM, float weightKg) {
        return marker(heightM, weightKg).paint.getColor();
    }

    private float markerX(float heightM, float weightKg) {
        return marker(heightM, weightKg).centerX;
    }
}
