package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.common.NotificationAppListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The phone's user apps are listed for forwarding, and "all" turns every one on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private MyApp app;

    @Before
    public void twoChatApps() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MyApp.getInstance();
        forgetAppList();
        install("com.chat.alpha", "Alpha Chat");
        install("com.chat.beta", "Beta Chat");
    }

    @After
    public void forget() throws Exception {
        forgetAppList();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The list manager is a process-wide singleton bound to the app it was made with. */
    private static void forgetAppList() throws Exception {
        Field instance = NotificationAppListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void userAppsAreListedAndAllCanBeTurnedOn() {
        NotificationListActivity.openNotificationList(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Activity list = Robolectric.buildActivity(NotificationListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = list.findViewById(R.id.notification_recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null) {
                names.add(((TextView) row.itemView.findViewById(R.id.notification_app_name)).getText().toString());
            }
        }
        assertTrue(names.toString(), names.contains("Alpha Chat") && names.contains("Beta Chat"));

        tap(list.findViewById(R.id.select_all_switch));

        List<?> on = NotificationAppListManager.getInstance().getAppList();
        assertTrue(on.contains("com.chat.alpha"));
        assertTrue(on.contains("com.chat.beta"));
    }
}
