/*
 * Shows and edits six goals: daily steps, sleep duration, and walk, run, cycling and climb
 * targets. Each goal is stored in SPUtils under its own key and shown in its own TextView.
 * initEvents binds the TextViews and sets the activity as click listener for the six rows;
 * initData2 then fills the texts from storage and builds the shared option lists, so the bindings
 * must exist before initData2 runs. A row click builds that goal's wheel picker on first use,
 * caches it in a field and shows it. Confirming a choice writes the value back to storage and
 * updates the text; for every goal except sleep it also sends the value to the watch when
 * BluetoothStateHolder reports connection status 2.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.account.BluetoothStateHolder;

import com.caltenex.ble.scan.bean.CRPScanRecordInfo;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.tool.SPUtils;

import presenter.BasePresenter2;

import pickerbuilder.OptionsPickerBuilder;

import pickerlistener.CustomLayoutListener;
import pickerlistener.OnOptionsSelectListener;

import org.greenrobot.eventbus.EventBus;

import pickerview.OptionsPickerView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoalSettingActivity extends BaseActivity {

    /**
     * Each goal's current value is shown here. The fields are assigned in initEvents and written
     * both in initData2 and in the pick handlers.
     */
    private TextView stepGoalText;
    private TextView sleepGoalText;
    private TextView walkGoalText;
    private TextView runGoalText;
    private TextView cyclingGoalText;
    private TextView climbGoalText;

    /**
     * 步数目标选择器
     */
    private OptionsPickerView stepGoalPicker;
    /**
     * Each picker stays null until its row is first clicked, and the same instance is reused
     * afterwards. Its starting selection is read from storage only once per activity instance.
     */
    private OptionsPickerView sleepGoalPicker;
    private OptionsPickerView walkGoalPicker;
    private OptionsPickerView runGoalPicker;
    private OptionsPickerView cyclingGoalPicker;
    private OptionsPickerView climbGoalPicker;


    /**
     * Wheel items for the sleep picker, built in initData2: hours "01" to "12" and minutes "00" to
     * "59", as zero-padded strings that the sleep handler parses back to ints.
     */
    private List hourOptions;
    private List minuteOptions;
    /**
     * Step goals from 5000 to 20000 in steps of 1000, as boxed Integers (16 items). The wheel
     * index chosen in the step handler is looked up in this list, so it must be the same list
     * given to the picker.
     */
    private List stepGoalOptions;

    /**
     * 启动方法
     *
     * @param context
     */
    public static void start(Context context) {
        // Navigation goes through FeatureRouter rather than building an Intent here, so this
        // screen opens however that router decides.
        FeatureRouter.getInstance().startGoalSetting(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_goal_setting;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter is created; this screen talks to SPUtils and BluetoothStateHolder directly.
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_goal_setting));

        // This dereferences the TextViews bound in initEvents. When nothing is stored, the
        // defaults are 5000 for each count-style goal and 8 h 0 min for sleep.
        stepGoalText.setText(getString(StringRes.string_step_goal_value, SPUtils.get(context, "step_goal", 5000)));
        // Sleep hour and minute are stored under separate keys and cast to Integer, so they must
        // have been stored as ints. They are shown as plain decimal strings: 8 and 0 give "8" and
        // "0", not zero-padded.
        sleepGoalText.setText(getString(StringRes.string_sleep_goal2_value,
                String.valueOf(((Integer) SPUtils.get(context, "sleep_goal", 8)).intValue()),
                String.valueOf(((Integer) SPUtils.get(context, "sleep_goal_min", 0)).intValue())));
        // Walk, run, cycling and climb reuse the step-value string format for their text.
        walkGoalText.setText(getString(StringRes.string_step_goal_value, SPUtils.get(context, "walk_goal", 5000)));
        runGoalText.setText(getString(StringRes.string_step_goal_value, SPUtils.get(context, "run_goal", 5000)));
        cyclingGoalText.setText(getString(StringRes.string_step_goal_value, SPUtils.get(context, "cycling_goal", 5000)));
        climbGoalText.setText(getString(StringRes.string_step_goal_value, SPUtils.get(context, "climb_goal", 5000)));


        // Hours start at 1, so a sleep goal of 0 hours has no matching item. A stored 8 becomes
        // "08", which sits at index 7.
        hourOptions = new ArrayList();
        for (int i = 1; i < 13; i++) {
            // Locale.ENGLISH keeps the digits ASCII on any device locale. Both Integer.parseInt in
            // the sleep handler and the indexOf lookup, which uses the same format, depend on
            // that.
            hourOptions.add(String.format(Locale.ENGLISH, "%02d", i));
        }
        minuteOptions = new ArrayList();
        for (int i = 0; i < 60; i++) {
            minuteOptions.add(String.format(Locale.ENGLISH, "%02d", i));
        }


        // The values are boxed Integers, and the indexOf(checkGoal) call autoboxes the int, so
        // equality matches. For example, 7000 is found at index 2. A stored value off the 1000
        // grid or outside 5000–20000 gives -1.
        stepGoalOptions = new ArrayList();
        for (int i = 5000; i <= 20000; i += 1000) {
            stepGoalOptions.add(i);
        }
    }

    @Override
    protected void initEvents() {
        // These bindings must happen before initData2 writes the texts.
        stepGoalText = findViewById(IdRes.step_goal_setting);
        sleepGoalText = findViewById(IdRes.sleep_goal_setting);
        walkGoalText = findViewById(IdRes.walk_goal_setting);
        runGoalText = findViewById(IdRes.run_goal_setting);
        cyclingGoalText = findViewById(IdRes.cycling_goal_setting);
        climbGoalText = findViewById(IdRes.climb_goal_setting);

        // Only the row layouts get listeners; clicks arrive in onClick carrying the row id.
        findViewById(IdRes.step_goal_setting_layout).setOnClickListener(this);
        findViewById(IdRes.sleep_goal_setting_layout).setOnClickListener(this);
        findViewById(IdRes.walk_goal_setting_layout).setOnClickListener(this);
        findViewById(IdRes.run_goal_setting_layout).setOnClickListener(this);
        findViewById(IdRes.cycling_goal_setting_layout).setOnClickListener(this);
        findViewById(IdRes.climb_goal_setting_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs before the dispatch. Ids other than the six rows fall
        // through with nothing further done.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.step_goal_setting_layout) {
            showStepGoalPicker();

        } else if (id == IdRes.sleep_goal_setting_layout) {
            showSleepGoalPicker();

        } else if (id == IdRes.walk_goal_setting_layout) {
            showWalkGoalPicker();

        } else if (id == IdRes.run_goal_setting_layout) {
            showRunGoalPicker();

        } else if (id == IdRes.cycling_goal_setting_layout) {
            showCyclingGoalPicker();

        } else if (id == IdRes.climb_goal_setting_layout) {
            showClimbGoalPicker();

        }
    }


    /**
     * 创建步数目标的选择器
     */
    private void showStepGoalPicker() {
        // The picker is built only on first open. checkGoal is read only inside this block, so
        // later opens do not re-read storage.
        if (stepGoalPicker == null) {

            // The stored value is cast to int, so it must have been stored as an int. The default
            // 5000 maps to index 0.
            int checkGoal = (int) SPUtils.get(context, "step_goal", 5000);
            stepGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this,
                    new OnOptionsSelectListener() {
                        // Only options1 is used, as an index into stepGoalOptions; options2,
                        // options3 and the view are ignored.
                        @Override
                        public void a(int options1, int options2, int options3, View v) {
                            // 保存选择的目标值
                            SPUtils.put(context,
                                    "step_goal",
                                    (int) stepGoalOptions.get(options1));
                            // The text is set from the same list entry that was just stored, so
                            // display and storage agree.
                            stepGoalText.setText(getString(StringRes.string_step_goal_value, stepGoalOptions.get(options1)));

                            // A send to the watch happens only when connection status is 2.
                            // Otherwise the goal is stored locally only, and the event below is
                            // still posted.
                            if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                                // Watch type 6 receives the step goal together with the user's
                                // height and weight in one call; weight is cast to int, dropping
                                // any fraction.
                                if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                                    WatchCommandSender.getInstance().setPsValues((int) stepGoalOptions.get(options1), UserOperationManager.get().getHeight(), (int) UserOperationManager.get().getWeight());
                                } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                    // Watch types 9 and 10 go through the secondary helper with
                                    // kind code 0 for steps. The walk, run, cycling and climb
                                    // handlers use codes 1 to 4.
                                    BluetoothStateHolder.getInstance().getSecondaryCommandHelper().sendGoal((int) stepGoalOptions.get(options1), 0);
                                } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                                    // For watch type 8 the route depends on the stored MCU
                                    // platform, which defaults to 0. If that value matches neither
                                    // SIFLI nor JIELI, nothing is sent.
                                    int watchCustomPlatform = (int) SPUtils.get(context, SPUtils.WATCH_CUSTOM_PLATFORM, 0);
                                    if (watchCustomPlatform == CRPScanRecordInfo.McuPlatform.PLATFORM_SIFLI.getValue()) {
                                        BluetoothStateHolder.getInstance().getBleClientManager().sendSifliStepGoal((int) stepGoalOptions.get(options1));
                                    } else if (watchCustomPlatform == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                                        BluetoothStateHolder.getInstance().getBleClientManager().sendJieliStepGoal((int) stepGoalOptions.get(options1));
                                    }

                                } else {
                                    // Every other watch type gets the value with kind byte 0, the
                                    // same code used for steps on types 9 and 10.
                                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte((int) stepGoalOptions.get(options1), 0);
                                }

                            }
                            // The event is posted after storage and any send, whether or not a
                            // watch is connected, so subscribers reading "step_goal" see the new
                            // value.
                            EventBus.getDefault().post(new KeyValuePair("receive_change_step_goal"));

                        }
                    }).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_step_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).n(stepGoalOptions.indexOf(checkGoal)).e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(true).j("", "", "").c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog2, new CustomLayoutListener() {
                @Override
                public void customLayout(View v) {

                    // These ids must exist in view_custom_options_dialog2, or the later setText
                    // and setOnClickListener calls have no view to act on.
                    TextView tvTitle = v.findViewById(IdRes.tv_title);
                    TextView tvCancel = v.findViewById(IdRes.tv_cancel);
                    TextView tvPos = v.findViewById(IdRes.tv_pos);

                    // The custom layout root is stretched to full width with no side margins and
                    // pinned to the bottom of its parent.
                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.gravity = Gravity.BOTTOM;
                    v.setLayoutParams(lp);

                    tvTitle.setText(getString(StringRes.string_step_goal_unit));
                    tvPos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm view calls A() before f(), while cancel calls f() alone.
                            stepGoalPicker.A();
                            stepGoalPicker.f();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stepGoalPicker.f();
                        }
                    });
                }
            }).a();

            // 点击该视图时关闭选择器
            stepGoalPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stepGoalPicker.f();
                }
            });

            stepGoalPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            stepGoalPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window window = stepGoalPicker.j().getWindow();
            if (window != null) {
                // The window's current attributes are copied first, so only the width changes and
                // everything else already set on the window is kept.
                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(window.getAttributes());
                //设置属性
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
            }
            // The picker is given the same list the handler indexes, so wheel positions map
            // one-to-one onto stepGoalOptions entries.
            stepGoalPicker.C(stepGoalOptions);
        }

        // This runs on every click, whether the picker was just built or taken from the cache.
        stepGoalPicker.w();

    }


    private void showSleepGoalPicker() {
        if (sleepGoalPicker == null) {

            // These are read only on first build. The defaults of 8 h and 0 min select "08" at
            // index 7 and "00" at index 0. A stored hour of 0 or above 12 makes indexOf return -1.
            int sleepHourGoal = (int) SPUtils.get(context, "sleep_goal", 8);
            int sleepMinGoal = (int) SPUtils.get(context, "sleep_goal_min", 0);
            sleepGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this, new OnOptionsSelectListener() {
                @Override
                public void a(int options1, int options2, int options3, View v) {
                    // String.valueOf followed by parseInt turns "08" into 8 and "00" into 0, so
                    // ints are stored and the text shows them unpadded.
                    int sleepHour = Integer.parseInt(String.valueOf(hourOptions.get(options1)));
                    int sleepMin = Integer.parseInt(String.valueOf(minuteOptions.get(options2)));
                    // Hour and minute go to two keys, which initData2 and this picker read back
                    // separately.
                    SPUtils.put(context, "sleep_goal", sleepHour);
                    SPUtils.put(context, "sleep_goal_min", sleepMin);
                    sleepGoalText.setText(getString(StringRes.string_sleep_goal2_value,
                            String.valueOf(sleepHour), String.valueOf(sleepMin)));

                    // The sleep goal is not sent to the watch; only this event is posted.
                    EventBus.getDefault().post(new KeyValuePair("receive_change_sleep_goal"));

                }
            }).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_sleep_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).o(hourOptions.indexOf(String.format(Locale.ENGLISH, "%02d", sleepHourGoal))
                    , minuteOptions.indexOf(String.format(Locale.ENGLISH, "%02d", sleepMinGoal)))
                    .e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(true).j("", "", "").c(true).l(2.6f).k(LayoutRes.view_custom_options_dialog2, new CustomLayoutListener() {
                @Override
                public void customLayout(View v) {
                    TextView tvTitle = v.findViewById(IdRes.tv_title);
                    TextView tvCancel = v.findViewById(IdRes.tv_cancel);
                    TextView tvPos = v.findViewById(IdRes.tv_pos);
                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    lp.gravity = Gravity.BOTTOM;
                    v.setLayoutParams(lp);
                    tvTitle.setText(getString(StringRes.string_sleep_goal_unit));
                    tvPos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sleepGoalPicker.A();
                            sleepGoalPicker.f();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sleepGoalPicker.f();
                        }
                    });
                }
            }).a();

            // 点击该视图时关闭选择器
            sleepGoalPicker.k().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sleepGoalPicker.f();
                }
            });

            sleepGoalPicker.j().getWindow().setWindowAnimations(StyleRes.picker_view_slide_anim);
            sleepGoalPicker.j().getWindow().setGravity(Gravity.BOTTOM);
            Window sleepWindow = sleepGoalPicker.j().getWindow();
            if (sleepWindow != null) {
                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.copyFrom(sleepWindow.getAttributes());
                //设置属性
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                sleepWindow.setAttributes(wl);
            }

            // The picker gets two lists and a null third column: hours line up with options1 and
            // minutes with options2, as the handler expects.
            sleepGoalPicker.B(hourOptions, minuteOptions, null);
        }

        sleepGoalPicker.w();
    }


    /**
     * 创建步行目标的选择器
     */
    private void showWalkGoalPicker() {

        // The picker is built lazily, as with steps. The list is local and captured by the lambda,
        // so each picker keeps its own list.
        if (walkGoalPicker == null) {
            int checkGoal = (int) SPUtils.get(context, "walk_goal", 5000);
            List walkGoalList = new ArrayList();
            // This gives 3000 to 100000 in steps of 500, 195 entries in all. The default 5000 is
            // at index 4, and a stored value off the 500 grid gives -1.
            for (int i = 3000; i <= 100000; i += 500) {
                walkGoalList.add(i);
            }
            // Unlike the step and sleep pickers, this one gets no custom layout and no window
            // adjustments.
            walkGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this, (options1, options2, options3, v) -> onWalkGoalPicked(walkGoalList, options1, options2, options3, v)).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_walk_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).n(walkGoalList.indexOf(checkGoal)).e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(false).a();
            // The picker gets the same list the handler receives, so options1 indexes straight
            // into it.
            walkGoalPicker.C(walkGoalList);
        }
        walkGoalPicker.w();

    }

    /**
     * options1 is an index into walkGoalList. options2, options3 and the view are not used. Walk
     * goals use kind code 1, and no change event is posted.
     */
    private void onWalkGoalPicked(List walkGoalList, int options1, int options2, int options3, View v) {
        // 保存选择的目标值
        SPUtils.put(context,
                "walk_goal",
                (int) walkGoalList.get(options1));
        walkGoalText.setText(getString(StringRes.string_step_goal_value, walkGoalList.get(options1)));
        // Connected watches of type 9 or 10 use the secondary helper. Any other type on a
        // connected watch, including 6 and 8, gets sendIntegerWithByte with the same kind code.
        // Nothing is sent unless connection status is 2.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2 && (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10)) {
            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().sendGoal((int) walkGoalList.get(options1), 1);
        } else if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte((int) walkGoalList.get(options1), 1);
        }

    }


    /**
     * 创建跑步目标的选择器
     */
    private void showRunGoalPicker() {

        if (runGoalPicker == null) {
            // As for walk, this is read only on first build, with a default of 5000.
            int checkGoal = (int) SPUtils.get(context, "run_goal", 5000);
            List runGoalList = new ArrayList();
            for (int i = 3000; i <= 100000; i += 500) {
                runGoalList.add(i);
            }
            runGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this, (options1, options2, options3, v) -> onRunGoalPicked(runGoalList, options1, options2, options3, v)).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_run_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).n(runGoalList.indexOf(checkGoal)).e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(false).a();
            runGoalPicker.C(runGoalList);
        }
        runGoalPicker.w();

    }

    /**
     * The flow matches walk, with key "run_goal" and kind code 2; no event is posted.
     */
    private void onRunGoalPicked(List runGoalList, int options1, int options2, int options3, View v) {
        // 保存选择的目标值
        SPUtils.put(context,
                "run_goal",
                (int) runGoalList.get(options1));
        runGoalText.setText(getString(StringRes.string_step_goal_value, runGoalList.get(options1)));

        // Kind code 2 is used on both routes; any type other than 9 or 10 falls to the second
        // branch when connected.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2 && (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10)) {
            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().sendGoal((int) runGoalList.get(options1), 2);
        } else if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte((int) runGoalList.get(options1), 2);
        }
    }


    /**
     * 创建骑行目标的选择器
     */
    private void showCyclingGoalPicker() {

        if (cyclingGoalPicker == null) {
            // Cycling uses the same 3000–100000 by 500 list and the same default of 5000.
            int checkGoal = (int) SPUtils.get(context, "cycling_goal", 5000);
            List cyclingGoalList = new ArrayList();
            for (int i = 3000; i <= 100000; i += 500) {
                cyclingGoalList.add(i);
            }
            cyclingGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this, (options1, options2, options3, v) -> onCyclingGoalPicked(cyclingGoalList, options1, options2, options3, v)).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_cycling_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).n(cyclingGoalList.indexOf(checkGoal)).e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(false).a();
            cyclingGoalPicker.C(cyclingGoalList);
        }
        cyclingGoalPicker.w();

    }

    /**
     * The value is stored under "cycling_goal" and sent with kind code 3. Like walk and run, no
     * event is posted.
     */
    private void onCyclingGoalPicked(List cyclingGoalList, int options1, int options2, int options3, View v) {
        // 保存选择的目标值
        SPUtils.put(context,
                "cycling_goal",
                (int) cyclingGoalList.get(options1));

        cyclingGoalText.setText(getString(StringRes.string_step_goal_value, cyclingGoalList.get(options1)));
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2 && (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10)) {
            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().sendGoal((int) cyclingGoalList.get(options1), 3);
        } else if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte((int) cyclingGoalList.get(options1), 3);
        }


    }


    /**
     * 创建爬山目标的选择器
     */
    private void showClimbGoalPicker() {

        if (climbGoalPicker == null) {
            // Climb uses the same 3000–100000 by 500 list and the same default of 5000.
            int checkGoal = (int) SPUtils.get(context, "climb_goal", 5000);
            List climbGoalList = new ArrayList();
            for (int i = 3000; i <= 100000; i += 500) {
                climbGoalList.add(i);
            }
            climbGoalPicker = new OptionsPickerBuilder(GoalSettingActivity.this, (options1, options2, options3, v) -> onClimbGoalPicked(climbGoalList, options1, options2, options3, v)).g(getString(StringRes.cancel)).q(getString(StringRes.sure)).v(getString(StringRes.string_climb_goal_unit)).h(20).i(getResources().getColor(ColorRes.color_EBEBEB)).n(climbGoalList.indexOf(checkGoal)).e(getResources().getColor(ColorRes.color_wheel_bg)).s(getResources().getColor(ColorRes.color_wheel_bg)).t(getResources().getColor(ColorRes.color_888888)).f(getResources().getColor(ColorRes.color_ED3131)).p(getResources().getColor(ColorRes.color_2C7AFF)).r(getResources().getColor(ColorRes.color_wheel_center)).d(true).m(0).b(false).a();
            climbGoalPicker.C(climbGoalList);
        }
        climbGoalPicker.w();

    }

    /**
     * The value is stored under "climb_goal" and sent with kind code 4, with no event posted.
     */
    private void onClimbGoalPicked(List climbGoalList, int options1, int options2, int options3, View v) {
        // 保存选择的目标值
        SPUtils.put(context,
                "climb_goal",
                (int) climbGoalList.get(options1));

        climbGoalText.setText(getString(StringRes.string_step_goal_value, climbGoalList.get(options1)));

        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2 && (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType()==10)) {
            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().sendGoal((int) climbGoalList.get(options1),4);
        } else if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerWithByte((int) climbGoalList.get(options1), 4);
        }

    }


}
