/*
 * Collects three settings for menstrual tracking: the last period's start date, the period length
 * and the cycle length, each chosen in a bottom sheet picker that is built on first use and reused
 * afterwards. Each picker's confirm button sends the wheel value to onDateSelected,
 * onLengthSelected or onPeriodSelected, which store it and update the row text, and marks that
 * picker as confirmed; startButton is enabled once all three are confirmed. Pressing it submits
 * the values through the presenter, and showHistorySaved then stores them in shared preferences
 * and moves on to FemaleInfoActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.mvp.presenter.MenstrualPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.SPUtils;

import pickerlistener.CustomLayoutListener;

import pickerbuilder.OptionsPickerBuilder;
import pickerbuilder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pickerview.OptionsPickerView;
import pickerview.TimePickerView;

import contract2.MapView2;
import contract2.MenstrualView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Female assistant guide: last menstrual period, period length and cycle length.
 *
 */

public class FemaleGuideActivity extends BaseBluetoothDataActivity<MenstrualView> implements MapView2 {

    /**
     * Row clicks open the matching picker; dateText, lengthText and periodText show the confirmed
     * values.
     */
    private RelativeLayout dateRow;   //Last menstrual period
    private RelativeLayout lengthRow;  //Length of Menstrual period
    private RelativeLayout periodRow;  //Duration of Menstrual cycle
    private TextView dateText;
    private TextView lengthText;
    private TextView periodText;

    /**
     * Defaults used if the user never changes them; they also set the first wheel positions, 7 at
     * index 6 of the 1 to 14 list and 28 at index 11 of the 17 to 60 list.
     */
    private int periodLength = 7;
    private int cycleLength = 28;
    /**
     * Start date in yyyy-MM-dd form, set by onDateSelected; null until a date is confirmed.
     */
    private String lastDate;

    /**
     * Raw list that holds only lastDate at submit time; its toString text is both sent and saved.
     */
    private List history;

    private Button startButton;

    /**
     * Set only by each picker's own confirm button and never reset, so startButton stays enabled
     * once all three have been confirmed.
     */
    private boolean dateSelected;
    private boolean lengthSelected;
    private boolean periodSelected;

    /**
     * Built lazily on first click and kept, so later openings reuse the same dialog and its wheel
     * position.
     */
    private TimePickerView datePicker;
    private OptionsPickerView<Integer> lengthPicker;
    private OptionsPickerView<Integer> periodPicker;

