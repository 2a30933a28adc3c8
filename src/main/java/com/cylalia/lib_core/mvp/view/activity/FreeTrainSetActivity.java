/*
 * Lets the user pick coach gender, duration, course type and difficulty options as checkboxes
 * grouped under four collapsible rows, then submits them as a course filter. Each checkbox
 * listener mirrors its checked state into one of four boolean arrays, so the arrays, not the
 * views, hold the selection read at submit time. Tapping a row header toggles that group's option
 * panel and arrow icon through onClick. Tapping the toolbar's right button turns the arrays into
 * comma-separated strings on a CourseFilter, shows loading and passes the filter to the
 * presenter's searchCourses. onFilterSubmitted then closes the screen with RESULT_OK, while
 * onRequestFailed only hides the loading.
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
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;

import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Acts as the CourseView for a CoursePresenter created with this activity; of its view callbacks
 * only onFilterSubmitted and onRequestFailed do anything here.
 */
public class FreeTrainSetActivity extends BaseBluetoothDataActivity<CoursePresenterContract> implements CourseView {
    /**
     * Gender checkboxes; their states feed coachSexSelected through listeners set in initEvents.
     */
    private CheckBox maleCheck;
    private CheckBox femaleCheck;
    /**
     * Each group has an arrow icon and an options panel; onClick swaps the arrow between the down
     * and up drawables and the panel between GONE and VISIBLE together.
     */
    private ImageView genderArrow;
    private LinearLayout genderOptions;
    private ImageView durationArrow;
    private LinearLayout durationOptions;
    /**
     * Six duration boxes, numbered 1 to 6, mirrored into durationSelected.
     */
    private CheckBox duration1Check;
    private CheckBox duration2Check;
    private CheckBox duration3Check;
    private CheckBox duration4Check;
    private CheckBox duration5Check;
    private CheckBox duration6Check;
    private ImageView typeArrow;
    private LinearLayout typeOptions;
    /**
     * Six type boxes, numbered 1 to 6, mirrored into courseTypeSelected.
     */
    private CheckBox type1Check;
    private CheckBox type2Check;
    private CheckBox type3Check;
    private CheckBox type4Check;
    private CheckBox type5Check;
    private CheckBox type6Check;
    private ImageView levelArrow;
    private LinearLayout levelOptions;
    /**
     * Five level boxes, numbered 1 to 5, mirrored into difficultySelected.
     */
    private CheckBox level1Check;
    private CheckBox level2Check;
    private CheckBox level3Check;
    private CheckBox level4Check;
    private CheckBox level5Check;


    /**
     * Track whether each group's panel is open; they start false, so the first tap on a row shows
     * its panel, and each tap flips the flag after updating the views.
     */
    private boolean genderExpanded;
    private boolean durationExpanded;
    private boolean typeExpanded;
    private boolean levelExpanded;

    /**
     * Clickable header rows; onClick tells them apart by view id, and tapping one toggles only its
     * own group, leaving the others as they are.
     */
    private RelativeLayout genderRow;
    private RelativeLayout durationRow;
    private RelativeLayout typeRow;
    private RelativeLayout levelRow;

