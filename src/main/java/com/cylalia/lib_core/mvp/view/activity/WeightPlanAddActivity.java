/*
 * Runs a three-page wizard that builds a weight-loss plan. The first page shows the profile values
 * for gender, birthday, height and current weight, and lets the user change them. The second page
 * picks a goal weight on a ruler, and the third picks a plan length in weeks. initEvents inflates
 * the pages and binds every view, and initData2 then fills them, so initData2 needs initEvents to
 * have run first. Weights are held in kilograms and height in centimetres whatever the display
 * unit. The metric flag chooses the labels and pickers. The Next button checks the planned loss,
 * sets the week options and then starts WeightPlanResultActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.WeightPlanAddAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.NoSwipeViewPager;
import com.cylalia.lib_core.widgets.RulerView;

import pickerlistener.CustomLayoutListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickerbuilder.OptionsPickerBuilder;
import pickerbuilder.TimePickerBuilder;

import pickerview.OptionsPickerView;
import pickerview.TimePickerView;

import contract2.ShutdownView;
import contract2.AppUpdateView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Hosts the plan wizard and acts as the AppUpdateView for the AppVersionPresenter it creates. It
 * receives the version-check results but does nothing with a found version and only logs a
 * failure.
 */
public class WeightPlanAddActivity extends BaseActivity<ShutdownView> implements AppUpdateView {

    /**
     * Log tag used by the ruler listener and the version-error callback.
     */
    private static final String TAG = WeightPlanAddActivity.class.getSimpleName();

    private ImageView iv_back;
    private NoSwipeViewPager vp_weight;
    private Button btn_next;

    private View page1View;
    private RelativeLayout rl_gender;
    private TextView tv_gender;
    private RelativeLayout rl_birthday;
    private TextView tv_birthday;
    private RelativeLayout rl_height;
    private TextView tv_height;
    private RelativeLayout rl_weight;
    private TextView tv_weight;

    private View page2View;
    private TextView tv_weight_value;
    private TextView tv_weight_unit;
    private TextView tv_reduce_weight;
    private TextView tv_reduce_weight_unit;
    private RulerView rv_weight;

    private View page3View;
    private RelativeLayout rl_week3;
    private TextView tv_week3;
    private ImageView iv_right3;
    private RelativeLayout rl_week4;
    private TextView tv_week4;
    private ImageView iv_right4;
    private RelativeLayout rl_week5;
    private TextView tv_week5;
    private ImageView iv_right5;

    /**
     * Page views in pager order: index 0 is the profile, 1 is the goal and 2 is the weeks page.
     * onClick relies on these indices.
     */
    private List<View> pages;
    private WeightPlanAddAdapter pagerAdapter;
    /**
     * The pickers are null until first opened, then built once and reused for the rest of the
     * activity.
     */
    private TimePickerView birthPicker;
    private OptionsPickerView heightPicker;
    private OptionsPickerView weightPicker;
    /**
     * Birth date string from the user profile. The birthday picker only reads it as a
     * dash-separated year-month-day value; it is not written when a new date is chosen.
     */
    private String birthDate;
    private boolean male;
    /**
     * Height in centimetres, kept in this unit even in imperial mode. The imperial picker converts
     * back to centimetres on selection.
     */
    private int heightCm;
    /**
     * Current weight in kilograms. The imperial weight picker converts pounds back to kilograms
     * before storing it here.
     */
    private float currentWeight;
    /**
     * Goal weight in kilograms. It starts equal to the current weight and is reset to it whenever
     * the current weight changes, so the loss shown drops back to zero.
     */
    private float goalWeight;
    /**
     * Plan length in weeks. It is passed to the result screen multiplied by 7, so 4 weeks becomes
     * 28 days.
     */
    private int selectedWeeks = 3;
    /**
     * Shortest plan in weeks, derived from the planned loss. The three week rows offer weekBase,
     * weekBase + 1 and weekBase + 2.
     */
    private int weekBase = 1;
    /**
     * Read from the "metric" preference in initData2, defaulting to true. It is not changed
     * afterwards, so each activity builds only the metric or only the imperial version of each
     * picker.
     */
    boolean metric = true;
    /**
     * Picker unit labels shorter than this are padded with trailing spaces to this length. A
     * 2-character unit gets 5 spaces, giving 7 characters.
     */
    private int unitPadLength = 7;

