package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.google.gson.Gson;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.mvp.view.fragment.NewSportFragment2;
import com.fenrozo.myapp.mvp.activity.MainActivity;
import com.fenrozo.myapp.mvp.fragment.DeviceFragment;
import com.fenrozo.myapp.mvp.fragment.HealthFragment;
import com.fenrozo.myapp.mvp.fragment.MineFragment;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;
import res.StringRes;

/** The program's start as a user meets it: splash, privacy consent, login, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    private static final String EMAIL = "walker@example.com";
    private static final String PASSWORD = "secret1";

    private BackendStandIn backend;
    private Application app;
    private ServerUserInfo account;

    @Before
    @SuppressWarnings("unchecked")
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        // The account the server holds: registered, its details saved once (base setting done).
        WeightService server = new WeightService(app);
        assertTrue(((BaseEntity<?>) server.registerWithEmail(EMAIL, EncryptUtils.encrypt(PASSWORD), "1234").blockingFirst()).isSuccess());
        ServerUserInfo details = new ServerUserInfo();
        details.setToken(((BaseEntity<ServerUserInfo>) server.loginWithEmail(EMAIL, EncryptUtils.encrypt(PASSWORD)).blockingFirst()).getData().getToken());
        details.setName("Walker");
        account = ((BaseEntity<ServerUserInfo>) server.updateUserInfo(details).blockingFirst()).getData();
    }

    @After
    public void stopBackend() {
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /**
     * Builds the screen the app started. Each start asked for must be of that screen: a login both
     * calls the screen back and posts login_success, which calls it again, so the main screen is
     * asked for twice and the second start (a new task, clearing the first) is the one that stays.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        for (Intent again = intent; again != null; again = shadowOf(app).getNextStartedActivity()) {
            assertEquals(screen.getName(), again.getComponent().getClassName());
            intent = again;
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity splashAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private LoginActivity logIn(LoginActivity login, String password) {
        tap(login.findViewById(IdRes.tv_change_login));
        ((EditText) login.findViewById(IdRes.login_edt_username)).setText(EMAIL);
        ((EditText) login.findViewById(IdRes.login_edt_password)).setText(password);
        ((CheckBox) shown(login.findViewById(IdRes.cb_agree))).setChecked(true);
        login.findViewById(IdRes.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static List<String> tabTitles(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(IdRes.tabLayout2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(IdRes.tv_sport_type)).getText().toString());
        }
        return titles;
    }

    private List<String> fourTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(app.getString(StringRes.string_health));
        titles.add(app.getString(StringRes.string_sport));
        titles.add(app.getString(StringRes.string_device));
        titles.add(app.getString(StringRes.string_mine));
        return titles;
    }

    @Test
    public void aFirstStartAsksConsentThenLoginThenOpensTheMainScreenWithFourTabs() {
        Activity splash = splashAfterTwoSeconds();
        assertTrue(splash.isFinishing());
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        privacy.findViewById(IdRes.privacy_policy_sure).performClick();
        assertTrue((boolean) SPUtils.get(app, "init_privacy_policy", false));

        LoginActivity login = logIn(next(LoginActivity.class), PASSWORD);

        assertTrue(login.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals(fourTabs(), tabTitles(main));
        // Each tab shows its page: health, sport, device, mine.
        Class<?>[] pages = {HealthFragment.class, NewSportFragment2.class, DeviceFragment.class, MineFragment.class};
        TabLayout tabs = main.findViewById(IdRes.tabLayout2);
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.currentFragment.getClass());
            assertTrue(main.currentFragment.isVisible());
        }
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionGoesFromTheSplashStraightToTheMainScreen() {
        // As a login leaves them: consent given, the server's user record with the email stored.
        account.setEmail(EMAIL);
        SPUtils.put(app, "init_privacy_policy", true);
        SPUtils.put(app, SPUtils.KEY_USER_INFO, new Gson().toJson(account));

        Activity splash = splashAfterTwoSeconds();

        assertTrue(splash.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertEquals(fourTabs(), tabTitles(main));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionOfAnUnlistedLoginTypeGoesFromTheSplashToLogin() {
        account.setLoginType(5);
        SPUtils.put(app, "init_privacy_policy", true);
        SPUtils.put(app, SPUtils.KEY_USER_INFO, new Gson().toJson(account));

        Activity splash = splashAfterTwoSeconds();

        assertTrue(splash.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswerAndStaysOnLogin() {
        SPUtils.put(app, "init_privacy_policy", true);
        splashAfterTwoSeconds();

        LoginActivity login = logIn(next(LoginActivity.class), "not-the-password");

        assertEquals(app.getString(StringRes.string_password_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(UserOperationManager.get().getServerUserInfo());
    }
}
