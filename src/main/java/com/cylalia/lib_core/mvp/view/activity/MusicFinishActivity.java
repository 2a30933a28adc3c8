/*
 * Shows a summary screen after a sleep-music session, filled from the SleepMusicInfo, start time
 * and duration that start puts in the intent. initEvents reads those extras and binds the views,
 * and initData2 needs both, so it must run after initEvents. initData2 then fills the texts,
 * uploads a MusicRecord through the presenter, and reads the AutoPlay object shared through
 * UserOperationManager to decide whether to ask about auto play, move to the next plan entry, or
 * clear it. Moving on calls one of three presenter loads, and the course or warm-up callbacks open
 * CoursePlayActivity and close this screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.AutoPlay;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.bean.MusicRecord;
import com.cylalia.lib_core.http.bean.PlanContent;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter3;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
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

public class MusicFinishActivity extends BaseBluetoothDataActivity<CourseUploadView> implements MusicFinishView {

    private TextView backView;
    private ImageView shareView, avatarView;
    private TextView courseNameView, courseNameView2, titleView, dateView, timeView, appView;
    private SleepMusicInfo musicInfo;
    private int source;
    /**
     * Read from the intent; saveCourseRecord multiplies it by 1000 before storing it as the
     * record's datetime.
     */
    private long startTime;
    /**
     * Treated as seconds: initData2 splits it into minutes and seconds for display.
     */
    private int duration;
    /**
     * The plan entry chosen for auto play, kept so onWarmUpDetail can copy that entry's playing
     * time and action count onto the loaded detail.
     */
    private PlanContent nextContent;
    private String TAG = MusicFinishActivity.class.getSimpleName();

    /**
     * Called only from initData2 inside its musicInfo null check, so musicInfo is set here. If
     * presenter is null nothing is sent; upload success or failure is only logged by
     * onUploadSuccess and onUploadFail.
     */
    private void saveCourseRecord(){
        MusicRecord musicRecord = new MusicRecord();
        musicRecord.setPlanId(musicInfo.getPlanId());
        musicRecord.setId(musicInfo.getId());
        musicRecord.setDatetime(startTime * 1000);
        musicRecord.setDuration(duration);
        musicRecord.setNewOne(true);
        LogUtils.log(TAG,"course = " + musicRecord.toString());
        if (presenter != null) {
            presenter.uploadMusicRecord(musicRecord);
        }
    }

    /**
     * Shown only while the AutoPlay check flag is false. Confirming sets both the check flag and
     * auto to true, so later finishes advance without asking. Cancelling drops the shared AutoPlay
     * altogether.
     */
    private void showAutoPlayDialog() {
        AlertDialogHelper dialog = new AlertDialogHelper(this).build();
        dialog.setContent(getString(StringRes.app_auto_plan));
        dialog.setPositiveButton(getString(StringRes.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
                if (autoPlay != null) {
                    autoPlay.setCheckFlag(true);
                    autoPlay.setAuto(true);
                    List<PlanContent> list = autoPlay.getContentList();
                    if (list != null && list.size() > 1) {
                        int index = autoPlay.getIndex();
                        // Example: with 3 entries and index 1, entry 2 is loaded and index becomes
                        // 2; on the next finish 3 < 3 fails and auto play is cleared.
                        if (index + 1 < list.size()) {
                            nextContent = list.get(index + 1);
                            if (nextContent != null) {
                                int type = nextContent.getType();
                                // Here type 1 loads a course detail, type 2 a course list and
                                // every other type a single course, as in initData.
                                if (type == 1) {
                                    showLoading();
                                    presenter.loadCourseData(nextContent.getId());
                                } else if (type == 2) {
                                    showLoading();
                                    presenter.loadWarmUp(nextContent.getId());
                                } else {
                                    showLoading();
                                    presenter.loadSleepMusic(nextContent.getId());
                                }
                            }
                            // The index moves forward even when the entry is null, so a null entry
                            // is passed over on the next finish.
                            autoPlay.setIndex(index + 1);
                            // Stores the updated index and flags back in the shared manager.
                            UserOperationManager.get().setAutoPlay(autoPlay);
                        } else {
                            UserOperationManager.get().setAutoPlay(null);
                        }
                    } else {
                        // A plan with one entry or none has nothing to continue to, so auto play
                        // ends.
                        UserOperationManager.get().setAutoPlay(null);
                    }
                }
            }
        });
        dialog.setNegativeButton(getString(StringRes.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserOperationManager.get().setAutoPlay(null);
            }
        });
        dialog.show();
    }

    /**
     * The keys here must match those initEvents reads. No "source" extra is set, so initEvents
     * falls back to its default for it.
     */
    public static void start(Context context, SleepMusicInfo data, long startTime,int duration) {
        Intent starter = new Intent();
        starter.setClass(context, MusicFinishActivity.class);
        starter.putExtra("startTime", startTime);
        starter.putExtra("duration", duration);
        Bundle bundle = new Bundle();
        // The music info travels as a Parcelable inside a Bundle and is read back with
        // getParcelable under the same key.
        bundle.putParcelable("data", data);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Sets the navigation bar color and dark navigation icons on top of the base status bar
        // setup.
        immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                musicInfo = bundle.getParcelable("data");
            }
            // Defaults when extras are missing: source 1, start time from
            // DateUtils.getCurrentTime(), duration 100.
            source = intent.getIntExtra("source",1);
            startTime = intent.getLongExtra("startTime", DateUtils.getCurrentTime());
            duration = intent.getIntExtra("duration",100);
        }
        backView = findViewById(IdRes.tv_back);
        shareView = findViewById(IdRes.iv_share);
        avatarView = findViewById(IdRes.iv_avatar);

        courseNameView = findViewById(IdRes.tv_course_name);
        courseNameView2 = findViewById(IdRes.tv_course_name2);

        titleView = findViewById(IdRes.tv_title);
        dateView = findViewById(IdRes.tv_date);
        timeView = findViewById(IdRes.tv_time);
        appView = findViewById(IdRes.tv_app);

        // Only back and share get this listener; onClick below acts only on back, so a share click
        // reaches only super.onClick.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music_finish;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected CourseUploadView createPresenter() {
        return new CoursePresenter3(this);
    }

    @Override
    protected void initData2(Bundle bundle) {
        // The hint string takes the app name as its format argument.
        appView.setText(getString(StringRes.app_exercise_hint2, getString(StringRes.app_name)));
        // With no music info the screen keeps only the hint text, uploads nothing and leaves auto
        // play untouched.
        if (musicInfo != null) {
            courseNameView.setText(musicInfo.getPlanTitle());
            ImageLoader.with(context).load(musicInfo.getImg(), avatarView);
            courseNameView2.setText(musicInfo.getTitle());

            titleView.setText(musicInfo.getTitle());
            // The pattern comes from a string resource, so the date layout can differ by locale.
            dateView.setText(DateUtils.formatTime(startTime, getString(StringRes.app_time_format3)));
            // Example: 125 seconds shows as 2'5''; seconds are not zero-padded.
            int minute = duration / 60;
            int second = duration % 60;
            timeView.setText(minute + "'" + second + "''");

            // The record is uploaded on every showing, before any auto play decision.
            saveCourseRecord();
            AutoPlay autoPlay = UserOperationManager.get().getAutoPlay();
            if (autoPlay != null) {
                LogUtils.log(TAG,"autoPlay = " + autoPlay.toString());
                List<PlanContent> list = autoPlay.getContentList();
                if (list != null && list.size() > 1) {
                    // Three cases: check flag false asks the user; flag true with auto on advances
                    // without asking; flag true with auto off changes nothing.
                    if (!autoPlay.isCheckFlag()) {
                        showAutoPlayDialog();
                    } else if (autoPlay.isAuto()) {
                        int index = autoPlay.getIndex();
                        if (index + 1 < list.size()) {
                            nextContent = list.get(index + 1);
                            if (nextContent != null) {
                                int type = nextContent.getType();
                                if (type == 1) {
                                    showLoading();
                                    presenter.loadCourseData(nextContent.getId());
                                }else if (type == 2) {
                                    showLoading();
                                    presenter.loadWarmUp(nextContent.getId());
                                }else{
                                    showLoading();
                                    presenter.loadSleepMusic(nextContent.getId());
                                }
                            }
                            autoPlay.setIndex(index + 1);
                        } else {
                            // The last entry has been played, so auto play ends.
                            UserOperationManager.get().setAutoPlay(null);
                        }
                    }
                } else {
                    UserOperationManager.get().setAutoPlay(null);
                }
            }else{
                LogUtils.log(TAG,"autoplay null");
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == IdRes.tv_back){
            finish();
        }
    }

    @Override
    public void onCourseLoaded(CourseData data) {
        hideLoading();
        // Closing after the launch keeps this summary out of the back stack.
        CoursePlayActivity.start(context, data, 6);
        finish();
    }

    @Override
    public void onEmpty() {
        // noop
    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {
        hideLoading();
        // Totals from the plan entry replace those on the loaded detail before any duration is
        // computed.
        if (nextContent != null) {
            warmUpDetail.setTotalPlayingTime(nextContent.getTotalPlayingTime());
            warmUpDetail.setTotalActionCounts(nextContent.getTotalActionCounts());
        }
        CourseData course = new CourseData();
        List<WarmUpDetail> list = new ArrayList<>();
        list.add(warmUpDetail);
        course.setWarmUpDetail(list);
        course.setCourseTitle(warmUpDetail.getActionTitle());
        String action = warmUpDetail.getActionType();
        // For "count" actions the duration is per-action time times count, e.g. 5 × 12 = 60, and
        // that product also becomes the total playing time; other actions use the total playing
        // time as it stands.
        if (action != null && action.equals("count")) {
            // Uses the action count already copied from nextContent when that was present.
            course.setCourseDuration(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
            warmUpDetail.setTotalPlayingTime(warmUpDetail.getActionDuration() * warmUpDetail.getTotalActionCounts());
        } else {
            course.setCourseDuration(warmUpDetail.getTotalPlayingTime());
        }
        LogUtils.log(TAG,course.toString());
        // Wraps the single warm-up detail in a CourseData so the same player screen can run it.
        CoursePlayActivity.start(context, course, 3);
        finish();
    }

    @Override
    public void onReady() {
        // noop
    }

    @Override
    public void onNoData() {
        // noop
    }

    @Override
    public void onLoadFinished() {
        // Clears the loading view shown before the presenter load.
        hideLoading();
    }

    @Override
    public void onGpsBean(TemporarilyGpsBean temporarilyGpsBean) {
        // noop
    }

    @Override
    public void onFinishedNoop() {
        // noop
    }

    @Override
    public void onRequestDone() {
        hideLoading();
    }

    @Override
    public void onMusicInfo(SleepMusicInfo info) {
        // noop
    }

    @Override
    public void onUploadSuccess(int duration) {
        LogUtils.log(TAG,"onUploadCourseSuccess" + duration);
    }

    @Override
    public void onUploadFail() {
        LogUtils.log(TAG,"onUploadCourseFail");
    }

    @Override
    public void onSaveSuccess(SportDetailData sportDetailData) {
        // Passes the saved data on as an EventBus event; subscribers tell save success and failure
        // apart by the key string.
        EventBus.getDefault().post(new KeyValuePair("WearPro.db_save_success", sportDetailData));
    }

    @Override
    public void onSaveFail() {
        EventBus.getDefault().post(new KeyValuePair("WearPro.db_save_fail"));
    }
}
