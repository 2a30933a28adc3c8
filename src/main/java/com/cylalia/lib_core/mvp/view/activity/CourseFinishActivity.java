/*
 * Shows the summary after a course ends and records it. The course, start time, duration and
 * calorie figures arrive as intent extras and are drawn into the views. They are then saved as a
 * local sport record and uploaded as a course item through the presenter, whose answer sets the
 * completion count shown and later passed to the share screen. When the stored AutoPlay holds more
 * than one plan item, the screen either asks the user to turn auto play on or, if it is already
 * on, loads the next item through the presenter and hands it to CoursePlayActivity, closing
 * itself.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.UploadCourse;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter3;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.AlertDialogHelper;

import java.util.ArrayList;
import java.util.List;

import contract2.CourseUploadView;
import contract2.MusicFinishView;

import org.greenrobot.eventbus.EventBus;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseFinishActivity extends BaseBluetoothDataActivity<CourseUploadView> implements MusicFinishView {
    private static String TAG = "CourseFinishActivity";

    private TextView tvBack;
    private ImageView ivShare;
    private ImageView ivAvatar;
    private TextView tvCourseName;
    private TextView tvCourseName2;
    private LinearLayout llLevel;
    private TextView tvLevel;
    private TextView tvMin;
    private TextView tvCalorie;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvTime;
    private TextView tvCalc;
    private TextView tvTimes;
    private TextView tvApp;

    /**
     * Where the course was started from; it is sent as exerciseSource, and the value 3 also makes
     * the uploaded exercise type 2 instead of 1.
     */
    private int source;
    private CourseData courseData;
    /**
     * Start time, duration in seconds and calories of the finished session, all read from the
     * intent; the duration is split into minutes and seconds, and the calories are divided by 1000
     * for display and the local record.
     */
    private long startTime;
    private int duration;
    private float calorie;

    /**
     * Plan item chosen for auto play, kept so onWarmUpDetail can copy its planned totals into the
     * loaded detail.
     */
    private PlanContent planContent;

    /**
     * Replaced by the count from onUploadCourseSuccess and passed to CourseShareActivity; it stays
     * 1 if the upload fails or has not answered yet.
     */
    private int uploadTimes=1;//第一次完成

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_finish;
    }

    @Override
    protected CourseUploadView createPresenter() {
        return new CoursePresenter3(this);
    }



    /**
     * These view callbacks, like onEmptyEvent, onGpsUpdate and onSleepMusicInfo below, do nothing
     * on this screen.
     */
    @Override
    public void onEmptyAction() {

    }

    @Override
    public void onEmptyAction2() {

    }

    @Override
    public void onEmptyAction3() {

    }

    @Override
    protected void initEvents() {
        // Missing extras fall back to source 1, the current time, 100 seconds and 10 calories, so
        // initData2 still has numbers to show when they are absent.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseData = bundle.getParcelable("courseData");
            }
            source = intent.getIntExtra("source", 1);
            startTime = intent.getLongExtra("startTime", DateUtils.now());
            duration = intent.getIntExtra("duration", 100);
            calorie = intent.getFloatExtra("calc", 10.0f);
        }
        // initData2 writes into these views, so they must be bound before it runs.
        tvBack=findViewById(IdRes.tv_back);
        ivShare=findViewById(IdRes.iv_share);
        ivAvatar=findViewById(IdRes.iv_avatar);
        tvCourseName=findViewById(IdRes.tv_course_name);
        tvCourseName2=findViewById(IdRes.tv_course_name2);
        llLevel=findViewById(IdRes.ll_level);
        tvLevel=findViewById(IdRes.tv_level);
        tvMin=findViewById(IdRes.tv_min);
        tvCalorie=findViewById(IdRes.tv_calorie);
        tvTitle=findViewById(IdRes.tv_title);
        tvDate=findViewById(IdRes.tv_date);
        tvTime=findViewById(IdRes.tv_time);
        tvCalc=findViewById(IdRes.tv_calc);
        tvTimes=findViewById(IdRes.tv_times);
        tvApp=findViewById(IdRes.tv_app);
        tvBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        tvApp.setText(getString(StringRes.app_exercise_hint2, getString(StringRes.app_name)));
      // Without courseData nothing is filled in, nothing is uploaded and auto play is not
      // advanced; uploadCourse also reads courseData and is only called inside this check.
      if(courseData!=null){
          // Course types 1 to 6 pick the six sport type labels; any other value leaves the label
          // as the layout set it.
          switch (courseData.getCourseType()){
              case 1:
                  tvCourseName.setText(getText(StringRes.app_sport_type0));
                  break;
              case 2:
                  tvCourseName.setText(getText(StringRes.app_sport_type1));
                  break;
              case 3:
                  tvCourseName.setText(getText(StringRes.app_sport_type2));
                  break;
              case 4:
                  tvCourseName.setText(getText(StringRes.app_sport_type3));
                  break;
              case 5:
                  tvCourseName.setText(getText(StringRes.app_sport_type4));
                  break;
              case 6:
                  tvCourseName.setText(getText(StringRes.app_sport_type5));
                  break;
              default:
                  break;
          }
          ImageLoader.with(context).load(courseData.getCourseHeader(),ivAvatar);
          tvCourseName2.setText(courseData.getCourseTitle());
          String level = courseData.getCourseDifficulty();
          // INVISIBLE rather than GONE keeps the level row's space in the layout when there is no
          // difficulty.
          if (level == null || level.isEmpty()) {
              llLevel.setVisibility(View.INVISIBLE);
          } else {
              llLevel.setVisibility(View.VISIBLE);
          }
          tvLevel.setText(courseData.getCourseDifficulty());
          // Planned duration in seconds shown as minutes and seconds without zero padding: 125
          // gives 2'5''.
          int min = courseData.getCourseDuration() / 60;
          int sec = courseData.getCourseDuration() % 60;
          tvMin.setText(min + "'" + sec + "''");
          // Planned calories are divided by 1000 and passed to NumberUtils.round with 2 places, so
          // 12345 becomes 12.345 before rounding.
          tvCalorie.setText(String.valueOf(NumberUtils.round(courseData.getCal()/1000f, 2)));
          tvTitle.setText( courseData.getCourseTitle());
          tvDate.setText(DateUtils.format(startTime,getString(StringRes.app_date_format3)));
          // The actual session time from the intent, formatted the same way as the planned
          // duration.
          int min2 = duration / 60;
          int sec2 = duration % 60;
          tvTime.setText(min2 + "'" + sec2 + "''");
          tvCalc.setText(String.valueOf(NumberUtils.round(calorie/1000, 2)));
          // The upload is issued before auto play is handled, so it goes out even when auto play
          // then opens the next item and finishes this screen.
          uploadCourse();

          AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
          if (autoPlay != null) {
              LogUtils.log(TAG, "autoPlay = " + autoPlay.toString());
              List<PlanContent> contentList = autoPlay.getContentList();

              // Auto play needs at least two plan items; with fewer, the stored AutoPlay is
              // cleared. If the user was never asked, a dialog asks; if auto play is on, the item
              // after index is loaded, and once index+1 reaches the list size the stored AutoPlay
              // is cleared. Example: size 3 and index 1 loads item 2, while index 2 clears it.
              if(contentList!=null&&contentList.size()>1){
                  if (!autoPlay.isCheckFlag()) {
                      showAutoPlanDialog();
                  } else if (autoPlay.isAuto()) {
                      int index = autoPlay.getIndex();
                      int newIndex = index + 1;
                      if (newIndex < contentList.size()) {
                          planContent = contentList.get(newIndex);
                          if (planContent != null) {
                              // Type 1 items load as courses and every other type as a warm-up;
                              // the loading indicator shown first is hidden by onDataLoaded,
                              // onLoadFail, onCourseStart or onWarmUpDetail.
                              if (planContent.getType() == 1) {
                                  showLoading();
                                  presenter.loadCourseData(planContent.getId());
                              } else {
                                  showLoading();
                                  presenter.loadWarmUp(planContent.getId());
                              }
                          }
                          // The index advances as soon as the load is asked, even if planContent
                          // is null or the load later fails.
                          autoPlay.setIndex(newIndex);


                      } else {
                          UserOperationManager.get().setAutoPlay(null);
                      }
                  }
              }else {
                  UserOperationManager.get().setAutoPlay(null);
              }

          }else {
              LogUtils.log(TAG, "autoplay null");

          }
      }
    }

    /**
     * Builds a sport record of type 210 in which only time, duration and calories carry values,
     * with steps, distance, pace and detail strings zeroed or empty. It hands the record to the
     * presenter to save, then uploads the course item with the user token. Requires courseData to
     * be non-null.
     */
    private void uploadCourse() {
        SportDetailData data = new SportDetailData();
        data.setMid(UserOperationManager.get().getUid());
        data.setMac(UserOperationManager.get().getMac());
        data.setSportTimes(startTime);
        data.setDateTimes(DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"));
        data.setStepNumber(0);
        // The stored calories use the same division by 1000 as the screen, while the upload below
        // sends the raw value cast to int: 12345.6 is saved as 12.3456 and uploaded as 12345.
        data.setCalorie(calorie / 1000f);
        data.setDistance(0d);
        data.setSpeedDetails("");
        data.setSportTrajectoryDetails("");
        data.setPaceDetails("");
        data.setPace(0);
        data.setSpeed(0d);
        data.setSportType(210);
        data.setDeviceType(1);
        data.setCalorieDetails("");
        data.setStrideDetails("");
        data.setDuration(duration);
        data.setAltitudeDetails("");
        data.setStepFrequencyDetails("");
        data.setStepDetail("");
        data.setCadence(0);
        data.setStride(0);
        data.setAltitude(0);
        data.setPauseNumber(0);
        data.setHeart(0);
        data.setMaxStride(0);
        data.setMinStride(0);
        data.setSportIcon("");
        data.setSportIconUrl("");
        List<SportDetailData> datas = new ArrayList<>();
        datas.add(data);
        //save sport data to db
        if (presenter != null) {
            presenter.saveSportRecord(data);
        }

        UploadCourse course = new UploadCourse();
        course.setFoundPlanId(courseData.getPlanId());
        course.setCourseId(courseData.getCourseId());
        course.setExerciseSource(source);
        // Source 3 is sent as exercise type 2, and every other source as 1.
        course.setExerciseType(source==3?2:1);
        course.setExerciseDuration(duration);
        course.setCal((int) calorie);
        // End time is startTime plus the duration in seconds, scaled by 1000, so startTime is
        // taken here in seconds: a start of 1000 and a duration of 90 give 1090000.
        course.setExerciseEndTime((startTime + duration) * 1000L);
        course.setCourseId(courseData.getCourseId());
        course.setCourseTitle(courseData.getCourseTitle());
        course.setCourseDifficulty(courseData.getCourseDifficulty());
        course.setPlanId(courseData.getPlanId());
        LogUtils.log(TAG, "course = " + course.toString());
        if (presenter != null) {
            presenter.uploadCourseItem(UserOperationManager.get().getToken(), course);
        }
    }

    /**
     * Asks whether to play the rest of the plan automatically. Confirming marks the AutoPlay as
     * asked and on, then applies the same next-item step as initData2; cancelling clears the
     * stored AutoPlay so later finishes find none.
     */
    private void showAutoPlanDialog(){
        AlertDialogHelper dialog = new AlertDialogHelper(this).build();
        dialog.setContent(getString(StringRes.app_auto_plan));
        dialog.setPositiveButton(getString(StringRes.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
                if (autoPlay != null) {
                    autoPlay.setCheckFlag(true);
                    autoPlay.setAuto(true);
                    List<PlanContent> contentList = autoPlay.getContentList();
                    if(contentList!=null&&contentList.size()>1){
                        int index=autoPlay.getIndex();
                        int newIndex=index+1;
                        if(newIndex<contentList.size()){
                            planContent=contentList.get(newIndex);
                            if (planContent != null) {
                                if (planContent.getType() == 1) {
                                    showLoading();
                                    presenter.loadCourseData(planContent.getId());
                                } else {
                                    showLoading();
                                    presenter.loadWarmUp(planContent.getId());
                                }
                            }
                            autoPlay.setIndex(newIndex);
                            // The updated flags and index are stored back, so the next finished
                            // item takes the automatic branch instead of asking.
                            UserOperationManager.get().setAutoPlay(autoPlay);
                        }else {
                            UserOperationManager.get().setAutoPlay(null);
                        }

                    }else {
                        UserOperationManager.get().setAutoPlay(null);
                    }

                }
            }
        });
        dialog.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                UserOperationManager.get().setAutoPlay(null);
            }
        });
        dialog.show();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        // AppConfig2.flagB switches the navigation bar between the toolbar colour with light icons
        // and color_write with dark icons.
        if(AppConfig2.flagB){
            immersionBar.navigationBarColor(ColorRes.color_toolbar_bg).navigationBarDarkIcon(false);

        }else {
            immersionBar.navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);

        }
        immersionBar.init();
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
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == IdRes.tv_back) {
            finish();
        }else if(viewId==IdRes.iv_share){
            // Sharing passes the same session numbers plus the completion count, which is 1 until
            // the upload answers.
            CourseShareActivity.start(this,courseData,startTime,duration,calorie,uploadTimes);
        }
    }

    @Override
    public void onEmptyEvent() {

    }

    @Override
    public void onDataLoaded() {
        hideLoading();
    }

    @Override
    public void onGpsUpdate(TemporarilyGpsBean gpsBean) {

    }

    @Override
    public void onSleepMusicInfo(SleepMusicInfo musicInfo) {

    }

    /*========================interface=============================*/

    @Override
    public void onSaveSportDetailSuccess(SportDetailData data) {
        // The save outcome is published as a KeyValuePair; success carries the saved record,
        // failure carries none.
        KeyValuePair deviceEvent = new KeyValuePair("WearPro.db_save_success", data);
        EventBus.getDefault().post(deviceEvent);
    }

    @Override
    public void onSaveSportDetailFail() {
        // The failure event carries only the key, so listeners cannot tell which record failed.
        KeyValuePair deviceEvent = new KeyValuePair("WearPro.db_save_fail");
        EventBus.getDefault().post(deviceEvent);
    }

    @Override
    public void onUploadCourseSuccess(int times) {
        LogUtils.log(TAG, "onUploadCourseSuccess" + times);
        // The count from the server replaces the default of 1 and is shown as text.
        uploadTimes=times;
        tvTimes.setText(""+times);
    }

    @Override
    public void onUploadCourseFail() {
        LogUtils.log(TAG, "onUploadCourseFail");
    }


    @Override
    public void onLoadFail() {
        hideLoading();
    }

    /**
     * Wraps the loaded warm-up into a one-item CourseData, plays it with the value 3 passed to
     * CoursePlayActivity, and closes this screen. Planned totals from planContent are copied in
     * first. For a "count" action the duration is actionDuration times totalActionCounts (30 and
     * 10 give 300), written to both the course and the detail; other action types use
     * totalPlayingTime.
     */
    @Override
    public void onWarmUpDetail(WarmUpDetail detail) {
        hideLoading();
        if (planContent != null) {
            detail.setTotalPlayingTime(planContent.getTotalPlayingTime());
            detail.setTotalActionCounts(planContent.getTotalActionCounts());
        }
        CourseData courseData = new CourseData();
        List<WarmUpDetail> list = new ArrayList<WarmUpDetail>();
        list.add(detail);
        courseData.setWarmUpDetail(list);
        courseData.setCourseTitle(detail.getActionTitle());
        if (detail.getActionType() != null && detail.getActionType().equals("count")) {
            courseData.setCourseDuration(detail.getActionDuration() * detail.getTotalActionCounts());
            detail.setTotalPlayingTime(detail.getActionDuration() * detail.getTotalActionCounts());
        } else {

            courseData.setCourseDuration(detail.getTotalPlayingTime());
        }
        LogUtils.log(TAG, courseData.toString());
        CoursePlayActivity.start(context, courseData, 3);
        finish();
    }

    @Override
    public void onCourseStart(CourseData data) {
        hideLoading();
        // A loaded course is played with the value 6 passed to CoursePlayActivity, and this screen
        // closes.
        CoursePlayActivity.start(context, data, 6);
      finish();

    }

}
