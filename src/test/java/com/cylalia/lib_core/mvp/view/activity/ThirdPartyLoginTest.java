package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import res.StringRes;

/** Third-party sign-in when the SDKs answer "not signed in". */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void googleSignInNotCompletedStaysOnLoginWithTheFailureCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CompoundButton) shown(login.findViewById(IdRes.cb_agree))).setChecked(true);
        tap(login.findViewById(IdRes.login_google));
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1011, signIn.requestCode);

        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(StringRes.string_login_fail_with_code, "8"), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Only the sign-in page itself was ever started: no main screen follows.
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatNotInstalledIsTold() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(IdRes.login_weChat));
        assertEquals(login.getString(StringRes.app_agree_des5), ShadowToast.getTextOfLatestToast());

        ((CompoundButton) shown(login.findViewById(IdRes.cb_agree))).setChecked(true);
        tap(login.findViewById(IdRes.login_weChat));
        assertEquals(login.getString(StringRes.string_login_wx_app_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
