package com.cylalia.lib_core.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.IdRes;

/**
 * The reminder mode choice: the stored mode's row is checked, tapping another row
 * reports its index and moves the check there, and only the last row has no divider.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderMethodAdapterTest {

    @Test
    public void tappingARowSelectsThatModeOnly() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderMethodAdapter adapter = new ReminderMethodAdapter();
        adapter.setDatas(Arrays.asList("Vibrate", "Ring", "Vibrate and ring"));
        adapter.setSelectedIndex(2);
        List<Integer> selected = new ArrayList<>();
        adapter.setListener(selected::add);
        FrameLayout parent = new FrameLayout(app);
        ReminderMethodAdapter.ViewHolder[] rows = new ReminderMethodAdapter.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(rows[i], i);
        }
        assertEquals("Ring", ((TextView) rows[1].itemView.findViewById(IdRes.tv_title)).getText().toString());
        assertTrue(rows[2].itemView.findViewById(IdRes.iv_check).isSelected());
        assertEquals(View.VISIBLE, rows[1].itemView.findViewById(IdRes.v_line).getVisibility());
        assertEquals(View.GONE, rows[2].itemView.findViewById(IdRes.v_line).getVisibility());

        rows[0].itemView.performClick();
        for (int i = 0; i < 3; i++) {
            adapter.onBindViewHolder(rows[i], i);
        }

        assertEquals(Arrays.asList(0), selected);
        assertTrue(rows[0].itemView.findViewById(IdRes.iv_check).isSelected());
        assertFalse(rows[2].itemView.findViewById(IdRes.iv_check).isSelected());
    }
}
