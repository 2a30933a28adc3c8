package com.cylalia.lib_core.adapter;

import static com.cylalia.lib_core.ShownControls.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.AlarmClockData;
import com.cylalia.lib_core.widgets.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.IdRes;
import res.StringRes;

/**
 * The alarm list: each row shows the time, its repeat days (or the one-time label) and
 * an on/off switch; toggling the switch and deleting a row are reported for that row.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReminderAdapterTest {

    @Test
    public void rowsShowTimeRepeatDaysAndSwitchAndReportTheirActions() {
        Application app = RuntimeEnvironment.getApplication();
        List<AlarmClockData> alarms = Arrays.asList(alarm("07:30", "1", "1000001"), alarm("22:00", "0", ""));
        AlarmClockReminderAdapter adapter = new AlarmClockReminderAdapter(app, alarms);
        List<Object[]> reported = new ArrayList<>();
        adapter.setOnChildItemClickListener((view, data, position, isCheck) -> reported.add(new Object[]{view, position, isCheck}));
        FrameLayout parent = new FrameLayout(app);

        AlarmClockReminderAdapter.ViewHolder weekly = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(weekly, 0);
        AlarmClockReminderAdapter.ViewHolder once = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(once, 1);

        assertEquals(2, adapter.getItemCount());
        assertEquals("07:30", text(weekly, IdRes.alarm_clock_reminder_item_title));
        assertEquals(app.getString(StringRes.monday) + " " + app.getString(StringRes.sunday) + " ",
                text(weekly, IdRes.alarm_clock_reminder_item_content));
        SwitchButton weeklySwitch = weekly.itemView.findViewById(IdRes.alarm_clock_reminder_item_switch);
        assertTrue(weeklySwitch.isChecked());
        assertEquals(app.getString(StringRes.only_once), text(once, IdRes.alarm_clock_reminder_item_content));
        assertFalse(((SwitchButton) once.itemView.findViewById(IdRes.alarm_clock_reminder_item_switch)).isChecked());

        weeklySwitch.setChecked(false);
        // The row laid out as its list lays it out, so the delete control has the size it is drawn at.
        once.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        once.itemView.layout(0, 0, once.itemView.getMeasuredWidth(), once.itemView.getMeasuredHeight());
        View delete = shown(once.itemView.findViewById(IdRes.txt_delete));
        delete.performClick();

        assertEquals(2, reported.size());
        assertSame(weeklySwitch, reported.get(0)[0]);
        assertEquals(0, reported.get(0)[1]);
        assertEquals(false, reported.get(0)[2]);
        assertSame(delete, reported.get(1)[0]);
        assertEquals(1, reported.get(1)[1]);
    }

    @Test
    public void aRowScrolledOntoAnotherAlarmReportsNoToggle() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmClockReminderAdapter adapter = new AlarmClockReminderAdapter(app,
                Arrays.asList(alarm("07:30", "1", "1000001"), alarm("22:00", "0", "")));
        List<Integer> toggled = new ArrayList<>();
        adapter.setOnChildItemClickListener((view, data, position, isCheck) -> toggled.add(position));
        AlarmClockReminderAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);

        // The row is reused for the second alarm, which is off.
        adapter.onBindViewHolder(row, 1);

        assertTrue(toggled.isEmpty());
    }

    private static AlarmClockData alarm(String time, String type, String cycle) {
        AlarmClockData data = new AlarmClockData();
        data.setTime(time);
        data.setType(type);
        data.setCycle(cycle);
        return data;
    }

    private static String text(AlarmClockReminderAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
