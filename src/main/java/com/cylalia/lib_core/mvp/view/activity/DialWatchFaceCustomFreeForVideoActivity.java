/*
 * Lets the user build a custom video watch face and push it to a paired watch over Bluetooth. The
 * user picks or records a clip through the camera or album activities, and a
 * "dial_video_cut_complete" event brings back the trimmed file. showPreview then stores its path
 * in videoPath and shows it inside a watch-shaped preview, over which time and data overlays can
 * be dragged. Style and drag changes call sendDialConfig, which sends layout coordinates to the
 * watch. Save either packs sorted frame images or reads target.avi, then sends them with
 * sendWithAck; the choice depends on the firmware version parsed in initEvents. installingLiveData
 * is the shared guard that blocks edits, selection and a second save while a transfer runs, and
 * onPushStart is a separate path that installs a file through AtkOtaManager or Realtek GATT DFU,
 * depending on watch type.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.DialCustomPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.DraggableContainer;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideo2Activity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoAlbumActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoCameraActivity;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;
import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Of the callback overrides below, onPushStart is the only one with a body. onProgressUpdate,
 * onUploadFailed, onUploadStarted, onUploadListFailed, onUploadResult, onRefreshNotice,
 * onUploadList and onDeviceDisconnected do nothing on this screen.
 */
