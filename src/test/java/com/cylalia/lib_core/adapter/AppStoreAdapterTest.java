package com.cylalia.lib_core.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.appstore.AppInfo;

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
 * The watch apps: an app not on the watch offers install, one being installed shows the
 * spinner and ignores taps, an installed one offers uninstall and a tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreAdapterTest {

    @Test
    public void rowFollowsTheInstallState() {
        Application app = RuntimeEnvironment.getApplication();
        AppStoreAdapter adapter = new AppStoreAdapter();
        adapter.setDatas(Arrays.asList(new AppInfo(1, "Weather", "Forecast on the watch", 0)));
        List<String> calls = new ArrayList<>();
        adapter.setListener(new AppStoreAdapter.AppStoreListener() {
            @Override
            public void onOpen(AppInfo info, int position) {
                calls.add("open " + info.getAppName() + " " + position);
            }

            @Override
            public void onInstall(AppInfo info, int position) {
                calls.add("install " + info.getAppName() + " " + position);
            }
        });
        AppStoreAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView operate = row.itemView.findViewById(IdRes.tv_app_operate);
        View spinner = row.itemView.findViewById(IdRes.pb);

        adapter.onBindViewHolder(row, 0);
        assertEquals("Weather", ((TextView) row.itemView.findViewById(IdRes.tv_name)).getText().toString());
        assertEquals(app.getString(StringRes.string_app_install), operate.getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());
        operate.performClick();

        adapter.updateInstallState(0, 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.INVISIBLE, row.itemView.findViewById(IdRes.layout_app_operate).getVisibility());
        operate.performClick();

        adapter.updateInstallState(0, 2);
        adapter.onBindViewHolder(row, 0);
        assertEquals(app.getString(StringRes.string_app_uninstall), operate.getText().toString());
        operate.performClick();

        assertEquals(Arrays.asList("install Weather 0", "open Weather 0"), calls);
    }
}