    /**
     * Index i matches the checkbox numbered i+1 in its group (index 0 is male, 1 female); the
     * lengths 2, 6, 6 and 5 must match the checkbox counts, since the listeners write fixed
     * indices and onClick loops over each full array.
     */
    private boolean [] coachSexSelected={false,false};//true表示选中
    private boolean [] durationSelected={false,false,false,false,false,false};//true表示选中
    private boolean [] courseTypeSelected={false,false,false,false,false,false};//true表示选中
    private boolean [] difficultySelected={false,false,false,false,false};//true表示选中

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_free_train_set;
    }

    /**
     * The presenter gets this activity as its view, so its results come back through the
     * CourseView callbacks below.
     */
    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    /**
     * Sets up the toolbar: the title, and the right-hand text shown as the complete button whose
     * click submits the filter in onClick.
     */
    @Override
    protected void initData2(Bundle bundle) {
        setToolbarTitle(getString(StringRes.app_free_training));
        // The label's text and colour come from resources; it is made visible only by the line
        // below.
        toolbarRight.setText(StringRes.app_complete);
        toolbarRight.setTextColor(FreeTrainSetActivity.this.getResources().getColor(ColorRes.cl_course_opt));
        toolbarRight.setVisibility(View.VISIBLE);

    }

    /**
     * Like most callbacks in this class, left empty: the screen acts only on filter submission and
     * request failure.
     */
    @Override
    public void onCoachesLoaded(List coaches) {

    }

    @Override
    public void onDetailEmpty() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail detail) {

    }

    @Override
    public void onCourseLoaded(CourseData course) {

    }

    @Override
    public void onCourseEmpty() {

    }

    @Override
    public void onCourseResult(CourseResult result) {

    }

    @Override
    public void onCourseResultEmpty() {

    }

    @Override
    public void onActionList(ActionList steps) {

    }

    @Override
    public void onActionListEmpty() {

    }

    @Override
    public void onSaveStart() {

    }

    @Override
    public void onClearAll() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onTrainingEnd() {

    }

    @Override
    public void onTimeout() {

    }

    /**
     * Ends the submit flow started in onClick: hides the loading shown there, sets RESULT_OK for
     * the activity that started this one, and finishes; no Intent is attached, so the CourseData
     * is not passed back.
     */
    @Override
    public void onFilterSubmitted(CourseData content) {
        hideLoading();
        FreeTrainSetActivity.this.setResult(Activity.RESULT_OK);
        finish();

    }

    @Override
    public void onSearchResult(CourseSearchResult result) {

    }

    @Override
    public void onSearchEmpty() {

    }

    @Override
    public void onCourseTypesLoaded(List types) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onNetworkError() {

    }

    /**
     * Only hides the loading; the activity stays open with its selections and arrays intact, so
     * the user can tap complete again.
     */
    @Override
    public void onRequestFailed() {
        hideLoading();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Binds every row, arrow, panel and checkbox, then wires clicks and checkbox listeners;
     * onClick and the submit code dereference these fields, so they must be bound before any tap.
     */
    @Override
    protected void initEvents() {
        genderRow = findViewById(IdRes.rl_gender);
        genderArrow = findViewById(IdRes.iv_open);
        genderOptions = findViewById(IdRes.ll_gender);
        maleCheck = findViewById(IdRes.cb_male);
        femaleCheck = findViewById(IdRes.cb_female);

        durationRow = findViewById(IdRes.rl_duration);
        durationArrow = findViewById(IdRes.iv_open3);
        durationOptions = findViewById(IdRes.ll_duration);
        duration1Check = findViewById(IdRes.cb_duration_1);
        duration2Check = findViewById(IdRes.cb_duration_2);
        duration3Check = findViewById(IdRes.cb_duration_3);
        duration4Check = findViewById(IdRes.cb_duration_4);
        duration5Check = findViewById(IdRes.cb_duration_5);
        duration6Check = findViewById(IdRes.cb_duration_6);

        typeRow = findViewById(IdRes.rl_type);
        typeArrow = findViewById(IdRes.iv_open4);
        typeOptions = findViewById(IdRes.ll_type);
        type1Check = findViewById(IdRes.cb_type1);
        type2Check = findViewById(IdRes.cb_type2);
        type3Check = findViewById(IdRes.cb_type3);
        type4Check = findViewById(IdRes.cb_type4);
        type5Check = findViewById(IdRes.cb_type5);
        type6Check = findViewById(IdRes.cb_type6);

        levelRow = findViewById(IdRes.rl_level);
        levelArrow = findViewById(IdRes.iv_open5);
        levelOptions = findViewById(IdRes.ll_level);
        level1Check = findViewById(IdRes.cb_level1);
        level2Check = findViewById(IdRes.cb_level2);
        level3Check = findViewById(IdRes.cb_level3);
        level4Check = findViewById(IdRes.cb_level4);
        level5Check = findViewById(IdRes.cb_level5);

        // The activity itself handles all four row clicks plus the complete button, dispatching on
        // view id in onClick.
        genderRow.setOnClickListener(this);
        durationRow.setOnClickListener(this);
        typeRow.setOnClickListener(this);
        levelRow.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);


        // Each listener copies isChecked into its array slot, so unchecking clears the slot again;
        // e.g. checking female then unchecking it leaves coachSexSelected as {false,false}.
        maleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    coachSexSelected[0]=true;
                }else{
                    coachSexSelected[0]=false;
                }
            }
        });
        femaleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    coachSexSelected[1]=true;
                }else{
                    coachSexSelected[1]=false;
                }
            }
        });

        // Duration boxes 1 to 6 write durationSelected[0] to [5]; the submit code maps these
        // indices to the words one to six.
        duration1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[0]=true;
                }else{
                    durationSelected[0]=false;
                }
            }
        });
        duration2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[1]=true;
                }else{
                    durationSelected[1]=false;
                }
            }
        });
        duration3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[2]=true;
                }else{
                    durationSelected[2]=false;
                }
            }
        });
        duration4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[3]=true;
                }else{
                    durationSelected[3]=false;
                }
            }
        });
        duration5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[4]=true;
                }else{
                    durationSelected[4]=false;
                }
            }
        });
        duration6Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    durationSelected[5]=true;
                }else{
                    durationSelected[5]=false;
                }
            }
        });

        // Type boxes 1 to 6 write courseTypeSelected[0] to [5], which the submit code sends as the
        // numbers 1 to 6.
        type1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[0]=true;
                }else{
                    courseTypeSelected[0]=false;
                }
            }
        });
        type2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[1]=true;
                }else{
                    courseTypeSelected[1]=false;
                }
            }
        });
        type3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[2]=true;
                }else{
                    courseTypeSelected[2]=false;
                }
            }
        });
        type4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[3]=true;
                }else{
                    courseTypeSelected[3]=false;
                }
            }
        });
        type5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[4]=true;
                }else{
                    courseTypeSelected[4]=false;
                }
            }
        });
        type6Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    courseTypeSelected[5]=true;
                }else{
                    courseTypeSelected[5]=false;
                }
            }
        });

        // Level boxes 1 to 5 write difficultySelected[0] to [4], sent as L1 to L5 on submit.
        level1Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    difficultySelected[0]=true;
                }else{
                    difficultySelected[0]=false;
                }
            }
        });
        level2Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    difficultySelected[1]=true;
                }else{
                    difficultySelected[1]=false;
                }
            }
        });
        level3Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    difficultySelected[2]=true;
                }else{
                    difficultySelected[2]=false;
                }
            }
        });
        level4Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    difficultySelected[3]=true;
                }else{
                    difficultySelected[3]=false;
                }
            }
        });
        level5Check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    difficultySelected[4]=true;
                }else{
                    difficultySelected[4]=false;
                }
            }
        });


    }

    /**
     * Dispatches by view id: the four rows toggle their panels, and the toolbar's right button
     * builds and submits the filter; any other id does nothing beyond the base handler.
     */
    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first, before the id checks below.
        super.onClick(v);
        if (v.getId() == IdRes.rl_gender) {
            // Collapse when open (hide panel, down arrow), expand when closed (up arrow, show
            // panel); the flag is flipped afterwards, so it describes the state just set.
            if (genderExpanded) {
                genderOptions.setVisibility(View.GONE);
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                genderArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
                genderOptions.setVisibility(View.VISIBLE);
            }
            genderExpanded = !genderExpanded;

        }else if(v.getId()==IdRes.rl_duration){
            // The remaining three branches repeat the gender toggle for their own panel, arrow and
            // flag; they set visibility before the icon, but the end state is the same.
            if (durationExpanded) {
                durationOptions.setVisibility(View.GONE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                durationOptions.setVisibility(View.VISIBLE);
                durationArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            durationExpanded = !durationExpanded;
        }else if(v.getId()==IdRes.rl_type){
            if (typeExpanded) {
                typeOptions.setVisibility(View.GONE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));

            } else {
                typeOptions.setVisibility(View.VISIBLE);
                typeArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));

            }
            typeExpanded = !typeExpanded;
        }else if(v.getId()==IdRes.rl_level){
            if (levelExpanded) {
                levelOptions.setVisibility(View.GONE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.open_down_arrow));
            } else {
                levelOptions.setVisibility(View.VISIBLE);
                levelArrow.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes2.close_up_arrow));
            }
            levelExpanded = !levelExpanded;
        }else if(v.getId()==IdRes.toolbar_right){
            // A fresh filter is built on each tap, so it reflects only the current array state;
            // every field is set, to null when its group has nothing selected.
            CourseFilter courseFilter=new CourseFilter();


            // 向过滤类中提交过滤参数
            StringBuffer genderBuffer=new StringBuffer();
            // The order is fixed, male then female, whatever the tap order, giving "male",
            // "female" or "male,female".
            if (coachSexSelected[0]) genderBuffer.append("male,");
            if (coachSexSelected[1])genderBuffer.append("female,");
            if(genderBuffer.length()>0){
                // Every token ends in a comma, so removing the last character drops the trailing
                // one: "male,female," becomes "male,female". The length check guards this, since
                // deleteCharAt on an empty buffer would throw.
                genderBuffer.deleteCharAt(genderBuffer.length()-1);
                courseFilter.setCoachSex(genderBuffer.toString());
            }else {
                // No gender chosen sends null rather than an empty string.
                courseFilter.setCoachSex(null);
            }



            StringBuffer durationBuffer=new StringBuffer();
            // Indices go in ascending order, so checking boxes 3 then 1 still yields "one,three".
            for (int i = 0; i <durationSelected.length ; i++) {
                if (durationSelected[i]){
                    // The if-chain maps indices 0 to 5 onto the words one to six; an index past 5
                    // would append nothing.
                    if (i==0){
                        durationBuffer.append("one,");
                    }else if(i==1){
                        durationBuffer.append("two,");
                    }else if(i==2){
                        durationBuffer.append("three,");
                    }else if(i==3){
                        durationBuffer.append("four,");
                    }else if(i==4){
                        durationBuffer.append("five,");
                    }else if(i==5){
                        durationBuffer.append("six,");
                    }
                }
            }
            // Same trailing-comma trim and null-on-empty rule as the gender string.
            if(durationBuffer.length()>0){
                durationBuffer.deleteCharAt(durationBuffer.length()-1);
                courseFilter.setDuration(durationBuffer.toString());
            }else {
                courseFilter.setDuration(null);
            }



            // Course types are scanned in index order like durations, but encoded by number rather
            // than word.
            StringBuffer courseTypeBuffer=new StringBuffer();
            for (int i = 0; i < courseTypeSelected.length; i++) {
                if (courseTypeSelected[i]){
                    // Types are sent as one-based numbers: indices 1 and 4 selected give "2,5,"
                    // and then "2,5" after the trim.
                    courseTypeBuffer.append((i+1)+",");
                }
            }
            if(courseTypeBuffer.length()>0){
                courseTypeBuffer.deleteCharAt(courseTypeBuffer.length()-1);
                courseFilter.setCourseType(courseTypeBuffer.toString());
            }else {
                courseFilter.setCourseType(null);
            }




            // Difficulty follows the same scan, trim and null rule.
            StringBuffer courseDifficultyBuffer=new StringBuffer();
            for (int i = 0; i <difficultySelected.length ; i++) {
                if (difficultySelected[i]){
                    // Difficulty tokens are L plus the one-based index: indices 0 and 3 give
                    // "L1,L4" after trimming.
                    courseDifficultyBuffer.append("L"+(i+1)+",");

                }
            }
            if(courseDifficultyBuffer.length()>0){
                courseDifficultyBuffer.deleteCharAt(courseDifficultyBuffer.length()-1);
                courseFilter.setCourseDifficulty(courseDifficultyBuffer.toString());
            }else {
                courseFilter.setCourseDifficulty(null);
            }

            // Loading is shown before the request; onFilterSubmitted and onRequestFailed are the
            // callbacks here that hide it.
            showLoading();
            // The presenter receives the filter with all four fields set; results come back
            // through this activity's CourseView callbacks, of which only the submit and failure
            // ones act.
            presenter.searchCourses(courseFilter);
        }
    }
}
