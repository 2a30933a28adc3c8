package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** Feedback written on the add screen is posted and then listed, a follow-up within its thread. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    private BackendStandIn backend;
    private Application app;
    private Activity mineTab;

    @Before
    public void logIn() throws Exception {
        // Requests run where they are made, and so do their results.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.start(app);
        WeightService accounts = new WeightService(app);
        accounts.registerWithEmail("fb@example.com", "pw", "1234").blockingFirst();
        @SuppressWarnings("unchecked")
        BaseEntity<ServerUserInfo> login = (BaseEntity<ServerUserInfo>) accounts.loginWithEmail("fb@example.com", "pw").blockingFirst();
        UserOperationManager.get().setServerUserInfo(login.getData());
        mineTab = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent : shadowOf(mineTab).getNextStartedActivity();
    }

    @Test
    public void feedbackPostedAppearsInTheList() throws InterruptedException {
        FeedbackListActivity.start(mineTab);
        Intent intent = nextStarted();
        assertEquals(FeedbackListActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.findViewById(IdRes.rl_no_data).getVisibility());

        tap(list.findViewById(IdRes.rl_add));
        RecyclerView rows = postAndList("The strap came loose");
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());

        // A follow-up written from the thread stays in it: the list still shows one thread.
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.getChildAt(0));
        Intent thread = nextStarted();
        assertEquals(FeedbackInfoActivity.class.getName(), thread.getComponent().getClassName());
        tap(Robolectric.buildActivity(FeedbackInfoActivity.class, thread).setup().get().findViewById(IdRes.rl_add));
        assertEquals(1, postAndList("It came loose again").getAdapter().getItemCount());
    }

    @Test
    public void aFreshFeedbackScreenCannotSubmit() {
        FeedbackListActivity.start(mineTab);
        tap(Robolectric.buildActivity(FeedbackListActivity.class, nextStarted()).setup().get().findViewById(IdRes.rl_add));
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class, nextStarted()).setup().get();
        View submit = add.findViewById(IdRes.btn_next);
        assertFalse(submit.isEnabled());
        // Past ten characters the text turns it on.
        ((EditText) add.findViewById(IdRes.tv_title)).setText("Eleven char");
        assertTrue(submit.isEnabled());
    }

    /** Writes and posts the feedback on the add screen just started, then opens the list anew. */
    private RecyclerView postAndList(String text) throws InterruptedException {
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(AddFeedbackActivity.class.getName(), intent.getComponent().getClassName());
        AddFeedbackActivity add = Robolectric.buildActivity(AddFeedbackActivity.class, intent).setup().get();
        ((EditText) add.findViewById(IdRes.tv_title)).setText(text);
        ((CompoundButton) shown(add.findViewById(IdRes.cb_agree))).setChecked(false);
        tap(add.findViewById(IdRes.btn_next));
        // The app posts from its own background executor; wait for its answer to reach the looper.
        for (int i = 0; i < 500 && !add.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(add.isFinishing());

        FeedbackListActivity again = Robolectric.buildActivity(FeedbackListActivity.class, new Intent(app, FeedbackListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return again.findViewById(IdRes.rcy_plan);
    }
}
