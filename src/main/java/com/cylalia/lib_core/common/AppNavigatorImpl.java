/*
 * Maps each AppNavigator request either to an explicit Intent for one activity screen or to a new
 * fragment instance. Most methods build the Intent, put the caller's arguments in as extras under
 * fixed string keys, and start it on the given Context or Activity. Each receiving screen must
 * read the same key with the same value type. Screens that return a result are started with
 * startActivityForResult and the caller's request code, or through a supplied
 * ActivityResultLauncher. Fragment factories pass their type and plan id in an arguments Bundle.
 * The class has no fields, so there is no shared state and no required call order.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
import com.cylalia.lib_core.mvp.view.activity.AccountActivity;
import com.cylalia.lib_core.mvp.view.activity.AddAlarmClockActivity;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonBindMailActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonBindMailRandomActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonFastExchangeActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonFeedbackActivity;
import com.cylalia.lib_core.mvp.view.activity.AmazonOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.AppStoreActivity;
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactsActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseFinishActivity;
import com.cylalia.lib_core.mvp.view.activity.DialCustomHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialDetailsActivity2;
import com.cylalia.lib_core.mvp.view.activity.DialMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.DialMarketCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialStoreListActivity2;
import com.cylalia.lib_core.mvp.view.activity.DialThemeDialFaceListActivity;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialWatchFaceCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialWatchFaceCustomForVideoActivity;
import com.cylalia.lib_core.mvp.view.activity.DialWatchFaceCustomFreeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialWatchFaceCustomFreeForVideoActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DiscoverHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FemaleInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.FindPhoneActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.GameDetailsActivity;
import com.cylalia.lib_core.mvp.view.activity.GameVipActivity;
import com.cylalia.lib_core.mvp.view.activity.GoalSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.HealthOrderActivity;
import com.cylalia.lib_core.mvp.view.activity.HeartDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.NFCActivity;
import com.cylalia.lib_core.mvp.view.activity.NFCSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.NotificationListActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionManageActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.PrivacyPolicyActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.RegisterOrForgetEmailActivity;
import com.cylalia.lib_core.mvp.view.activity.RepeatActivity;
import com.cylalia.lib_core.mvp.view.activity.ScanDeviceActivity;
import com.cylalia.lib_core.mvp.view.activity.SetSportGoalActivity;
import com.cylalia.lib_core.mvp.view.activity.SetUserInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SportActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.TemperatureActivity;
import com.cylalia.lib_core.mvp.view.activity.ThemeInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.ThirdPartyListActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity2;
import com.cylalia.lib_core.mvp.view.activity.UserInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.VipActivity;
import com.cylalia.lib_core.mvp.view.activity.WXTestActivity;
import com.cylalia.lib_core.mvp.view.activity.WXVerifyCodeActivity;
import com.cylalia.lib_core.mvp.view.activity.WXVerifySliderActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.fragment.ActionFragment;
import com.cylalia.lib_core.mvp.view.fragment.BreathFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketNewFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.mvp.view.fragment.DiscoverHome2Fragment;
import com.cylalia.lib_core.mvp.view.fragment.ExercisePlanFragment;
import com.cylalia.lib_core.mvp.view.fragment.MeditationFragment;
import com.cylalia.lib_core.mvp.view.fragment.NoiseFragment;
import com.cylalia.lib_core.tool.NetworkUtils;

import java.util.ArrayList;

/**
 * Each method pairs one operation with one fixed target class. If an extra key is renamed here,
 * the read in the target screen must change too, because the compiler does not link the two
 * strings and a mismatch just reads back as the getter's default.
 */
