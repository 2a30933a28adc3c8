package com.fenrozo.myapp.mvp.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.AboutActivity2;
import com.cylalia.lib_core.mvp.view.activity.AccountActivity;
import com.cylalia.lib_core.mvp.view.activity.FeedbackListActivity;
import com.cylalia.lib_core.mvp.view.activity.GoalSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.MapSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.MedalListActivity;
import com.cylalia.lib_core.mvp.view.activity.PermissionManageActivity;
import com.cylalia.lib_core.mvp.view.activity.UnitSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.VipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The Mine tab, and the screens its entries open, as the fenrozo main screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void logOut() {
        UserOperationManager.get().setServerUserInfo(null);
    }

    private View openMineTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private Class<?> startedBy(View root, int id) {
        return startedBy(root, id, true);
    }

    /** touch: a finger on the row as drawn; otherwise the row's click, for a row this user is not shown. */
    private Class<?> startedBy(View root, int id, boolean touch) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        if (touch) {
            tap(root.findViewById(id));
        } else {
            root.findViewById(id).performClick();
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("row " + id + " starts nothing", next);
        return next.getComponent() == null ? null : classOf(next.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsUserNameAndRowsOpenTheirScreens() {
        ServerUserInfo user = new ServerUserInfo();
        user.setName("Ann");
        UserOperationManager.get().setServerUserInfo(user);
        View root = openMineTab();

        assertEquals("Ann", ((TextView) root.findViewById(IdRes.mine_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(IdRes.device_third_party_layout).getVisibility());
        assertEquals(AccountActivity.class, startedBy(root, IdRes.mine_icon));
        assertEquals(AccountActivity.class, startedBy(root, IdRes.mine_user_title));
        assertEquals(GoalSettingActivity.class, startedBy(root, IdRes.device_goal_setting_layout));
        assertEquals(UnitSettingActivity.class, startedBy(root, IdRes.device_unit_setting_layout));
        // The map row is hidden for an English-speaking user (the fenrozo tab hides it), so its job is checked by its click.
        assertEquals(View.GONE, root.findViewById(IdRes.device_map_setting_layout).getVisibility());
        assertEquals(MapSettingActivity.class, startedBy(root, IdRes.device_map_setting_layout, false));
        assertEquals(AboutActivity2.class, startedBy(root, IdRes.device_about_layout));
        assertEquals(FeedbackListActivity.class, startedBy(root, IdRes.device_feedback_layout));
        assertEquals(MedalListActivity.class, startedBy(root, IdRes.tv_all_medal));
        assertEquals(PermissionManageActivity.class, startedBy(root, IdRes.device_permission_layout));
        // The VIP row shows only where AppConfig2.isPermissionGranted is set, which this app never sets.
        assertEquals(View.GONE, root.findViewById(IdRes.rl_vip).getVisibility());
        assertEquals(VipActivity.class, startedBy(root, IdRes.rl_vip, false));
        shown(root.findViewById(IdRes.device_course));
    }
}
