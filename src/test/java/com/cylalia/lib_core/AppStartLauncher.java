package com.cylalia.lib_core;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.EncryptUtils;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import res.IdRes;

/**
 * Starts the program as a user does, under Robolectric: the backend stand-in, MyApp, the
 * manifest's launcher, then the screens the app itself opens (first run: privacy consent, agree,
 * login with an account the stand-in holds, main screen), printing each screen's visible texts,
 * and draws the main screen into target/main-screen.png. Run by the README's start command; not
 * part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStartLauncher {

    private static final String EMAIL = "walker@example.com";
    private static final String PASSWORD = "secret1";

    private Application app;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        try (BackendStandIn backend = LocalBackend.startInline(app)) {
            say("Backend stand-in at " + backend.baseUrl());
            WeightService server = new WeightService(app);
            server.registerWithEmail(EMAIL, EncryptUtils.encrypt(PASSWORD), "1234").blockingFirst();
            ServerUserInfo details = new ServerUserInfo();
            details.setToken(((BaseEntity<ServerUserInfo>) server.loginWithEmail(EMAIL, EncryptUtils.encrypt(PASSWORD)).blockingFirst()).getData().getToken());
            details.setName("Walker");
            server.updateUserInfo(details).blockingFirst();
            say("It holds the account " + EMAIL + " / " + PASSWORD + " (details saved)");
            say("Application: " + app.getClass().getName());

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            show("1. The manifest's launcher", open(launch));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            Activity privacy = follow("2. After 2 s the splash opens");
            tap(privacy.findViewById(IdRes.privacy_policy_sure));
            say("   -> tapped agree (privacy_policy_sure)");

            Activity login = follow("3. Consent given, the app opens");
            tap(login.findViewById(IdRes.tv_change_login));
            ((EditText) login.findViewById(IdRes.login_edt_username)).setText(EMAIL);
            ((EditText) login.findViewById(IdRes.login_edt_password)).setText(PASSWORD);
            ((CheckBox) shown(login.findViewById(IdRes.cb_agree))).setChecked(true);
            show("   email and password typed, terms ticked", login);
            tap(login.findViewById(IdRes.login_button));
            shadowOf(Looper.getMainLooper()).idle();
            say("   -> tapped login; toast: " + ShadowToast.getTextOfLatestToast());

            Activity main = follow("4. Logged in, the app opens");
            shadowOf(Looper.getMainLooper()).idle();
            Intent more = shadowOf(app).getNextStartedActivity();
            say(more == null ? "Nothing else is opened: the main screen stays." : "The app then opens " + more.getComponent().getClassName());
            draw(main, new File("target/main-screen.png"));
        } finally {
            RxAndroidPlugins.reset();
            RxJavaPlugins.reset();
        }
    }

    /**
     * The screen the app opened last (a login asks for the main screen twice, the second start,
     * clearing the task, is the one that stays), built and shown.
     */
    private Activity follow(String step) throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException(step + ": nothing was opened");
        }
        for (Intent again = intent; again != null; again = shadowOf(app).getNextStartedActivity()) {
            intent = again;
        }
        Activity activity = open(intent);
        show(step, activity);
        return activity;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void show(String step, Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        say(step + ": " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView(), "     ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            say("   over it a dialog:");
            texts(dialog.getWindow().getDecorView(), "     ");
        }
    }

    /** The visible texts of a view tree: text views, buttons, fields (their hint when empty). */
    private static void texts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // As drawn: a password field's transformation hides its characters.
            CharSequence shown = text.getText().length() == 0
                    ? (view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "")
                    : text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            if (shown.length() > 0) {
                String line = shown.toString().replace('\n', ' ');
                say(indent + "[" + view.getClass().getSimpleName() + "] "
                        + (line.length() > 100 ? line.substring(0, 100) + "…" : line));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }

    private static void draw(Activity activity, File png) {
        try {
            View decor = activity.getWindow().getDecorView();
            // A layout pass over what the screen added since it was shown (fragment, tabs).
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("Main screen drawn to " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (Throwable e) {
            say("Robolectric's native graphics cannot draw on this machine (" + e + "); no PNG.");
        }
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
