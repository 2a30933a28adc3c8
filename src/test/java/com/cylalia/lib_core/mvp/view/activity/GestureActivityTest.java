package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.gesture.GestureResult;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.notification.ConnectedWatch;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The gesture screen asks the watch for its flags and sends all three back when one is flipped. */
@RunWith(RobolectricTestRunner.class)
public class GestureActivityTest {

    static class GestureSender extends ConnectedWatch.RecordingSender {
        int queries;
        final List<boolean[]> settings = new ArrayList<>();

        @Override
        public void sendBroadcastQuery() {
            queries++;
        }

        @Override
        public void sendGestureSettings(GestureResult result) {
            settings.add(new boolean[]{result.isCall(), result.isAlarm(), result.isReminder()});
        }
    }

    private GestureSender sender;

    @Before
    public void connectedWatch() throws Exception {
        sender = ConnectedWatch.connect(3, new GestureSender());
        sender.queries = 0;
    }

    @After
    public void forget() throws Exception {
        ConnectedWatch.forget();
    }

    @Test
    public void flippingOneGestureSendsItWithTheWatchsOtherFlags() {
        MyApp app = MyApp.getInstance();
        GestureActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Activity screen = Robolectric.buildActivity(GestureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(1, sender.queries);

        GestureResult onWatch = new GestureResult();
        onWatch.setCall(true);
        EventBus.getDefault().post(new KeyValuePair("receive_gesture_result", onWatch));
        tap(screen.findViewById(R.id.iv_alarm));

        assertEquals(1, sender.settings.size());
        assertEquals(true, sender.settings.get(0)[0]);
        assertEquals(true, sender.settings.get(0)[1]);
        assertEquals(false, sender.settings.get(0)[2]);
    }
}
