/*
 * Lets the user pick, record or trim a short video as a watch-face background, restyle the numeral
 * overlay drawn on top of it, and push the result to the connected watch. A chosen background
 * reaches setBackgroundImage from onActivityResult or from the "dial_video_cut_complete" event,
 * and that method records currentVideoPath. Style picks go from the adapter's listener into
 * updateStyleImages. Installing runs in onPushStart, which branches by watch type to either an
 * AtkOtaManager file transfer or the Realsil GATT DFU flow in startDfuUpdate; each success path
 * clears ConnectionManager's busy flag, posts refreshRunnable, stores a WatchFaceData for slot
 * posIndex and writes previewBitmap on a worker thread. Saving sends the dial directory's files
 * with the style indices through FileTransferManager behind a progress dialog, raising the busy
 * flag and "dfu_mode_dial" until its callback answers.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.cylalia.lib_core.adapter.dial.DialWatchFaceCustomStyleAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.ConnectionManager;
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
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideoActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoAlbumActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoCameraActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.account.BluetoothStateHolder;
import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;


/**
 * Screen for building a video watch face. A single installingLiveData flag guards both the install
 * and the save paths, and ConnectionManager's busy flag blocks the back key while a transfer runs.
 */
public class DialWatchFaceCustomForVideoActivity extends BaseBluetoothDataActivity<WatchSettingsApi> implements DialfaceUploadCallback {
    /**
     * Read once when the activity is constructed. Every use is null-checked: without it the
     * preview is treated as round (50x50 dp numeral box, round placeholder), cropping falls back
     * to 1:1 capped at 100 dp, and the picker and trim extras are not sent.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

    /**
     * Goes through FeatureRouter; initData2 reads the "post_index" extra with default 0, so a
     * launch without it targets slot 0.
     */
    public static void launch(Context context) {
        FeatureRouter.getInstance().openDialWatchFaceCustomForVideo(context);
    }

    private final Gson gson = new Gson();
    private AppCompatTextView selectVideoText;
    /**
     * Written only by setBackgroundImage. The install tap hands it to BitmapUtils2.scaleVideo, and
     * the save tap takes its file-name stem to pick the files to send.
     */
    private String currentVideoPath;
    private AppCompatImageView backgroundImage;
    private AppCompatImageView numberImage;
    private AppCompatImageView upStyleImage;
    private AppCompatImageView downStyleImage;
    private AppCompatImageView backImage;
    private AppCompatTextView installText;
    private ConstraintLayout showLayout;
    private ProgressBar installProgress;
    private RecyclerView styleList;
    private AppCompatButton saveButton;
    /**
     * Built once in setupListeners with a millisecond timestamp name; request code 101 crops from
     * this URI.
     */
    private Uri tempImageUri;
    /**
     * Created on first progress by showLoadingDialog and reused afterwards, so progress updates go
     * to one dialog instance.
     */
    private ProgressDialogBuilder loadingDialog;
    private InstallDialog confirmDialog;

    /**
     * Starts as FALSE so the unboxing getValue() checks never meet null. The flag is set with
     * postValue, so getValue() keeps returning the old value until the main looper runs the posted
     * update.
     */
    private MutableLiveData<Boolean> installingLiveData = new MutableLiveData<>(Boolean.FALSE);

    /**
     * Holds the selected font, color, shape, frame and layout indices that both the preview and
     * the save transfer read.
     */
    private DialWatchFaceCustomAdapter styleAdapter = new DialWatchFaceCustomAdapter();

