package com.cylalia.lib_core.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The glucose and heart history pages switch to the day (or month) the user taps on a chart.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthChartTapTest {

    @Before
    public void setUp() {
        if (AppUtils.app == null) {
            AppUtils.app = RuntimeEnvironment.getApplication();
        }
    }

    /** Puts the chart on a page, lays it out at width x 300 px and taps it at x. */
    private static void tap(View chart, int width, float x) {
        new FrameLayout(chart.getContext()).addView(chart);
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, 300);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 150, 0));
    }

    /**
     * Lays the chart out at 700 x 300 px, as its page's layout pass does, draws it and gives the
     * centre x of text, or -1 when text is not drawn.
     */
    private static float centreOfText(View chart, String text) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 300);
        float[] centre = {-1};
        chart.draw(new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String shown, float x, float y, Paint paint) {
                if (shown.equals(text)) {
                    centre[0] = x + paint.measureText(shown) / 2;
                }
            }
        });
        return centre[0];
    }

    @Test
    public void tappingAWeekColumnReportsItsDayAndAYearColumnItsMonth() {
        Application app = RuntimeEnvironment.getApplication();
        List<ColumnChartView.ColumnEntry> data = new ArrayList<>();
        data.add(new ColumnChartView.ColumnEntry(2, 110, 90, 130));
        String[] picked = new String[1];

        GlucoseWeekView week = new GlucoseWeekView(app);
        week.setData(data, 200, 30, "2024-02-26", 7);
        week.setListener(date -> picked[0] = date);
        // The columns share the width left of the 28dp axis: the third column holds x = 2.5 columns.
        float weekColumn = (700 - AppUtils.dipToPx(28)) / 7f;
        tap(week, 700, weekColumn * 4.5f);
        assertEquals("2024-03-01", picked[0]);

        HeartYearView year = new HeartYearView(app);
        year.setData(data, 180, 40, "2023-11-01");
        year.setListener(date -> picked[0] = date);
        float monthColumn = (700 - AppUtils.dipToPx(28)) / 12f;
        tap(year, 700, monthColumn * 2.5f);
        assertEquals("2024-01", picked[0]);
    }

    @Test
    public void theYearDistanceChartLabelsItsAxisInHalfKilometres() {
        List<ColumnChartView.ColumnEntry> data = new ArrayList<>();
        data.add(new ColumnChartView.ColumnEntry(2, 1800));
        // 2000 m shown in km: the axis reads 2, 1.5, 1, 0.5 and 0.
        StepYearView year = new StepYearView(RuntimeEnvironment.getApplication());
        year.setDataWithUnit(data, 2000, "2024-01-01", 1000, "km");
        year.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        year.layout(0, 0, 700, 300);
        List<String> shown = new ArrayList<>();
        year.draw(new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }
        });
        assertTrue(shown.toString(), shown.contains("1.5") && shown.contains("0.5"));
    }

    @Test
    public void theCalorieChartRescalesToDataThatComesAfterLayout() {
        SportChartView2 chart = new SportChartView2(RuntimeEnvironment.getApplication());
        new FrameLayout(chart.getContext()).addView(chart);
        String end = DateUtils.formatLabel(180);
        centreOfText(chart, end);
        chart.setData(new float[]{0, 10, 20, 30}, 32, 0, 180);
        // The end label is centred on the last minute, 20dp in from the right edge.
        assertEquals(700 - AppUtils.dipToPx(20), centreOfText(chart, end), 1f);
    }

    @Test
    public void aOneValueCalorieChartCentresItsEndLabelOnThatValue() {
        SportChartView2 chart = new SportChartView2(RuntimeEnvironment.getApplication());
        new FrameLayout(chart.getContext()).addView(chart);
        chart.setData(new float[]{5}, 7, 0, 60);
        assertEquals(0f, centreOfText(chart, DateUtils.formatLabel(60)), 1f);
    }

    @Test
    public void aCalorieChartFromAMinimumLabelsItsGridFromThatMinimum() {
        SportChartView2 chart = new SportChartView2(RuntimeEnvironment.getApplication());
        new FrameLayout(chart.getContext()).addView(chart);
        chart.setData(new float[]{50, 70, 90}, 100, 40, 60);
        // The baseline is the minimum, 40, and the grid above it goes up in quarters of 40 to 100.
        assertTrue(centreOfText(chart, "40.0") > 0 && centreOfText(chart, "55.0") > 0);
    }

    @Test
    public void theDayStepChartAsksForARedrawWhenItsDataChanges() {
        StepTouchView chart = new StepTouchView(RuntimeEnvironment.getApplication());
        centreOfText(chart, "00:00");
        List<ColumnChartView.ColumnEntry> data = new ArrayList<>();
        data.add(new ColumnChartView.ColumnEntry(540, 1200));
        chart.setData(data, 2000);
        assertTrue(chart.isDirty());
    }

    @Test
    public void aQuickDragOnTheDayStepChartGoesBackToThePage() {
        List<Boolean> held = new ArrayList<>();
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                held.add(disallow);
            }
        };
        StepTouchView chart = new StepTouchView(page.getContext());
        page.addView(chart);
        centreOfText(chart, "00:00");
        // Down on the first hour and straight away across to the middle: no long press yet.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 350, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 350, 150, 0));
        assertFalse(held.get(held.size() - 1));
    }
}