    /**
     * Opens the wizard with no extras; all starting values come from the user profile and
     * preferences.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WeightPlanAddActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_plan;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Order matters: the pager index of each page is its position in this list.
        pages = new ArrayList<>();
        pages.add(page1View);
        pages.add(page2View);
        pages.add(page3View);
        pagerAdapter = new WeightPlanAddAdapter(context, pages);
        vp_weight.setAdapter(pagerAdapter);
        // The preference value is cast to boolean, and true is used when the key is absent.
        metric = (boolean) SPUtils.get(context, "metric", true);
        if(metric){
            tv_weight_unit.setText(StringRes.app_weight_unit);
            tv_reduce_weight_unit.setText(StringRes.app_weight_unit);
        } else {
            tv_weight_unit.setText(StringRes.app_weight_unit2);
            tv_reduce_weight_unit.setText(StringRes.app_weight_unit2);

        }
        // A gender code of 1 shows male; any other value shows female.
        male = UserOperationManager.get().getGender() == 1;
        heightCm = UserOperationManager.get().getHeight();
        currentWeight = UserOperationManager.get().getWeight();
        // Starting the goal at the current weight makes the ruler open at the current weight with
        // a loss of zero.
        goalWeight = currentWeight;
        birthDate = UserOperationManager.get().getBirth();
        tv_gender.setText(getString(male ? StringRes.male : StringRes.Female));
        if(metric){
            tv_height.setText(heightCm + getString(StringRes.string_sport_stride_unit));
        } else {
            // Feet are truncated and the remaining centimetres are rounded to inches. If that
            // remainder rounds up to 12, it is clamped to 11 so the label never reads something
            // like 5'12''.
            int foots = (int) AppUtils.cmToFeet(heightCm);
            int inches = Math.round(AppUtils.cmToInch(heightCm - AppUtils.feetToCm(foots)));
            if (inches > 11){
                inches = 11;
            }
            tv_height.setText("" + foots + "'" + inches + "''");
        }
        if(metric){
            // In metric mode the profile weight is shown as stored, in kilograms; in imperial mode
            // it is converted and rounded to pounds.
            tv_weight.setText(currentWeight + getString(StringRes.app_weight_unit));
        } else  {
            tv_weight.setText("" + AppUtils.roundValue(AppUtils.kgToLb(currentWeight)) + getString(StringRes.app_weight_unit2));

        }
        tv_birthday.setText(birthDate);

        if(metric){
            tv_weight_value.setText(""+currentWeight);
        } else {
            tv_weight_value.setText(""+AppUtils.roundValue(AppUtils.kgToLb(currentWeight)));
        }


        // The ruler works in tenths of the display unit. 200–2500 spans 20.0–250.0 kg, and
        // 440–5500 spans 44.0–550.0 lb.
        if(metric){
            rv_weight.setMinValue(200);
            rv_weight.setMaxValue(2500);
        } else {
            rv_weight.setMinValue(440);
            rv_weight.setMaxValue(5500);
        }
        if(metric){
            // The cast truncates, so a weight of 65.37 kg places the ruler at 653.
            rv_weight.setCurrentValue((int) (currentWeight*10));
        } else {
            rv_weight.setCurrentValue((int) (AppUtils.roundValue(AppUtils.kgToLb(currentWeight))*10));
        }

        // Each ruler change recomputes the goal in kilograms and refreshes both the goal value and
        // the loss shown on page two.
        rv_weight.setScrollingListener(new RulerView.ScrollingListener() {
            @Override
            public void onScrollStart(RulerView r) {
            }

            @Override
            public void onValueChange(RulerView r, Object from, Object to) {
                if(metric){
                    // The ruler reports its value as a String of tenths. For example, "655" gives
                    // a goal of 65.5 kg. In imperial mode, "1450" is read as 145.0 lb, converted
                    // to kilograms and rounded.
                    goalWeight = Integer.parseInt((String) to) / 10f;
                } else {
                    goalWeight = AppUtils.roundValue(AppUtils.lbToKg(Integer.parseInt((String) to) / 10f));
                }

                // The displayed goal is the ruler value in the display unit, not the kilogram
                // goal.
                tv_weight_value.setText(""+Integer.parseInt((String) to) / 10f);
                // A positive diff means a loss: current 70.0 and goal 65.5 give 4.5. In imperial
                // mode the kilogram difference is converted back to pounds only for display.
                float diff = AppUtils.roundValue(currentWeight - goalWeight);
                LogUtils.log(TAG, "mWeight = " + currentWeight + "goalWeight = " + goalWeight + "diff = " + diff);
                if(metric){
                    tv_reduce_weight.setText(""+diff);
                } else {
                    tv_reduce_weight.setText(""+AppUtils.roundValue(AppUtils.kgToLb(diff)));
                }
            }

            @Override
            public void onScrollEnd(RulerView r) {
            }
        });
    }

    @Override
    public void showAppVersion(ServerAppVersionBean version) {

    }

    /**
     * A failed version check is only logged; the wizard continues unaffected.
     */
    @Override
    public void showVersionError() {
        LogUtils.d(TAG, "checkUpdate fail");
    }