    /**
     * Width in characters that the day unit text is padded to with trailing spaces; a
     * one-character unit gets two spaces.
     */
    private int unitPadding = 3;   //Unit alignment from right


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_female_guide;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_female_assistant));
    }

    @Override
    protected void initEvents() {
        dateRow = findViewById(IdRes.rl_date);
        lengthRow = findViewById(IdRes.rl_length);
        periodRow = findViewById(IdRes.rl_period);
        dateText = findViewById(IdRes.tv_date);
        lengthText = findViewById(IdRes.tv_length);
        periodText = findViewById(IdRes.tv_period);
        startButton = findViewById(IdRes.btn_start);

        dateRow.setOnClickListener(this);
        lengthRow.setOnClickListener(this);
        periodRow.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    protected MenstrualView createPresenter() {
        return new MenstrualPresenter(this);
    }

    @Override
    public void showMapData(Map map) {

    }

    /**
     * Stores the same values that were submitted, with history in its bracketed toString form.
     */
    @Override
    public void showHistorySaved() {
        SPUtils.put(context, "menstrual_recent_day", lastDate);
        SPUtils.put(context, "menstrual_period_duration", periodLength);
        SPUtils.put(context, "menstrual_interval_duration", cycleLength);
        SPUtils.put(context, "menstrual_history", history.toString());
        // finish removes the guide from the back stack, so Back from the info screen does not
        // return here.
        FemaleInfoActivity.start(context);
        finish();
    }

    @Override
    public void showHistorySaveFailed() {
        showToast(getString(StringRes.string_update_user_fail));
    }


    /**
     * Each row opens its picker; the start button submits the current values, defaults included.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.rl_date){
            showDatePicker();
        }else if (v.getId() == IdRes.rl_length){
            showLengthPicker();
        }else if (v.getId() == IdRes.rl_period){
            showPeriodPicker();
        }else if (v.getId() == IdRes.btn_start){
            MensturalHistory2 mensturalHistory = new MensturalHistory2();
            mensturalHistory.setType(1);
            mensturalHistory.setLastMenstrualPeriod(lastDate);
            mensturalHistory.setMenstrualLength(periodLength);
            mensturalHistory.setCycleLength(cycleLength);
            // history is created on the first submit and cleared each time, so repeated presses
            // always send a single-entry list.
            if (history == null){
                history = new ArrayList();
            }
            history.clear();
            history.add(lastDate);
            // The list's toString gives bracketed text of the form "[yyyy-MM-dd]" rather than a
            // bare date.
            mensturalHistory.setDays(history.toString());
            presenter.submitMenstrualHistory(mensturalHistory);
        }
    }

    /**
     * Tied to periodRow and periodText, but the value it sets is cycleLength.
     */
    private void showPeriodPicker() {
        if (periodPicker == null) {
            List<Integer> periodList = new ArrayList<>();
            // Cycle lengths 17 through 60 days, 44 entries, so the wheel index equals the value
            // minus 17.
            for (int i = 17; i < 61; i++) {
                periodList.add(i);
            }

            String days = getString(StringRes.app_day_unit);
            StringBuffer stringBuffer = new StringBuffer(days);
            // Pads the day unit on the right up to unitPadding characters.
            if (unitPadding > days.length()) {
                for (int i = 0; i < unitPadding - days.length(); i++) {
                    stringBuffer.append(" ");
                }
            }

            // The listener hands the picked index to onPeriodSelected; the start position comes
            // from indexOf(cycleLength), worked out only on this first build.
            periodPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                    onPeriodSelected(periodList, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel)).setSubmitText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.app_female_period))
                    .setContentTextSize(20).setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(periodList.indexOf(cycleLength))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg)).setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTextColorOut(getResources().getColor(ColorRes.color_888888)).setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF)).setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .setCyclic(false).setTextXOffset(0).setOutSideCancelable(true).setLabels("", "", "").setDialog(true).setLineSpacingMultiplier(2.6f)
                    .setLayoutRes(LayoutRes.view_custom_options_dialog3, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            // In the custom sheet the title and description are filled here and
                            // tv_pos acts as the confirm button.
                            TextView tv_title = v.findViewById(IdRes.tv_title);
                            TextView tv_des = v.findViewById(IdRes.tv_des);
                            TextView tv_pos = v.findViewById(IdRes.tv_pos);
                            // Full-width, bottom-aligned params with zero side margins make the
                            // sheet fill the width at the bottom.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.app_female_period));
                            tv_des.setText(getString(StringRes.app_female_period_des));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // returnData runs before dismiss so the wheel's current choice
                                    // reaches onPeriodSelected, and periodSelected is set only
                                    // here, so closing the sheet any other way leaves it
                                    // unconfirmed.
                                    periodPicker.returnData();
                                    periodPicker.dismiss();
                                    periodSelected = true;
                                    // The three-flag check is repeated in every confirm button, so
                                    // whichever is confirmed last, in any order, enables
                                    // startButton.
                                    if (dateSelected && lengthSelected && periodSelected) {
                                        startButton.setEnabled(true);
                                    }
                                }
                            });
                        }
                    }).build();

            // A tap on the dialog container closes the sheet without returning data or setting
            // periodSelected.
            periodPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    periodPicker.dismiss();
                }
            });
            // Slides the sheet in at the bottom edge.
            periodPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            periodPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = periodPicker.getDialog().getWindow();
            if (window != null) {
                // Copying the current attributes and widening only the width makes the sheet span
                // the screen while keeping its other window settings.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }

            // Fills the wheel after build; the listener indexes this same periodList.
            periodPicker.setPicker(periodList);
        }

        periodPicker.show();
    }

    private void showLengthPicker() {
        if (lengthPicker == null) {
            List<Integer> lengthList = new ArrayList<>();
            // Period lengths 1 through 14 days; the value 7 sits at index 6.
            for (int i = 1; i < 15; i++) {
                lengthList.add(i);
            }

            String days = getString(StringRes.app_day_unit);
            StringBuffer stringBuffer = new StringBuffer(days);
            if (unitPadding > days.length()) {
                for (int i = 0; i < unitPadding - days.length(); i++) {
                    stringBuffer.append(" ");
                }
            }
            // Built like the cycle picker, but it feeds onLengthSelected and starts at
            // indexOf(periodLength).
            lengthPicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) ->
                    onLengthSelected(lengthList, options1, option2, options3, v))
                    .setCancelText(getString(StringRes.cancel)).setSubmitText(getString(StringRes.sure))
                    .setTitleText(getString(StringRes.string_menstrual_period_days_title))
                    .setContentTextSize(20).setDividerColor(getResources().getColor(ColorRes.color_EBEBEB))
                    .setSelectOptions(lengthList.indexOf(periodLength))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg)).setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setTextColorOut(getResources().getColor(ColorRes.color_888888)).setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF)).setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .setCyclic(false).setTextXOffset(0).setOutSideCancelable(true).setLabels("", "", "").setDialog(true).setLineSpacingMultiplier(2.6f)
                    .setLayoutRes(LayoutRes.view_custom_options_dialog3, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = v.findViewById(IdRes.tv_title);
                            TextView tv_des = v.findViewById(IdRes.tv_des);
                            TextView tv_pos = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_menstrual_period_days_title));
                            tv_des.setText(getString(StringRes.app_female_length_des));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming sets lengthSelected; other ways of closing do
                                    // not.
                                    lengthPicker.returnData();
                                    lengthPicker.dismiss();
                                    lengthSelected = true;
                                    if (dateSelected && lengthSelected && periodSelected) {
                                        startButton.setEnabled(true);
                                    }
                                }
                            });

                        }
                    }).build();

            // Closes without returning data, so lengthSelected stays as it was.
            lengthPicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lengthPicker.dismiss();
                }
            });
            lengthPicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            lengthPicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            // Full-width window, as for the cycle picker.
            Window window = lengthPicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }

            lengthPicker.setPicker(lengthList);
        }

        lengthPicker.show();
    }

    private void showDatePicker() {
        if (datePicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so month index 1 is February; the time of day from
            // getInstance is kept.
            startDate.set(1900, 1, 1);
            // The range ends at the current moment, so future dates cannot be chosen.
            Calendar endDate = Calendar.getInstance();

            // setType shows only year, month and day wheels, and the wheel starts at today.
            datePicker = new TimePickerBuilder(this, (date, v) -> onDateSelected(date, v))
                    .setCancelText(getString(StringRes.cancel)).setSubmitText(getString(StringRes.sure)).setContentTextSize(20)
                    .setTitleText(getString(StringRes.app_female_last_date))
                    .setDialog(true).setTextColorOut(getResources().getColor(ColorRes.color_888888))
                    .setCancelColor(getResources().getColor(ColorRes.color_ED3131))
                    .setSubmitColor(getResources().getColor(ColorRes.color_2C7AFF))
                    .setTextColorCenter(getResources().getColor(ColorRes.color_wheel_center))
                    .setTitleBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setBgColor(getResources().getColor(ColorRes.color_wheel_bg))
                    .setDate(selectedDate).setRangeDate(startDate, endDate)
                    .setLabel("", "", "", "", "", "").setCenterLabel(true)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setCyclic(false).setLineSpacingMultiplier(2.6f).setLayoutRes(LayoutRes.view_custom_date_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = v.findViewById(IdRes.tv_title);
                            TextView tv_pos = v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.app_female_last_date));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming delivers the date to onDateSelected and marks
                                    // dateSelected.
                                    datePicker.returnData();
                                    datePicker.dismiss();
                                    dateSelected = true;
                                    if (dateSelected && lengthSelected && periodSelected) {
                                        startButton.setEnabled(true);
                                    }
                                }
                            });

                        }
                    }).build();

            // Closing from the container leaves dateSelected unchanged.
            datePicker.getDialogContainerLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePicker.dismiss();

                }
            });
            datePicker.getDialog().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            datePicker.getDialog().getWindow().setGravity(Gravity.BOTTOM);
            Window window = datePicker.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }

        datePicker.show();
    }

    private void onDateSelected(Date date, View v) {
        // getTime is in milliseconds and is divided by 1000 to give the seconds passed to
        // formatTimestamp, e.g. 5,000 ms becomes 5 s; lastDate keeps the fixed yyyy-MM-dd form for
        // storage and submission, while the row shows the app_date_format form.
        lastDate = DateUtils.formatTimestamp(date.getTime() / 1000, "yyyy-MM-dd");
        dateText.setText(DateUtils.formatDateText(lastDate, getString(StringRes.app_date_format)));
    }

    private void onLengthSelected(List<Integer> lengthList, int options1, int option2, int options3, View v) {
        // options1 is the wheel index, so index 6 of the 1 to 14 list gives 7 days.
        periodLength = lengthList.get(options1);
        lengthText.setText(periodLength + "");
    }

    private void onPeriodSelected(List<Integer> periodList, int options1, int option2, int options3, View v) {
        // Index 11 of the 17 to 60 list gives 28, stored in cycleLength and shown in the period
        // row.
        cycleLength = periodList.get(options1);
        periodText.setText(cycleLength + "");
    }

    /**
     * Launches the guide with no extras, so all fields start at their defaults.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FemaleGuideActivity.class);
        context.startActivity(starter);
    }
}
