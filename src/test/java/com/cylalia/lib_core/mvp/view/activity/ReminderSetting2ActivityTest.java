package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sedentary reminder opened from the device tab, its stored window shown and sent on the switch. */
@RunWith(RobolectricTestRunner.class)
public class ReminderSetting2ActivityTest {

    private MyApp app;
    private ConnectedWatch.RecordingSender sender;

    @Before
    public void connectedWatch() throws Exception {
        app = MyApp.getInstance();
        sender = ConnectedWatch.connect(7);
        sender.typedCommands.clear();
    }

    @After
    public void forget() throws Exception {
        ConnectedWatch.forget();
    }

    private Activity open(int type) {
        ReminderSetting2Activity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), type);
        return Robolectric.buildActivity(ReminderSetting2Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void sedentarySwitchSendsTheStoredWindow() {
        SPUtils.put(app, "SIT_START_TIME", 9);
        SPUtils.put(app, "SIT_STOP_TIME", 18);
        SPUtils.put(app, "SIT_REPEAT_WEEK", "1111100");

        Activity screen = open(0);
        assertEquals("09:00", ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("18:00", ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString());
        tap(screen.findViewById(R.id.switch_open));

        assertEquals(1, sender.typedCommands.size());
        Object[] sent = sender.typedCommands.get(0);
        assertEquals((byte) 2, sent[0]);
        assertEquals((byte) 37, sent[1]);
        // on, 9 to 18 h, Monday to Friday, every 30 minutes, 100 steps
        assertArrayEquals(new byte[]{1, 9, 18, 0x1F, 30, 0, 100, 0}, (byte[]) sent[2]);
        assertEquals(true, SPUtils.get(app, "SIT_SWITCH", false));
    }
}
