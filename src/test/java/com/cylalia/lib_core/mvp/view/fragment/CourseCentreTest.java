package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.PlanDetail;
import com.cylalia.lib_core.bean.course.PlanInfo;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.mvp.view.activity.AllCourseActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseDownloadActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseHistoryInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseFinishActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlayActivity;
import com.cylalia.lib_core.mvp.view.activity.FreeTrainActivity;
import com.cylalia.lib_core.tool.DateUtils;
import com.sun.net.httpserver.HttpServer;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import res.IdRes;

/** The course centre shows the server's course index and leads to the full course list. */
@RunWith(RobolectricTestRunner.class)
public class CourseCentreTest {

    private BackendStandIn backend;
    private ActivityController<CoursePlayActivity> playing;

    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
    }

    @After
    public void stopBackend() {
        if (playing != null) {
            // Stops the course's clock thread.
            playing.destroy();
        }
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private static Map<String, Object> course(int id, String title) {
        return Map.of("courseId", id, "courseTitle", title, "courseDuration", 600);
    }

    /** The sport tab's course centre, opened on the server's index. */
    private AppCompatActivity sportTab() {
        return sportTab(Map.of(
                "freeTraining", course(1, "Free run"),
                "miniHabitsTimingDTO", Map.of("actionId", 5, "actionTitle", "Squat"),
                "recommendedCourse", List.of(course(2, "Core"), course(3, "Legs"))));
    }

    private AppCompatActivity sportTab(Map<String, Object> index) {
        backend.serve("queryCourseIndex", BackendStandIn.CODE_OK, index);
        AppCompatActivity sportTab = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sportTab.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CourseFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return sportTab;
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theCourseCentreShowsTheIndexOpensFreeTrainingAndListsAllCourses() {
        AppCompatActivity sportTab = sportTab();

        assertEquals("Free run", ((TextView) sportTab.findViewById(IdRes.tv_free_des)).getText().toString());
        assertEquals("Squat", ((TextView) sportTab.findViewById(IdRes.tv_action)).getText().toString());
        assertEquals(2, ((RecyclerView) sportTab.findViewById(IdRes.rcy_course)).getAdapter().getItemCount());

        // Free training opens with the server's course.
        backend.serve("queryCourse", BackendStandIn.CODE_OK, course(1, "Free run"));
        tap(sportTab.findViewById(IdRes.rl_free_training));
        shadowOf(Looper.getMainLooper()).idle();
        Intent free = shadowOf(sportTab).getNextStartedActivity();
        assertNotNull(free);
        FreeTrainActivity freeTraining = Robolectric.buildActivity(FreeTrainActivity.class, free).setup().get();
        assertEquals("Free run", ((TextView) freeTraining.findViewById(IdRes.tv_title)).getText().toString());

        backend.serve("queryCourseList", BackendStandIn.CODE_OK, Map.of("pageNum", 1, "isNextPage", "n",
                "list", List.of(course(2, "Core"), course(3, "Legs"), course(4, "Arms"))));
        tap(sportTab.findViewById(IdRes.tv_all_course));
        Intent intent = shadowOf(sportTab).getNextStartedActivity();
        assertNotNull(intent);
        AllCourseActivity all = Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RecyclerView) all.findViewById(IdRes.sv_action)).getAdapter().getItemCount());
    }

    /** A plan joined to start tomorrow, on an index without free training, leaves the courses listed. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aPlanStartingTomorrowStillListsTheCourses() {
        long tomorrow = DateUtils.toSeconds(DateUtils.formatDate(new Date())) * 1000L + 24 * 60 * 60 * 1000L;
        AppCompatActivity sportTab = sportTab(Map.of(
                "planDTO", Map.of("planStatus", 1, "startTimestamp", tomorrow, "planDetail", List.of(Map.of("courseTitle", "Core"))),
                "recommendedCourse", List.of(course(2, "Core"), course(3, "Legs"))));

        assertEquals(2, ((RecyclerView) sportTab.findViewById(IdRes.rcy_course)).getAdapter().getItemCount());
    }

    /** A past plan's day tapped, then the rest day after it before the first day's actions come: the rest day stays empty. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aRestDayTappedBeforeTheDayBeforeAnswersStaysEmpty() {
        long day = 24 * 60 * 60 * 1000L;
        long today = DateUtils.toSeconds(DateUtils.formatDate(new Date())) * 1000L;
        PlanDetail rest = new PlanDetail();
        rest.setDate(today - 2 * day);
        rest.setOffDay(true);
        PlanDetail core = new PlanDetail();
        core.setDate(today - day);
        PlanDetail restAgain = new PlanDetail();
        restAgain.setDate(today);
        restAgain.setOffDay(true);
        PlanInfo plan = new PlanInfo();
        plan.setPlanStatus(2);
        plan.setPlanDetail(List.of(rest, core, restAgain));
        backend.serve("queryCoursePlanDays", BackendStandIn.CODE_OK, List.of(Map.of("id", 2, "type", 1, "title", "Core", "actualEndTime", today - day + 3_600_000L)));
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CourseHistoryInfoActivity.start(caller, plan);
        CourseHistoryInfoActivity history = Robolectric.buildActivity(CourseHistoryInfoActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView week = history.findViewById(IdRes.vp_week);

        TestScheduler slow = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> slow);
        tapDay(week, 1);
        tapDay(week, 2);
        slow.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((RecyclerView) history.findViewById(IdRes.rcy_plan_item)).getAdapter().getItemCount());
    }

    /** Taps a day of the plan's strip, laid out as the screen shows it. */
    private static void tapDay(RecyclerView week, int position) {
        week.scrollToPosition(position);
        week.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        week.layout(0, 0, 720, week.getMeasuredHeight());
        week.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Free training's start downloads the course's videos and plays it through: its one
     * 20-second action ends on the timer and the finish screen opens. The course clock counts real
     * seconds, so this runs about 22 s. The host has no video decoder or surface: every file reads
     * as a 5 s clip, and the surface is reported created.
     */
    @Test
    public void freeTrainingDownloadsItsVideoAndRunsToTheFinishScreen() throws Exception {
        Intent finish = finishOfFreeTraining(Map.of("actionTitle", "Jumping jacks", "totalPlayingTime", 20,
                "actionVideoURL", backend.serveFile("jumping-jacks.mp4", "video of jumping jacks")));
        assertNotNull(finish);
        assertEquals(CourseFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("Free run", ((CourseData) finish.getParcelableExtra("courseData")).getCourseTitle());
    }

    /** Free training again, with the action's video missing on the server: the action still runs on the timer and ends. */
    @Test
    public void freeTrainingWhoseVideoFailedToDownloadStillRunsToTheFinishScreen() throws Exception {
        Intent finish = finishOfFreeTraining(Map.of("actionTitle", "Push-ups", "totalPlayingTime", 20,
                "actionVideoURL", backend.baseUrl() + "push-ups.mp4"));
        assertNotNull(finish);
        assertEquals(CourseFinishActivity.class.getName(), finish.getComponent().getClassName());
    }

    /** The download screen's start shows its loading view while the course's video comes (its server answers after a second), then closes. */
    @Test
    public void theDownloadScreenShowsItsLoadingWhileTheVideoComesThenCloses() throws Exception {
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/squat.mp4", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("squat".getBytes());
            }
        });
        slow.start();
        try {
            WarmUpDetail squat = new WarmUpDetail();
            squat.setActionVideoURL("http://127.0.0.1:" + slow.getAddress().getPort() + "/squat.mp4");
            CourseData course = new CourseData();
            course.setWarmUpDetail(List.of(squat));
            CourseDownloadActivity download = Robolectric.buildActivity(CourseDownloadActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CourseDownloadActivity.class).putExtra("courseData", course)).setup().get();

            tap(download.findViewById(IdRes.btn_start));

            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(download.isFinishing());
            for (int i = 0; i < 100 && !download.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(download.isFinishing());
        } finally {
            slow.stop(0);
        }
    }

    /** The download screen's start, with the course's video missing on the server, still closes. */
    @Test
    public void theDownloadScreenClosesWhenAVideoIsMissing() throws Exception {
        WarmUpDetail squat = new WarmUpDetail();
        squat.setActionVideoURL(backend.baseUrl() + "squat.mp4");
        CourseData course = new CourseData();
        course.setWarmUpDetail(List.of(squat));
        CourseDownloadActivity download = Robolectric.buildActivity(CourseDownloadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseDownloadActivity.class).putExtra("courseData", course)).setup().get();

        tap(download.findViewById(IdRes.btn_start));

        for (int i = 0; i < 100 && !download.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(download.isFinishing());
    }

    /** Starts free training on a course of the one action and returns the screen it opens when it ends, or null. */
    private Intent finishOfFreeTraining(Map<String, Object> action) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        backend.serve("queryCourse", BackendStandIn.CODE_OK, Map.of("courseId", 1, "courseTitle", "Free run",
                "courseDuration", 600, "cal", 60000, "warmUpDetail", List.of(action)));
        AppCompatActivity sportTab = sportTab();
        tap(sportTab.findViewById(IdRes.rl_free_training));
        shadowOf(Looper.getMainLooper()).idle();
        FreeTrainActivity freeTraining = Robolectric.buildActivity(FreeTrainActivity.class,
                shadowOf(sportTab).getNextStartedActivity()).setup().get();
        tap(freeTraining.findViewById(IdRes.btn_start));
        playing = Robolectric.buildActivity(CoursePlayActivity.class, shadowOf(freeTraining).getNextStartedActivity()).setup();
        CoursePlayActivity play = playing.get();
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) play.findViewById(IdRes.jz_video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }

        Intent finish = null;
        for (int i = 0; i < 300 && finish == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
            finish = shadowOf(play).getNextStartedActivity();
        }
        return finish;
    }
}
