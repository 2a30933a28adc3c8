package com.cylalia.lib_core.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watch's built-in apps, installed on request, with a 10 s limit on the watch's answer. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

    static class AppSender extends ConnectedWatch.RecordingSender {
        final List<String> requests = new ArrayList<>();

        @Override
        public void sendCode125() {
            requests.add("state?");
        }

        @Override
        public void sendWithFlag1(int app) {
            requests.add("install " + app);
        }
    }

    private MyApp app;
    private AppSender sender;
    private Activity store;

    @Before
    public void openTheStore() throws Exception {
        app = MyApp.getInstance();
        sender = ConnectedWatch.connect(7, new AppSender());
        // Character n is app n: app 3 (the alarm clock) is on the watch.
        SPUtils.put(app, "appstroe", "app_install_state", "00010");
        AppStoreActivity.launch(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), new int[]{1, 3});
        store = Robolectric.buildActivity(AppStoreActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void forget() throws Exception {
        ConnectedWatch.forget();
    }

    private TextView operate(int position) {
        RecyclerView rows = store.findViewById(R.id.rv_list);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_app_operate);
    }

    @Test
    public void anInstallTheWatchConfirmsShowsTheAppInstalled() {
        assertEquals(app.getString(R.string.string_app_install), operate(0).getText().toString());
        assertEquals(app.getString(R.string.string_app_uninstall), operate(1).getText().toString());

        operate(0).performClick();
        EventBus.getDefault().post(new KeyValuePair("receive_atk_app_install", new Pair<>(1, 1)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("state?", "install 1"), sender.requests);
        assertEquals(app.getString(R.string.string_app_uninstall), operate(0).getText().toString());
        assertEquals("01010", SPUtils.get(app, "appstroe", "app_install_state", ""));
    }

    @Test
    public void anInstallTheWatchLeavesUnansweredFailsAfterTenSeconds() {
        operate(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(app.getString(R.string.string_app_install_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.string_app_install), operate(0).getText().toString());
    }
}
