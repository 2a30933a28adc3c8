/*
 * Customises the library health page: the report is switched off, and this app's empty and
 * background drawables replace the library's. Each empty callback changes its card to the empty
 * layout only while that card's loaded field is still null. An empty answer after real data
 * therefore leaves the card showing that data. onSleepData stores the record, writes the date and
 * the hours and minutes of sleep, and draws four weighted colour segments in the sleep progress
 * view.
 */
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

public class HealthFragment extends com.cylalia.lib_core.mvp.view.fragment.HealthFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Assigned before super.initViews runs, so any read of showReport during the base setup
        // already sees false.
        super.showReport = false;
        super.initViews(savedInstanceState);
    }

    @Override
    public void onHeartDataEmpty() {
        // The empty state applies only when no heart details were loaded; loaded ones keep the
        // data layout.
        if (heartDetails == null) {
            heartEmptyView.setVisibility(View.VISIBLE);
            heartDataView.setVisibility(View.GONE);
            heartBgImage.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    public void onSleepDataEmpty() {
        if (sleepData == null) {
            // The progress view is made INVISIBLE rather than GONE, so it keeps its layout space.
            // onSleepData turns it VISIBLE again.
            sleepProgress.setVisibility(View.INVISIBLE);
            sleepEmptyView.setVisibility(View.VISIBLE);
            sleepDataView.setVisibility(View.GONE);
            sleepBgImage.setImageResource(DrawableIds.healthy_card_bg_empty2);
        }
    }

    @Override
    public void onOxygenDataEmpty() {
        if (oxygenDetails == null) {
            oxygenEmptyView.setVisibility(View.VISIBLE);
            oxygenDataView.setVisibility(View.GONE);
            oxygenBgImage.setImageResource(DrawableIds.healthy_card_bg_empty1);
        }
    }

    @Override
    public void onResponseBloodEmpty() {
        if (bloodDetails == null) {
            bloodEmptyView.setVisibility(View.VISIBLE);
            bloodDataView.setVisibility(View.GONE);
            bloodBgImage.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    public void onResponseTemperatureEmpty() {
        // Temperature has two loaded fields. The card only goes empty when both the single value
        // and the list are null.
        if (temperatureData == null && temperatureList == null) {
            temperatureEmptyView.setVisibility(View.VISIBLE);
            temperatureDataView.setVisibility(View.GONE);
            temperatureBgImage.setImageResource(DrawableIds.healthy_card_bg_empty3);
        }
    }

    @Override
    protected void showWeightEmpty() {
        // Unlike the other empty handlers, this one checks no loaded field and always switches the
        // weight card to its empty layout.
        weightEmptyView.setVisibility(View.VISIBLE);
        weightDataView.setVisibility(View.GONE);
        weightBgImage.setImageResource(DrawableIds.healthy_card_bg_empty3);
    }

    @Override
    protected void setBgImage(ImageView view) {
        // Every card that receives data gets this same background, replacing the per-card empty
        // drawable.
        view.setImageResource(DrawableIds.healthy_card_bg2);
    }

    @Override
    public void onSleepData(SleepData data) {
        // data must be non-null, because toString and the duration getters are called on it
        // directly.
        LogUtils.d(TAG, "sleepData = " + data.toString());
        setBgImage(sleepBgImage);
        // The empty layout is hidden and the data layout is shown. The chart is revealed at the
        // end.
        sleepEmptyView.setVisibility(View.GONE);
        sleepDataView.setVisibility(View.VISIBLE);
        sleepData = data;
        int deep = data.getDeepSleepDuration();
        int light = data.getLightSleepDuration();
        int sober = data.getAwakeDuration();
        // Awake time is left out of the total. The total is split as minutes: 450 gives 7 h 30
        // min.
        int total = deep + light;
        // a quarter of the light sleep is shown as eye movement sleep
        int shallowSleep = light / 4;

        int hour = total / 60;
        int minute = total % 60;
        // The timestamp is turned into a string because DateUtils.formatTimestamp takes it that
        // way. It is formatted with the app_date_format3 pattern.
        String value = String.valueOf(data.getTimestamp());
        sleepDateText.setText(DateUtils.formatTimestamp(value, getString(StringRes.app_date_format3)));
        sleepValueText.setText(hour + "");
        sleepValueText2.setText(minute + "");
        // The segments are deep, light minus eye movement, eye movement, and awake. Example: deep
        // 100, light 250, awake 15 gives shallowSleep 62 (integer division). The weights are 100,
        // 188, 62, 15, and the text shows 5 h 50 min from a total of 350.
        float[] values = new float[]{deep, light - shallowSleep, shallowSleep, sober};
        int[] colors = new int[]{ContextCompat.getColor(context, ColorRes.color_deep_sleep),
                ContextCompat.getColor(context, ColorRes.color_light_sleep),
                ContextCompat.getColor(context, ColorRes.color_eye_movement),
                ContextCompat.getColor(context, ColorRes.color_sober)};
        // colors and values are matched by index, so their order must stay the same. sleepProgress
        // is only shown once the weights are set.
        sleepProgress.setColorsWeightsRadius(colors, values,12);
        sleepProgress.setVisibility(View.VISIBLE);

    }
}
