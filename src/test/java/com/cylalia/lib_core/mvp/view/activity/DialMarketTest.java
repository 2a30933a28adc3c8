package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cylalia.lib_core.adapter.DialCustomItemAdapter;
import com.cylalia.lib_core.adapter.DialMarketAdapter2;
import com.cylalia.lib_core.adapter.DialOptAdapter;
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomStyleAdapter;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.bean.dial.DialOpt;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.DialUpgradeSender;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketNewFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.WatchJobsTest;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.PayDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import app.account.BluetoothStateHolder;
import app.account.WatchStandIn;
import app.health.data.WeightService;

import backend.BackendStandIn;
import backend.LocalBackend;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyMatrix;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import res.DrawableRes2;
import res.IdRes;
import res.StringRes;

/** The dial market, opened from the health tab's watch-face option, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class DialMarketTest {

    private BackendStandIn backend;
    private Application app;
    private ServiceController<DataService> service;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = LocalBackend.startInline(app);
        // A screen of an earlier test class may have left its files' roots behind.
        ImageTransferActivityTest.forgetFileProviderRoots();
    }

    @After
    public void stopBackend() throws Exception {
        if (service != null) {
            service.destroy();
            ConnectionManager.getInstance().clearState();
            WatchStandIn.forgetLink();
            WatchJobsTest.forgetDatabase();
        }
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().setServerUserInfo(null);
        AppConfig2.isPermissionGranted = false;
        AppConfig2.isUpdating = false;
        backend.close();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /** A free and a paid dial in the "Sport" theme, as the dial server lists them. */
    private static Map<String, Object> sportTheme() {
        return Map.of("id", 3, "no", "T3", "themeName", "Sport", "watchFaces", List.of(
                Map.of("id", 30, "name", "Walker", "free", true),
                Map.of("id", 31, "name", "Runner", "free", false, "buyed", false, "amount", 300, "currency", "$")));
    }

    /** The market's theme list is filtered on a worker thread before it is shown, then laid out on the screen. */
    private static RecyclerView filled(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 2000 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The watch's capabilities as the server hands them: dials come from the dial server. */
    private static DeviceAdapterData device() {
        DeviceAdapterData device = new DeviceAdapterData();
        device.setNewDialCenter(1);
        return device;
    }

    private DialMarketActivity openMarket(DeviceAdapterData device) {
        UserOperationManager.get().setDeviceAdapterData(device);
        backend.serve("requestWatchFaceIndex", 200, Map.of("themes", List.of(sportTheme()), "watchFaceCouponCount", 0));
        Activity healthTab = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureRouter.getInstance().openDialCenter(healthTab);
        Intent intent = shadowOf(healthTab).getNextStartedActivity();
        DialMarketActivity market = Robolectric.buildActivity(DialMarketActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return market;
    }


    /** The gallery the screen opened answers with a 300 px picture. */
    static void pickPicture(Activity screen) throws IOException {
        File picked = new File(screen.getCacheDir(), "picked.png");
        writePicture(picked.getPath(), 300, 300);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** The crop screen the screen opened writes a {@code width} x {@code height} crop to the output it was given and answers with it. */
    static Uri answerCrop(Activity screen, int width, int height) throws IOException {
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writePicture(cropped.getPath(), width, height);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        return cropped;
    }

    private static void writePicture(String path, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The free dial "Walker" opened for editing from a list, as the market's lists open a dial. */
    public static DialDetailsActivity2 walkerDetails() {
        WatchFaceData walker = new WatchFaceData();
        walker.setId(30);
        walker.setName("Walker");
        walker.setFree(true);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureRouter.getInstance().openDialDetails2(list, walker);
        return next(list, DialDetailsActivity2.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theMarketListsTheServersThemesAndAThemesDials() throws Exception {
        DialMarketActivity market = openMarket(device());

        RecyclerView themes = filled(market.findViewById(IdRes.rv_list));
        assertEquals(1, themes.getAdapter().getItemCount());
        View theme = themes.getChildAt(0);
        assertEquals("Sport", ((TextView) theme.findViewById(IdRes.tv_title)).getText().toString());
        // The home page shows the free dials only; a dial's cell opens it.
        RecyclerView dials = theme.findViewById(IdRes.rv_dial);
        assertEquals(1, dials.getAdapter().getItemCount());
        tap(dials.getChildAt(0).findViewById(IdRes.layout_item));
        Intent opened = shadowOf(market).getNextStartedActivity();
        assertEquals(DialDetailsActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("Walker", ((WatchFaceData) opened.getExtras().get("data")).getName());

        // "More" on a theme lists all its dials.
        backend.serve("queryThemeDialface", 200, sportTheme());
        tap(theme.findViewById(IdRes.tv_more));
        DialStoreListActivity2 list = next(market, DialStoreListActivity2.class);
        // Paid dials stay hidden while the paid catalogue is off.
        assertEquals(1, ((RecyclerView) list.findViewById(IdRes.rv_list)).getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private void logIn() {
        WeightService account = new WeightService(app);
        account.registerWithEmail("buyer@example.com", "secret", "1234").blockingFirst();
        BaseEntity<ServerUserInfo> login = (BaseEntity<ServerUserInfo>) account.loginWithEmail("buyer@example.com", "secret").blockingFirst();
        UserOperationManager.get().setServerUserInfo(login.getData());
    }

    @Test
    public void anUnpaidDialOpensThePaymentInsteadOfInstalling() throws Exception {
        AppConfig2.isUpdating = true;
        logIn();
        DialMarketActivity market = openMarket(device());
        RecyclerView themes = filled(market.findViewById(IdRes.rv_list));
        backend.serve("queryThemeDialface", 200, sportTheme());
        tap(themes.getChildAt(0).findViewById(IdRes.tv_more));
        DialStoreListActivity2 list = next(market, DialStoreListActivity2.class);
        tap(((RecyclerView) list.findViewById(IdRes.rv_list)).getChildAt(1).findViewById(IdRes.layout_item));
        DialDetailsActivity2 details = next(list, DialDetailsActivity2.class);

        tap(details.findViewById(IdRes.tv_install));

        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertFalse(UserOperationManager.get().isDialVip());
        // Still the price on the button: nothing was installed.
        assertEquals(details.getString(StringRes.app_dial_pay_price, "$3.00"),
                ((TextView) details.findViewById(IdRes.tv_install)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void theToolbarOpensTheDownloadHistoryAndTheCoupons() {
        AppConfig2.isPermissionGranted = true;
        DialMarketActivity market = openMarket(device());

        backend.serve("queryMyWatchFaces", 200, List.of(Map.of("id", 30, "name", "Walker", "free", true),
                Map.of("id", 32, "name", "Hiker", "free", true)));
        tap(market.findViewById(IdRes.ib_more3));
        DialHistoryActivity history = next(market, DialHistoryActivity.class);
        RecyclerView downloaded = history.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(IdRes.rv_list);
        assertEquals(2, downloaded.getAdapter().getItemCount());
        // Its two tabs, radio buttons of one group, swap the pages.
        tap(history.findViewById(IdRes.tv_dial_market));
        assertTrue(history.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertFalse(history.getSupportFragmentManager().findFragmentByTag("1").isHidden());
        tap(history.findViewById(IdRes.tv_my_dial));
        assertFalse(history.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertTrue(history.getSupportFragmentManager().findFragmentByTag("1").isHidden());

        backend.serve("queryTicket", BackendStandIn.CODE_OK, Map.of("list",
                List.of(Map.of("id", 1, "number", 2, "use", false))));
        tap(market.findViewById(IdRes.ib_ticket));
        TicketActivity tickets = next(market, TicketActivity.class);
        RecyclerView list = tickets.findViewById(IdRes.rv_ticket);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // The market page's own ticket icon opens them too.
        View page = market.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DialMarketNewFragment).findFirst().get().getView();
        tap(page.findViewById(IdRes.ib_ticket));
        next(market, TicketActivity.class);
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    public void aDeviceWithDialMembershipGetsTheMembershipPageWhichDoesNotUnlockUnpaid() {
        AppConfig2.isPermissionGranted = true;
        DeviceAdapterData device = device();
        device.setAppWatchFaceNonFree(true);
        device.setAppWatchFaceMember(true);
        logIn();
        backend.serve("queryNewVipConfig", BackendStandIn.CODE_OK, List.of(
                Map.of("id", 1, "cardName", "Month", "sort", 1, "currency", "$", "cardDiscountAmount", 3.0),
                Map.of("id", 2, "cardName", "Year", "sort", 2, "currency", "$", "cardDiscountAmount", 30.0)));
        DialMarketActivity market = openMarket(device);

        tap(market.findViewById(IdRes.tv_tag_vip));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(market.findViewById(IdRes.tv_tag_vip).isSelected());
        ViewPager2 pages = market.findViewById(IdRes.vp2_contain);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(1, pages.getCurrentItem());

        // The membership page offers the plans; the last one is picked. Paying needs the
        // payment app, which this phone lacks, so the membership stays off.
        DialVIPFragment membership = (DialVIPFragment) market.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DialVIPFragment).findFirst().get();
        View page = membership.getView();
        TextView pay = shown(page.findViewById(IdRes.btn_goto_pay));
        assertEquals(market.getString(StringRes.app_pay_vip, "$30.0"), pay.getText().toString());
        ((CheckBox) shown(page.findViewById(IdRes.cb_pay))).setChecked(true);
        tap(pay);
        PayDialog payment = (PayDialog) ShadowDialog.getLatestDialog();
        tap(payment.findViewById(IdRes.tv_pos));
        assertFalse(payment.isShowing());
        assertFalse(UserOperationManager.get().isDialVip());
    }

    @Test
    public void theOrderListShowsTheUsersDialOrdersAndOpensOne() {
        UserOperationManager.get().setDeviceAdapterData(device());
        logIn();
        backend.serve("payMyOrders", BackendStandIn.CODE_OK, List.of(Map.of("outTradeNo", "T100", "amount", 300,
                "payType", "AliPay", "payStatus", "NOTPAY", "watchFace", Map.of("id", 31, "name", "Runner", "amount", 300))));
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        DialOrderListActivity.start(details);
        DialOrderListActivity orders = next(details, DialOrderListActivity.class);

        RecyclerView list = orders.findViewById(IdRes.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        tap(list.getChildAt(0));
        DialOrderDetailsActivity order = next(orders, DialOrderDetailsActivity.class);
        assertTrue(((TextView) order.findViewById(IdRes.tv_order_number)).getText().toString().endsWith("T100"));
    }

    /** The market's last option, for a watch that takes photo and album dials. */
    private DialCustomHomeActivity openCustomDials() {
        return openCustomDials("{\"watch\":{\"enable\":true,\"width\":240,\"height\":280,\"type\":\"rect\",\"corners\":20,\"dial\":\"photo_album\"},"
                + "\"atkDial\":{\"enable\":true,\"startAddr\":65536,\"endAddr\":131072}}");
    }

    /** The market's last option, for a watch whose info ({@code ext}) names the custom dials it takes. */
    private DialCustomHomeActivity openCustomDials(String ext) {
        DeviceAdapterData device = device();
        device.setExt(ext);
        DialMarketActivity market = openMarket(device);
        RecyclerView options = market.findViewById(IdRes.rcy_opt);
        tap(options.getChildAt(options.getAdapter().getItemCount() - 1));
        return next(market, DialCustomHomeActivity.class);
    }

    @Test
    public void theCustomOptionOffersThePhotoAlbumAndVideoDialsAndOpensThem() throws Exception {
        DialCustomHomeActivity custom = openCustomDials();

        RecyclerView kinds = custom.findViewById(IdRes.rv_list);
        assertEquals(3, kinds.getAdapter().getItemCount());
        tap(kinds.getChildAt(0));
        DialMarketCustomActivity photo = next(custom, DialMarketCustomActivity.class);
        assertFalse(photo.isFinishing());
        // The photo dial's tabs: style waits for a background, which the background tab offers.
        tap(photo.findViewById(IdRes.layout_tab_style));
        assertEquals(photo.getString(StringRes.string_dial_tip_choose_background), ShadowToast.getTextOfLatestToast());
        tap(photo.findViewById(IdRes.layout_tab_bg));
        assertEquals(View.VISIBLE, photo.findViewById(IdRes.rv_list0).getVisibility());
        tap(kinds.getChildAt(2));
        DialMarketCustomVideoActivity video = next(custom, DialMarketCustomVideoActivity.class);
        assertFalse(video.isFinishing());
    }

    /** The bound watch of {@code type} (10: version 2) connected through the app's own service. */
    private WatchStandIn connectedWatch(int type) throws Exception {
        WatchJobsTest.forgetDatabase();
        WatchStandIn.bluetoothOn(app);
        WatchStandIn.boundBefore(app);
        if (type == 10) {
            SPUtils.put(app, "WATCH", 10);
            SPUtils.put(app, "WATCHSUBTYPE", 2);
        }
        service = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1);
        WatchStandIn watch = new WatchStandIn(type);
        ConnectionManager.getInstance().connect(WatchStandIn.ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        watch.acceptConnection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return watch;
    }

    /**
     * The sync the connect started ends on Rx ticks of the machine's own clock (about 3 s); a
     * device tab, the test's own or one still listening from an earlier test, toasts it a second
     * later. Both pass before a job's own toast is read.
     */
    public static void connectSyncEnded() throws InterruptedException {
        until(() -> HealthSyncManager.getInstance().getSyncStep() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private interface Step {
        void run() throws Exception;
    }

    /** The uncaught exceptions of any thread while {@code step} runs. */
    private static List<Throwable> crashesDuring(Step step) throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            step.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** uCrop loads and crops on worker threads and answers on the main thread. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Robolectric's legacy Matrix empties one set from itself, as uCrop's image view does on each move; Android's keeps it. */
    @Implements(value = Matrix.class, isInAndroidSdk = false)
    public static class MatrixSetFromItself extends ShadowLegacyMatrix {
        @RealObject private Matrix real;

        @Implementation
        @Override
        protected void set(Matrix src) {
            if (src != real) {
                super.set(src);
            }
        }
    }

    @Test
    @Config(shadows = MatrixSetFromItself.class)
    public void aCropReturnsItsFileToTheCustomPhotoDialWhichIsPushedWithItsPreview() throws Exception {
        // The bound watch (type 9) connected, and the server's one style for photo dials.
        WatchStandIn watch = connectedWatch(9);
        connectSyncEnded();
        backend.serve("queryDialfaceCustomData", 200, List.of(Map.of("id", 5, "groupNo", "G5", "type", "pointer")));
        DialCustomHomeActivity custom = openCustomDials();
        tap(((RecyclerView) custom.findViewById(IdRes.rv_list)).getChildAt(0));
        DialMarketCustomActivity photo = next(custom, DialMarketCustomActivity.class);
        RecyclerView backgrounds = photo.findViewById(IdRes.rv_list0);
        tap(backgrounds.getChildAt(0).findViewById(IdRes.layout_item));
        shown(ShadowDialog.getLatestDialog().findViewById(IdRes.v_bg2)).performClick();
        pickPicture(photo);

        // The crop screen opens with the picture and crops it from its toolbar's crop action.
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        Toolbar toolbar = cropScreen.findViewById(com.yalantis.ucrop.R.id.toolbar);
        // The crop action shows once the picture is loaded and laid out.
        until(() -> toolbar.getMenu().findItem(com.yalantis.ucrop.R.id.menu_crop).isVisible());
        toolbar.getMenu().performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0);
        until(cropScreen::isFinishing);
        shadowOf(photo).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());

        assertEquals(2, backgrounds.getAdapter().getItemCount());
        String cropped = (String) ((DialCustomItemAdapter) backgrounds.getAdapter()).getItems().get(0);
        assertTrue(((String) SPUtils.getString(photo, "dail", "dial_custom_default_list", "")).contains(cropped));
        // The watch's 240:280 shape, within the 100 px the screen asks for.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        assertEquals(86, size.outWidth);
        assertEquals(100, size.outHeight);

        // The first crop takes the server's style; install composes the dial on the server and
        // pushes it, and the screen's preview is kept for the dial's slot.
        backend.serve("createDialface", 200, Map.of("id", 7, "file", backend.serveFile("custom7.bin", "dial".repeat(750))));
        // The install button shows its word and so has a size a user can tap.
        TextView install = photo.findViewById(IdRes.tv_install);
        assertEquals(photo.getString(StringRes.string_app_install), install.getText().toString());
        List<Throwable> crashes = crashesDuring(() -> {
            tap(install);
            until(() -> !AppDatabase.getInstance(app).watchFaceDao().getAll().isEmpty()
                    && new File(AppDatabase.getInstance(app).watchFaceDao().getAll().get(0).getPreview()).length() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        });
        // The dial went into the watch's dial area (ATK flash writes).
        assertFalse(watch.received(0x800A, 1).isEmpty());
        assertEquals(photo.getString(StringRes.string_dial_push_success), ShadowToast.getTextOfLatestToast());
        assertTrue(crashes.isEmpty());
        assertFalse(photo.isFinishing());
    }

    @Test
    public void aType10Version2WatchGetsTheWatchFaceScreenWhoseStylesShowAndOneIsPicked() throws Exception {
        // As the bound watch's type and version are kept, and read when the link starts.
        SPUtils.put(app, "WATCH", 10);
        SPUtils.put(app, "WATCHSUBTYPE", 2);
        BluetoothStateHolder.getInstance().initState();
        try {
            DialCustomHomeActivity custom = openCustomDials();
            tap(((RecyclerView) custom.findViewById(IdRes.rv_list)).getChildAt(0));
            DialWatchFaceCustomActivity face = next(custom, DialWatchFaceCustomActivity.class);

            // Its rows (colour, style, location, up and down features) each list their choices.
            RecyclerView rows = face.findViewById(IdRes.rv_list);
            assertEquals(5, rows.getAdapter().getItemCount());
            RecyclerView styles = rows.getLayoutManager().findViewByPosition(1).findViewById(IdRes.rv_item_list);
            assertEquals(5, styles.getAdapter().getItemCount());

            // Picking the third style shows its font on the screen's preview.
            tap(styles.getChildAt(2).findViewById(IdRes.layout_style));
            ImageView font = face.findViewById(IdRes.iv_num);
            assertEquals(DrawableRes2.ic_jx_font_style2, shadowOf(font.getDrawable()).getCreatedFromResId());

            // The last style lies past the screen's edge until the row is swiped along to it.
            styles.scrollToPosition(4);
            shadowOf(Looper.getMainLooper()).idle();
            tap(styles.getLayoutManager().findViewByPosition(4).findViewById(IdRes.layout_style));
            assertEquals(DrawableRes2.ic_jx_font_style4, shadowOf(font.getDrawable()).getCreatedFromResId());
        } finally {
            WatchStandIn.forgetLink();
        }
    }

    @Test
    public void aType10Version2WatchTakesACroppedPhotoAndAStyleSavedFromTheWatchFaceScreen() throws Exception {
        // The bound watch, type 10 version 2, connected.
        WatchStandIn watch = connectedWatch(10);
        DialCustomHomeActivity custom = openCustomDials();
        tap(((RecyclerView) custom.findViewById(IdRes.rv_list)).getChildAt(0));
        DialWatchFaceCustomActivity face = next(custom, DialWatchFaceCustomActivity.class);

        // Two saves in a row, each with its own photo (a 240x280 crop, then a 480x560 one) and
        // style (the third, then the second).
        for (int round = 1; round <= 2; round++) {
            // The photo button, its word shown, opens the gallery; uCrop's screen answers with its crop.
            tap(face.findViewById(IdRes.iv_selet));
            ShadowDialog.getLatestDialog().findViewById(IdRes.v_bg2).performClick();
            pickPicture(face);
            answerCrop(face, 240 * round, 280 * round);
            // The photo shows on the preview once Glide has loaded it.
            ImageView preview = face.findViewById(IdRes.iv_bg);
            until(() -> preview.getDrawable() != null && preview.getWidth() > 0);
            RecyclerView rows = face.findViewById(IdRes.rv_list);
            rows.scrollToPosition(1);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView styles = rows.getLayoutManager().findViewByPosition(1).findViewById(IdRes.rv_item_list);
            tap(styles.getChildAt(3 - round).findViewById(IdRes.layout_style));

            // Save, tapped once the list leaves it room, pushes both clock images and the styles.
            List<Throwable> crashes = crashesDuring(() -> {
                long tapped = SystemClock.uptimeMillis();
                tap(face.findViewById(IdRes.btn_save));
                until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(IdRes.tv_opt) != null);
                // Done before the ATK sender's 10 s timeout for a frame the watch has not acked.
                assertTrue(SystemClock.uptimeMillis() - tapped < 10_000);
            });
            assertEquals(2 * round, watch.clockImages.size());
            assertEquals(round, watch.clockConfigs.size());
            assertEquals(3 - round, watch.clockConfigs.get(round - 1)[4]);
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals(face.getString(StringRes.string_successful_install),
                    ((TextView) done.findViewById(IdRes.tv_title)).getText().toString());
            TextView sure = done.findViewById(IdRes.tv_opt);
            assertEquals(face.getString(StringRes.sure), sure.getText().toString());
            tap(sure);
            assertFalse(done.isShowing());
            assertTrue(crashes.isEmpty());
        }
    }

    @Test
    public void aType10Version2WatchTakesThePictureInstalledFromTheWatchFaceScreen() throws Exception {
        // The bound watch, type 10 version 2, connected; the screen opens on its default picture.
        WatchStandIn watch = connectedWatch(10);
        connectSyncEnded();
        DialCustomHomeActivity custom = openCustomDials();
        tap(((RecyclerView) custom.findViewById(IdRes.rv_list)).getChildAt(0));
        DialWatchFaceCustomActivity face = next(custom, DialWatchFaceCustomActivity.class);

        // Install pushes both clock images and the styles, then offers install again.
        TextView install = face.findViewById(IdRes.tv_install);
        List<Throwable> crashes = crashesDuring(() -> {
            tap(install);
            until(() -> face.getString(StringRes.string_dial_push_success).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(2, watch.clockImages.size());
        assertEquals(1, watch.clockConfigs.size());
        assertEquals(face.getString(StringRes.string_app_install), install.getText().toString());
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void aRealtekDialTransferReportsNoLinkThroughThePushFailedMessage() throws Exception {
        DeviceAdapterData device = device();
        device.setNewDialCenter(2);
        UserOperationManager.get().setDeviceAdapterData(device);
        DialDetailsActivity2 details = walkerDetails();

        // The downloaded dial file, handed over as the presenter does once the download ends.
        File file = new File(app.getFilesDir(), "walker.bin");
        Files.write(file.toPath(), new byte[16]);
        details.onDownloadSuccess(file.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(details.getString(StringRes.string_dial_push_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aType10Version2WatchSavesAFreeWatchFaceThroughItsSaveButton() throws Exception {
        // The bound watch, type 10 version 2, connected; its watch info offers the free dial.
        WatchStandIn watch = connectedWatch(10);
        DialCustomHomeActivity custom = openCustomDials("{\"watch\":{\"enable\":true,\"width\":240,\"height\":280,\"type\":\"rect\",\"corners\":20,"
                + "\"dial\":\"photo_album\",\"dialPro\":[\"move_photo_album\"]}}");
        tap(((RecyclerView) custom.findViewById(IdRes.rv_list)).getChildAt(0));
        DialWatchFaceCustomFreeActivity face = next(custom, DialWatchFaceCustomFreeActivity.class);

        List<Throwable> crashes = crashesDuring(() -> {
            tap(face.findViewById(IdRes.btn_save));
            until(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog && ShadowDialog.getLatestDialog().isShowing());
        });
        // The preview's two sizes arrived whole, then the dial info that names them.
        assertEquals(2, watch.files.size());
        assertEquals(1, watch.dialInfos.size());
        assertTrue(crashes.isEmpty());
    }

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    @Test
    public void anExpiredLoginLeavesTheMarketEmptyAndAsksToLogInAgain() {
        EventBus.getDefault().register(this);
        try {
            ServerUserInfo expired = new ServerUserInfo();
            expired.setToken("expired-token");
            UserOperationManager.get().setServerUserInfo(expired);
            DialMarketActivity market = openMarket(device());

            assertEquals(0, ((RecyclerView) market.findViewById(IdRes.rv_list)).getAdapter().getItemCount());
            assertTrue(events.contains("login_token_fail"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    // The market's lists as their screens fill them.

    @Test
    public void aFilteredThemeListIsShownOnlyWhenTheMainThreadIsToldOfIt() throws Exception {
        WatchFaceData walker = new WatchFaceData();
        walker.setFree(true);
        ServerThemeHomeBean sport = new ServerThemeHomeBean();
        sport.setWatchFaces(new ArrayList<>(List.of(walker)));
        DialMarketAdapter2 themes = new DialMarketAdapter2();
        shadowOf(Looper.getMainLooper()).idle();

        themes.setData(new ArrayList<>(List.of(sport)));
        // The worker filters, then hands the notice to the main thread; until it runs, a layout
        // there still reads the list it was last told of.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        assertEquals(0, themes.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, themes.getItemCount());
    }

    @Test
    public void theOptionGridShowsAShorterListItIsGiven() {
        DialMarketActivity market = openMarket(device());
        RecyclerView options = market.findViewById(IdRes.rcy_opt);
        assertEquals(4, options.getChildCount());

        DialOpt pay = new DialOpt();
        pay.setImgId(DrawableRes2.pay_zone);
        pay.setTextId(StringRes.app_pay_dial);
        ((DialOptAdapter) options.getAdapter()).setDatas(List.of(pay));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, options.getChildCount());
    }

    @Test
    public void aStyleRowSendsBackTheDialStyleItWasGiven() {
        DialWatchFaceCustomStyleAdapter colours = new DialWatchFaceCustomStyleAdapter();
        colours.setTypeAndSelection(0, 0, 0, 0, 0, 0, 2);
        int[] dialStyle = {-1};
        colours.setListener((type, color, font, up, down, pointer, dial) -> dialStyle[0] = dial);
        DialWatchFaceCustomStyleAdapter.ViewHolder row = colours.onCreateViewHolder(new FrameLayout(app), 0);
        colours.onBindViewHolder(row, 1);

        row.itemView.findViewById(IdRes.iv_color).performClick();
        assertEquals(2, dialStyle[0]);
    }

    @Test
    public void aStyleListSwitchedFromColoursToDialStylesShowsTheFourDialStyles() {
        DialWatchFaceCustomStyleAdapter styles = new DialWatchFaceCustomStyleAdapter();
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new GridLayoutManager(screen, 3));
        list.setAdapter(styles);
        screen.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getChildCount());

        styles.setTypeAndSelection(5, 0, 0, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void aStyleRowReboundForFontsKeepsNoFeatureLabel() {
        DialWatchFaceCustomStyleAdapter styles = new DialWatchFaceCustomStyleAdapter();
        DialWatchFaceCustomStyleAdapter.ViewHolder row = styles.onCreateViewHolder(new FrameLayout(app), 0);
        styles.setTypeAndSelection(3, 0, 0, 0, 0, 0, 0);
        styles.onBindViewHolder(row, 1);
        TextView label = row.itemView.findViewById(IdRes.tv_style_name);
        assertEquals(app.getString(StringRes.string_heart), label.getText().toString());

        styles.setTypeAndSelection(1, 0, 0, 0, 0, 0, 0);
        styles.onBindViewHolder(row, 1);
        assertEquals("", label.getText().toString());
    }

    @Test
    public void aFontStyleRowLeavesTheColourSwatchAtItsOwnSize() {
        DialWatchFaceCustomStyleAdapter styles = new DialWatchFaceCustomStyleAdapter();
        DialWatchFaceCustomStyleAdapter.ViewHolder row = styles.onCreateViewHolder(new FrameLayout(app), 0);
        styles.setTypeAndSelection(1, 0, 0, 0, 0, 0, 0);
        styles.onBindViewHolder(row, 1);
        // The swatch stays 30dp (60 px at xhdpi) wide, ready for when the row shows colours again.
        assertEquals(60, row.itemView.findViewById(IdRes.iv_color).getLayoutParams().width);
    }

    @Test
    public void aSquareWatchsStylePreviewHasTheWatchsCornerAtThePreviewsScale() {
        DeviceAdapterData watch = device();
        watch.setExt("{\"watch\":{\"enable\":true,\"width\":240,\"height\":280,\"type\":\"square\",\"corners\":40,\"dial\":\"d1\"}}");
        UserOperationManager.get().setDeviceAdapterData(watch);
        DialWatchFaceCustomStyleAdapter styles = new DialWatchFaceCustomStyleAdapter();
        DialWatchFaceCustomStyleAdapter.ViewHolder row = styles.onCreateViewHolder(new FrameLayout(app), 0);
        styles.setTypeAndSelection(1, 0, 0, 0, 0, 0, 0);
        styles.onBindViewHolder(row, 1);
        // The watch's 40 px corner on its 280 px height, on the 96dp (192 px) preview: 27 px.
        assertEquals(27f, (float) ReflectionHelpers.getField(row.itemView.findViewById(IdRes.riv_bg), "cornerRadius"), 0f);
    }

    @Test
    public void aPhotoDialOver80KbIsStillSentAtTheWatchsSize() throws Exception {
        // A grainy 1000 x 1000 photo stays above 80 KB even at the watch's 600 x 600.
        int[] grain = new Random(7).ints(1000 * 1000).map(c -> c | 0xff000000).toArray();
        Bitmap photo = Bitmap.createBitmap(grain, 1000, 1000, Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "grainy.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int atWatchSize = BitmapUtils2.compress(BitmapUtils2.scale(photo, 600, 600), 50).length;
        int[] packets = {0};
        DialUpgradeSender sender = DialUpgradeSender.getInstance();
        sender.setOnTjdDialUpgradeListener(new DialUpgradeSender.DialUpgradeListener() {
            public void onUpgradeSuccess() {
            }

            public void onUpgradeProgress(int progress) {
                packets[0]++;
            }

            public void onUpgradeFailed() {
            }
        });
        sender.sendDial(app, file.getPath(), true, 600, 600);
        sender.onPacketAck(new byte[]{0x55, 0, 0, 1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // One progress step a 166-byte packet: the photo at its own 1000 x 1000 takes over three
        // times as many.
        assertTrue(atWatchSize > 80 * 1024);
        assertTrue(packets[0] * 166 < 2 * atWatchSize);
    }
}
