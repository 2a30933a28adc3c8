package com.fenrozo.myapp.mvp.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.resources.DrawableIds;
import res.ColorRes;

import res.StringRes;

/**
 * Overrides the library health page with this app's empty-card backgrounds and its sleep
 * breakdown.
 */
public class HealthFragment extends com.cylalia.lib_core.mvp.view.fragment.HealthFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set before super.initViews so the base setup already sees it off.
        super.needsRefresh = false;
        super.initViews(savedInstanceState);
    }

    @Override
    protected void showEmptySteps() {
        // Steps, calories and respiration have no null guard, so calling these always switches to
        // the empty layout.
        stepsEmptyLayout.setVisibility(View.VISIBLE);
        stepsDataLayout.setVisibility(View.GONE);
        stepsCard.setImageResource(DrawableIds.healthy_card_bg_empty1);
    }

    @Override
    public void showEmptyHeartRate() {
        // The empty state applies only when both the data and the extra are null. Either one
        // present keeps the data layout.
        if (heartRateData == null && heartRateExtra == null) {
            heartRateEmptyLayout.setVisibility(View.VISIBLE);
            heartRateDataLayout.setVisibility(View.GONE);
            heartRateCard.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    public void showEmptySleep() {
        if (sleepData == null) {
            // INVISIBLE rather than GONE, so the chart keeps its layout space while empty.
            sleepChart.setVisibility(View.INVISIBLE);
            sleepEmptyLayout.setVisibility(View.VISIBLE);
            sleepDataLayout.setVisibility(View.GONE);
            sleepCard.setImageResource(DrawableIds.healthy_card_bg_empty2);
        }
    }

    @Override
    public void showEmptyOxygen() {
        if (oxygenData == null) {
            oxygenEmptyLayout.setVisibility(View.VISIBLE);
            oxygenDataLayout.setVisibility(View.GONE);
            oxygenCard.setImageResource(DrawableIds.healthy_card_bg_empty1);
        }
    }

    @Override
    public void showEmptyCalories() {
        caloriesEmptyLayout.setVisibility(View.VISIBLE);
        caloriesDataLayout.setVisibility(View.GONE);
        caloriesCard.setImageResource(DrawableIds.healthy_card_bg_empty4);
    }

    @Override
    public void showEmptyRespiration() {
        respirationEmptyLayout.setVisibility(View.VISIBLE);
        respirationDataLayout.setVisibility(View.GONE);
        respirationCard.setImageResource(DrawableIds.healthy_card_bg_empty5);
    }

    @Override
    public void showEmptyBloodPressure() {
        if (bloodPressureData == null) {
            bloodPressureEmptyLayout.setVisibility(View.VISIBLE);
            bloodPressureDataLayout.setVisibility(View.GONE);
            bloodPressureCard.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    public void showEmptyTemperature() {
        if (temperatureData == null && temperatureExtra == null) {
            temperatureEmptyLayout.setVisibility(View.VISIBLE);
            temperatureDataLayout.setVisibility(View.GONE);
            temperatureCard.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    public void showEmptyWeight() {
        if (weightData == null) {
            weightEmptyLayout.setVisibility(View.VISIBLE);
            weightDataLayout.setVisibility(View.GONE);
            weightCard.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    protected void setCardBackground(ImageView view) {
        view.setImageResource(DrawableIds.healthy_card_bg2);
    }

    @Override
    public void showSleepData(SleepData data) {
        // data must not be null; it is dereferenced straight away.
        LogUtils.d(TAG, "sleepData = " + data.toString());
        setCardBackground(sleepCard);
        // The empty layout stays visible and the data layout stays INVISIBLE. Only the chart is
        // revealed at the end.
        sleepEmptyLayout.setVisibility(View.VISIBLE);
        sleepDataLayout.setVisibility(View.INVISIBLE);
        sleepData = data;
        int deep = data.getDeepSleepDuration();
        int light = data.getLightSleepDuration();
        int sober = data.getAwakeDuration();
        // Awake time is left out of the total. The total is split as seconds: 27000 gives 7 h 30
        // min.
        int total = deep + light;
        // a quarter of the light sleep is shown as eye movement sleep
        int shallowSleep = light / 4;

        int hour = (total / 60) / 60;
        int minute = (total / 60) % 60;
        String value = String.valueOf(data.getTimestamp());
        dateText.setText(DateUtils.formatTimestamp(value, getString(StringRes.app_date_format3)));
        hourText.setText(hour + "");
        minuteText.setText(minute + "");
        // Integer split, e.g. light 8001 gives eye movement 2000 and light 6001. The values must
        // stay in the same order as the colors below.
        float[] values = new float[]{deep, light - shallowSleep, shallowSleep, sober};
        int[] colors = new int[]{ContextCompat.getColor(context, ColorRes.color_deep_sleep),
                ContextCompat.getColor(context, ColorRes.color_light_sleep),
                ContextCompat.getColor(context, ColorRes.color_eye_movement),
                ContextCompat.getColor(context, ColorRes.color_sober)};
        sleepChart.setData(colors, values,12);
        sleepChart.setVisibility(View.VISIBLE);

    }
}
