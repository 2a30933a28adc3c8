/*
 * Edits a course plan's preferences on one screen: coach gender, which weekdays to train, session
 * duration, course type and difficulty level, each in a collapsible section of checkboxes. A
 * PlanInfo parcel from the launching Intent supplies the plan id, the start time and any earlier
 * setting, and initData2 uses that setting to tick the matching boxes. Checkbox listeners copy
 * each box's state into per-section boolean arrays. The toolbar's right button turns those arrays
 * and the weekday boxes into a new AddCoursePlanRequest with 21 dated day entries and hands it to
 * the presenter. The presenter answers through the CourseView callbacks at the bottom, which clear
 * the loading indicator and then either close the screen or show a failure toast.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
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
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.AddCoursePlanRequest;
import com.cylalia.lib_core.http.bean.PlanWeek;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Serves as its own click listener for the section headers and the toolbar button, and as the
 * CourseView that CoursePresenter reports back to; the Bluetooth callbacks inherited from the base
 * class are left empty here.
 */
public class CoursePlanSetActivity2 extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {
    /**
     * Header rows, arrow icons and collapsible containers, one of each per section in the order
     * gender, week, duration, type, level; initEvents looks all of them up.
     */
    private RelativeLayout genderRow, weekRow, durationRow, typeRow, levelRow;
    private ImageView genderArrow, weekArrow, durationArrow, typeArrow, levelArrow;
    private LinearLayout genderBox, weekBox, durationBox, typeBox, levelBox;
    /**
     * Each flag starts true because initEvents makes every container visible. onClick reads a flag
     * to decide whether to hide or show its section and then flips it, so a flag and its
     * container's visibility must always change together.
     */
    private boolean genderExpanded = true, weekExpanded = true, durationExpanded = true, typeExpanded = true, levelExpanded = true;
    private CheckBox maleCheck, femaleCheck;
    /**
     * These checkbox fields stay null until initEvents assigns them, so any code that touches
     * them, including the prefill in initData2, must run after that method.
     */
    private CheckBox mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck, saturdayCheck, sundayCheck;
    private CheckBox duration1Check, duration2Check, duration3Check, duration4Check, duration5Check, duration6Check;
    private CheckBox type1Check, type2Check, type3Check, type4Check, type5Check, type6Check;
    private CheckBox level1Check, level2Check, level3Check, level4Check, level5Check;
    /**
     * Index 0 mirrors the male box and index 1 the female box. These arrays change only through
     * the checkbox listeners, and the submit branch reads them for gender, duration, type and
     * level.
     */
    private boolean[] genderChecks = new boolean[] {false, false};
    /**
     * Indexed by checkbox, with 0 as Monday through 6 as Sunday, which differs from the 0 = Sunday
     * order of DateUtils.getWeekIndex; the submit branch reads the weekday boxes themselves rather
     * than this array.
     */
    private boolean[] weekChecks = new boolean[] {false, false, false, false, false, false, false};
    /**
     * Index i stands for the duration word at position i of one, two, three, four, five, six.
     */
    private boolean[] durationChecks = new boolean[] {false, false, false, false, false, false};
    /**
     * Index i is sent as course type i + 1, so index 0 becomes 1.
     */
    private boolean[] typeChecks = new boolean[] {false, false, false, false, false, false};
    /**
     * Index i is sent as difficulty L followed by i + 1, so index 4 becomes L5.
     */
    private boolean[] levelChecks = new boolean[] {false, false, false, false, false};

    /**
     * Null when the screen was opened without a data extra. In that case initData2 skips the
     * prefill and the submit branch returns before sending anything.
     */
    private PlanInfo planInfo;

