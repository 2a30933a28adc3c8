package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.AlexaHomeActivity2;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.DialDetailsActivity2;
import com.cylalia.lib_core.mvp.view.activity.DialMarketTest;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.GestureActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicListActivity;
import com.cylalia.lib_core.mvp.view.activity.ImageTransferActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.WatchJobsTest;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.account.BluetoothStateHolder;
import app.account.WatchStandIn;
import app.health.data.WeightService;
import app.taldarex.AtkL1Packet;
import app.taldarex.BleL2Frame;
import app.taldarex.ScanResult2;
import backend.BackendStandIn;
import backend.LocalBackend;
import blelistener.BleStateListener;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The device tab's jobs on an ATK watch (WatchStandIn, type 9, or of the other family where a test
 * says) as the app runs them: DataService started, the backend stand-in holding the account and
 * the watch's config.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabWatchJobsTest {

    private MyApp app;
    private WatchStandIn watch;
    private BackendStandIn backend;
    private ServiceController<DataService> service;

    @Before
    public void startDataService() throws Exception {
        app = MyApp.getInstance();
        WatchJobsTest.forgetDatabase();
        WatchStandIn.bluetoothOn(app);
        backend = LocalBackend.start(app);
        ServerUserInfo user = new ServerUserInfo();
        user.setToken("");
        UserOperationManager.get().setServerUserInfo(user);
        service = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1);
        watch = new WatchStandIn();
    }

    @After
    public void stopDataService() throws Exception {
        RxAndroidPlugins.reset();
        FileTransferManager.instance().reset();
        service.destroy();
        // A firmware download puts the link in OTA mode.
        ConnectionManager.getInstance().clearState();
        // A sync the other family started runs until its timeout; the next test starts with none.
        HealthSyncManager.getInstance().reset();
        WatchStandIn.forgetLink();
        UserOperationManager.get().resetDeviceAdapterData();
        UserOperationManager.get().setServerUserInfo(null);
        backend.close();
        WatchJobsTest.forgetDatabase();
    }


    /** The server's answers come on Rx's io threads; the main looper runs until they are in. */
    private void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A watch this account bound before reconnects and logs in; the device tab is opened on it. */
    private DeviceFragment connectedDeviceTab() {
        return connectedDeviceTab(new DeviceAdapterData());
    }

    private DeviceFragment connectedDeviceTab(DeviceAdapterData config) {
        SPUtils.put(app, "WATCH", watch.type);
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, "bind_device_server_sessionkey", "00112233445566778899aabbccddeeff");
        BluetoothStateHolder.getInstance().setWatchType(watch.type);
        config.setWristScreen(true);
        config.setGestureControl(true);
        config.setAlexa(true);
        config.setNewFwUpdate(9);
        UserOperationManager.get().setDeviceAdapterData(config);
        ConnectionManager.getInstance().connect(WatchStandIn.ADDRESS);
        idle();
        watch.acceptConnection();
        idle();
        DeviceFragment tab = new com.fenrozo.myapp.mvp.fragment.DeviceFragment();
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        return tab;
    }

    private Intent click(DeviceFragment tab, int id) {
        // A frame passes, so the tab is drawn as the rows it just showed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        tap(tab.getView().findViewById(id));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A scanned watch is paired; its answer to the bind binds it on the server and its config is kept. */
    @Test
    public void scannedWatchEndsBoundWithItsConfigStored() {
        DeviceAdapterData held = new DeviceAdapterData();
        held.setDevicePlan(9);
        held.setNumber(3);
        held.setWristScreen(true);
        backend.serve("bindDevice", BackendStandIn.CODE_OK, held);
        watch.advertise();
        List<ScanResult2> found = new ArrayList<>();
        BluetoothStateHolder.getInstance().startScanByAddress(new BleStateListener() {
            @Override
            public void onDeviceFound(ScanResult2 scanResult) {
                found.add(scanResult);
            }
        }, WatchStandIn.ADDRESS);
        idle();
        BluetoothStateHolder.getInstance().stopScan();
        assertEquals(1, found.size());
        BluetoothStateHolder.getInstance().setWatchType(found.get(0).getType());
        Activity scan = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ConnectProgressActivity.start(scan, WatchStandIn.NAME, found.get(0), 101);
        ActivityController<ConnectProgressActivity> screen = Robolectric.buildActivity(ConnectProgressActivity.class,
                shadowOf(scan).getNextStartedActivityForResult().intent).setup();
        Activity progress = screen.get();
        idle();
        watch.acceptConnection();
        idle();

        assertEquals(1, watch.received(0x8000, 0).size());
        assertEquals(app.getString(R.string.app_pair_success), ((TextView) progress.findViewById(R.id.tv_scan_title)).getText().toString());
        assertEquals(true, SPUtils.get(app, "bind_device", false));
        assertEquals(3, UserOperationManager.get().getDeviceAdapterData().getNumber());
        assertEquals(1, AppDatabase.getInstance(app).deviceAdapterDao().query(9, 3).size());
        // Closed, so it hears no later test's link events.
        screen.destroy();
    }

    /** Row {@code position} of a list, scrolled to and laid out whatever height its screen leaves it. */
    private static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Map<String, Object> track(String name, String file) {
        return Map.of("songName", name, "author", "Band", "file", file, "fileSize", 12);
    }

    /**
     * A track downloaded from the online list (and one downloaded to sync) lands in the
     * downloaded tab, and the synced one goes through the window the watch gives it to the watch,
     * which holds its audio, and the screen shows its success.
     */
    @Test
    public void downloadedTracksLandInTheDownloadedTabAndOneReachesTheWatch() throws Exception {
        backend.serve("queryMusic", BackendStandIn.CODE_OK, Map.of("list", Arrays.asList(
                track("Morning run", backend.serveFile("morning-run.mp3", "ID3 morning run audio")),
                track("Evening walk", backend.serveFile("evening-walk.mp3", "ID3 evening walk audio")))));
        DeviceAdapterData config = new DeviceAdapterData();
        config.setWatchMusic(2);
        DeviceFragment tab = connectedDeviceTab(config);
        DialMarketTest.connectSyncEnded();
        Intent musicIntent = click(tab, R.id.device_music_layout);
        Activity music = Robolectric.buildActivity(MusicActivity.class, musicIntent).setup().get();
        idle();
        tap(music.findViewById(R.id.tv_add2));
        ActivityController<MusicListActivity> list = Robolectric.buildActivity(MusicListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity online = list.get();
        idle();

        row(online, R.id.rcy_music, 0).findViewById(R.id.iv_status2).performClick();
        idle();
        row(online, R.id.rcy_music, 1).findViewById(R.id.iv_status).performClick();
        idle();

        byte[] audio = "ID3 evening walk audio".getBytes();
        byte[] track = watch.tracks.get(0);
        assertArrayEquals(audio, Arrays.copyOfRange(track, track.length - 16 - audio.length, track.length - 16));
        assertEquals("Evening walk", watch.songs.get(0)[0]);
        assertEquals(app.getString(R.string.app_add_success), ShadowToast.getTextOfLatestToast());
        AppCompatActivity reopened = Robolectric.buildActivity(MusicActivity.class, musicIntent).setup().get();
        ((TabLayout) reopened.findViewById(R.id.tl_type)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : reopened.getSupportFragmentManager().getFragments()) {
            if (page instanceof MusicDownloadFragment) {
                assertEquals(2, ((RecyclerView) page.getView().findViewById(R.id.rcy_music)).getAdapter().getItemCount());
            }
        }
        // Closed, so it hears no later test's transfer events.
        list.destroy();
    }

    /** A track the watch refuses partway through its transfer leaves the screen free of the progress dialog. */
    @Test
    public void aTransferTheWatchRefusesPartwayClosesItsProgress() throws Exception {
        backend.serve("queryMusic", BackendStandIn.CODE_OK, Map.of("list", Arrays.asList(
                track("Long run", backend.serveFile("long-run.mp3", "ID3 " + "long run audio ".repeat(200))))));
        DeviceAdapterData config = new DeviceAdapterData();
        config.setWatchMusic(2);
        DeviceFragment tab = connectedDeviceTab(config);
        DialMarketTest.connectSyncEnded();
        Activity music = Robolectric.buildActivity(MusicActivity.class, click(tab, R.id.device_music_layout)).setup().get();
        idle();
        tap(music.findViewById(R.id.tv_add2));
        ActivityController<MusicListActivity> list = Robolectric.buildActivity(MusicListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity online = list.get();
        idle();

        // Step by step until the transfer shows its progress, then the watch answers the next write with an error.
        row(online, R.id.rcy_music, 0).findViewById(R.id.iv_status).performClick();
        Dialog progress = null;
        for (int i = 0; i < 4000 && progress == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.pb_course) != null) {
                    progress = shown;
                }
            }
        }
        watch.silent = true;
        List<AtkL1Packet> writes = watch.received(0x800B, 1);
        AtkL1Packet write = writes.get(writes.size() - 1);
        byte[] refusal = new AtkL1Packet((byte) 0x55, 0, 0x800B, 1, write.getSequenceId(), 1, 0, write.getVersion(), new byte[]{9, 0, 0, 0}).toBytes();
        refusal[0] = (byte) 0xAA;
        watch.notifyApp(refusal);
        idle();

        assertEquals(app.getString(R.string.app_add_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        list.destroy();
    }

    /** The online list closed before its first list request is due runs nothing on the closed screen. */
    @Test
    public void anOnlineListClosedAtOnceRunsNothingLater() {
        Robolectric.buildActivity(MusicListActivity.class).setup().pause().stop().destroy();
        // Past the 500 ms the first request waits.
        idle();
    }

    /** The synced tab of the music screen the device tab opens, once the watch listed its songs. */
    private RecyclerView syncedMusicTab() throws Exception {
        DeviceAdapterData config = new DeviceAdapterData();
        config.setWatchMusic(2);
        DeviceFragment tab = connectedDeviceTab(config);
        DialMarketTest.connectSyncEnded();
        AppCompatActivity music = Robolectric.buildActivity(MusicActivity.class, click(tab, R.id.device_music_layout)).setup().get();
        idle();
        for (Fragment page : music.getSupportFragmentManager().getFragments()) {
            if (page instanceof MusicSyncFragment) {
                return page.getView().findViewById(R.id.rcy_music);
            }
        }
        throw new AssertionError("no synced tab");
    }

    /** A song whose name and singer take more than 255 bytes is listed whole. */
    @Test
    public void aSongWithALongTitleIsListedWhole() throws Exception {
        String title = "Symphony No. 9 in D minor, Op. 125 'Choral': IV. Presto - Allegro assai - Andante maestoso";
        watch.songs.add(new String[]{title, "Berliner Philharmoniker, Herbert von Karajan"});

        assertEquals(1, syncedMusicTab().getAdapter().getItemCount());
        assertEquals(title, UserOperationManager.get().getMusicLists().get(0).getName());
    }

    /** The watch listing its songs again, as after a sync from the phone's files, shows each song once. */
    @Test
    public void songsListedAgainAreShownOnce() throws Exception {
        watch.songs.add(new String[]{"Morning run", "Band"});
        watch.songs.add(new String[]{"Evening walk", "Band"});
        RecyclerView synced = syncedMusicTab();

        BluetoothStateHolder.getInstance().getDeviceCommandSender().request9001Sub0();
        idle();

        assertEquals(2, synced.getAdapter().getItemCount());
        assertEquals(2, UserOperationManager.get().getMusicLists().size());
    }

    /** The firmware the server offers is downloaded from the firmware screen the device tab opens. */
    @Test
    public void offeredFirmwareFileIsDownloaded() throws Exception {
        Map<String, Object> offer = Map.of("version", "V1.0.8", "file", backend.serveFile("fw108.bin", "firmware 1.0.8 image"));
        backend.serve("updateFirmware", BackendStandIn.CODE_OK, offer);
        // As the bind and the server's last offer left them.
        SPUtils.putInFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", "12");
        SPUtils.putInFile(app, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(offer));
        DeviceAdapterData config = new DeviceAdapterData();
        config.setNewFwUpdate(7);
        Intent firmware = click(connectedDeviceTab(config), R.id.device_firmware_version_layout);
        assertEquals(FirmwareXkyUpgradeActivity.class.getName(), firmware.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(FirmwareXkyUpgradeActivity.class, firmware).setup().get();

        screen.findViewById(R.id.firmware_upgrade_start).performClick();
        idle();

        File file = new File(FileUtils.getExternalDir(app, Environment.DIRECTORY_DOWNLOADS, "dfu"), "fw108.bin");
        assertEquals("firmware 1.0.8 image", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** Raise-to-wake on and then off reaches the watch as two different settings. */
    @Test
    public void raiseToWakeOnAndOffSendDifferentFrames() {
        DeviceFragment tab = connectedDeviceTab();
        int before = watch.received(0x8001, 12).size();

        click(tab, R.id.device_raise_hand_switchButton);
        click(tab, R.id.device_raise_hand_switchButton);

        List<AtkL1Packet> frames = watch.received(0x8001, 12);
        assertEquals(before + 2, frames.size());
        assertArrayEquals(new byte[]{1}, frames.get(before).getPayload());
        assertArrayEquals(new byte[]{0}, frames.get(before + 1).getPayload());
    }

    /** A reconnect sends the raise-to-wake the user left off, and does not turn it on. */
    @Test
    public void reconnectKeepsRaiseToWakeOff() {
        SPUtils.put(app, "RAISE_BRIGHT", false);

        connectedDeviceTab();

        List<AtkL1Packet> frames = watch.received(0x8001, 12);
        assertEquals(1, frames.size());
        assertArrayEquals(new byte[]{0}, frames.get(0).getPayload());
    }

    /** A gesture flipped on the gesture screen reaches the watch once the connect's sync has run. */
    @Test
    public void gestureReachesTheWatch() {
        Intent gestures = click(connectedDeviceTab(), R.id.device_gesture_layout);
        Activity screen = Robolectric.buildActivity(GestureActivity.class, gestures).setup().get();

        screen.findViewById(R.id.iv_call).performClick();
        idle();

        byte[] flags = new BleL2Frame().buildFrame((byte) 112, (byte) -113, new byte[]{1, 0, 0});
        assertEquals(1, watch.bleFrames.size());
        byte[] written = watch.bleFrames.get(0);
        assertArrayEquals(flags, Arrays.copyOfRange(written, written.length - flags.length, written.length));
    }

    /** The watch's name edited on the device tab reaches the watch, and the name it answers is shown. */
    @Test
    public void renamedWatchAnswersItsNewNameWhichTheTabShows() {
        DeviceFragment tab = connectedDeviceTab();

        // The pencil is hidden once the watch is connected (DeviceFragment.refreshDeviceStatus); its handler is run as the code runs it.
        tab.getView().findViewById(R.id.iv_edit_watch_name).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_input)).setText("Trail watch");
        edit.findViewById(R.id.tv_pos).performClick();
        idle();

        assertArrayEquals("Trail watch".getBytes(), watch.received(0x8001, 17).get(0).getPayload());
        assertEquals("Trail watch", ((TextView) tab.getView().findViewById(R.id.device_bind_name)).getText().toString());
    }

    /** A dial from the dial centre (source 7) goes to the watch's dial area through the ATK transfer and ends in success. */
    @Test
    public void dialFromCentreSevenIsWrittenToTheWatch() throws Exception {
        connectedDeviceTab();
        DialMarketTest.connectSyncEnded();
        DeviceAdapterData config = UserOperationManager.get().getDeviceAdapterData();
        config.setNewDialCenter(7);
        config.setExt("{\"atkDial\":{\"enable\":true,\"startAddr\":65536,\"endAddr\":131072}}");
        DialDetailsActivity2 details = DialMarketTest.walkerDetails();
        // The downloaded dial file, handed over as the presenter does once the download ends.
        File dial = new File(app.getFilesDir(), "walker.bin");
        byte[] bytes = new byte[3000];
        new Random(7).nextBytes(bytes);
        Files.write(dial.toPath(), bytes);

        details.onDownloadSuccess(dial.getPath());
        idle();

        assertEquals(details.getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A watch of the other family (type 1) and dial centre 1 lists the dials bundled with
     * the app; two pushed in a row each end in success, and the watch holds each file.
     */
    @Test
    public void bundledDialsArePushedInARowToAWatchOfTheOtherFamily() throws Exception {
        watch = new WatchStandIn(1);
        pushBundledDials(connectedDeviceTab(), 2);
    }

    /** The other family's link drops and the app connects it again; a bundled dial still reaches the watch. */
    @Test
    public void bundledDialIsPushedToAWatchOfTheOtherFamilyAfterItsLinkCameBack() throws Exception {
        pushBundledDials(deviceTabOfTheOtherFamilyAfterItsLinkCameBack(), 1);
    }

    /**
     * After the other family's link came back, the watch leaves the raise-hand switch
     * unanswered; once the app's 3 s are up, the tab's next command is written and acknowledged (the
     * one after it is written too).
     */
    @Test
    public void theOtherFamilysNextCommandIsWrittenOnceAnUnansweredOneTimedOutAfterItsLinkCameBack() {
        DeviceFragment tab = deviceTabOfTheOtherFamilyAfterItsLinkCameBack();
        // Nothing in the app ends the other family's sync (code 64), and the tab refuses commands while it runs.
        HealthSyncManager.getInstance().setSyncing(false);
        watch.silent = true;
        click(tab, R.id.device_raise_hand_switchButton);
        watch.silent = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        int before = watch.bleFrames.size();

        click(tab, R.id.device_raise_hand_switchButton);
        click(tab, R.id.device_raise_hand_switchButton);

        assertEquals(before + 2, watch.bleFrames.size());
        assertFalse(Arrays.equals(watch.bleFrames.get(before), watch.bleFrames.get(before + 1)));
    }

    /**
     * On a watch of the other family (type 1), the sync row asks the watch again, ending with
     * its battery (0x04/0x40), and the level it answers is kept and shown on the tab. The connect
     * started a sync first, which nothing but DataService's 60 s timeout ends for this family.
     */
    @Test
    public void theSyncRowShowsTheBatteryAWatchOfTheOtherFamilyAnswers() {
        watch = new WatchStandIn(1);
        DeviceAdapterData config = new DeviceAdapterData();
        config.setElectricity(true);
        config.setFullBatteryLevel(true);
        DeviceFragment tab = connectedDeviceTab(config);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        watch.battery = 57;

        click(tab, R.id.device_syn_data_layout);

        byte[] request = new BleL2Frame().buildFrame((byte) 4, (byte) 0x40, null);
        byte[] written = watch.bleFrames.get(watch.bleFrames.size() - 1);
        assertArrayEquals(request, Arrays.copyOfRange(written, written.length - request.length, written.length));
        assertEquals("57%", ((TextView) tab.getView().findViewById(R.id.tv_battery_value)).getText().toString());
        assertEquals(app.getString(R.string.is_syn_data), ((TextView) tab.getView().findViewById(R.id.device_syn_data)).getText().toString());
    }

    /** A watch of the other family (type 1) connected, its link dropped and connected again by the app; the device tab opened on it. */
    private DeviceFragment deviceTabOfTheOtherFamilyAfterItsLinkCameBack() {
        watch = new WatchStandIn(1);
        DeviceFragment tab = connectedDeviceTab();
        // The bound watch's address, which the app connects again by.
        SPUtils.put(app, "mac", WatchStandIn.ADDRESS);
        watch.dropLink();
        idle();
        ConnectionManager.getInstance().resumeConnection();
        idle();
        watch.acceptConnection();
        idle();
        return tab;
    }

    /** Dial centre 1 lists the bundled dials; the first {@code count} pushed in a row each end in success and the watch holds each. */
    private void pushBundledDials(DeviceFragment tab, int count) throws Exception {
        UserOperationManager.get().getDeviceAdapterData().setNewDialCenter(1);
        tab.onDeviceAdapterInfoChanged();
        Activity screen = Robolectric.buildActivity(DialUpgradeActivity.class, click(tab, R.id.device_dial_push_layout)).setup().get();
        RecyclerView dials = screen.findViewById(R.id.dial_upgrade_recyclerView);
        dials.measure(0, 0);
        dials.layout(0, 0, 1080, 1920);
        String[] bundled = app.getAssets().list("dial");
        assertEquals(2, bundled.length);
        assertEquals(bundled.length, dials.getAdapter().getItemCount());

        for (int i = 0; i < count; i++) {
            ShadowToast.reset();
            dials.getChildAt(i).findViewById(R.id.adapter_item_dial_detail_iv).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();

            assertEquals(screen.getString(R.string.string_dial_push_success), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(app.getAssets().open("dial/" + bundled[i]).readAllBytes(), watch.dials.get(i));
        }
    }

    /**
     * A picture cropped on the image transfer screen goes to the watch, which holds it whole,
     * and the screen ends in success: as a photo on older firmware, as a file after its CRC on newer.
     */
    @Test
    public void imageFromTheTransferScreenReachesTheWatch() throws Exception {
        DeviceFragment tab = connectedDeviceTab();
        DeviceAdapterData config = UserOperationManager.get().getDeviceAdapterData();
        config.setTransferImg(true);
        config.setExt("{\"watch\":{\"enable\":true,\"width\":240,\"height\":280,\"type\":\"square\",\"corners\":40,\"dial\":\"d1\"}}");
        tab.onDeviceAdapterInfoChanged();
        DeviceFragmentTest.forgetFileProviderRoots();
        Activity screen = Robolectric.buildActivity(ImageTransferActivity.class, click(tab, R.id.image_transfer_layout)).setup().get();
        idle();
        // The crop screen's result, as UCrop hands it back: its output, a small picture.
        File cropped = new File(app.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(24, 28, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));

        for (String firmware : new String[]{"V1.0.7", "V1.32.39"}) {
            watch.version = firmware;
            BluetoothStateHolder.getInstance().getCommandHelper().request8002Sub0();
            idle();
            int held = watch.images.size();
            screen.findViewById(R.id.btn_sync).performClick();
            for (int i = 0; i < 300 && watch.images.size() == held; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            idle();
            assertTrue(screen.findViewById(R.id.btn_sync).isEnabled());
            assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }

        // The preview at the watch's size, then the picture at 0.35 of it, each behind its 16-byte header.
        byte[] image = watch.images.get(0);
        int first = (image[2] & 0xff) | (image[3] & 0xff) << 8 | (image[4] & 0xff) << 16;
        assertEquals(240, BitmapFactory.decodeByteArray(image, 16, first).getWidth());
        Bitmap picture = BitmapFactory.decodeByteArray(image, 32 + first, image.length - 32 - first);
        assertEquals(84, picture.getWidth());
        assertEquals(98, picture.getHeight());
        assertArrayEquals(image, watch.images.get(1));
        assertEquals(1, watch.received(0x8018, 1).size());
        assertEquals(1, watch.received(0x8023, 1).size());
    }

    /** Once logged in to Alexa and its auth code arrived, the Alexa row opens the home screen. */
    @Test
    public void alexaRowOpensTheHomeScreenOnceTheCodeArrived() {
        DeviceFragment tab = connectedDeviceTab();
        SPUtils.put(app, "ALEXA_LOGIN", true);

        EventBus.getDefault().post(new KeyValuePair("alexa_auth_code", "code-1"));
        Intent home = click(tab, R.id.device_alexa_layout);

        assertEquals(AlexaHomeActivity2.class.getName(), home.getComponent().getClassName());
    }

    /** The version the watch reports is checked with the server; a newer one opens the ATK upgrade screen. */
    @Test
    @SuppressWarnings("unchecked")
    public void firmwareRowOpensTheUpgradeScreenWhenTheServerOffersANewerVersion() {
        // Logged in (the answers handed over where they arrive, as the test waits for them).
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        WeightService account = new WeightService(app);
        account.registerWithEmail("ota@example.com", "secret", "1234").blockingFirst();
        UserOperationManager.get().setServerUserInfo(((BaseEntity<ServerUserInfo>) account.loginWithEmail("ota@example.com", "secret").blockingFirst()).getData());
        RxAndroidPlugins.reset();
        SPUtils.putInFile(app, "FIRMWARE_INFO", "FIRMWARE_CODE", "3");
        FirmwareUpdateBean offer = new FirmwareUpdateBean();
        offer.setVersion("V1.0.8");
        backend.serve("updateFirmware", BackendStandIn.CODE_OK, offer);
        DeviceFragment tab = connectedDeviceTab();

        Intent upgrade = click(tab, R.id.device_firmware_version_layout);

        assertEquals(FirmwareXkyUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
    }
}
