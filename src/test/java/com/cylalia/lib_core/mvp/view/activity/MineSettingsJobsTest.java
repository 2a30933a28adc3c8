package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import res.StringRes;

/** The screens the Mine tab's rows open. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsJobsTest {

    private Application app;
    private android.app.Activity mineTab;
    private final List<String> events = new ArrayList<>();

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        mineTab = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
        UserOperationManager.get().setServerUserInfo(null);
        // The server switch points ApiRetrofit at a fixed address; back to the server_url one.
        ApiRetrofit.init(app);
    }

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    private <T extends android.app.Activity> T open(Runnable starter, Class<T> screen) {
        starter.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(mineTab).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void medalListCountsTheMedalsStoredForTheUser() {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(77);
        UserOperationManager.get().setServerUserInfo(user);
        MedalData medal = new MedalData();
        medal.setMid(77);
        medal.setType(2);
        medal.setIconId(203);
        medal.setUnitType(0);
        medal.setDateTime("2026-12-01");
        AppDatabase.getInstance(app).medalDao().insert(medal);

        MedalListActivity medals = open(() -> MedalListActivity.start(mineTab), MedalListActivity.class);
        RecyclerView list = medals.findViewById(IdRes.rcy_medal_list);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void stepGoalPickedIsSavedAndAnnounced() {
        GoalSettingActivity goals = open(() -> GoalSettingActivity.start(mineTab), GoalSettingActivity.class);
        tap(goals.findViewById(IdRes.step_goal_setting_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(sheet, NumberPicker.class).setValue(3);
        sheet.findViewById(IdRes.tv_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8000, (int) (Integer) SPUtils.get(app, "step_goal", 5000));
        assertEquals(goals.getString(StringRes.string_step_goal_value, 8000),
                ((TextView) goals.findViewById(IdRes.step_goal_setting)).getText().toString());
        assertTrue(events.contains("receive_change_step_goal"));
    }

    @Test
    public void sleepGoalPickedIsSavedAndShown() {
        GoalSettingActivity goals = open(() -> GoalSettingActivity.start(mineTab), GoalSettingActivity.class);
        tap(goals.findViewById(IdRes.sleep_goal_setting_layout));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker hours = find(sheet, NumberPicker.class);
        hours.setValue(6);
        ((NumberPicker) ((ViewGroup) hours.getParent()).getChildAt(1)).setValue(30);
        sheet.findViewById(IdRes.tv_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, (int) (Integer) SPUtils.get(app, "sleep_goal", 8));
        assertEquals(30, (int) (Integer) SPUtils.get(app, "sleep_goal_min", 0));
        assertEquals(goals.getString(StringRes.string_sleep_goal2_value, "7", "30"),
                ((TextView) goals.findViewById(IdRes.sleep_goal_setting)).getText().toString());
    }

    @Test
    public void imperialUnitIsSavedAndAnnounced() {
        UnitSettingActivity units = open(() -> UnitSettingActivity.start(mineTab), UnitSettingActivity.class);
        assertEquals(View.VISIBLE, units.findViewById(IdRes.unit_setting_metric_iv).getVisibility());
        tap(units.findViewById(IdRes.unit_setting_imperial_layout));

        assertEquals(false, SPUtils.get(app, "metric", true));
        assertEquals(View.VISIBLE, units.findViewById(IdRes.unit_setting_imperial_iv).getVisibility());
        assertEquals(View.GONE, units.findViewById(IdRes.unit_setting_metric_iv).getVisibility());
        assertTrue(events.contains("receive_change_metric"));
    }

    @Test
    public void mapProviderChoiceIsStored() {
        MapSettingActivity maps = open(() -> MapSettingActivity.launch(mineTab), MapSettingActivity.class);
        tap(maps.findViewById(IdRes.map_setting_amap_layout));
        assertEquals(true, SPUtils.get(app, "useAMap", false));
        assertEquals(View.VISIBLE, maps.findViewById(IdRes.map_setting_amap_iv).getVisibility());
        assertEquals(View.GONE, maps.findViewById(IdRes.map_setting_google_iv).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndSixQuickTapsOpenTheDebugScreen() {
        AboutActivity2 about = open(() -> AboutActivity2.start(mineTab), AboutActivity2.class);
        assertEquals("Version " + AppConfig2.versionName, ((TextView) about.findViewById(IdRes.tv_app_version)).getText().toString());

        for (int tap = 0; tap < 6; tap++) {
            tap(about.findViewById(IdRes.rl_about));
        }
        ShareLogActivity debug = open(() -> { }, ShareLogActivity.class);
        assertNotNull(debug);
    }

    @Test
    public void googleFitNotSignedInAsksForAccess() {
        GoogleFitActivity fit = open(() -> GoogleFitActivity.start(mineTab), GoogleFitActivity.class);
        assertEquals(fit.getString(StringRes.app_to_get), ((TextView) fit.findViewById(IdRes.tv_set)).getText().toString());
        tap(fit.findViewById(IdRes.tv_set));
        assertNotNull(shadowOf(fit).getNextStartedActivityForResult());
    }

    @Test
    public void stravaAgreementOpensTheAuthorizePage() {
        ServerUserInfo user = new ServerUserInfo();
        user.setUid(5);
        user.setEmail("ann@example.com");
        user.setLoginType(1);
        UserOperationManager.get().setServerUserInfo(user);
        ThirdPartyListActivity list = open(() -> ThirdPartyListActivity.start(mineTab), ThirdPartyListActivity.class);
        RecyclerView rows = list.findViewById(IdRes.rv_list);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.layout_item));
        ThirdPartyStravaActivity strava = open(() -> { }, ThirdPartyStravaActivity.class);

        tap(strava.findViewById(IdRes.btn_agree));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(IdRes.btn_agree));
        Intent authorize = shadowOf(strava).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, authorize.getAction());
        assertTrue(authorize.getData().toString().startsWith("https://www.strava.com/oauth/mobile/authorize"));
    }

    /**
     * The browser's redirect back to the app is taken by the Strava screen, which posts its code to
     * the token endpoint. The phone's proxy (a socket here) sees the call and answers nothing, so no
     * outside host is reached and the screen says the link failed.
     */
    @Test
    public void stravaRedirectReachesTheTokenCall() throws Exception {
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig2.channel + "://" + AppConfig2.serverHost + "?code=c0de"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo taker = app.getPackageManager().resolveActivity(redirect, 0);
        assertEquals(ThirdPartyStravaActivity.class.getName(), taker.activityInfo.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, taker.activityInfo.launchMode);

        ProxySelector phoneProxy = ProxySelector.getDefault();
        String call;
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(10000);
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            Robolectric.buildActivity(ThirdPartyStravaActivity.class).setup().newIntent(redirect);
            try (Socket socket = proxy.accept()) {
                call = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            }
        } finally {
            ProxySelector.setDefault(phoneProxy);
        }
        assertEquals("CONNECT www.strava.com:443 HTTP/1.1", call);
        for (int i = 0; i < 1000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(StringRes.app_auth_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverSwitchOnTheDebugScreenForcesAFreshLogin() {
        ShareLogActivity debug = open(() -> ShareLogActivity.start(mineTab, true), ShareLogActivity.class);
        tap(debug.findViewById(IdRes.rl_server2));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(IdRes.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, SPUtils.get(app, "server_type", 0));
        assertEquals(View.VISIBLE, debug.findViewById(IdRes.iv_server2).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(debug.isFinishing());
    }
}
