package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The WeChat sport page: its switch shows the kept choice and a tap keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class WXSportSyncActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private WXSportSyncActivity open() {
        WXSportSyncActivity.startWXSportSync(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        return Robolectric.buildActivity(WXSportSyncActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSwitchKeepsTheChoiceAcrossVisits() {
        SwitchButton sync = open().findViewById(IdRes.sb_wx_sport_sync);
        assertFalse(sync.isChecked());

        sync.performClick();
        assertEquals(true, SPUtils.get(app, SPUtils.keyWxSportSync, false));
        assertTrue(((SwitchButton) open().findViewById(IdRes.sb_wx_sport_sync)).isChecked());
    }
}
