package com.cylalia.lib_core.mvp.view.service;

import static com.cylalia.lib_core.ShownControls.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PhoneLocationProvider;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.mvp.view.activity.SportTracksDetailActivity;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.account.BluetoothStateHolder;
import app.bleserver.TimeCharacteristicIds;
import app.bleserver.TimeServiceIds;
import app.account.WatchStandIn;
import app.ble.command.AtkCommandSender;
import app.taldarex.AtkL1Packet;
import app.taldarex.ScanResult2;
import blelistener.BleStateListener;
import res.IdRes;

/**
 * The watch jobs as the app runs them: DataService started as the login and main screens start
 * it, the watch (WatchStandIn) reached over Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    private MyApp app;
    private WatchStandIn watch;
    private ServiceController<DataService> service;
    private final List<String> events = new ArrayList<>();

    @Before
    public void startDataService() throws Exception {
        app = MyApp.getInstance();
        forgetDatabase();
        WatchStandIn.bluetoothOn(app);
        WatchStandIn.boundBefore(app);
        service = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1);
        watch = new WatchStandIn();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(KeyValuePair event) {
        events.add(event.getKey());
    }

    @After
    public void stopDataService() throws Exception {
        EventBus.getDefault().unregister(this);
        AlarmPlayer.getInstance().stopAlarm();
        FileTransferManager.instance().reset();
        service.destroy();
        WatchStandIn.forgetLink();
        forgetDatabase();
    }

    /** The database is a process-wide singleton; each test opens its own. */
    public static void forgetDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("databaseInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The app connects the watch of this address (as it reconnects a bound one); the watch takes the link. */
    private void connect(String address) {
        ConnectionManager.getInstance().connect(address);
        idle();
        watch.acceptConnection();
        idle();
        assertEquals(2, BluetoothStateHolder.getInstance().getConnectionStatus());
    }

    private void connectBoundWatch() {
        connect(WatchStandIn.ADDRESS);
    }

    @Test
    public void scannedWatchIsConnectedAndItsBatteryAndVersionAreRead() {
        watch.advertise();
        List<ScanResult2> found = new ArrayList<>();
        BluetoothStateHolder.getInstance().startScan(new BleStateListener() {
            @Override
            public void onDeviceFound(ScanResult2 scanResult) {
                found.add(scanResult);
            }
        }, false);
        idle();
        assertEquals(1, found.size());
        assertEquals(9, found.get(0).getType());
        BluetoothStateHolder.getInstance().stopScan();
        BluetoothStateHolder.getInstance().setWatchType(found.get(0).getType());

        connect(found.get(0).getDevice().getAddress());

        assertEquals(80, SPUtils.get(app, "battery", 0));
        assertEquals("V1.0.7", SPUtils.getFromFile(app, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
    }

    /** The service opens the phone's GATT server; the watch reads the 12/24 h format from it. */
    @Test
    public void startOpensTheTimeFormatServerTheWatchReads() throws Exception {
        Field field = DataService.class.getDeclaredField("gattServer");
        field.setAccessible(true);
        BluetoothGattServer server = (BluetoothGattServer) field.get(service.get());
        BluetoothGattCharacteristic format = server.getService(TimeServiceIds.TIME_FORMAT_SERVICE).getCharacteristic(TimeCharacteristicIds.TIME_FORMAT);

        shadowOf(server).getGattServerCallback().onCharacteristicReadRequest(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WatchStandIn.ADDRESS), 1, 0, format);
        assertEquals(1, shadowOf(server).getResponses().get(0).length);
    }

    /** The app's tallaren setting sets up the phone's location, which the watch asks for. */
    @Test
    public void startSetsUpThePhoneLocationForTheWatch() {
        assertTrue(app.locationProvider instanceof PhoneLocationProvider);
    }

    /** The connect starts the sync; the watch's step, sleep and heart-rate days land in Room. */
    @Test
    public void stepSleepAndHeartRateHistoryIsSyncedIntoRoom() {
        watch.steps.add(new int[]{8, 1200, 900, 50});
        watch.steps.add(new int[]{9, 800, 600, 30});
        // 23:00 to 01:00 deep, 01:00 to 07:00 light, counted from yesterday's midnight.
        watch.sleep.add(new int[]{23 * 60, 25 * 60, 1});
        watch.sleep.add(new int[]{25 * 60, 31 * 60, 2});
        watch.heartRates.add(new int[]{8 * 60, 70});
        watch.heartRates.add(new int[]{9 * 60, 90});

        connectBoundWatch();

        AppDatabase database = AppDatabase.getInstance(app);
        List<StepData> steps = database.stepDao().getAll();
        assertEquals(1, steps.size());
        assertEquals(2000, steps.get(0).getTotalStep());
        assertEquals(2, database.stepDetailDao().getAll().size());
        List<SleepData> sleep = database.sleepDao().getAll();
        assertEquals(1, sleep.size());
        assertEquals(120, sleep.get(0).getDeepSleepDuration());
        assertEquals(360, sleep.get(0).getLightSleepDuration());
        List<HeartData> heart = database.heartDao().getAll();
        assertEquals(1, heart.size());
        assertEquals(80, heart.get(0).getAvgHeart());
        assertEquals(90, heart.get(0).getMaxHeart());
        assertEquals(70, heart.get(0).getMinHeart());
    }

    /** The heart card's measure button: the watch starts, reports its reading and ends. */
    @Test
    public void liveHeartRateMeasurementIsShownAndKept() {
        // The day synced before: 70 and 90 at other minutes than the measurement's.
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        watch.heartRates.add(new int[]{(minute + 720) % 1440, 70});
        watch.heartRates.add(new int[]{(minute + 721) % 1440, 90});
        watch.measuredHeartRate = 110;
        connectBoundWatch();
        events.clear();

        BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(1, 2);
        idle();

        AtkL1Packet request = watch.received(0x8003, 7).get(0);
        assertEquals(1, request.getPayload()[0]);
        assertEquals(2, request.getPayload()[1]);
        assertTrue(events.contains("receive_measurement_start"));
        assertTrue(events.indexOf("receive_measurement_start") < events.indexOf("receive_measurement_end"));
        // The reading joins the day's record.
        List<HeartData> heart = AppDatabase.getInstance(app).heartDao().getAll();
        assertEquals(1, heart.size());
        assertEquals(110, heart.get(0).getHeartRate());
        assertEquals(90, heart.get(0).getAvgHeart());
        assertEquals(110, heart.get(0).getMaxHeart());
        assertEquals(70, heart.get(0).getMinHeart());
    }

    /** The connect pushes the phone's clock; the unit screen pushes imperial units. */
    @Test
    public void phoneTimeAndUnitsReachTheWatch() {
        Calendar before = Calendar.getInstance();
        connectBoundWatch();

        byte[] time = watch.received(0x8001, 1).get(0).getPayload();
        Calendar sent = Calendar.getInstance();
        sent.clear();
        sent.set(2000 + time[0], time[1] - 1, time[2], time[3], time[4], time[5]);
        long lag = sent.getTimeInMillis() - before.getTimeInMillis();
        assertTrue("clock sent " + lag + " ms off", lag > -2000 && lag < 60_000);
        String zone = TimeZone.getDefault().getID();
        assertEquals(zone.length(), time[10]);
        assertEquals(zone, new String(time, 11, time[10]));

        SPUtils.put(app, "metric", false);
        BluetoothStateHolder.getInstance().getSecondDeviceHelper().sendUnitSettings(app);
        idle();

        List<AtkL1Packet> units = watch.received(0x8001, 0);
        assertArrayEquals(new byte[]{1, 0}, units.get(units.size() - 1).getPayload());
    }

    /**
     * A shared route synced to the watch (type 10, sub type 2, the watches the sync is
     * for) goes as a file whose header carries its length and CRC; the watch's answer ends the sync.
     */
    @Test
    public void routeReachesTheWatchAnnouncedByItsLengthAndCrc() throws Exception {
        BluetoothStateHolder.getInstance().setWatchType(10);
        BluetoothStateHolder.getInstance().setWatchSubType(2);
        connectBoundWatch();
        StringBuilder gpx = new StringBuilder("<gpx><trk><trkseg>");
        for (int i = 0; i < 40; i++) {
            gpx.append("<trkpt lat=\"45.76").append(i).append("\" lon=\"4.83").append(i).append("\"><ele>170</ele></trkpt>");
        }
        byte[] route = gpx.append("</trkseg></trk></gpx>").toString().getBytes();
        File file = new File(app.getFilesDir(), "river.gpx");
        Files.write(file.toPath(), route);
        Activity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SportTracksDetailActivity.start(list, new Gson().fromJson("{id:11, title:'River loop', sportType:1, totalMileage:5200,"
                + " totalTime:1800, filePath:''}", SportTracksRequest.ListDTO.class), 0, 1);
        SportTracksDetailActivity detail = Robolectric.buildActivity(SportTracksDetailActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The route as the screen's download hands it over.
        detail.showDownloadComplete(file.getPath());

        shown(detail.findViewById(IdRes.tv_sync)).performClick();
        for (int i = 0; i < 500 && !events.contains("message_gpx"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        byte[] header = watch.received(0x8020, 0).get(0).getPayload();
        assertEquals(route.length, NumberUtils.readInt(header, 0));
        assertEquals(NumberUtils.crc16(route), NumberUtils.readUnsignedShortLe(header, 4));
        // Then its count of 225-byte packets and its format (8, a route).
        assertEquals((route.length + 224) / 225, NumberUtils.readInt(header, 6));
        assertEquals(8, header[10]);
        assertArrayEquals(route, watch.files.get(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof InstallDialog);
    }

    /** The watch's find-phone request rings the phone and shows the dialog that stops it. */
    @Test
    public void findPhoneRequestRingsThePhone() {
        ShadowSettings.setCanDrawOverlays(true);
        // The phone's default ringtone, one its player can open.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        connectBoundWatch();
        assertFalse(AlarmPlayer.getInstance().isPlaying());

        watch.findPhone();
        idle();

        assertTrue(AlarmPlayer.getInstance().isPlaying());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** A frame whose checksum does not match its payload is dropped; the next good one is read. */
    @Test
    public void frameWithABadChecksumIsDroppedOnTheLink() {
        connectBoundWatch();
        byte[] battery = watch.frame(0x8002, 3, 0, new byte[]{42, 0});
        byte[] corrupt = battery.clone();
        corrupt[8] ^= 0x01;

        watch.notifyApp(corrupt);
        idle();
        assertEquals(80, SPUtils.get(app, "battery", 0));

        watch.notifyApp(battery);
        idle();
        assertEquals(42, SPUtils.get(app, "battery", 0));
    }

    /** A request the watch leaves unanswered is given up by the 10 s sweep, not written again. */
    @Test
    public void unansweredRequestTimesOutAfterTenSecondsWithoutARetry() throws Exception {
        connectBoundWatch();
        watch.silent = true;
        events.clear();

        BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub0();
        idle();
        assertFalse(events.contains("receive_data_time_out"));
        // The sweep compares wall-clock send times, which the looper's clock does not move.
        Field sender = BluetoothStateHolder.class.getDeclaredField("ackSender");
        sender.setAccessible(true);
        Field pending = AtkCommandSender.class.getDeclaredField("pendingAckList");
        pending.setAccessible(true);
        for (Object packet : (List<?>) pending.get(sender.get(BluetoothStateHolder.getInstance()))) {
            ((AtkL1Packet) packet).setSentMillis(System.currentTimeMillis() - 10_000);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertTrue(events.contains("receive_data_time_out"));
        // Once in the sync on connecting, once now.
        assertEquals(2, watch.received(0x8002, 0).size());
    }

    /** One sweep gives up every expired request, also while more wait for a free slot. */
    @Test
    public void oneSweepGivesUpEveryExpiredRequestWhileMoreWait() throws Exception {
        connectBoundWatch();
        watch.silent = true;
        for (int i = 0; i < 6; i++) {
            BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub0();
        }
        idle();
        Field sender = BluetoothStateHolder.class.getDeclaredField("ackSender");
        sender.setAccessible(true);
        Field pending = AtkCommandSender.class.getDeclaredField("pendingAckList");
        pending.setAccessible(true);
        List<?> awaitingAck = (List<?>) pending.get(sender.get(BluetoothStateHolder.getInstance()));
        long expired = System.currentTimeMillis() - 10_000;
        for (Object packet : awaitingAck) {
            ((AtkL1Packet) packet).setSentMillis(expired);
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertFalse(awaitingAck.isEmpty());
        for (Object packet : awaitingAck) {
            assertTrue(((AtkL1Packet) packet).getSentMillis() > expired);
        }
    }

    /** Text for the watch is announced by its length in bytes, also where a character takes several. */
    @Test
    public void textIsAnnouncedByItsLengthInBytes() {
        connectBoundWatch();

        BluetoothStateHolder.getInstance().getDeviceCommandSender().send8024Sub0("Café 跑步");
        idle();

        byte[] payload = watch.received(0x8024, 0).get(0).getPayload();
        assertEquals(payload.length - 1, payload[0]);
    }
}
