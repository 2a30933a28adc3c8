/*
 * Turns one HealthReportData into six summary rows: heart rate, blood pressure, sleep, blood
 * oxygen, weight with BMI, and ECG. loadReport stores the report and fills items with type codes
 * in that order. onBindViewHolder reads the matching value from the report, rates it with
 * classifyValue, evaluateRange or classifyBmi, and wraps the value and the rating in colored,
 * sized markup that is converted with fromHtml before display. A rating is a Pair of label text
 * and a hex color: amber below the range, green inside it, red above it. A null or zero value
 * shows "--" under the plain name.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportDetailsAdapter extends RecyclerView.Adapter<HealthReportDetailsAdapter.ViewHolder> {
    /**
     * loadReport adds these codes in numeric order, so each row's position equals its code.
     */
    private static final int TYPE_HEART = 0;
    private static final int TYPE_BLOOD_PRESSURE = 1;
    private static final int TYPE_SLEEP = 2;
    private static final int TYPE_OXYGEN = 3;
    private static final int TYPE_WEIGHT = 4;
    private static final int TYPE_ECG = 5;

    /**
     * Empty until loadReport runs, so no row is bound before a report exists; binding relies on
     * report having been set there.
     */
    private List items = new ArrayList();
    private HealthReportData report;

    // 处理 item 数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Elements are boxed Integer codes added by loadReport.
        int type = (int) items.get(position);
        // These defaults stay when the value is null or 0, so the row shows its name and "--"; the
        // default case blanks both texts and leaves the icon at 0.
        int icon = 0;
        String title = "--";
        String value = "--";

        switch (type) {
            case TYPE_HEART:
                Integer heart = report.getAvgHeart();
                title = AppUtils.getString2(StringRes.string_heart);
                icon = DrawableRes2.equipment_heart_rate_icon;
                if (heart != null && heart != 0) {
                    // Heart rate is rated against 60 to 100 inclusive: 55 is low, 72 normal, 110
                    // high.
                    Pair<String, String> pair = evaluateRange(60, 100, heart);
                    value = AppUtils.formatTextWithSizeAndColor(String.valueOf(report.getAvgHeart()), 20, pair.getSecond()) +  " " + AppUtils.getString2(StringRes.unit_bpm);
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            case TYPE_BLOOD_PRESSURE:
                Integer sbp = report.getAvgSbp();
                title = AppUtils.getString2(StringRes.string_blood);
                icon = DrawableRes2.health_report_blood_pressure;
                if (sbp != null && sbp != 0) {
                    // Only the systolic average is rated, against 100 to 119; the diastolic
                    // average is appended as text, so 125 and 82 give "125/82" rated high.
                    Pair<String, String> pair = evaluateRange(100, 119, sbp);
                    String dbp = report.getAvgDbp() + "";
                    value = AppUtils.formatTextWithSizeAndColor(sbp + "/" + dbp, 20, pair.getSecond()) + " mmHg";
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            case TYPE_ECG:
                Integer ecg = report.getEcg();
                title = AppUtils.getString2(StringRes.app_ecg);
                icon = DrawableRes2.health_report_ecg;
                if (ecg != null && ecg != 0) {
                    Pair<String, String> pair = evaluateRange(60, 100, ecg);
                    value = AppUtils.formatTextWithSizeAndColor(String.valueOf(ecg), 20, pair.getSecond()) + AppUtils.getString2(StringRes.unit_bpm);
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            case TYPE_OXYGEN:
                Integer oxygen = report.getAvgOxygen();
                title = AppUtils.getString2(StringRes.string_oxygen);
                icon = DrawableRes2.health_report_spo;
                if (oxygen != null && oxygen != 0) {
                    // Oxygen from 90 to 100 is normal and anything under 90 is low, so 88 is rated
                    // low.
                    Pair<String, String> pair = evaluateRange(90, 100, oxygen);
                    value = AppUtils.formatTextWithSizeAndColor(oxygen + "%", 20, pair.getSecond());
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            case TYPE_WEIGHT:
                Integer weight = report.getWeight();
                title = AppUtils.getString2(StringRes.string_weight);
                icon = DrawableRes2.health_report_weight;
                if (weight != null && weight != 0) {
                    // The stored weight is divided by 1000 before it goes through
                    // NumberUtils.round, so a stored 70000 gives 70.
                    float w = (float) NumberUtils.round(weight / 1000.0f, 1);
                    // BMI combines this weight with the user's height from UserOperationManager,
                    // which calculateBmi divides by 100.
                    float bmi = calculateBmi(w, UserOperationManager.get().getHeight());
                    Pair<String, String> pair = classifyBmi(bmi);
                    // The "metric" preference defaults to true; either way BMI is computed from
                    // the metric weight, and only the displayed weight changes.
                    boolean metric = (boolean) SPUtils.get(MyApp.getInstance(), "metric", true);

                    if (metric) {
                        value = AppUtils.formatTextWithSizeAndColor(String.valueOf(w), 20, pair.getSecond()) + " " + AppUtils.getString2(StringRes.app_weight_unit);
                    } else {
                        value = AppUtils.formatTextWithSizeAndColor(String.valueOf(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(w))), 20, pair.getSecond())+ AppUtils.getString2(StringRes.app_weight_unit2);
                    }

                    // The BMI follows the weight in the same color, so both share the rating from
                    // classifyBmi.
                    value = value + " " + AppUtils.formatTextWithSizeAndColor(String.valueOf(bmi), 20, pair.getSecond())+" BMI";
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            case TYPE_SLEEP:
                Integer sleep = report.getLastSleepTime();
                title = AppUtils.getString2(StringRes.string_sleep);
                icon = DrawableRes2.equipment_disturb_icon;
                if (sleep != null && sleep != 0) {
                    // Sleep is counted in minutes and rated against 420 to 540, that is 7 to 9
                    // hours. 450 minutes is rated normal and shown as 7 h 30 min.
                    Pair<String, String> pair = classifyValue(420, 540, sleep, AppUtils.getString2(StringRes.app_data_little), AppUtils.getString2(StringRes.app_data_much), AppUtils.getString2(StringRes.app_data_normal));
                    int h = sleep / 60;
                    int m = sleep % 60;
                    value = AppUtils.formatTextWithSizeAndColor(String.valueOf(h), 20, pair.getSecond()) + " " + AppUtils.getString2(StringRes.string_hour) + AppUtils.formatTextWithSizeAndColor(String.valueOf(m), 20, pair.getSecond()) + " " + AppUtils.getString2(StringRes.string_minute_unit);
                    title = title + " " + AppUtils.formatTextWithSizeAndColor(pair.getFirst(), 10.67f, pair.getSecond());
                }
                break;
            default:
                title = "";
                value = "";
                break;
        }

        // 设置到 ViewHolder 控件
        holder.icon.setImageResource(icon);
        // Titles and values carry markup from formatTextWithSizeAndColor, so they go through
        // fromHtml; the default "--" passes through as plain text.
        holder.nameText.setText(AppUtils.fromHtml(title));
        holder.valueText.setText(AppUtils.fromHtml(value));
    }

    /**
     * Uses the low, high and normal labels; sleep calls classifyValue directly so it can use its
     * own labels.
     */
    public Pair<String, String> evaluateRange(int start, int end, int value) {
        return classifyValue(start, end, value, AppUtils.getString2(StringRes.app_data_low),
                AppUtils.getString2(StringRes.app_data_high), AppUtils.getString2(StringRes.app_data_normal));
    }

    /**
     * Both bounds are inclusive. Text and color start as the low case, so any value under start,
     * negatives included, ends amber: with start 60 and end 100, 59 is low, 60 and 100 are normal,
     * 101 is high.
     */
    public Pair<String, String> classifyValue(int start, int end, int value, String low, String high, String normal) {
        String text = low;
        String color = "#F9B759";
        if (value >= start && value <= end) {
            text = normal;
            color = "#3FE5A0";
        } else if (value > end) {
            text = high;
            color = "#EA4B32";
        }

        return new Pair<>(text, color);
    }

    /**
     * Height is divided by 100 and squared: weight 70 and height 175 give 70 / 3.0625 = 22.857
     * before NumberUtils.round with one place.
     */
    float calculateBmi(float weight, float height) {
        float to = height / 100.0f;
        return (float) NumberUtils.round(weight / (to * to), 1);
    }

    /**
     * Bands: under 18.5 thin in amber, 18.5 to 24 inclusive normal in green, above 24 up to 28
     * overweight in red, anything else heavy in red; 22.9 is normal, 26 overweight, 30 heavy.
     */
    public Pair<String, String> classifyBmi(float bmi) {
        String text;
        String color = "#F9B759";
        if (bmi < 18.5) {
            text = AppUtils.getString2(StringRes.app_weight_thin);
        } else if (bmi >= 18.5 && bmi <= 24) {
            text = AppUtils.getString2(StringRes.app_data_normal);
            color = "#3FE5A0";
        } else if (bmi > 24 && bmi <= 28) {
            text = AppUtils.getString2(StringRes.app_weight_over_weight);
            color = "#EA4B32";
        } else {
            text = AppUtils.getString2(StringRes.app_weight_heavy);
            color = "#EA4B32";
        }

        return new Pair<>(text, color);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_health_report_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Zero until loadReport runs.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private AppCompatTextView nameText, valueText;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(IdRes.iv_item_icon);
            nameText = view.findViewById(IdRes.tv_item_name);
            valueText = view.findViewById(IdRes.tv_value);

        }

    }

    /**
     * Replaces the report and rebuilds the six rows on each call, so repeated calls never stack
     * duplicate rows.
     */
    public void loadReport(HealthReportData report) {
        this.report = report;
        items.clear();
        items.add(TYPE_HEART);
        items.add(TYPE_BLOOD_PRESSURE);
        items.add(TYPE_SLEEP);
        items.add(TYPE_OXYGEN);
        items.add(TYPE_WEIGHT);
        items.add(TYPE_ECG);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
