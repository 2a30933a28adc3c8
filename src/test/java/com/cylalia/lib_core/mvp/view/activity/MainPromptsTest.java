package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.fenrozo.myapp.mvp.activity.MainActivity;
import com.google.gson.Gson;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import res.IdRes;

/** The server's notices and the rate-app prompt on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    @SuppressWarnings("unchecked")
    public void storedSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        WeightService server = new WeightService(app);
        server.registerWithEmail("rate@example.com", EncryptUtils.encrypt("secret1"), "1234").blockingFirst();
        ServerUserInfo details = new ServerUserInfo();
        details.setToken(((BaseEntity<ServerUserInfo>) server.loginWithEmail("rate@example.com", EncryptUtils.encrypt("secret1")).blockingFirst()).getData().getToken());
        details.setName("Rater");
        ServerUserInfo account = ((BaseEntity<ServerUserInfo>) server.updateUserInfo(details).blockingFirst()).getData();
        account.setEmail("rate@example.com");
        SPUtils.put(app, "init_privacy_policy", true);
        SPUtils.put(app, SPUtils.KEY_USER_INFO, new Gson().toJson(account));
    }

    @After
    public void stopBackend() {
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private ActivityController<MainActivity> mainFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            intent = next;
        }
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void ratePromptLeadsToFeedbackAndComesOncePerVersion() {
        // Set after a weight is recorded (WeightActivity).
        SPUtils.put(app, "star_flag", true);
        ActivityController<MainActivity> main = mainFromSplash();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());

        shadowOf(app).clearNextStartedActivities();
        tap(prompt.findViewById(IdRes.tv_pos2));
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackListActivity.class.getName(), feedback.getComponent().getClassName());

        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void forcedUpgradeNoticeOffersOnlyTheStore() {
        com.google.gson.JsonObject notice = new com.google.gson.JsonObject();
        notice.addProperty("id", 1);
        notice.addProperty("type", 1);
        notice.addProperty("title", "99.0.0");
        notice.addProperty("desc", "A new version is out");
        notice.addProperty("mainButton", "Upgrade");
        backend.publishNotice(notice);

        mainFromSplash();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("A new version is out", ((android.widget.TextView) upgrade.findViewById(IdRes.tv_des2)).getText().toString());
        assertTrue(upgrade.findViewById(IdRes.btn_ignore).getVisibility() != android.view.View.VISIBLE);

        shadowOf(app).clearNextStartedActivities();
        tap(upgrade.findViewById(IdRes.btn_upgrade));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getData().toString());
    }

    @Test
    public void theWatchEndingAnEcgLeavesTheMainScreenOpen() {
        ActivityController<MainActivity> main = mainFromSplash();
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.getDefault().post(new KeyValuePair("receive_tjd_new_ecg_start"));
        EventBus.getDefault().post(new KeyValuePair("receive_tjd_new_ecg_end"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.get().isFinishing());
    }
}