    /**
     * Reads the PlanInfo parcel stored under the key data. A missing Intent, missing extras or a
     * missing key all leave planInfo null rather than failing.
     */
    private void loadPlanInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                planInfo = bundle.getParcelable("data");
            }
        }
    }

    /**
     * initEvents looks up every view by id from this layout, so each of those ids must exist in it
     * or findViewById returns null for that view.
     */
    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_plan_set;
    }

    /**
     * Sets up the toolbar, then ticks boxes to match the saved setting. When the listeners from
     * initEvents are already attached, each setChecked that changes a box's state also updates the
     * matching boolean array, and that is how a prefilled choice reaches the request sent on
     * submit.
     */
    @Override
    protected void initData2(Bundle b) {
        // Loads planInfo first, because both the prefill below and the later submit depend on it.
        loadPlanInfo();
        setToolbarTitle(getString(StringRes.app_plan_set));
        // The right toolbar button is the submit control handled in onClick. It is shown even when
        // no plan was passed in.
        toolbarRight.setText(StringRes.app_complete);
        toolbarRight.setTextColor(getResources().getColor(ColorRes.cl_course_opt));
        toolbarRight.setVisibility(View.VISIBLE);

        // With no plan or no saved setting, the form stays at its layout defaults. A plan with a
        // null setting can still be submitted, because the submit branch only needs planInfo
        // itself.
        if (planInfo == null) return;

        // The saved setting uses the same request type that the submit branch builds, so the token
        // formats read here match the ones written there.
        AddCoursePlanRequest request = planInfo.getSetting();
        if (request == null) return;

        String coachSex = request.getCoachSex();
        List<PlanWeek> arr = request.getArray();
        String duration = request.getDuration();
        String courseType = request.getCourseType();
        String courseDifficulty = request.getCourseDifficulty();

        if (coachSex != null) {
            // Each setting is a list of comma-separated tokens; for example, male,female ticks
            // both boxes. Matching is exact and case-sensitive, so unknown tokens and tokens with
            // spaces are ignored. Boxes are only ever checked here, never cleared.
            String[] genderIds = coachSex.split(",");
            if (genderIds != null && genderIds.length > 0) {
                for (int i = 0; i < genderIds.length; ++i) {
                    String token = genderIds[i];
                    if (token.equals("male")) {
                        maleCheck.setChecked(true);
                    } else if (token.equals("female")) {
                        femaleCheck.setChecked(true);
                    }
                }
            }
        }

        // The weekday prefill runs only when the saved list has more than seven entries, and only
        // the first seven are read. Each entry's date is mapped to a weekday: that day's box is
        // ticked when the entry is not an off day and unticked when it is. If two of those seven
        // entries fall on the same weekday, the later one decides.
        if (arr != null && arr.size() > 7) {
            for (int i = 0; i < 7; ++i) {
                PlanWeek planWeek = arr.get(i);
                // week index: 0 = Sunday, 1 = Monday ... 6 = Saturday
                int weekIndex = DateUtils.getWeekIndex(planWeek.getDate());
                // A weekIndex outside 0 to 6 matches no case and leaves every box as it was.
                switch (weekIndex) {
                    case 0 -> {
                        if (planWeek.isOffDay()) {
                            sundayCheck.setChecked(false);
                        } else {
                            sundayCheck.setChecked(true);
                        }
                    }
                    case 1 -> {
                        if (planWeek.isOffDay()) {
                            mondayCheck.setChecked(false);
                        } else {
                            mondayCheck.setChecked(true);
                        }
                    }
                    case 2 -> {
                        if (planWeek.isOffDay()) {
                            tuesdayCheck.setChecked(false);
                        } else {
                            tuesdayCheck.setChecked(true);
                        }
                    }
                    case 3 -> {
                        if (planWeek.isOffDay()) {
                            wednesdayCheck.setChecked(false);
                        } else {
                            wednesdayCheck.setChecked(true);
                        }
                    }
                    case 4 -> {
                        if (planWeek.isOffDay()) {
                            thursdayCheck.setChecked(false);
                        } else {
                            thursdayCheck.setChecked(true);
                        }
                    }
                    case 5 -> {
                        if (planWeek.isOffDay()) {
                            fridayCheck.setChecked(false);
                        } else {
                            fridayCheck.setChecked(true);
                        }
                    }
                    case 6 -> {
                        if (planWeek.isOffDay()) {
                            saturdayCheck.setChecked(false);
                        } else {
                            saturdayCheck.setChecked(true);
                        }
                    }
                }
            }
        }

        // Duration tokens are the words one to six, matched in order to the six duration boxes.
        // This is the same spelling the submit branch produces.
        if (duration != null) {
            String[] durationIds = duration.split(",");
            if (durationIds != null && durationIds.length > 0) {
                for (int i = 0; i < durationIds.length; ++i) {
                    String token = durationIds[i];
                    if (token.equals("one")) {
                        duration1Check.setChecked(true);
                    } else if (token.equals("two")) {
                        duration2Check.setChecked(true);
                    } else if (token.equals("three")) {
                        duration3Check.setChecked(true);
                    } else if (token.equals("four")) {
                        duration4Check.setChecked(true);
                    } else if (token.equals("five")) {
                        duration5Check.setChecked(true);
                    } else if (token.equals("six")) {
                        duration6Check.setChecked(true);
                    }
                }
            }
        }

        // Course type tokens are the digits 1 to 6, so a setting of 2,5 ticks the second and fifth
        // type boxes.
        if (courseType != null) {
            String[] typeIds = courseType.split(",");
            if (typeIds != null && typeIds.length > 0) {
                for (int i = 0; i < typeIds.length; ++i) {
                    String token = typeIds[i];
                    if (token.equals("1")) {
                        type1Check.setChecked(true);
                    } else if (token.equals("2")) {
                        type2Check.setChecked(true);
                    } else if (token.equals("3")) {
                        type3Check.setChecked(true);
                    } else if (token.equals("4")) {
                        type4Check.setChecked(true);
                    } else if (token.equals("5")) {
                        type5Check.setChecked(true);
                    } else if (token.equals("6")) {
                        type6Check.setChecked(true);
                    }
                }
            }
        }

        // Difficulty tokens are L1 to L5; for example, L1,L4 ticks the first and fourth level
        // boxes.
        if (courseDifficulty != null) {
            String[] levelIds = courseDifficulty.split(",");
            if (levelIds != null && levelIds.length > 0) {
                for (int i = 0; i < levelIds.length; ++i) {
                    String token = levelIds[i];
                    if (token.equals("L1")) {
                        level1Check.setChecked(true);
                    } else if (token.equals("L2")) {
                        level2Check.setChecked(true);
                    } else if (token.equals("L3")) {
                        level3Check.setChecked(true);
                    } else if (token.equals("L4")) {
                        level4Check.setChecked(true);
                    } else if (token.equals("L5")) {
                        level5Check.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * Binds every view and registers the listeners. All containers start visible to match the
     * expanded flags. The five header rows and the toolbar button share onClick, and every
     * checkbox gets a listener that writes its state into one array slot.
     */
    @Override
    protected void initEvents() {
        genderRow = findViewById(IdRes.rl_gender);
        genderArrow = findViewById(IdRes.iv_open);
        genderBox = findViewById(IdRes.ll_gender);
        maleCheck = findViewById(IdRes.cb_male);
        femaleCheck = findViewById(IdRes.cb_female);
        weekRow = findViewById(IdRes.rl_week);
        weekArrow = findViewById(IdRes.iv_open2);
        weekBox = findViewById(IdRes.ll_week);
        // Box ids cb1 to cb7 map to Monday through Sunday, the same order as the weekChecks slots.
        mondayCheck = findViewById(IdRes.cb1);
        tuesdayCheck = findViewById(IdRes.cb2);
        wednesdayCheck = findViewById(IdRes.cb3);
        thursdayCheck = findViewById(IdRes.cb4);
        fridayCheck = findViewById(IdRes.cb5);
        saturdayCheck = findViewById(IdRes.cb6);
        sundayCheck = findViewById(IdRes.cb7);
        durationRow = findViewById(IdRes.rl_duration);
        durationArrow = findViewById(IdRes.iv_open3);
        durationBox = findViewById(IdRes.ll_duration);
        duration1Check = findViewById(IdRes.cb_duration_1);
        duration2Check = findViewById(IdRes.cb_duration_2);
        duration3Check = findViewById(IdRes.cb_duration_3);
        duration4Check = findViewById(IdRes.cb_duration_4);
        duration5Check = findViewById(IdRes.cb_duration_5);
        duration6Check = findViewById(IdRes.cb_duration_6);
        typeRow = findViewById(IdRes.rl_type);
        typeArrow = findViewById(IdRes.iv_open4);
        typeBox = findViewById(IdRes.ll_type);
        type1Check = findViewById(IdRes.cb_type1);
        type2Check = findViewById(IdRes.cb_type2);
        type3Check = findViewById(IdRes.cb_type3);
        type4Check = findViewById(IdRes.cb_type4);
        type5Check = findViewById(IdRes.cb_type5);
        type6Check = findViewById(IdRes.cb_type6);
        levelRow = findViewById(IdRes.rl_level);
        levelArrow = findViewById(IdRes.iv_open5);
        levelBox = findViewById(IdRes.ll_level);
        level1Check = findViewById(IdRes.cb_level1);
        level2Check = findViewById(IdRes.cb_level2);
        level3Check = findViewById(IdRes.cb_level3);
        level4Check = findViewById(IdRes.cb_level4);
        level5Check = findViewById(IdRes.cb_level5);
        // Forced visible so that the initial true expanded flags hold. If a container started
        // hidden, the first header click would take the collapse branch and leave it hidden.
        genderBox.setVisibility(View.VISIBLE);
        weekBox.setVisibility(View.VISIBLE);
        durationBox.setVisibility(View.VISIBLE);
        typeBox.setVisibility(View.VISIBLE);
        levelBox.setVisibility(View.VISIBLE);
        genderRow.setOnClickListener(this);
        weekRow.setOnClickListener(this);
        durationRow.setOnClickListener(this);
        typeRow.setOnClickListener(this);
        levelRow.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);
        // Each listener stores isChecked as given, so an array slot always equals the last state
        // its box reported. The male box is slot 0 and the female box is slot 1.
        maleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    genderChecks[0] = true;
                } else {
                    genderChecks[0] = false;
                }
            }
        });
        femaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    genderChecks[1] = true;
                } else {
                    genderChecks[1] = false;
                }
            }
        });
        // The weekday listeners fill weekChecks with Monday at slot 0 through Sunday at slot 6.
        mondayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[0] = true;
                } else {
                    weekChecks[0] = false;
                }
            }
        });
        tuesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[1] = true;
                } else {
                    weekChecks[1] = false;
                }
            }
        });
        wednesdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[2] = true;
                } else {
                    weekChecks[2] = false;
                }
            }
        });
        thursdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[3] = true;
                } else {
                    weekChecks[3] = false;
                }
            }
        });
        fridayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[4] = true;
                } else {
                    weekChecks[4] = false;
                }
            }
        });
        saturdayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[5] = true;
                } else {
                    weekChecks[5] = false;
                }
            }
        });
        sundayCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    weekChecks[6] = true;
                } else {
                    weekChecks[6] = false;
                }
            }
        });
        // Duration boxes 1 to 6 write durationChecks slots 0 to 5, which the submit branch turns
        // into the words one to six.
        duration1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[0] = true;
                } else {
                    durationChecks[0] = false;
                }
            }
        });
        duration2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[1] = true;
                } else {
                    durationChecks[1] = false;
                }
            }
        });
        duration3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[2] = true;
                } else {
                    durationChecks[2] = false;
                }
            }
        });
        duration4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[3] = true;
                } else {
                    durationChecks[3] = false;
                }
            }
        });
        duration5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[4] = true;
                } else {
                    durationChecks[4] = false;
                }
            }
        });
        duration6Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    durationChecks[5] = true;
                } else {
                    durationChecks[5] = false;
                }
            }
        });
        // Type boxes 1 to 6 write typeChecks slots 0 to 5; the submit branch sends slot i as the
        // number i + 1.
        type1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[0] = true;
                } else {
                    typeChecks[0] = false;
                }
            }
        });
        type2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[1] = true;
                } else {
                    typeChecks[1] = false;
                }
            }
        });
        type3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[2] = true;
                } else {
                    typeChecks[2] = false;
                }
            }
        });
        type4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[3] = true;
                } else {
                    typeChecks[3] = false;
                }
            }
        });
        type5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[4] = true;
                } else {
                    typeChecks[4] = false;
                }
            }
        });
        type6Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    typeChecks[5] = true;
                } else {
                    typeChecks[5] = false;
                }
            }
        });
        // Level boxes 1 to 5 write levelChecks slots 0 to 4; the submit branch sends slot i as L
        // followed by i + 1.
        level1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    levelChecks[0] = true;
                } else {
                    levelChecks[0] = false;
                }
            }
        });
        level2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    levelChecks[1] = true;
                } else {
                    levelChecks[1] = false;
                }
            }
        });
        level3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    levelChecks[2] = true;
                } else {
                    levelChecks[2] = false;
                }
            }
        });
        level4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    levelChecks[3] = true;
                } else {
                    levelChecks[3] = false;
                }
            }
        });
        level5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    levelChecks[4] = true;
                } else {
                    levelChecks[4] = false;
                }
            }
        });
    }

    /**
     * The presenter is built with this activity as its view, so the results of presenter.addPlan
     * come back through the CourseView callbacks below.
     */
    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    /**
     * Lets the base class handle the click first, then dispatches on the view id. Each of the five
     * header rows toggles its own section, and the toolbar button builds and submits the request.
     * Sections toggle independently, so any mix of open and closed sections is possible.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.rl_gender) {
            // When the section is expanded, hide the container and show the down arrow; otherwise
            // show it with the up arrow. The flag flips after the views change, so the next click
            // takes the other branch.
            if (genderExpanded) {
                genderBox.setVisibility(View.GONE);
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
                genderBox.setVisibility(View.VISIBLE);
            }
            genderExpanded = !genderExpanded;
        } else if (v.getId() == IdRes.rl_week) {
            // Works like the gender toggle, for the weekday boxes. Collapsing only hides the
            // boxes; their checked state and the arrays are untouched, so choices in a hidden
            // section are still submitted.
            if (weekExpanded) {
                weekBox.setVisibility(View.GONE);
                weekArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                weekBox.setVisibility(View.VISIBLE);
                weekArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            weekExpanded = !weekExpanded;
        } else if (v.getId() == IdRes.rl_duration) {
            if (durationExpanded) {
                durationBox.setVisibility(View.GONE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                durationBox.setVisibility(View.VISIBLE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            durationExpanded = !durationExpanded;
        } else if (v.getId() == IdRes.rl_type) {
            if (typeExpanded) {
                typeBox.setVisibility(View.GONE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                typeBox.setVisibility(View.VISIBLE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            typeExpanded = !typeExpanded;
        } else if (v.getId() == IdRes.rl_level) {
            if (levelExpanded) {
                levelBox.setVisibility(View.GONE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                levelBox.setVisibility(View.VISIBLE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            levelExpanded = !levelExpanded;
        } else if (v.getId() == IdRes.toolbar_right) { // 完成
            // 构建参数
            AddCoursePlanRequest request = new AddCoursePlanRequest();
            // 性别
            StringBuffer coachSex = new StringBuffer();
            // The submit branch starts from a fresh request, so nothing from the saved setting
            // carries over except what the boxes now show. The four preference fields are filled
            // before the planInfo check further down. If planInfo is null, the method returns
            // there without showing loading or calling the presenter.
            if (genderChecks[0]) { // 男
                coachSex.append("male,");
            }
            if (genderChecks[1]) { // 女
                coachSex.append("female,");
            }
            // Each token is appended with a trailing comma, and the last comma is dropped here.
            // Both boxes give male,female and only the female box gives female. With neither box
            // checked, the builder stays empty and the field is set to null instead of an empty
            // string.
            if (coachSex.length() > 0) {
                coachSex.deleteCharAt(coachSex.length() - 1);
                request.setCoachSex(coachSex.toString());
            } else {
                request.setCoachSex(null);
            }

            // 时长
            StringBuffer duration = new StringBuffer();
            // Slot order fixes token order, so with slots 0 and 2 checked the result is one,three.
            // The same trailing-comma trim and null-when-empty rule follows.
            for (int i = 0; i < durationChecks.length; ++i) {
                if (durationChecks[i]) {
                    if (i == 0) {
                        duration.append("one,");
                    } else if (i == 1) {
                        duration.append("two,");
                    } else if (i == 2) {
                        duration.append("three,");
                    } else if (i == 3) {
                        duration.append("four,");
                    } else if (i == 4) {
                        duration.append("five,");
                    } else if (i == 5) {
                        duration.append("six,");
                    }
                }
            }
            if (duration.length() > 0) {
                duration.deleteCharAt(duration.length() - 1);
                request.setDuration(duration.toString());
            } else {
                request.setDuration(null);
            }

            // type
            StringBuffer courseType = new StringBuffer();
            for (int i = 0; i < typeChecks.length; ++i) {
                if (typeChecks[i]) {
                    // Slot i maps to type id i + 1, so slots 1 and 4 give 2,5.
                    int id = i + 1;
                    courseType.append(id + ",");
                }
            }
            if (courseType.length() > 0) {
                courseType.deleteCharAt(courseType.length() - 1);
                request.setCourseType(courseType.toString());
            } else {
                request.setCourseType(null);
            }

            // level
            StringBuffer difficultyLevel = new StringBuffer();
            for (int i = 0; i < levelChecks.length; ++i) {
                if (levelChecks[i]) {
                    // Slot i maps to L plus i + 1, so slots 0 and 3 give L1,L4. With no level
                    // checked, courseDifficulty is set to null.
                    int id = i + 1;
                    difficultyLevel.append("L" + id + ",");
                }
            }
            if (difficultyLevel.length() > 0) {
                difficultyLevel.deleteCharAt(difficultyLevel.length() - 1);
                request.setCourseDifficulty(difficultyLevel.toString());
            } else {
                request.setCourseDifficulty(null);
            }

            // The plan start is in milliseconds here. addDays gives each day in seconds, which is
            // turned into milliseconds by multiplying by 1000 before it is stored.
            if (planInfo == null) return;
            // planStart is used unchanged as the request's start timestamp and as the base for
            // every day offset below.
            long planStart = planInfo.getStartTimestamp();
            // Debug logging under the tag hq records the start, each day's raw seconds value, its
            // weekday index and its millisecond date. It has no effect on the request.
            LogUtils.log("hq", "curT = " + planStart);
            List<PlanWeek> weeks = new ArrayList<>();
            // Builds 21 entries for offsets 0 to 20 from the plan start, in offset order. The list
            // is created fresh on every submit, so repeated taps never add to an old list.
            for (int i = 0;  i < 21; ++i) {
                long daySeconds = DateUtils.addDays(i, planStart);
                LogUtils.log("hq", "t = " + daySeconds);
                long date = daySeconds * 1000;
                // The weekday is taken from the millisecond date, the same unit that is stored in
                // the entry and that the prefill in initData2 passes to getWeekIndex.
                int weekIndex = DateUtils.getWeekIndex(date);
                LogUtils.log("hq", "weekIndex = " + weekIndex);
                PlanWeek planWeek = new PlanWeek();
                planWeek.setDate(date);
                LogUtils.log("hq", "date = " + date);
                // week index: 0 = Sunday, 1 = Monday ... 6 = Saturday
                switch (weekIndex) {
                    // Unlike the other sections, each entry reads the weekday box directly. A
                    // ticked box makes the day a training day with offDay false, and an unticked
                    // box makes it an off day. For example, with only Monday ticked, each entry
                    // whose index is 1 gets offDay false and every other entry gets true.
                    case 0 -> {
                        if (sundayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 1 -> {
                        if (mondayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 2 -> {
                        if (tuesdayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 3 -> {
                        if (wednesdayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 4 -> {
                        if (thursdayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 5 -> {
                        if (fridayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                    case 6 -> {
                        if (saturdayCheck.isChecked()) {
                            planWeek.setOffDay(false);
                        } else {
                            planWeek.setOffDay(true);
                        }
                    }
                }
                // Every offset yields an entry. If an index matched no case, setOffDay is never
                // called for that entry before it is added.
                weeks.add(planWeek);
            }
            request.setArray(weeks);
            request.setStartTimestamp(planStart);
            // The end uses offset 20, the same as the last array entry, so after the multiply by
            // 1000 the end timestamp equals that entry's date.
            long endT = DateUtils.addDays(20, planStart);
            request.setEndTimestamp(endT * 1000);
            // 调用接口
            showLoading();
            // The plan id ties this request to the existing plan. Loading was shown just before
            // this call, and the success and failure callbacks below hide it again.
            request.setPlanId(planInfo.getPlanId());
            presenter.addPlan(request);
        }
    }

    /**
     * These Bluetooth, list and course-data callbacks are required by the base class and
     * CourseView, but they do nothing on this screen.
     */
    @Override
    public void onClientReady() {

    }

    @Override
    public void onDeviceMtuChanged() {

    }

    @Override
    public void onPlanListLoaded(List list) {

    }

    @Override
    public void onActionListLoaded(ActionList actionList) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onCourseResult(CourseResult courseResult) {

    }

    @Override
    public void onCourseDataLoaded(CourseData courseData) {

    }

    @Override
    public void onSearchResult(CourseSearchResult courseSearchResult) {

    }

    @Override
    public void onCourseDataUpdated(CourseData courseData) {

    }

    @Override
    public void onEmptyCourses() {

    }

    /**
     * Closes the screen after the toast without setting a result, so the launching screen receives
     * the default canceled result.
     */
    @Override
    public void onPlanSetSuccess() {
        hideLoading();
        showToast(getString(StringRes.app_set_plan_success));
        finish();
    }

    /**
     * Unlike onPlanSetSuccess, this sets RESULT_OK before finishing, so a caller that started this
     * screen for a result can tell that a plan was modified.
     */
    @Override
    public void onModifySuccess() {
        hideLoading();
        showToast(getString(StringRes.app_modify_success));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Both failure callbacks hide loading and show the same message but keep the screen open with
     * its boxes intact, so the user can change choices and tap complete again.
     */
    @Override
    public void onSetPlanFailed() {
        hideLoading();
        showToast(getString(StringRes.app_set_plan_fail));
    }

    @Override
    public void onAddPlanFailed() {
        hideLoading();
        showToast(getString(StringRes.app_set_plan_fail));
    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    /**
     * Left empty like the other unused callbacks; only the four plan callbacks above react to the
     * presenter.
     */
    @Override
    public void onNetworkError() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onDataRefreshed() {

    }

    /**
     * The last of the CourseView callbacks; it ignores the list it receives.
     */
    @Override
    public void onListLoaded(List list) {

    }
}
