/*
 * Lets the user pick coach gender, training weekdays, session durations, course types and
 * difficulty levels in five collapsible checkbox sections, then submits them as a three-week
 * course plan. initEvents binds the views, routes each section header and the toolbar's right
 * button to onClick, and copies every checkbox's state into a per-section boolean array. Tapping
 * the right button turns the gender, duration, type and level arrays, plus the live weekday
 * checkboxes, into an AddCoursePlanRequest, shows loading and passes it to the presenter's
 * saveAction. The presenter answers through the CourseView callbacks: the success ones close the
 * page with RESULT_OK, the failure ones keep it open with a toast.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.http.bean.PlanWeek;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * @Annotation 课程计划设置页面
 * */
public class CoursePlanSetActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {

    /**
     * Clickable header rows, one per section; onClick matches their ids to decide which section to
     * expand or collapse.
     */
    private RelativeLayout genderLayout, weekLayout, durationLayout, typeLayout, levelLayout;
    /**
     * Arrow icons in each header, swapped between a down arrow (collapsed) and an up arrow
     * (expanded) on every header click.
     */
    private ImageView genderArrow, weekArrow, durationArrow, typeArrow, levelArrow;
    /**
     * Containers holding each section's checkboxes; only their visibility is changed, between GONE
     * and VISIBLE.
     */
    private LinearLayout genderList, weekList, durationList, typeList, levelList;
    private CheckBox maleCheck, femaleCheck;
    /**
     * Index 0 mirrors the male checkbox and index 1 the female one; onClick emits "male" before
     * "female" in that order.
     */
    private boolean[] genderChecked = new boolean[2];
    private CheckBox weekCheck1, weekCheck2, weekCheck3, weekCheck4, weekCheck5, weekCheck6, weekCheck7;
    /**
     * Slot i mirrors weekCheck(i+1), kept in step by the listeners in initEvents; the day-off
     * flags in onClick read the checkboxes' isChecked directly instead of this array.
     */
    private boolean[] weekChecked = new boolean[7];
    private CheckBox durationCheck1, durationCheck2, durationCheck3, durationCheck4, durationCheck5, durationCheck6;
    /**
     * Slot i mirrors durationCheck(i+1); onClick maps slots 0 to 5 to the words "one" to "six".
     */
    private boolean[] durationChecked = new boolean[6];
    private CheckBox typeCheck1, typeCheck2, typeCheck3, typeCheck4, typeCheck5, typeCheck6;
    /**
     * Slot i mirrors typeCheck(i+1); onClick sends the 1-based slot number, so slot 2 becomes "3".
     */
    private boolean[] typeChecked = new boolean[6];
    private CheckBox levelCheck1, levelCheck2, levelCheck3, levelCheck4, levelCheck5;
    /**
     * Slot i mirrors levelCheck(i+1); onClick sends it as "L" plus the 1-based number, so slot 0
     * becomes "L1".
     */
    private boolean[] levelChecked = new boolean[5];

