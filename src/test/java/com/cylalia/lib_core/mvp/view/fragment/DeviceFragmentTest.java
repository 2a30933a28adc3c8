package com.cylalia.lib_core.mvp.view.fragment;

import static com.cylalia.lib_core.ShownControls.shown;
import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.view.activity.AlexaHomeActivity2;
import com.cylalia.lib_core.mvp.view.activity.AlexaLoginActivity2;
import com.cylalia.lib_core.mvp.view.activity.AppMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.GLB3DActivity;
import com.cylalia.lib_core.mvp.view.activity.ImageTransferActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicActivity;
import com.cylalia.lib_core.notification.ConnectedWatch;
import com.cylalia.lib_core.tool.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import backend.LocalBackend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import com.cylalia.lib_core.R;

/** The device tab as the main screen hosts it, with a bound watch connected over BLE. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /** Also records the find-watch request, which the sender frames itself. */
    static class FindRecordingSender extends ConnectedWatch.RecordingSender {
        final List<String> requests = new ArrayList<>();

        @Override
        public void sendCode80() {
            requests.add("find");
        }

        @Override
        public void sendCode70() {
            requests.add("camera");
        }

        @Override
        public void sendQuery(boolean raiseToWake) {
            requests.add("raise " + raiseToWake);
        }

        @Override
        public void exitCamera() {
            requests.add("exit camera");
        }
    }

    private MyApp app;
    private FindRecordingSender sender;
    private ActivityController<AppCompatActivity> host;
    /** The main screen's device tab. */
    private com.fenrozo.myapp.mvp.fragment.DeviceFragment fragment;

    @Before
    public void boundAndConnected() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        app = MyApp.getInstance();
        SPUtils.put(app, "bind_device", true);
        SPUtils.put(app, "deviceName", "Runner 7");
        SPUtils.put(app, "battery", 57);
        DeviceAdapterData data = new DeviceAdapterData();
        data.setElectricity(true);
        data.setFullBatteryLevel(true);
        data.setFindBracelet(true);
        data.setAlarm(true);
        data.setSedentaryReminder(true);
        data.setGestureControl(true);
        data.setMaxContact(20);
        data.setNfc(true);
        data.setBluetoothCall(true);
        data.setWristScreen(true);
        data.setAlexa(true);
        data.setPhoto(true);
        data.setWatchMusic(2);
        data.setTransferImg(true);
        data.setApplication(true);
        data.setMessageReply(true);
        UserOperationManager.get().setDeviceAdapterData(data);
        sender = ConnectedWatch.connect(7, new FindRecordingSender());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new com.fenrozo.myapp.mvp.fragment.DeviceFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void forget() throws Exception {
        UserOperationManager.get().resetDeviceAdapterData();
        ConnectedWatch.forget();
        ShadowCamera.clearCameraInfo();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** FileProvider keeps each authority's roots in a static map; each test's app has its own folders. */
    static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Touches the control as a user does, where the tab draws it. */
    private Intent click(int id) {
        tap(view(id));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The watch card shows the stored name, the connection and the battery reading. */
    @Test
    public void watchCardShowsNameConnectionAndBattery() {
        assertEquals(View.VISIBLE, view(R.id.rl_device).getVisibility());
        assertEquals("Runner 7", text(R.id.device_bind_name));
        assertEquals(app.getString(R.string.string_connected), text(R.id.device_connect_state_tv));
        assertEquals("57%", text(R.id.tv_battery_value));
        assertEquals(View.VISIBLE, view(R.id.device_find_device_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.device_wifi_layout).getVisibility());
    }

    /** The find row asks the watch to ring, once until it answers. */
    @Test
    public void findWatchAsksTheWatchToRingOnce() {
        click(R.id.device_find_device_layout);
        click(R.id.device_find_device_layout);

        assertEquals(1, sender.requests.size());
    }

    /** The camera row opens the phone camera and puts the watch in shutter mode. */
    @Test
    public void cameraRowOpensTheCameraAndTellsTheWatch() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent camera = click(R.id.device_camera_layout);

        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(Arrays.asList("camera"), sender.requests);
    }

    /** The camera screen closed without the back key takes the watch out of shutter mode. */
    @Test
    public void closingTheCameraTellsTheWatchToLeaveShutterMode() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = click(R.id.device_camera_layout);

        Robolectric.buildActivity(CameraActivity.class, camera).setup().destroy();

        assertEquals(Arrays.asList("camera", "exit camera"), sender.requests);
    }

    /** The watch's shutter on a camera screen that has no camera open (no surface yet) is let pass. */
    @Test
    public void theWatchShutterWithNoCameraOpenLeavesTheScreenUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, click(R.id.device_camera_layout)).setup().get();

        camera.onMessageEvent(new KeyValuePair("take_photo"));

        assertFalse(camera.isFinishing());
    }

    /** Camera 0 as a back camera; the parameters returned are the ones the camera screen opens it with. */
    private Camera.Parameters backCameraParameters() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        return Camera.open(0).getParameters();
    }

    /** The camera screen once its preview surface is up. */
    private CameraActivity cameraScreenWithPreview() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(app, CameraActivity.class)).setup().get();
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.camera_surfaceView)).getHolder());
        return camera;
    }

    /** A back camera without a flash is not given the flash mode a real camera would refuse. */
    @Test
    public void aBackCameraWithoutFlashIsGivenNoFlashMode() {
        Camera.Parameters params = backCameraParameters();
        shadowOf(params).setSupportedFlashModes();

        cameraScreenWithPreview();

        assertNull(params.getFlashMode());
    }

    /** The preview frame keeps the ratio of the preview size the camera shows: 720x480 fills 720 of a 480-wide portrait space. */
    @Test
    public void thePreviewFrameTakesTheRatioOfThePreviewShown() {
        Camera.Parameters params = backCameraParameters();
        shadowOf(params).initSupportedPreviewSizes();
        shadowOf(params).addSupportedPreviewSize(1920, 1080);
        shadowOf(params).addSupportedPreviewSize(720, 480);

        View frame = cameraScreenWithPreview().findViewById(R.id.camera_previewFrameLayout);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));

        assertEquals(720, params.getPreviewSize().width);
        assertEquals(720, frame.getMeasuredHeight());
    }

    /** In portrait the preview is shown turned 90 degrees: a tap on its upper left focuses the sensor's left, lower part. */
    @Test
    public void tapToFocusInPortraitFocusesWhereTapped() {
        Camera.Parameters params = backCameraParameters();
        CameraActivity camera = cameraScreenWithPreview();
        camera.findViewById(R.id.camera_focus).layout(0, 0, 40, 40);
        View frame = camera.findViewById(R.id.camera_previewFrameLayout);
        frame.layout(0, 0, 480, 720);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);

        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 120, at[1] + 180, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 120, at[1] + 180, 0));

        Rect focus = params.getFocusAreas().get(0).rect;
        assertTrue(focus.toString(), focus.centerX() < 0 && focus.centerY() > 0);
    }

    /** The message-reply row offers the bundled helper app and hands it to the installer. */
    @Test
    public void messageReplyRowHandsTheHelperAppToTheInstaller() throws Exception {
        forgetFileProviderRoots();
        click(R.id.device_message_reply_layout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileProvider", install.getData().getAuthority());
    }

    /** Raise-to-wake is stored and sent, on and then off. */
    @Test
    public void raiseToWakeSwitchIsStoredAndSent() {
        click(R.id.device_raise_hand_switchButton);
        assertEquals(true, SPUtils.get(app, "RAISE_BRIGHT", false));
        click(R.id.device_raise_hand_switchButton);

        assertEquals(Arrays.asList("raise true", "raise false"), sender.requests);
        assertEquals(false, SPUtils.get(app, "RAISE_BRIGHT", true));
    }

    /** The Alexa row opens the login, logging in shows it in progress until a token comes, then the row opens the home screen whose logout ends it. */
    @Test
    public void alexaLoginAndLogoutShowOnTheRow() {
        Intent login = click(R.id.device_alexa_layout);
        assertEquals(AlexaLoginActivity2.class.getName(), login.getComponent().getClassName());
        host.pause();
        Robolectric.buildActivity(AlexaLoginActivity2.class, login).setup().get().findViewById(R.id.btn_login).performClick();
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.app_progress), text(R.id.device_alexa_state));

        SPUtils.put(app, "ALEXA_TOKEN", "token");
        Intent home = click(R.id.device_alexa_layout);
        assertEquals(AlexaHomeActivity2.class.getName(), home.getComponent().getClassName());
        host.pause();
        Robolectric.buildActivity(AlexaHomeActivity2.class, home).setup().get().findViewById(R.id.btn_login).performClick();
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.string_not_connect), text(R.id.device_alexa_state));
    }

    /** Delete from the more menu, confirmed, unbinds on the server and drops the watch and its card. */
    @Test
    public void unbindFromTheMoreMenuDropsTheWatch() throws Exception {
        BackendStandIn backend = LocalBackend.start(app);
        try {
            ServerUserInfo user = new ServerUserInfo();
            user.setToken("");
            UserOperationManager.get().setServerUserInfo(user);

            shown(view(R.id.ib_more));
            click(R.id.ib_more);
            ((DeviceFragment) fragment).popupWindow.getContentView().findViewById(R.id.rl_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(app.getString(R.string.string_unbind_success), ShadowToast.getTextOfLatestToast());
            assertEquals(false, SPUtils.get(app, "bind_device", true));
            assertEquals(null, UserOperationManager.get().getDeviceAdapterData());
            assertEquals(View.GONE, view(R.id.rl_device).getVisibility());
        } finally {
            UserOperationManager.get().setServerUserInfo(null);
            backend.close();
        }
    }

    /** Each row, and the watch-face image, opens its own screen. */
    @Test
    public void rowsOpenTheirScreens() {
        assertEquals("com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity",
                click(R.id.device_alarm_setting_layout).getComponent().getClassName());
        Intent sedentary = click(R.id.device_sedentary_reminder_layout);
        assertEquals("com.cylalia.lib_core.mvp.view.activity.ReminderSetting2Activity", sedentary.getComponent().getClassName());
        assertEquals("com.cylalia.lib_core.mvp.view.activity.GestureActivity",
                click(R.id.device_gesture_layout).getComponent().getClassName());
        assertEquals("com.cylalia.lib_core.mvp.view.activity.BluetoothCallActivity",
                click(R.id.device_bluetooth_call_layout).getComponent().getClassName());
        assertEquals("com.cylalia.lib_core.mvp.view.activity.NFCSelectActivity",
                click(R.id.device_nfc_layout).getComponent().getClassName());
        assertEquals(MusicActivity.class.getName(), click(R.id.device_music_layout).getComponent().getClassName());
        assertEquals(ImageTransferActivity.class.getName(), click(R.id.image_transfer_layout).getComponent().getClassName());
        assertEquals(AppMarketActivity.class.getName(), click(R.id.device_app_store_layout).getComponent().getClassName());
        assertEquals(GLB3DActivity.class.getName(), click(R.id.iv_cur_watch_face).getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertEquals(ContactSyncActivity.class.getName(), click(R.id.device_sync_contact_layout).getComponent().getClassName());
    }
}
