package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinotor.smlibrary.entity.SMGameInfo;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicActivity;

import java.util.ArrayList;

/**
 * The screens' router: AppNavigatorImpl's entry points under one shared instance, plus the names
 * some callers use for the same screens (each opens the screen its AppNavigatorImpl twin opens).
 */
public class FeatureRouter extends AppNavigatorImpl {

    private static final FeatureRouter INSTANCE = new FeatureRouter();

    public static FeatureRouter getInstance() {
        return INSTANCE;
    }

    public static FeatureRouter get() {
        return INSTANCE;
    }

    /** Nothing to prepare: every entry point builds its intent when called. */
    public void init() {
    }

    public Intent getLaunchIntent(Context context) {
        return createLaunchIntent(context);
    }

    /** GoalSettingActivity. */
    public void startGoalSetting(Context context) {
        openGoalSetting(context);
    }

    /** AddAlarmClockActivity, for a result. */
    public void openAddAlarmClock(Activity activity, AlarmClockData alarmClockData, int requestCode) {
        openAlarmEdit(activity, alarmClockData, requestCode);
    }

    /** GameDetailsActivity. */
    public void startGameDetails(Context context, SMGameInfo info) {
        openGameDetails(context, info);
    }

    public void openWatchFaceMember(Context context) {
        openVipMember(context);
    }

    public void openAppMember(Context context) {
        openVipMember(context);
    }

    public void openSensorMember(Context context) {
        openGameMember(context);
    }

    /** DiscoverHomeActivity on the category of a discover item, with the category tabs. */
    public void navigate(Context context, int type, int typeUnionId, ArrayList tabs) {
        openDiscoverHome(context, type, typeUnionId, tabs);
    }

    public void openDiscoverDetail(Context context, int type, int typeUnionId, ArrayList tabs) {
        openDiscoverHome(context, type, typeUnionId, tabs);
    }

    /** The sleep-aid (hypnosis) music list, SleepMusicActivity. */
    public void openSleepHypnosis(Context context) {
        context.startActivity(new Intent(context, SleepMusicActivity.class));
    }

    public void openFeature(Context context) {
        openSleepHypnosis(context);
    }
}
