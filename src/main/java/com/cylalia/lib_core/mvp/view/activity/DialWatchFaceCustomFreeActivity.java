/*
 * Builds a free-form custom watch face: the user picks and crops a background image, chooses a
 * digital or pointer style, and drags the time and date overlays over a live preview. The result
 * is sent to the watch. initEvents builds the preview views inside a DraggableContainer, and
 * initData2 loads the saved background. Every style, drag or mode change goes through
 * updateDialConfig, which sends the overlay positions as ratios scaled by 10000. Save captures the
 * framed image and sends it with sendWithAck, while onPushStart routes a pushed file to
 * AtkOtaManager or GattDfuAdapter by watch type. installingLiveData, the ConnectionManager
 * DFU-running flag and the "dfu_mode_dial" preference are shared install state, and they gate user
 * actions and back navigation.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.DraggableContainer;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import app.account.BluetoothStateHolder;
import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Presenter is a DialCustomPresenter (see createPresenter), and this Activity receives its upload
 * callbacks through DialfaceUploadCallback; only onPushStart does any work among them.
 */
public class DialWatchFaceCustomFreeActivity
        extends BaseBluetoothDataActivity<WatchSettingsApi>
        implements DialfaceUploadCallback {

    private static final String LOG_TAG = "DialWatchFaceCustomFreeActivity";
    private final Gson gson = new Gson();
    // 状态标记
    private boolean isPointerStyle;
    // 控件变量
    private ConstraintLayout showLayout;            // 预览区域布局
    private AppCompatImageView backImage;          // 返回按钮
    private AppCompatTextView installText;         // 安装文本（状态显示）
    private ProgressBar installProgress;           // 安装进度条
    private RecyclerView styleList;                // 数字表盘样式列表
    private DraggableContainer dragContainer;      // 可拖拽容器（包含预览和样式）
    private AppCompatButton saveButton;            // 保存按钮
    private AppCompatButton numDialButton;       // 数字表盘模式按钮
    private AppCompatButton pointerDialButton; // 指针表盘模式按钮
    private AppCompatSeekBar brightnessBar;         // 背景透明度调节条
    private View selectButton;                // 选择背景图片按钮
    // 表盘预览相关控件
    private MyRoundImageView previewImage;         // 表盘背景预览
    private FrameLayout imageFrame;               // 表盘图片容器
    private AppCompatImageView timeImage;      // 时间数字样式图片
    private AppCompatImageView ampmImage;      //上下午
    private AppCompatImageView dataUpImage;        // 日期样式图片
    private AppCompatImageView pointerImage;       // 指针样式图片
    private AppCompatImageView selectImage;        // 选择背景图片按钮图标
    private InstallDialog pushDialog;              // 推送安装弹窗
    private ProgressDialogBuilder progressDialog;  // 进度弹窗
    /**
     * Snapshot of showLayout's drawing cache, taken in onPushStart before the transfer begins and
     * written to the preview file on a background thread once the push succeeds.
     */
    private Bitmap previewBitmap;                  // 预览位图
    /**
     * Created once in bindListeners with a timestamped name. The camera writes its photo here, and
     * the request-101 branch of onActivityResult crops from this same Uri, so it must not be
     * replaced between openCamera and the result.
     */
    private Uri cameraOutputUri;                   // 相机拍照输出URI
    private String customBgPath;                   // 自定义背景图片路径
    //当前位置
    private int posIndex;


    /**
     * Read once when the Activity is constructed. A null value or type "round" selects the oval
     * layout everywhere; any other type uses a rectangle with the watch's width/height aspect and
     * a corner radius scaled by corners/height.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    // 适配器和样式容器
    private DialWatchFaceCustomAdapter dialAdapter = new DialWatchFaceCustomAdapter();
    /**
     * Holds timeImage and ampmImage side by side, so both move together when dragged;
     * updateDialConfig reads the hour X position from this container's child 0.
     */
    private LinearLayoutCompat styleContainer;     // 样式布局容器
    // 安装状态LiveData
    private MutableLiveData installingLiveData = new MutableLiveData<>(false);

    /**
     * Finishes the install only while installingLiveData is still true, so it does nothing once a
     * reset or an earlier finish has already cleared the flag. It is posted after a successful
     * push and also cancelled from onMessageEvent.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The cast is safe from null because installingLiveData is created with false and only
            // ever set to booleans.
            if ((boolean) installingLiveData.getValue()) {
                onInstallFinished();
            }
        }
    };


    /**
     * Registered as a field initializer because an ActivityResult launcher must be registered
     * before the Activity reaches STARTED. The OpenDocument contract takes an array of MIME types
     * and returns null when the user cancels.
     */
    ActivityResultLauncher<String[]> photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(),
            uri -> {
                onPickedUri(uri);
            });

    private void onPickedUri(android.net.Uri uri) {
        // A cancelled picker delivers null, which leaves the current background untouched.
        if (uri == null) {
            return;
        }

        // 创建目标文件的Uri
        File destinationFile = new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png");
        // When BitmapUtils.uriToFile yields a file, the crop reads from a file Uri of it;
        // otherwise the original document Uri is passed to UCrop as-is.
        File galleryFile = BitmapUtils.uriToFile(context, uri);
        Uri sourceImageUri = galleryFile != null ? Uri.fromFile(galleryFile) : uri;
        Uri destinationUri = Uri.fromFile(destinationFile);
        // The crop result is handled in onActivityResult under UCrop.REQUEST_CROP, which persists
        // and loads the new background.
        cropImage(sourceImageUri, destinationUri);
    }


    /**
     * Entry point for other screens; opening goes through FeatureRouter instead of a direct
     * Intent.
     */
    public static void launch(Context ctx) {
        FeatureRouter.getInstance().openDialWatchFaceCustomFree(ctx);
    }

    /**
     * 获取布局ID
     */
    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initEvents; btn_select is the one optional
        // view.
        return LayoutRes.activity_dial_watchface_custom_free;
    }

    @Override
    public boolean isToolbarVisible() {
        // The base toolbar stays hidden because the layout supplies its own back image (iv_back).
        return false;
    }

    /**
     * 初始化事件和UI
     */
    @Override
    protected void initEvents() {
        // The base setup runs first; the rest of this method builds the preview views in code and
        // then wires listeners.
        super.initEvents();
        // 设置标题
        setToolbarTitle(getString(StringRes.string_dial_picture));
        // 初始化视图绑定
        dragContainer = findViewById(IdRes.dc_container);
        backImage = findViewById(IdRes.iv_back);
        installText = findViewById(IdRes.tv_install);
        showLayout = findViewById(IdRes.layout_show);
        installProgress = findViewById(IdRes.pb_install);
        styleList = findViewById(IdRes.rv_list);
        saveButton = findViewById(IdRes.btn_save);
        numDialButton = findViewById(IdRes.btn_num_dial);
        pointerDialButton = findViewById(IdRes.btn_pointer_dial);
        brightnessBar = findViewById(IdRes.sb_brightness);
        selectImage = findViewById(IdRes.iv_selet);
        // findViewById returns null rather than throwing when btn_select is absent, so
        // selectButton can be null; the try around its listener in bindListeners absorbs that
        // case.
        try {
            selectButton = findViewById(IdRes.btn_select);
        } catch (Exception e) {
        }
        // 初始化LiveData状态
        installingLiveData.postValue(false);
        installText.setEnabled(false);
        // 初始化样式列表
        styleList.setLayoutManager(new LinearLayoutManager(this));
        // Mode 2 matches the digital-dial button in onClick; the pointer button switches the
        // adapter to mode 3.
        dialAdapter.setCompact(true);
        dialAdapter.setMode(2);
        styleList.setAdapter(dialAdapter);

        // Three nested layers form the preview. customFace is the outer bordered shape (250dp high
        // or 240dp round), imageFrame (245 or 235dp) clips the background, and previewImage inside
        // it shows the picked image.
        MyRoundImageView customFace = new MyRoundImageView(this);
        imageFrame = new FrameLayout(this);
        previewImage = new MyRoundImageView(this);

        timeImage = new AppCompatImageView(this);
        ampmImage = new AppCompatImageView(this);
        dataUpImage = new AppCompatImageView(this);
        pointerImage = new AppCompatImageView(this);
        styleContainer = new LinearLayoutCompat(this);
        AppCompatImageView borderImage = new AppCompatImageView(this);

        // Starting alpha of the background; the brightness bar later replaces it with
        // progress/100.
        previewImage.setBitmapAlpha(0.8f);
        customFace.setImageResource(DrawableRes2.trans_bg);

        android.graphics.drawable.Drawable previewDrawable;
        android.graphics.drawable.Drawable frameDrawable;
        // Rectangular watches get a shape with the watch's aspect ratio; round watches and a
        // missing watchInfo fall through to the 240dp oval.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            // 非round类型的代码逻辑
            float factor = AppUtils.dipToPx(250);
            // Example: width 240, height 280, corners 40, and factor 500px (250dp at density 2)
            // give a width of 500*240/280=428px, a height of 500px and a radius of
            // 500*40/280=71px.
            previewDrawable = ShapeUtils.createRectangle((int) ((watchInfo.getWidth() * 1f / watchInfo.getHeight()) * factor),
                (int) (factor),
                (int) (factor * (watchInfo.getCorners() * 1f / watchInfo.getHeight())),
                "#000000", 0, getResources().getColor(ColorRes.black));
            frameDrawable = ShapeUtils.createRectangle(
                (int) ((watchInfo.getWidth() * 1f / watchInfo.getHeight()) * factor),
                (int) (factor),
                (int) (factor * (watchInfo.getCorners() * 1f / watchInfo.getHeight())),
                "#000000",
                0,
                getResources().getColor(ColorRes.black));
            customFace.setImageDrawable(previewDrawable);
            imageFrame.setBackgroundDrawable(frameDrawable);
        } else {
            // round类型或type为null的代码逻辑
            int diameter = (int) AppUtils.dipToPx(240);
            previewDrawable = ShapeUtils.createOval(diameter,
                diameter,
                "#000000",
                    0, getResources().getColor(ColorRes.black));
            frameDrawable = ShapeUtils.createOval(
                diameter,
                diameter,
                "#000000",
                0, getResources().getColor(ColorRes.black));
            customFace.setImageDrawable(previewDrawable);
            imageFrame.setBackgroundDrawable(frameDrawable);
        }


        // The margins set below move the background-select icon. The cast requires selectImage to
        // sit directly in a ConstraintLayout.
        ViewGroup.MarginLayoutParams selectImageLayoutParams = (ConstraintLayout.LayoutParams) selectImage.getLayoutParams();
        // A fixed 26x23dp box; the 11dp top padding pushes the AM/PM glyph down inside it, and
        // adjustViewBounds keeps the glyph's aspect ratio.
        ampmImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(26), (int) AppUtils.dipToPx(23)));

        ampmImage.setPadding(0, (int) AppUtils.dipToPx(11), 0, 0);
        ampmImage.setAdjustViewBounds(true);


        // 表盘预览图设置宽高和预览边框尺寸
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            // 非round类型的代码逻辑
            selectImageLayoutParams.setMargins(0, (int) AppUtils.dipToPx(18), (int) AppUtils.dipToPx(28), 0);
            // Rectangular watches use the bpk_02 border art and round ones use bpk_01, both 276dp
            // square.
            borderImage.setImageResource(DrawableRes2.bpk_02);
            timeImage.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx(122),
                (int) AppUtils.dipToPx(53)
            ));

            dataUpImage.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx(69),
                (int) AppUtils.dipToPx(28)
            ));

            borderImage.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx(276),
                (int) AppUtils.dipToPx(276)
            ));
            // The width follows the watch's aspect at 245dp height, truncated to whole dp before
            // conversion. For example, 240x280 gives 245*0.857=210dp wide.
            previewImage.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx((int)(245.0f * (watchInfo.getWidth() * 1f / watchInfo.getHeight()))),
                (int) AppUtils.dipToPx(245)
            ));
            imageFrame.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx((int)(245.0f * (watchInfo.getWidth() * 1f / watchInfo.getHeight()))),
                (int) AppUtils.dipToPx(245)
            ));
            // Shape type 1 together with setCornerRadius gives a rounded-rectangle clip on both
            // previewImage and customFace.
            previewImage.setShapeType(1);
            customFace.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx((int)(250.0f * (watchInfo.getWidth() * 1f / watchInfo.getHeight()))),
                (int) AppUtils.dipToPx(250)
            ));
            customFace.setShapeType(1);
            // Radii use the same corners/height ratio as the drawables. At 490px for 245dp,
            // corners 40 and height 280 give corner1=70px, so the preview, frame and drag
            // container all round alike.
            int corner1 = (int)(AppUtils.dipToPx(245) * (watchInfo.getCorners() * 1f / watchInfo.getHeight()));
            int corner2 = (int)(AppUtils.dipToPx(250) * (watchInfo.getCorners() * 1f / watchInfo.getHeight()));

            previewImage.setCornerRadius(corner1);
            customFace.setCornerRadius(corner2);

            // The drag container gets the same non-round shape and corner1 radius as the preview.
            dragContainer.setRound(false);
            dragContainer.setCornerRadius(corner1);


        } else {
            // round类型或type为null的代码逻辑
            selectImageLayoutParams.setMargins(0, (int) AppUtils.dipToPx(38), (int) AppUtils.dipToPx(38), 0);
            borderImage.setImageResource(DrawableRes2.bpk_01);
            timeImage.setLayoutParams(new ViewGroup.LayoutParams(
                (int) AppUtils.dipToPx(122),
                (int) AppUtils.dipToPx(53)
            ));
            dataUpImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(69), (int) AppUtils.dipToPx(28)));
            borderImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(276), (int) AppUtils.dipToPx(276)));


            // Round watches use a fixed 235dp preview and frame inside a 240dp face, with no
            // aspect calculation.
            previewImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(235), (int) AppUtils.dipToPx(235)));
            imageFrame.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(235), (int) AppUtils.dipToPx(235)));
            customFace.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(240), (int) AppUtils.dipToPx(240)));
        }

        // The pointer image is 200dp square in both layouts and is only visible in pointer mode
        // (see setDialMode).
        pointerImage.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dipToPx(200), (int) AppUtils.dipToPx(200)));
        previewImage.setPadding(1, 1, 1, 1);
        // A border colour of 0 is fully transparent, so only customFace draws the visible 1dp
        // outline.
        previewImage.setBorderColor(0);
        customFace.setBorderColor(ContextCompat.getColor(context, ColorRes.color_watch_face_border));
        customFace.setBorderWidth((int) AppUtils.dipToPx(1));
        customFace.setPadding((int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1), (int) AppUtils.dipToPx(1));
        // 构建样式布局容器
        styleContainer.addView(timeImage);
        // Order within the container puts the AM/PM image to the right of the time digits.
        styleContainer.addView(ampmImage);
        imageFrame.addView(previewImage);

        // 将各元素添加到容器并调整层级
        dragContainer.addView(borderImage);
        // Adding order sets the z-order and the child indices. They are border 0, customFace 1,
        // imageFrame 2, pointerImage 3, styleContainer 4 and dataUpImage 5.
        dragContainer.addView(customFace);

        dragContainer.addView(imageFrame); // 背景图片容器

        dragContainer.addView(pointerImage);
        dragContainer.addView(styleContainer); // 样式容器（包含时间/上下午）
        dragContainer.addView(dataUpImage); // 日期样式图片
        // 触发布局更新
        dragContainer.requestLayout();
        // 禁止拖拽区域
        dragContainer.setNotTouch(3);
        // The indices passed match the first four children added above, leaving styleContainer and
        // dataUpImage as the only children not marked.
        dragContainer.setNotTouch(2);
        dragContainer.setNotTouch(1);
        dragContainer.setNotTouch(0);
        // 初始化默认模式（数字表盘）
        setDialMode(0);
        // Loads the style images from the adapter's current selection and, through
        // updateDialConfig, sends the initial positions to the watch.
        refreshStyleViews();

        String message = getString(StringRes.string_installing);
        // Sets the base class's loading text ahead of any install.
        updateLoadingText(message);
        // 绑定事件监听
        bindListeners();
    }

    /**
     * 绑定各控件事件监听
     */
    private void bindListeners() {
        // 基础按钮点击监听
        installText.setOnClickListener(this);
        // All clicks route to the shared onClick, which dispatches on view id.
        backImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        numDialButton.setOnClickListener(this);         // 数字表盘模式
        pointerDialButton.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        try {
            // Guarded because selectButton is null when the layout has no btn_select.
            selectButton.setOnClickListener(this);
        } catch (Exception e) {
        }
        // 相机输出URI（用于拍照裁剪）
        cameraOutputUri = FileUtils.getFileUri(context, System.currentTimeMillis() + ".png");
        // 数字样式选择监听
        dialAdapter.setListener((mode, layout, fontStyle, extraStyle, styleColor, itemIndex, hourType) -> {
            // The callback arguments are ignored; refreshStyleViews reads the current selection
            // back from dialAdapter itself.
            onDialChanged(mode, layout, fontStyle, extraStyle, styleColor, itemIndex, hourType); // 数字表盘样式变更
        });

        // 背景透明度调节监听
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 80 gives alpha 0.8, the same value the preview starts with.
                previewImage.setBitmapAlpha(progress / 100f); // 设置预览图透明度
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // 拖拽容器变更监听（更新配置）
        dragContainer.setListener(this::onDragChanged);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Runs after initEvents has built the views, so previewImage and dialAdapter exist here.
        super.initData2(savedInstanceState);
        // Slot index used both as WatchFaceData's pos_index and in the preview file name
        // dial_<index>.png; it defaults to 0 when the extra is absent.
        posIndex = getIntent().getIntExtra("post_index", 0);
        // 获取自定义背景路径
        String customPath = (String) SPUtils.getString(this.context, "dail", "dial_custom_bg", "");
        // The path comes from the same "dail"/"dial_custom_bg" preference that the crop result
        // writes, so the last cropped background reappears on reopening; loadPreview also
        // re-enables installText.
        loadPreview(customPath);
        // The adapter receives the same background path as its category.
        dialAdapter.setCategory(customPath);
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            // 非round类型的代码逻辑
            float factor = AppUtils.dipToPx(185);
            // A 185dp black shape matching the watch outline is placed in previewImage, using the
            // same aspect and corner ratio as the larger drawables.
            Drawable shape = ShapeUtils.createRectangle(
                (int) ((watchInfo.getWidth() * 1f / watchInfo.getHeight()) * factor),
                (int) (factor),
                (int) (factor * (watchInfo.getCorners() * 1f / watchInfo.getHeight())),
                "#000000",
                0, getResources().getColor(ColorRes.black));
            previewImage.setImageDrawable(shape);
        } else {
            // round类型或type为null的代码逻辑
            Drawable shape = ShapeUtils.createOval((int) AppUtils.dipToPx(185),
                (int) AppUtils.dipToPx(185),
                "#000000",
                0, getResources().getColor(ColorRes.black));
            previewImage.setImageDrawable(shape);
        }
    }

    /**
     * 安装成功
     */
    private void onInstallFinished() {
        // Undoes the keep-screen-on flag that onPushStart adds, then restores the install text and
        // a full progress bar before confirming success.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingLiveData.postValue(false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        // IDLE_PROGRESS (100) shows the bar full while no install is running.
        installProgress.setProgress(IDLE_PROGRESS);
        installText.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_push_success));
    }

    /**
     * Also shows the "installing" toast when true, so callers only need to return early.
     */
    private boolean isInstalling() {
        if ((Boolean) this.installingLiveData.getValue()) {
            showToast(getString(StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * 表盘样式变更回调（更新预览）
     */
    private void onDialChanged(int mode, int layout, int font, int extra, int color, int itemIndex, int hourType) {
        // Called for every adapter change; all its parameters are unused.
        refreshStyleViews(); // 刷新样式图标和颜色
    }

    /**
     * 拖拽容器变更回调（更新配置）
     */

    private void onDragChanged() {
        // Every drag end re-sends positions, unless an install is running.
        updateDialConfig(); // 同步配置到设备
    }

    @Override
    public void onLoadComplete() {
    }

    /**
     * 设置状态栏和导航栏
     */
    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();

        // A new ImmersionBar replaces the base one so the status and navigation bar colours follow
        // AppConfig2.isDarkMode.
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarDarkFont(false).navigationBarColor(res.ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        // The presenter persists the installed face through saveWatchFace after a successful push.
        return new DialCustomPresenter(this);
    }

    @Override
    public void onConnectStateChanged() {

    }

    @Override
    public void onDeviceDisconnected() {

    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onProgressUpdate(int progress) {

    }

    @Override
    public void onUploadList(List dialListList) {

    }

    @Override
    public void onUploadListFailed() {

    }

    @Override
    public void onUploadResult(DialCustomUploadResp resp) {

    }


    /**
     * 开始推送表盘文件
     */
    @Override
    public void onPushStart(String filePath) {
        // Everything runs on the UI thread because it touches views and uses setValue, which
        // LiveData only allows on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installText.setText(getString(StringRes.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);

                // The screen stays on for the whole transfer; onInstallFinished and the error path
                // clear the flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDfuRunning(true);
                // setValue rather than postValue makes isInstalling see true immediately, blocking
                // style changes and new saves.
                installingLiveData.setValue(true);
                // Captures showLayout as it looks now. The bitmap is written to the preview file
                // after success, and the cache is destroyed afterwards.
                showLayout.setDrawingCacheEnabled(true);
                showLayout.buildDrawingCache();
                previewBitmap = showLayout.getDrawingCache();
                BluetoothStateHolder ble = BluetoothStateHolder.getInstance();
                // Watch types 9 and 10 receive the file through AtkOtaManager in single mode, and
                // type 3 through Realtek GATT DFU.
                if (ble.getWatchType() == 9 || ble.getWatchType() == 10) {
                    // 通过文件传输推送表盘
                    AtkOtaManager.getInstance().startFileTransfer(
                            filePath,
                            AtkOtaManager.MODE_SINGLE,
                            new AtkOtaManager.OtaCallback() {
                                @Override
                                public void onProgress(int progress, int sent, int total) {
                                    // Progress can arrive off the main thread, so view updates are
                                    // posted to the UI thread.
                                    runOnUiThread(() -> updateProgress(progress));
                                }

                                @Override
                                public void onSuccess() {

                                    // Clears the DFU flag before the UI reset so that
                                    // onBackPressed no longer blocks leaving.
                                    ConnectionManager.getInstance().setDfuRunning(false);
                                    ConnectionManager.getInstance().onDfuFinished();

                                    // 安装成功，更新UI和保存状态
                                    installText.postDelayed(refreshRunnable, 100); // 延迟100ms执行
                                    // The path is built here so the saved WatchFaceData and the
                                    // bitmap write use the same file.
                                    String previewFilePath = buildPreviewFilePath(); // 预览图路径
                                    WatchFaceData watchFaceData = new WatchFaceData();
                                    watchFaceData.setPos_index(posIndex);
                                    watchFaceData.setPreview(previewFilePath);
                                    watchFaceData.setType("custom");
                                    presenter.saveWatchFace(watchFaceData);
                                    // The PNG write is done off the UI thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 保存预览图到本地
                                            BitmapUtils.saveBitmap(previewBitmap, previewFilePath);
                                            showLayout.destroyDrawingCache(); // 销毁预览缓存
                                        }
                                    }).start();
                                }

                                @Override
                                public void onError(int errorCode) {
                                    runOnUiThread(() -> {
                                        showToast(getString(StringRes.string_dial_push_fail));
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    });

                                    // Resets the install state; scheduleInstallReset posts to the
                                    // UI thread itself.
                                    scheduleInstallReset();
                                }

                                // 辅助方法：更新进度
                                private void updateProgress(int progress) {
                                    // Shows the numeric percent after the "pushing" text, e.g. 42
                                    // becomes "…42%".
                                    installProgress.setProgress(progress);
                                    installText.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                                }

                            }
                    );
                } else if (ble.getWatchType() == 3) {
                    // 通过DFU推送表盘
                    startOtaUpdate(filePath); }
            }
        });
    }

    /**
     * 通过GattDfuAdapter推送表盘文件
     */
    private void startOtaUpdate(String firmwarePath) {
        // 获取 GattDfuAdapter 实例
        GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        // 获取设备MAC地址
        String targetMac = UserOperationManager.get().getMac();
        // 标记DFU进行中
        ConnectionManager.getInstance().setDfuRunning(true);
        // 创建连接参数构建器
        ConnectParams.Builder builder = new ConnectParams.Builder();
        // The DFU connection to the stored watch address is retried up to three times.
        builder.address(targetMac)
                .reconnectTimes(3);

        // 初始化 DFU 回调
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // State 258 is logged as STATE_INIT_OK; connecting waits for it.
                if (state == 258) {

                    LogUtils.d(LOG_TAG, "STATE_INIT_OK");

                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(LOG_TAG, "STATE_PREPARED");
                    // The protocol type comes from the connected device when available and falls
                    // back to 0.
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();

                    DfuConfig config = new DfuConfig();
                    config.setAddress(targetMac);
                    // The config uses work mode 0 and file location 0, the dial file's path, and
                    // the "bin" suffix.
                    config.setOtaWorkMode(0);
                    config.setFileLocation(0);
                    config.setFilePath(firmwarePath);
                    config.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        config.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        config.setProtocolType(0);
                    }
                    // Battery checking is enabled with a 30% threshold; an error code 269 from
                    // that path shows the low-battery toast in showInstallError.
                    config.setBatteryCheckEnabled(true);
                    config.setLowBatteryThreshold(30);// 30%
                    // The preference marks that a dial DFU is in progress; onDfuComplete and
                    // resetInstallState set it back to false.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(config);
                } else if (state == 4097
                        || state == 4098) {
                    // States 4097 and 4098 show the connect-fail toast and roll back all install
                    // state.
                    showToast(getString(StringRes.connect_fail));
                    scheduleInstallReset();
                } else if (state == 8192 || state == 8193) {
                    // States 8192 and 8193 are only logged, with no reset.
                    LogUtils.d(LOG_TAG,"dfu abort");
                } else {
                    LogUtils.d(LOG_TAG,"onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
                LogUtils.d(LOG_TAG,"onTargetInfoChanged");
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // Progress updates are posted to the UI thread before touching the views.
                runOnUiThread(()->{updateProgress(progressInfo);});
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // Process state 258 completes the install; this is the process-state callback,
                // separate from the 258 handled in onStateChanged.
                if (processState == 258) {
                    onDfuComplete();
                }
                LogUtils.d(LOG_TAG,"onProcessStateChanged: "+ processState);
            }
            @Override
            public void onError(int type, int code) {
                super.onError(type, code);
                LogUtils.d(LOG_TAG,"onError" + type + ", " + code);
                // Only the error code decides which message appears; the type is logged.
                onDfuError(code);
            }
            private void updateProgress(DfuProgressInfo progressInfo) {
                installProgress.setProgress(progressInfo.getProgress());
                installText.setText(getString(StringRes.string_app_dial_pushing) + progressInfo.getProgress() + "%");
            }
        });
    }

    /**
     * Mirrors the AtkOtaManager success path. It clears the DFU flags and preference, posts
     * refreshRunnable without delay, saves the WatchFaceData record and writes the preview bitmap
     * on a background thread.
     */
    private void onDfuComplete() {
        // 安装成功，更新UI和保存状态
        ConnectionManager.getInstance().setDfuRunning(false);
        ConnectionManager.getInstance().onDfuFinished();
        SPUtils.put(context, "dfu_mode_dial", false);
        // Posted to showLayout so the view updates run on the UI thread even though DFU callbacks
        // may not.
        showLayout.post(this.refreshRunnable);
        String previewFilePath = buildPreviewFilePath(); // 预览图路径
        WatchFaceData watchFaceData = new WatchFaceData();
        watchFaceData.setPos_index(posIndex);
        watchFaceData.setPreview(previewFilePath);
        watchFaceData.setType("custom");
        presenter.saveWatchFace(watchFaceData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(previewBitmap, previewFilePath);
                showLayout.destroyDrawingCache(); // 销毁预览缓存
            }
        }).start();
    }


    private void onDfuError(int code) {
        // The toast goes through the UI thread, and the reset is posted separately by
        // scheduleInstallReset.
        runOnUiThread(()->{showInstallError(code);});//显示错误信息
        scheduleInstallReset();
    }

    private void showInstallError(int code) {
        // 安装失败，显示错误提示（269为电量过低）
        int lowBatteryError = 269;
        if (lowBatteryError == code) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }

    /**
     * Any callback thread can call this, because the reset always runs on the UI thread.
     */
    private void scheduleInstallReset(){
        runOnUiThread(()->{resetInstallState();});
    }

    /**
     * 重置安装状态（如失败后恢复初始状态）
     */
    private void resetInstallState() {
        // Clears every piece of install state: the LiveData flag, the install text and bar, the
        // DFU-running flag, the "dfu_mode_dial" preference, and the onDfuFinished notification.
        installingLiveData.postValue(false);
        installText.setSelected(false);                   // 恢复文本状态（未选中）
        installText.setClickable(true);                   // 恢复点击事件
        installText.setEnabled(true);
        installProgress.setProgress(IDLE_PROGRESS);       // 恢复进度
        installText.setText(getString(StringRes.string_app_install)); // 恢复“安装”文本
        ConnectionManager.getInstance().setDfuRunning(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().onDfuFinished();

    }
    /**
     * 生成预览图文件路径
     */
    private String buildPreviewFilePath() {
        // The file is customDialCache/dial_<posIndex>.png under the user's Pictures folder for the
        // current uid. Slot 2 gives dial_2.png, so a later push to the same slot reuses the file.
        File cacheDir = new File(FileUtils.getUserDir(context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "customDialCache");

        FileUtils.createDir(cacheDir); // 创建缓存目录
        File previewFile = new File(cacheDir, "dial_" + posIndex + ".png"); // 预览图命名规则
        FileUtils.createFile(previewFile);
        return previewFile.getPath();
    }

    /**
     * 获取表盘存储目录
     */
    private File getDialDirectory() {
        // Cropped backgrounds go to a per-uid "dail" folder; callers add a timestamp to each name,
        // so every crop creates a new file.
        File dialDir = new File(FileUtils.getUserDir(context,
                Environment.DIRECTORY_PICTURES,
                String.valueOf(UserOperationManager.get().getUid())), "dail");

        FileUtils.createDir(dialDir); // 创建表盘存储目录
        return dialDir;
    }

    /**
     * 处理activity返回结果（如图片选择、裁剪等）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three results come back here: request 101 from the camera, request 103 with a picked
        // Uri, and UCrop's crop result, which is the only one that changes the stored background.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) { // 相机拍照结果
            // The crop writes a timestamped PNG so earlier backgrounds are not overwritten.
            File destFile = new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png");
            Uri destUri = Uri.fromFile(destFile);

            // 启动裁剪（相机拍照的原始URI为cameraOutputUri）
            cropImage(cameraOutputUri, destUri);

        } else if (requestCode == 103 && resultCode == RESULT_OK) { // 相册选择结果
            if (data != null && data.getData() != null) {
                File destFile = new File(getDialDirectory(), "customDail" + System.currentTimeMillis() + ".png");
                Uri destUri = Uri.fromFile(destFile);
                Uri sourceUri = data.getData(); // 相册图片原始URI
                File galleryFile = BitmapUtils.uriToFile(context, sourceUri);
                // Same fallback as onPickedUri: a file Uri when uriToFile succeeds, else the
                // original Uri.
                Uri sourceImageUri = galleryFile != null ? Uri.fromFile(galleryFile) : sourceUri;

                cropImage(sourceImageUri, destUri);
            }

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) { // 裁剪完成
            // UCrop returns the output Uri that was passed as destination in cropImage.
            final Uri resultUri = UCrop.getOutput(data); // 裁剪后的图片URI

            // 保存裁剪后的路径到SP
            String croppedPath = resultUri.getPath();
            // Persisted under the key initData2 reads, so the background survives restarts.
            SPUtils.putString(context, "dail", "dial_custom_bg", croppedPath);

            // 加载裁剪后的图片到预览
            loadPreview(croppedPath);

        } else if (resultCode == UCrop.RESULT_ERROR) { // 裁剪失败
            // Crop errors are only logged.
            LogUtils.log("photo cut error");
        }
    }

    private void openCamera() {
        try {
            // The camera is told to write into cameraOutputUri, so the result Intent carries no
            // image and request 101 crops from that Uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            startActivityForResult(intent, 101); // 打开相机
        } catch (Exception e) {
            // Any failure to start the camera, such as no handling app, ends in a toast instead of
            // a crash.
            showToast(getString(StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void pickImage() {
        // Opens the system document picker filtered to images; the result arrives in onPickedUri.
        photoPickerLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * 初始化预览图
     */
    private void loadPreview(String imagePath) {
        // Rectangular watches load the image clipped with the watch's corner, width and height;
        // round ones use a plain load into the round preview.
        customBgPath=imagePath;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRounded(imagePath, previewImage, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).load(imagePath, previewImage);
        }
        // A background is now set, so install becomes available.
        installText.setEnabled(true);
    }

    /**
     * 刷新样式视图（颜色、图标）
     */
    private void refreshStyleViews() {
        // Layout style 255 shows no digits, so the time, AM/PM and date images are cleared;
        // updateDialConfig turns the same value into 65535 coordinates.
        if (dialAdapter.getLayoutStyle() == 255) {
            timeImage.setImageResource(0);
            ampmImage.setImageResource(0);
            dataUpImage.setImageResource(0);
        } else {
            // Icon arrays come from the adapter's first style adapter, indexed by font style, plus
            // layout style for the date image. Out-of-range selections would throw here.
            timeImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getFontStyleIcons()[dialAdapter.getFontStyle()]);
            ampmImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getAmpmStyleIcons()[dialAdapter.getFontStyle()]);
            dataUpImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getNumStyleIcons()[dialAdapter.getFontStyle()][dialAdapter.getLayoutStyle()]);

        }
        // The selected colour string is parsed and applied with SRC_IN, so each glyph keeps its
        // shape but takes the chosen colour.
        int dialStyleColor = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);
        timeImage.setColorFilter(dialStyleColor, PorterDuff.Mode.SRC_IN);
        ampmImage.setColorFilter(dialStyleColor, PorterDuff.Mode.SRC_IN);
        dataUpImage.setColorFilter(dialStyleColor, PorterDuff.Mode.SRC_IN);
        // 设置表盘指针图片
        pointerImage.setImageResource(dialAdapter.getStyleAdapters().get(0).getDialStyleIcons()[(int) dialAdapter.getExtraStyle()]);
        // Pushes the new style and colour to the watch as a path request.
        updateDialConfig(); // 同步配置
    }

    /**
     * 更新表盘配置（计算位置和样式）
     */
    private void updateDialConfig() {
        // Skipped during an install so drags and style taps cannot send a new layout mid-transfer.
        if (isInstalling()) {
            return;
        }

        int themeColor = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);
        // Positions are ratios of the drag container scaled by 10000. A ratio of 0.375 becomes
        // 3750, and the hour X comes from the container's first child, the time image.
        int hourX = (int) (dragContainer.getChildHorizontalRatio(styleContainer, 0) * 10000);
        int hourY = (int) (dragContainer.getVerticalRatio(styleContainer) * 10000);
        int numStyle = dialAdapter.getLayoutStyle(); // 数字样式
        // With no digits, the hour coordinates become 65535 and the number style is reset to 0.
        if (numStyle == 255) {
            hourX = 65535;
            hourY = 65535;
            numStyle = 0;
        }
        int weekX = (int) (dragContainer.getHorizontalRatio(dataUpImage) * 10000);
        int weekY = (int) (dragContainer.getVerticalRatio(dataUpImage) * 10000);
        new StringBuilder().append("timeX:").append(hourX).append(",timeY:").append(hourY).append(",dataUpX:").append(weekX).append(",dataUpY:").append(weekY);
        // The request is skipped only when all four coordinates are 0. The pointer mode sends the
        // extra style and mode 1, and the digital mode sends the font style and mode 0.
        if (hourX != 0 || hourY != 0 || weekX != 0 || weekY != 0) {
            // 有效位置才发送配置
            FileTransferManager.instance().sendPathRequest("", "", isPointerStyle ? 1 : 0, isPointerStyle ? dialAdapter.getExtraStyle() : dialAdapter.getFontStyle(), themeColor, numStyle, 0, hourX, hourY, weekX, weekY, 0, 10, null);
        }
    }

    /**
     * 设置表盘模式（数字/指针）
     */
    private void setDialMode(int mode) {
        // The previous mode is derived from isPointerStyle: 1 for pointer, 0 for digital.
        int previousMode = isPointerStyle ? 1 : 0;
        // 已是指针模式时不重复切换到指针模式
        if (previousMode == 0 || mode != 1) {
            isPointerStyle = mode == 1;
            numDialButton.setSelected(mode == 0); // 数字模式选中
            pointerDialButton.setSelected(mode == 1); // 指针模式选中
            if (isPointerStyle) {
                styleContainer.setVisibility(View.GONE); // 隐藏时间/日期，显示指针
                dataUpImage.setVisibility(View.GONE);
                pointerImage.setVisibility(View.VISIBLE);

            } else {
                styleContainer.setVisibility(View.VISIBLE); // 显示时间容器
                dataUpImage.setVisibility(View.VISIBLE); // 显示日期
                pointerImage.setVisibility(View.GONE);
            }
        }
        // The config is only sent when the mode actually changes. The initial setDialMode(0) from
        // 0 sends nothing; refreshStyleViews does it instead.
        if (mode != previousMode) {
            updateDialConfig(); // 模式切换时同步配置
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id from every view wired in bindListeners.
        int viewId = view.getId();
        if (viewId == IdRes.iv_back) { // 返回按钮
            onBackPressed();
        } else if (viewId == IdRes.btn_num_dial) { // 数字表盘模式
            setDialMode(0);
            // The adapter mode changes after setDialMode, matching 2 for digital and 3 for pointer
            // as set in initEvents.
            dialAdapter.setMode(2);
        } else if (viewId == IdRes.btn_pointer_dial) { // 指针表盘模式
            setDialMode(1);
            dialAdapter.setMode(3);
        } else if (viewId == IdRes.iv_selet || viewId == IdRes.btn_select) { // 选择背景图片
            // Changing the background is blocked during an install, with a toast from
            // isInstalling.
            if (isInstalling()) {
                return;
            }
            new SelectImageDialog(this,new SelectImageDialog.SelectImageListener() {
                @Override
                public void onOption1Selected() {
                    // The camera opens only after the CAMERA permission is granted through
                    // PermissionHelper.
                    PermissionHelper.getInstance().requestPermissionsWithRationale(DialWatchFaceCustomFreeActivity.this, () -> {
                        openCamera();
                    }, Manifest.permission.CAMERA);
                }

                @Override
                public void onOption2Selected() {
                    // The gallery option needs no runtime permission because the document picker
                    // grants access to the chosen file.
                    pickImage();
                }
            }).show();
        } else if (viewId == IdRes.btn_save) { // 保存按钮
            // Three checks must pass in order before saving: Bluetooth on, connection status 2,
            // and no install running.
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(StringRes.please_open_bluetooth));
                return;
            }
            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                showToast(getString(StringRes.please_connect_device_first));
                return;
            }
            if (isInstalling()) {
                return;
            }
            // Style changes are locked until the transfer succeeds or fails.
            dialAdapter.setEnabled(false);
            // Only imageFrame (the clipped background) is captured, not the overlays; the overlays
            // travel as positions and styles.
            String screenshotPath = WatchDialUtils.captureViewAsPng(this.context, imageFrame);
            // The same capture is loaded at scale 0.643 and at full size, and both are sent as the
            // small and large images.
            Object[] small = BitmapUtils2.loadScaled(screenshotPath, 0.643f);
            Object[] large = BitmapUtils2.loadScaled(screenshotPath, 1.0f);


            // Marks the install as running before sending, which blocks back navigation,
            // background changes and config updates.
            saveButton.setEnabled(false); // 禁用保存按钮
            ConnectionManager.getInstance().setDfuRunning(true);
            installingLiveData.postValue(true);
            SPUtils.put(context, "dfu_mode_dial", true);
            int themeColor = Color.parseColor(dialAdapter.getStyleAdapters().get(0).getColors()[dialAdapter.getStyleColor()]);

            // Computed exactly as in updateDialConfig, including the 255 sentinel, so saved and
            // previewed layouts agree.
            int hourX = (int) (dragContainer.getChildHorizontalRatio(styleContainer, 0) * 10000);
            int hourY = (int) (dragContainer.getVerticalRatio(styleContainer) * 10000);
            int numStyle = dialAdapter.getLayoutStyle(); // 数字样式
            if (numStyle == 255) {
                hourX = 65535;
                hourY = 65535;
                numStyle = 0;
            }
            int weekX = (int) (dragContainer.getHorizontalRatio(dataUpImage) * 10000);
            int weekY = (int) (dragContainer.getVerticalRatio(dataUpImage) * 10000);
            new StringBuilder().append("timeX:").append(hourX).append(",timeY:").append(hourY).append(",dataUpX:").append(weekX).append(",dataUpY:").append(weekY);
            new StringBuilder().append("isPointerStyle:").append(isPointerStyle);

            // 发送表盘配置到设备
            FileTransferManager.instance().sendWithAck(small, large, 0, isPointerStyle ? 1 : 0, isPointerStyle ? (int) dialAdapter.getExtraStyle() : dialAdapter.getFontStyle(), themeColor, numStyle, hourX, hourY, weekX, weekY, new FileTransferManager.TransferCallback() {
                @Override
                public void onStarted() {
                }

                @Override
                public void onProgress(int progress, int sent, int total) {
                    // Progress is posted to the UI thread, which updates the dialog, the save
                    // button and the install bar.
                    runOnUiThread(()->{updateProgress(progress);});
                }

                @Override
                public void onSuccess(String message) {
                    // Restores the save button and adapter and clears the install flags, then
                    // shows InstallDialog.
                    saveButton.setText(getString(StringRes.string_save)); // 恢复按钮文本
                    saveButton.setEnabled(true); // 启用按钮
                    dialAdapter.setEnabled(true); // 启用样式适配器
                    dismissProgress(); // 关闭进度弹窗
                    ConnectionManager.getInstance().setDfuRunning(false);
                    SPUtils.put(context, "dfu_mode_dial", false);
                    installingLiveData.postValue(false);
                    showPickerDialog(); // 显示安装提示弹窗
                }

                @Override
                public void onError(int errorCode) {
                    // The transfer manager reports the error code; then the same state as on
                    // success is restored, without the dialog.
                    FileTransferManager.instance().showTransferError(errorCode, "error code is " + errorCode);
                    saveButton.setText(getString(StringRes.string_save));
                    saveButton.setEnabled(true);
                    dialAdapter.setEnabled(true);
                    dismissProgress();
                    ConnectionManager.getInstance().setDfuRunning(false);
                    installingLiveData.postValue(false);
                    SPUtils.put(context, "dfu_mode_dial", false);
                }

                // 辅助方法：更新进度
                private void updateProgress(int progress) {
                    // Each update creates the progress dialog on first use and shows it again,
                    // then relabels save as installing.
                    DialWatchFaceCustomFreeActivity.this.onProgressShow(progress);
                    saveButton.setText(getString(StringRes.string_installing));
                    installProgress.setProgress(progress);
                    installText.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                }


            });
        }
    }
    /**
     * Full-scale value the install bar shows whenever no transfer is running.
     */
    private static final int IDLE_PROGRESS = 100;

    // 以下为UI交互辅助方法
    private void showPickerDialog() {
        // Created once and reused, and its confirm button only dismisses it.
        if (pushDialog == null) {
            pushDialog = new InstallDialog(this);
            pushDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    pushDialog.dismiss();
                }
            });
        }
        pushDialog.show();
    }

    private void onProgressShow(int progress) {
        // Created lazily on the first progress update and not cancelable, so the user cannot
        // dismiss it mid-transfer.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(this).build();
            progressDialog.setCancelable(false); // 不可取消
        }
        progressDialog.setProgress(progress); // 更新进度
        try {
            // Any exception from show is caught and printed, so progress updates do not crash the
            // screen.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭进度弹窗
     */
    private void dismissProgress() {
        // Nothing happens if no progress was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss(); // 关闭弹窗
        }
    }

    /**
     * 裁剪图片（使用UCrop库）
     */
    private void cropImage(Uri sourceUri, Uri destinationUri) {
        // Both Uris are required; a null one returns without cropping.
        if (sourceUri == null || destinationUri == null) return;

        // 裁剪前检查外部存储
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The toast is only a warning; the crop setup below still runs.
            showToast(getString(StringRes.no_external_storage));
        }

        // 配置裁剪参数（隐藏底部控件、设置比例等）
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false); // 不显示网格
        options.setHideBottomControls(true); // 隐藏底部控件
        options.setCropFrameStrokeWidth(10);
        // The crop aspect is the watch's width:height, and the output is capped at those pixels,
        // e.g. 240:280 and at most 240x280px. Without watchInfo, a square capped at toPixels(100)
        // is used.
        options.setCompressionFormat(Bitmap.CompressFormat.PNG); // 保存为PNG格式

        // 设置裁剪比例（适配表盘尺寸）
        UCrop uCrop = UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() : 1)
                .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) NumberUtils.toPixels(100), watchInfo != null ? watchInfo.getHeight() : (int) NumberUtils.toPixels(100))
                .withOptions(options);

        // UCrop delivers its result to onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(this); // 启动裁剪Activity
    }

    /**
     * 处理返回键事件
     */
    @Override
    public void onBackPressed() {
        // While any DFU or transfer is flagged running, back shows a tip dialog and stays on the
        // screen.
        if (ConnectionManager.getInstance().isDfuRunning()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(getString(StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringRes.string_good), null)
                    .create().show();

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed so the running-transfer guard also
        // applies to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理返回键
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMessageEvent(KeyValuePair event) {
        // On a "connected" event, the pending delayed refresh is cancelled and the install is
        // finished at once if still flagged.
        super.onMessageEvent(event);
        if ("connected".equals(event.getType()) ){
            // 设备重新连接
            dismissLoadingAndCancel(refreshRunnable);
            if ((boolean) installingLiveData.getValue()) {
                onInstallFinished();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The system "time_12_24" setting controls the AM/PM image. "24" or an unset value hides
        // it, and anything else, such as "12", shows it.
        String timeFormat = Settings.System.getString(getContentResolver(), "time_12_24");
        if ("24".equals(timeFormat) || TextUtils.isEmpty(timeFormat)) {
            ampmImage.setVisibility(View.GONE);
        } else {
            ampmImage.setVisibility(View.VISIBLE);
        }
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            // When the connection status is 2, the phone's time format is also sent to the watch
            // on every start.
            BluetoothStateHolder.getInstance().getDeviceHelper().sendTimeFormatSettings(this);
        }
    }

}
