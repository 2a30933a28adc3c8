/*
 * Lets the user build a custom watch face and push it to the connected watch. A background picture
 * from the camera or the document picker is cropped with UCrop to the watch's aspect ratio and
 * framed as a circle or a rounded rectangle, while indices from DialWatchFaceCustomAdapter tint
 * and place overlay icons. The install and save buttons compress images and send them with
 * FileTransferManager; onPushStart instead pushes through AtkOtaManager or GattDfuAdapter, chosen
 * by watch type. The callbacks share the installing LiveData, ConnectionManager's pushing flag and
 * the "dfu_mode_dial" preference, which the success and reset paths clear.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;

import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.io.File;
import java.util.List;

public class DialWatchFaceCustomActivity extends BaseBluetoothDataActivity<WatchSettingsApi> implements DialfaceUploadCallback {
    private static final String TAG = DialWatchFaceCustomActivity.class.getSimpleName();
    /**
     * Slot index read from the "post_index" extra, 0 when absent. It is stored in WatchFaceData
     * and names the preview file dial_<posIndex>.png, so every install for the same index
     * overwrites one preview.
     */
    private int posIndex;
    private AppCompatImageView bgImage, numImage;
    private AppCompatImageView upStyleImage,
            downStyleImage, backImage;
    private AppCompatTextView tvInstall;
    /**
     * Path of the picture currently shown as the background. It is set only in showImage and
     * compressed by the install button, so it starts as the default dial file from initData2.
     */
    private String imagePath;
    private final Gson gson = new Gson();
    private ConstraintLayout layoutShow;
    private ProgressBar installProgress;
    private AppCompatTextView selectText;
    private RecyclerView rvList;
    /**
     * True from the install click until success or reset. Writes use postValue, so getValue sees a
     * change only after the main thread has handled the post; rejectIfInstalling and
     * installFinishRunnable both read it with getValue.
     */
    private MutableLiveData<Boolean> installing = new MutableLiveData<>(false);
    /**
     * Read once when the activity object is constructed. A null value selects the round layout
     * everywhere, and the 1:1 ratio and 100dp limits in startCrop.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private AppCompatButton saveButton;
    /**
     * Holds the selected font, colour, frame, layout and shape indices; refreshStyleImages and
     * both transfer calls read them back from here.
     */
    private DialWatchFaceCustomAdapter styleAdapter = new DialWatchFaceCustomAdapter();
    /**
     * Target file for camera captures, created in setupListeners. openCamera and the camera branch
     * of onActivityResult both depend on it being set first.
     */
    private Uri cameraUri;
    /**
     * Drawing cache of layoutShow captured at the install click. The success paths write it to the
     * preview path on a background thread and then destroy the cache.
     */
    private Bitmap previewBitmap;
    /**
     * Reports success only while installing is still true. Once a reset or an earlier success has
     * cleared it, running this again does nothing.
     */
    private Runnable installFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (installing.getValue()) {
                showPushSuccess();
            }
        }
    };

    /**
     * Registered during field initialisation because registerForActivityResult must be called
     * before the activity is started; the picker's result goes to onImagePicked.
     */
    ActivityResultLauncher pickLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), this::onImagePicked);

    /**
     * The camera writes its output to cameraUri under request code 0x65, which onActivityResult
     * matches in order to crop that file. A failed launch, such as no activity to handle the
     * intent, only produces a toast.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 0x65);
        } catch (Exception e) {
            showToast(getString(StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    /**
     * Accepts any image MIME type. If the user cancels, the callback gets a null uri, which
     * onImagePicked ignores.
     */
    private void pickImage() {
        pickLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * Must run after initEvents, because it uses bgImage and tvInstall, which are looked up there.
     */
    private void showImage(String path) {
        this.imagePath = path;
        // Non-round watches get a rounded rectangle using the watch's corner value and pixel size;
        // a null watchInfo or the type "round" falls back to a circle.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRoundedRect(path, bgImage, watchInfo.getCorners(), watchInfo.getWidth(),
                    watchInfo.getHeight());
        } else {
            ImageLoader.with(context).loadRound(path, bgImage);
        }
        // Having a picture is what makes install possible; initEvents disables the button until
        // this runs.
        tvInstall.setEnabled(true);
    }

    private InstallDialog selectDialog;

    /**
     * Builds one InstallDialog the first time and reuses it after that; confirming only dismisses
     * it. It is shown after a successful save.
     */
    private void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new InstallDialog(this);
            selectDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    selectDialog.dismiss();
                }
            });
        }
        selectDialog.show();
    }

    private ProgressDialogBuilder progressDialog;

    /**
     * Builds a non-cancellable progress dialog on first use and updates it on later calls. show()
     * can throw, for example once the activity's window has gone; that exception is only logged,
     * so progress updates do not crash the screen.
     */
    private void showProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(this).build();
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
     * Runs an OTA push of the file at path as a chain of GattDfuAdapter callbacks. After
     * initialize, state 258 (logged as STATE_INIT_OK) connects to the stored MAC with
     * reconnectTimes 3. State 527 (logged as STATE_PREPARED) builds the DfuConfig and starts the
     * OTA. Process state 258 then finishes the push through onDfuComplete. Errors, the
     * connect-fail states and the abort states all end in postResetInstallState.
     */
    private void startDfu(String path) {
        GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        String address = UserOperationManager.get().getMac();
        // The push is marked as running before the adapter is even initialised, so back navigation
        // stays blocked for the whole DFU sequence.
        ConnectionManager.getInstance().setDialPushing(true);
        ConnectParams.Builder connectParamsBuilder = new ConnectParams
                .Builder()
                .address(address)
                .reconnectTimes(3);
        DfuAdapter.DfuHelperCallback dfuHelperCallback = new DfuAdapter.DfuHelperCallback() {
            // Error codes go to onDfuError, which words code 269 as low battery and resets the UI.
            public void onError(int type, int errCode) {
                super.onError(type, errCode);
                LogUtils.d(TAG, "onError" + type + ", " + errCode);
                onDfuError(errCode);
            }

            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                if (state == 258) {
                    onDfuComplete();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            public void onProgressChanged(DfuProgressInfo dfuProgressInfo) {
                super.onProgressChanged(dfuProgressInfo);
                // View updates from the adapter callback are posted to the main thread, whatever
                // thread delivers the callback.
                runOnUiThread(() -> {
                    installProgress.setProgress(dfuProgressInfo.getProgress());
                    tvInstall.setText(getString(StringRes.string_app_dial_pushing) + dfuProgressInfo.getProgress() + "%");
                });
            }

            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    // Connecting waits for this state; the OTA itself starts only when state 527
                    // follows.
                    dfuAdapter.connectDevice(connectParamsBuilder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // deviceInfo may be null, in which case protocol type 0 is used below.
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);

                    dfuConfig.setFilePath(path);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // The flag is set just before the OTA starts and is cleared by onDfuComplete
                    // or resetInstallState.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    // Connection failures in states 4097 and 4098 show a toast and reset the install state.
                    showToast(getString(StringRes.connect_fail));
                    postResetInstallState();
                } else if (state == 8192 || state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                    postResetInstallState();
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }
            public void onTargetInfoChanged(OtaDeviceInfo otaDeviceInfo) {
                super.onTargetInfoChanged(otaDeviceInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        };
        // Nothing happens until this call; every later step is driven by the callback above.
        dfuAdapter.initialize(dfuHelperCallback);
    }

    /**
     * Opens this screen through FeatureRouter; posIndex comes from whatever "post_index" extra
     * that launch supplies.
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openDialWatchFaceCustom(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_watchface_custom;
    }

    /**
     * Left empty: this screen takes no action when dial loading starts or finishes, on
     * cancellation, or on the upload list and upload result callbacks.
     */
    @Override
    public void onDialLoadStarted() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        posIndex = getIntent().getIntExtra("post_index", 0);
        // A generated default dial file becomes both the first background and the adapter's
        // category, so install is enabled before the user picks any picture.
        String bgFile = WatchDialUtils.createDefaultDial(context);
        showImage(bgFile);
        styleAdapter.setCategory(bgFile);
        // Draws a black frame 185dp high that matches the watch shape. Example: for a 240x280
        // watch with corners 40 at density 2, width is 370px, drawableWidth is 240/280*370 = 317px
        // and the radius is 370*40/280 = 52px. The divisions are done in float and then truncated.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float width = (float) AppUtils.dipToPx(185);
            int drawableWidth = (int) ((float) watchInfo.getWidth() / watchInfo.getHeight() * width);
            int r = (int) (width * ((float) watchInfo.getCorners() / watchInfo.getHeight()));
            Drawable bg = ShapeUtils.createRectangle(drawableWidth, (int) width, r, "#000000", 0,
                    getResources().getColor(ColorRes.black));
            bgImage.setImageDrawable(bg);
        } else {
            // Round watches, or a null watchInfo, get a 185dp circle instead.
            float width = (float) AppUtils.dipToPx(185);
            Drawable bg = ShapeUtils.createOval((int) width, (int) width, "#000000", 0,
                    getResources().getColor(ColorRes.black));
            bgImage.setImageDrawable(bg);
        }
    }

    @Override
    public void onDialLoadFinished() {

    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark mode gets light status-bar text and the dark navigation colour, and light mode gets
        // dark icons on color_write. The bar is also stored in the inherited immersionBar field.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        this.immersionBar = immersionBar;
        if (AppConfig2.isDarkMode) {
            immersionBar
                    .statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar
                    .statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setToolbarTitle(getString(StringRes.string_dial_picture));
        bgImage = findViewById(IdRes.iv_bg);
        numImage = findViewById(IdRes.iv_num);
        upStyleImage = findViewById(IdRes.iv_up_style);
        downStyleImage = findViewById(IdRes.iv_down_style);
        backImage = findViewById(IdRes.iv_back);
        tvInstall = findViewById(IdRes.tv_install);
        layoutShow = findViewById(IdRes.layout_show);
        installProgress = findViewById(IdRes.pb_install);
        selectText = findViewById(IdRes.iv_selet);
        rvList = findViewById(IdRes.rv_list);
        saveButton = findViewById(IdRes.btn_save);

        // Starts idle with install disabled; showImage re-enables it.
        installing.postValue(false);
        tvInstall.setEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(styleAdapter);
        // The preview icons must reflect the adapter's defaults before any style change arrives.
        refreshStyleImages();
        updateLoadingText(getString(StringRes.string_installing));
        setupListeners();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * Redraws the three overlay icons from the adapter's current indices. The font style picks the
     * number icon, and the font style paired with the layout or shape style picks the upper and
     * lower icons. One colour from the colour table tints all three with SRC_IN. The indices must
     * fall inside the first style adapter's arrays and the colour must be a string
     * Color.parseColor accepts, or this throws.
     */
    private void refreshStyleImages() {
        numImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getFontStyleIcons()[styleAdapter.getFontStyle()]);
        upStyleImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getNumStyleIcons()[styleAdapter.getFontStyle()][styleAdapter.getLayoutStyle()]);
        downStyleImage.setImageResource(styleAdapter.getStyleAdapters().get(0).getNumStyleIcons()[styleAdapter.getFontStyle()][styleAdapter.getShapeStyle()]);
        String color = styleAdapter.getStyleAdapters().get(0).getColors()[styleAdapter.getStyleColor()];
        numImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        upStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        downStyleImage.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        int align = styleAdapter.getFrameStyle();
        int w = 0, h = 0;
        // The icon box is 30x70dp for non-round watches and 50x50dp otherwise; it is passed with
        // the frame style to applyIconAlignment.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            w = (int) AppUtils.dipToPx(30);
            h = (int) AppUtils.dipToPx(70);
        } else {
            w = (int) AppUtils.dipToPx(50);
            h = (int) AppUtils.dipToPx(50);
        }
        styleAdapter.getStyleAdapters().get(0).applyIconAlignment(numImage, align, w, h);
    }

    @Override
    public void onDialProgress(int percent) {

    }

    @Override
    public void onDialCancelled() {

    }

    @Override
    public void onUploadList(List list) {

    }

    /**
     * Crops to the watch's width:height aspect ratio and caps the output at the watch's pixel
     * size. Without watchInfo it crops square and caps each side at 100dp. The result returns to
     * onActivityResult under UCrop.REQUEST_CROP. A null uri for either argument makes this a
     * no-op.
     */
    private void startCrop(Uri srcUri, Uri cropUri) {
        if (srcUri == null || cropUri == null) {
            return;
        }
        String sdStatus = Environment.getExternalStorageState();
        // Missing external storage only shows a toast; cropping still starts.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            showToast(getString(StringRes.no_external_storage));
        }

        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        UCrop.of(srcUri, cropUri)
                .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() :
                        1)
                .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) DensityUtils.dpToPx(100),
                        watchInfo != null ? watchInfo.getHeight() : (int) DensityUtils.dpToPx(100))
                .withOptions(options)
                .start(DialWatchFaceCustomActivity.this);
    }

    /**
     * Called with the file to push, and all work is posted to the main thread. Watch types 10 and
     * 9 go through AtkOtaManager in single mode and type 3 goes through startDfu. Any other type
     * gets the 0% text and the keep-screen-on flag but no transfer from here.
     */
    @Override
    public void onPushStart(String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvInstall.setText(getString(StringRes.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                // The screen stays on during the push; showPushSuccess and the error path below
                // clear the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDialPushing(true);
                if (BluetoothStateHolder.getInstance().getWatchType() == 10
                        || BluetoothStateHolder.getInstance().getWatchType() == 9) {
                    AtkOtaManager.getInstance().startFileTransfer(string, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onProgress(int progress, int current, int total) {
                            runOnUiThread(() -> {
                                installProgress.setProgress(progress);
                                tvInstall.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                            });
                        }

                        @Override
                        public void onSuccess() {
                            ConnectionManager.getInstance().setDialPushing(false);
                            ConnectionManager.getInstance().onDialPushFinished();
                            // The success UI is delayed by 100 ms through installFinishRunnable,
                            // which checks installing before acting.
                            tvInstall.postDelayed(installFinishRunnable,
                                    100);
                            // Same bookkeeping as onDfuComplete: records the custom face for
                            // posIndex with its preview path, then writes previewBitmap off the
                            // main thread.
                            String path = buildPreviewPath();
                            WatchFaceData watchFaceData = new WatchFaceData();
                            watchFaceData.setPos_index(posIndex);
                            watchFaceData.setPreview(path);
                            watchFaceData.setType("custom");
                            presenter.saveWatchFace(watchFaceData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(previewBitmap, path);
                                    layoutShow.destroyDrawingCache();
                                }
                            })
                                    .start();
                        }

                        @Override
                        public void onError(int errorCode) {
                            runOnUiThread(() -> {
                                showToast(getString(StringRes.string_dial_push_fail));
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            });
                            // The reset also runs on the main thread; it re-enables install and
                            // clears the pushing flag and the preference.
                            postResetInstallState();
                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfu(string);
                }
            }
        });
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        return new DialCustomPresenter(this);
    }

    /**
     * Three result sources feed the crop flow. The camera (0x65) crops cameraUri. Request 103
     * crops the returned data uri, converted to a file uri when BitmapUtils can produce a file. A
     * UCrop result stores the cropped path under "dial_custom_bg" and shows it. Each crop writes
     * to a new customDail<timestamp>.png in the dial directory, so earlier crops are kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0x65 && resultCode == RESULT_OK) {
            Uri corpUri = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(cameraUri, corpUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null) {
                Uri corpUri = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() +
                        ".png"));
                Uri srcUri = intent.getData();
                File file = BitmapUtils.uriToFile(context, srcUri);
                if (file != null) {
                    srcUri = Uri.fromFile(file);
                }
                startCrop(srcUri, corpUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(intent);
            String url = resultUri.getPath();
            SPUtils.putString(context, "dail", "dial_custom_bg", url);
            showImage(url);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.error("photo cut error");
        }
    }

    @Override
    public void onBackPressed() {
        // While a push is marked as running, back shows a notice dialog and keeps the screen open.
        // The flag is raised by both buttons and by onPushStart and lowered by the success and
        // reset paths.
        if (ConnectionManager.getInstance().isDialPushing()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(getString(StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringRes.string_good), null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.tv_install) {
            // The preview is captured before any check, so previewBitmap is replaced even when the
            // click is then refused for Bluetooth reasons.
            layoutShow.buildDrawingCache();
            previewBitmap = layoutShow.getDrawingCache();
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(StringRes.please_open_bluetooth));
                return;
            }
            // Any connection status other than 2 counts as not connected.
            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                showToast(getString(StringRes.please_connect_device_first));
                return;
            }
            // This button does not call rejectIfInstalling. Instead it becomes unclickable until
            // showPushSuccess or resetInstallState restores it.
            installing.postValue(true);
            tvInstall.setClickable(false);
            tvInstall.setSelected(true);
            tvInstall.setText(getString(StringRes.string_installing));
            // Both results of compressing imagePath, one with 0.74f and one with 1f, are sent
            // along with the five style indices from the adapter.
            Object[] image = BitmapUtils2.compressForDial(imagePath, 0.74f);
            Object[] preImage = BitmapUtils2.compressForDial(imagePath, 1f);
            // The two variants go to the watch as the save button sends them; the end of the
            // transfer is handled as the end of a DFU push.
            ConnectionManager.getInstance().setDialPushing(true);
            SPUtils.put(context, "dfu_mode_dial", true);
            FileTransferManager.instance().startTransfer(image, preImage, styleAdapter.getFontStyle(),
                    styleAdapter.getStyleColor(), styleAdapter.getFrameStyle(), styleAdapter.getLayoutStyle(),
                    styleAdapter.getShapeStyle(), new FileTransferManager.TransferCallback() {

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onSuccess(String transactionId) {
                            // onDfuComplete saves the WatchFaceData for posIndex and the captured
                            // previewBitmap; onDfuError shows the failure toast (low battery for
                            // 269) and resets.
                            onDfuComplete();
                        }

                        @Override
                        public void onError(int code) {
                            onDfuError(code);
                        }

                        @Override
                        public void onProgress(int progress, int current, int total) {
                            runOnUiThread(() -> {
                                installProgress.setProgress(progress);
                                tvInstall.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                            });
                        }
                    });
        } else if (id == IdRes.iv_back) {
            this.onBackPressed();
        } else if (id == IdRes.iv_selet) {
            // Picking a new picture is refused while an install is marked as running.
            if (rejectIfInstalling()) {
                return;
            }
            SelectImageDialog selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.SelectImageListener() {
                @Override
                public void onOption1Selected() {
                    // The camera opens only after CAMERA permission is granted; option 2 uses the
                    // document picker and requests no permission.
                    PermissionHelper.getInstance().requestPermissionsWithRationale(DialWatchFaceCustomActivity.this,
                            () -> openCamera(),
                            Manifest.permission.CAMERA);

                }

                @Override
                public void onOption2Selected() {
                    pickImage();
                }
            });
            selectImageDialog.show();
        } else if (id == IdRes.btn_save) {
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(StringRes.please_open_bluetooth));
                return;
            }
            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                showToast(getString(StringRes.please_connect_device_first));
                return;
            }
            // Unlike install, save checks rejectIfInstalling, after the Bluetooth checks, and it
            // disables its own button rather than the install button.
            if (rejectIfInstalling()) {
                return;
            }
            // The image comes from capturing bgImage through captureViewAsDial and is compressed
            // with 0.643f and 1f, whereas install compresses imagePath.
            String path = WatchDialUtils.captureViewAsDial(context, bgImage);
            Object[] image = BitmapUtils2.compressForDial(path, 0.643f);
            Object[] preImage = BitmapUtils2.compressForDial(path, 1f);
            saveButton.setEnabled(false);
            ConnectionManager.getInstance().setDialPushing(true);
            SPUtils.put(context, "dfu_mode_dial", true);
            FileTransferManager.instance().startTransfer(image, preImage, styleAdapter.getFontStyle(),
                    styleAdapter.getStyleColor(), styleAdapter.getFrameStyle(), styleAdapter.getLayoutStyle(),
                    styleAdapter.getShapeStyle(), new FileTransferManager.TransferCallback() {

                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onSuccess(String transactionId) {
                            // Save success restores the button, closes the progress dialog, clears
                            // the pushing flag and the preference, and shows the InstallDialog. It
                            // saves no WatchFaceData or preview.
                            saveButton.setText(getString(StringRes.string_save));
                            saveButton.setEnabled(true);
                            dismissProgress();
                            ConnectionManager.getInstance().setDialPushing(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            showSelectDialog();
                        }

                        @Override
                        public void onError(int code) {
                            saveButton.setText(getString(StringRes.string_save));
                            saveButton.setEnabled(true);
                            dismissProgress();
                            ConnectionManager.getInstance().setDialPushing(false);
                            SPUtils.put(context, "dfu_mode_dial", false);
                            // The error code and text go to FileTransferManager for display,
                            // instead of to showPushError.
                            FileTransferManager.instance().showTransferError(code, "error " + code);
                        }

                        @Override
                        public void onProgress(int progress, int current, int total) {
                            // Updates both the progress dialog with the save label and the install
                            // bar and text, so both controls show the save's progress.
                            runOnUiThread(() -> {
                                runOnUiThread(() -> {
                                    showProgress(progress);
                                    saveButton.setText(getString(StringRes.string_installing));
                                });
                                installProgress.setProgress(progress);
                                tvInstall.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                            });
                        }
                    });
        }
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed and is always consumed, so the push guard also
        // covers hardware back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupListeners() {
        tvInstall.setOnClickListener(this);
        selectText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // cameraUri gets a timestamped name here, so each activity instance captures to a fresh
        // image uri.
        cameraUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        // Any style change only redraws the overlay icons. The seven values passed in are ignored
        // because refreshStyleImages rereads them from the adapter.
        styleAdapter.setListener(
                (fontStyle, styleColor, frameStyle, layoutStyle, shapeStyle, nightEnabled, autoExtract) ->
                        onStyleChanged(fontStyle, styleColor, frameStyle, layoutStyle, shapeStyle, nightEnabled, autoExtract));
    }

    private void onStyleChanged(int fontStyle, int styleColor, int frameStyle, int layoutStyle,
                                int shapeStyle, int nightEnabled, int autoExtract) {
        refreshStyleImages();
    }

    /**
     * Prefers the file that BitmapUtils.uriToFile returns and falls back to the picked uri when
     * that is null.
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            Uri dst = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            File file = BitmapUtils.uriToFile(this.context, uri);
            startCrop(file != null ? Uri.fromFile(file) : uri, dst);
        }
    }

    private void showPushError(int code) {
        // Code 269 is the only one with its own low-battery message.
        if (code == 269) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }

    /**
     * Restores the idle install button with a full bar and clears all push state: installing, the
     * ConnectionManager flag and the "dfu_mode_dial" preference, followed by onDialPushFinished.
     * It touches views, so callers off the main thread use postResetInstallState.
     */
    private void resetInstallState() {
        installing.postValue(false);
        tvInstall.setSelected(false);
        tvInstall.setClickable(true);
        tvInstall.setEnabled(true);
        installProgress.setProgress(100);
        tvInstall.setText(getString(StringRes.string_app_install));
        ConnectionManager.getInstance().setDialPushing(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().onDialPushFinished();
    }

    /**
     * The toast and the reset are both posted to the main thread, so this can be called from
     * transfer callbacks on any thread.
     */
    private void onDfuError(int code) {
        runOnUiThread(() -> showPushError(code));
        postResetInstallState();
    }

    /**
     * Clears the push state first, then queues installFinishRunnable on layoutShow so the success
     * UI runs on the main thread. It then records the custom face for posIndex and writes
     * previewBitmap to dial_<posIndex>.png on a new thread, destroying layoutShow's drawing cache
     * afterwards.
     */
    private void onDfuComplete() {
        ConnectionManager.getInstance().setDialPushing(false);
        ConnectionManager.getInstance().onDialPushFinished();
        SPUtils.put(context, "dfu_mode_dial", false);
        layoutShow.post(installFinishRunnable);
        String path = buildPreviewPath();
        WatchFaceData watchFaceData = new WatchFaceData();
        watchFaceData.setPos_index(posIndex);
        watchFaceData.setPreview(path);
        watchFaceData.setType("custom");
        presenter.saveWatchFace(watchFaceData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(previewBitmap, path);
                layoutShow.destroyDrawingCache();
            }
        }).start();
    }

    /**
     * Success UI: clears keep-screen-on, marks installing false and restores the install button.
     * Unlike resetInstallState, it leaves the ConnectionManager flag and the preference untouched.
     */
    private void showPushSuccess() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installing.postValue(false);
        tvInstall.setSelected(false);
        tvInstall.setClickable(true);
        tvInstall.setEnabled(true);
        installProgress.setProgress(100);
        tvInstall.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_push_success));
    }

    private void postResetInstallState() {
        runOnUiThread(this::resetInstallState);
    }

    /**
     * Creates Pictures/<uid>/customDialCache under the user directory with an empty
     * dial_<posIndex>.png in it, and returns that file's path. For example, posIndex 2 gives
     * .../customDialCache/dial_2.png, which is reused on every install for that slot.
     */
    private String buildPreviewPath() {
        File dialCacheDir = new File(
                FileUtils.getUserDir(context,
                        Environment.DIRECTORY_PICTURES,
                        String.valueOf(UserOperationManager.get().getUid())),
                "customDialCache"
        );
        FileUtils.mkdirs(dialCacheDir);
        File previewFile = new File(dialCacheDir, "dial_" + posIndex + ".png");
        FileUtils.createFile(previewFile);
        return previewFile.getPath();
    }

    /**
     * Directory for cropped pictures, Pictures/<uid>/dail under the user directory, created when
     * needed.
     */
    private File getDialDir() {
        File directory = new File(
                FileUtils.getUserDir(context,
                        Environment.DIRECTORY_PICTURES,
                        String.valueOf(UserOperationManager.get().getUid())),
                "dail"
        );
        FileUtils.mkdirs(directory);
        return directory;
    }

    /**
     * Shows a toast and returns true while installing is true; callers stop on true.
     */
    private boolean rejectIfInstalling() {
        if (installing.getValue()) {
            showToast(getString(StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }
    /**
     * Does nothing if the progress dialog was never built.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onUploadListFailed() {

    }

    @Override
    public void onUploadResult(DialCustomUploadResp resp) {

    }

    @Override
    public void onMessageEvent(KeyValuePair desc) {
        super.onMessageEvent(desc);
        if ("connected".equals(desc.getKey())) {
            // A "connected" event cancels the pending installFinishRunnable through
            // dismissLoadingAndCancel. If an install is still marked as running, success is then
            // shown immediately.
            dismissLoadingAndCancel(installFinishRunnable);
            if (installing.getValue()) {
                showPushSuccess();
            }
        }
    }
}