public class AppNavigatorImpl implements AppNavigator {
    @Override
    public Intent createLaunchIntent(Context context) {
        // Only builds the Intent and does not start it, so the caller picks the flags and the
        // moment to launch. The target is the same MainActivity that openMain starts directly.
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void popToRoot() {

    }

    @Override
    public void setTodaySteps(int steps) {

    }

    @Override
    public void openLogin(Context context) {
        // An empty Intent followed by setClass gives the same explicit component as the
        // two-argument constructor used elsewhere in this class.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task before LoginActivity starts,
        // so Back from login cannot return to the screens opened before it. CLEAR_TASK only takes
        // effect alongside NEW_TASK, and NEW_TASK also lets this call work from a non-activity
        // Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    @Override
    public void openUserInfo(Context context) {
        // Like most openers here, this starts the screen without FLAG_ACTIVITY_NEW_TASK, so the
        // context should be an Activity. Android can reject an activity start from a non-activity
        // Context that lacks that flag.
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    public void openCamera(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        // setFlags replaces every flag, which on a fresh Intent leaves only NEW_TASK. That flag
        // lets the camera screen open from a Context that is not an Activity, unlike the flagless
        // openers.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openDialWatchFaceCustomFreeForVideo(Context context) {
        context.startActivity(new Intent(context, DialWatchFaceCustomFreeForVideoActivity.class));
    }

    @Override
    public void openAccount(Context context) {
        context.startActivity(new Intent(context, AccountActivity.class));
    }

    @Override
    public void openWxTest(Context context) {
        context.startActivity(new Intent(context, WXTestActivity.class));
    }

    @Override
    public void openEcgReportHistory(Context context) {
        context.startActivity(new Intent(context, EcgReportHistoryActivity.class));
    }

    @Override
    public void openDialWatchFaceCustomForVideo(Context context) {
        context.startActivity(new Intent(context, DialWatchFaceCustomForVideoActivity.class));
    }

    @Override
    public void openGameMember(Context context) {
        context.startActivity(new Intent(context, GameVipActivity.class));
    }

    @Override
    public void openDialDetails2(Context context, WatchFaceData data) {
        // The WatchFaceData object goes under "data" through whichever putExtra overload its type
        // matches, so the receiver must read that key with the matching getter.
        context.startActivity(new Intent(context, DialDetailsActivity2.class).putExtra("data", data));
    }

    @Override
    public void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    @Override
    public void openDialWatchFaceCustom(Context context) {
        context.startActivity(new Intent(context, DialWatchFaceCustomActivity.class));
    }

    @Override
    public void openThirdPartyList(Context context) {
        context.startActivity(new Intent(context, ThirdPartyListActivity.class));
    }

    @Override
    public void openWxVerifyCode(Context context) {
        context.startActivity(new Intent(context, WXVerifyCodeActivity.class));
    }

    @Override
    public void openScanDevice(Context context) {
        context.startActivity(new Intent(context, ScanDeviceActivity.class));
    }

    @Override
    public void openContactSync(Context context) {
        context.startActivity(new Intent(context, ContactSyncActivity.class));
    }

    @Override
    public void openSportDetail(Context context, String json, boolean isHistory) {
        Intent intent = new Intent(context, SportDetailActivity.class);
        // json is sent as a plain String under "data", so any parsing happens in the target.
        // isHistory goes alongside it as a boolean.
        intent.putExtra("data", json);
        intent.putExtra("isHistory", isHistory);
        context.startActivity(intent);
    }

    @Override
    public void openGameDetails(Context context, SMGameInfo gameInfo) {
        // gameInfo is stored under "info", which is a different key from the "data" used by most
        // other detail screens in this class.
        context.startActivity(new Intent(context, GameDetailsActivity.class).putExtra("info", gameInfo));
    }

    @Override
    public void openQrCodeSelect(Context context) {
        context.startActivity(new Intent(context, QRCodeSelectActivity.class));
    }

    @Override
    public void openDialCustomHome(Context context, int postIndex) {
        // postIndex is an int under "post_index", the same key the dial-list openers below reuse.
        context.startActivity(new Intent(context, DialCustomHomeActivity.class).putExtra("post_index", postIndex));
    }

    @Override
    public void openDialMarketCustom(Context context, int postIndex) {
        // Same "post_index" key as openDialCustomHome, but with DialMarketCustomActivity as the
        // target.
        context.startActivity(new Intent(context, DialMarketCustomActivity.class).putExtra("post_index", postIndex));
    }

    /**
     * maxCount is sent as an int under "addCount". The empty Bundle passed as start options adds
     * no animation or other launch option.
     */
    @Override
    public void openContacts(Activity activity, ArrayList addedIds, int maxCount, int requestCode) {
        // The raw ArrayList goes through putStringArrayListExtra, so it must hold only Strings.
        // Other elements compile but fail when the extras are written out. The result comes back
        // to this activity with requestCode.
        activity.startActivityForResult(new Intent(activity, ContactsActivity.class)
                .putStringArrayListExtra("addData", addedIds).putExtra("addCount", maxCount), requestCode, new Bundle());
    }

    @Override
    public void openDialThemeDialFaceListByTheme(Context context, int themeId, String themeNo, String title, int postIndex, ArrayList syncData) {
        // syncData goes in as a Serializable ArrayList.
        context.startActivity(new Intent(context, DialThemeDialFaceListActivity.class).putExtra("id", themeId)
                .putExtra("no", themeNo).putExtra("title", title).putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    @Override
    public void openDialStoreList2ByTheme(Context context, int themeId, String themeNo, String title, int postIndex, ArrayList syncData) {
        // Same key layout as openDialThemeDialFaceListByTheme but a different target.
        context.startActivity(new Intent(context, DialStoreListActivity2.class).putExtra("id", themeId)
                .putExtra("no", themeNo).putExtra("title", title).putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    @Override
    public void openAlarmClockReminder(Context context) {
        context.startActivity(new Intent(context, AlarmClockReminderActivity.class));
    }

    @Override
    public void openSportHistory2(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, SportHistoryActivity2.class);
        // type is an int under "type". Many openers here use this key name, each with its own
        // meaning in its own target.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void openNotificationList(Context context) {
        context.startActivity(new Intent(context, NotificationListActivity.class));
    }

    @Override
    public void openDialWatchFaceCustomFree(Context context) {
        context.startActivity(new Intent(context, DialWatchFaceCustomFreeActivity.class));
    }

    @Override
    public void openDiscoverHome(Context context, int type, int typeUnionId, ArrayList tabs) {
        Intent intent = new Intent();
        intent.setClass(context, DiscoverHomeActivity.class);
        intent.putExtra("type", type);
        // typeUnionId is stored under "id", not under its own name, next to the int "type".
        intent.putExtra("id", typeUnionId);
        // tabs go through putParcelableArrayList, so every element must be Parcelable, even though
        // the raw ArrayList compiles with any contents. putExtras then copies "tab" into the same
        // extras that already hold "type" and "id".
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("tab", tabs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void openWeb(Context context, int type) {
        // With no network the method returns at once: no screen opens, and because the method is
        // void the caller gets no sign of it. A tap while offline therefore does nothing.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void openVipMember(Context context) {
        context.startActivity(new Intent(context, VipActivity.class));
    }

    @Override
    public void openSleepMusicPlayer(Context context, SleepMusicInfo sleepMusicInfo) {
        Intent intent = new Intent();
        // Building a Bundle and merging it with putExtras gives the same extras as
        // putExtra("music", sleepMusicInfo). The receiver reads "music" as a Parcelable.
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("music", sleepMusicInfo);
        intent.putExtras(mBundle);
        intent.setClass(context, SleepMusicPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openWebWithUrl(Context context, int type, String url) {
        // Same offline guard as openWeb, with the "url" extra next to "type".
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void openMain(Context context) {
        // Starts MainActivity with no flags, so existing activities stay on the back stack. This
        // differs from openLogin, which clears the task.
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void openDialCenter(Context context) {
        context.startActivity(new Intent(context, DialMarketActivity.class));
    }

    @Override
    public void openUnitSetting2(Context context) {
        context.startActivity(new Intent(context, UnitSettingActivity2.class));
    }

    @Override
    public void openFindPhone(Context context) {
        Intent intent = new Intent(context, FindPhoneActivity.class);
        // addFlags on a fresh Intent has the same result as setFlags in openCamera. NEW_TASK lets
        // the find-phone screen start from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openSleepMusicPlayer(Context context, SleepMusicInfo sleepMusicInfo, boolean flag) {
        Intent intent = new Intent();
        // This overload differs from the two-argument one only by the "flag" boolean. Through the
        // other overload the key is absent, so the receiver gets whatever default it passes to
        // getBooleanExtra.
        intent.putExtra("flag", flag);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("music", sleepMusicInfo);
        intent.putExtras(mBundle);
        intent.setClass(context, SleepMusicPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void openAmazonOrder(Activity activity, int type) {
        Intent intent = new Intent(activity, AmazonOrderActivity.class);
        intent.putExtra("type", type);
        // Started with plain startActivity, so unlike openAmazonFastExchange no result comes back
        // to the activity.
        activity.startActivity(intent);
    }

    @Override
    public void openCourseFinish(Context context, int source, CourseData courseData, long startTime, int duration, float calories) {
        Intent intent = new Intent();
        intent.setClass(context, CourseFinishActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("startTime", startTime);
        intent.putExtra("duration", duration);
        // calories is stored as a float under "calc", not under "calories". startTime is a long
        // and duration is an int, so the receiver must use getLongExtra, getIntExtra and
        // getFloatExtra. For example, reading startTime with getIntExtra returns the default
        // instead of the timestamp.
        intent.putExtra("calc", calories);
        Bundle mBundle = new Bundle();
        // courseData goes in as a Parcelable under "courseData" through the merged Bundle, beside
        // the three primitive extras.
        mBundle.putParcelable("courseData", courseData);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    public BaseFragment createDiscoverHome2Fragment() {
        // Returns a new fragment on each call. A caller that needs one shared instance must keep
        // the reference itself.
        return new DiscoverHome2Fragment();
    }

    @Override
    public Fragment createShortTvFragment() {
        return null;
    }

    @Override
    public void openHealthOrder(Activity activity, ActivityResultLauncher launcher) {
        // The activity serves only as the Intent's Context. The result goes to the callback the
        // launcher was registered with, not to onActivityResult, and no request code is involved.
        launcher.launch(new Intent(activity, HealthOrderActivity.class));
    }

    @Override
    public void openWxVerifySlider(Context context) {
        context.startActivity(new Intent(context, WXVerifySliderActivity.class));
    }

    @Override
    public void openDialXkyUpgrade(Context context) {
        context.startActivity(new Intent(context, DialXkyUpgradeActivity.class));
    }

    @Override
    public void openSetUserInfo(Activity activity, int requestCode) {
        // No extras are sent. The result returns to activity.onActivityResult tagged with
        // requestCode, as with the other startActivityForResult openers.
        activity.startActivityForResult(new Intent(activity, SetUserInfoActivity.class), requestCode);
    }

    @Override
    public void openDialUpgrade(Context context) {
        context.startActivity(new Intent(context, DialUpgradeActivity.class));
    }

    @Override
    public void openEcgReportDetail(Context context, long id, String dateTimes) {
        Intent intent = new Intent(context, EcgReportDetailActivity.class);
        // id is stored as a long under "id". Reading it with getIntExtra returns the default,
        // not this value.
        intent.putExtra("id", id);
        intent.putExtra("dateTimes", dateTimes);
        context.startActivity(intent);
    }

    /**
     * The return type is the concrete DialVIPFragment, so callers can use its own methods without
     * a cast. createDialMarketFragment and the other typed factories do the same.
     */
    @Override
    public DialVIPFragment createDialVipFragment() {
        return new DialVIPFragment();
    }

    @Override
    public void openPermissionManage(Context context) {
        context.startActivity(new Intent(context, PermissionManageActivity.class));
    }

    @Override
    public void openDialXkyCustom(Context context, DialXkyData dialXkyData) {
        Intent intent = new Intent(context, DialXkyCustomActivity.class);
        // dialXkyData is stored under "dialData", a key that differs from the parameter name.
        intent.putExtra("dialData", dialXkyData);
        context.startActivity(intent);
    }

    @Override
    public NoiseFragment createNoiseFragment(int type, int plan) {
        NoiseFragment fragment = new NoiseFragment();
        // The arguments are attached before the fragment is returned, because setArguments must
        // run before the fragment is added to a manager. plan is stored under "id", not "plan".
        // createMeditationFragment, createBreathFragment and createExercisePlanFragment use the
        // same two int keys.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("id", plan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ActionFragment createActionFragment() {
        // Unlike the other fragment factories, ActionFragment gets no arguments Bundle, so it
        // starts with null arguments.
        return new ActionFragment();
    }

    @Override
    public void openAmazonFastExchange(Activity activity, String order, int requestCode) {
        Intent intent = new Intent(activity, AmazonFastExchangeActivity.class);
        // The result returns with requestCode.
        intent.putExtra("order", order);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openFemaleInfo(Context context) {
        context.startActivity(new Intent(context, FemaleInfoActivity.class));
    }

    @Override
    public void openSetSportGoal(Context context, int type) {
        Intent intent = new Intent(context, SetSportGoalActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public DialMarketNewFragment createDialMarketFragment() {
        return new DialMarketNewFragment();
    }

    @Override
    public void openTemperature(Context context) {
        context.startActivity(new Intent(context, TemperatureActivity.class));
    }

    @Override
    public MeditationFragment createMeditationFragment(int type, int plan) {
        MeditationFragment fragment = new MeditationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("id", plan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openStepDetail(Context context, String date) {
        // date is passed as the "date" String, the same key openSleepDetail, openSpo2Detail and
        // openHeartDetail use.
        Intent intent = new Intent();
        intent.setClass(context, StepDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    public void openSportCountdown(Context context, int type, int goalType, String goalValue) {
        Intent intent = new Intent(context, SportCountdownActivity.class);
        intent.putExtra("type", type);
        // goalType is an int but goalValue is a String, so a numeric goal reaches the target as
        // text and is parsed there.
        intent.putExtra("goalType", goalType);
        intent.putExtra("goalValue", goalValue);
        context.startActivity(intent);
    }

    @Override
    public void openFirmwareXkyUpgrade(Context context, boolean isAgain) {
        Intent intent = new Intent(context, FirmwareXkyUpgradeActivity.class);
        // isAgain is sent as a boolean. An Intent for this screen that leaves it out reads as the
        // default passed to getBooleanExtra.
        intent.putExtra("isAgain", isAgain);
        context.startActivity(intent);
    }

    @Override
    public void openRegisterOrForgetEmail(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, RegisterOrForgetEmailActivity.class);
        intent.putExtra("type", type);
        // The result comes back to this activity with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openUnitSetting(Context context) {
        context.startActivity(new Intent(context, UnitSettingActivity.class));
    }

    @Override
    public void openDialThemeDialFaceList(Context context, int type, int postIndex, ArrayList syncData) {
        // Sends the same target as openDialThemeDialFaceListByTheme only "type", "post_index" and
        // "syncData". "id", "no" and "title" are absent and read back as their defaults.
        context.startActivity(new Intent(context, DialThemeDialFaceListActivity.class).putExtra("type", type)
                .putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    @Override
    public void openAmazonBindMailRandom(Activity activity, int requestCode) {
        // Sends no extras. Only the result, tagged with requestCode, links this screen back to the
        // caller. openAmazonBindMail below works the same way.
        activity.startActivityForResult(new Intent(activity, AmazonBindMailRandomActivity.class), requestCode);
    }

    @Override
    public void openAmazonBindMail(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AmazonBindMailActivity.class), requestCode);
    }

    @Override
    public void openQrCodeDetail(Context context, int type) {
        Intent intent = new Intent(context, QRCodeDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void openAlarmEdit(Activity context, AlarmClockData alarmClock, int requestCode) {
        Intent intent = new Intent(context, AddAlarmClockActivity.class);
        // With a null alarmClock the "alarmClock" key is left out, so the target's lookup of that
        // key returns null. A non-null alarm is attached under that key.
        if (alarmClock != null) {
            intent.putExtra("alarmClock", alarmClock);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openNfc(Context context, int type, String contacts) {
        // contacts is a single String, not a list, and it goes next to the int "type".
        Intent intent = new Intent(context, NFCActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("contacts", contacts);
        context.startActivity(intent);
    }

    @Override
    public BreathFragment createBreathFragment(int type, int plan) {
        // Same arguments layout as createNoiseFragment: type and plan as ints under "type" and
        // "id".
        BreathFragment fragment = new BreathFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("id", plan);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openNfcSelect(Context context) {
        context.startActivity(new Intent(context, NFCSelectActivity.class));
    }

    @Override
    public void openGoalSetting(Context context) {
        context.startActivity(new Intent(context, GoalSettingActivity.class));
    }

    @Override
    public ExercisePlanFragment createExercisePlanFragment(int type, int planId) {
        ExercisePlanFragment fragment = new ExercisePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // planId also lands under "id", so every fragment factory here shares the same key for its
        // plan value.
        bundle.putInt("id", planId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openPermissionSetting(Context context) {
        context.startActivity(new Intent(context, PermissionSettingActivity.class));
    }

    @Override
    public void openSleepDetail(Context context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, SleepDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    public void openThemeDetail(Context context, ThemeInfo mTheme) {
        Bundle b = new Bundle();
        // putSerializable accepts ThemeInfo because ThemeInfo is Serializable, so the target must
        // read "data" with the Serializable getter. A Bundle getter of the wrong type returns null
        // instead of the object.
        b.putSerializable("data", mTheme);
        Intent intent = new Intent(context, ThemeInfoActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void openBreathDetail(Context context, DiscoverBreathInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, BreathActivity.class);
        Bundle mBundle = new Bundle();
        // info goes under "data" as a Parcelable, the same key openThemeDetail uses for a
        // Serializable. Each target must use the getter that matches its own value type.
        mBundle.putParcelable("data", info);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    public void openAppStore(Context context, int[] appIds) {
        Intent intent = new Intent(context, AppStoreActivity.class);
        // appIds is stored as an int[] under "data". A null array is stored as a null extra, not
        // as an empty array.
        intent.putExtra("data", appIds);
        context.startActivity(intent);
    }

    @Override
    public void openDialStoreList2(Context context, int type, int postIndex, ArrayList syncData) {
        // Same target as openDialStoreList2ByTheme, but with "type" in place of "id", "no" and
        // "title", which are not set.
        context.startActivity(new Intent(context, DialStoreListActivity2.class).putExtra("type", type)
                .putExtra("post_index", postIndex).putExtra("syncData", syncData));
    }

    @Override
    public void openSpo2Detail(Context context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, Spo2DetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    public void openSport(Context context, int type, int goalType, String goalValue) {
        Intent intent = new Intent(context, SportActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("goalType", goalType);
        // Same three keys and types as openSportCountdown, but with SportActivity as the target.
        intent.putExtra("goalValue", goalValue);
        context.startActivity(intent);
    }

    @Override
    public void openHeartDetail(Context context, String date) {
        Intent intent = new Intent();
        intent.setClass(context, HeartDetailActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    @Override
    public void openRepeat(Activity context, ArrayList selectedItems, int requestCode) {
        Intent intent = new Intent(context, RepeatActivity.class);
        // selectedItems goes through putStringArrayListExtra like addedIds in openContacts, so it
        // must hold only Strings. The reply returns to onActivityResult with requestCode.
        intent.putStringArrayListExtra("data", selectedItems);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openAmazonFeedback(Activity context, String orderId, int requestCode) {
        Intent intent = new Intent(context, AmazonFeedbackActivity.class);
        // The result comes back with requestCode.
        intent.putExtra("orderId", orderId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openFirmwareUpgrade(Context context, boolean isAgain) {
        Intent intent = new Intent(context, FirmwareUpgradeActivity.class);
        // Same "isAgain" boolean as openFirmwareXkyUpgrade, but sent to FirmwareUpgradeActivity.
        intent.putExtra("isAgain", isAgain);
        context.startActivity(intent);
    }

    @Override
    public void openMapSetting(Context context) {
        // A plain start with no extras that, like the other flagless openers, needs an Activity
        // context.
        context.startActivity(new Intent(context, MapSettingActivity.class));
    }
}
