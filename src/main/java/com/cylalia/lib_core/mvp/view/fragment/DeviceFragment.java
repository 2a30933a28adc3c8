/*
 * Runs the watch management screen. It reads the bind_device preference and the device capability
 * record (DeviceAdapterData) to show or hide feature rows, mirrors connection and sync progress
 * from BluetoothStateHolder and HealthSyncManager, and routes taps in onClick either to
 * device-type-specific commands or to other activities. Binding starts from a QR code: the capture
 * result goes to the presenter, onQRCodeResp stores the target MAC and device number,
 * startDeviceScan searches for that address under a timeout, and onDevicePlanLoaded or
 * onTargetDeviceFound passes the match to ConnectProgressActivity. KeyValuePair events in
 * onMessageEvent drive sync text, status chips, network sharing and unbinding, with shared state
 * kept in SPUtils preferences and the fields below.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.bluetooth.BTManager;

import com.tallaren.mas.Tallaren;
import com.tallaren.mas.callback.TallarenResolver;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.mediatek.wearable.r_2;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.DeviceStatusAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.bean.shortcuts.DeviceStatus;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.common.WifiDialogManager;
import com.cylalia.lib_core.http.bean.FirmwareUpdateBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.DeviceAdapterPresenter;
import com.cylalia.lib_core.mvp.view.activity.AIActivity;
import com.cylalia.lib_core.mvp.view.activity.AlarmClockReminderActivity;
import com.cylalia.lib_core.mvp.view.activity.AlexaHomeActivity2;
import com.cylalia.lib_core.mvp.view.activity.AlexaLoginActivity2;
import com.cylalia.lib_core.mvp.view.activity.AmazonBindMailActivity;
import com.cylalia.lib_core.mvp.view.activity.AppMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.AppStoreActivity;
import com.cylalia.lib_core.mvp.view.activity.BluetoothCallActivity;
import com.cylalia.lib_core.mvp.view.activity.Camera2Activity;
import com.cylalia.lib_core.mvp.view.activity.CameraActivity;
import com.cylalia.lib_core.mvp.view.activity.ConnectProgressActivity;
import com.cylalia.lib_core.mvp.view.activity.ContactSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.FirmwareXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.GLB3DActivity;
import com.cylalia.lib_core.mvp.view.activity.GameHomeActivity;
import com.cylalia.lib_core.mvp.view.activity.GestureActivity;
import com.cylalia.lib_core.mvp.view.activity.ImageTransferActivity;
import com.cylalia.lib_core.mvp.view.activity.MapTransListActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicActivity;
import com.cylalia.lib_core.mvp.view.activity.MusicTransActivity;
import com.cylalia.lib_core.mvp.view.activity.MyQRCaptureActivity;
import com.cylalia.lib_core.mvp.view.activity.NFCSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.NotificationListActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectActivity;
import com.cylalia.lib_core.mvp.view.activity.QRCodeSelectLocalActivity;
import com.cylalia.lib_core.mvp.view.activity.ReminderSetting2Activity;
import com.cylalia.lib_core.mvp.view.activity.ScanDeviceActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCloudTracesActivity;
import com.cylalia.lib_core.mvp.view.activity.SportTracksManageActivity;
import com.cylalia.lib_core.mvp.view.activity.WXSportSyncActivity;
import com.cylalia.lib_core.mvp.view.activity.WXVerifyActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.CustomPopupWindow;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.TipDialog2;

import blelistener.BleStateListener;

import app.account.BluetoothStateHolder;

import app.taldarex.ScanResult2;

import contract2.DevicePresenter;
import contract2.DeviceView;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备适配
 */
public class DeviceFragment extends BaseBluetoothDataFragment<DevicePresenter> implements DeviceView, BleStateListener {

    public static final String TAG = "DeviceFragment";

    /**
     * Opens the system notification-listener settings screen. It is started with
     * REQUEST_CODE_NOTIFICATION_LISTENER so that onActivityResult can check access again when the
     * user comes back.
     */
    private static final Intent NOTIFICATION_INTENT = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

    /**
     * Request codes let onActivityResult tell which flow returned: 104 is the notification
     * settings screen and 100 is the QR capture screen. 101 is passed to ConnectProgressActivity,
     * and onActivityResult has no branch for it.
     */
    private static final int REQUEST_CODE_NOTIFICATION_LISTENER = 104;
    private static final int REQUEST_CODE_CONNECT_DEVICE = 101;
    static final int REQUEST_CODE_SCAN_QR = 100;

    /**
     * Delay in milliseconds before scanTimeoutRunnable gives up on an address scan. It is the
     * starting value of scanTimeout.
     */
    private static final int DEFAULT_SCAN_TIMEOUT = 30000;
    /**
     * After a find command, findingDevice stays true for this many milliseconds. A
     * receive_find_device_response event shortens the wait to FIND_DEVICE_RESET_DELAY.
     */
    private static final int FIND_DEVICE_ANIMATION_DURATION = 10000;
    private static final int FIND_DEVICE_RESET_DELAY = 1000;
    /**
     * The sync icon turns from 0 to 360 degrees once every 1000 ms until a sync-end event cancels
     * it. SYNC_SUCCESS_DELAY keeps the success text on screen for 1000 ms before onSyncSuccess
     * resets the button.
     */
    private static final int SYNC_ROTATION_ANGLE = 360;
    private static final int SYNC_ANIMATION_DURATION = 1000;
    private static final int SYNC_SUCCESS_DELAY = 1000;

    /**
     * 扫描超时时间
     */
    private int scanTimeout = DEFAULT_SCAN_TIMEOUT;
    /**
     * Mirrors the bind_device preference and decides which popup the more button opens.
     * onConnectSuccess sets it to true and onDeviceUnbound sets it to false.
     */
    private boolean bindDevice;
    /**
     * Blocks repeated find-device taps while a find is in progress. findDeviceResetRunnable clears
     * it.
     */
    private boolean findingDevice;
    /**
     * The switch states in effect: the stored preference combined with the runtime permissions the
     * feature needs. Both are forced to false when a permission is missing.
     */
    private boolean callOn;
    private boolean smsOn;
    /**
     * Raise-to-wake state loaded from RAISE_BRIGHT. The switch handler flips it and stores it
     * before sending it to the watch.
     */
    private boolean raiseBright;
    /**
     * 是否正在扫描
     */
    boolean scanning = false;
    /**
     * 设备序号
     */
    private int deviceNumber;
    /**
     * MAC地址
     */
    private String macAddress;
    /**
     * 是否点击“+”进行扫码之后跳转到扫描界面
     */
    boolean useScanActivity = true;
    /**
     * Built in initData on syncIcon. receive_step_data_start starts it, and the last-step, success
     * and timeout events cancel it.
     */
    private ObjectAnimator syncAnimator;

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It holds the scan
     * timeout, the find-device reset and the sync-success callbacks, and onDestroyView clears them
     * together.
     */
    private Handler handler = new Handler();

    /**
     * 表盘中心类型
     */
    private int newDialCenter = -1;
    /**
     * The upgrade dialogs are built once and then reused. onDestroyView dismisses them and sets
     * them to null, so the next show builds them again.
     */
    private AlertDialog forceUpgradeDialog;
    private AlertDialog optionalUpgradeDialog;
    /**
     * The last device reported by onDeviceFound. It is stored before loadDevicePlan is requested,
     * so that onDevicePlanLoaded can compare its address with the MAC from the QR code.
     */
    private ScanResult2 scanResult;
    private TipDialog2 firmwareTipDialog;
    private AlertDialog amazonEmailDialog;
    private ObjectAnimator scanAnimator;
    /**
     * Cached server update info. onStart reuses it instead of parsing the saved
     * FIRMWARE_INFO_SERVICE JSON again.
     */
    private FirmwareUpdateBean firmwareUpdateInfo;
    /**
     * The current more-menu popup. The nested click listeners dismiss it, and while it is showing
     * the show methods return without opening another one.
     */
    CustomPopupWindow popupWindow;

    private TextView syncDataText;
    private TextView firmwareVersionText;

    private ConstraintLayout deviceLayout;
    private ConstraintLayout noBindLayout;
    private NestedScrollView bindLayout;
    private TextView connectStateText;
    private RecyclerView statusRecycler;
    private LinearLayout statusLayout;
    private TextView deviceNameText;
    private ImageView connectStateIcon, syncIcon, watchNameIcon, callSwitch
            , smsSwitch, cameraSwitch, networkSharingSwitch;
    private TextView batteryValueText;
    private RelativeLayout batteryLayout;
    private ImageView moreButton;
    private ImageView raiseHandSwitch;
    private RelativeLayout raiseHandLayout;
    private RelativeLayout heartDetectionLayout;
    private RelativeLayout musicLayout;
    private RelativeLayout qrCodeLayout;

    private RelativeLayout firmwareVersionLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout callReminderLayout;
    private RelativeLayout smsReminderLayout;
    private RelativeLayout bluetoothCallLayout;
    private RelativeLayout findDeviceLayout;
    private RelativeLayout cameraLayout;
    private RelativeLayout cameraSwitchLayout;
    private RelativeLayout menstrualLayout;
    private RelativeLayout syncContactLayout;
    private RelativeLayout timeSystemLayout;
    private RelativeLayout walletLayout;
    private RelativeLayout ecgLayout;

    private RelativeLayout wifiLayout;

    private RelativeLayout gestureLayout;
    private TextView cameraTitleText;
    private TextView heartDetectionTitleText;
    private ImageView deviceLogoIcon;
    private ImageView watchFaceImage;
    private MyRoundImageView gameBgImage;
    private MyRoundImageView sportTracksBgImage;
    private ConstraintLayout gameLayout;
    private ConstraintLayout sportTracksLayout;
    private ConstraintLayout dialPushLayout;

    private ImageView firmwareNewBadge;
    private RelativeLayout nfcLayout;
    private RelativeLayout appStoreLayout;
    private RelativeLayout alexaLayout;
    private TextView alexaStateText;
    private TextView ticketText;
    private TextView timeSystemText;
    // 通话音频连接，连接上显示
    private DeviceStatus callAudioStatus;

    // 耳机连接，连接上显示
    private DeviceStatus earphoneStatus;
    /**
     * Backs statusRecycler. The chip objects are changed in place, so setItems is called again
     * after changes to hand the adapter the updated list.
     */
    private DeviceStatusAdapter statusAdapter = new DeviceStatusAdapter();
    /**
     * Raw list of DeviceStatus chips in display order. initStatusList sets the ids: 0 call, 1 SMS,
     * 2 notification, 3 call audio and 5 earphone.
     */
    private List statusList = new ArrayList<DeviceStatus>();
    private ImageView editNameIcon;
    private ImageView contactFindIcon;
    private TextView contactFindTitle;
    /**
     * The chips are created once and then reused. initStatusList, refreshSwitchStates and onClick
     * change their image and open flag rather than replacing them.
     */
    private DeviceStatus callStatus, smsStatus, notificationStatus;

    private RelativeLayout contactFindLayout;
    /**
     * Protected so that subclasses can reach these optional rows. Like the other optional views,
     * they stay null when the inflated layout has no matching id.
     */
    protected View wxVerifyLayout;
    protected View cloudTracesLayout;
    private View firmwareMessageLayout;
    private View imageTransferLayout;
    private View videoTransferLayout;
    private View camera2Layout;
    protected View wxSportLayout;

    private RelativeLayout networkSharingLayout;

