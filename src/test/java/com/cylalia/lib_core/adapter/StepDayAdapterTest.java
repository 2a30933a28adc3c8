package com.cylalia.lib_core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;
import com.cylalia.lib_core.bean.step.StepDay;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.ColumnChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import res.IdRes;

/**
 * The steps history, day pages: a day with steps shows its total and the hourly chart,
 * a day without records or without steps shows the no-data state.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDayAdapterTest {

    @Test
    public void dayPageShowsTheTotalOrTheNoDataState() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        HealthStepDetailData walked = new HealthStepDetailData();
        walked.setStep(1234);
        walked.setDataList(Arrays.asList(new ColumnChartView.ColumnEntry(480, 1000),
                new ColumnChartView.ColumnEntry(540, 234)));
        HealthStepDetailData idle = new HealthStepDetailData();
        idle.setStep(0);
        StepDayAdapter adapter = new StepDayAdapter(app, Arrays.asList(day(walked), day(null), day(idle)));
        FrameLayout container = new FrameLayout(app);

        View page = (View) adapter.instantiateItem(container, 0);
        assertEquals("1234", ((TextView) page.findViewById(IdRes.tv_hour)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(IdRes.sv_step).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(IdRes.rl_no_data).getVisibility());

        for (int position = 1; position <= 2; position++) {
            View empty = (View) adapter.instantiateItem(container, position);
            assertEquals("--", ((TextView) empty.findViewById(IdRes.tv_hour)).getText().toString());
            assertEquals(View.INVISIBLE, empty.findViewById(IdRes.sv_step).getVisibility());
            assertEquals(View.VISIBLE, empty.findViewById(IdRes.rl_no_data).getVisibility());
        }
        assertEquals(3, container.getChildCount());
    }

    private static StepDay day(HealthStepDetailData data) {
        StepDay day = new StepDay();
        day.setDate("2024-05-01");
        day.setStepData(data);
        return day;
    }
}
