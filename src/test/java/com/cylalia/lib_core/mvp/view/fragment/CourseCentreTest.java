package com.cylalia.lib_core.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.ApiRetrofit;
import com.cylalia.lib_core.mvp.view.activity.AllCourseActivity;
import com.cylalia.lib_core.mvp.view.activity.FreeTrainActivity;
import com.cylalia.lib_core.tool.SPUtils;

import backend.BackendStandIn;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.IdRes;

/** The course centre shows the server's course index and leads to the full course list. */
@RunWith(RobolectricTestRunner.class)
public class CourseCentreTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        backend = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, ApiRetrofit.KEY_SERVER_URL, backend.baseUrl());
        ApiRetrofit.init(app);
    }

    @After
    public void stopBackend() {
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private static Map<String, Object> course(int id, String title) {
        return Map.of("courseId", id, "courseTitle", title, "courseDuration", 600);
    }

    @Test
    public void theCourseCentreShowsTheIndexOpensFreeTrainingAndListsAllCourses() {
        backend.serve("queryCourseIndex", BackendStandIn.CODE_OK, Map.of(
                "freeTraining", course(1, "Free run"),
                "miniHabitsTimingDTO", Map.of("actionId", 5, "actionTitle", "Squat"),
                "recommendedCourse", List.of(course(2, "Core"), course(3, "Legs"))));
        AppCompatActivity sportTab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sportTab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CourseFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Free run", ((TextView) sportTab.findViewById(IdRes.tv_free_des)).getText().toString());
        assertEquals("Squat", ((TextView) sportTab.findViewById(IdRes.tv_action)).getText().toString());
        assertEquals(2, ((RecyclerView) sportTab.findViewById(IdRes.rcy_course)).getAdapter().getItemCount());

        // Free training opens with the server's course.
        backend.serve("queryCourse", BackendStandIn.CODE_OK, course(1, "Free run"));
        sportTab.findViewById(IdRes.rl_free_training).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent free = shadowOf(sportTab).getNextStartedActivity();
        assertNotNull(free);
        FreeTrainActivity freeTraining = Robolectric.buildActivity(FreeTrainActivity.class, free).setup().get();
        assertEquals("Free run", ((TextView) freeTraining.findViewById(IdRes.tv_title)).getText().toString());

        backend.serve("queryCourseList", BackendStandIn.CODE_OK, Map.of("pageNum", 1, "isNextPage", "n",
                "list", List.of(course(2, "Core"), course(3, "Legs"), course(4, "Arms"))));
        sportTab.findViewById(IdRes.tv_all_course).performClick();
        Intent intent = shadowOf(sportTab).getNextStartedActivity();
        assertNotNull(intent);
        AllCourseActivity all = Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RecyclerView) all.findViewById(IdRes.sv_action)).getAdapter().getItemCount());
    }
}
