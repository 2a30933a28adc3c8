package com.cylalia.lib_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.SplashActivity;
import com.cylalia.lib_core.tool.AppConfig2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Coming back from the background shows the splash when the server config asks for it. */
@RunWith(RobolectricTestRunner.class)
public class WarmStartSplashTest {

    @After
    public void resetConfig() {
        AppConfig2.huaweiAdEnabled = false;
        UserOperationManager.get().setAppConfigData(new AppConfigData());
    }

    private static String splashAfterReturningToForeground(String adAppWarmStart) {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig2.huaweiAdEnabled = true;
        AppConfigData config = new AppConfigData();
        config.setAdAppWarmStart(adAppWarmStart);
        UserOperationManager.get().setAppConfigData(config);
        ActivityController<MapSettingActivity> screen = Robolectric.buildActivity(MapSettingActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();

        screen.pause().stop();
        screen.restart().start().resume();
        android.content.Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void configYesShowsTheSplashAgain() {
        assertEquals(SplashActivity.class.getName(), splashAfterReturningToForeground("Y"));
    }

    @Test
    public void configNoKeepsTheScreen() {
        assertNull(splashAfterReturningToForeground("N"));
    }
}
