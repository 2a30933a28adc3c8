package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.cylalia.lib_core.widgets.floatingview.FloatingMagnetView;
import com.lxj.xpopup.core.ImageViewerPopupView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The quick-help bubble, the background-permission guide and the app's web pages. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    private Application app;
    private Activity caller;

    @Before
    public void openCaller() {
        app = RuntimeEnvironment.getApplication();
        caller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    @After
    public void forgetConfig() {
        UserOperationManager.get().setAppConfigData(new AppConfigData());
    }

    private <T extends Activity> T open(Runnable starter, Class<T> screen) {
        starter.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(caller).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void permissionGuideLeadsToTheOverlaySetting() {
        PermissionManageActivity manage = open(() -> PermissionManageActivity.openPermissionManage(caller), PermissionManageActivity.class);
        RecyclerView rows = manage.findViewById(IdRes.rv_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.getAdapter().getItemCount() >= 3);
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.cl_item));

        PermissionSettingActivity settings = open(() -> { }, PermissionSettingActivity.class);
        tap(settings.findViewById(IdRes.btn_set2));
        Intent overlay = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getData().toString());
    }

    @Test
    public void userGuidePageLoadsTheManualTheConfigNames() {
        AppConfigData config = new AppConfigData();
        config.setUserManual("https://manual.example/guide");
        UserOperationManager.get().setAppConfigData(config);
        WebActivity web = open(() -> WebActivity.start(caller, 2), WebActivity.class);
        String loaded = shadowOf((WebView) web.findViewById(IdRes.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://manual.example/guide"));
    }

    @Test
    public void contactPageLoadsTheGivenAddress() {
        WebActivity web = open(() -> WebActivity.startWithUrl(caller, 4, "https://contact.example/us"), WebActivity.class);
        assertEquals("https://contact.example/us", shadowOf((WebView) web.findViewById(IdRes.web_view)).getLastLoadedUrl());
    }

    @Test
    public void anImageTappedInAPageOpensTheViewer() throws Exception {
        WebActivity web = open(() -> WebActivity.startWithUrl(caller, 10, "https://news.example/story"), WebActivity.class);
        WebActivity bridge = (WebActivity) shadowOf((WebView) web.findViewById(IdRes.web_view)).getJavascriptInterface("$App");
        // The page's script calls the bridge, which WebView runs on a thread of its own.
        Throwable[] failure = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                bridge.openImage("https://news.example/photo.png");
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure[0]);
        assertNotNull(MineSettingsJobsTest.find(web.getWindow().getDecorView(), ImageViewerPopupView.class));
    }

    @Test
    public void browserPageOpensAnyAddress() {
        BrowserActivity browser = open(() -> BrowserActivity.start(caller, "https://any.example/page"), BrowserActivity.class);
        WebView web = MineSettingsJobsTest.find(browser.findViewById(IdRes.rl_web), WebView.class);
        assertNotNull(web);
        assertEquals("https://any.example/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void quickHelpBubbleOffersFeedbackWhenTheConfigSwitchesItOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View bubble = MineSettingsJobsTest.find(login.findViewById(android.R.id.content), FloatingMagnetView.class);
        assertNotNull(bubble);
        AppConfigData config = new AppConfigData();
        config.setQuickHelpSwitch("Y");
        login.onAppConfig(config);

        bubble.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        shadowOf(app).clearNextStartedActivities();
        tap(help.findViewById(IdRes.tv_feedback));
        assertEquals(FeedbackListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