    @Override
    protected ShutdownView createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.darkTheme) {
            immersionBar.navigationBarColor(ColorRes.color_toolbar_bg)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        iv_back = findViewById(IdRes.iv_back);
        vp_weight = findViewById(IdRes.vp_weight);
        btn_next = findViewById(IdRes.btn_next);

        // Each page is inflated with no parent and not attached; the pager adapter adds it to the
        // pager once initData2 sets the adapter.
        page1View = LayoutInflater.from(context).inflate(LayoutRes.view_weight_item1, null, false);
        rl_gender = page1View.findViewById(IdRes.rl_gender);
        tv_gender = page1View.findViewById(IdRes.tv_gender);
        rl_birthday = page1View.findViewById(IdRes.rl_birthday);
        tv_birthday = page1View.findViewById(IdRes.tv_birthday);
        rl_height = page1View.findViewById(IdRes.rl_height);
        tv_height = page1View.findViewById(IdRes.tv_height);
        rl_weight = page1View.findViewById(IdRes.rl_weight);
        tv_weight = page1View.findViewById(IdRes.tv_weight);

        page2View = LayoutInflater.from(context).inflate(LayoutRes.view_weight_item2, null, false);
        tv_weight_value = page2View.findViewById(IdRes.tv_weight_value);
        tv_weight_unit = page2View.findViewById(IdRes.tv_weight_unit);
        tv_reduce_weight = page2View.findViewById(IdRes.tv_reduce_weight);
        tv_reduce_weight_unit = page2View.findViewById(IdRes.tv_reduce_weight_unit);
        rv_weight = page2View.findViewById(IdRes.rv_weight);

        page3View = LayoutInflater.from(context).inflate(LayoutRes.view_weight_item3, null, false);
        rl_week3 = page3View.findViewById(IdRes.rl_week3);
        tv_week3 = page3View.findViewById(IdRes.tv_week3);
        iv_right3 = page3View.findViewById(IdRes.iv_right3);
        rl_week4 = page3View.findViewById(IdRes.rl_week4);
        tv_week4 = page3View.findViewById(IdRes.tv_week4);
        iv_right4 = page3View.findViewById(IdRes.iv_right4);
        rl_week5 = page3View.findViewById(IdRes.rl_week5);
        tv_week5 = page3View.findViewById(IdRes.tv_week5);
        iv_right5 = page3View.findViewById(IdRes.iv_right5);
        // Marks the first week row as chosen, matching the default selectedWeeks of 3, before any
        // weekBase has been derived.
        selectWeekItem(0);

        // Every clickable view routes to this activity's onClick, which dispatches by view id.
        iv_back.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        rl_week3.setOnClickListener(this);
        rl_week4.setOnClickListener(this);
        rl_week5.setOnClickListener(this);

    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the id checks below then run for the views this
        // wizard owns.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.iv_back)
            finish();
        else if (id == IdRes.btn_next) {
            // Page 1 (the goal page) must pass the loss check before the pager can advance to the
            // weeks page.
            int position = vp_weight.getCurrentItem();
            if(position == 1){
                float diff = AppUtils.roundValue(currentWeight - goalWeight);
                // Only a loss from 0.5 to 5 inclusive is accepted. Gaining weight gives a negative
                // diff and is rejected as well; for example, a diff of 0.4 shows the hint toast
                // and stays on the page.
                if (diff < 0.5f || diff > 5f) {
                    showToast(getString(StringRes.app_reduce_weight_hint));
                } else {
                    // one week per started kilogram to lose
                    if (diff <= 1f) {
                        weekBase = 1;
                    } else if (diff <= 2f) {
                        weekBase = 2;
                    } else if (diff <= 3f) {
                        weekBase = 3;
                    } else if (diff <= 4f) {
                        weekBase = 4;
                    } else {
                        weekBase = 5;
                    }
                    // For example, a diff of 2.3 reaches the third branch, so weekBase is 3 and
                    // the rows offer 3, 4 and 5 weeks. The choice resets to the shortest option
                    // and the row labels are rewritten.
                    selectedWeeks = weekBase;
                    updateWeekTexts();
                    vp_weight.setCurrentItem(position + 1);
                }
            } else if(position < 2) {
                // Page 0 advances with no checks, because the profile values already have
                // defaults.
                vp_weight.setCurrentItem(position + 1);
            } else {
                // The last page hands both weights in kilograms and the plan length in days to the
                // result screen, then closes the wizard.
                WeightPlanResultActivity.start(context, currentWeight, goalWeight, selectedWeeks*7);
                finish();
            }
        } else if (id == IdRes.rl_gender) {
            showGenderDialog();
        } else if (id == IdRes.rl_birthday) {
            showBirthPicker();
        } else if (id == IdRes.rl_height) {
            // The metric and imperial height pickers share the heightPicker field; because metric
            // is fixed for the activity, only one kind is ever built.
            if(metric){
                showHeightPicker();
            } else  {
                showHeightImperialPicker();
            }
        } else if (id == IdRes.rl_weight) {
            if(metric){
                showWeightPicker();
            } else {
                showWeightImperialPicker();
            }
        } else if (id == IdRes.rl_week3) {
            // Each week row stores its offset from weekBase and moves the check mark to that row.
            selectedWeeks = weekBase;
            selectWeekItem(0);
        } else if (id == IdRes.rl_week4) {
            selectedWeeks = weekBase+1;
            selectWeekItem(1);
        } else if (id == IdRes.rl_week5) {
            selectedWeeks = weekBase+2;
            selectWeekItem(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the birth date picker, building it on first use.
     */
    private void showBirthPicker() {
        // Built on the first call only, so later openings keep the initial date and range set
        // here.
        if (birthPicker == null) {
            Calendar selectedDate = Calendar.getInstance();
            // A fixed fallback date is used when birthDate holds no dash. Calendar months are
            // zero-based, so the parsed one-based month has one subtracted.
            selectedDate.set (1993, 9, 1);
            if(birthDate.contains("-")) {
                String[] split = birthDate.split("-");
                selectedDate.set (Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            }
            Calendar startDate = Calendar.getInstance();
            startDate.set (1900, 1, 1);
            // The end of the range is the current moment, so dates after today cannot be chosen.
            Calendar endDate = Calendar.getInstance();
            // The chosen date goes to onBirthdaySelected, which updates only the label.
            TimePickerBuilder builder = new TimePickerBuilder (this, (date, v) -> {
                onBirthdaySelected(date, v);
            })
                    .g(getString(StringRes.cancel))
                    .o(getString(StringRes.sure))
                    .h(20)
                    .s(getString(StringRes.string_set_birth_year))
                    .c(true)
                    .r(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .n(getResources().getColor(ColorRes.color_2C7AFF))
                    .p(getResources().getColor(ColorRes.color_wheel_center))
                    .q(getResources().getColor(ColorRes.color_wheel_bg))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .i(selectedDate)
                    .m(startDate, endDate)
                    .j("", "", "", "", "", "")
                    .d(true)
                    .t(new boolean[]{true, true, true, false, false, false})
                    .b(false)
                    .l(2.6f);

            // The custom dialog layout is stretched across the bottom with no side margins, and
            // its title is set. The tv_pos listener reads the birthPicker field only when clicked,
            // which happens after builder.a() has assigned it.
            builder.k(LayoutRes.view_custom_date_dialog, new CustomLayoutListener() {
                @Override
                public void customLayout(View v) {
                    TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                    TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    v.setLayoutParams(layoutParams);
                    tv_title.setText(getString(StringRes.string_set_birth_year));
                    tv_pos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            birthPicker.B();
                            birthPicker.f();
                        }
                    });
                }
            });

            birthPicker = builder.a();
            birthPicker.k().setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    birthPicker.f();
                }
            });
            // The picker's window slides in with the picker animation and sits at the bottom.
            // copyFrom keeps the existing window attributes and only the width is widened to match
            // the parent.
            birthPicker.j().getWindow().setWindowAnimations (StyleRes.picker_view_slide_anim);
            birthPicker.j().getWindow().setGravity (Gravity.BOTTOM);
            Window window = birthPicker.j().getWindow ();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams ();
                params.copyFrom (window.getAttributes ());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes (params);
            }
        }
        birthPicker.w();
    }

    private void showHeightPicker() {
        if (heightPicker == null) {
            List<Integer> list = new ArrayList<>();
            // Offers every whole height from 31 to 300 cm.
            for (int i = 31; i < 301; i++) {
                list.add(i);
            }
            String unit = getString(StringRes.string_sport_stride_unit);
            // Pads the unit label with trailing spaces up to unitPadLength characters.
            StringBuffer sb = new StringBuffer(unit);
            if(unitPadLength > unit.length()) {
                for (int j = 0; j < unitPadLength - unit.length(); j++) {
                    sb.append(" ");
                }
            }
            // The lambda holds the same list given to the picker, so onHeightSelected can use op1
            // directly as an index into it.
            heightPicker = new OptionsPickerBuilder(this, (op1, op2, op3, v) -> {
                onHeightSelected(list, op1, op2, op3, v);
            }).g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_height))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(list.indexOf(heightCm))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .m(0)
                    .b(true)
                    .j(sb.toString(),"", "")
                    .c(true)
                    .l(2.6f)
                    .k(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_height));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.A();
                                    heightPicker.f();
                                }
                            });
                        }
                    })
                    .a();
            heightPicker.k().setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    heightPicker.f();
                }
            });
            heightPicker.j().getWindow().setWindowAnimations (StyleRes.picker_view_slide_anim);
            heightPicker.j().getWindow().setGravity (Gravity.BOTTOM);
            Window window = heightPicker.j().getWindow ();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams ();
                params.copyFrom (window.getAttributes ());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes (params);
            }
            // The item list is supplied after the picker is built, and before the first opening.
            heightPicker.C(list);
        }
        heightPicker.w();
    }

    private void showHeightImperialPicker() {
        if (heightPicker == null) {
            // Repeats the split used for the profile label, so the wheels start at the height
            // shown on page one.
            int foots = (int) AppUtils.cmToFeet(heightCm);
            int inches = Math.round(AppUtils.cmToInch(heightCm - AppUtils.feetToCm(foots)));
            if (inches > 11){
                inches = 11;
            }
            List<Integer> list = new ArrayList<>();
            List<List<Integer>> optionsItems = new ArrayList<>();
            // Feet run 2 to 7, each with inches 0 to 11. The start indices are feet - 2 and inches,
            // so 5'7" maps to 3 and 7.
            for (int i = 2; i < 8; i++) {
                list.add(i);
                List<Integer> objects = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    objects.add(j);
                }
                optionsItems.add(objects);
            }
            // The chosen feet and inches are turned back into centimetres by
            // onHeightImperialSelected.
            heightPicker = new OptionsPickerBuilder(this, (op1, op2, op3, v) -> {
                onHeightImperialSelected(list, optionsItems, op1, op2, op3, v);
            }).g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_height))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .o(foots - 2, inches)
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .j("'", "\"", "")
                    .c(true)
                    .l(2.6f)
                    .k(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_height));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    heightPicker.A();
                                    heightPicker.f();
                                }
                            });
                        }
                    })
                    .a();
            heightPicker.k().setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    heightPicker.f();
                }
            });
            heightPicker.j().getWindow().setWindowAnimations (StyleRes.picker_view_slide_anim);
            heightPicker.j().getWindow().setGravity (Gravity.BOTTOM);
            Window window = heightPicker.j().getWindow ();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams ();
                params.copyFrom (window.getAttributes ());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes (params);
            }
            // The feet list and, for each foot entry, its own inch list are supplied together; op2
            // indexes the inch list of the chosen foot.
            heightPicker.D(list, optionsItems);
        }
        heightPicker.w();
    }

    private void showGenderDialog() {
        // A new dialog is created on every tap, so it always opens with the current value of male.
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_sex_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View view) {
                RelativeLayout rl_male = (RelativeLayout) view.findViewById(IdRes.male_layout);
                RelativeLayout rl_female = (RelativeLayout) view.findViewById(IdRes.female_layout);
                AppCompatImageView iv_male = (AppCompatImageView) view.findViewById(IdRes.male_iv);
                AppCompatImageView iv_female = (AppCompatImageView) view.findViewById(IdRes.female_iv);
                TextView tv_pos = (TextView) view.findViewById(IdRes.tv_pos);
                TextView tv_title = (TextView) view.findViewById(IdRes.tv_title);
                tv_title.setText(getString(StringRes.string_set_sex));
                iv_male.setVisibility(male ? View.VISIBLE : View.GONE);
                iv_female.setVisibility(!male ? View.VISIBLE : View.GONE);
                // The pending choice is kept in a one-element array because the anonymous
                // listeners can only capture effectively final locals. male and the label change
                // only when tv_pos is tapped.
                final boolean[] selected = {male};
                rl_male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected[0] = true;
                        iv_male.setVisibility(selected[0] ? View.VISIBLE : View.GONE);
                        iv_female.setVisibility(!selected[0] ? View.VISIBLE : View.GONE);
                    }
                });
                rl_female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected[0] = false;
                        iv_male.setVisibility(selected[0] ? View.VISIBLE : View.GONE);
                        iv_female.setVisibility(!selected[0] ? View.VISIBLE : View.GONE);
                    }
                });
                tv_pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_gender.setText(getString(selected[0] ? StringRes.male : StringRes.Female));
                        male = selected[0];
                        builder.dismiss();
                    }
                });
                // A tap on the dialog's root view closes it without saving the pending choice.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    private void showWeightPicker() {
        if (weightPicker == null) {
            List<Float> list = new ArrayList<>();
            // Builds 5.0 to 199.9 kg in steps of 0.1: i runs from 50 to 1999 and is divided by 10,
            // then rounded to one decimal.
            for (int i = 50; i < 2000; i++) {
                list.add((float) NumberUtils.round(i / 10f, 1));
            }
            String unit = getString(StringRes.app_weight_unit);
            StringBuffer sb = new StringBuffer(unit);
            if(unitPadLength > unit.length()) {
                for (int j = 0; j < unitPadLength - unit.length(); j++) {
                    sb.append(" ");
                }
            }
            weightPicker = new OptionsPickerBuilder(this, (op1, op2, op3, v) -> {
                onWeightSelected(list, op1, op2, op3, v);
            }).g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_weight))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(list.indexOf(currentWeight))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(true)
                    .j(sb.toString(),"", "")
                    .m(0)
                    .c(true)
                    .l(2.6f)
                    .k(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_weight));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.A();
                                    weightPicker.f();
                                }
                            });
                        }
                    })
                    .a();
            weightPicker.k().setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    weightPicker.f();
                }
            });
            weightPicker.j().getWindow().setWindowAnimations (StyleRes.picker_view_slide_anim);
            weightPicker.j().getWindow().setGravity (Gravity.BOTTOM);
            Window window = weightPicker.j().getWindow ();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams ();
                params.copyFrom (window.getAttributes ());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes (params);
            }
            weightPicker.C(list);
        }
        weightPicker.w();
    }

    private void showWeightImperialPicker() {
        if (weightPicker == null) {
            // Uses the same rounding as the profile label, so indexOf can match a list entry.
            float currentWeightImperial = AppUtils.roundValue(AppUtils.kgToLb(currentWeight));
            List<Float> list = new ArrayList<>();
            // Entries are the same 0.1 kg steps converted to pounds and rounded, so they are not
            // evenly spaced in pounds.
            for (int i = 50; i < 2000; i++) {
                list.add(AppUtils.roundValue(AppUtils.kgToLb((float) NumberUtils.round(i / 10f, 1))));
            }
            String unit = getString(StringRes.app_weight_unit2);
            StringBuffer sb = new StringBuffer(unit);
            if(unitPadLength > unit.length()) {
                for (int j = 0; j < unitPadLength - unit.length(); j++) {
                    sb.append(" ");
                }
            }
            weightPicker = new OptionsPickerBuilder(this, (op1, op2, op3, v) -> {
                onWeightImperialSelected(list, op1, op2, op3, v);
            }).g(getString(StringRes.cancel))
                    .q(getString(StringRes.sure))
                    .v(getString(StringRes.string_set_weight))
                    .h(20)
                    .i(getResources().getColor(ColorRes.color_EBEBEB))
                    .n(list.indexOf(currentWeightImperial))
                    .e(getResources().getColor(ColorRes.color_wheel_bg))
                    .s(getResources().getColor(ColorRes.color_wheel_bg))
                    .t(getResources().getColor(ColorRes.color_888888))
                    .f(getResources().getColor(ColorRes.color_ED3131))
                    .p(getResources().getColor(ColorRes.color_2C7AFF))
                    .r(getResources().getColor(ColorRes.color_wheel_center))
                    .d(true)
                    .b(true)
                    .j(sb.toString(),"", "")
                    .c(true)
                    .l(2.6f)
                    .k(LayoutRes.view_custom_options_dialog, new CustomLayoutListener() {
                        @Override
                        public void customLayout(View v) {
                            TextView tv_title = (TextView) v.findViewById(IdRes.tv_title);
                            TextView tv_pos = (TextView) v.findViewById(IdRes.tv_pos);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                            v.setLayoutParams(layoutParams);
                            tv_title.setText(getString(StringRes.string_set_weight));
                            tv_pos.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    weightPicker.A();
                                    weightPicker.f();
                                }
                            });
                        }
                    })
                    .a();
            weightPicker.k().setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    weightPicker.f();
                }
            });
            weightPicker.j().getWindow().setWindowAnimations (StyleRes.picker_view_slide_anim);
            weightPicker.j().getWindow().setGravity (Gravity.BOTTOM);
            Window window = weightPicker.j().getWindow ();
            if (window != null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams ();
                params.copyFrom (window.getAttributes ());
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes (params);
            }
            weightPicker.C(list);
        }
        weightPicker.w();
    }

    private void onBirthdaySelected(Date date, View v) {
        // Date.getTime() is in milliseconds, so it is divided by 1000 before being passed to
        // DateUtils.formatTime.
        tv_birthday.setText(DateUtils.formatTime(date.getTime() / 1000, getString(StringRes.app_date_format)));
    }

    private void onHeightSelected(List<Integer> list, int op1, int op2, int op3, View v) {
        // op1 indexes the 31–300 list: index 139 stores 170 cm.
        heightCm = list.get(op1);
        tv_height.setText(getString(StringRes.string_height_data, list.get(op1)));
    }

    private void onHeightImperialSelected(List<Integer> list, List<List<Integer>> optionsItems, int op1, int op2, int op3, View v) {
        tv_height.setText(list.get(op1) + "'" + optionsItems.get(op1).get(op2) + "\"");
        // The sum of the converted feet and inches is truncated to whole centimetres.
        heightCm = (int) (AppUtils.feetToCm(list.get(op1)) + AppUtils.inchToCm(optionsItems.get(op1).get(op2)));
    }

    /**
     * A new current weight resets the goal to it, moves the ruler to the same value in tenths
     * (65.5 becomes 655) and shows a loss of zero.
     */
    private void onWeightSelected(List<Float> list, int op1, int op2, int op3, View v) {
        currentWeight = list.get(op1);
        tv_weight.setText(currentWeight + " " + getString(StringRes.app_weight_unit));
        goalWeight = currentWeight;
        rv_weight.setCurrentValue((int) (currentWeight*10));
        tv_weight_value.setText(""+currentWeight);
        tv_reduce_weight.setText(""+0f);
    }

    /**
     * Stores the chosen pounds as kilograms. The ruler, however, gets the pound value in tenths,
     * matching the imperial ruler range set in initData2.
     */
    private void onWeightImperialSelected(List<Float> list, int op1, int op2, int op3, View v) {
        tv_weight.setText(list.get(op1) + " " + getString(StringRes.app_weight_unit2));
        currentWeight = AppUtils.lbToKg(list.get(op1));
        goalWeight = currentWeight;
        rv_weight.setCurrentValue((int) (list.get(op1)*10));
        tv_weight_value.setText(""+list.get(op1));
        tv_reduce_weight.setText(""+0f);
    }

    /**
     * Writes the three week options from weekBase: a weekBase of 3 gives 3, 4 and 5.
     */
    private void updateWeekTexts() {
        tv_week3.setText(getString(StringRes.app_week3, weekBase + ""));
        tv_week4.setText(getString(StringRes.app_week4, (weekBase + 1) + ""));
        tv_week5.setText(getString(StringRes.app_week5, (weekBase + 2) + ""));
    }

    /**
     * Selects exactly one check view. Position 0 selects the first row, 1 the second, and any
     * other value the third.
     */
    private void selectWeekItem(int position) {
        if (position == 0) {
            iv_right3.setSelected(true);
            iv_right4.setSelected(false);
            iv_right5.setSelected(false);
        } else if (position == 1) {
            iv_right3.setSelected(false);
            iv_right4.setSelected(true);
            iv_right5.setSelected(false);
        } else {
            iv_right3.setSelected(false);
            iv_right4.setSelected(false);
            iv_right5.setSelected(true);
        }
    }

}