public class DialWatchFaceCustomFreeForVideoActivity extends BaseBluetoothDataActivity<WatchSettingsApi>
        implements DialfaceUploadCallback {

    private static final String TAG = "DialWatchFaceCustomFreeForVideoActivity";

    private ConstraintLayout layoutShow;
    private AppCompatImageView timeImage, timeFormatIcon,
            dataUpImage, dialImage, selectImage;
    private View selectButton;
    private MyRoundImageView previewView;
    private DraggableContainer container;
    private AppCompatImageView backView;
    private AppCompatTextView installText;
    private AppCompatButton saveButton, numDialButton, pointerDialButton;
    private View brightnessLayout;
    private AppCompatSeekBar brightnessSeekBar;
    private ProgressBar progressBar;
    private LinearLayoutCompat timeLayout;
    private FrameLayout previewContainer;
    private InstallDialog tipDialog;
    private ProgressDialogBuilder progressDialog;
    private final Gson gson = new Gson();
    /**
     * Install guard read through getValue(), so it must never hold null; it starts as false.
     * postValue applies the new value later on the main thread, while onPushStart uses setValue
     * because it already runs there. Every path that sets it to true also sets it back to false on
     * error or success.
     */
    private MutableLiveData<Boolean> installingLiveData = new MutableLiveData<>(false);
    /**
     * Read once when the activity object is created. A null value is treated everywhere in this
     * class as a round watch, but the save path dereferences it without a check.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private Uri cameraUri;
    private String videoPath;
    private Bitmap previewBitmap;
    /**
     * Slot index taken from the "post_index" extra, defaulting to 0. It names the saved preview
     * file (dial_<posIndex>.png) and is stored in the WatchFaceData record after a successful
     * push.
     */
    private int posIndex;
    private RecyclerView recyclerView;
    private DialWatchFaceCustomAdapter dialAdapter = new DialWatchFaceCustomAdapter();
    /**
     * Picks the save format: true sends numbered frame images, false sends target.avi. It stays
     * true when no firmware version is stored, and is also forwarded as "isImages" to the capture
     * and trim activities.
     */
    private boolean imagesMode = true;
    /**
     * Passed as "count" to the capture activities and to trimming, and included both in every
     * config request and in the save payload, so all of these agree on the same value.
     */
    private int videoCount = 10;
    /**
     * Posted after a DFU or ATK push succeeds, and also passed to dismissLoadingAndCancel on a
     * "connected" event. It reports success only while the install flag is still true.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (installingLiveData.getValue()) {
                onInstallSuccess();
            }
        }
    };

    public static void start(Context cxt) {
        FeatureRouter.getInstance().openDialWatchFaceCustomFreeForVideo(cxt);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_watchface_custom_free;
    }

    /**
     * false means numeric mode, which shows the time and data overlays; true means pointer mode,
     * which shows dialImage. sendDialConfig sends 0x01 or 0x00 from this flag and chooses
     * extraStyle or fontStyle to match.
     */
    private boolean pointerMode;

    /**
     * Restores the saved category into the adapter and draws a black watch-shaped background into
     * previewView. previewView must already exist here, because it is only created in initEvents.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        posIndex = getIntent().getIntExtra("post_index", 0);
        // Reads the same "dail"/"dial_custom_bg" entry that onActivityResult writes with the
        // cropped image path.
        String savedMainCategory = (String) SPUtils.getString(context, "dail", "dial_custom_bg", "");
        dialAdapter.setCategory(savedMainCategory);
        if (watchInfo == null || "round".equals(watchInfo.getType())) {
            float size = AppUtils.dipToPx(185);
            previewView.setImageDrawable(ShapeUtils.createOval((int) size, (int) size,
                    "#000000", 0, getResources().getColor(ColorRes.black)));
        } else {
            float size = AppUtils.dipToPx(185);
            // Height stays at 185dp and width follows the watch ratio. For a 240x280 watch with
            // 40px corners at density 2, size is 370px, width 370*0.857≈317px and corner radius
            // 370*0.143≈52px.
            float widthRatio = watchInfo.getWidth() / (float) watchInfo.getHeight();
            float cornerRatio = watchInfo.getCorners() / (float) watchInfo.getHeight();
            previewView.setImageDrawable(ShapeUtils.createRectangle((int) (size * widthRatio), (int) size,
                    (int) (size * cornerRatio), "#000000", 0, getResources().getColor(ColorRes.black)));
        }
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Status bar font and navigation bar colours follow AppConfig2.isDarkMode. Dark mode gets
        // light icons on the dark navigation colour; otherwise dark icons are used on the light
        // colour.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        if ("connected".equals(key)) {
            dismissLoadingAndCancel(refreshRunnable);
            if (installingLiveData.getValue()) {
                onInstallSuccess();
            }
        } else if ("dial_video_cut_complete".equals(key)) {
            String filePath = (String) event.getValue();
            showPreview(filePath);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        // 自定义界面无需处理
    }

    @Override
    public void onUploadFailed() {
    }

    @Override
    public void onUploadStarted() {
    }

    @Override
    public void onUploadListFailed() {
    }

    @Override
    public void onUploadResult(DialCustomUploadResp netData) {
    }

    @Override
    public void onRefreshNotice() {

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setToolbarTitle(getString(StringRes.string_dial_picture));
        container = findViewById(IdRes.dc_container);
        backView = findViewById(IdRes.iv_back);
        installText = findViewById(IdRes.tv_install);
        layoutShow = findViewById(IdRes.layout_show);
        progressBar = findViewById(IdRes.pb_install);
        recyclerView = findViewById(IdRes.rv_list);
        saveButton = findViewById(IdRes.btn_save);
        numDialButton = findViewById(IdRes.btn_num_dial);
        pointerDialButton = findViewById(IdRes.btn_pointer_dial);
        brightnessSeekBar = findViewById(IdRes.sb_brightness);
        selectImage = findViewById(IdRes.iv_selet);
        selectButton = findViewById(IdRes.btn_select);
        brightnessLayout = findViewById(IdRes.layout_brightness);

        // Starts with the install flag cleared and installText disabled; showPreview enables it
        // once a video path is known.
        installingLiveData.postValue(false);
        installText.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dialAdapter.setCompact(true);
        // Mode 2 goes with numeric dials; the pointer button later switches the adapter to mode 3
        // and the numeric button back to 2.
        dialAdapter.setMode(2);
        recyclerView.setAdapter(dialAdapter);
        MyRoundImageView borderView = new MyRoundImageView(this);
        previewContainer = new FrameLayout(this);
        previewView = new MyRoundImageView(this);
        timeImage = new AppCompatImageView(this);
        timeFormatIcon = new AppCompatImageView(this);
        dataUpImage = new AppCompatImageView(this);
        dialImage = new AppCompatImageView(this);
        timeLayout = new LinearLayoutCompat(this);
        AppCompatImageView decor = new AppCompatImageView(this);
        brightnessLayout.setVisibility(View.GONE);
        borderView.setImageResource(DrawableRes.trans_bg);
        // The border and container background are drawn at 240dp square for round watches and at
        // 250dp height for rectangular ones. The rectangular width and corners come from the
        // watch's own width/height ratio.
        if (watchInfo == null || "round".equals(watchInfo.getType())) {
            int s = (int) AppUtils.dipToPx(240);
            borderView.setImageDrawable(ShapeUtils.createOval(s, s, "#000000", 0, getResources().getColor(ColorRes.black)));
            previewContainer.setBackgroundDrawable(ShapeUtils.createOval(s, s, "#000000", 0, getResources().getColor(ColorRes.black)));
        } else {
            float h = AppUtils.dipToPx(250);
            float widthRatio = watchInfo.getWidth() / (float) watchInfo.getHeight();
            float cornerRatio = watchInfo.getCorners() / (float) watchInfo.getHeight();
            borderView.setImageDrawable(ShapeUtils.createRectangle((int) (h * widthRatio), (int) h, (int) (h * cornerRatio), "#000000", 0, getResources().getColor(ColorRes.black)));
            previewContainer.setBackgroundDrawable(ShapeUtils.createRectangle((int) (h * widthRatio), (int) h, (int) (h * cornerRatio), "#000000", 0, getResources().getColor(ColorRes.black)));
        }
        // Changes selectImage's existing layout params in place. The margins from the top and
        // right are 38dp each on round watches and 18dp/28dp on rectangular ones.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) selectImage.getLayoutParams();
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams((int) AppUtils.dipToPx(26), (int) AppUtils.dipToPx(23));
        timeFormatIcon.setLayoutParams(params2);
        timeFormatIcon.setPadding(0, (int) AppUtils.dipToPx(11), 0, 0);
        timeFormatIcon.setAdjustViewBounds(true);
        // Round and rectangular watches share the sizes of the time, data and decor views and
        // differ in the decor image, the preview and border sizes, and the corner handling.
        if (watchInfo == null || "round".equals(watchInfo.getType())) {
            params.setMargins(0, (int) AppUtils.dipToPx(38), (int) AppUtils.dipToPx(38), 0);
            decor.setImageResource(DrawableRes.bpk_01);
            timeImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(122), (int) AppUtils.dipToPx(53)));
            dataUpImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(69), (int) AppUtils.dipToPx(28)));
            decor.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(276), (int) AppUtils.dipToPx(276)));
            previewView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(235), (int) AppUtils.dipToPx(235)));
            previewContainer.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(235), (int) AppUtils.dipToPx(235)));
            borderView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(240), (int) AppUtils.dipToPx(240)));
        } else {
            params.setMargins(0, (int) AppUtils.dipToPx(18), (int) AppUtils.dipToPx(28), 0);
            decor.setImageResource(DrawableRes.bpk_02);
            timeImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(122), (int) AppUtils.dipToPx(53)));
            dataUpImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(69), (int) AppUtils.dipToPx(28)));
            decor.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(276), (int) AppUtils.dipToPx(276)));
            // The dp value is cut to int before conversion. For a 240x280 watch, 245*240/280 =
            // 210dp wide by 245dp high, and the 250dp border becomes (int)214.28 = 214dp wide.
            previewView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx((int) (245 * (watchInfo.getWidth() / (float) watchInfo.getHeight()))), (int) AppUtils.dipToPx(245)));
            previewContainer.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx((int) (245 * (watchInfo.getWidth() / (float) watchInfo.getHeight()))), (int) AppUtils.dipToPx(245)));
            previewView.setShapeType(1);
            borderView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx((int) (250 * (watchInfo.getWidth() / (float) watchInfo.getHeight()))), (int) AppUtils.dipToPx(250)));
            borderView.setShapeType(1);
            // The inner radius scales the 245dp preview height by corners/height, and the outer
            // radius does the same for the 250dp border. With 40px corners on a 280px height, that
            // is about 35dp and 35.7dp.
            int r = (int) (AppUtils.dipToPx(245) * (watchInfo.getCorners() / (float) watchInfo.getHeight()));
            int r2out = (int) (AppUtils.dipToPx(250) * (watchInfo.getCorners() / (float) watchInfo.getHeight()));
            previewView.setRadius(r);
            borderView.setRadius(r2out);
            // Tells the container to clip to a rounded rectangle with the inner preview radius
            // instead of a circle.
            container.setRound(false);
            container.setCornerRadius(r);
        }
        dialImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(200), (int) AppUtils.dipToPx(200)));
        // previewView gets a 1px inset and no visible border, while borderView draws the 1dp
        // outline colour around it.
        previewView.setPadding(1, 1, 1, 1);
        previewView.setBorderColor(0);
        borderView.setBorderColor(ContextCompat.getColor(context, ColorRes.color_watch_face_border));
        borderView.setBorderWidth((int) AppUtils.dipToPx(1));
        borderView.setPadding((int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1));
        timeLayout.addView(timeImage);
        timeLayout.addView(timeFormatIcon);
        previewContainer.addView(previewView);
        container.addView(decor);
        container.addView(borderView);
        container.addView(previewContainer);
        container.addView(dialImage);
        container.addView(timeLayout);
        container.addView(dataUpImage);
        container.requestLayout();
        // Indices 0 to 3 line up with the first four children added above: decor, borderView,
        // previewContainer and dialImage. Indices 4 and 5, the time layout and data image, are not
        // passed.
        container.setNotTouch(3);
        container.setNotTouch(2);
        container.setNotTouch(1);
        container.setNotTouch(0);

        // pointerMode is false at this point, so switchDialType(0) only sets the visibility and
        // sends nothing. refreshStyleImages then draws the style icons and sends the first config.
        switchDialType(0);
        refreshStyleImages();

        updateLoadingText(getString(StringRes.string_installing));
        bindListeners();
        // Removes a leftover target.avi so that the AVI save branch, which checks whether that
        // file exists, cannot send one from an earlier session.
        clearTargetVideoAsync();
        // The stored firmware version is turned into one comparable number: major*1000000 +
        // minor*10000 + patch. For example, "V1.24" becomes "1.24" and then 1*1000000 + 24*10000 =
        // 1240000, which is at least 1230075, so imagesMode stays true. "1.22.99" gives 1220099,
        // which selects the AVI format.
        String version = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", "");
        if (!TextUtils.isEmpty(version)) {
            if (version.contains("V")) {
                version = version.replace("V", "");
            }
            if (version.contains("v")) {
                version = version.replace("v", "");
            }
            String[] split = version.split("\\.");

            int anInt = 0;
            if (split.length >= 3) {
                anInt = Integer.parseInt(split[0]) * 1000000
                        + Integer.parseInt(split[1]) * 10000
                        + Integer.parseInt(split[2]);
            } else {
                anInt = Integer.parseInt(split[0]) * 1000000
                        + Integer.parseInt(split[1]) * 10000;
            }
            // Firmware from 1.23.75 on takes frame images, older firmware an AVI file
            if (anInt >= 1230075) {
                imagesMode = true;
            } else {
                imagesMode = false;
            }
        }
    }

    /**
     * Deletes <output dir>/target.avi if it exists. This is the same file the AVI save branch
     * reads and checks for.
     */
    private void deleteTargetVideo() {
        String targetPath = FileUtils.getOutputDir(this) + File.separator + "target.avi";
        File file = new File(targetPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Adapter listener. The coordinate and style arguments are ignored; the icons are redrawn from
     * the adapter's current state, which also sends a fresh config.
     */
    private void onLayoutParamsChanged(int timeX, int timeY, int dataUpX, int dataUpY, int timeReverse, int dataUpReverse, int fontStyleIndex) {
        refreshStyleImages();
    }

    /**
     * Container drag listener: each finished drag sends the overlays' new positions to the watch.
     */
    private void onDragChanged() {
        sendDialConfig();
    }

    /**
     * Status 269 is shown with the low-battery push message; any other status gets the generic
     * push-failure message. handleDfuError passes the DFU error detail here.
     */
    private void onPushFailed(int statusCode) {
        if (statusCode == 269) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }

    /**
     * Returns the install button to its idle state, clears the pushing flag and the persisted
     * "dfu_mode_dial" flag, and restores the normal connection. finishInstall runs it on the UI
     * thread.
     */
    private void resetInstallUi() {
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        progressBar.setProgress(100);
        installText.setText(getString(StringRes.string_app_install));
        ConnectionManager.getInstance().setDialPushing(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().restoreConnection();
    }

    /**
     * The toast and the UI reset are both posted with runOnUiThread, so this can be called from
     * the DFU callback thread.
     */
    private void handleDfuError(int code) {
        runOnUiThread(() -> onPushFailed(code));
        finishInstall();
    }

    /**
     * Clears the pushing and DFU flags, then posts refreshRunnable to report success on the UI
     * thread and records the custom face for posIndex. previewBitmap, captured in onPushStart
     * before startDfu, is written to the preview path on a new thread, so the saved record points
     * at a file that may still be in the middle of being written.
     */
    private void handleDfuSuccess() {
        ConnectionManager.getInstance().setDialPushing(false);
        ConnectionManager.getInstance().restoreConnection();
        SPUtils.put(context, "dfu_mode_dial", false);
        layoutShow.post(refreshRunnable);
        final String previewPath = buildPreviewPath();
        final WatchFaceData dailData = new WatchFaceData();
        dailData.setPos_index(posIndex);
        dailData.setPreview(previewPath);
        dailData.setType("custom");
        presenter.saveWatchFace(dailData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(previewBitmap, previewPath);
                layoutShow.destroyDrawingCache();
            }
        }).start();
    }

    private void finishInstall() {
        runOnUiThread(() -> resetInstallUi());
    }

    /**
     * Runs the Realtek GATT DFU as a small state machine. initialize registers the callback; the
     * state logged as STATE_INIT_OK connects to the stored MAC with 3 reconnect attempts, and the
     * state logged as STATE_PREPARED builds a DfuConfig and starts the OTA. Progress, success
     * (sub-state 0x0102) and errors come back through the same callback.
     */
    private void startDfu(String installFile) {
        GattDfuAdapter gattDfuAdapter = GattDfuAdapter.getInstance(context);
        String mac = UserOperationManager.get().getMac();
        ConnectionManager.getInstance().setDialPushing(true);
        ConnectParams.Builder connectBuilder = new ConnectParams.Builder().address(mac).reconnectTimes(3);

        gattDfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // The connection parameters are built before initialize, so the same MAC and the
                // 3-retry setting are used when this state arrives.
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    gattDfuAdapter.connectDevice(connectBuilder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // The protocol type comes from the connected device when it reports info, and
                    // falls back to 0 otherwise. The file is installFile with a "bin" suffix, the
                    // battery check is on with threshold 30, and "dfu_mode_dial" is persisted as
                    // true just before the OTA starts.
                    DeviceInfo deviceInfo = gattDfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(mac);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(installFile);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    SPUtils.put(context, "dfu_mode_dial", true);
                    gattDfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 0x1001 || state == 0x1002) {
                    showToast(getString(StringRes.connect_fail));
                    finishInstall();
                } else if (state == 0x2000 || state == 0x2001) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProcessStateChanged(int subState, Throughput throughput) {
                super.onProcessStateChanged(subState, throughput);
                // Only sub-state 0x0102 completes the install; every sub-state, including that
                // one, is logged.
                if (subState == 0x0102) {
                    handleDfuSuccess();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + subState);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // Progress arrives on the adapter's callback thread, so the bar and label updates
                // are posted to the UI thread.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            private void updateProgress(DfuProgressInfo progressInfo) {
                progressBar.setProgress(progressInfo.getProgress());
                installText.setText(getString(StringRes.string_app_dial_pushing) + progressInfo.getProgress() + "%");
            }

            @Override
            public void onError(int errorCode, int errorDetail) {
                super.onError(errorCode, errorDetail);
                LogUtils.d(TAG, "onError" + errorCode + ", " + errorDetail);
                // The detail code, not the main error code, decides between the low-battery and
                // generic messages in onPushFailed.
                int statusCode = errorDetail;
                handleDfuError(statusCode);
            }
        });
    }

    /**
     * Besides answering, this shows the "installing" toast whenever it returns true. Every caller
     * that hits it during a transfer therefore toasts, including each drag or style change that
     * goes through sendDialConfig.
     */
    private boolean isInstalling() {
        if (installingLiveData.getValue()) {
            showToast(getString(StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * Clears the install flag and keep-screen-on, restores the install button, and shows the
     * success toast. Unlike resetInstallUi, it does not touch the pushing flag, the DFU flag or
     * the connection.
     */
    private void onInstallSuccess() {
        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        progressBar.setProgress(100);
        installText.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_push_success));
    }

    /**
     * Stores the path that the save button later checks with File.exists, and loads it into the
     * preview. Rectangular watches pass their corners and size to get rounded clipping.
     * installText becomes clickable from here on.
     */
    private void showPreview(String filePath) {
        videoPath = filePath;
        if (watchInfo == null || "round".equals(watchInfo.getType())) {
            ImageLoader.with(context).load(filePath, previewView);
        } else {
            ImageLoader.with(context).loadWithCorners(filePath, previewView, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        }
        installText.setEnabled(true);
    }

    /**
     * Any request applies while in numeric mode. In pointer mode, only a request for numeric mode
     * applies; asking for pointer again is ignored. A config is sent only when the requested type
     * differs from the mode before the call. For example, numeric→pointer updates the views and
     * sends with pointerMode already true, while pointer→pointer does neither.
     */
    private void switchDialType(int type) {
        boolean currentPointerMode = this.pointerMode;
        int currentDialMode = currentPointerMode ? 1 : 0;
        if (currentDialMode == 0 || type != 1) {
            this.pointerMode = type == 1;
            numDialButton.setSelected(type == 0);
            pointerDialButton.setSelected(type == 1);
            if (this.pointerMode) {
                timeLayout.setVisibility(View.GONE);
                dataUpImage.setVisibility(View.GONE);
                dialImage.setVisibility(View.VISIBLE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
                dataUpImage.setVisibility(View.VISIBLE);
                dialImage.setVisibility(View.GONE);
            }
        }
        if (type != currentDialMode) {
            sendDialConfig();
        }

    }

    /**
     * The dialog is built once on first use and reused; confirming only dismisses it.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new InstallDialog(this);
            tipDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Built once as non-cancelable and then updated on every progress call. show() is called each
     * time, and any exception it throws is printed and ignored.
     */
    private void updateProgressDialog(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(this)
                    .build();
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icons are looked up in style adapter 0: time and AM/PM icons by font style, data icons by
     * font style and then layout style. A layout style of 0xFF clears all three. The chosen colour
     * is applied as an SRC_IN tint, so only the icon shapes take the colour. This always ends by
     * sending the config.
     */
    private void refreshStyleImages() {
        if (dialAdapter.getLayoutStyle() != 0xFF) {
            timeImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getFontStyleIcons()[dialAdapter.getFontStyle()]);
            timeFormatIcon.setImageResource(dialAdapter.getStyleAdapters().get(0).getAmpmStyleIcons()[dialAdapter.getFontStyle()]);
            dataUpImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getNumStyleIcons()[dialAdapter.getFontStyle()][dialAdapter.getLayoutStyle()]);
        } else {
            timeImage.setImageResource(0);
            timeFormatIcon.setImageResource(0);
            dataUpImage.setImageResource(0);
        }
        String stringColor = dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()];
        timeImage.setColorFilter(Color.parseColor(stringColor), PorterDuff.Mode.SRC_IN);
        timeFormatIcon.setColorFilter(Color.parseColor(stringColor), PorterDuff.Mode.SRC_IN);
        dataUpImage.setColorFilter(Color.parseColor(stringColor), PorterDuff.Mode.SRC_IN);
        dialImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getDialStyleIcons()[dialAdapter.getExtraStyle()]);

        sendDialConfig();


    }

    /**
     * Does nothing during an install. Positions are sent as container ratios times 10000, so a
     * ratio of 0.25 becomes 2500. A layout style of 0xFF sends 0xFFFF (65535) for both time
     * coordinates and 0 as fontStyle. Pointer mode sends mode 0x01 with extraStyle; numeric mode
     * sends 0x00 with fontStyle.
     */
    private void sendDialConfig() {
        if (isInstalling()) {
            return;
        }
        int color = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);
        int timeX = (int) (10000 * container.getChildHorizontalRatio(timeLayout, 0));
        int timeY = (int) (10000 * container.getVerticalRatio(timeLayout));
        final int fontStyle = dialAdapter.getLayoutStyle() != 0xFF ? dialAdapter.getLayoutStyle() : 0x00;
        int dataUpX = (int) (10000 * container.getHorizontalRatio(dataUpImage));
        int dataUpY = (int) (10000 * container.getVerticalRatio(dataUpImage));
        if (dialAdapter.getLayoutStyle() == 0xFF) {
            timeX = 0xFFFF;
            timeY = 0xFFFF;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("timeX:").append(timeX)
                .append(",timeY:").append(timeY)
                .append(",dataUpX:").append(dataUpX)
                .append(",dataUpY:").append(dataUpY);
        // The request is skipped only when all four coordinates are zero at the same time.
        if (timeX != 0 || timeY != 0 || dataUpX != 0 || dataUpY != 0) {
            FileTransferManager.instance().sendPathRequest("", "",
                    pointerMode ? 0x01 : 0x00, pointerMode ? dialAdapter.getExtraStyle() : dialAdapter.getFontStyle(),
                    color, fontStyle, 0x00, timeX, timeY, dataUpX, dataUpY, 0x00, videoCount, null);
        }
    }

    /**
     * Runs the target.avi deletion on AppUtils.executor rather than on the UI thread.
     */
    private void clearTargetVideoAsync() {
        AppUtils.executor.execute(() -> deleteTargetVideo());
    }

    /**
     * Crops to the watch's aspect ratio and caps the output at the watch's pixel size, or 1:1 and
     * 100dp when watchInfo is null. The crop grid and bottom controls are hidden and the output is
     * JPEG. With no external storage mounted, a toast is shown but the crop still starts. Null
     * URIs skip the crop entirely.
     */
    private void startCrop(Uri sourceUri, Uri outputUri) {
        if (sourceUri != null && outputUri != null) {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                showToast(getString(StringRes.no_external_storage));
            }
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            UCrop.of(sourceUri, outputUri)
                    .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1.0F,
                            watchInfo != null ? watchInfo.getHeight() : 1.0F)
                    .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) DensityUtils.dpToPx(100.0F),
                            watchInfo != null ? watchInfo.getHeight() : (int) DensityUtils.dpToPx(100.0F))
                    .withOptions(options)
                    .start(this);
        }
    }

    /**
     * Called before the camera or album activity starts, so files from an earlier capture in the
     * cache and temp directories are removed.
     */
    private void clearCacheDirs() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                String cacheDir = FileUtils.getCacheDir(DialWatchFaceCustomFreeForVideoActivity.this);
                String tempDir = FileUtils.getTempDir(DialWatchFaceCustomFreeForVideoActivity.this);
                FileUtils.deleteDir(cacheDir);
                FileUtils.deleteDir(tempDir);
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds Pictures/<uid>/customDialCache/dial_<posIndex>.png and creates the directory and an
     * empty file. For posIndex 3 this gives dial_3.png, so pushing to the same slot again reuses
     * the same file.
     */
    private String buildPreviewPath() {
        File dir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(dir);
        File file = new File(dir, "dial_" + posIndex + ".png");
        FileUtils.createFile(file);
        return file.getPath();
    }

    /**
     * Directory under Pictures/<uid> for cropped images, named "dail".
     */
    private File getVideoDir() {
        File dir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(dir);
        return dir;
    }

    private void bindListeners() {
        // All clickable views go to this activity's onClick, which switches on the view id.
        installText.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        numDialButton.setOnClickListener(this);
        pointerDialButton.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        // 拍摄照片需要保存的路径
        cameraUri = FileUtils.getFileUri(context, System.currentTimeMillis() + ".png");
        // Adapter style changes are routed to onLayoutParamsChanged.
        dialAdapter.setListener(this::onLayoutParamsChanged);

        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is divided by 100 to give the preview's bitmap alpha; for
                // example, 50 becomes 0.5. The brightness row is hidden in initEvents.
                previewView.setBitmapAlpha(progress / 100F);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Drag completions are routed to onDragChanged.
        container.setListener(this::onDragChanged);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The AM/PM icon is hidden when the system uses the 24-hour format or has no setting
        // stored, and shown only for an explicit non-24 value.
        String fomat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(fomat) || TextUtils.isEmpty(fomat)) {
            timeFormatIcon.setVisibility(View.GONE);
        } else {
            timeFormatIcon.setVisibility(View.VISIBLE);
        }

        // A status of 2 is the same value the save button requires; in that case the time settings
        // are sent to the watch each time the screen starts.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            BluetoothStateHolder.getInstance().getDeviceCommandSender().sendTimeSettings(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.iv_back) {
            onBackPressed();
        } else if (id == IdRes.iv_selet || id == IdRes.btn_select) {
            // Selection is blocked during an install; isInstalling also shows the toast.
            if (isInstalling()) {
                return;
            }
            SelectImageDialog dialog = new SelectImageDialog(this, new SelectImageDialog.SelectImageListener() {
                @Override
                public void onOption1Selected() {
                    // Recording needs both CAMERA and RECORD_AUDIO. launchCamera runs only after
                    // PermissionHelper reports both are granted.
                    PermissionHelper.getInstance().requestPermissionsWithRationale(DialWatchFaceCustomFreeForVideoActivity.this,
                            this::launchCamera,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO);
                }

                private void launchCamera() {
                    clearCacheDirs();
                    Intent intent = new Intent(DialWatchFaceCustomFreeForVideoActivity.this, VideoCameraActivity.class);
                    // The size, count, 6000ms duration and trim/image flags are passed only when
                    // watchInfo is known; otherwise the capture activity starts without them.
                    if (watchInfo != null) {
                        intent.putExtra("wP", watchInfo.getWidth());
                        intent.putExtra("hP", watchInfo.getHeight());
                        intent.putExtra("count", videoCount);
                        intent.putExtra("duration", 6000L);
                        intent.putExtra("isTrimVideo", true);
                        intent.putExtra("isImages", imagesMode);
                    }
                    startActivity(intent);
                }

                @Override
                public void onOption2Selected() {
                    // The album path does the same cache clearing and sends the same extras as the
                    // camera path, but skips the permission request.
                    clearCacheDirs();
                    Intent intent = new Intent(DialWatchFaceCustomFreeForVideoActivity.this, VideoAlbumActivity.class);
                    if (watchInfo != null) {
                        intent.putExtra("wP", watchInfo.getWidth());
                        intent.putExtra("hP", watchInfo.getHeight());
                        intent.putExtra("count", videoCount);
                        intent.putExtra("duration", 6000L);
                        intent.putExtra("isTrimVideo", true);
                        intent.putExtra("isImages", imagesMode);
                    }
                    startActivity(intent);
                }
            });
            dialog.show();
        } else if (id == IdRes.btn_save) {
            // Save needs, in this order, Bluetooth enabled, connection status 2, no install
            // running, and an existing file at videoPath. Each failed check shows a toast and
            // returns.
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(StringRes.please_open_bluetooth));
                return;
            } else if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                showToast(getString(StringRes.please_connect_device_first));
                return;
            }
            if (isInstalling()) {
                return;
            }
            StringBuilder log = new StringBuilder();
            log.append("recordBgPath:").append(videoPath);
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                showToast(getString(StringRes.app_dial_select_video));
                return;
            }
            // The preview container is captured as PNG and scaled by 0.643. The resulting
            // bitmapInfo is sent in both the frame and AVI branches.
            Object[] bitmapInfo = BitmapUtils2.loadScaled(WatchDialUtils.captureViewAsPng(context, previewContainer), 0.643f);
            // Keeps the screen on during the transfer; both onError and onSuccess clear the flag
            // again.
            getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (imagesMode) {
                String imagePath = FileUtils.getOutputDir(this) + File.separator + "images";
                // Takes the files starting with "output_" from <output dir>/images.
                List<String> files = FileUtils.listFiles(imagePath, "output_");
                // 根据整数部分排序
                Collections.sort(files, new Comparator<String>() {
                    // Returns the digits just before a ".jpg" ending, or 0 when there are none.
                    // "output_12.jpg" gives 12, which puts it after "output_2.jpg"; plain string
                    // order would put it before.
                    private int extractNumber(String fileName) {
                        Pattern pattern = Pattern.compile("(\\d+)(?=\\.jpg$)");
                        Matcher matcher = pattern.matcher(fileName);
                        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
                    }

                    @Override
                    public int compare(String o1, String o2) {
                        int num1 = extractNumber(o1);
                        int num2 = extractNumber(o2);
                        return Integer.compare(num1, num2);
                    }
                });
                // The sorted frames are packed at the watch's width and height. The data array
                // holds width, height, packed bytes, frame count and videoCount, so watchInfo must
                // be non-null here.
                byte[] bytes = FileTransferManager.instance().buildPayload(new ArrayList<>(files), watchInfo.getWidth(), watchInfo.getHeight());
                Object[] data = new Object[]{watchInfo.getWidth(), watchInfo.getHeight(), bytes, files.size(), videoCount};
                saveButton.setEnabled(false);
                dialAdapter.setEnabled(false);
                // The pushing and DFU flags are set before sending; both onError and onSuccess set
                // them back to false.
                ConnectionManager.getInstance().setDialPushing(true);
                SPUtils.put(context, "dfu_mode_dial", true);
                // Repeats the coordinate and style calculation from sendDialConfig, so the saved
                // face matches the layout last sent as a preview.
                int color = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);
                int timeX = (int) (10000 * container.getChildHorizontalRatio(timeLayout, 0));
                int timeY = (int) (10000 * container.getVerticalRatio(timeLayout));
                final int fontStyle = dialAdapter.getLayoutStyle() != 0xFF ? dialAdapter.getLayoutStyle() : 0x00;
                int dataUpX = (int) (10000 * container.getHorizontalRatio(dataUpImage));
                int dataUpY = (int) (10000 * container.getVerticalRatio(dataUpImage));
                if (dialAdapter.getLayoutStyle() == 0xFF) {
                    timeX = 0xFFFF;
                    timeY = 0xFFFF;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("timeX:").append(timeX)
                        .append(",timeY:").append(timeY)
                        .append(",dataUpX:").append(dataUpX)
                        .append(",dataUpY:").append(dataUpY);
                // Set before sending so that drags and media selection are blocked from here on.
                installingLiveData.postValue(true);
                // Type 0x01 here marks a frame-image payload; the AVI branch passes 0x02.
                FileTransferManager.instance().sendWithAck(bitmapInfo, data, 0x01, pointerMode ? 0x01 : 0x00, pointerMode ? dialAdapter.getExtraStyle() : dialAdapter.getFontStyle(), color, fontStyle, timeX, timeY, dataUpX, dataUpY, new FileTransferManager.TransferCallback() {
                    @Override
                    public void onProgress(int progress, int bytesSent, int totalBytes) {
                        // Progress is posted to the UI thread, where the dialog, the save label,
                        // the bar and the percent text are updated together.
                        runOnUiThread(() -> updateSaveProgress(progress));
                    }

                    private void updateSaveProgress(int progress) {
                        updateProgressDialog(progress);
                        saveButton.setText(getString(StringRes.string_installing));
                        progressBar.setProgress(progress);
                        installText.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                    }


                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onError(int code) {
                        // Cancels the transfer, releases the Bluetooth holder and shows the error
                        // with its code. It then restores the buttons and adapter, closes the
                        // dialog, and clears the flags and keep-screen-on.
                        FileTransferManager.instance().cancelTransfer();
                        BluetoothStateHolder.getInstance().release();
                        FileTransferManager.instance().showTransferError(code, "error code is " + code);
                        saveButton.setText(getString(StringRes.string_save));
                        saveButton.setEnabled(true);
                        dialAdapter.setEnabled(true);
                        dismissProgressDialog();
                        ConnectionManager.getInstance().setDialPushing(false);
                        installingLiveData.postValue(false);
                        SPUtils.put(context, "dfu_mode_dial", false);
                        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    @Override
                    public void onSuccess(String installPath) {
                        // Restores the same UI as onError and shows the install tip dialog.
                        // installPath is not used.
                        saveButton.setText(getString(StringRes.string_save));
                        saveButton.setEnabled(true);
                        dialAdapter.setEnabled(true);
                        dismissProgressDialog();
                        ConnectionManager.getInstance().setDialPushing(false);
                        installingLiveData.postValue(false);
                        SPUtils.put(context, "dfu_mode_dial", false);
                        showTipDialog();
                        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
            } else {
                // The AVI branch needs <output dir>/target.avi. The data array carries the file's
                // bytes and 0 in the frame-count slot.
                String targetFile = FileUtils.getOutputDir(this) + File.separator + "target.avi";
                if (!new File(targetFile).exists()) {
                    showToast(getString(StringRes.app_dial_select_video));
                    return;
                }
                Object[] data = new Object[]{watchInfo.getWidth(), watchInfo.getHeight(), FileUtils.readBytes(targetFile), 0, videoCount};
                saveButton.setEnabled(false);
                dialAdapter.setEnabled(false);
                ConnectionManager.getInstance().setDialPushing(true);
                SPUtils.put(context, "dfu_mode_dial", true);
                int color = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);
                int timeX = (int) (10000 * container.getChildHorizontalRatio(timeLayout, 0));
                int timeY = (int) (10000 * container.getVerticalRatio(timeLayout));
                final int fontStyle = dialAdapter.getLayoutStyle() != 0xFF ? dialAdapter.getLayoutStyle() : 0x00;
                int dataUpX = (int) (10000 * container.getHorizontalRatio(dataUpImage));
                int dataUpY = (int) (10000 * container.getVerticalRatio(dataUpImage));
                if (dialAdapter.getLayoutStyle() == 0xFF) {
                    timeX = 0xFFFF;
                    timeY = 0xFFFF;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("timeX:").append(timeX)
                        .append(",timeY:").append(timeY)
                        .append(",dataUpX:").append(dataUpX)
                        .append(",dataUpY:").append(dataUpY);
                installingLiveData.postValue(true);
                // Type 0x02 marks an AVI payload; the callbacks are the same as in the frame
                // branch.
                FileTransferManager.instance().sendWithAck(bitmapInfo, data, 0x02, pointerMode ? 0x01 : 0x00, pointerMode ? dialAdapter.getExtraStyle() : dialAdapter.getFontStyle(), color, fontStyle, timeX, timeY, dataUpX, dataUpY, new FileTransferManager.TransferCallback() {
                    @Override
                    public void onProgress(int progress, int bytesSent, int totalBytes) {
                        runOnUiThread(() -> updateSaveProgress(progress));
                    }

                    private void updateSaveProgress(int progress) {
                        updateProgressDialog(progress);
                        saveButton.setText(getString(StringRes.string_installing));
                        progressBar.setProgress(progress);
                        installText.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                    }


                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onError(int code) {
                        FileTransferManager.instance().cancelTransfer();
                        BluetoothStateHolder.getInstance().release();
                        FileTransferManager.instance().showTransferError(code, "error code is " + code);
                        saveButton.setText(getString(StringRes.string_save));
                        saveButton.setEnabled(true);
                        dialAdapter.setEnabled(true);
                        dismissProgressDialog();
                        ConnectionManager.getInstance().setDialPushing(false);
                        installingLiveData.postValue(false);
                        SPUtils.put(context, "dfu_mode_dial", false);
                        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    @Override
                    public void onSuccess(String installPath) {
                        saveButton.setText(getString(StringRes.string_save));
                        saveButton.setEnabled(true);
                        dialAdapter.setEnabled(true);
                        dismissProgressDialog();
                        ConnectionManager.getInstance().setDialPushing(false);
                        installingLiveData.postValue(false);
                        SPUtils.put(context, "dfu_mode_dial", false);
                        showTipDialog();
                        getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                });
            }
        } else if (id == IdRes.btn_num_dial) {
            // Each dial button changes the overlay mode first, then switches the adapter to the
            // matching list mode.
            switchDialType(0);
            dialAdapter.setMode(2);
        } else if (id == IdRes.btn_pointer_dial) {
            switchDialType(1);
            dialAdapter.setMode(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍摄照片后的回调
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri outputUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(cameraUri, outputUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) { // 选择图片后的回调
            if (data == null || data.getData() == null) {
                return;
            }
            // Each crop writes to a new file named customDail<timestamp>.png in the "dail"
            // directory.
            Uri outputUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));
            Uri fileUri = data.getData();
            File cacheFile = BitmapUtils.getFileFromUri(context, fileUri);
            Uri resultUri = cacheFile == null ? fileUri : Uri.fromFile(cacheFile);
            startCrop(resultUri, outputUri);
        }

        // Checked separately from the branches above, so the crop result is handled whichever
        // request started it.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            final String finalPath = resultUri.getPath();
            // Written to the same key that initData2 passes to the adapter as its category on the
            // next launch.
            SPUtils.putString(context, "dail", "dial_custom_bg", finalPath);
            showPreview(finalPath);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.e("photo cut error");
        } else if (requestCode == 104) {
            if (data == null) {
                return;
            }
            // The video is trimmed only when a file path can be resolved and the watch size is
            // known; the 6000ms duration and videoCount match the capture extras.
            String videoPath = getVideoPath(data.getData());
            if (!TextUtils.isEmpty(videoPath)) {
                if (watchInfo != null) {
                    TrimVideo2Activity.start12(this, videoPath, watchInfo.getWidth(), watchInfo.getHeight(), videoCount, 6000L, imagesMode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (ConnectionManager.getInstance().isDialPushing()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(getString(StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringRes.string_good), null);
            builder.create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        return new DialCustomPresenter(this);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes target.avi off the UI thread when the screen closes.
        clearTargetVideoAsync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUploadList(List list) {

    }

    @Override
    public void onDeviceDisconnected() {

    }

    @Override
    public void onPushStart(String installFile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                previewBitmap = Bitmap.createBitmap(layoutShow.getWidth(), layoutShow.getHeight(), Bitmap.Config.ARGB_8888);
                layoutShow.draw(new Canvas(previewBitmap));
                installingLiveData.setValue(true);
                installText.setText(getString(StringRes.string_app_dial_pushing) + "0%");
                progressBar.setProgress(0);
                getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDialPushing(true);
                if (BluetoothStateHolder.getInstance().getWatchType() == 9
                        || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    // MODE_SINGLE sends installFile as one transfer; progress is posted to the UI
                    // thread.
                    AtkOtaManager.getInstance().startFileTransfer(installFile, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onProgress(int finalProgress, int bytesSent, int totalBytes) {
                            runOnUiThread(() -> updateProgress(finalProgress));
                        }

                        private void updateProgress(int progress) {
                            progressBar.setProgress(progress);
                            installText.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The toast and keep-screen-on clearing run on the UI thread, and
                            // finishInstall resets the install UI and flags.
                            runOnUiThread(() -> {
                                showPushFailed();
                            });
                            finishInstall();
                        }

                        private void showPushFailed() {
                            showToast(getString(StringRes.string_dial_push_fail));
                            getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        @Override
                        public void onSuccess() {
                            ConnectionManager.getInstance().setDialPushing(false);
                            ConnectionManager.getInstance().restoreConnection();
                            // Success is reported 100ms later through refreshRunnable. The record
                            // and the preview PNG are saved the same way as in handleDfuSuccess.
                            installText.postDelayed(refreshRunnable, 100L);
                            final String previewPath = buildPreviewPath();
                            final WatchFaceData dailData = new WatchFaceData();
                            dailData.setPos_index(posIndex);
                            dailData.setPreview(previewPath);
                            dailData.setType("custom");
                            presenter.saveWatchFace(dailData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(previewBitmap, previewPath);
                                    layoutShow.destroyDrawingCache();
                                }
                            }).start();

                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfu(installFile);
                }
            }
        });
    }

    /**
     * Looks up the "_data" column of the media URI. It returns null for a null URI or when the
     * query returns no cursor, and closes the cursor after reading the first row.
     */
    public String getVideoPath(Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            cursor.close();
        }
        return path;
    }

}