    protected View musicTransLayout;
    private View aiQaLayout;
    private View mapsLayout;
    private View mapTransLayout;
    private View messageReplyLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device;
    }

    /**
     * Order matters here. bindDevice must be read before the two layouts are toggled, and
     * initStatusList must create earphoneStatus before refreshCurrentDevice may append it to
     * statusList.
     */
    @Override
    protected void initData() {
        bindDevice = (boolean) SPUtils.get(context, "bind_device", false);
        deviceLayout.setVisibility(bindDevice ? View.VISIBLE : View.GONE);
        noBindLayout.setVisibility(bindDevice ? View.GONE : View.VISIBLE);
        // The rotation repeats without end until cancel() is called, making one full turn per
        // SYNC_ANIMATION_DURATION. It is built once here and shared by the sync event handlers.
        syncAnimator = ObjectAnimator.ofFloat(syncIcon, "rotation", 0f, SYNC_ROTATION_ANGLE);
        syncAnimator.setRepeatCount(ValueAnimator.INFINITE);
        syncAnimator.setDuration(SYNC_ANIMATION_DURATION);
        refreshDeviceStatus();
        initStatusList();
        refreshSwitchStates();
        refreshCurrentDevice();
        updateBatteryView();
    }

    @Override
    protected void initListeners() {
        setUserVisibleHint(true);
    }

    @Override
    protected DevicePresenter createPresenter() {
        // The presenter reports back through the DeviceView methods implemented below, such as
        // onQRCodeResp, onDevicePlanLoaded, onUnbindSuccess and onFirmwareUpdateInfo.
        return new DeviceAdapterPresenter(this);
    }

    /**
     * Binds views and click targets. Rows that exist only in some layout variants are wrapped in
     * try blocks: findViewById returns null for a missing id, the setOnClickListener call after it
     * throws NullPointerException, the catch swallows it, and the field stays null for the null
     * checks in refreshCurrentDevice and showUnboundLayout.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        moreButton = rootView.findViewById(R.id.ib_more);
        noBindLayout = rootView.findViewById(R.id.device_no_bind_layout);
        bindLayout = rootView.findViewById(R.id.device_bind_layout);
        batteryLayout = rootView.findViewById(R.id.rl_battery);
        deviceLayout = rootView.findViewById(R.id.rl_device);

        statusLayout = rootView.findViewById(R.id.device_status_layout);
        statusRecycler = rootView.findViewById(R.id.rcy_status);

        deviceNameText = rootView.findViewById(R.id.device_bind_name);
        connectStateText = rootView.findViewById(R.id.device_connect_state_tv);
        batteryValueText = rootView.findViewById(R.id.tv_battery_value);
        watchNameIcon = rootView.findViewById(R.id.iv_watch_name);
        connectStateIcon = rootView.findViewById(R.id.iv_connect_state);
        syncIcon = rootView.findViewById(R.id.iv_sync_data);
        firmwareVersionText = rootView.findViewById(R.id.device_firmware_version);

        raiseHandSwitch = rootView.findViewById(R.id.device_raise_hand_switchButton);
        callSwitch = rootView.findViewById(R.id.device_call_reminder_switchButton);
        smsSwitch = rootView.findViewById(R.id.device_sms_reminder_switchButton);
        cameraSwitch = rootView.findViewById(R.id.device_camera_switch_switchButton);
        syncDataText = rootView.findViewById(R.id.device_syn_data);
        firmwareNewBadge = rootView.findViewById(R.id.device_firmware_version_new);
        qrCodeLayout = rootView.findViewById(R.id.device_qrcode_layout);
        cameraTitleText = rootView.findViewById(R.id.device_camera_title);
        heartDetectionTitleText = rootView.findViewById(R.id.device_heart_detection_title);
        timeSystemLayout = rootView.findViewById(R.id.device_time_system_layout);
        timeSystemText = rootView.findViewById(R.id.device_time_system);
        raiseHandLayout = rootView.findViewById(R.id.device_raise_hand_layout);
        heartDetectionLayout = rootView.findViewById(R.id.device_heart_detection_layout);
        musicLayout = rootView.findViewById(R.id.device_music_layout);
        gestureLayout = rootView.findViewById(R.id.device_gesture_layout);
        ecgLayout = rootView.findViewById(R.id.device_ecg_detection_layout);
        ticketText = rootView.findViewById(R.id.tv_get_ticket);
        dialPushLayout = rootView.findViewById(R.id.device_dial_push_layout);
        watchFaceImage = rootView.findViewById(R.id.iv_cur_watch_face);
        gameLayout = rootView.findViewById(R.id.device_game_layout);
        gameBgImage = rootView.findViewById(R.id.iv_smgame_bg);
        firmwareVersionLayout = rootView.findViewById(R.id.device_firmware_version_layout);
        notificationLayout = rootView.findViewById(R.id.device_notification_layout);
        callReminderLayout = rootView.findViewById(R.id.device_call_reminder_layout);
        smsReminderLayout = rootView.findViewById(R.id.device_sms_reminder_layout);
        bluetoothCallLayout = rootView.findViewById(R.id.device_bluetooth_call_layout);
        findDeviceLayout = rootView.findViewById(R.id.device_find_device_layout);
        cameraLayout = rootView.findViewById(R.id.device_camera_layout);
        cameraSwitchLayout = rootView.findViewById(R.id.device_camera_switch_layout);
        menstrualLayout = rootView.findViewById(R.id.device_menstrual_assistant_layout);
        syncContactLayout = rootView.findViewById(R.id.device_sync_contact_layout);
        deviceLogoIcon = rootView.findViewById(R.id.device_logo_iv);
        nfcLayout = rootView.findViewById(R.id.device_nfc_layout);
        appStoreLayout = rootView.findViewById(R.id.device_app_store_layout);
        alexaLayout = rootView.findViewById(R.id.device_alexa_layout);
        alexaStateText = rootView.findViewById(R.id.device_alexa_state);
        // These five rows are declared further down, next to the newFwUpdate field, and are bound
        // here with the rest. refreshCurrentDevice toggles them by capability flags.
        disturbModeLayout = rootView.findViewById(R.id.device_disturb_mode_layout);
        sedentaryLayout = rootView.findViewById(R.id.device_sedentary_reminder_layout);
        waterReminderLayout = rootView.findViewById(R.id.device_water_reminder_layout);
        alarmSettingLayout = rootView.findViewById(R.id.device_alarm_setting_layout);
        reminderModeLayout = rootView.findViewById(R.id.device_reminder_mode_layout);
        wifiLayout = rootView.findViewById(R.id.device_wifi_layout);

        editNameIcon = rootView.findViewById(R.id.iv_edit_watch_name);
        contactFindIcon = rootView.findViewById(R.id.ic_contact_find);
        contactFindTitle = rootView.findViewById(R.id.device_contact_find_title);


        // These clicks all go to onClick, which dispatches on the view id.
        rootView.findViewById(R.id.ib_more).setOnClickListener(this);
        rootView.findViewById(R.id.rl_add).setOnClickListener(this);
        rootView.findViewById(R.id.rl_scan).setOnClickListener(this);
        rootView.findViewById(R.id.device_syn_data_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_find_device_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_raise_hand_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_camera_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_heart_detection_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_music_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_gesture_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_ecg_detection_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_dial_push_layout).setOnClickListener(this);
        rootView.findViewById(R.id.iv_smgame_bg).setOnClickListener(this);
        rootView.findViewById(R.id.device_disturb_mode_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_sedentary_reminder_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_water_reminder_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_alarm_setting_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_reminder_mode_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_firmware_version_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_notification_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_menstrual_assistant_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_sync_contact_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_time_system_layout).setOnClickListener(this);
        rootView.findViewById(R.id.device_alexa_layout).setOnClickListener(this);
        rootView.findViewById(R.id.iv_edit_watch_name).setOnClickListener(this);
        rootView.findViewById(R.id.device_wifi_layout).setOnClickListener(this);
        try{
            imageTransferLayout = rootView.findViewById(R.id.image_transfer_layout);
            imageTransferLayout.setOnClickListener(this);
        }catch (Exception e){

        }

        try{
            videoTransferLayout = rootView.findViewById(R.id.video_transfer_layout);
            videoTransferLayout.setOnClickListener(this);
        }catch (Exception e){

        }

        try{
            aiQaLayout = rootView.findViewById(R.id.ai_qa_layout);
            // This row is hidden right after lookup, and no other code in this class makes it
            // visible again.
            aiQaLayout.setVisibility(View.GONE);
            aiQaLayout.setOnClickListener(this);
        }catch (Exception e){

        }


        try{
            // If the layout has the row but not its switch, networkSharingLayout is kept and
            // networkSharingSwitch stays null. refreshSwitchStates, disableNetworkSharing and the
            // network event handlers null-check the switch.
            networkSharingLayout = rootView.findViewById(R.id.device_networksharing_layout);
            networkSharingSwitch = rootView.findViewById(R.id.device_networksharing_switchButton);
            networkSharingSwitch.setOnClickListener(this);
        }catch (Exception e){

        }

        try{
            walletLayout = rootView.findViewById(R.id.device_wallet_layout);
            walletLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            contactFindLayout = rootView.findViewById(R.id.device_contact_find_layout);
            contactFindLayout.setOnClickListener(this);
        }catch (Exception e){

        }

        try{
            firmwareMessageLayout = rootView.findViewById(R.id.device_firmware_message_layout);
            firmwareMessageLayout.setOnClickListener(this);
        }catch (Exception e){

        }

        try{
            camera2Layout = rootView.findViewById(R.id.device_camera2_layout);
            camera2Layout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            mapsLayout = rootView.findViewById(R.id.download_maps_layout);
            mapsLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            mapTransLayout = rootView.findViewById(R.id.device_map_trans_layout);
            mapTransLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            messageReplyLayout = rootView.findViewById(R.id.device_message_reply_layout);
            messageReplyLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            wxVerifyLayout = rootView.findViewById(R.id.device_wx_verify_layout);
            wxVerifyLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            cloudTracesLayout = rootView.findViewById(R.id.device_cloud_traces_layout);
            cloudTracesLayout.setOnClickListener(this);
        }catch (Exception e){

        }
        try{
            musicTransLayout = rootView.findViewById(R.id.device_music_trans_layout);
            musicTransLayout.setOnClickListener(this);
        }catch (Exception e){
        }
        try{
            wxSportLayout = rootView.findViewById(R.id.device_wx_sport_layout);
            wxSportLayout.setOnClickListener(this);
        }catch (Exception e){
        }

        // Language code from NumberUtils. "zh" picks the Chinese sport-track banner and game art;
        // any other value picks the alternate images.
        String curLanguage = NumberUtils.getLanguage();

        try{
            sportTracksLayout = rootView.findViewById(R.id.device_sport_tracks_layout);
            sportTracksBgImage = rootView.findViewById(R.id.iv_sport_tracks_bg);
            sportTracksBgImage.setOnClickListener(this);
            if("zh".equals(curLanguage)){
                sportTracksBgImage.setImageResource(R.drawable.trajectory_management_banner);
            }else {
                sportTracksBgImage.setImageResource(R.drawable.trajectory_management_banner2);
            }
        }catch (Exception e){
        }

        qrCodeLayout.setOnClickListener(this);
        raiseHandSwitch.setOnClickListener(this);
        callSwitch.setOnClickListener(this);
        smsSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        bluetoothCallLayout.setOnClickListener(this);
        nfcLayout.setOnClickListener(this);
        appStoreLayout.setOnClickListener(this);
        watchFaceImage.setOnClickListener(this);

        // Resets the shared wifi dialog helper whenever the views are built, before the wifi row
        // can call show on it.
        WifiDialogManager.getInstance().reset();

        if("zh".equals(curLanguage)){
            ImageLoader.with(context).loadResource(R.drawable.sm_zh, gameBgImage);
        }else {
            ImageLoader.with(context).loadResource(R.drawable.sm_en, gameBgImage);
        }
    }

    /**
     * The battery level comes from the battery preference (default 100), capped at 100. Devices
     * with isFullBatteryLevel get ten icons in 10% steps and show the exact percentage; other
     * devices get six icons in 20% steps and show the step value. Example: a level of 57 gives
     * index 5 (60% icon, text 57%) in the first case and index 2 (40% icon, text 40%) in the
     * second. A level of 9 gives index 0 and the low-battery text.
     */
    private void updateBatteryView() {
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (null != data) {
            //没电量显示
            boolean isElectricity = data.isElectricity();
            batteryLayout.setVisibility(isElectricity ? View.VISIBLE : View.GONE);
            if (isElectricity) {

                boolean isFullBatteryLevel = data.isFullBatteryLevel();
                if (isFullBatteryLevel) {
                    int battery = (int) SPUtils.get(context, "battery", 100);
                    if (battery > 100) {
                        battery = 100;
                    }

                    int[] list = new int[]{R.drawable.equipment_battery_low, R.drawable.equipment_battery_20
                            , R.drawable.equipment_battery_30, R.drawable.equipment_battery_40
                            , R.drawable.equipment_battery_50, R.drawable.equipment_battery_60
                            , R.drawable.equipment_battery_70, R.drawable.equipment_battery_80
                            , R.drawable.equipment_battery_90, R.drawable.equipment_battery_100};
                    int index = battery / 10;
                    // Negative values are clamped to index 0. For example, -15 / 10 is -1 under
                    // Java truncation and is raised to 0, while -5 / 10 is already 0.
                    if (index < 0) {
                        index = 0;
                    }
                    if (index > 9) {
                        index = 9;
                    }
                    ((ImageView) rootView.findViewById(R.id.iv_battery)).setImageResource(list[index]);

                    // Index 0 covers 0 to 9 percent and shows the low-battery string instead of a
                    // number.
                    if (index == 0) {
                        ((TextView) rootView.findViewById(R.id.tv_battery_value))
                                .setText(getString(R.string.low_battery));
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_battery_value))
                                .setText(String.valueOf(battery) + "%");
                    }
                } else {
                    int battery = (int) SPUtils.get(context, "battery", 100);
                    if (battery > 100) {
                        battery = 100;
                    }
                    int[] list = new int[]{R.drawable.equipment_battery_low, R.drawable.equipment_battery_20
                            , R.drawable.equipment_battery_40, R.drawable.equipment_battery_60
                            , R.drawable.equipment_battery_80, R.drawable.equipment_battery_100};
                    // Integer division puts 0-19, 20-39, 40-59, 60-79 and 80-99 into indexes 0 to
                    // 4, and 100 into index 5. The text shows the lower edge of the bucket, so a
                    // level of 99 reads 80%.
                    int index = battery / 20;
                    if (index < 0) {
                        index = 0;
                    }
                    if (index > 5) {
                        index = 5;
                    }
                    ((ImageView) rootView.findViewById(R.id.iv_battery)).setImageResource(list[index]);
                    if (index == 0) {
                        ((TextView) rootView.findViewById(R.id.tv_battery_value))
                                .setText(getString(R.string.low_battery));
                    } else {
                        ((TextView) rootView.findViewById(R.id.tv_battery_value))
                                .setText((index * 20) + "%");
                    }
                }
            }
        } else {
            // With no capability record, the battery row stays hidden.
            batteryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBatteryReceived(int battery) {
        super.onBatteryReceived(battery);
        updateBatteryView();
    }

    /**
     * 固件升级类型
     */
    private int newFwUpdate = -1;
    /**
     * showUnboundLayout makes these rows visible, and refreshCurrentDevice toggles them by the
     * device's capability flags.
     */
    private RelativeLayout reminderModeLayout, alarmSettingLayout, waterReminderLayout, sedentaryLayout, disturbModeLayout;

    /**
     * 刷新当前绑定设备
     * 分别设置隐藏、显示布局
     */
    protected void refreshCurrentDevice() {
        // loadDevices is requested first. The capability record is then read from
        // UserOperationManager, falling back to the presenter's copy. If both are null, the
        // unbound layout is shown instead of the per-row toggling.
        presenter.loadDevices();
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            deviceAdapterData = presenter.getDeviceAdapter();
        }
        if (deviceAdapterData != null) {
            // Each capability flag maps to VISIBLE or GONE. The alarm row is shown when either of
            // the two alarm flags is set.
            raiseHandLayout.setVisibility(deviceAdapterData.getWristScreen() ? View.VISIBLE : View.GONE);
            heartDetectionLayout.setVisibility(deviceAdapterData.getHeartCheck() ? View.VISIBLE : View.GONE);
            disturbModeLayout.setVisibility(deviceAdapterData.getNotDisturbMode() ? View.VISIBLE : View.GONE);
            sedentaryLayout.setVisibility(deviceAdapterData.getSedentaryReminder() ? View.VISIBLE : View.GONE);
            waterReminderLayout.setVisibility(deviceAdapterData.getDrinkingWaterReminder() ? View.VISIBLE : View.GONE);
            alarmSettingLayout.setVisibility((deviceAdapterData.getAlarm() || deviceAdapterData.isAlarm2()) ? View.VISIBLE : View.GONE);
            reminderModeLayout.setVisibility(deviceAdapterData.getReminderMode() ? View.VISIBLE : View.GONE);
            wifiLayout.setVisibility(deviceAdapterData.getWifi() ? View.VISIBLE : View.GONE);

            if(networkSharingLayout != null){
                networkSharingLayout.setVisibility(deviceAdapterData.isNetworkSharing() ? View.VISIBLE : View.GONE);
            }

            if(walletLayout != null){
                walletLayout.setVisibility(deviceAdapterData.isWallet() ? View.VISIBLE : View.GONE);
            }

            if(contactFindLayout != null){
                contactFindLayout.setVisibility(deviceAdapterData.isContact() ? View.VISIBLE : View.GONE);

                // A contact switch value of 1 turns the contact row into the card entry, with its
                // own icon and title. Other values leave the row as it currently is.
                if(deviceAdapterData.getContactSwitch() == 1){
                    contactFindIcon.setImageResource(R.drawable.my_card_icon);
                    contactFindTitle.setText(getString(R.string.app_my_card));
                }
            }

            gestureLayout.setVisibility(deviceAdapterData.isGestureControl() ? View.VISIBLE : View.GONE);

            // The status chips become visible once a record exists; showUnboundLayout hides them
            // again.
            statusLayout.setVisibility(View.VISIBLE);

            if(imageTransferLayout != null){
                imageTransferLayout.setVisibility(deviceAdapterData.isTransferImg() ? View.VISIBLE : View.GONE);

            }


            if(videoTransferLayout != null){
                videoTransferLayout.setVisibility(deviceAdapterData.isConvertVideo() ? View.VISIBLE : View.GONE);
            }

            if(wxVerifyLayout != null){
                // Shown only when both the device flag and the app-wide AppConfig2.wxVerifyEnabled
                // switch are on.
                wxVerifyLayout.setVisibility((deviceAdapterData.isWxVerify() && AppConfig2.wxVerifyEnabled) ? View.VISIBLE : View.GONE);
            }


            if(cloudTracesLayout != null){
                cloudTracesLayout.setVisibility(deviceAdapterData.isCloudTrailRoute() ? View.VISIBLE : View.GONE);
            }



            // The local newFwUpdate hides the field of the same name, so the field is written
            // through this. A null code hides the firmware row. A positive code is stored and
            // shows the row. Zero or a negative code leaves both the row's visibility and the
            // stored code as they were.
            Integer newFwUpdate = deviceAdapterData.getNewFwUpdate();
            if (null == newFwUpdate) {
                firmwareVersionLayout.setVisibility(View.GONE);
            } else if (newFwUpdate > 0) {
                this.newFwUpdate = newFwUpdate;
                firmwareVersionLayout.setVisibility(View.VISIBLE);
            }
            // A positive dial-center code is stored for the dial-push click and shows the row. A
            // null, zero or negative code hides the row but keeps the code stored earlier.
            Integer newDialCenter = deviceAdapterData.getNewDialCenter();
            if (null != newDialCenter && newDialCenter > 0) {
                this.newDialCenter = newDialCenter;
                dialPushLayout.setVisibility(View.VISIBLE);
            } else {
                dialPushLayout.setVisibility(View.GONE);
            }
            findDeviceLayout.setVisibility(deviceAdapterData.getFindBracelet() ? View.VISIBLE : View.GONE);

            // Device types 2 and 6 use the camera-switch row instead of the camera row. Other
            // types show the camera row according to the photo flag.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 2 || BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                cameraSwitchLayout.setVisibility(deviceAdapterData.getCameraSwitch() ? View.VISIBLE : View.GONE);
                cameraLayout.setVisibility(View.GONE);
            } else {
                cameraLayout.setVisibility(deviceAdapterData.getPhoto() ? View.VISIBLE : View.GONE);
                cameraSwitchLayout.setVisibility(View.GONE);
            }

            if(camera2Layout != null){
                camera2Layout.setVisibility(deviceAdapterData.isTimelyPhoto() ? View.VISIBLE : View.GONE);
            }

            if(mapsLayout != null){
                mapsLayout.setVisibility(deviceAdapterData.isMaps() ? View.VISIBLE : View.GONE);
            }

            if(mapTransLayout != null){
                // Map transfer shows when the device supports either built-in maps or custom maps.
                mapTransLayout.setVisibility((deviceAdapterData.isMaps() || deviceAdapterData.isCustomMaps())? View.VISIBLE : View.GONE);
            }

            if(musicTransLayout != null){
                musicTransLayout.setVisibility(deviceAdapterData.isMusicTransfer() ? View.VISIBLE : View.GONE);
            }

            if(wxSportLayout != null){
                wxSportLayout.setVisibility(deviceAdapterData.isWechatSport() ? View.VISIBLE : View.GONE);
            }

            if(messageReplyLayout != null){
                messageReplyLayout.setVisibility(deviceAdapterData.isMessageReply() ? View.VISIBLE : View.GONE);
            }

            if(sportTracksLayout != null){
                sportTracksLayout.setVisibility(deviceAdapterData.isSportTracks() ? View.VISIBLE : View.GONE);
            }


            // All four branches end with the same rule: the contact-sync row is visible when
            // getMaxContact is non-null and positive. The branches differ only in the extra
            // lookups done before it.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 3) {
                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                int gender = serverUserInfo == null ? -1 : serverUserInfo.getGender();
                Integer maxContact = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(null != maxContact && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (BluetoothStateHolder.getInstance().getDeviceType() == 4 && null != i3.b_2.d().i()
                    && null != i3.b_2.d().i().i() && i3.b_2.d().i().i().i()) {
                Integer maxContact = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(null != maxContact && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else if (BluetoothStateHolder.getInstance().getDeviceType() != 9 && BluetoothStateHolder.getInstance().getDeviceType() != 10) {
                Integer maxContact = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(null != maxContact && maxContact > 0 ? View.VISIBLE : View.GONE);
            } else {
                ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
                int gender = serverUserInfo == null ? -1 : serverUserInfo.getGender();
                Integer maxContact = deviceAdapterData.getMaxContact();
                syncContactLayout.setVisibility(null != maxContact && maxContact > 0 ? View.VISIBLE : View.GONE);

                if (deviceAdapterData.getDialClassify()) {
                    TextView dialTitle = rootView.findViewById(R.id.device_dial_push_title);
                }
            }

            alexaLayout.setVisibility(deviceAdapterData.isAlexa() ? View.VISIBLE : View.GONE);

            // The music row shows for any non-zero getWatchMusic value.
            musicLayout.setVisibility(deviceAdapterData.getWatchMusic() != 0 ? View.VISIBLE : View.GONE);
            // The QR row depends only on whether UserOperationManager holds a QRCodeSetting, not
            // on the capability record.
            QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
            if(qrCodeSetting == null){
                LogUtils.info(TAG, "is null");
            }else {
                LogUtils.info(TAG, "not null"+qrCodeSetting.toString());
            }
            qrCodeLayout.setVisibility(qrCodeSetting == null ? View.GONE : View.VISIBLE);
            notificationLayout.setVisibility(deviceAdapterData.getMessagerNotification() ? View.VISIBLE : View.GONE);
            // Device type 8 hides the call reminder row. This matches initStatusList, which leaves
            // out the call chip for that type.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
                callReminderLayout.setVisibility(View.GONE);
            } else {
                callReminderLayout.setVisibility(View.VISIBLE);
            }
            bluetoothCallLayout.setVisibility(deviceAdapterData.getBluetoothCall() ? View.VISIBLE : View.GONE);
            nfcLayout.setVisibility(deviceAdapterData.getNfc() ? View.VISIBLE : View.GONE);
            // App store entry shows when an app store record exists or when the device reports
            // application support. The click handler then picks AppStoreActivity or
            // AppMarketActivity.
            appStoreLayout.setVisibility(UserOperationManager.get().getAppStore() != null || deviceAdapterData
                    .isApplication() ? View.VISIBLE : View.GONE);
            // The game row needs both the device game flag and a stored binding. initGameSdk runs
            // before the row appears, so the game SDK is set up before it can be tapped.
            boolean deviceBind = (boolean) SPUtils.get(context, "bind_device", false);
            boolean isGameWatch = deviceAdapterData.isGame() && deviceBind;
            if(isGameWatch){
                initGameSdk();
            }
            gameLayout.setVisibility(isGameWatch ? View.VISIBLE : View.GONE);

            String logoURL = deviceAdapterData.getIcon();
            if (!TextUtils.isEmpty(logoURL)) {
                ImageLoader.with(context).loadUrl(logoURL, deviceLogoIcon);
            }

            // TWS-capable devices get the earphone chip appended. The contains check stops
            // repeated refreshes from adding it twice.
            if(deviceAdapterData.isTwsConnect() && !statusList.contains(earphoneStatus)){
                statusList.add(earphoneStatus);
                statusAdapter.setItems(statusList);
            }

            // Shows the placeholder dial, loaded rounded for round watches. A real preview
            // replaces it later through onWatchFacesLoaded.
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if (watchInfo != null && "round".equals(watchInfo.getType())) {
                ImageLoader.with(getActivity()).loadRoundResource(R.drawable.equipment_alternate_clock_dial, watchFaceImage);
            } else {
                watchFaceImage.setImageResource(R.drawable.equipment_alternate_clock_dial);
            }

        } else {
            showUnboundLayout();
        }
    }


    /**
     * 是否有更新
     */
    private boolean hasFirmwareUpdate = false;

    /**
     * 更新 固件 是否升级按钮状态
     */
    private void updateFirmwareStatus(FirmwareUpdateBean firmwareUpdateBean) {
        // Compares the device version stored under FIRMWARE_INFO/FIRMWARE_VERSION with the server
        // version in the bean. Both lose any V or v and are packed as major*1000000 + minor*10000
        // + patch, so V1.2.3 becomes 1020003 and 1.3 becomes 1030000. The ordering holds while the
        // minor part stays below 100 and the patch below 10000. A missing or unparsable device
        // version clears hasFirmwareUpdate and hides the badge and message row.
        String version = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_VERSION", "");
        int versionInt = 0;
        if (null == version || TextUtils.isEmpty(version)) {
            hasFirmwareUpdate = false;
            firmwareNewBadge.setVisibility(View.GONE);
            if (firmwareMessageLayout != null) {
                firmwareMessageLayout.setVisibility(View.GONE);
            }
            return;
        } else {
            // Type 8 versions carry dash-separated fields, and the third field holds the version.
            // For example, X-Y-1.2.3 yields 1.2.3; fewer than three fields would make items[2]
            // throw.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
                String[] items = version.split("-");
                version = items[2];
            }

            if (version.contains("V")) {
                version = version.replace("V", "");
            }
            if (version.contains("v")) {
                version = version.replace("v", "");
            }
            String[] versions = version.split("\\.");
            try {
                // Two parts are packed without a patch, so 1.2 gives 1020000. A one-part version
                // makes versions[1] throw ArrayIndexOutOfBoundsException, and non-digits throw
                // NumberFormatException. Both are RuntimeExceptions caught below, which treat the
                // device version as unknown.
                if (versions.length >= 3) {
                    versionInt = Integer.parseInt(versions[0]) * 1000000 + Integer.parseInt(versions[1]) * 10000 + Integer.parseInt(versions[2]);
                } else {
                    versionInt = Integer.parseInt(versions[0]) * 1000000 + Integer.parseInt(versions[1]) * 10000;
                }
            } catch (RuntimeException e) {
                hasFirmwareUpdate = false;
                firmwareNewBadge.setVisibility(View.GONE);
                if (firmwareMessageLayout != null) {
                    firmwareMessageLayout.setVisibility(View.GONE);
                }
                return;
            }
        }
        if (null == firmwareUpdateBean || TextUtils.isEmpty(firmwareUpdateBean.getVersion())) {
            // 没有更新固件
            hasFirmwareUpdate = false;
            firmwareNewBadge.setVisibility(View.GONE);

            if (firmwareMessageLayout != null) {
                firmwareMessageLayout.setVisibility(View.GONE);
            }
        } else {
            int newVersionInt = 0;
            String newVersion = firmwareUpdateBean.getVersion();

            if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
                String[] items = newVersion.split("-");
                newVersion = items[2];
            }
            boolean isForceUpdate = firmwareUpdateBean.isForceUpdate();

            if (newVersion.contains("V")) {
                newVersion = newVersion.replace("V", "");
            }
            if (newVersion.contains("v")) {
                newVersion = newVersion.replace("v", "");
            }
            String[] newVersionParts = newVersion.split("\\.");
            // The server version needs at least two dot-separated parts; otherwise it is treated
            // as no update.
            if (newVersionParts.length >= 2) {
                if (newVersionParts.length >= 3) {
                    newVersionInt = Integer.parseInt(newVersionParts[0]) * 1000000 + Integer.parseInt(newVersionParts[1]) * 10000 + Integer.parseInt(newVersionParts[2]);
                } else {
                    newVersionInt = Integer.parseInt(newVersionParts[0]) * 1000000 + Integer.parseInt(newVersionParts[1]) * 10000;
                }

                // Only a strictly newer version counts; equal versions mean no update. Example:
                // device 1.2.3 (1020003) against server 1.2.4 (1020004) sets the badge.
                if (newVersionInt > versionInt) {
                    hasFirmwareUpdate = true;
                    firmwareNewBadge.setVisibility(View.VISIBLE);
                    // A forced update opens the non-cancelable dialog and hides the inline row. An
                    // optional update shows the inline message row when the layout has one, and
                    // falls back to the cancelable dialog otherwise.
                    if (isForceUpdate) {
                        showForceUpgradeDialog();
                        if (firmwareMessageLayout != null) firmwareMessageLayout.setVisibility(View.GONE);
                    } else {
                        if (firmwareMessageLayout != null) firmwareMessageLayout.setVisibility(View.VISIBLE);
                        else {
                            showOptionalUpgradeDialog();
                        }
                    }
                } else {
                    // 无新版本
                    hasFirmwareUpdate = false;

                    firmwareNewBadge.setVisibility(View.GONE);
                    if (firmwareMessageLayout != null) firmwareMessageLayout.setVisibility(View.GONE);
                }

            } else {
                hasFirmwareUpdate = false;

                firmwareNewBadge.setVisibility(View.GONE);
                if (firmwareMessageLayout != null) firmwareMessageLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Presenter callback that needs no action on this screen.
     */
    @Override
    public void onDataLoaded() {

    }

    /**
     * 刷新当前设备状态
     */
    private void refreshDeviceStatus() {
        // Connect state 2 is shown as connected, 1 as connecting, and anything else as
        // disconnected. While unbound, the screen shows not connected whatever the state. The sync
        // button is enabled only when connected and HealthSyncManager reports no sync running.
        String deviceName = (String) SPUtils.get(context, "deviceName", "");
        deviceNameText.setText(deviceName);
        if (bindDevice) {
            if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                connectStateText.setText(getString(R.string.string_connected));
                connectStateIcon.setSelected(true);
                watchNameIcon.setSelected(true);
                editNameIcon.setVisibility(View.GONE);
                if (HealthSyncManager.getInstance().isSyncing()) {
                    syncDataText.setEnabled(false);
                    // While a sync runs, the step number becomes progress text: 0 gives the
                    // generic syncing text, 1 to 4 give 20% to 80%, and any other step gives 100%.
                    if (HealthSyncManager.getInstance().getSyncStep() == 0) {
                        syncDataText.setText(getString(R.string
                                .is_syn_data));
                    } else if (HealthSyncManager.getInstance().getSyncStep() == 1) {
                        syncDataText.setText(getString(R.string
                                .is_syn_ing_data, "20%"));
                    } else if (HealthSyncManager.getInstance().getSyncStep() == 2) {
                        syncDataText.setText(getString(R.string
                                .is_syn_ing_data, "40%"));
                    } else if (HealthSyncManager.getInstance().getSyncStep() == 3) {
                        syncDataText.setText(getString(R.string
                                .is_syn_ing_data, "60%"));
                    } else if (HealthSyncManager.getInstance().getSyncStep() == 4) {
                        syncDataText.setText(getString(R.string
                                .is_syn_ing_data, "80%"));
                    } else {
                        syncDataText.setText(getString(R.string
                                .is_syn_ing_data, "100%"));
                    }
                } else {
                    syncDataText.setEnabled(true);
                    syncDataText.setText(getString(R.string.syn_data));
                }
            } else if (BluetoothStateHolder.getInstance().getConnectState() == 1) {
                connectStateText.setText(getString(R.string.string_connecting));
                connectStateIcon.setSelected(false);
                watchNameIcon.setSelected(false);
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.syn_data));
            } else {
                connectStateText.setText(getString(R.string.string_disconnected));
                connectStateIcon.setSelected(false);
                watchNameIcon.setSelected(false);
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.syn_data));
            }
        } else {
            connectStateText.setText(getString(R.string.string_not_connect));
            connectStateIcon.setSelected(false);
            watchNameIcon.setSelected(false);
            syncDataText.setEnabled(false);
            syncDataText.setText(getString(R.string.syn_data));
        }
    }

    /**
     * Rebuilds statusList from scratch in a 4-column grid. The call and SMS chips follow the
     * stored switches but are shown as off when a needed permission is missing. Unlike
     * refreshSwitchStates, this method does not write the corrected value back to preferences. The
     * notification chip follows whether notification listener access is enabled.
     */
    private void initStatusList() {
        statusRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        statusList.clear();

        if (callStatus == null) {
            callStatus = new DeviceStatus();
        }
        callStatus.setId(0);
        callStatus.setNameId(R.string.app_in_call);
        callOn = (boolean) SPUtils.get(context, "tb_call_notify", false);
        if (callOn) {
            boolean isPhonePermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isContactPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean isCallLogPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            // ANSWER_PHONE_CALLS exists from API 26 (O), so older systems count it as granted.
            boolean isAnswerPhoneCallPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            if (!isPhonePermission || !isContactPermission || !isCallLogPermission ||
                    !isAnswerPhoneCallPermission) {
                callOn = false;
            }
        }
        callStatus.setImgId(callOn ? R.drawable.incoming_call_2 : R.drawable.incoming_call_1);
        callStatus.setOpen(callOn);

        if (smsStatus == null) {
            smsStatus = new DeviceStatus();
        }
        smsStatus.setId(1);
        smsOn = (boolean) SPUtils.get(context, "tb_sms_notify", false);
        if (smsOn) {
            boolean isReceiveSmsPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadSmsPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isContactPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!isReceiveSmsPermission || !isReadSmsPermission || !isContactPermission) {
                smsOn = false;
            }
        }
        smsStatus.setNameId(R.string.app_sms);
        smsStatus.setImgId(smsOn ? R.drawable.text_message_2 : R.drawable.text_message_1);
        smsStatus.setOpen(smsOn);

        if (notificationStatus == null) {
            notificationStatus = new DeviceStatus();
        }

        notificationStatus.setId(2);
        notificationStatus.setNameId(R.string.app_notify);
        if (NumberUtils.isNotificationServiceEnabled(context)) {
            notificationStatus.setImgId(R.drawable.application_notice_2);
            notificationStatus.setOpen(true);
        } else {
            notificationStatus.setImgId(R.drawable.application_notice_1);
            notificationStatus.setOpen(false);
        }

        // The call-audio chip gets its id, off image and name once, when it is created.
        // receive_call_status later sets its on/off state.
        if (callAudioStatus == null) {
            callAudioStatus = new DeviceStatus();
            callAudioStatus.setId(3);
            callAudioStatus.setImgId(R.drawable.phone_call_audio_1);
            callAudioStatus.setNameId(R.string.app_call_bt);
        }

        if (earphoneStatus == null) {
            earphoneStatus = new DeviceStatus();
        }
        // The earphone chip is reset to its off image each time the list is rebuilt.
        // receive_tws_status sets it on again when the watch reports it.
        earphoneStatus.setId(5);
        earphoneStatus.setImgId(R.drawable.wrist_watch_earphone_1);
        earphoneStatus.setNameId(R.string.app_ear_phone);


        // Device type 8 gets no call chip, only SMS and notification.
        if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
            statusList.add(smsStatus);
            statusList.add(notificationStatus);
        } else {
            statusList.add(callStatus);
            statusList.add(smsStatus);
            statusList.add(notificationStatus);
        }


        // Without audio BLE support, the list stops at the basic chips: three, or two for type 8.
        if(!UserOperationManager.get().isSupportAudioBleConnect()){
            statusAdapter.setItems(statusList);
            statusRecycler.setAdapter(statusAdapter);
            return;
        }

        // Only type 10 gets extra chips here. The call-audio chip is added when the device has BT
        // audio and either a bond is in progress or audio_ble_connect2 is set. The earphone chip
        // is added when the device supports TWS.
        if (BluetoothStateHolder.getInstance().getDeviceType() == 10) {
            boolean audioBleConnect = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData == null) {
                deviceAdapterData = presenter.getDeviceAdapter();
            }
            if (null != deviceAdapterData && deviceAdapterData.isBtAudio() && (BluetoothConnectionManager.getInstance().isBondingInProgress() || audioBleConnect)) {
                statusList.add(callAudioStatus);
            }

            if(deviceAdapterData != null && deviceAdapterData.isTwsConnect()){
                statusList.add(earphoneStatus);
            }
        }
        statusAdapter.setItems(statusList);
        statusRecycler.setAdapter(statusAdapter);
    }

    /**
     * Reloads the firmware version text and the switch images from preferences. A call or SMS
     * switch whose permissions were revoked is written back as false, so the stored value matches
     * what is shown. The chips are updated in place and the adapter is given the list again.
     */
    private void refreshSwitchStates() {
        firmwareVersionText.setText((String) SPUtils.getFromFile(context,
                "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));
        raiseBright = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBright ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        callOn = (boolean) SPUtils.get(context, "tb_call_notify", false);
        if (callOn) {
            boolean isPhonePermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean isContactPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            boolean isCallLogPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            boolean isAnswerPhoneCallPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
            if (!isPhonePermission || !isContactPermission || !isCallLogPermission ||
                    !isAnswerPhoneCallPermission) {
                // Stores the corrected value, so later reads of tb_call_notify also see the switch
                // as off.
                SPUtils.put(context, "tb_call_notify", false);
                callOn = false;
            }
        }
        callSwitch.setImageResource(callOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        if (callStatus == null) {
            callStatus = new DeviceStatus();
        }
        callStatus.setImgId(callOn ? R.drawable.incoming_call_2 : R.drawable.incoming_call_1);
        callStatus.setOpen(callOn);
        smsOn = (boolean) SPUtils.get(context, "tb_sms_notify", false);
        if (smsOn) {
            boolean isReceiveSmsPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isReadSmsPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            boolean isContactPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            if (!isReceiveSmsPermission || !isReadSmsPermission || !isContactPermission) {
                SPUtils.put(context, "tb_sms_notify", false);
                smsOn = false;
            }
        }
        smsSwitch.setImageResource(smsOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);

        if (smsStatus == null) {
            smsStatus = new DeviceStatus();
        }
        smsStatus.setImgId(smsOn ? R.drawable.text_message_2 : R.drawable.text_message_1);
        smsStatus.setOpen(smsOn);
        statusAdapter.setItems(statusList);
        cameraSwitch.setImageResource(((boolean) SPUtils.get(context, "tb_camera_notify", false)
                ? R.drawable.ic_switch_on : R.drawable.ic_switch_off));

        // Network sharing counts as on when it was never stored. The network sharing click handler
        // uses the same default.
        if(networkSharingSwitch != null){
            networkSharingSwitch.setImageResource(((boolean) SPUtils.get(context, SPUtils.KEY_NETWORK_SHARING, true)
                    ? R.drawable.ic_switch_on : R.drawable.ic_switch_off));
        }

    }
    /**
     * Game SDK setup picks one of four init calls. The member variant is used when both the
     * app-wide gameMemberEnabled switch and the device's member flag are on, the basic variant
     * otherwise, and within each a separate key when server_type is 2. It is called from
     * refreshCurrentDevice for bound game devices and from onServiceUserInfo.
     */
    private void initGameSdk() {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            int serverType = (int) SPUtils.get(context, "server_type", 0);
            if (AppConfig2.gameMemberEnabled && deviceAdapterData.isAppWatchGameMember()) {
                if (serverType == 2) {
                    SMGameClient.init(MyApp.getInstance(),
                            "JXU4RkQ5JXU5MUNDJXU2NjJGJXU4OTgxJXU1MkEwJXU1QkM2JXU3Njg0JXU1MTg1JXU1QkI5JXVGRjAxVjJ0V2EySXlUa2hVYWxaU1ltdEtjVnBXVmt0aU1VNVdXa1prVDFKdGVGbFVWbWhyWVZaS",
                            "示例公司-收费版");
                } else {
                    SMGameClient.init(MyApp.getInstance(),
                            "SlhVNFJrUTVKWFU1TVVOREpYVTJOakpHSlhVNE9UZ3hKWFUxTWtFd0pYVTFRa00ySlhVM05qZzBKWFUxTVRnMUpYVTFRa0k1SlhWR1JqQXhWakowVjJFeVNYbFVhMmhWWVd4YVUxbHRkRXRqVm5CW",
                            "示例公司-收费版");
                }
            } else {
                if (serverType == 2) {
                    SMGameClient.init(MyApp.getInstance(), "hWYXpsVFZtdHdlVlJXVm05Vk1rVjVZVVpvV21KWVRYaFdNVnB6", "示例公司");
                } else {
                    SMGameClient.init(MyApp.getInstance(), "aFdZWHBzVkZadGRIZGxWbEpYVm0wNVZrMXJWalZaVlZwdlYyMU", "示例公司");
                }
            }
            // User info is pushed only when the server profile is loaded. The user id becomes a
            // string, and a null name or avatar is replaced with an empty string.
            ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
            if (serverUserInfo != null) {
                String nickname = serverUserInfo.getName();
                int userId = serverUserInfo.getUid();
                String avatar = serverUserInfo.getHeadImage();
                SMGameClient.getInstance().setUserInfo(userId + "", nickname == null ? "" : nickname, avatar == null ? "" : avatar);
            }
        }
    }

    /**
     * Hides the rows that depend on a bound device's capabilities and shows the base settings rows
     * in their place. It also clears the firmware badge, the version text and the inline upgrade
     * message row.
     */
    private void showUnboundLayout() {
        gameLayout.setVisibility(View.GONE);
        appStoreLayout.setVisibility(View.GONE);
        musicLayout.setVisibility(View.GONE);
        alexaLayout.setVisibility(View.GONE);
        wifiLayout.setVisibility(View.GONE);

        if(networkSharingLayout != null){
            networkSharingLayout.setVisibility(View.GONE);
        }

        gestureLayout.setVisibility(View.GONE);
        heartDetectionLayout.setVisibility(View.GONE);
        nfcLayout.setVisibility(View.GONE);

        if(imageTransferLayout != null){
            imageTransferLayout.setVisibility(View.GONE);
        }

        if(videoTransferLayout != null){
            videoTransferLayout.setVisibility(View.GONE);
        }

        if(wxVerifyLayout != null){
            wxVerifyLayout.setVisibility(View.GONE);
        }

        if(cloudTracesLayout != null){
            cloudTracesLayout.setVisibility(View.GONE);
        }

        if(walletLayout != null){
            walletLayout.setVisibility(View.GONE);
        }

        if(contactFindLayout != null){
            contactFindLayout.setVisibility(View.GONE);
        }

        if(camera2Layout != null){
            camera2Layout.setVisibility(View.GONE);
        }

        if(mapsLayout != null){
            mapsLayout.setVisibility(View.GONE);
        }

        if(mapTransLayout != null){
            mapTransLayout.setVisibility(View.GONE);
        }

        if(musicTransLayout != null){
            musicTransLayout.setVisibility(View.GONE);
        }

        if(wxSportLayout != null){
            wxSportLayout.setVisibility(View.GONE);
        }

        if(messageReplyLayout != null){
            messageReplyLayout.setVisibility(View.GONE);
        }

        if(sportTracksLayout != null){
            sportTracksLayout.setVisibility(View.GONE);
        }

        // The status chip strip is hidden while no device is bound.
        statusLayout.setVisibility(View.GONE);

        raiseHandLayout.setVisibility(View.VISIBLE);
        disturbModeLayout.setVisibility(View.VISIBLE);
        sedentaryLayout.setVisibility(View.VISIBLE);
        waterReminderLayout.setVisibility(View.VISIBLE);
        alarmSettingLayout.setVisibility(View.VISIBLE);
        reminderModeLayout.setVisibility(View.VISIBLE);
        firmwareVersionLayout.setVisibility(View.VISIBLE);
        dialPushLayout.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.VISIBLE);
        syncContactLayout.setVisibility(View.VISIBLE);
        qrCodeLayout.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.VISIBLE);
        bluetoothCallLayout.setVisibility(View.VISIBLE);

        firmwareNewBadge.setVisibility(View.GONE);
        firmwareVersionText.setText("");

        if (firmwareMessageLayout != null) {
            firmwareMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 寻找设备
     */
    private void showFindDeviceConfirm() {
        // This dialog only informs the user; its button just dismisses it. onClick sends the find
        // command right after showing it, without waiting for the tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.string_tip);
        builder.setMessage(R.string.find_device);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The dialog cannot be cancelled and has no cancel button, so the user can leave it only by
     * confirming into handleFirmwareGoto. onConnectFail also dismisses it.
     */
    private void showForceUpgradeDialog() {
        if (null == forceUpgradeDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_new_firmware_tips);
            builder.setPositiveButton(R.string.sure, this::dismissAndStartFirmwareGoto);
            builder.setCancelable(false);
            forceUpgradeDialog = builder.create();
        }
        forceUpgradeDialog.show();
    }

    /**
     * Confirm handler for the force dialog: it closes the dialog before starting the upgrade
     * routing.
     */
    private void dismissAndStartFirmwareGoto(DialogInterface dialog, int which) {
        dialog.dismiss();
        handleFirmwareGoto();
    }

    /**
     * Tip dialog shown from the game tap while an update is pending. Confirming it leads to the
     * firmware flow instead of the game.
     */
    private void showFirmwareTipDialog() {
        if (null == firmwareTipDialog) {
            firmwareTipDialog = new TipDialog2(getActivity());
            firmwareTipDialog.setListener(new TipDialog2.TipDialogListener() {
                @Override
                public void onConfirm() {
                    firmwareTipDialog.dismiss();
                    handleFirmwareGoto();
                }
            });
        }
        firmwareTipDialog.show();
    }

    /**
     * Cancelable variant: confirm starts the upgrade routing, and cancel only closes the dialog.
     */
    private void showOptionalUpgradeDialog() {
        if (null == optionalUpgradeDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_tip);
            builder.setMessage(R.string.string_new_firmware_tips);
            builder.setPositiveButton(R.string.sure, this::confirmFirmwareUpgrade);
            builder.setNegativeButton(R.string.cancel, DeviceFragment::dismissDialogOnCancel);
            builder.setCancelable(false);
            optionalUpgradeDialog = builder.create();
        }
        optionalUpgradeDialog.show();
    }

    private void confirmFirmwareUpgrade(DialogInterface dialog, int which) {
        dialog.dismiss();
        handleFirmwareGoto();
    }

    private static void dismissDialogOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissUnbindDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The dialog is not dismissed here; unbindDevice runs the device-side and server unbind steps.
     */
    private void confirmUnbind(DialogInterface dialog, int which) {
        unbindDevice();
    }

    /**
     * 解绑设备
     */
    void showUnbindDialog() {
        // If the bind_device preference is already false, nothing on the watch needs confirming,
        // so the server unbind is requested directly when online. Otherwise a confirmation dialog
        // leads to unbindDevice.
        if (!(boolean) SPUtils.get(context, "bind_device", false)) {
            if (NetworkUtils.isNetworkConnected(context)) {
                if (null != this.presenter) {
                    this.presenter.unbindDevice();
                }
            } else {
                showToast(getString(R.string.string_connect_net));
            }
        } else {
            // Types 9 and 10 get a different confirmation message from the other types.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_tip);
            if (BluetoothStateHolder.getInstance().getDeviceType() != 9 && BluetoothStateHolder.getInstance().getDeviceType() != 10) {
                builder.setMessage(R.string.string_is_sure_unbind_device);
            } else {
                builder.setMessage(R.string.string_is_sure_unbind_device_atk);
            }
            builder.setPositiveButton(R.string.sure, this::confirmUnbind);
            builder.setNegativeButton(R.string.cancel, DeviceFragment::dismissUnbindDialog);
            builder.create().show();
        }
    }

    /**
     * Reads the stored device version, the firmware code and the last server update JSON, repeats
     * the packed-version comparison from updateFirmwareStatus, and opens the upgrade screen chosen
     * by newFwUpdate only when the server version is strictly higher. For example, 1.2.3 against
     * 1.3.0 compares 1020003 with 1030000 and proceeds.
     */
    private void handleFirmwareGoto() {
        String version = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_VERSION", "");
        String updateInfo = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_INFO_SERVICE", "");
        String code = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_CODE", "");
        int versionInt = 0;
        int newVersionInt = 0;
        // A missing device version or firmware code is reported as a version error rather than as
        // no update.
        if (null == version || TextUtils.isEmpty(version) || TextUtils.isEmpty(code)) {
            showToast(getString(R.string.string_firmware_version_error));
            return;
        }
        if (null == updateInfo || TextUtils.isEmpty(updateInfo)) {
            // 无新版本
            showToast(getString(R.string.string_firmware_is_last_version));
            LogUtils.log(TAG, "handleFirmwareGoto error");
            return;
        } else {
            try {
                // Type 8 takes the third dash field. Parsing errors here, including a short field
                // list, land in the catch below and show the already-latest toast.
                if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
                    String[] items = version.split("-");
                    version = items[2];
                }
                FirmwareUpdateBean firmwareUpdateBean = new Gson().fromJson(updateInfo, FirmwareUpdateBean.class);
                if (version.contains("V")) {
                    version = version.replace("V", "");
                }
                if (version.contains("v")) {
                    version = version.replace("v", "");
                }
                String[] versions = version.split("\\.");
                if (versions.length >= 3) {
                    versionInt = Integer.parseInt(versions[0]) * 1000000 + Integer.parseInt(versions[1]) * 10000
                            + Integer.parseInt(versions[2]);
                } else {
                    versionInt = Integer.parseInt(versions[0]) * 1000000 + Integer.parseInt(versions[1]) * 10000;
                }
                if (null == firmwareUpdateBean || TextUtils.isEmpty(firmwareUpdateBean.getVersion())) {
                    // 无新版本
                    showToast(getString(R.string.string_firmware_is_last_version));
                    return;
                } else {
                    String newVersion = firmwareUpdateBean.getVersion();
                    if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
                        String[] items = newVersion.split("-");
                        newVersion = items[2];
                    }
                    if (newVersion.contains("V")) {
                        newVersion = newVersion.replace("V", "");
                    }
                    if (newVersion.contains("v")) {
                        newVersion = newVersion.replace("v", "");
                    }
                    String[] newVersionParts = newVersion.split("\\.");
                    if (newVersionParts.length >= 2) {
                        if (newVersionParts.length >= 3) {
                            newVersionInt = Integer.parseInt(newVersionParts[0]) * 1000000 + Integer.parseInt(newVersionParts[1]) * 10000 + Integer.parseInt(newVersionParts[2]);
                        } else {
                            newVersionInt = Integer.parseInt(newVersionParts[0]) * 1000000 + Integer.parseInt(newVersionParts[1]) * 10000;
                        }
                        if (newVersionInt > versionInt) {
                            // Codes 2, 6, 7, 8, 9, 10 and 11 open FirmwareXkyUpgradeActivity, and
                            // codes 1, 3 and 5 open FirmwareUpgradeActivity. Any other code,
                            // including the initial -1, opens nothing and shows no toast.
                            if (newFwUpdate == 2 || newFwUpdate == 7 || newFwUpdate == 8 || newFwUpdate == 9
                                    || newFwUpdate == 6 || newFwUpdate == 10 || newFwUpdate == 11) {
                                FirmwareXkyUpgradeActivity.launch(context, false);
                            } else if (newFwUpdate == 1 || newFwUpdate == 3 || newFwUpdate == 5) {
                                FirmwareUpgradeActivity.start(context, false);
                            }
                        } else {
                            // 无新版本
                            showToast(getString(R.string.string_firmware_is_last_version));
                        }

                    } else {
                        showToast(getString(R.string.string_firmware_is_last_version));
                    }
                }
            } catch (Exception e) {
                // 解析数据出错，当无更新
                showToast(getString(R.string.string_firmware_is_last_version));
                LogUtils.log(TAG, "handleFirmwareGoto error");
            }
        }
    }

    /**
     * Requires connect state 2. The picker is built on first use with both labels and then reused,
     * so its initial selection reflects time_system as it was when the picker was built.
     */
    private void showTimeSystemPicker() {
        if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
            showToast(getString(R.string.please_connect_device_first));
            return;
        }
        if (null == timePicker) {
            // time_system true gives 1 and false gives 0. defaultSelection ^ 1 then turns true
            // into 0, the row of the first label, and false into 1. This matches
            // onTimeSystemSelected, which stores true for index 0.
            int defaultSelection = (boolean) SPUtils.get(context, "time_system", true) ? 1 : 0;
            List<String> list = new ArrayList<>(2);
            list.add(getString(R.string.an_hour_system));
            list.add(getString(R.string.half_of_an_hour_system));
            timePicker = new e8.a_2(context, (options1, option2, options3, v) -> onTimeSystemSelected(options1, option2, options3, v))
                    .g(getString(R.string.cancel))
                    .q(getString(R.string.sure))
                    .v(getString(R.string.time_system))
                    .u(20)
                    .h(18)
                    .i(getResources().getColor(R.color.color_EBEBEB))
                    .n(defaultSelection ^ 1)
                    .e(getResources().getColor(R.color.color_wheel_bg))
                    .s(getResources().getColor(R.color.color_wheel_bg))
                    .t(getResources().getColor(R.color.color_888888))
                    .f(getResources().getColor(R.color.color_ED3131))
                    .p(getResources().getColor(R.color.color_2C7AFF))
                    .r(getResources().getColor(R.color.color_wheel_center))
                    .d(true)
                    .b(false)
                    .m(0)
                    .a();
            timePicker.C(list);
        }
        timePicker.w();
    }

    /**
     * Index 0 shows the first label and stores time_system as true. For type 4 the choice is also
     * sent to the watch, with a flag that is true for index 1, and the result is passed to an
     * observer that ignores it.
     */
    private void onTimeSystemSelected(int options1, int option2, int options3, View v) {
        timeSystemText.setText(getString(options1 == 0 ? R.string.an_hour_system : R.string.half_of_an_hour_system));
        SPUtils.put(context, "time_system", options1 == 0);
        if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
            p3.c_2 changeUnitRequest = new p3.c_2();
            changeUnitRequest.g(2, options1 != 0);
            i3.b_2.d()
            .h(changeUnitRequest)
            .subscribe(new DeviceFragment.IgnoringCompletableObserver(this));
        }

    }

    /**
     * Created lazily by showTimeSystemPicker and kept for the fragment's lifetime.
     */
    private l8.b_2 timePicker;


    /**
     * Dispatches on the view id after the base class handles the click. Most device actions share
     * a guard: connect state 2 is required, and a running HealthSyncManager sync blocks the
     * action; a failed check shows a toast and returns.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The more button opens the unbind menu when bound and the add/scan menu otherwise.
        if (v.getId() == R.id.ib_more) {
            if (bindDevice) {
                showBoundPopup(moreButton);
            } else {
                showUnboundPopup(moreButton);
            }
        } else if (v.getId() == R.id.device_qrcode_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null == getActivity()) {
                return;
            }

            // The QR select screen opens only after the camera permission is granted.
            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess() {
                    QRCodeSelectActivity.launch(context);
                }
            }, Manifest.permission.CAMERA);

        } else if (v.getId() == R.id.rl_add) {
            // Sets useScanActivity so that startDeviceScan opens ScanDeviceActivity instead of
            // scanning for an address.
            useScanActivity = true;
            startDeviceScan();

        } else if (v.getId() == R.id.rl_scan) {
            // rl_scan also acts as cancel. During an address scan it removes the timeout, stops
            // scanning and, through onScanCancelled, reopens the QR scanner.
            if (!scanning) {
                openQrScanner();
            } else {
                handler.removeCallbacks(scanTimeoutRunnable);
                BluetoothStateHolder.getInstance().stopScan();
                requireActivity().runOnUiThread(this::onScanCancelled);
            }
        } else if (v.getId() == R.id.device_syn_data_layout) {
            // The Bluetooth adapter must be enabled before the sync and connection checks apply.
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(R.string.please_open_bluetooth));
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                showToast(getString(R.string.please_connect_device_first));
                return;
            }
            // Each device-type family posts receive_step_data_start and then its own sync request
            // event. onMessageEvent handles the first event to start the spinning icon. Types not
            // listed here, such as 5, post nothing.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 1
                    || BluetoothStateHolder.getInstance().getDeviceType() == 3
                    || BluetoothStateHolder.getInstance().getDeviceType() == 7) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));

            } else if (BluetoothStateHolder.getInstance().getDeviceType() == 2) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
            } else if (BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
            }else if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
            }else if(BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10){
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
            }else if(BluetoothStateHolder.getInstance().getDeviceType() == 8){
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                EventBus.getDefault().post(new KeyValuePair("auto_syn_my_data"));
            }

        } else if (v.getId() == R.id.device_find_device_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                showToast(getString(R.string.please_connect_device_first));
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // findingDevice is checked only after the connection and sync checks, so a
            // disconnected tap reports the connection first.
            if (findingDevice) {
                showToast(getString(R.string.string_find_device_not_fast));
                return;
            }
            // The dialog is shown and the command is sent straight after, in the same click.
            showFindDeviceConfirm();
            if (BluetoothStateHolder.getInstance().getDeviceType() == 2) {
                PedometerCommandSender.getInstance().enableCommand40();
            } else if (BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                WatchCommandSender.getInstance().sendFindDevice();
            }else if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                i3.b_2.d().j()
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }else if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                // Only this branch and the fallback set findingDevice and schedule the 10000 ms
                // reset. Types 2, 4, 6 and 8 can be triggered again at once.
                handler.postDelayed(findDeviceResetRunnable, FIND_DEVICE_ANIMATION_DURATION);
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendRequest0();
                findingDevice = true;
            }else if(BluetoothStateHolder.getInstance().getDeviceType() == 8){
                BluetoothStateHolder.getInstance().getLifecycleManager().findDevice();
            } else {
                handler.postDelayed(findDeviceResetRunnable, FIND_DEVICE_ANIMATION_DURATION);
                BluetoothStateHolder.getInstance().getBleController().sendCode80();
                findingDevice = true;
            }
        } else if (v.getId() == R.id.device_camera_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != getActivity()) {
                // WRITE_EXTERNAL_STORAGE is requested only up to API 32 (S_V2). Newer systems ask
                // for CAMERA alone before openCameraAction runs.
                String[] cameraPermissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.CAMERA} : new String[]{Manifest.permission.CAMERA};
                PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity()
                        , this::openCameraAction, cameraPermissions);
            }
        }else if (v.getId() == R.id.device_camera2_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != getActivity()) {
                String[] cameraPermissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.CAMERA} : new String[]{Manifest.permission.CAMERA};
                PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity()
                        , this::openCamera2Action, cameraPermissions);
            }
        }
        else if (v.getId() == R.id.device_heart_detection_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // ReminderSetting2Activity takes a mode number. Heart detection passes 6 for type 4
            // and 2 otherwise; the sedentary, water, reminder mode and do-not-disturb rows below
            // pass 0, 1, 3 and 4.
            if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                ReminderSetting2Activity.start(context, 6);
            } else {
                ReminderSetting2Activity.start(context, 2);
            }

        } else if (v.getId() == R.id.device_music_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            MusicActivity.start(context);
        }  else if (v.getId() == R.id.device_gesture_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            GestureActivity.start(context);
        }  else if (v.getId() == R.id.device_ecg_detection_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            EcgReportHistoryActivity.start(context);
        } else if (v.getId() == R.id.device_notification_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // With notification access, API 30 and later check the installed-package list. A list
            // of one entry or fewer sends the user to this app's settings instead of the
            // notification list.
            if (NumberUtils.isNotificationServiceEnabled(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<PackageInfo> packageinfos = context.getPackageManager()
                            .getInstalledPackages(0);
                    if (!packageinfos.isEmpty() && packageinfos.size() > 1) {// 有软件可以跳转
                        NotificationListActivity.openNotificationList(context);
                    } else {// 没有应用可以跳转
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.app_permission_read_app_title));
                        builder.setMessage(getString(R.string.app_permission_read_app));
                        builder.setPositiveButton(R.string.app_to_set2, this::openAppSettingsForNotification);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                } else {
                    NotificationListActivity.openNotificationList(context);
                }
            } else {
                // Without notification access, the dialog leads to the system listener settings.
                // onActivityResult finishes the flow when the user returns.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.notificationListener_prompt_title);
                builder.setMessage(getString(R.string.notificationListener_prompt_hint, getString(R.string.app_name)));
                builder.setPositiveButton(R.string.sure, this::openNotificationSettings);
                builder.setCancelable(false);
                builder.create().show();
            }
        } else if (v.getId() == R.id.device_dial_push_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Devices with dial classification skip newDialCenter. They open the dial center
            // through FeatureRouter when the network is up, show a network toast otherwise, and
            // return in both cases.
            if (UserOperationManager.get().getDeviceAdapterData() != null
                    && UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                    if(appConfigData != null){
                        String member = appConfigData.getMember();
                        if(member != null && member.equals("Y")){
                            FeatureRouter.getInstance().openDialCenter(context);
                        }else {
                            FeatureRouter.getInstance().openDialCenter(context);
                        }
                    }else {
                        FeatureRouter.getInstance().openDialCenter(context);
                    }

                } else {
                    showToast(getString(R.string.string_connect_net));
                }
                return;
            }
            // Otherwise newDialCenter picks the screen: 1 opens DialUpgradeActivity, and 2 to 10
            // open DialXkyUpgradeActivity. The initial -1 or other values open nothing.
            if (newDialCenter == 1) {
                DialUpgradeActivity.openDialUpgrade(context);
            } else if (newDialCenter == 2 || newDialCenter == 3
                    || newDialCenter == 4 || newDialCenter == 5
                    || newDialCenter == 7 || newDialCenter == 8
                    || newDialCenter == 9 || newDialCenter == 6
                    || newDialCenter == 10) {
                DialXkyUpgradeActivity.start(context);
            }
        } else if (v.getId() == R.id.iv_smgame_bg) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(R.string.string_connect_net));
                return;
            }

            // A pending firmware update, as set by updateFirmwareStatus, replaces the game launch
            // with the firmware tip dialog.
            if(hasFirmwareUpdate){
                showFirmwareTipDialog();
            }else {
                Intent intent = new Intent(context, GameHomeActivity.class);
                startActivity(intent);
            }

        }else if(v.getId() == R.id.iv_sport_tracks_bg){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(R.string.string_connect_net));
                return;
            }
            SportTracksManageActivity.start(context);
        } else if (v.getId() == R.id.device_disturb_mode_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 4);
        } else if (v.getId() == R.id.device_sedentary_reminder_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 0);
        } else if (v.getId() == R.id.device_water_reminder_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 1);
        } else if (v.getId() == R.id.device_reminder_mode_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ReminderSetting2Activity.start(context, 3);
        } else if (v.getId() == R.id.device_alarm_setting_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            AlarmClockReminderActivity.start(context);
        } else if (v.getId() == R.id.device_call_reminder_switchButton) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Turning the switch on requests call-related permissions (ANSWER_PHONE_CALLS only on
            // API 26 and later) and stores true only in the success callback. Turning it off, or
            // having no activity, stores false at once.
            if (!callOn) {
                if (getActivity() != null) {
                    String[] permissions = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        permissions = new String[]{
                                android.Manifest.permission.READ_CALL_LOG
                                , android.Manifest.permission.READ_PHONE_STATE
                                , android.Manifest.permission.READ_CONTACTS
                                , android.Manifest.permission.ANSWER_PHONE_CALLS
                        };
                    } else {
                        permissions = new String[]{
                                android.Manifest.permission.READ_CALL_LOG
                                , android.Manifest.permission.READ_PHONE_STATE
                                , android.Manifest.permission.READ_CONTACTS
                        };
                    }

                    PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            callOn = true;
                            SPUtils.put(context, "tb_call_notify", callOn);
                            callSwitch.setImageResource(callOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);

                            if (BluetoothStateHolder.getInstance().getDeviceType() == 2 || BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                                z4.f_2.i().j(MyApp.getInstance(), 32);
                            }
                            callStatus.setImgId(callOn ? R.drawable.incoming_call_2 : R.drawable.incoming_call_1);
                            callStatus.setOpen(callOn);
                            statusAdapter.setItems(statusList);
                        }
                    }, permissions);
                } else {
                    callOn = false;
                    SPUtils.put(context, "tb_call_notify", false);
                    callSwitch.setImageResource(R.drawable.ic_switch_off);
                }

            } else {
                callOn = false;
                SPUtils.put(context, "tb_call_notify", false);
                callSwitch.setImageResource(R.drawable.ic_switch_off);
            }

            // These lines run right after the permission request is made, using callOn as it is at
            // that moment. The success callback repeats the chip update when it sets callOn.
            callStatus.setImgId(callOn ? R.drawable.incoming_call_2 : R.drawable.incoming_call_1);
            callStatus.setOpen(callOn);
            statusAdapter.setItems(statusList);
        } else if (v.getId() == R.id.device_sms_reminder_switchButton) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same pattern as the call switch. Turning on asks for RECEIVE_SMS, READ_SMS and
            // READ_CONTACTS and stores true only on success.
            if (!smsOn) {
                if (getActivity() != null) {

                    PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            smsOn = true;
                            SPUtils.put(context, "tb_sms_notify", smsOn);
                            smsSwitch.setImageResource(smsOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);

                            // Types 2 and 6 run an extra guarded step inside the success callback.
                            // An exception there is logged and the chip is still updated.
                            if (BluetoothStateHolder.getInstance().getDeviceType() == 2 || BluetoothStateHolder.getInstance().getDeviceType() == 6) {
                                try {
                                    r_2 map = r_2.t();
                                    if (smsOn) {
                                        if (!map.s().contains(u4.a_2.p(context))) {
                                            map.f(u4.a_2.p(context));
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.error("init mapController error");
                                }
                            }
                            smsStatus.setImgId(smsOn ? R.drawable.text_message_2 : R.drawable.text_message_1);
                            smsStatus.setOpen(smsOn);
                            statusAdapter.setItems(statusList);
                        }
                    }, android.Manifest.permission.RECEIVE_SMS, android.Manifest.permission.READ_SMS
                            , android.Manifest.permission.READ_CONTACTS);

                } else {
                    smsOn = false;
                    SPUtils.put(context, "tb_sms_notify", false);
                    smsSwitch.setImageResource(R.drawable.ic_switch_off);
                }

            } else {
                smsOn = false;
                SPUtils.put(context, "tb_sms_notify", false);
                smsSwitch.setImageResource(R.drawable.ic_switch_off);
            }
            smsStatus.setImgId(smsOn ? R.drawable.text_message_2 : R.drawable.text_message_1);
            smsStatus.setOpen(smsOn);
            statusAdapter.setItems(statusList);
        } else if (v.getId() == R.id.device_raise_hand_switchButton) {
            // The preference and the switch image flip before the command is sent, so the screen
            // shows the new value whatever the watch answers. Each device-type family uses its own
            // sender.
            if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                if (HealthSyncManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }
                raiseBright = !raiseBright;
                SPUtils.put(context, "RAISE_BRIGHT", raiseBright);
                raiseHandSwitch.setImageResource(raiseBright ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
                if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                    i3.c_2 bleManager = i3.b_2.d();
                    o3.d_2 deviceConfig = bleManager.i();
                    // With no config object from the type 4 manager, the method returns without
                    // sending, after the preference and image have already flipped.
                    if (null == deviceConfig) return;
                    p3.l_2 healthSettings = deviceConfig.h();
                    healthSettings.j(raiseBright);
                    healthSettings.l(0);
                    // 23 * 60 + 59 = 1439, the minute count of 23:59.
                    int curDayTime = 23 * 60 + 59;
                    healthSettings.k(curDayTime);
                    bleManager
                            .u(healthSettings)
                            .subscribe(new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                } else if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8001Sub12(raiseBright);
                } else if(BluetoothStateHolder.getInstance().getDeviceType() == 8){
                    BluetoothStateHolder.getInstance().getLifecycleManager().setRaiseToWake(raiseBright);
                }else {
                    BluetoothStateHolder.getInstance().getBleController().sendQuery(raiseBright);
                }

            } else {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.device_camera_switch_switchButton) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only flips the tb_camera_notify preference and the switch image; nothing is sent to
            // the watch here.
            boolean tbCameraNotify = !(boolean) SPUtils.get(context, "tb_camera_notify", false);
            SPUtils.put(context, "tb_camera_notify", tbCameraNotify);
            cameraSwitch.setImageResource(tbCameraNotify ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        } else if (v.getId() == R.id.device_firmware_version_layout) {
            // Type 8 may open the firmware flow without the connection and sync checks; other
            // types need both.
            if (BluetoothStateHolder.getInstance().getDeviceType() != 8) {
                if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                    Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (HealthSyncManager.getInstance().isSyncing()) {
                    Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            LogUtils.debug(DeviceFragment.class.getSimpleName(), "handleFirmwareGoto:false");
            handleFirmwareGoto();
        } else if (v.getId() == R.id.device_menstrual_assistant_layout) {
            // 无操作
        } else if (v.getId() == R.id.device_sync_contact_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != getActivity()) {
                PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        ContactSyncActivity.start(context);
                    }
                }, Manifest.permission.READ_CONTACTS);
            }
        } else if (v.getId() == R.id.device_bluetooth_call_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            BluetoothCallActivity.start(context);
        } else if (v.getId() == R.id.device_time_system_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            showTimeSystemPicker();
        } else if (v.getId() == R.id.device_nfc_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            NFCSelectActivity.start(context);
        } else if (v.getId() == R.id.device_app_store_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                showToast(getString(R.string.please_connect_device_first));
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            if (null != UserOperationManager.get().getAppStore()) {
                AppStoreActivity.launch(context, UserOperationManager.get().getAppStore());
            } else {
                AppMarketActivity.launch(context);
            }
        }else if (v.getId() == R.id.device_alexa_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            // Three states from the ALEXA_LOGIN and ALEXA_TOKEN preferences: not logged in opens
            // the login screen, logged in without a token shows the progress toast, and logged in
            // with a token opens the home screen.
            boolean loginSuccess = (boolean) SPUtils.get(context, "ALEXA_LOGIN", false);
            String token = (String) SPUtils.get(context, "ALEXA_TOKEN", "");
            if(loginSuccess){
                if(null == token || TextUtils.isEmpty(token)){
                    showToast(getString(R.string.app_progress));
                }else {
                    AlexaHomeActivity2.start(context);
                }
            }else {
                AlexaLoginActivity2.start(context);
            }

        } else if(v.getId() == R.id.device_wifi_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            LogUtils.info(TAG, "show wifi dialog");
            WifiDialogManager.getInstance().show(context);
        }else if (v.getId() == R.id.device_networksharing_switchButton) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reads the stored state (default true) and inverts it. Turning sharing on stores
            // true, shows a loading indicator whose timeout action is disableNetworkSharing, and
            // posts cmd_network_sharing with the connected device address.
            // cmd_network_sharing_sync_success then hides the loading indicator.
            boolean networkIsSharing = (boolean) SPUtils.get(context, SPUtils.KEY_NETWORK_SHARING, true);
            new StringBuilder().append("networkIsSharing:").append(networkIsSharing);
            if (!networkIsSharing) {
                // 连接
                showLoadingWithTimeout(this::disableNetworkSharing);
                SPUtils.put(context, SPUtils.KEY_NETWORK_SHARING, true);
                BluetoothDevice bluetoothDevice = BluetoothStateHolder.getInstance().getConnectedDevice();

                if (null != bluetoothDevice) {
                    EventBus.getDefault().post(new KeyValuePair("cmd_network_sharing", bluetoothDevice.getAddress()));
                }

            } else {
                // 断开
                try {
                    // Turning off saves false first. The Tallaren link change is attempted only
                    // when the app has tallaren meta-data, and on its success the Bluetooth manager
                    // is destroyed if a bind address is stored.
                    SPUtils.put(context, SPUtils.KEY_NETWORK_SHARING, false);
                    if (!TextUtils.isEmpty(AppUtils.getMetaDataStringOrLog(context, "tallaren"))) {
                        Tallaren.linkStatusChange(false, new TallarenResolver() {
                            @Override
                            public Integer onFailed(JSONObject result) {
                                LogUtils.log(TAG, "Tallaren:关闭失败");

                                return 0;
                            }

                            @Override
                            public Integer onSuccess(JSONObject result) {
                                LogUtils.log(TAG, "Tallaren:关闭成功");
                                DataService.isDeviceConnected = false;

                                String bindAddress = (String) SPUtils.get(context, SPUtils.KEY_BIND_ADDRESS, "");
                                if (!TextUtils.isEmpty(bindAddress)) {
                                    BTManager.getInstance().destroy();
                                }

                                return 0;
                            }
                        });
                    }
                } catch (Exception e) {

                }

            }
            // The image is set from the inverted old value right away. The connect, sync and fail
            // events in onMessageEvent, or the loading timeout, can overwrite it later.
            networkSharingSwitch.setImageResource(!networkIsSharing ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        } else if (v.getId() == R.id.iv_edit_watch_name) {
            // Rename dialog: its layout supplies the input, the confirm label and the title, and
            // tapping the backdrop closes it.
            final CustomDialogBuilder editNameDialog = new CustomDialogBuilder(context);
            editNameDialog.create(R.layout.view_options_edit_dialog, new CustomDialogBuilder.InflateListener() {
                @Override
                public void onInflate(View layout) {
                    final AppCompatEditText et = layout.findViewById(R.id.et_input);
                    // The name is limited to 20 characters, and the confirm label is enabled only
                    // while the input is not empty.
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    final TextView tvPos = layout.findViewById(R.id.tv_pos);
                    TextView tvTitle = layout.findViewById(R.id.tv_title);
                    tvTitle.setText(getString(R.string.app_edit_name));
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            tvPos.setEnabled(s.length() > 0);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    //确定
                    tvPos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String nickname = et.getText().toString().trim();
                            // Only types 9 and 10 send the new name; for other types the dialog
                            // just closes. The stored deviceName is not changed here; the
                            // receive_change_device_name event updates it.
                            if (!TextUtils.isEmpty(nickname) && (BluetoothStateHolder.getInstance().getDeviceType() == 9
                                    || BluetoothStateHolder.getInstance().getDeviceType() == 10)) {
                                // 修改蓝牙设备名字
                                BluetoothStateHolder.getInstance().getDeviceCommandSender().send8001Sub17(nickname);
                            }
                            editNameDialog.dismiss();
                        }
                    });

                    //点击外部取消对话框
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editNameDialog.dismiss();
                        }
                    });
                }
            }).show();

        } else if (v.getId() == R.id.image_transfer_layout) {
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            ImageTransferActivity.open(context);
        }else if(v.getId() == R.id.video_transfer_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Needs both the capability record and WatchInfo. The page URL gets model and
            // resolution query parameters; for example, model M with a 466 by 466 screen adds
            // ?model=M&resolution=466*466.
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if(deviceAdapterData == null){
                return;
            }
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if(watchInfo == null){
                return;
            }
            AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
            // Fallback page used when the app config has no video conversion URL.
            String videoConversionUrl = "https://www.wearhost.example/video_conversion.html";
            if(appConfigData != null){
                String url = appConfigData.getVideoConversion();
                if(!TextUtils.isEmpty(url)){
                    videoConversionUrl = url;
                }
            }

            LogUtils.log(TAG, "veido transfer url:"+videoConversionUrl);
            WebActivity.startWithUrl(context, 10, videoConversionUrl+"?model="+deviceAdapterData.getName()
                    +"&resolution="+watchInfo.getWidth()+"*"+watchInfo.getHeight());
        }else if(v.getId() == R.id.ai_qa_layout){
            // Asks for RECORD_AUDIO and opens the QA screen, without the connection or sync
            // checks.
            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess() {
                    AIActivity.startWithType(context, AIActivity.TYPE_QA);
                }
            }, Manifest.permission.RECORD_AUDIO);
        }  else if(v.getId() == R.id.download_maps_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
                // Region picks the domestic or international map page from the app config. A
                // built-in fallback is used when the config is missing or its field is empty.
                String resourceUrl = "";
                if (NumberUtils.isChinaRegion()) {
                    AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                    if(appConfigData != null){
                        resourceUrl = appConfigData.getMapsResource();
                        if(TextUtils.isEmpty(resourceUrl)){
                            resourceUrl = "https://mapshost.example/maps/china_maps.html";
                        }
                    }else {
                        resourceUrl = "https://mapshost.example/maps/china_maps.html";
                    }
                }else {
                    AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                    if(appConfigData != null){
                        resourceUrl = appConfigData.getMapsResourceIntl();
                        if(TextUtils.isEmpty(resourceUrl)){
                            resourceUrl = "https://www.wearhost.example/map/maps.html";
                        }
                    }else {
                        resourceUrl = "https://www.wearhost.example/map/maps.html";
                    }
                }

            LogUtils.log(TAG, "map resource url:"+resourceUrl);
            WebActivity.startWithUrl(context, 10, resourceUrl);
        }else if(v.getId() == R.id.device_map_trans_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }

            MapTransListActivity.launch(context);
        }else if(v.getId() == R.id.device_message_reply_layout){
                // If a specific package is already installed, the user is told so; otherwise the
                // overridable onMessageReplyRequested hook runs.
                if (AppUtils.isPackageInstalled(context, "com.google.android.projection.gearhead")) {
                    showToast(getString(R.string.string_app_have_already_installed));
                } else {
                    onMessageReplyRequested();
                }
        }else if(v.getId() == R.id.device_wallet_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            // Wallet and contact-find both open QRCodeSelectLocalActivity, with mode 0 and mode 1
            // respectively.
            QRCodeSelectLocalActivity.launch(context, 0);
        }else if(v.getId() == R.id.device_contact_find_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            QRCodeSelectLocalActivity.launch(context, 1);
        }else if(v.getId() == R.id.device_firmware_message_layout){
            handleFirmwareGoto();
        }else if(v.getId() == R.id.iv_cur_watch_face){
            // Tapping the watch face image opens the 3D screen without connection checks.
            GLB3DActivity.start(context);
        }else if(v.getId() == R.id.device_wx_verify_layout){
            // This entry checks the connection only, not a running sync.
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            WXVerifyActivity.startWXVerify(context);
        }else if(v.getId() == R.id.device_cloud_traces_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
            SportCloudTracesActivity.start(context);
        }else if(v.getId() == R.id.device_music_trans_layout){
            if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }
            if (HealthSyncManager.getInstance().isSyncing()) {
                Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                return;
            }
           MusicTransActivity.start(context);
        }else if(v.getId() == R.id.device_wx_sport_layout){
            // Opens its screen with no connection or sync checks.
            WXSportSyncActivity.startWXSportSync(context);
        }
    }

    /**
     * Timeout action passed to showLoadingWithTimeout. It closes the loading indicator as a
     * failure and stores sharing as off, so a request that never reports success leaves the switch
     * off.
     */
    private void disableNetworkSharing() {
        hideLoadingWithCallbacks(false);
        SPUtils.put(context, SPUtils.KEY_NETWORK_SHARING, false);
        if (null != networkSharingSwitch) {
            networkSharingSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }


    /**
     * Empty hook for the message-reply row; subclasses override it.
     */
    protected void onMessageReplyRequested() {
    }

    /**
     * Same three login states as the click handler, shown as connected, in progress or not
     * connected.
     */
    private void updateAlexaStatus(){
        boolean loginSuccess = (boolean) SPUtils.get(context, "ALEXA_LOGIN", false);
        String token = (String) SPUtils.get(context, "ALEXA_TOKEN", "");
        if(loginSuccess){
            if(null == token || TextUtils.isEmpty(token)){
                alexaStateText.setText(R.string.app_progress);
            }else {
                alexaStateText.setText(R.string.string_connected);
            }

        }else {
            alexaStateText.setText(R.string.string_not_connect);
        }
    }


    /**
     * A popup that is already showing blocks a second one. The bound menu holds the delete entry
     * that leads to the unbind dialog.
     */
    private void showBoundPopup(View view) {
        if(popupWindow != null && popupWindow.isShowing()){
            return;
        }
        popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                .setWindowAlpha(1f)
                .setContentLayout(R.layout.view_device_pop2)
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setListener((view1, layoutResId) -> bindDeletePopupView(view1, layoutResId))
                .setTouchable(true)
                .build();
        popupWindow.showAsDropDown(view);
    }

    /**
     * The listener holds the fragment only through a WeakReference.
     */
    private void bindDeletePopupView(View v, int layoutId) {
        RelativeLayout delete = v.findViewById(R.id.rl_delete);
        delete.setOnClickListener(new UnbindClickListener(this));
    }

    /**
     * The unbound menu holds the add-device and scan-QR entries.
     */
    private void showUnboundPopup(View view) {
        if(popupWindow != null && popupWindow.isShowing()){
            return;
        }
        popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(context)
                .setWindowAlpha(1f)
                .setContentLayout(R.layout.view_device_pop)
                .setAnimationStyle(R.style.Pop_Anim_Down)
                .setListener((view1, layoutResId) -> bindAddScanPopupView(view1, layoutResId))
                .setTouchable(true)
                .build();
        popupWindow.showAsDropDown(view);
    }

    /**
     * Both entries dismiss the popup first, through the fragment's popupWindow field.
     */
    private void bindAddScanPopupView(View v, int layoutId) {
        RelativeLayout add = v.findViewById(R.id.rl_add);
        RelativeLayout scan = v.findViewById(R.id.rl_scan);
        add.setOnClickListener(new AddDeviceClickListener(this));
        scan.setOnClickListener(new ScanQrClickListener(this));
    }

    /**
     * Requires Bluetooth to be on. With useScanActivity false (after a QR code), a MAC address
     * must be known, and the scan searches that address and schedules scanTimeoutRunnable. API 31
     * and later need BLUETOOTH_SCAN plus coarse location; older systems need coarse location. A
     * missing permission shows an explanation whose button requests the permissions and continues
     * in startBleScan or startBleScanLegacy.
     */
    void startDeviceScan() {
        if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
            if (!useScanActivity && TextUtils.isEmpty(macAddress)) {
                showToast(getString(R.string.string_please_scan_qr_first));
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean hasBluetoothScanPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (hasBluetoothScanPermission && hasLocationPermission) {
                    if (useScanActivity) {
                        ScanDeviceActivity.launch(context);
                    } else {
                        showLoading();
                        scanning = true;
                        try {
                            // Any running scan is stopped first. Exceptions from the scanner are
                            // printed and the flow continues, so the timeout still fires if the
                            // scan never started.
                            BluetoothStateHolder.getInstance().stopScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BluetoothStateHolder.getInstance().startScanByAddress(DeviceFragment.this, macAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Gives up after 30000 ms; onTargetDeviceFound and onDevicePlanLoaded remove
                        // this callback once the device is found.
                        handler.postDelayed(scanTimeoutRunnable, scanTimeout);
                    }
                } else {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(R.string.string_permission_location))
                            .setMessage(getString(R.string.string_permission_ble_des))
                            .setPositiveButton(R.string.sure, this::requestScanPermissions)
                            .create()
                            .show();
                }
            } else {
                boolean hasLocationPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (hasLocationPermission) {
                    if (useScanActivity) {
                        ScanDeviceActivity.launch(context);
                    } else {
                        showLoading();
                        scanning = true;
                        try {
                            BluetoothStateHolder.getInstance().startScanByAddress(DeviceFragment.this, macAddress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(scanTimeoutRunnable, scanTimeout);
                    }
                } else {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(R.string.string_permission_location))
                            .setMessage(getString(R.string.string_permission_ble_des))
                            .setPositiveButton(R.string.sure, this::requestLocationPermissionLegacy)
                            .create()
                            .show();
                }
            }
        } else {
            // One manufacturer gets a toast instead of the non-cancelable dialog that opens
            // Bluetooth settings.
            if (Build.MANUFACTURER.equalsIgnoreCase("KONKA")) {
                showToast(getString(R.string.please_open_bluetooth));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.string_tip);
                builder.setMessage(R.string.please_open_bluetooth);
                builder.setPositiveButton(R.string.sure, this::openBluetoothSettings);
                Dialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }


    /**
     * 扫描超时
     */
    private void showDeviceNotFound() {
        // Ends the address scan after the timeout. onScanTimeout posts it to the UI thread.
        hideLoading();
        scanning = false;
        showToast(getString(R.string.string_device_not_found));
    }

    /**
     * When the camera permission is granted, this opens the capture screen for result 100.
     * Otherwise an explanation dialog leads to requestCameraPermission, whose QrScanCallback opens
     * the same screen.
     */
    void openQrScanner() {

        if (null == getActivity()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(getActivity(), MyQRCaptureActivity.class), REQUEST_CODE_SCAN_QR);
        } else {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.string_permission_camera))
                    .setMessage(getString(R.string.string_permission_camera_des))
                    .setPositiveButton(R.string.sure, this::requestCameraPermission)
                    .create()
                    .show();
        }

    }

    /**
     * 取消扫描
     */
    private void onScanCancelled() {
        // Ends the scan and returns to the QR scanner so another code can be read.
        hideLoading();
        scanning = false;
        openQrScanner();
    }

    /**
     * 超时未找到设备
     */
    private void onScanTimeout() {
        // Runs from the handler. The scan is stopped there, and the view changes are posted
        // through runOnUiThread.
        BluetoothStateHolder.getInstance().stopScan();
        requireActivity().runOnUiThread(this::showDeviceNotFound);
    }

    /**
     * 手机是否在通话中
     *
     * @return true 手机正在通话中
     */
    private boolean isPhoneInCall() {
        // Off-hook or ringing counts as in a call. Without an attached activity, the result is
        // false.
        boolean inCall = false;
        if (getActivity() != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState() || TelephonyManager.CALL_STATE_RINGING == tm.getCallState()) {
                inCall = true;
            }
        }
        return inCall;
    }

    /**
     * Runs after the camera permissions are granted and checks the connection and sync again,
     * since both can change while the permission prompt is up. An ongoing phone call blocks it,
     * but only when READ_PHONE_STATE is held. CameraActivity starts before the per-type
     * open-camera command is sent.
     */
    private void openCameraAction() {

        if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
            showToast(getString(R.string.bluetooth_is_not_connect));
            return;
        }
        if (HealthSyncManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        // Without READ_PHONE_STATE the call check is skipped and the camera opens.
        if (isPhonePermission && isPhoneInCall()) {
            showToast(getString(R.string.string_phone_is_in_use));
            return;
        }
        CameraActivity.launch(context);
        // Type 2, types 9/10 and type 8 each use their own sender. Type 4 goes through an Rx call
        // whose result SilentCompletableObserver ignores, and other types use the BLE controller.
        if (BluetoothStateHolder.getInstance().getDeviceType() == 2) {
            PedometerCommandSender.getInstance().enableCommand14();
        }else if(BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10){
            BluetoothStateHolder.getInstance().getDeviceCommandSender().openCamera();
        }else if(BluetoothStateHolder.getInstance().getDeviceType() == 8){
            BluetoothStateHolder.getInstance().getLifecycleManager().openCamera();
        }
        else {
            if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
                i3.b_2.d()
                        .a(true)
                        .subscribe(new SilentCompletableObserver(this));
            } else {
                BluetoothStateHolder.getInstance().getBleController().sendCode70();
            }
        }
    }

    /**
     * Same checks as openCameraAction, but no command is sent to the watch before Camera2Activity
     * starts.
     */
    private void openCamera2Action() {

        if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
            showToast(getString(R.string.bluetooth_is_not_connect));
            return;
        }
        if (HealthSyncManager.getInstance().isSyncing()) {
            Toast.makeText(context, getString(R.string.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (isPhonePermission && isPhoneInCall()) {
            showToast(getString(R.string.string_phone_is_in_use));
            return;
        }
        Camera2Activity.start(context);
    }


    /**
     * 没有通知使用权限
     */
    private void openNotificationSettings(DialogInterface dialog, int which) {
        // Started for a result so that onActivityResult can open the notification list once access
        // is granted.
        dialog.dismiss();
        startActivityForResult(NOTIFICATION_INTENT, REQUEST_CODE_NOTIFICATION_LISTENER);
    }

    /**
     * 打开应用详情设置
     */
    private void openAppSettingsForNotification(DialogInterface dialog, int which) {
        // Opens the system app-details page for this package.
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 打开蓝牙
     */
    private void openBluetoothSettings(DialogInterface dialog, int which) {
        // If no activity handles the settings intent, startActivity throws. The exception is
        // printed and nothing opens.
        try {
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 运行时权限
     */
    private void requestCameraPermission(DialogInterface dialog, int which) {
        // The callback holds the fragment weakly and opens the capture screen only if the fragment
        // still has an activity.
        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), new QrScanCallback(this), Manifest.permission
                .CAMERA);
    }

    /**
     * Requests both location permissions plus BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Reached only
     * from the API 31 and later branch of startDeviceScan.
     */
    private void requestScanPermissions(DialogInterface dialog, int which) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.BLUETOOTH_SCAN
                , android.Manifest.permission.BLUETOOTH_CONNECT};
        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), this::startBleScan, permissions);
    }

    /**
     * Pre-API-31 path: only the location permissions are needed for scanning.
     */
    private void requestLocationPermissionLegacy(DialogInterface dialog, int which) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), this::startBleScanLegacy, permissions);
    }

    /**
     * Same continuation as in startDeviceScan, but without stopping a previous scan first.
     */
    private void startBleScan() {
        if (useScanActivity) {
            ScanDeviceActivity.launch(context);
        } else {
            showLoading();
            scanning = true;
            try {
                BluetoothStateHolder.getInstance().startScanByAddress(DeviceFragment.this, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(scanTimeoutRunnable, scanTimeout);
        }
    }

    private void startBleScanLegacy() {
        if (useScanActivity) {
            ScanDeviceActivity.launch(context);
        } else {
            showLoading();
            scanning = true;
            try {
                BluetoothStateHolder.getInstance().startScanByAddress(DeviceFragment.this, macAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(scanTimeoutRunnable, scanTimeout);
        }
    }

    /**
     * Presenter callback for a QR code it could not use.
     */
    @Override
    public void onQrCodeNotSupported() {
        showToast(getString(R.string.string_device_qr_not_supported));
    }

    /**
     * A code for a device that is already connected is only reported. Otherwise the device number
     * and MAC are stored, and the address scan starts with useScanActivity set to false.
     */
    @Override
    public void onQRCodeResp(QRCodeResp resp) {
        if (resp.isConnect()) {
            showToast(getString(R.string.string_device_already_connected));
        } else {
            deviceNumber = resp.getNumber();
            macAddress = resp.getMacAddress();
            useScanActivity = false;
            startDeviceScan();
        }
    }

    /**
     * Called for a scan hit. It keeps the hit and asks the presenter for the device plan, which is
     * answered through onDevicePlanLoaded.
     */
    @Override
    public void onDeviceFound(ScanResult2 data) {
        // A device number of 0 skips the check, so only onTargetDeviceFound can start the connection in
        // that case.
        scanResult = data;
        //设备序号
        if (deviceNumber != 0) {
            presenter.loadDevicePlan(deviceNumber);
        }
    }

    /**
     * Clears the scan state. The bound state and the switches are refreshed only if the holder
     * confirms state 2.
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        hideLoading();
        scanning = false;
        if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
            bindDevice = true;
            refreshDeviceStatus();
            refreshSwitchStates();
        }
    }

    /**
     * Clears the scan state, shows the new connection text, and closes the force upgrade dialog if
     * it is showing.
     */
    @Override
    public void onConnectFail() {
        super.onConnectFail();
        LogUtils.log(getClass().getSimpleName(), "onResponseConnectFail");
        hideLoading();
        scanning = false;
        refreshDeviceStatus();
        if(forceUpgradeDialog != null && forceUpgradeDialog.isShowing()){
            forceUpgradeDialog.dismiss();
        }
    }

    @Override
    public void onResponseDisconnect() {
        super.onResponseDisconnect();
        refreshDeviceStatus();
    }


    /**
     * Connects only when the last scan hit matches the QR MAC. It cancels the timeout, saves the
     * name, clears audio_ble_connect and message_reply, stops scanning, stores the device type
     * from the plan, and opens ConnectProgressActivity with request code 101. A missing or
     * mismatched hit does nothing and leaves the timeout armed.
     */
    @Override
    public void onDevicePlanLoaded(int deviceType) {
        if (null != scanResult) {
            String address = scanResult.getDevice().getAddress();
            if (macAddress.equals(address)) {
                handler.removeCallbacks(scanTimeoutRunnable);
                SPUtils.put(context, "deviceName", scanResult.getName());
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);
                BluetoothStateHolder.getInstance().stopScan();
                BluetoothStateHolder.getInstance().setDeviceType(deviceType);
                hideLoading();
                ConnectProgressActivity.start(getActivity(), scanResult.getName(), scanResult, REQUEST_CODE_CONNECT_DEVICE);
            }
        }
    }

    /**
     * Shows the mailbox-bind prompt only when every check passes. The holder must be ready with
     * device type 3, an email must be stored, the shop and merchant ids must not be -1, the bind
     * entry must not have been clicked before, the bind-email flag must be true, and the prompt
     * must not have been handled already today.
     */
    @Override
    public void onAmazonMacReceived() {
        boolean isAmazonEmail = BluetoothStateHolder.getInstance().isReady() &&
                3 == BluetoothStateHolder.getInstance().getDeviceType();
        if (!isAmazonEmail) return;
        String email = UserOperationManager.get().getEmail();
        LogUtils.debug(TAG, "email = " + email);
        if (TextUtils.isEmpty(email)) return;
        long amzShopId = UserOperationManager.get().getAmazonShopId();
        long amzMerId = UserOperationManager.get().getAmazonMerchantId();
        if (-1 == amzShopId || -1 == amzMerId) return;
        //是否点击 过
        boolean isAmzEmailBindClicked = UserOperationManager.get().getAmazonBindEmailClicked();
        if (isAmzEmailBindClicked) return;
        //是否 绑定邮箱
        boolean isBindAmzEmail = UserOperationManager.get().getAmazonBindEmail();
        if (!isBindAmzEmail) return;
        //检测使用否处理过
        String day = (String) SPUtils.get(context, "amz_email_day", "");
        // The day key holds month and day only, for example 0315. Both dialog buttons store it, so
        // the prompt shows at most once per calendar day.
        final String nowDay = DateUtils.formatNow("MMdd");
        boolean isRefresh = (null != day && !"".equals(day) && day.equals(nowDay));
        if (isRefresh) return;
        if (null == amazonEmailDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.string_amz_mailbox_bind_tip);
            builder.setMessage(R.string.string_amz_mailbox_bind_message);
            builder
                    .setPositiveButton(R.string.string_amz_next, (dialog, which) -> bindAmazonEmail(nowDay, dialog, which));
            builder
                    .setNegativeButton(R.string.cancel, (dialog, which) -> saveAmazonEmailDay(nowDay, dialog, which));
            builder.setCancelable(false);
            amazonEmailDialog = builder.create();

        }
        amazonEmailDialog.show();
    }

    /**
     * Stores today's key before opening the bind screen with request code 1010.
     */
    private void bindAmazonEmail(String nowDay, DialogInterface dialog, int which) {
        SPUtils.put(context, "amz_email_day", nowDay);
        AmazonBindMailActivity.startForResult(getActivity(), 1010);
        dialog.dismiss();
    }

    private void saveAmazonEmailDay(String nowDay, DialogInterface dialog, int which) {
        SPUtils.put(context, "amz_email_day", nowDay);
        dialog.dismiss();
    }

    /**
     * Clears the stored device data and the logo, then notifies listeners and switches to the
     * unbound layout. The change_device_adapter_info event is posted after the data is cleared.
     */
    @Override
    public void onUnbindSuccess() {
        super.onUnbindSuccess();
        UserOperationManager.get().clearDeviceData();
        ImageLoader.with(context).loadResourceWithSize(R.drawable.ic_device_no_bind_bg, deviceLogoIcon, 176, 314);
        // The connected device is read before disconnectDevice runs, so the response_bind event
        // still carries it.
        EventBus.getDefault().post(new KeyValuePair("response_bind", BluetoothStateHolder.getInstance().getConnectedDevice()));
        BluetoothStateHolder.getInstance().disconnectDevice();
        showToast(getString(R.string.string_unbind_success));
        EventBus.getDefault().post(new KeyValuePair("change_device_adapter_info"));
        onDeviceUnbound();
    }

    @Override
    public void onBindDeviceFail() {
        super.onBindDeviceFail();
        showToast(getString(R.string.string_bind_fail));
    }

    /**
     * A failed update lookup only hides the badge; hasFirmwareUpdate and the message row keep
     * their values.
     */
    @Override
    public void onFirmwareUpdateInfoFail() {
        super.onFirmwareUpdateInfoFail();
        firmwareNewBadge.setVisibility(View.GONE);
    }

    /**
     * The bean is cached first so that onStart can show the status again without a new request.
     */
    @Override
    public void onFirmwareUpdateInfo(FirmwareUpdateBean bean) {
        super.onFirmwareUpdateInfo(bean);
        firmwareUpdateInfo = bean;
        updateFirmwareStatus(bean);
    }

    /**
     * Falls back to the placeholder dial, rounded for round watches.
     */
    @Override
    public void onNoWatchFace() {
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        if (watchInfo != null && "round".equals(watchInfo.getType())) {
            ImageLoader.with(getActivity()).loadRoundResource(R.drawable.equipment_alternate_clock_dial, watchFaceImage);
        } else {
            watchFaceImage.setImageResource(R.drawable.equipment_alternate_clock_dial);
        }
    }

    /**
     * Switches both layouts back to unbound, resets the dial image and hides the capability rows.
     */
    @Override
    public void onDeviceUnbound() {
        super.onDeviceUnbound();
        bindDevice = false;
        noBindLayout.setVisibility(View.VISIBLE);
        deviceLayout.setVisibility(View.GONE);
        watchFaceImage.setImageResource(R.drawable.equipment_alternate_clock_dial);

        showUnboundLayout();
    }

    /**
     * The watch changed the setting, so the state is reloaded from RAISE_BRIGHT instead of being
     * flipped.
     */
    @Override
    public void onRaiseHandChanged() {
        super.onRaiseHandChanged();
        raiseBright = (boolean) SPUtils.get(context, "RAISE_BRIGHT", false);
        raiseHandSwitch.setImageResource(raiseBright ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
    }

    /**
     * Once the server user profile arrives, this sets up the game SDK again with the user info,
     * rebuilds the chips and rows, and requests the app config, answered in onAppConfig.
     */
    @Override
    public void onServiceUserInfo() {
        super.onServiceUserInfo();
        initGameSdk();
        initStatusList();
        refreshCurrentDevice();
        presenter.requestAppConfig();
    }

    @Override
    public void onUnbindFail() {
        super.onUnbindFail();
        showToast(getString(R.string.string_unbind_fail));
    }

    protected void unbindDevice() {
        performUnbind();
    }

    /**
     * Device-side cleanup comes first: type 3 sends a clear-state command, and types 9 and 10 send
     * their unbind request. Then bonding is reset and the call-audio chip is removed before the
     * server unbind.
     */
    protected void performUnbind() {
        if (BluetoothStateHolder.getInstance().getDeviceType() != 9 && BluetoothStateHolder.getInstance().getDeviceType() != 10) {
            if (BluetoothStateHolder.getInstance().getDeviceType() == 3) {
                BluetoothStateHolder.getInstance().getBleController().sendClearState();
            }
        } else {
            BluetoothStateHolder.getInstance().getDeviceCommandSender().request8000Sub3();
        }
        BluetoothConnectionManager.getInstance().setBonding(false);
        // The chip is removed together with clearing audio_ble_connect2, so a later initStatusList
        // does not add it back.
        if (statusList.contains(callAudioStatus)) {
            statusList.remove(callAudioStatus);
        }
        SPUtils.put(MyApp.getInstance(), "audio_ble_connect2", false);
        // When offline, the device-side steps above have already run, but the server unbind is
        // skipped and only a toast appears.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (null != this.presenter) {
                this.presenter.unbindDevice();
            }
        } else {
            showToast(getString(R.string.string_connect_net));
        }
    }

    /**
     * ticketText is shown only when getWatchFaceCoupon is exactly "Y". A null config, a null value
     * or any other value hides it.
     */
    @Override
    public void onAppConfig(AppConfigData appConfigData) {

        if (null != appConfigData) {
            String val = appConfigData.getWatchFaceCoupon();//Y 代表有折扣 N
            if (null != val) {
                if ("Y".equals(val)) {
                    ticketText.setVisibility(View.VISIBLE);
                } else {
                    ticketText.setVisibility(View.GONE);
                }
            } else {
                ticketText.setVisibility(View.GONE);
            }
        } else {
            ticketText.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the preview of the first entry, with list items read as WatchFaceData. A null or empty
     * list falls back to the placeholder dial, rounded for round watches.
     */
    @Override
    public void onWatchFacesLoaded(List watchFaces) {
        if (watchFaces != null && watchFaces.size() > 0) {
            WatchFaceData watchFaceData = (WatchFaceData) watchFaces.get(0);
            ImageLoader.with(context).loadUrl(watchFaceData.getPreview(), watchFaceImage);

        } else {
            WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
            if (watchInfo != null && "round".equals(watchInfo.getType())) {
                ImageLoader.with(getActivity()).loadRoundResource(R.drawable.equipment_alternate_clock_dial, watchFaceImage);
            } else {
                watchFaceImage.setImageResource(R.drawable.equipment_alternate_clock_dial);
            }
        }
    }

    /**
     * Match path that does not wait for the presenter. On a MAC match it clears the mac
     * preference, saves the name, disconnects any current device, stops both scanners, cancels the
     * timeout, and opens ConnectProgressActivity with request code 101.
     */
    public void onTargetDeviceFound(ScanResult2 data) {
        if (null != data.getDevice()) {
            String address = data.getDevice().getAddress();
            if (macAddress.equals(address)) {
                SPUtils.put(context, "mac", "");
                SPUtils.put(context, "deviceName", data.getName());

                // An existing connection is dropped before the new device is handed to the connect
                // screen.
                BluetoothStateHolder.getInstance().disconnectDevice();
                ConnectionManager.getInstance().stopScan();

                handler.removeCallbacks(scanTimeoutRunnable);
                SPUtils.put(MyApp.getInstance(), "audio_ble_connect", false);
                SPUtils.put(MyApp.getInstance(), "message_reply", false);

                try {
                    BluetoothStateHolder.getInstance().stopScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type and work mode come from the scan result here, while onDevicePlanLoaded
                // takes the type from the presenter.
                BluetoothStateHolder.getInstance().setDeviceType(data.getDeviceType());
                BluetoothStateHolder.getInstance().setWorkMode(data.getWorkMode());
                hideLoading();
                ConnectProgressActivity.start(getActivity(), data.getName(), data, REQUEST_CODE_CONNECT_DEVICE);
            }
        }
    }

    /**
     * Coming back from notification settings with access now enabled, this opens the notification
     * list (or the app-settings prompt on API 30 and later with one package or fewer) and starts
     * NotificationReceiver, as a foreground service from API 26. A QR result goes to the branch
     * below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(getClass().getSimpleName(), "onActivityResult = " + requestCode + " ; " + resultCode);
        if (requestCode == REQUEST_CODE_NOTIFICATION_LISTENER) {
            if (NumberUtils.isNotificationServiceEnabled(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<PackageInfo> packageinfos = context.getPackageManager()
                            .getInstalledPackages(0);
                    if (!packageinfos.isEmpty() && packageinfos.size() > 1) {//有软件可以跳转
                        NotificationListActivity.openNotificationList(context);
                    } else {//没有应用可以跳转
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.app_permission_read_app_title));
                        builder.setMessage(getString(R.string.app_permission_read_app));
                        builder.setPositiveButton(R.string.app_to_set2, (dialog, which) -> openAppSettings(dialog, which));
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                } else {
                    NotificationListActivity.openNotificationList(context);
                }
                // getActivity() is called without a null check here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().startForegroundService(new Intent(getActivity(), NotificationReceiver.class));
                } else {
                    getActivity().startService(new Intent(getActivity(), NotificationReceiver.class));
                }
            }
        } else if (requestCode == REQUEST_CODE_SCAN_QR) {
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (null == bundle) {
                return;
            }

            // RESULT_TYPE 1 sends the decoded text to presenter.parseQRCode, which answers through
            // onQRCodeResp or onQrCodeNotSupported. Type 0 reports an unsupported code. A missing
            // intent or missing extras are ignored.
            if (bundle.getInt("RESULT_TYPE") == 1) {
                String result = bundle.getString("RESULT_STRING");
                presenter.parseQRCode(result);
            } else if (bundle.getInt("RESULT_TYPE") == 0) {
                showToast(getString(R.string.string_device_qr_not_supported));
            }
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Kept in a field so that removeCallbacks finds the same instance when a find response
     * reschedules it. Running it clears findingDevice and stops scanAnimator if one exists.
     */
    private Runnable findDeviceResetRunnable = new Runnable() {
        @Override
        public void run() {
            findingDevice = false;
            if(scanAnimator != null){
                scanAnimator.cancel();
                scanAnimator.end();
            }
        }
    };


    /**
     * Dismisses the upgrade dialogs and sets them to null so they are rebuilt with the new view,
     * drops the pending handler work, and stops any scan.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (optionalUpgradeDialog != null) {
            optionalUpgradeDialog.dismiss();
            optionalUpgradeDialog = null;
        }
        if (forceUpgradeDialog != null) {
            forceUpgradeDialog.dismiss();
            forceUpgradeDialog = null;
        }
        // Drops the pending scan timeout, find reset and sync-success callbacks, which would
        // otherwise touch views or the activity after the view is gone.
        handler.removeCallbacksAndMessages(null);

        try {
            BluetoothStateHolder.getInstance().stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步数据完成
     */
    private void onSyncSuccess() {
        // Runs 1000 ms after receive_data_success. refreshDeviceStatus then restores the idle sync
        // text from HealthSyncManager's state.
        Toast.makeText(context, getString(R.string.syn_data_success), Toast.LENGTH_SHORT).show();
        refreshDeviceStatus();
    }

    /**
     * Handles KeyValuePair events by action name after the base class has seen them. A null event
     * is ignored.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);

        if (event == null) return;

        switch (event.getAction()) {
            case "cmd_network_sharing_sync_success":
                hideLoadingWithCallbacks(true);
                break;
            // A response from the watch shortens the find-device lock: the pending 10000 ms reset
            // is replaced by one due in 1000 ms.
            case "receive_find_device_response":
                handler.removeCallbacks(findDeviceResetRunnable);
                handler.postDelayed(findDeviceResetRunnable, FIND_DEVICE_RESET_DELAY);
                break;
            // Disables the sync button and starts the spin. This event is also posted by the sync
            // click itself.
            case "receive_step_data_start":{

                syncDataText.setEnabled(false);
                if (syncAnimator != null) {
                    syncAnimator.start();
                }
                syncDataText.setText(getString(R.string.is_syn_data));
                break;
            }
            // Progress events carry an Integer percent; a null payload is ignored.
            case "receive_progress_data_success":
                Integer progress = (Integer) event.getData();
                if(progress != null){
                    syncDataText.setEnabled(false);
                    syncDataText.setText(getString(R.string.is_syn_ing_data, progress+"%"));
                }
                break;
            // These fixed step events map to 20, 40, 60, 80 and 100 percent. The last one also
            // stops the spin.
            case "receive_step_data_success":
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.is_syn_ing_data, "20%"));
                break;
            case "receive_sleep_data_success":
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.is_syn_ing_data, "40%"));
                break;
            case "receive_heart_data_success":
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.is_syn_ing_data, "60%"));
                break;
            case "receive_four_data_success":
                syncDataText.setEnabled(false);
                syncDataText.setText(getString(R.string.is_syn_ing_data, "80%"));
                break;
            case "receive_five_data_success":
                syncDataText.setEnabled(false);
                if (syncAnimator != null) {
                    syncAnimator.cancel();
                }
                syncDataText.setText(getString(R.string.is_syn_ing_data, "100%"));
                break;
            // Shows the success text now and schedules onSyncSuccess, which shows a toast and
            // resets the button after SYNC_SUCCESS_DELAY.
            case "receive_data_success":
                syncDataText.setEnabled(false);
                if (syncAnimator != null) {
                    syncAnimator.cancel();
                }
                syncDataText.setText(getString(R.string.syn_data_success));
                handler.postDelayed(this::onSyncSuccess, SYNC_SUCCESS_DELAY);
                break;

            // On timeout the spin stops, and refreshDeviceStatus shows whatever state
            // HealthSyncManager now reports.
            case "receive_data_time_out":

                if (syncAnimator != null) {
                    syncAnimator.cancel();
                }
                refreshDeviceStatus();
                break;
            // The watch reported a new name, which is stored as deviceName and shown.
            case "receive_change_device_name":
                String deviceName = (String) event.getData();
                SPUtils.put(context, "deviceName", deviceName);
                deviceNameText.setText(deviceName);
                break;
            // Shows the bound layout and loads the watch face for today's date, answered through
            // onWatchFacesLoaded or onNoWatchFace.
            case "bind_success":
                LogUtils.info(TAG, "BIND_SUCCESS");
                deviceLayout.setVisibility(View.VISIBLE);
                noBindLayout.setVisibility(View.GONE);
                presenter.loadWatchFace(DateUtils.formatDate(new Date()));
                break;
            // Ignored unless audio BLE is supported, a bond is in progress or audio_ble_connect2
            // is set, the chip exists, and the device has BT audio. In that case payload 1 means
            // on and any other int means off, and the chip is appended if it is missing.
            case "receive_call_status":
                if (!UserOperationManager.get().isSupportAudioBleConnect()){
                    return;
                }
                boolean deviceBonding = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                if (!BluetoothConnectionManager.getInstance().isBondingInProgress() && !deviceBonding) {
                    break;
                }
                if (null == callAudioStatus) break;
                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                if(deviceAdapterData == null){
                    deviceAdapterData = presenter.getDeviceAdapter();
                }
                if (null == deviceAdapterData) break;
                boolean btAudio = deviceAdapterData.isBtAudio();
                if (!btAudio){
                    break;
                }
                int call = (int) event.getData();
                LogUtils.info(TAG, "call = "+call);
                callAudioStatus.setOpen(1 == call);
                callAudioStatus.setImgId(1 == call ? R.drawable.phone_call_audio_2 : R.drawable.phone_call_audio_1);
                if(!statusList.contains(callAudioStatus)){
                    statusList.add(callAudioStatus);
                }
                statusAdapter.setItems(statusList);
                break;

            // Same checks as the call status event, but for the earphone chip and the TWS flag.
            // Payload 1 means connected.
            case "receive_tws_status":
                if (!UserOperationManager.get().isSupportAudioBleConnect()){
                    return;
                }
                boolean deviceBonding2 = (boolean) SPUtils.get(MyApp.getInstance(), "audio_ble_connect2", false);
                if (!BluetoothConnectionManager.getInstance().isBondingInProgress() && !deviceBonding2) {

                    break;
                }

                if(earphoneStatus == null){
                    break;
                }
                DeviceAdapterData deviceAdapterData2 = UserOperationManager.get().getDeviceAdapterData();
                if(deviceAdapterData2 == null){
                    deviceAdapterData2 = presenter.getDeviceAdapter();
                }
                if (null == deviceAdapterData2){
                    break;
                }
                if(!deviceAdapterData2.isTwsConnect()){
                    break;
                }

                int earphone = (int) event.getData();
                earphoneStatus.setOpen(1 == earphone);
                earphoneStatus.setImgId(1 == earphone ? R.drawable.wrist_watch_earphone_2 : R.drawable.wrist_watch_earphone_1);
                if(!statusList.contains(earphoneStatus)){
                    statusList.add(earphoneStatus);
                }
                statusAdapter.setItems(statusList);

                break;
            // Stores sharing as off, sets DataService.isDeviceConnected to false, asks Tallaren to
            // drop the link when the app has tallaren meta-data (ignoring the result), and turns
            // the switch image off.
            case "cmd_network_sharing_sync_fail":
                new StringBuilder().append("收到CMD_NETWORK_SHARING_SYNC_FAIL,").append(networkSharingSwitch);
                hideLoadingWithCallbacks(false);
                SPUtils.put(context, SPUtils.KEY_NETWORK_SHARING, false);

                DataService.isDeviceConnected = false;
                if (!TextUtils.isEmpty(AppUtils.getMetaDataStringOrLog(context, "tallaren"))) {
                    Tallaren.linkStatusChange(false, new TallarenResolver() {
                        @Override
                        public Integer onFailed(JSONObject result) {


                            return 0;
                        }

                        @Override
                        public Integer onSuccess(JSONObject result) {
                            return 0;
                        }
                    });
                }
                if (null != networkSharingSwitch) {
                    networkSharingSwitch.setImageResource(R.drawable.ic_switch_off);
                }
                break;

            // Connect results only change the switch image; the stored value was already written
            // by the click handler.
            case "cmd_network_sharing_connect_success":
                new StringBuilder().append("收到CMD_NETWORK_SHARING_CONNECT_SUCCESS,").append(networkSharingSwitch);
                if (null != networkSharingSwitch) {
                    networkSharingSwitch.setImageResource(R.drawable.ic_switch_on);
                }
                break;
            case "cmd_network_sharing_connect_fail":
                new StringBuilder().append("收到CMD_NETWORK_SHARING_CONNECT_FAIL,").append(networkSharingSwitch);
                if (null != networkSharingSwitch) {
                    networkSharingSwitch.setImageResource(R.drawable.ic_switch_off);
                }
                break;

            // An unbind coming from the watch is ignored for type 10 in work mode 2. Online, the
            // server is asked to unbind. Offline, onUnbindSuccess runs directly so the local state
            // is cleared at once.
            case "receive_atk_unbind_device":
                if(BluetoothStateHolder.getInstance().getDeviceType() == 10
                        && BluetoothStateHolder.getInstance().getWorkMode() == 2){
                    return;
                }
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (null != this.presenter) {
                        this.presenter.unbindDevice();
                    }
                } else {
                   onUnbindSuccess();
                }
                break;
            case "alexa_status":
                updateAlexaStatus();
                break;
            case "alexa_logout":
                alexaStateText.setText(R.string.string_not_connect);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while connected and not syncing. It reuses the cached firmware info or parses the
     * saved JSON, then runs updateFirmwareStatus again, which can open the upgrade dialogs. A
     * parse failure is printed and nothing is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(BluetoothStateHolder.getInstance().getConnectState() != 2){
            return;
        }
        if (HealthSyncManager.getInstance().isSyncing()) {
            return;
        }
        // The cached bean takes precedence over the saved JSON.
        if (null != firmwareUpdateInfo) {
            updateFirmwareStatus(firmwareUpdateInfo);
            return;
        }
        String updateInfo = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO",
                "FIRMWARE_INFO_SERVICE", "");
        if (!TextUtils.isEmpty(updateInfo)) {
            try {
                firmwareUpdateInfo = new Gson().fromJson(updateInfo, FirmwareUpdateBean.class);
                updateFirmwareStatus(firmwareUpdateInfo);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Refreshes the login state of the voice assistant row whenever the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAlexaStatus();
        if(BluetoothStateHolder.getInstance().getConnectState() == 2){
            // Types 9 and 10 send two status requests on each resume while connected.
            if(BluetoothStateHolder.getInstance().getDeviceType() == 9
                    || BluetoothStateHolder.getInstance().getDeviceType() == 10){
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub0();
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request8002Sub3();
            }
        }
        // Notification access can change in system settings while the fragment is paused, so the
        // chip is checked again here.
        if(notificationStatus != null){
            if (NumberUtils.isNotificationServiceEnabled(context)) {
                notificationStatus.setImgId(R.drawable.application_notice_2);
                notificationStatus.setOpen(true);
            } else {
                notificationStatus.setImgId(R.drawable.application_notice_1);
                notificationStatus.setOpen(false);
            }
            statusAdapter.setItems(statusList);
        }

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * A true time_system value shows the first label, and false shows the second, matching
     * onTimeSystemSelected.
     */
    @Override
    public void onTimeSystemChanged() {
        super.onTimeSystemChanged();
        timeSystemText.setText((boolean) SPUtils.get(context, "time_system", true)
                ? getString(R.string.an_hour_system) : getString(R.string.half_of_an_hour_system));
    }

    /**
     * The presenter finished a request, so the loading indicator is hidden.
     */
    @Override
    public void onRequestFinished() {
        hideLoading();
    }
    /**
     * The watch reported its version, so the stored FIRMWARE_VERSION text is shown again.
     */
    @Override
    public void onDeviceVersionReceived() {
        super.onDeviceVersionReceived();
        firmwareVersionText.setText((String) SPUtils.getFromFile(context,
                "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));

    }

    /**
     * The capability record changed, so the rows are toggled again from it.
     */
    @Override
    public void onDeviceAdapterInfoChanged() {
        super.onDeviceAdapterInfoChanged();
        refreshCurrentDevice();
    }

    /**
     * Uses the base class's view creation unchanged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the fragment weakly so the popup view does not keep it reachable. If the reference was
     * cleared, the click does nothing.
     */
    private static final class UnbindClickListener implements View.OnClickListener {

        private final WeakReference<DeviceFragment> fragment;

        UnbindClickListener(DeviceFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            DeviceFragment fragment = this.fragment.get();
            if (null != fragment) {
                fragment.popupWindow.dismiss();
                fragment.showUnbindDialog();
            }
        }
    }

    /**
     * Add-device entry: it dismisses the popup, selects the scan activity path and starts
     * startDeviceScan.
     */
    private static final class AddDeviceClickListener implements View.OnClickListener {

        private final WeakReference<DeviceFragment> fragment;

        AddDeviceClickListener(DeviceFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            DeviceFragment fragment = this.fragment.get();
            if (null != fragment) {
                fragment.popupWindow.dismiss();
                fragment.useScanActivity = true;
                fragment.startDeviceScan();
            }
        }
    }

    /**
     * Scan entry: it dismisses the popup and opens the QR scanner.
     */
    private static final class ScanQrClickListener implements View.OnClickListener {

        private final WeakReference<DeviceFragment> fragment;

        ScanQrClickListener(DeviceFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            DeviceFragment fragment = this.fragment.get();
            if (null != fragment) {
                fragment.popupWindow.dismiss();
                fragment.openQrScanner();
            }
        }
    }

    /**
     * Permission callback for the camera: it opens the capture screen for result 100 only if the
     * fragment still has an activity.
     */
    private static final class QrScanCallback implements PermissionHelper.PermissionCallback {

        private final WeakReference<DeviceFragment> fragment;

        QrScanCallback(DeviceFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess() {
            DeviceFragment fragment = this.fragment.get();
            if (null != fragment && null != fragment.getActivity()) {
                fragment.startActivityForResult(new Intent(fragment.getActivity(), MyQRCaptureActivity.class), REQUEST_CODE_SCAN_QR);
            }
        }
    }

    /**
     * Receives the result of the type 4 open-camera call. Its callbacks are empty, so completion
     * and errors are not acted on.
     */
    private static final class SilentCompletableObserver implements CompletableObserver {
        private final DeviceFragment fragmentRef;
        SilentCompletableObserver(DeviceFragment fragment) {
            this.fragmentRef = fragment;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Throwable e) {

        }
    }

    /**
     * Receives the result of the type 4 time-system change. Its callbacks are empty, so the
     * outcome is not reported.
     */
    private static final class IgnoringCompletableObserver implements CompletableObserver {
        private final DeviceFragment fragmentRef;
        IgnoringCompletableObserver(DeviceFragment fragment) {
            this.fragmentRef = fragment;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    /**
     * A single bound instance, so that removeCallbacks in onDevicePlanLoaded, onTargetDeviceFound
     * and the rl_scan cancel removes exactly what postDelayed queued; a new method reference would
     * be a different object. It is final and set at construction, before any scan can be posted.
     */
    private final Runnable scanTimeoutRunnable = DeviceFragment.this::onScanTimeout;

}
