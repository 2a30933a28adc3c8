/*
 * Renders one health report, received through the launching Intent, as a detail screen: a
 * two-column grid of summary items followed by five inflated sections for heart rate, blood
 * pressure, sleep, blood oxygen and weight. handleIntent stores the report, and initEvents reads
 * it, feeds it to the grid adapter and calls one bind method per section in the order the sections
 * are added. Each bind method builds HTML text and classifies values with evaluateRange, which
 * maps a value below, inside or above an inclusive range to a label and one of three colors;
 * weight uses calculateBmi and getBmiLevel instead. No data is fetched here; everything shown
 * comes from the passed report and the user's stored height.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.HealthReportBloodPressureAdapter;
import com.cylalia.lib_core.adapter.HealthReportDetailsAdapter;
import com.cylalia.lib_core.adapter.HealthReportSleepAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.GenericDataPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.HealthHeartCustomView;

import java.io.Serializable;

import contract2.ArchiveApi;
import contract2.BaseListView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportDetailsActivity extends
    BaseBluetoothDataActivity<ArchiveApi> implements BaseListView {

  /**
   * The grid adapter is attached in initEvents; the blood pressure and sleep adapters are attached
   * in their own bind methods.
   */
  private HealthReportDetailsAdapter detailsAdapter = new HealthReportDetailsAdapter();
  private HealthReportBloodPressureAdapter bloodPressureAdapter = new HealthReportBloodPressureAdapter();
  private HealthReportSleepAdapter sleepAdapter = new HealthReportSleepAdapter();
  private HealthReportData reportData;
  private View heartView;
  private View bloodPressureView;
  private View sleepView;
  private View bloodOxygenView;
  private View weightView;
  /**
   * The normal, low and high colors shared by evaluateRange and the sleep classification.
   */
  private String colorNormal = "#3FE5A0";
  private String colorLow = "#F9B759";
  private String colorHigh = "#EA4B32";

  /**
   * The report travels as a Serializable extra under "data" and is read back in handleIntent.
   */
  public static void start(Context context, HealthReportData data) {
    context.startActivity(
        new Intent(context, HealthReportDetailsActivity.class).putExtra("data", data));
  }

  @Override
  protected ArchiveApi createPresenter() {
    return new GenericDataPresenter(this);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.activity_health_report_details;
  }

  @Override
  protected void initData2(Bundle savedInstanceState) {

  }

  @Override
  protected void handleIntent(Intent intent) {
    // An extra that is not a HealthReportData is ignored, leaving reportData null; the bind
    // methods called from initEvents read it directly, so a report must be passed.
    Serializable bean = intent.getSerializableExtra("data");
    if (bean instanceof HealthReportData) {
      reportData = (HealthReportData) bean;
    }
  }

  @Override
  protected void initEvents() {
    setToolbarTitle(getString(StringRes.app_health_report));
    RecyclerView view = findViewById(IdRes.rv_list);
    // Summary items are laid out two per row.
    view.setLayoutManager(new GridLayoutManager(this, 2));
    detailsAdapter.loadReport(reportData);
    view.setAdapter(detailsAdapter);

    LinearLayoutCompat contain = findViewById(IdRes.llt_contain);
    // Sections are inflated without a parent and then added in this order, which fixes their order
    // on screen.
    heartView = LayoutInflater.from(this).inflate(LayoutRes.layout_health_report_heart, null);
    bloodPressureView = LayoutInflater.from(this)
        .inflate(LayoutRes.layout_health_report_blood_pressure, null);
    sleepView = LayoutInflater.from(this).inflate(LayoutRes.layout_health_report_sleep, null);
    bloodOxygenView = LayoutInflater.from(this)
        .inflate(LayoutRes.layout_health_report_blood_oxygen, null);
    weightView = LayoutInflater.from(this).inflate(LayoutRes.layout_health_report_weight, null);
    contain.addView(heartView);
    contain.addView(bloodPressureView);
    contain.addView(sleepView);
    contain.addView(bloodOxygenView);
    contain.addView(weightView);

    // Each bind method looks up children inside its own section view, so ids repeated across
    // sections, such as tv_head, resolve to the right section.
    bindHeartView();
    bindBloodPressureView();
    bindSleepView();
    bindBloodOxygenView();
    bindWeightView();
  }

  /**
   * Uses 60–100 both as the chart's normal band and for the header label; for example, an average
   * of 55 is labelled low in colorLow, and 100 is still normal.
   */
  private void bindHeartView() {

    int min = reportData.getMinHeart();
    int max = reportData.getMaxHeart();
    int avg = reportData.getAvgHeart();
    AppCompatTextView content = heartView.findViewById(IdRes.tv_head);
    AppCompatTextView des2 = heartView.findViewById(IdRes.tv_head_des);
    AppCompatTextView heart_des = heartView.findViewById(IdRes.tv_heart_des);
    HealthHeartCustomView healthHeartCustomView = heartView.findViewById(IdRes.hhc_layout);
    healthHeartCustomView.setNormalRange(60, 100);
    healthHeartCustomView.setValues(min, max, avg);

    // Only the average marker gets a label; the min and max labels are left empty.
    healthHeartCustomView.setLabels("", "", AppUtils.getString2(StringRes.string_avg));
    content.setText(AppUtils.fromHtml(new StringBuffer(getString(StringRes.string_avg_hr, String.valueOf(avg))).append(" ").append(getString(StringRes.unit_bpm)).append(" ").append(
        AppUtils.formatColoredText((String) evaluateRange(60, 100, avg).getFirst(),
            (String) evaluateRange(60, 100, avg).getSecond())).toString()));
    des2.setText(AppUtils.fromHtml(String.format(getString(StringRes.string_report_hr),
        AppUtils.styleText(min + "~" + max + getString(StringRes.unit_bpm), "#000000", true),
        AppUtils.styleText(avg + getString(StringRes.unit_bpm), "#000000", true))));

    // The reference ranges in this explanation are fixed text and do not depend on the report.
    heart_des.setText(AppUtils.fromHtml(String.format(getString(StringRes.string_report_hr_exp),
        AppUtils.styleText("60~100" + getString(StringRes.unit_bpm), "#000000", true),
        AppUtils.styleText("50~120" + getString(StringRes.unit_bpm), "#000000", true),
        AppUtils.styleText("50~55" + getString(StringRes.unit_bpm), "#000000", true))));
  }

  /**
   * Uses the localized low, high and normal labels; callers read the label with getFirst and the
   * color with getSecond and cast both to String.
   */
  public Pair evaluateRange(int lowerLimit, int upperLimit, int value) {
    return evaluateRangeWithLabels(lowerLimit, upperLimit, value, getString(StringRes.app_data_low),
        getString(StringRes.app_data_high), getString(StringRes.app_data_normal));
  }

  /**
   * Both limits are inclusive; with 100–119, a value of 99 is low, 119 is normal and 120 is high.
   */
  public Pair evaluateRangeWithLabels(int lowerLimit, int upperLimit, int value, String lowLabel,
      String highLabel, String normalLabel) {
    String color;
    String state;
    if (value < lowerLimit) {
      state = lowLabel;
      color = colorLow;
    } else if (value > upperLimit) {
      state = highLabel;
      color = colorHigh;
    } else {
      state = normalLabel;
      color = colorNormal;
    }
    return new Pair(state, color);
  }

  /**
   * Converts centimetres to metres and divides weight by height squared, rounded to one decimal;
   * for example, 70 kg at 175 cm gives 70 / 3.0625 ≈ 22.857, shown as 22.9.
   */
  float calculateBmi(float kg, float height) {
    height = height / 100;
    return (float) NumberUtils.round(kg / (height * height), 1);
  }

  /**
   * Bands are checked in rising order, and each upper bound is inclusive, so 24.0 is normal, 24.1
   * is body_choppy and anything above 34.0 is the last band.
   */
  public Pair getBmiLevel(float bmi) {
    String color;
    String state;
    if (bmi < 18.5) {
      state = getString(StringRes.body_lean);
      color = "#66C9E4";
    } else if (bmi >= 18.5 && bmi <= 24.0) {
      state = getString(StringRes.app_data_normal);
      color = "#A1CB44";
    } else if (bmi > 24.0 && bmi <= 27.0) {
      state = getString(StringRes.body_choppy);
      color = "#EECD50";
    } else if (bmi > 27.0 && bmi <= 30.0) {
      state = getString(StringRes.body_obesity);
      color = "#D98535";
    } else if (bmi > 30.0 && bmi <= 34.0) {
      state = getString(StringRes.body_severe_obese);
      color = "#D6632E";
    } else {
      state = getString(StringRes.body_extremely_obese);
      color = "#B84441";
    }
    return new Pair(state, color);
  }

  /**
   * The report weight is divided by 1000 before the BMI formula, which treats the result as
   * kilograms, and height comes from the stored user profile in centimetres.
   */
  private void bindWeightView() {
    int heightCm = UserOperationManager.get().getHeight();
    float weightKg = reportData.getWeight() / 1000;
    float bmi = calculateBmi(weightKg, heightCm);

    AppCompatTextView content = weightView.findViewById(IdRes.tv_head);
    AppCompatTextView des = weightView.findViewById(IdRes.tv_weight_hint);
    // getBmiLevel is called twice for the same bmi, once for the label and once for the color, and
    // both calls give the same pair.
    content.setText(
        AppUtils.fromHtml(getString(StringRes.string_body_data, AppUtils.formatColoredText((String) getBmiLevel(bmi).getFirst(), (String) getBmiLevel(bmi).getSecond()), String.valueOf(bmi))));
    des.setText(AppUtils.fromHtml(getString(StringRes.string_bmi_exp,
        AppUtils.styleText(getString(StringRes.bmi_calculate), "#000000",
            true))));
  }

  /**
   * The average is classified against 90–100, so 89 is low and 90 is normal; the reference values
   * in the hint are fixed text.
   */
  private void bindBloodOxygenView() {
    int avg = reportData.getAvgOxygen();
    AppCompatTextView content = bloodOxygenView.findViewById(IdRes.tv_head);
    AppCompatTextView des2 = bloodOxygenView.findViewById(IdRes.tv_head_des);
    AppCompatTextView hint = bloodOxygenView.findViewById(IdRes.tv_blood_oxygen_hint);

    content.setText(AppUtils.fromHtml(
        new StringBuffer(getString(StringRes.string_oxygen)).append(" ").append(avg).append(
            "%").append(" ").append(
            AppUtils.formatColoredText((String) evaluateRange(90, 100, avg).getFirst(),
                (String) evaluateRange(90, 100, avg).getSecond())).toString()));
    des2.setText(AppUtils.fromHtml(
        String.format(getString(StringRes.string_bo_avg), AppUtils.styleText(avg + "%", "#000000", true))));

    hint.setText(AppUtils.fromHtml(String.format(getString(StringRes.string_bo_exp),
        AppUtils.styleText("95-100%", "#000000", true),
        AppUtils.styleText("90%", "#000000", true))));
  }

  /**
   * When the last sleep time is missing or zero, the header shows the no-data text in regular
   * weight and the detail line is hidden; otherwise the header is bold and the detail line is
   * shown, so both branches set the typeface.
   */
  private void bindSleepView() {
    RecyclerView view = sleepView.findViewById(IdRes.rv_list3);
    view.setLayoutManager(new LinearLayoutManager(this));
    view.setAdapter(sleepAdapter);

    AppCompatTextView content = sleepView.findViewById(IdRes.tv_head);
    AppCompatTextView des2 = sleepView.findViewById(IdRes.tv_head_des);
    // Boxed because the report may hold null; it is checked before any arithmetic.
    Integer sleep_time = reportData.getLastSleepTime();
    if (sleep_time == null || sleep_time == 0) {
      content.setText(getString(StringRes.string_report_no_data));
      content.setTypeface(Typeface.DEFAULT);
      des2.setVisibility(View.GONE);
      return;
    }
    String color;
    String state;
    Integer deep_sleep = reportData.getAvgDeepSleepPer();
    Integer light_sleep = reportData.getAvgLightSleepPer();
    Integer rem_sleep = reportData.getRemSleepPer();
    // total_time is in minutes too and is formatted the same way below; for example, 485 becomes
    // 8:05.
    Integer total_time = reportData.getAvgSleepTime();

    // sleep_time is in minutes. For example, 450 splits into 7 hours and 30 minutes, shown as 7:30.
    int min = sleep_time % 60;
    int hour = sleep_time / 60;

    des2.setVisibility(View.VISIBLE);

    // The thresholds apply to sleep_time. Under 420 is little, over 540 is much, and 420–540
    // inclusive is normal.
    if (sleep_time < 420) {
      state = getString(StringRes.app_data_little);
      color = colorLow;
    } else if (sleep_time > 540) {
      state = getString(StringRes.app_data_much);
      color = colorHigh;
    } else {
      state = getString(StringRes.app_data_normal);
      color = colorNormal;
    }
    // Minutes below 10 get a leading zero, so 425 minutes shows as 7:05 rather than 7:5.
    content.setText(AppUtils.fromHtml(new StringBuffer().append(
        getString(StringRes.string_latest_sleep)).append(
        " ").append(AppUtils.formatColoredText( state, color)).append(" ").append(
        getString(StringRes.app_duration_min)).append(" ").append(hour).append(":").append(
        min < 10 ? "0" : "").append(min).toString()));
    content.setTypeface(Typeface.DEFAULT_BOLD);
    des2.setText(AppUtils.fromHtml(String.format(getString(StringRes.string_latest_sleep_data),
        AppUtils.styleText(total_time / 60 + ":" + (total_time % 60 < 10 ? "0" : "") + total_time % 60, "#000000", true),
        AppUtils.styleText(deep_sleep + "%", "#000000", true),
        AppUtils.styleText(light_sleep + "%", "#000000", true),
        AppUtils.styleText(rem_sleep + "%", "#000000", true))));
  }

  /**
   * Systolic values are judged against 100–119 and diastolic values against 65–79; the header
   * label uses the average systolic value only, while each of the four min and max figures is
   * colored on its own at size 20, so a max systolic of 125 shows in the high color and a min
   * diastolic of 64 in the low color.
   */
  private void bindBloodPressureView() {

    int max_high = reportData.getMaxSbp();
    int min_high = reportData.getMinSbp();
    int max_low = reportData.getMaxDbp();
    int min_low = reportData.getMinDbp();
    int avg_high = reportData.getAvgSbp();
    int avg_low = reportData.getAvgDbp();
    AppCompatTextView content = bloodPressureView.findViewById(IdRes.tv_head);
    AppCompatTextView des2 = bloodPressureView.findViewById(IdRes.tv_head_des);
    AppCompatTextView max1 = bloodPressureView.findViewById(IdRes.tv_shrink_max_value);
    AppCompatTextView min1 = bloodPressureView.findViewById(IdRes.tv_shrink_min_value);
    AppCompatTextView max2 = bloodPressureView.findViewById(IdRes.tv_diastole_max_value);
    AppCompatTextView min2 = bloodPressureView.findViewById(IdRes.tv_diastole_min_value);
    AppCompatTextView des = bloodPressureView.findViewById(IdRes.tv_des);
    RecyclerView view = bloodPressureView.findViewById(IdRes.rv_list2);
    view.setLayoutManager(new LinearLayoutManager(this));
    view.setAdapter(bloodPressureAdapter);

    content.setText(AppUtils.fromHtml(
        new StringBuffer(getString(StringRes.string_blood)).append(" ").append(avg_high).append(
            "/").append(avg_low).append(" ").append("mmhg").append(" ").append(
            AppUtils.formatColoredText((String) evaluateRange(100, 119, avg_high).getFirst(),
                (String) evaluateRange(100, 119, avg_high).getSecond())).toString()));

    max1.setText(AppUtils.fromHtml(
        AppUtils.formatTextWithSizeAndColor(String.valueOf(max_high), 20, (String) evaluateRange(100, 119, max_high).getSecond())
            + " mmhg"));
    min1.setText(AppUtils.fromHtml(
        AppUtils.formatTextWithSizeAndColor(String.valueOf(min_high), 20, (String) evaluateRange(100, 119, min_high).getSecond())
            + " mmhg"));
    max2.setText(AppUtils.fromHtml(
        AppUtils.formatTextWithSizeAndColor(String.valueOf(max_low), 20, (String) evaluateRange(65, 79, max_low).getSecond())
            + " mmhg"));
    min2.setText(AppUtils.fromHtml(
        AppUtils.formatTextWithSizeAndColor(String.valueOf(min_low), 20, (String) evaluateRange(65, 79, min_low).getSecond())
            + " mmhg"));
    // The adapter is given only the average systolic value.
    bloodPressureAdapter.setSbp(avg_high);
    // The factor list is built from fixed localized labels and does not depend on the report.
    des.setText(AppUtils.fromHtml(String.format(getString(StringRes.string_bp_factors),
        AppUtils.styleText(getString(StringRes.string_height_new), "#000000", true),
        AppUtils.styleText(getString(StringRes.string_age), "#000000", true),
        AppUtils.styleText(getString(StringRes.string_bd), "#000000", true),
        AppUtils.styleText(getString(StringRes.string_posture), "#000000",
            true),
        AppUtils.styleText(getString(StringRes.string_vascular), "#000000",
            true),
        AppUtils.styleText(getString(StringRes.string_others), "#000000",
            true))));


  }
}
