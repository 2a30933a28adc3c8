package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.widgets.pickerview.contrarywind.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The alarm list from Room, a new alarm added on its own screen and the list pushed to the watch. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReminderActivityTest {

    private MyApp app;
    private ConnectedWatch.RecordingSender sender;

    @Before
    public void connectedWatch() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MyApp.getInstance();
        sender = ConnectedWatch.connect(7);
        sender.typedCommands.clear();
    }

    @After
    public void forget() throws Exception {
        AppDatabase.getInstance(app).alarmClockDao().deleteAll(
                AppDatabase.getInstance(app).alarmClockDao().query(UserOperationManager.get().getUid()));
        ConnectedWatch.forget();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void anAddedAlarmJoinsTheListAndTheListGoesToTheWatch() {
        AppDatabase.getInstance(app).alarmClockDao().insert(alarmAt0630());

        // The device tab starts it from its host activity.
        AlarmClockReminderActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Activity list = Robolectric.buildActivity(AlarmClockReminderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());

        addAlarmAt0705(list);

        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(1, sender.typedCommands.size());
        Object[] sent = sender.typedCommands.get(0);
        assertEquals((byte) 0x02, sent[0]);
        assertEquals((byte) 0x21, sent[1]);
        byte[] payload = (byte[]) sent[2];
        assertArrayEquals(new byte[]{6, 30}, Arrays.copyOfRange(payload, 0, 2));
        assertArrayEquals(new byte[]{7, 5, 0, 1, 0}, Arrays.copyOfRange(payload, 5, 10));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void anAlarmAddedAndThenEditedLeavesTheAlarmBeforeItAsItWas() {
        // The first alarm saved, kept under id 1.
        AlarmClockData stored = alarmAt0630();
        stored.setId(1L);
        AppDatabase.getInstance(app).alarmClockDao().insert(stored);
        AlarmClockReminderActivity.start(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Activity list = Robolectric.buildActivity(AlarmClockReminderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);

        // A new alarm at 07:05 is added, then its row is opened and moved to 08:05.
        addAlarmAt0705(list);
        shadowOf(Looper.getMainLooper()).idle();
        tap(rows.findViewHolderForAdapterPosition(1).itemView);
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        Activity editScreen = Robolectric.buildActivity(AddAlarmClockActivity.class, edit.intent).setup().get();
        ((WheelView) editScreen.findViewById(R.id.options1)).setCurrentItem(8);
        tap(editScreen.findViewById(R.id.tv_save));
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("06:30", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.alarm_clock_reminder_item_title)).getText().toString());
        assertEquals("08:05", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.alarm_clock_reminder_item_title)).getText().toString());
        assertEquals("06:30", AppDatabase.getInstance(app).alarmClockDao().query(UserOperationManager.get().getUid())
                .stream().filter(alarm -> alarm.getId() == 1L).findFirst().get().getTime());
    }

    /** A weekday alarm at 06:30 of the logged-in user, as the list stores one. */
    private static AlarmClockData alarmAt0630() {
        AlarmClockData alarm = new AlarmClockData();
        alarm.setMid(UserOperationManager.get().getUid());
        alarm.setTime("06:30");
        alarm.setCycle("1111100");
        alarm.setType("1");
        alarm.setRemind("0");
        alarm.setAlarm_time("2026-12-15 06:30");
        return alarm;
    }

    /** Adds an alarm at 07:05 through the list's add screen and hands its result back to the list. */
    private static void addAlarmAt0705(Activity list) {
        tap(list.findViewById(R.id.tv_creat));
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        Activity addScreen = Robolectric.buildActivity(AddAlarmClockActivity.class, add.intent).setup().get();
        ((WheelView) addScreen.findViewById(R.id.options1)).setCurrentItem(7);
        ((WheelView) addScreen.findViewById(R.id.options2)).setCurrentItem(5);
        tap(addScreen.findViewById(R.id.tv_save));
        assertEquals(Activity.RESULT_OK, shadowOf(addScreen).getResultCode());
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(addScreen).getResultIntent());
    }
}
