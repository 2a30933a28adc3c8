/*
 * Declares the contract through which library code opens app screens and obtains fragments. Most
 * methods are open calls that take a Context plus screen arguments and return nothing. The create
 * methods instead return a fragment instance for the caller to host. A smaller group takes an
 * Activity with an int request code, or an ActivityResultLauncher, which pairs the screen with a
 * channel for a result back to the caller. Two methods, setTodaySteps and popToRoot, change state
 * rather than opening a screen.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.brinotor.smlibrary.entity.SMGameInfo;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.view.fragment.ActionFragment;
import com.cylalia.lib_core.mvp.view.fragment.BreathFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketNewFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.mvp.view.fragment.ExercisePlanFragment;
import com.cylalia.lib_core.mvp.view.fragment.MeditationFragment;
import com.cylalia.lib_core.mvp.view.fragment.NoiseFragment;

import java.util.ArrayList;

public interface AppNavigator {
    /**
     * Returns an Intent rather than starting anything, so the caller decides when and how the
     * launch happens.
     */
    Intent createLaunchIntent(Context context);

    /**
     * Needs an Activity rather than any Context, as do the other methods that take an int request
     * code; the code is the caller's own value for telling results apart.
     */
    void openAmazonBindMailRandom(Activity activity, int requestCode);

    void openAmazonFeedback(Activity activity, String orderId, int requestCode);

    void openSetUserInfo(Activity activity, int requestCode);

    void openAmazonBindMail(Activity activity, int requestCode);

    /**
     * The int type chooses between the register and forget-email flows, and its values are defined
     * by the implementation alone; the request code works as in the other Activity methods.
     */
    void openRegisterOrForgetEmail(Activity activity, int type, int requestCode);

    /**
     * Takes a launcher the caller has already registered instead of a request code, so the outcome
     * reaches whatever callback was attached to that launcher; the launcher is a raw type here.
     */
    void openHealthOrder(Activity activity, ActivityResultLauncher launcher);

    void openAmazonOrder(Activity activity, int type);

    /**
     * Declared as a plain Fragment, unlike the other create methods, which return BaseFragment or
     * a named fragment subclass.
     */
    Fragment createShortTvFragment();

    ActionFragment createActionFragment();

    BaseFragment createDiscoverHome2Fragment();

    DialMarketNewFragment createDialMarketFragment(); // 表盘市场

    /**
     * The same planType and planId pair is taken by all four plan fragment factories, so a new
     * plan kind fits this two-int shape.
     */
    ExercisePlanFragment createExercisePlanFragment(int planType, int planId);

    MeditationFragment createMeditationFragment(int planType, int planId);

    // 创建白噪音Fragment
    NoiseFragment createNoiseFragment(int planType, int planId);

    // 创建呼吸类Fragment
    BreathFragment createBreathFragment(int planType, int planId);

    /**
     * Pushes a step count into the navigator; nothing is returned.
     */
    void setTodaySteps(int steps);

    void popToRoot();

    DialVIPFragment createDialVipFragment();

    void openThirdPartyList(Context from);

    void openSportDetail(Context from, String json, boolean isHistory);

    void openAmazonFastExchange(Activity activity, String order, int requestCode);

    /**
     * The ByTheme variants identify a theme by both an int id and a string number, while their
     * counterparts take an int type; both forms carry the same raw ArrayList of sync data and a
     * post index.
     */
    void openDialThemeDialFaceListByTheme(Context from, int themeId, String themeNo, String title, int postIndex, ArrayList syncData);

    void openDialStoreList2ByTheme(Context context, int themeId, String themeNo, String title, int postIndex, ArrayList syncData);


    void openAccount(Context context);

    void openDialWatchFaceCustomFreeForVideo(Context context);

    void openGameMember(Context context);

    void openStepDetail(Context context, String date);

    void openLogin(Context context);

    void openDialWatchFaceCustomFree(Context context);

    void openQrCodeSelect(Context context);

    void openUnitSetting2(Context context);

    void openFirmwareUpgrade(Context context, boolean isAgain);

    void openWxVerifyCode(Context context);

    void openContactSync(Context context);

    void openWxVerifySlider(Context context);

    void openWxTest(Context context);

    void openEcgReportHistory(Context context);

    void openPermissionSetting(Context context);

    void openDialUpgrade(Context context);

    void openUserInfo(Context context);

    void openDialCenter(Context context);

    void openBreathDetail(Context context, DiscoverBreathInfo discoverBreathInfo);

    void openMain(Context context);

    void openFindPhone(Context context);

    /**
     * Takes the finished course along with a long start time, an int duration and a float calorie
     * value.
     */
    void openCourseFinish(Context context, int source, CourseData courseData, long startTime, int duration, float calories);

    void openTemperature(Context context);

    void openDialMarketCustom(Context context, int postIndex);

    void openDialThemeDialFaceList(Context context, int type, int postIndex, ArrayList syncData);

    /**
     * The tabs list is a raw ArrayList, so the element type is checked only where it is read.
     */
    void openDiscoverHome(Context context, int type, int typeUnionId, ArrayList tabs);

    void openDialStoreList2(Context context, int type, int postIndex, ArrayList syncData);

    void openDialWatchFaceCustomForVideo(Context context);

    void openMapSetting(Context context);

    void openWebWithUrl(Context context, int type, String url);

    void openGameDetails(Context context, SMGameInfo game);

    void openNfcSelect(Context context);

    void openFirmwareXkyUpgrade(Context context, boolean isAgain);

    void openWeb(Context context, int type);

    void openSportHistory2(Context context, int type);

    void openDialWatchFaceCustom(Context context);

    void openCamera(Context context);

    void openSetSportGoal(Context context, int type);

    void openNfc(Context context, int type, String contacts);

    void openDialDetails2(Context context, WatchFaceData watchFaceData);

    void openSpo2Detail(Context context, String date);

    void openEcgReportDetail(Context context, long id, String dateTimes);

    void openHeartDetail(Context context, String date);

    void openNotificationList(Context context);

    void openFemaleInfo(Context context);

    void openVipMember(Context context);

    void openPrivacyPolicy(Context context);

    void openUnitSetting(Context context);

    void openScanDevice(Context context);

    /**
     * Overloaded: this form leaves out the boolean flag that the next form takes.
     */
    void openSleepMusicPlayer(Context context, SleepMusicInfo sleepMusicInfo);

    void openSleepMusicPlayer(Context context, SleepMusicInfo sleepMusicInfo, boolean flag);

    void openDialXkyCustom(Context context, DialXkyData data);

    void openAlarmClockReminder(Context context);

    void openThemeDetail(Context context, ThemeInfo themeInfo);

    void openPermissionManage(Context context);

    void openDialXkyUpgrade(Context context);

    void openGoalSetting(Context context);

    /**
     * Several app ids can be passed in one call as an int array.
     */
    void openAppStore(Context context, int[] appIds);

    /**
     * openAlarmEdit, openRepeat and openContacts also take an Activity and a request code, so they
     * cannot be called from a bare Context.
     */
    void openAlarmEdit(Activity context, AlarmClockData alarmClockData, int requestCode);

    void openQrCodeDetail(Context context, int type);

    void openDialCustomHome(Context context, int postIndex);

    void openSleepDetail(Context context, String date);

    /**
     * openSportCountdown and openSport share one signature: a sport type, a goal type and a goal
     * value passed as a String.
     */
    void openSportCountdown(Context context, int type, int goalType, String goalValue);

    void openSport(Context context, int type, int goalType, String goalValue);

    void openRepeat(Activity context, ArrayList selectedItems, int requestCode);

    void openContacts(Activity context, ArrayList addedIds, int maxCount, int requestCode);


}
