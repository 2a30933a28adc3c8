package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.EncryptUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.LoadingDialog2;
import com.fenrozo.myapp.mvp.activity.MainActivity;
import com.google.gson.Gson;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import res.IdRes;

/** Login by code, register, forgot password, first profile, account screen, logout, delete account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private BackendStandIn backend;
    private Application app;
    private WeightService repository;
    private Activity caller;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        repository = new WeightService(app);
        caller = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    @After
    public void stopBackend() throws Exception {
        forgetLastTap();
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /** The code button's fast-tap guard (NumberUtils) keeps the time of the last tap it let through across tests. */
    private static void forgetLastTap() throws Exception {
        Field lastTap = NumberUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @SuppressWarnings("unchecked")
    private BaseEntity<ServerUserInfo> logInThroughServer(String email, String password) {
        return (BaseEntity<ServerUserInfo>) repository.loginWithEmail(email, EncryptUtils.encrypt(password)).blockingFirst();
    }

    private void registerAndLogIn(String email, String password) {
        assertTrue(((BaseEntity<?>) repository.registerWithEmail(email, EncryptUtils.encrypt(password), "1234").blockingFirst()).isSuccess());
        BaseEntity<ServerUserInfo> login = logInThroughServer(email, password);
        assertTrue(login.isSuccess());
        login.getData().setName("Ann");
        UserOperationManager.get().setServerUserInfo(login.getData());
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent : shadowOf(caller).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        assertNotNull("nothing started", intent);
        return intent.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private RegisterOrForgetEmailActivity openEmailRegistration() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterOrForgetEmailActivity.startRegisterForResult(login, RegisterOrForgetEmailActivity.emailRegisterType, 1010);
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterOrForgetEmailActivity.class.getName(), target(intent));
        return Robolectric.buildActivity(RegisterOrForgetEmailActivity.class, intent).setup().get();
    }

    private static void submitRegistration(RegisterOrForgetEmailActivity register, String email, String password) {
        type(register, IdRes.register_edt, email);
        type(register, IdRes.register_password_edt, password);
        type(register, IdRes.register_password_edt2, password);
        type(register, IdRes.register_verification_code_edt, "1234");
        register.findViewById(IdRes.register_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadingDialogMadeCancelableBeforeItShowsClosesOnBack() {
        LoadingDialog2 loading = new LoadingDialog2(caller);
        loading.setCancelable(true);
        loading.show();
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void registeringAnEmailAlreadyTakenSaysSoAndStays() {
        registerAndLogIn("taken@example.com", "secret1");
        UserOperationManager.get().setServerUserInfo(null);
        RegisterOrForgetEmailActivity register = openEmailRegistration();
        submitRegistration(register, "taken@example.com", "other22");

        assertEquals(register.getString(res.StringRes.string_email_already_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        assertTrue(logInThroughServer("taken@example.com", "secret1").isSuccess());
    }

    @Test
    public void registeringByEmailLetsTheAccountLogIn() {
        RegisterOrForgetEmailActivity register = openEmailRegistration();

        type(register, IdRes.register_edt, "new@example.com");
        type(register, IdRes.register_password_edt, "secret1");
        type(register, IdRes.register_password_edt2, "secret1");
        type(register, IdRes.register_verification_code_edt, "1234");
        register.findViewById(IdRes.register_next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(logInThroughServer("new@example.com", "secret1").isSuccess());
    }

    @Test
    public void forgottenPasswordIsReplacedThroughCodeAndReset() {
        registerAndLogIn("old@example.com", "first1");
        UserOperationManager.get().setServerUserInfo(null);

        InputAccountActivity.launch(caller, 3);
        Intent intent = nextStarted();
        assertEquals(InputAccountActivity.class.getName(), target(intent));
        InputAccountActivity input = Robolectric.buildActivity(InputAccountActivity.class, intent).setup().get();
        type(input, IdRes.login_edt_username, "old@example.com");
        input.findViewById(IdRes.btn_opt).performClick();

        intent = shadowOf(input).getNextStartedActivityForResult().intent;
        assertEquals(VerCodeActivity.class.getName(), target(intent));
        VerCodeActivity verCode = Robolectric.buildActivity(VerCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) verCode.findViewById(IdRes.tv_des)).getText().toString().contains("old@example.com"));
        type(verCode, IdRes.vet1, "123456");
        shadowOf(app).clearNextStartedActivities();
        verCode.findViewById(IdRes.btn_opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), intent);
        assertEquals(ResetPwdActivity.class.getName(), target(intent));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, intent).setup().get();
        type(reset, IdRes.et_pwd, "second2");
        type(reset, IdRes.et_re_pwd, "second2");
        reset.findViewById(IdRes.btn_opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertFalse(logInThroughServer("old@example.com", "first1").isSuccess());
        assertTrue(logInThroughServer("old@example.com", "second2").isSuccess());
    }

    private AccountActivity openAccount() {
        AccountActivity.start(caller);
        Intent intent = nextStarted();
        assertEquals(AccountActivity.class.getName(), target(intent));
        return Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
    }

    @Test
    public void accountScreenShowsTheUserAndOpensProfileAndAccountInfo() {
        registerAndLogIn("ann@example.com", "secret1");
        AccountActivity account = openAccount();
        assertEquals("Ann", ((TextView) account.findViewById(IdRes.mine_name)).getText().toString());

        tap(account.findViewById(IdRes.rl_user));
        assertEquals(UserInfoActivity.class.getName(), target(nextStarted()));
        tap(account.findViewById(IdRes.rl_account));
        assertEquals(AccountInfoActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void loggingOutClearsTheUserAndOpensLoginAlsoOnTheNextColdStart() {
        registerAndLogIn("ann@example.com", "secret1");
        // As a login leaves them: consent given, the session saved.
        SPUtils.put(app, "init_privacy_policy", true);
        SPUtils.put(app, SPUtils.KEY_USER_INFO, new Gson().toJson(UserOperationManager.get().getServerUserInfo()));
        AccountActivity account = openAccount();

        tap(account.findViewById(IdRes.rl_exit));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos));

        assertEquals(LoginActivity.class.getName(), target(nextStarted()));
        assertTrue(account.isFinishing());
        assertNull(UserOperationManager.get().getServerUserInfo());

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void theCodeMailedLogsInAndOpensTheMainScreen() {
        assertTrue(((BaseEntity<?>) repository.registerWithEmail("code@example.com", EncryptUtils.encrypt("secret1"), "1234").blockingFirst()).isSuccess());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, IdRes.login_edt_username, "code@example.com");
        ((CheckBox) shown(login.findViewById(IdRes.cb_agree))).setChecked(true);
        login.findViewById(IdRes.login_button).performClick();
        Intent intent = nextStarted();
        assertEquals(VerCodeActivity.class.getName(), target(intent));
        VerCodeActivity verCode = Robolectric.buildActivity(VerCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        type(verCode, IdRes.vet1, backend.sentCode());
        verCode.findViewById(IdRes.btn_opt).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(res.StringRes.string_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        assertTrue(verCode.isFinishing());
        assertEquals("code@example.com", UserOperationManager.get().getServerUserInfo().getEmail());
    }

    @Test
    public void aSecondCodeCanBeAskedFor() throws Exception {
        forgetLastTap();
        RegisterOrForgetEmailActivity register = openEmailRegistration();
        type(register, IdRes.register_edt, "twice@example.com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(register.findViewById(IdRes.register_verification_code_captcha));
        shadowOf(Looper.getMainLooper()).idle();
        String first = backend.sentCode();
        CharSequence sentNotice = ShadowToast.getTextOfLatestToast();

        // The countdown over, the code is asked for again. The countdown ticks on a java.util.Timer
        // thread, which the looper's clock does not advance, so the button is clicked directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        register.findViewById(IdRes.register_verification_code_captcha).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(sentNotice, ShadowToast.getTextOfLatestToast());
        assertFalse(first.equals(backend.sentCode()));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() {
        registerAndLogIn("gone@example.com", "secret1");
        AccountActivity account = openAccount();
        tap(account.findViewById(IdRes.rl_logout));
        Intent intent = nextStarted();
        assertEquals(DeleteAccountActivity.class.getName(), target(intent));
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();

        assertFalse(delete.findViewById(IdRes.btn_next).isEnabled());
        type(delete, IdRes.edt_delete, "DELETE");
        assertTrue(delete.findViewById(IdRes.btn_next).isEnabled());
        delete.findViewById(IdRes.btn_next).performClick();

        assertEquals(LoginActivity.class.getName(), target(nextStarted()));
        assertTrue(delete.isFinishing());
        assertFalse(logInThroughServer("gone@example.com", "secret1").isSuccess());
    }

    @Test
    public void firstProfileSetsUnitsThenSavesTheProfileOnTheServer() {
        registerAndLogIn("first@example.com", "secret1");
        UnitSettingActivity2.start(caller);
        Intent intent = nextStarted();
        assertEquals(UnitSettingActivity2.class.getName(), target(intent));
        UnitSettingActivity2 units = Robolectric.buildActivity(UnitSettingActivity2.class, intent).setup().get();
        tap(units.findViewById(IdRes.unit_setting_imperial_layout));
        assertEquals(false, SPUtils.get(app, "metric", true));
        shadowOf(app).clearNextStartedActivities();
        tap(units.findViewById(IdRes.tv_next));

        intent = nextStarted();
        assertEquals(SetUserInfoActivity.class.getName(), target(intent));
        SetUserInfoActivity profile = Robolectric.buildActivity(SetUserInfoActivity.class, intent).setup().get();
        ((TextView) profile.findViewById(IdRes.set_user_info_name)).setText("Bea");
        tap(profile.findViewById(IdRes.set_user_info_save));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Bea", logInThroughServer("first@example.com", "secret1").getData().getName());
    }

    @Test
    public void firstProfileWithACroppedAvatarSavesItAndItsAddressOnTheServer() throws Exception {
        registerAndLogIn("face@example.com", "secret1");
        ImageTransferActivityTest.forgetFileProviderRoots();
        SetUserInfoActivity.launch(caller, 1011);
        SetUserInfoActivity profile = Robolectric.buildActivity(SetUserInfoActivity.class, nextStarted()).setup().get();
        tap(profile.findViewById(IdRes.set_user_info_icon));
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().findViewById(IdRes.select_dialog_tv_2));
        DialMarketTest.pickPicture(profile);
        // The square crop.
        Uri cropped = DialMarketTest.answerCrop(profile, 200, 200);
        ((TextView) profile.findViewById(IdRes.set_user_info_name)).setText("Dee");
        tap(profile.findViewById(IdRes.set_user_info_save));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        ServerUserInfo saved = logInThroughServer("face@example.com", "secret1").getData();
        assertEquals("Dee", saved.getName());
        try (InputStream avatar = new URL(saved.getHeadImage()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), avatar.readAllBytes());
        }
    }

    @Test
    public void editedNameIsSavedOnTheServer() {
        registerAndLogIn("edit@example.com", "secret1");
        AccountActivity account = openAccount();
        tap(account.findViewById(IdRes.rl_user));
        Intent intent = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), target(intent));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(profile.findViewById(IdRes.user_info_name_layout));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(IdRes.et_input)).setText("Cleo");
        nameDialog.findViewById(IdRes.tv_pos).performClick();
        assertEquals("Cleo", ((TextView) profile.findViewById(IdRes.user_info_name)).getText().toString());
        tap(profile.findViewById(IdRes.user_info_save));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(profile.getString(res.StringRes.string_update_user_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Cleo", logInThroughServer("edit@example.com", "secret1").getData().getName());
    }
}