    // 安装中时将界面恢复为安装完成状态
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only while the install flag reads true, so running the refresh after the flag
            // is already false does nothing.
            if (installingLiveData.getValue()) {
                onInstallSuccess();
            }
        }
    };


    /**
     * Lazily built; its confirm button only dismisses it. The save success callback shows it.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new InstallDialog(this);

            confirmDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Both deletes run on AppUtils.executor so the main thread is not blocked. They clear the dial
     * directory that the save path lists with getFileList, so files from an earlier video do not
     * stay there once a new capture or album pick starts.
     */
    private void deleteCacheFiles() {
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                String savePath = FileUtils.getDialDir(DialWatchFaceCustomForVideoActivity.this);
                String videoPath = FileUtils.getDialAlbumDir(DialWatchFaceCustomForVideoActivity.this);
                FileUtils.deleteDir(savePath);
                FileUtils.deleteDir(videoPath);
            }
        });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();  // 关闭进度条对话框
        }
    }

    /**
     * Every lookup goes through the first entry of getStyleAdapters(). The font index picks the
     * numeral icon, and the two-dimensional numeral array is indexed [font][layout] for the upper
     * image and [font][shape] for the lower one; an index outside its array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void updateStyleImages() {
        numberImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getFontStyleIcons()[styleAdapter.getFontStyle()]);

        upStyleImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getNumStyleIcons()[styleAdapter.getFontStyle()][styleAdapter.getLayoutStyle()]);
        downStyleImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getNumStyleIcons()[styleAdapter.getFontStyle()][styleAdapter.getShapeStyle()]);

        // One color string tints all three images. Color.parseColor throws
        // IllegalArgumentException if the string is not a color it accepts.
        String color = styleAdapter.getStyleAdapters().get(0).getColors()[styleAdapter.getStyleColor()];

        // SRC_IN keeps each icon's alpha mask and replaces its pixels with the chosen color, so
        // only the glyph shape is tinted.
        numberImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        upStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        downStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        // The numeral box depends on the screen shape: a non-round watch gets a tall 30x70 dp box,
        // a round or unknown one a 50x50 dp square; applyIconAlignment places numberImage in it by
        // the frame style index.
        int frameStyle = styleAdapter.getFrameStyle();
        int width;
        int height;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            width = (int) AppUtils.dipToPx(30);
            height = (int) AppUtils.dipToPx(70);
        } else {
            width = (int) AppUtils.dipToPx(50);
            height = (int) AppUtils.dipToPx(50);
        }

        styleAdapter.getStyleAdapters().get(0).applyIconAlignment(numberImage, frameStyle, width, height);
    }

    /**
     * The dialog cannot be cancelled by the user, so only the save callbacks close it through
     * dismissLoadingDialog. A failure to show it, for example after the window is gone, is only
     * printed and progress tracking goes on.
     */
    private void showLoadingDialog(int progress) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogBuilder(this).build();  // 创建进度条对话框
            loadingDialog.setCancelable(false);  // 禁止用户在加载过程中取消操作
        }

        loadingDialog.setProgress(progress);

        try {
            loadingDialog.show();  // 显示进度条对话框
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Nothing happens unless both URIs are non-null. The external-storage check only shows a toast
     * and cropping still starts.
     */
    private void startCrop(Uri sourceUri, Uri outputUri) {
        if (sourceUri != null && outputUri != null) {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                showToast(getString(res.StringRes.no_external_storage));
            }
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            // Aspect ratio and maximum size come from the watch resolution; a 240x280 watch gives
            // a 240:280 frame and at most 240x280 pixels out. Without watchInfo it is 1:1 capped
            // at 100 dp converted to pixels.
            UCrop.of(sourceUri, outputUri)
                    .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1.0F,
                            watchInfo != null ? watchInfo.getHeight() : 1.0F)
                    .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.dpToPx(100.0F),
                            watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.dpToPx(100.0F))
                    .withOptions(options)
                    .start(this);
        }
    }

    /**
     * Resolves Pictures/<uid>/dail under the app's external files and creates it if missing; crop
     * outputs from the photo and gallery results are written here under timestamped names.
     */
    private File getDialDirectory() {
        File dialDir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(dialDir);
        return dialDir;
    }

    private void setupListeners() {
        installText.setOnClickListener(this);
        selectVideoText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The same temporary URI serves the whole screen; a later 101 result crops whatever was
        // last written to it.
        tempImageUri = FileUtils.createTempUri(context, System.currentTimeMillis() + ".png");
        // The seven indices are passed on, but onStyleChanged ignores them and updateStyleImages
        // rereads the adapter's current state.
        styleAdapter.setListener((fontStyle, styleColor, shapeStyle, frameStyle, layoutStyle, extraStyle, dialStyle) -> {
            onStyleChanged(fontStyle, styleColor, shapeStyle, frameStyle, layoutStyle, extraStyle, dialStyle);
        });
    }

    /**
     * Restores the install button after success. It leaves ConnectionManager's busy flag and reset to
     * the callers, which handle them before posting refreshRunnable.
     */
    private void onInstallSuccess() {
        // Removes the keep-screen-on flag that onPushStart added. This touches views, so callers
        // reach it on the main thread: through showLayout.post, installText.postDelayed or
        // onMessageEvent.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Posted rather than set, so a getValue() right after this can still return true.
        installingLiveData.postValue(false);

        installText.setSelected(false);

        installText.setClickable(true);

        installText.setEnabled(true);

        installProgress.setProgress(100);
        installText.setText(getString(res.StringRes.string_app_install));
        showToast(getString(res.StringRes.string_dial_push_success));
    }

    /**
     * Guard used by the video picker and the save button; while installing it shows a toast and
     * tells the caller to stop.
     */
    private boolean isInstalling() {
        if (installingLiveData.getValue()) {
            showToast(getString(res.StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * The arguments are unused; the preview is redrawn from the adapter, which already holds them.
     */
    private void onStyleChanged(int fontStyle, int styleColor, int shapeStyle, int frameStyle, int layoutStyle, int extraStyle, int dialStyle) {
        updateStyleImages();
    }

    /**
     * One preview file per post_index (posIndex), so installing to the same slot again overwrites that
     * slot's preview. The file is created if it is missing.
     */
    private String getCustomDialPath() {
        // With uid 7 and posIndex 2 the preview lands at Pictures/7/customDialCache/dial_2.png
        // under the app's external files.
        File dailDir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(dailDir);
        File fileName = new File(dailDir, "dial_" + posIndex + ".png");
        FileUtils.createFile(fileName);
        return fileName.getPath();
    }

    /**
     * Sets up a callback-driven sequence: initialize the adapter, connect once the state logged as
     * STATE_INIT_OK arrives, configure and start OTA once the state logged as STATE_PREPARED
     * arrives, and treat a process state of 258 as completion. The busy flag is raised before
     * initialization so the back key is blocked for the whole sequence.
     */
    private void startDfuUpdate(String path) {
        GattDfuAdapter adapter = GattDfuAdapter.getInstance(context);
        String address = UserOperationManager.get().getMac();

        // 设置设备为忙状态
        ConnectionManager.getInstance().setBusy(true);

        // The builder is kept unbuilt here and built only when the connect step runs; the
        // connection is retried up to three times.
        ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(address)
                .reconnectTimes(3);

        adapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onError(int category, int errCode) {
                super.onError(category, errCode);
                LogUtils.d(TAG, "onError" + category + ", " + errCode);
                // onInstallError shows the message and resets the screen, both through
                // runOnUiThread, so this may run on any thread.
                onInstallError(errCode);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // onDfuComplete runs from this callback's thread; it reaches the views only
                // through showLayout.post.
                if (state == 258) {
                    onDfuComplete();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
                super.onProgressChanged(dfuProgressInfo);
                // Views are changed only through runOnUiThread.
                runOnUiThread(() -> updateProgress(dfuProgressInfo));
            }

            private void updateProgress(DfuProgressInfo dfuProgressInfo) {
                installProgress.setProgress(dfuProgressInfo.getProgress());
                installText.setText(getString(res.StringRes.string_app_dial_pushing) + dfuProgressInfo.getProgress() + "%");
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    // Connecting happens only after initialization reports ready; connecting
                    // earlier would run against an adapter that is not set up.
                    adapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = adapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);
                    // The image is given as a file path with the suffix "bin", so the file passed
                    // to onPushStart must be readable at that path.
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(path);
                    dfuConfig.setFileSuffix("bin");
                    // Uses the protocol the device reports when its info is available, otherwise
                    // falls back to 0.
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }

                    // 启用电池检查
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);

                    // Marked before the OTA starts; onDfuComplete and resetInstallState clear it
                    // again.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    adapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    showToast(getString(res.StringRes.connect_fail));
                    finishInstall();
                } else if (state == 8192 || state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    /**
     * Error code 0x10D (269) gets the low-battery message and any other code the generic push
     * failure; the caller runs this on the main thread because it shows a toast.
     */
    private void showInstallError(int errorCode) {
        if (errorCode == 0x10D) {
            showToast(getString(res.StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(res.StringRes.string_dial_push_fail));
        }
    }

    /**
     * The same button reset as onInstallSuccess without the screen flag and toast, plus release of
     * the busy flag, the "dfu_mode_dial" preference and ConnectionManager's reset. Runs through
     * finishInstall, so it is always on the main thread.
     */
    private void resetInstallState() {
        installingLiveData.postValue(false);

        installText.setSelected(false);

        installText.setClickable(true);

        installText.setEnabled(true);

        installProgress.setProgress(100);
        installText.setText(getString(res.StringRes.string_app_install));

        ConnectionManager.getInstance().setBusy(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().reset();
    }

    /**
     * Two separate main-thread posts, queued in order: the error toast first, then the reset.
     */
    private void onInstallError(int errorCode) {
        runOnUiThread(() -> showInstallError(errorCode));
        finishInstall();
    }

    /**
     * Releases the device first, then posts the UI refresh to the main thread, then records the
     * installed face as a custom entry for slot posIndex with its preview path.
     */
    private void onDfuComplete() {

        ConnectionManager.getInstance().setBusy(false);

        ConnectionManager.getInstance().reset();

        SPUtils.put(context, "dfu_mode_dial", false);

        // Only the view refresh is posted; the record and file work below continue on the
        // callback's thread.
        showLayout.post(refreshRunnable);

        String customDialPath = getCustomDialPath();

        WatchFaceData watchFaceData = new WatchFaceData();

        watchFaceData.setPos_index(posIndex);

        watchFaceData.setPreview(customDialPath);

        watchFaceData.setType("custom");

        // The record is saved right away, while the bitmap is written afterwards on its own
        // thread.
        presenter.saveWatchFace(watchFaceData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // previewBitmap is the drawing-cache snapshot taken at the install tap; the cache
                // is destroyed only after it has been written.
                BitmapUtils.saveBitmap(previewBitmap, customDialPath);
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    /**
     * Can be called from any thread; the reset always runs on the main thread.
     */
    private void finishInstall() {
        runOnUiThread(() -> resetInstallState());
    }

    /**
     * Stores the path as the current video and loads it. Non-round watches get the watch's corner
     * radius and resolution, round or unknown ones a plain load. It also enables the install
     * button, which initEvents disables.
     */
    private void setBackgroundImage(String path) {
        currentVideoPath = path;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.getInstance(context).loadRounded(path, backgroundImage, watchInfo.getCorners(),
                    watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.getInstance(context).load(path, backgroundImage);
        }
        installText.setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return res.LayoutRes.activity_dial_watchface_custom;
    }

    @Override
    public void onDeviceReady() {

    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // Slot the face is installed into; missing extra means slot 0.
        posIndex = getIntent().getIntExtra("post_index", 0);
        // A default dial is created and shown first, and the adapter receives its path as its
        // category.
        String videoPath = WatchDialUtils.createDefaultDial(context);
        setBackgroundImage(videoPath);
        styleAdapter.setCategory(videoPath);

        // Placeholder sized from a 185 dp height. At density 2, v = 370 px; a 240x280 watch with
        // corner radius 40 gives width 240/280*370 ≈ 317 px and corner 370*40/280 ≈ 52 px, both
        // truncated by the int casts.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float v = AppUtils.dipToPx(185);
            backgroundImage.setImageDrawable(ShapeUtils.createRectangle((int) ((float) watchInfo.getWidth() / watchInfo.getHeight() * v), (int) v, (int) (v * ((float) watchInfo.getCorners() / watchInfo.getHeight())), "#000000", 0, getResources().getColor(res.ColorRes.black)));
        } else {
            float v = AppUtils.dipToPx(185);
            // Round or unknown watches get a 185 dp black oval.
            backgroundImage.setImageDrawable(ShapeUtils.createOval((int) v, (int) v, "#000000", 0, getResources().getColor(res.ColorRes.black)));
        }

    }

    @Override
    public void onDeviceConnecting() {

    }


    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark mode uses light status-bar text and the dark navigation color; otherwise dark icons
        // on the light navigation color.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarDarkFont(false)
                    .navigationBarColor(res.ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(res.ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setToolbarTitle(getString(res.StringRes.string_dial_picture));
        backgroundImage = findViewById(res.IdRes.iv_bg);
        numberImage = findViewById(res.IdRes.iv_num);
        upStyleImage = findViewById(res.IdRes.iv_up_style);
        downStyleImage = findViewById(res.IdRes.iv_down_style);
        backImage = findViewById(res.IdRes.iv_back);
        installText = findViewById(res.IdRes.tv_install);
        showLayout = findViewById(res.IdRes.layout_show);
        installProgress = findViewById(res.IdRes.pb_install);
        selectVideoText = findViewById(res.IdRes.iv_selet);
        styleList = findViewById(res.IdRes.rv_list);
        saveButton = findViewById(res.IdRes.btn_save);

        // 初始化安装状态
        installingLiveData.postValue(false);

        // Install stays disabled until setBackgroundImage supplies a background.
        installText.setEnabled(false);
        styleList.setLayoutManager(new LinearLayoutManager(this));
        styleList.setAdapter(styleAdapter);
        selectVideoText.setText("+更换视频");
        // Draws the preview with the adapter's starting indices before the listener exists, so the
        // first frame already matches the adapter.
        updateStyleImages();
        updateLoadingText(getString(res.StringRes.string_installing));
        // Click handlers and the adapter listener are attached last, after every view they touch
        // is bound.
        setupListeners();


    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onProgressChangedNotify(int progress) {

    }

    @Override
    public void onDeviceDisconnected() {

    }

    @Override
    public void onPushStart(String path) {

        // 在主线程更新UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installText.setText(getString(res.StringRes.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setBusy(true);
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    AtkOtaManager.getInstance().startFileTransfer(path, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onSuccess() {
                            // Same completion steps as onDfuComplete, but the refresh is delayed
                            // by 100 ms on installText, and "dfu_mode_dial" is left alone because
                            // this path never sets it.
                            ConnectionManager.getInstance().setBusy(false);

                            ConnectionManager.getInstance().reset();

                            installText.postDelayed(refreshRunnable, 100L);
                            String customDialPath = getCustomDialPath();
                            WatchFaceData watchFaceData = new WatchFaceData();
                            watchFaceData.setPos_index(posIndex);
                            watchFaceData.setPreview(customDialPath);
                            watchFaceData.setType("custom");
                            presenter.saveWatchFace(watchFaceData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(previewBitmap, customDialPath);
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The toast also clears keep-screen-on, since resetInstallState does
                            // not; finishInstall restores the button and flags.
                            runOnUiThread(() -> showPushFailed());
                            finishInstall();  // 处理结束推送过程
                        }

                        private void showPushFailed() {
                            showToast(getString(res.StringRes.string_dial_push_fail));  // 显示推送失败提示
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 取消屏幕常亮
                        }

                        @Override
                        public void onProgress(int progress, int sentBytes, int totalBytes) {
                            // Progress arrives with byte counts that are not used; only the
                            // percentage reaches the views.
                            runOnUiThread(() -> updateProgressText(progress));  // 更新进度文本
                        }

                        private void updateProgressText(int progress) {
                            installProgress.setProgress(progress);  // 更新进度条进度
                            installText.setText(getString(res.StringRes.string_app_dial_pushing) + progress + "%");  // 更新进度文本
                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfuUpdate(path);
                }
            }


        });


    }

    @Override
    protected WatchSettingsApi createPresenter() {
        return new DialCustomPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 101 crops the camera image in tempImageUri, 103 crops a picked image,
        // UCrop's own code takes the crop result, and 104 sends a picked video to trimming.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri parse = Uri.fromFile(new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(tempImageUri, parse);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri outputUri = Uri.fromFile(new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png"));
            Uri sourceUri = data.getData();
            File tempFile = BitmapUtils.getFileFromUri(context, sourceUri);
            // Prefers a file copy from BitmapUtils.getFileFromUri and falls back to the original
            // content URI when none is returned.
            startCrop(tempFile != null ? Uri.fromFile(tempFile) : sourceUri, outputUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            String newPath = resultUri.getPath();
            // The cropped path is remembered under the "dail" preferences as "dial_custom_bg"
            // before it becomes the background.
            SPUtils.putString(context, "dail", "dial_custom_bg", newPath);
            setBackgroundImage(newPath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The request-code branches are checked first; a crop error is only logged.
            LogUtils.e("photo cut error");
        } else if (requestCode == 104) {

            if (data == null) {
                return;
            }
            String pathFromUri = getPathFromUri(data.getData());
            if (!TextUtils.isEmpty(pathFromUri)) {
                if (watchInfo != null) {
                    // Trimming needs watchInfo for the target size and uses the same 15 and 5000
                    // ms values that the album and camera screens receive.
                    TrimVideoActivity.start(this, pathFromUri, watchInfo.getWidth(), watchInfo.getHeight(), 15, 5000L);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a transfer holds the busy flag, only a notice is shown; its button has no listener
        // and just closes the dialog, so the screen stays.
        if (ConnectionManager.getInstance().isBusy()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(res.StringRes.string_tip))
                    .setMessage(getString(res.StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(res.StringRes.string_good), null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Snapshot of showLayout taken at each install tap; both success paths write it to the slot's
     * preview file.
     */
    private Bitmap previewBitmap;
    private static final String TAG = "DialWatchFaceCustomForVideoActivity";


    /**
     * Set from the "post_index" extra; names the preview file and tags the saved WatchFaceData.
     */
    private int posIndex;

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == res.IdRes.tv_install) {
            // The snapshot is taken before the Bluetooth checks, so it is refreshed even when the
            // tap is then rejected.
            showLayout.buildDrawingCache();
            previewBitmap = showLayout.getDrawingCache();
            // 检查蓝牙是否开启
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(res.StringRes.please_open_bluetooth));
                return;
            }

            // 检查设备连接状态
            if (BluetoothStateHolder.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                showToast(getString(res.StringRes.please_connect_device_first));
                return;
            }

            // 标记为正在安装
            installingLiveData.postValue(true);

            // 设置按钮状态
            installText.setClickable(false);
            installText.setSelected(true);
            installText.setText(getString(res.StringRes.string_installing));

            BitmapUtils2.scaleVideo(currentVideoPath, 0.74f);

            BitmapUtils2.scaleVideo(currentVideoPath, 1f);
        } else if (id == res.IdRes.iv_back) {
            onBackPressed();
        } else if (id == res.IdRes.iv_selet) {

            // 检查是否正在安装中
            if (isInstalling()) {
                return;
            }

            // Both options clear the cached dial files before opening their screen, and pass the
            // watch size, 15 and 5000 ms only when watchInfo is known. The camera option first
            // asks for CAMERA and RECORD_AUDIO and opens VideoCameraActivity only once they are
            // granted.
            new SelectImageDialog(this, new SelectImageDialog.SelectImageListener() {
                @Override
                public void onOption1Selected() {
                    PermissionHelper.getInstance().requestPermissionsWithRationale(
                            DialWatchFaceCustomForVideoActivity.this,
                            () -> startCamera(),
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    );
                }

                @Override
                public void onOption2Selected() {
                    deleteCacheFiles();
                    Intent photoPickerIntent = new Intent(DialWatchFaceCustomForVideoActivity.this, VideoAlbumActivity.class);
                    WatchInfo watchInfo = DialWatchFaceCustomForVideoActivity.this.watchInfo;
                    if (watchInfo != null) {
                        photoPickerIntent.putExtra("wP", watchInfo.getWidth());
                        photoPickerIntent.putExtra("hP", DialWatchFaceCustomForVideoActivity.this.watchInfo.getHeight());
                        photoPickerIntent.putExtra("count", 15);
                        photoPickerIntent.putExtra("duration", 5000L);
                    }
                    startActivity(photoPickerIntent);
                }

                private void startCamera() {
                    deleteCacheFiles();
                    Intent intent = new Intent(DialWatchFaceCustomForVideoActivity.this, VideoCameraActivity.class);
                    WatchInfo watchInfo = DialWatchFaceCustomForVideoActivity.this.watchInfo;
                    if (watchInfo != null) {
                        intent.putExtra("wP", watchInfo.getWidth());
                        intent.putExtra("hP", DialWatchFaceCustomForVideoActivity.this.watchInfo.getHeight());
                        intent.putExtra("count", 15);
                        intent.putExtra("duration", 5000L);
                    }
                    startActivity(intent);
                }
            }).show();


        } else if (id == res.IdRes.btn_save) {

            // 检查蓝牙是否开启
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(res.StringRes.please_open_bluetooth));
                return;
            }

            // 检查设备连接状态
            if (BluetoothStateHolder.getInstance().getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                showToast(getString(res.StringRes.please_connect_device_first));
                return;
            }

            // 检查是否正在处理中
            if (isInstalling()) {
                return;
            }

            // 检查GIF路径是否有效
            if (TextUtils.isEmpty(currentVideoPath)) {
                return;
            }


            // The path must contain ".gif" after its last separator, or substring throws;
            // "/a/dial/abc.gif" yields "abc", the stem that getFileList filters by.
            String substring = currentVideoPath.substring(currentVideoPath.lastIndexOf(File.separator) + 1, currentVideoPath.lastIndexOf(".gif"));


            // 生成文件列表
            ArrayList allFiles = FileUtils.getFileList(FileUtils.getDialDir(this), substring);


            // The button stays disabled and the busy flag raised until onSuccess or onError
            // restores both.
            saveButton.setEnabled(false);
            ConnectionManager.getInstance().setBusy(true);
            SPUtils.put(context, "dfu_mode_dial", true);
            // Note the argument order: font, color, frame, layout, shape.
            FileTransferManager.instance().sendFileList(
                    allFiles,
                    styleAdapter.getFontStyle(),
                    styleAdapter.getStyleColor(),
                    styleAdapter.getFrameStyle(),
                    styleAdapter.getLayoutStyle(),
                    styleAdapter.getShapeStyle(),
                    new FileTransferManager.TransferCallback() {
                        @Override
                        public void onSuccess(String message) {
                            saveButton.setText(getString(res.StringRes.string_save));
                            saveButton.setEnabled(true);
                            dismissLoadingDialog();
                            ConnectionManager.getInstance().setBusy(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            // Success ends with InstallDialog, whose confirm just closes it.
                            showConfirmDialog();
                        }

                        @Override
                        public void onError(int errorCode) {
                            saveButton.setText(getString(res.StringRes.string_save));
                            saveButton.setEnabled(true);
                            dismissLoadingDialog();
                            ConnectionManager.getInstance().setBusy(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            // The error code goes to FileTransferManager for its message; the
                            // screen itself is already reset.
                            FileTransferManager.instance().showTransferError(errorCode, "error " + errorCode);
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onProgress(int progress, int sentBytes, int totalBytes) {
                            // runOnUiThread executes at once when already on the main thread, so
                            // the nested call still lands on the main thread in the same order.
                            runOnUiThread(() -> postProgress(progress));
                        }

                        private void postProgress(int progress) {
                            runOnUiThread(() -> updateProgress(progress));
                        }

                        private void updateProgress(int progress) {
                            // The first progress value also creates the dialog.
                            showLoadingDialog(progress);
                            saveButton.setText(getString(res.StringRes.string_installing));
                        }
                    }
            );


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed so the busy-flag guard also applies to the
        // hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true; // 这里由于拦截了事件，所以一定要return true.
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onUploadList(List list) {

    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onUploadListFailed() {

    }

    @Override
    public void onUploadResult(DialCustomUploadResp bean) {

    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String code = event.getKey();
        if ("connected".equals(code)) {
            // 设备连接状态变化时更新UI
            dismissLoadingAndCancel(refreshRunnable);
            if (installingLiveData.getValue()) {
                onInstallSuccess();
            }
        } else if ("dial_video_cut_complete".equals(code)) {
            // The event value is cast to String; any other type throws ClassCastException.
            setBackgroundImage((String) event.getValue());
        }
    }

    /**
     * Returns null for a null URI or a null cursor, otherwise the DATA column of the first row.
     * MediaStore.Images.Media.DATA is the same shared media column constant that video rows use.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        String path = null;

        // 查询ContentResolver来获取路径
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }
}