    /**
     * Open state of each section. false means the next header click will show the list and switch
     * to the up arrow, true means it will hide it again.
     */
    private boolean genderExpanded = false, weekExpanded = false, durationExpanded = false, typeExpanded = false,
    levelExpanded = false;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_plan_set;
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        // The presenter is given this activity as its view, so the results of saveAction come back
        // through the on* callbacks below.
        return new CoursePresenter(this);
    }

    /**
     * The loading indicator is driven by showLoading in onClick and hideLoading in the result
     * callbacks, not by these request hooks.
     */
    @Override
    public void onRequestStarted() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Sets the title and turns the toolbar's right-hand text into the visible, colored button
        // that submits the plan through onClick.
        readIntent();
        setToolbarTitle(getString(StringRes.app_plan_set));
        toolbarRight.setText(StringRes.app_complete);
        toolbarRight.setTextColor(getResources().getColor(ColorRes.cl_course_opt));
        toolbarRight.setVisibility(View.VISIBLE);
    }

    private void readIntent() {
        getIntent();
    }

    @Override
    public void onActionList(ActionList actionList) {

    }

    @Override
    public void onPlanListLoaded(List list) {

    }

    @Override
    public void onPlanCleared() {

    }

    @Override
    public void onPlanRefreshed() {

    }

    @Override
    public void onPlanReset() {

    }

    /**
     * setResult must come before finish so the launching screen receives RESULT_OK; hideLoading
     * first clears the spinner shown when the request was sent.
     */
    @Override
    public void onModifySuccess() {
        hideLoading();
        showToast(getString(StringRes.app_modify_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onModifyFail() {
        // Hides the spinner but leaves the page open, so the user's selections stay in place for
        // another try.
        hideLoading();
        showToast(getString(StringRes.app_set_plan_fail));
    }

    @Override
    public void onSetPlanSuccess() {
        // Same closing sequence as onModifySuccess: hide the spinner, toast, return RESULT_OK to
        // the caller, then close.
        hideLoading();
        showToast(getString(StringRes.app_set_plan_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onSetPlanFail() {
        // Only hides the spinner and shows a toast; the checkbox arrays and expanded sections are
        // left as they were.
        hideLoading();
        showToast(getString(StringRes.app_set_plan_fail));
    }

    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onLoadingFinished() {

    }

    /**
     * The course, warm-up, search and list callbacks belong to the shared CourseView contract;
     * this screen gives them no behavior.
     */
    @Override
    public void onCourseResult(CourseResult courseResult) {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onWarmUpLoaded() {

    }

    @Override
    public void onCourseSearchResult(CourseSearchResult courseSearchResult) {

    }

    @Override
    public void onSearchEmpty() {

    }

    @Override
    public void onCourseDataUpdated(CourseData courseData) {

    }

    @Override
    public void onCourseData(CourseData courseData) {

    }

    @Override
    public void onCourseLoadFailed() {

    }

    @Override
    public void onListLoaded(List list) {

    }

    @Override
    protected void initEvents() {
        // Every view field stays null until these lookups run, so onClick and the listeners below
        // depend on initEvents having run first.
        genderLayout = findViewById(IdRes.rl_gender);
        genderArrow = findViewById(IdRes.iv_open);
        genderList = findViewById(IdRes.ll_gender);
        maleCheck = findViewById(IdRes.cb_male);
        femaleCheck = findViewById(IdRes.cb_female);
        weekLayout = findViewById(IdRes.rl_week);
        weekArrow = findViewById(IdRes.iv_open2);
        weekList = findViewById(IdRes.ll_week);
        weekCheck1 = findViewById(IdRes.cb1);
        weekCheck2 = findViewById(IdRes.cb2);
        weekCheck3 = findViewById(IdRes.cb3);
        weekCheck4 = findViewById(IdRes.cb4);
        weekCheck5 = findViewById(IdRes.cb5);
        weekCheck6 = findViewById(IdRes.cb6);
        weekCheck7 = findViewById(IdRes.cb7);
        durationLayout = findViewById(IdRes.rl_duration);
        durationArrow = findViewById(IdRes.iv_open3);
        durationList = findViewById(IdRes.ll_duration);
        durationCheck1 = findViewById(IdRes.cb_duration_1);
        durationCheck2 = findViewById(IdRes.cb_duration_2);
        durationCheck3 = findViewById(IdRes.cb_duration_3);
        durationCheck4 = findViewById(IdRes.cb_duration_4);
        durationCheck5 = findViewById(IdRes.cb_duration_5);
        durationCheck6 = findViewById(IdRes.cb_duration_6);
        typeLayout = findViewById(IdRes.rl_type);
        typeArrow = findViewById(IdRes.iv_open4);
        typeList = findViewById(IdRes.ll_type);
        typeCheck1 = findViewById(IdRes.cb_type1);
        typeCheck2 = findViewById(IdRes.cb_type2);
        typeCheck3 = findViewById(IdRes.cb_type3);
        typeCheck4 = findViewById(IdRes.cb_type4);
        typeCheck5 = findViewById(IdRes.cb_type5);
        typeCheck6 = findViewById(IdRes.cb_type6);
        levelLayout = findViewById(IdRes.rl_level);
        levelArrow = findViewById(IdRes.iv_open5);
        levelList = findViewById(IdRes.ll_level);
        levelCheck1 = findViewById(IdRes.cb_level1);
        levelCheck2 = findViewById(IdRes.cb_level2);
        levelCheck3 = findViewById(IdRes.cb_level3);
        levelCheck4 = findViewById(IdRes.cb_level4);
        levelCheck5 = findViewById(IdRes.cb_level5);

        // The activity itself is the click listener for all five headers and the toolbar button;
        // onClick tells them apart by view id.
        genderLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);

        // Each checkbox listener copies isChecked into its own slot, so at submit time the arrays
        // hold the current selection without reading the views again.
        maleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    genderChecked[0] = true;
                } else {
                    genderChecked[0] = false;
                }
            }
        });

        femaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    genderChecked[1] = true;
                } else {
                    genderChecked[1] = false;
                }
            }
        });

        // Seven weekday listeners, weekCheck1 to weekCheck7 writing slots 0 to 6 in order.
        weekCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[0] = true;
                } else {
                    weekChecked[0] = false;
                }
            }
        });

        weekCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[1] = true;
                } else {
                    weekChecked[1] = false;
                }
            }
        });

        weekCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[2] = true;
                } else {
                    weekChecked[2] = false;
                }
            }
        });

        weekCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[3] = true;
                } else {
                    weekChecked[3] = false;
                }
            }
        });

        weekCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[4] = true;
                } else {
                    weekChecked[4] = false;
                }
            }
        });

        weekCheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[5] = true;
                } else {
                    weekChecked[5] = false;
                }
            }
        });

        weekCheck7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weekChecked[6] = true;
                } else {
                    weekChecked[6] = false;
                }
            }
        });

        // Six duration listeners, durationCheck1 to durationCheck6 writing slots 0 to 5.
        durationCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[0] = true;
                } else {
                    durationChecked[0] = false;
                }
            }
        });

        durationCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[1] = true;
                } else {
                    durationChecked[1] = false;
                }
            }
        });

        durationCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[2] = true;
                } else {
                    durationChecked[2] = false;
                }
            }
        });

        durationCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[3] = true;
                } else {
                    durationChecked[3] = false;
                }
            }
        });

        durationCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[4] = true;
                } else {
                    durationChecked[4] = false;
                }
            }
        });

        durationCheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    durationChecked[5] = true;
                } else {
                    durationChecked[5] = false;
                }
            }
        });

        // Six type listeners, typeCheck1 to typeCheck6 writing slots 0 to 5.
        typeCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[0] = true;
                } else {
                    typeChecked[0] = false;
                }
            }
        });

        typeCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[1] = true;
                } else {
                    typeChecked[1] = false;
                }
            }
        });

        typeCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[2] = true;
                } else {
                    typeChecked[2] = false;
                }
            }
        });

        typeCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[3] = true;
                } else {
                    typeChecked[3] = false;
                }
            }
        });

        typeCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[4] = true;
                } else {
                    typeChecked[4] = false;
                }
            }
        });

        typeCheck6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    typeChecked[5] = true;
                } else {
                    typeChecked[5] = false;
                }
            }
        });

        // Five level listeners, levelCheck1 to levelCheck5 writing slots 0 to 4.
        levelCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelChecked[0] = true;
                } else {
                    levelChecked[0] = false;
                }
            }
        });

        levelCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelChecked[1] = true;
                } else {
                    levelChecked[1] = false;
                }
            }
        });

        levelCheck3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelChecked[2] = true;
                } else {
                    levelChecked[2] = false;
                }
            }
        });

        levelCheck4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelChecked[3] = true;
                } else {
                    levelChecked[3] = false;
                }
            }
        });

        levelCheck5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    levelChecked[4] = true;
                } else {
                    levelChecked[4] = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click goes to the base class first; the branches below only react to the six ids
        // this screen registered.
        super.onClick(v);
        int id = v.getId();
        // Each section branch looks at the current flag, applies the opposite visibility and
        // arrow, then flips the flag, so clicks alternate between open and closed.
        if (id == IdRes.rl_gender) {
            if (genderExpanded) {
                genderList.setVisibility(View.GONE);
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
                genderList.setVisibility(View.VISIBLE);
            }
            // The flag is flipped only after the views are updated, so the check above always sees
            // the state from before this click.
            genderExpanded = !genderExpanded;
        } else if (id == IdRes.rl_week) {
            if (weekExpanded) {
                weekList.setVisibility(View.GONE);
                weekArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                weekList.setVisibility(View.VISIBLE);
                weekArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            weekExpanded = !weekExpanded;
        } else if (id == IdRes.rl_duration) {
            if (durationExpanded) {
                durationList.setVisibility(View.GONE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                durationList.setVisibility(View.VISIBLE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            durationExpanded = !durationExpanded;
        } else if (id == IdRes.rl_type) {
            if (typeExpanded) {
                typeList.setVisibility(View.GONE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                typeList.setVisibility(View.VISIBLE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            typeExpanded = !typeExpanded;
        } else if (id == IdRes.rl_level) {
            if (levelExpanded) {
                levelList.setVisibility(View.GONE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                levelList.setVisibility(View.VISIBLE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            levelExpanded = !levelExpanded;
        } else if (id == IdRes.toolbar_right) {
            // Each filter becomes a comma-joined string, or null when nothing in that section is
            // checked.
            AddCoursePlanRequest request = new AddCoursePlanRequest();
            StringBuffer stringBuffer = new StringBuffer();
            // With both boxes checked the buffer becomes "male,female,", which the trim below
            // turns into "male,female".
            if (genderChecked[0]) {
                stringBuffer.append("male,");
            }
            if (genderChecked[1]) {
                stringBuffer.append("female,");
            }
            // Every value is appended with a trailing comma, so the last character is dropped; the
            // length check keeps deleteCharAt from running on an empty buffer.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                request.setCoachSex(stringBuffer.toString());
            } else {
                request.setCoachSex(null);
            }

            stringBuffer = new StringBuffer();
            // Slots are walked in index order, so checking durations 2 and 4 gives "two,four,"
            // and, after the trim, "two,four".
            for (int i = 0; i < durationChecked.length; i ++) {
                if (durationChecked[i]) {
                    if (i == 0) {
                        stringBuffer.append("one,");
                    } else if (i == 1) {
                        stringBuffer.append("two,");
                    } else if (i == 2) {
                        stringBuffer.append("three,");
                    } else if (i == 3) {
                        stringBuffer.append("four,");
                    } else if (i == 4) {
                        stringBuffer.append("five,");
                    } else if (i == 5) {
                        stringBuffer.append("six,");
                    }
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                request.setDuration(stringBuffer.toString());
            } else {
                request.setDuration(null);
            }

            stringBuffer = new StringBuffer();
            // Slot numbers are sent 1-based: type slots 0 and 2 give "1,3".
            for (int i = 0; i < typeChecked.length; i ++) {
                if (typeChecked[i]) {
                    stringBuffer.append((i + 1) + ",");
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                request.setCourseType(stringBuffer.toString());
            } else {
                request.setCourseType(null);
            }

            stringBuffer = new StringBuffer();
            // Level slots 1 and 4 give "L2,L5"; with none checked the difficulty is null.
            for (int i = 0; i < levelChecked.length;  i ++) {
                if (levelChecked[i]) {
                    stringBuffer.append("L" + (i + 1) + ",");
                }
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                request.setCourseDifficulty(stringBuffer.toString());
            } else {
                request.setCourseDifficulty(null);
            }
            // weekStart is kept in seconds here. Every use below multiplies it by 1000 to get
            // milliseconds.
            long weekStart = DateUtils.getTimestamp(new Date());
            // Moves the current time back to the start of its week, so the plan always begins on
            // that week's first day and not on today.
            weekStart = DateUtils.getWeekStart(weekStart);
            LogUtils.log("hq", "curT = " + weekStart);
            // One PlanWeek per calendar day, carrying its date in milliseconds and whether it is a
            // rest day.
            List<PlanWeek> planWeekList = new ArrayList<>();
            // 7 * 3 = 21 iterations, i from 0 to 20, covering three weeks starting with the
            // current one.
            for (int i = 0; i < 7 * 3; i ++) {
                // weekStart is multiplied by 1000 before being passed in and the result is multiplied
                // by 1000 again below, so the returned value is handled as seconds.
                long daySeconds = DateUtils.addDays(i, weekStart * 1000);
                LogUtils.log("hq", "t = " + daySeconds);
                // Day i is found by adding i days to the week start; for i = 8 that is the second
                // day of the second week.
                long date = daySeconds * 1000;
                //获取这天是星期几
                int weekIndex = DateUtils.getWeekIndex(date);
                LogUtils.log("hq", "weekIndex = " + weekIndex);

                PlanWeek planWeek = new PlanWeek();
                planWeek.setDate(date);
                LogUtils.log("hq", "date = " + date);
                // Index 0 is matched to weekCheck7 and 1 to 6 to weekCheck1 to weekCheck6. A day
                // whose box is unchecked is marked off; an index outside 0 to 6 matches no case
                // and sets no flag on that entry.
                switch (weekIndex) {
                    case 0:
                        // The checkbox is read directly here, so its current checked state decides
                        // the flag for every matching day in all three weeks.
                        if (weekCheck7.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 1:
                        if (weekCheck1.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 2:
                        if (weekCheck2.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 3:
                        if (weekCheck3.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 4:
                        if (weekCheck4.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 5:
                        if (weekCheck5.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                    case 6:
                        if (weekCheck6.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                        break;
                }
                // Entries are added in date order, so list position i is day i of the plan.
                planWeekList.add(planWeek);
            }
            request.setArray(planWeekList);
            //从开始到结束
            request.setStartTimestamp(weekStart * 1000);
            // Adding 20 days gives day index 20, the date of the 21st and last PlanWeek, so the
            // end timestamp marks the start of the final plan day, not the end of it.
            request.setEndTimestamp(DateUtils.addDays(20, weekStart * 1000) * 1000);
            // The spinner is shown before the request is sent; one of the save or modify callbacks
            // hides it again.
            showLoading();
            presenter.saveAction(request);
        }
    }
}
