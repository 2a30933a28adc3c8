package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.JoinPlanRequest;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.BreathActivity;
import com.cylalia.lib_core.mvp.view.activity.BreathPlayActivity;
import com.cylalia.lib_core.mvp.view.activity.BreathSetActivity;
import com.cylalia.lib_core.mvp.view.activity.CoursePlayActivity;
import com.cylalia.lib_core.mvp.view.activity.DiscoverHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.CourseInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanClockActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanHistoryInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanListActivity;
import com.cylalia.lib_core.mvp.view.activity.PhotoPreviewActivity;
import com.cylalia.lib_core.mvp.view.activity.PlanWeekActivity;
import com.cylalia.lib_core.mvp.view.activity.RichTextActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepAdjustSetActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepBreathActivity;
import com.cylalia.lib_core.mvp.view.activity.VipActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepMusicPlayActivity;

import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import data.PlanApiImpl;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import res.IdRes;
import res.StringRes;

/** The discover tab and its feed, with what the server lists, and the screens a feed item opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class DiscoverTest {

    private BackendStandIn backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
    }

    @After
    public void stopBackend() {
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().setServerUserInfo(null);
        UserOperationManager.get().setSupportStore(false);
        ShadowMediaPlayer.resetStaticState();
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    private static Map<String, Object> section(Object... items) {
        return Map.of("list", List.of(items));
    }

    /** Opens the discover tab on a watch that offers it, with one item in each feed section. */
    private AppCompatActivity openDiscoverTab() {
        DeviceAdapterData device = new DeviceAdapterData();
        device.setAppFound(true);
        return openDiscoverTab(device);
    }

    private AppCompatActivity openDiscoverTab(DeviceAdapterData device) {
        UserOperationManager.get().setDeviceAdapterData(device);
        backend.serve("queryDiscoverIndex", BackendStandIn.CODE_OK, Map.of(
                "action", section(),
                "whiteNoise", section(Map.of("id", 11, "title", "Rain", "free", true)),
                "course", List.of(Map.of("courseId", 21, "courseTitle", "Core", "courseDuration", 600)),
                "memberPlan", section(),
                "breathing", Map.of("type", 2, "typeUnionId", 8, "list", List.of(Map.of("id", 41, "title", "Calm", "free", true))),
                "plan", section(Map.of("foundId", 51, "title", "Sleep better", "week", 2, "free", true)),
                "meditation", section(Map.of("id", 61, "title", "Focus", "free", true)),
                "index", Map.of("healthHeadLine", 3),
                "healthHeadline", List.of(Map.of("id", 81, "title", "Why sleep matters"))));
        backend.serve("queryTab", BackendStandIn.CODE_OK, List.of(
                Map.of("id", 1, "title", "Breathe", "type", 2, "typeUnionId", 8),
                Map.of("id", 2, "title", "Plans", "type", 3, "typeUnionId", 9),
                Map.of("id", 3, "title", "Meditation", "type", 1, "typeUnionId", 10, "styleType", 1)));
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DiscoverFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Touches the first item of a feed section, scrolled into view on the tab as a user scrolls to it. */
    private static void clickFirst(Activity main, int listId) {
        tap(((RecyclerView) main.findViewById(listId)).getChildAt(0));
    }

    @Test
    public void theFeedShowsEachSectionTheServerLists() {
        AppCompatActivity main = openDiscoverTab();

        assertEquals(View.VISIBLE, main.findViewById(IdRes.rb_discover).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(IdRes.rb_plan).getVisibility());
        assertEquals(1, ((RecyclerView) main.findViewById(IdRes.rv_session)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(IdRes.rv_choiceness)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(IdRes.rv_breathe)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(IdRes.rv_choiceness_plan)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(IdRes.rv_meditation)).getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private void logIn() {
        WeightService account = new WeightService(app);
        account.registerWithEmail("runner@example.com", "secret", "1234").blockingFirst();
        BaseEntity<ServerUserInfo> login = (BaseEntity<ServerUserInfo>) account.loginWithEmail("runner@example.com", "secret").blockingFirst();
        UserOperationManager.get().setServerUserInfo(login.getData());
    }

    @Test
    public void aCourseInTheFeedShowsItsInfoItsActionsAndStartsThePlayer() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryCourse", BackendStandIn.CODE_OK, Map.of("courseId", 21, "courseTitle", "Core",
                "courseDuration", 125, "courseType", 1, "warmUpDetail", List.of(Map.of("actionId", 71, "actionTitle", "Plank"))));

        clickFirst(main, IdRes.rv_session);
        CourseInfoActivity course = next(main, CourseInfoActivity.class);
        assertEquals("Core", ((TextView) course.findViewById(IdRes.tv_des)).getText().toString());
        assertEquals("2'5''", ((TextView) course.findViewById(IdRes.tv_time)).getText().toString());
        assertEquals(1, ((RecyclerView) course.findViewById(IdRes.rcy_warm_up)).getAdapter().getItemCount());

        // A warm-up action opens its description.
        backend.serve("queryAction", BackendStandIn.CODE_OK, Map.of("actionId", 71, "actionTitle", "Plank",
                "precautions", List.of("Keep your back straight")));
        laidOut(course.findViewById(IdRes.rcy_warm_up)).getChildAt(0).performClick();
        ActionInfoActivity action = next(course, ActionInfoActivity.class);
        assertEquals("● Keep your back straight\n\n", ((TextView) action.findViewById(IdRes.tv_point)).getText().toString());

        course.findViewById(IdRes.btn_start_train).performClick();
        CoursePlayActivity play = next(course, CoursePlayActivity.class);
        assertEquals("Core", ((CourseData) play.getIntent().getExtras().getParcelable("courseData")).getCourseTitle());
    }

    /** The feed's plan (the server's "Sleep better") opened from the discover tab and joined: the training-day screen. */
    private PlanWeekActivity joinFeedPlan(AppCompatActivity main) {
        backend.serve("queryPlanInfo", BackendStandIn.CODE_OK, Map.of("foundId", 51, "title", "Sleep better",
                "week", 1, "day", 2, "free", true, "inPlan", false, "introduceImgList", List.of("https://img.example/plan.png")));
        clickFirst(main, IdRes.rv_choiceness_plan);
        PlanInfoActivity info = next(main, PlanInfoActivity.class);
        info.findViewById(IdRes.btn_join).performClick();
        return next(info, PlanWeekActivity.class);
    }

    @Test
    public void aPlanJoinedFromTheFeedIsKeptAndListedInThePlanHistory() {
        logIn();
        AppCompatActivity main = openDiscoverTab();
        PlanWeekActivity week = joinFeedPlan(main);
        shown((CheckBox) week.findViewById(IdRes.cb1)).setChecked(true);
        shown((CheckBox) week.findViewById(IdRes.cb3)).setChecked(true);
        week.findViewById(IdRes.btn_next).performClick();
        PlanClockActivity clock = next(week, PlanClockActivity.class);

        // The reminder time picked puts an event in the phone's calendar on each chosen weekday of the coming week.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{1L}});
        ShadowContentResolver calendar = shadowOf(clock.getContentResolver());
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        clock.findViewById(IdRes.rl_reminder_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.tv_pos).performClick();
        List<Integer> weekdays = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : calendar.getInsertStatements()) {
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(insert.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
                assertTrue(Math.abs(start.getTimeInMillis() - System.currentTimeMillis()) < 8 * 24 * 3600_000L);
                weekdays.add(start.get(Calendar.DAY_OF_WEEK));
            }
        }
        weekdays.sort(null);
        assertEquals(List.of(Calendar.MONDAY, Calendar.WEDNESDAY), weekdays);

        clock.findViewById(IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(clock.isFinishing());
        @SuppressWarnings("unchecked")
        BaseEntity<HistoryPlan> plans = (BaseEntity<HistoryPlan>) new PlanApiImpl(app).queryPlans().blockingFirst();
        assertEquals(1, plans.getData().getList().size());
        assertEquals(1, plans.getData().getList().get(0).getPlanStatus());

        // The plan tab's toolbar lists the plans joined; one opens its history. The tab shows the
        // running plan as the server details it.
        backend.serve("queryPlanDetail", BackendStandIn.CODE_OK, Map.of("foundId", 51,
                "planId", plans.getData().getList().get(0).getPlanId(), "title", "Sleep better", "week", 1, "day", 2,
                "introduceImgList", List.of("https://img.example/plan.png"),
                "planList", List.of(Map.of("date", 1_700_000_000_000L, "offDay", "false", "contentList", List.of()))));
        tap(main.findViewById(IdRes.rb_plan));
        tap(main.findViewById(IdRes.ib_discover_more));
        PlanListActivity history = next(main, PlanListActivity.class);
        RecyclerView list = laidOut(history.findViewById(IdRes.rcy_plan));
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent planHistory = shadowOf(history).getNextStartedActivity();
        assertEquals(PlanHistoryInfoActivity.class.getName(), planHistory.getComponent().getClassName());
    }

    @Test
    public void joiningWaitsForEnoughDaysAndStopsWhenThePlansAreFull() {
        logIn();
        AppCompatActivity main = openDiscoverTab();
        PlanWeekActivity week = joinFeedPlan(main);

        // Two training days a week: one is not enough.
        shown((CheckBox) week.findViewById(IdRes.cb1)).setChecked(true);
        week.findViewById(IdRes.btn_next).performClick();
        assertNull(shadowOf(week).getNextStartedActivity());
        assertEquals(week.getString(StringRes.app_choose_date_des2, "2"), ShadowToast.getTextOfLatestToast());

        // The server answers 32 when the user's plans are full: the reminder screen stays.
        shown((CheckBox) week.findViewById(IdRes.cb5)).setChecked(true);
        week.findViewById(IdRes.btn_next).performClick();
        PlanClockActivity clock = next(week, PlanClockActivity.class);
        backend.serve("joinPlan", BackendStandIn.CODE_OK, 32);
        clock.findViewById(IdRes.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clock.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePlanTabListsTheRunningPlanAndEndingItEndsItOnTheServer() {
        logIn();
        PlanApiImpl plans = new PlanApiImpl(app);
        JoinPlanRequest join = new JoinPlanRequest();
        join.setFoundId(51);
        join.setStartTimestamp(1_700_000_000_000L);
        plans.joinPlan(join).blockingFirst();
        int planId = ((BaseEntity<HistoryPlan>) plans.queryPlans().blockingFirst()).getData().getList().get(0).getPlanId();
        backend.serve("queryPlanDetail", BackendStandIn.CODE_OK, Map.of("foundId", 51, "planId", planId, "title", "Sleep better",
                "week", 1, "day", 2, "introduceImgList", List.of("https://img.example/plan.png"),
                "planList", List.of(Map.of("date", 1_700_000_000_000L, "offDay", "false", "contentList", List.of()))));
        AppCompatActivity main = openDiscoverTab();

        tap(main.findViewById(IdRes.rb_plan));
        shadowOf(Looper.getMainLooper()).idle();
        PlanFragment planTab = (PlanFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PlanFragment).findFirst().get();
        RecyclerView current = laidOut(planTab.getView().findViewById(IdRes.rcy_plan));
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("Sleep better", ((TextView) current.getChildAt(0).findViewById(IdRes.tv_plan_title)).getText().toString());

        // The plan's page ends it from its menu: the page closes and the server holds the plan as ended.
        current.getChildAt(0).performClick();
        PlanDetailActivity detail = next(main, PlanDetailActivity.class);
        detail.findViewById(IdRes.ib_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(IdRes.rl_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertEquals(2, ((BaseEntity<HistoryPlan>) plans.queryPlans().blockingFirst()).getData().getList().get(0).getPlanStatus());
    }

    @Test
    public void aPlanAlreadyJoinedOpensItsProgress() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryPlanInfo", BackendStandIn.CODE_OK, Map.of("foundId", 51, "planId", 7, "title", "Sleep better",
                "week", 1, "day", 2, "free", true, "inPlan", true, "introduceImgList", List.of("https://img.example/plan.png"),
                "planList", List.of(Map.of("date", 1_700_000_000_000L, "offDay", "false", "contentList", List.of()))));

        clickFirst(main, IdRes.rv_choiceness_plan);
        PlanDetailActivity progress = next(main, PlanDetailActivity.class);

        assertEquals("Sleep better", ((TextView) progress.findViewById(IdRes.tv_title)).getText().toString());
    }

    @Test
    public void aPlanDayWithoutContentShowsAsEmptyWhenPicked() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryPlanInfo", BackendStandIn.CODE_OK, Map.of("foundId", 51, "planId", 7, "title", "Sleep better",
                "week", 1, "day", 2, "free", true, "inPlan", true, "introduceImgList", List.of("https://img.example/plan.png"),
                "planList", List.of(Map.of("date", 1_700_000_000_000L, "offDay", "false"))));
        clickFirst(main, IdRes.rv_choiceness_plan);
        PlanDetailActivity progress = next(main, PlanDetailActivity.class);

        laidOut(progress.findViewById(IdRes.vp_week)).getChildAt(0).performClick();

        assertEquals(View.VISIBLE, progress.findViewById(IdRes.rl_data_empty).getVisibility());
    }

    @Test
    public void aFreeBreathingSessionGoesOnToItsSettingsAndPlay() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryBreath", BackendStandIn.CODE_OK, Map.of("id", 41, "title", "Calm", "free", true,
                "inhaleTime", 4, "holdTime", 1, "exhaleTime", 4, "inhaleAudio", "https://media.example/in.mp3",
                "holdAudio", "https://media.example/hold.mp3", "exhaleAudio", "https://media.example/out.mp3"));

        clickFirst(main, IdRes.rv_breathe);
        BreathActivity breath = next(main, BreathActivity.class);
        assertEquals("Calm", ((TextView) breath.findViewById(IdRes.tv_title)).getText().toString());
        breath.findViewById(IdRes.btn_next).performClick();
        BreathSetActivity set = next(breath, BreathSetActivity.class);
        set.findViewById(IdRes.btn_next).performClick();
        BreathPlayActivity play = next(set, BreathPlayActivity.class);

        // After a minute's breathing, going back claims the session's points, and with them the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        play.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
    }

    @Test
    public void aMembersOnlyBreathingSessionSendsAnUnpaidUserToTheMembershipPage() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryBreath", BackendStandIn.CODE_OK, Map.of("id", 41, "title", "Calm", "free", false));

        clickFirst(main, IdRes.rv_breathe);
        BreathActivity breath = next(main, BreathActivity.class);
        breath.findViewById(IdRes.btn_next).performClick();

        assertNull(shadowOf(breath).getNextStartedActivity());
        Dialog vipTip = ShadowDialog.getLatestDialog();
        assertTrue(vipTip.isShowing());

        // The tip leads to the membership page, which offers the server's plans; paying is
        // left to the user, so the session stays locked.
        backend.serve("queryNewVipConfig", BackendStandIn.CODE_OK, List.of(
                Map.of("id", 2, "cardName", "Year", "sort", 2, "currency", "$", "cardDiscountAmount", 30.0),
                Map.of("id", 1, "cardName", "Month", "sort", 1, "currency", "$", "cardDiscountAmount", 3.0)));
        vipTip.findViewById(IdRes.btn_vip).performClick();
        VipActivity vip = next(breath, VipActivity.class);
        assertEquals(vip.getString(StringRes.app_pay_vip, "$3.0"), ((TextView) vip.findViewById(IdRes.btn_vip)).getText().toString());
        assertFalse(UserOperationManager.get().isVip());
        breath.findViewById(IdRes.btn_next).performClick();
        assertNull(shadowOf(breath).getNextStartedActivity());
    }

    @Test
    public void whiteNoiseFromTheFeedPlaysInThePlayer() {
        String audio = "https://media.example/rain.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AppCompatActivity main = openDiscoverTab();
        backend.serve("querySleepMusicInfo", BackendStandIn.CODE_OK, Map.of("id", 11, "title", "Rain",
                "group", "White noise", "audioFile", audio, "free", true));

        clickFirst(main, IdRes.rv_choiceness);
        SleepMusicPlayActivity player = next(main, SleepMusicPlayActivity.class);
        assertEquals("Rain", ((TextView) player.findViewById(IdRes.tv_title)).getText().toString());
        // Once the stream is prepared the player takes the audio focus to play.
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
    }

    @Test
    public void moreBreathingOpensTheCategoryListsOnTheBreathingTab() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryTabInfo", BackendStandIn.CODE_OK, Map.of("list",
                List.of(Map.of("id", 41, "title", "Calm", "free", true), Map.of("id", 42, "title", "Box", "free", true))));

        tap(main.findViewById(IdRes.tv_breath_more));
        DiscoverHomeActivity lists = next(main, DiscoverHomeActivity.class);

        // The pages go round endlessly; the breathing tab, first of three, is the one shown.
        ViewPager pages = lists.findViewById(IdRes.vp_container);
        assertEquals(0, pages.getCurrentItem() % 3);
        BreathFragment breathing = (BreathFragment) lists.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BreathFragment).findFirst().get();
        RecyclerView list = breathing.getView().findViewById(IdRes.rcy_list_breath);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theCategoryListsOpenBeforeTheTabsAreLoaded() {
        // "More" tapped before the server's tabs came: the lists are opened with no tab list.
        Intent intent = new Intent(app, DiscoverHomeActivity.class).putExtra("type", 2).putExtra("id", 8);
        DiscoverHomeActivity lists = Robolectric.buildActivity(DiscoverHomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(lists.isFinishing());
        assertEquals(0, ((ViewPager) lists.findViewById(IdRes.vp_container)).getAdapter().getCount());
    }

    @Test
    public void sleepAdjustmentBreathesForTheMinutesPicked() {
        AppCompatActivity main = openDiscoverTab();

        // The second shortcut comes into view as the row is swiped along.
        RecyclerView shortcuts = main.findViewById(IdRes.rv_discover_slide_flaky);
        shortcuts.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(shortcuts.getLayoutManager().findViewByPosition(1));
        SleepAdjustSetActivity set = next(main, SleepAdjustSetActivity.class);
        set.findViewById(IdRes.btn_next).performClick();

        Intent breathing = shadowOf(set).getNextStartedActivity();
        assertEquals(SleepBreathActivity.class.getName(), breathing.getComponent().getClassName());
        assertEquals(1, breathing.getIntExtra("min", -1));
    }

    @Test
    public void aHealthArticleInTheFeedOpensAsRichText() {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryHealthIntroduceInfo", BackendStandIn.CODE_OK, Map.of("id", 81, "title", "Why sleep matters",
                "content", "<p>Sleep well</p>"));

        clickFirst(main, IdRes.rv_introduce);
        RichTextActivity article = next(main, RichTextActivity.class);

        assertTrue(shadowOf((WebView) article.findViewById(IdRes.wv_rich)).getLastLoadDataWithBaseURL().data.contains("Sleep well"));
    }

    @Test
    public void anImageTappedInAHealthArticleOpensInThePreview() throws Exception {
        AppCompatActivity main = openDiscoverTab();
        backend.serve("queryHealthIntroduceInfo", BackendStandIn.CODE_OK, Map.of("id", 81, "title", "Why sleep matters",
                "content", "<img src=\"https://img.example/night.png\">"));
        clickFirst(main, IdRes.rv_introduce);
        RichTextActivity article = next(main, RichTextActivity.class);
        WebView page = article.findViewById(IdRes.wv_rich);

        // Once loaded, the page's script makes each image's click call the listener the page registers.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("objs[i].onclick=function()"));
        Object listener = shadowOf(page).getJavascriptInterface("imagelistener");
        assertNotNull(listener);
        listener.getClass().getMethod("openImage", String.class).invoke(listener, "https://img.example/night.png");

        Intent preview = shadowOf(article).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://img.example/night.png", preview.getStringExtra("data"));
    }

    @Test
    public void theStoreAndPlayingTabsShowTheShopAndThePlayingLinks() {
        UserOperationManager.get().setSupportStore(true);
        UserOperationManager.get().setStoreUrl("https://shop.example/");
        backend.serve("queryPalyingBanner", BackendStandIn.CODE_OK, List.of(
                Map.of("img", "https://img.example/1.png", "desc", "Puzzle", "link", "https://play.example/puzzle"),
                Map.of("img", "https://img.example/2.png", "desc", "Quiz", "link", "https://play.example/quiz")));
        backend.serve("queryPalyingList", BackendStandIn.CODE_OK, Map.of("list", List.of()));
        DeviceAdapterData device = new DeviceAdapterData();
        device.setAppHaveFun(true);
        AppCompatActivity main = openDiscoverTab(device);

        assertEquals(View.VISIBLE, main.findViewById(IdRes.rb_store).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(IdRes.rb_playing).getVisibility());
        assertEquals(View.GONE, main.findViewById(IdRes.rb_discover).getVisibility());

        tap(main.findViewById(IdRes.rb_playing));
        // The tab's page slides in as the screen draws its frames (drawing runs the pager's scroll).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(IdRes.vp_discover).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        PlayingFragment playing = (PlayingFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PlayingFragment).findFirst().get();
        // The banner header, then one row for each link.
        RecyclerView links = playing.getView().findViewById(IdRes.rv_list);
        assertEquals(3, links.getAdapter().getItemCount());
        tap(links.getChildAt(1));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.example/puzzle", web.getStringExtra("url"));
    }

    @Test
    public void aTabTheWatchNoLongerOffersLeavesThePagerWithTheOthers() {
        UserOperationManager.get().setSupportStore(true);
        UserOperationManager.get().setStoreUrl("https://shop.example/");
        AppCompatActivity main = openDiscoverTab();
        Fragment discover = main.getSupportFragmentManager().getFragments().get(0);

        // The watch's details change: it no longer offers the store.
        UserOperationManager.get().setSupportStore(false);
        EventBus.getDefault().post(new KeyValuePair("change_device_adapter_info"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> pages = discover.getChildFragmentManager().getFragments();
        assertEquals(2, pages.size());
        assertTrue(pages.get(0) instanceof DiscoverHome2Fragment);
        assertTrue(pages.get(1) instanceof PlanFragment);
    }

    /** A watch that offers discover only once the tab is open gets the discover and plan pages. */
    @Test
    public void discoverAndPlanTabsTheWatchOffersLaterJoinThePager() {
        UserOperationManager.get().setSupportStore(true);
        UserOperationManager.get().setStoreUrl("https://shop.example/");
        DeviceAdapterData device = new DeviceAdapterData();
        AppCompatActivity main = openDiscoverTab(device);
        Fragment discover = main.getSupportFragmentManager().getFragments().get(0);

        // The watch's details change: it now offers discover, and with it the plans.
        device.setAppFound(true);
        EventBus.getDefault().post(new KeyValuePair("change_device_adapter_info"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> pages = discover.getChildFragmentManager().getFragments();
        assertEquals(3, pages.size());
        assertTrue(pages.get(1) instanceof DiscoverHome2Fragment);
        assertTrue(pages.get(2) instanceof PlanFragment);
    }
}
