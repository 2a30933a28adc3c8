/*
 * Lets the user choose a photo with the camera or the system document picker, crops it with UCrop
 * to the watch's aspect ratio, previews it in a shape that matches the watch, and sends it to the
 * connected watch. Picking runs through launchCamera (request 101) or pickMediaLauncher and
 * onImagePicked, then startCrop. The crop result returns to onActivityResult, and displayImage
 * there stores selectedPath and enables sync. The preview sizes are computed once, after layout,
 * in the runnable posted from initEvents, and displayImage uses those fields. Sync renders the
 * preview and scales the selected file, then hands both to FileTransferManager. A callback drives
 * the progress dialog, the result dialog or a retry prompt.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.cylalia.lib_core.widgets.TipDialogBuilder;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.yalantis.ucrop.UCrop;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import java.io.File;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * 图片转移
 * 
 */
public class ImageTransferActivity extends BaseActivity {
    /**
     * Read once when the activity is constructed. When it is null, cropping falls back to a 1:1
     * ratio capped at 100dp, and the preview is drawn as an oval.
     */
    private WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    private View layoutSelect, headLayout;
    private MyRoundImageView selectBgImage;//仿表盘的背景
    private ImageView selectImage, addImage;
    private Button syncButton;
    private Uri cameraUri;
    private ProgressDialogBuilder progressDialog;
    private InstallDialog resultDialog;
    private String selectedPath;
    /**
     * Pixel sizes and corner radii of the preview and its frame, derived in updatePreviewLayout
     * from the measured widths. They stay 0 until the posted layout runnable has run.
     */
    private int selectWidth;
    private int selectBgWidth;
    private int selectHeight;
    private int selectBgHeight;
    private int selectCorners;
    private int selectBgCorners;

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_image_transfer;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {}

    /**
     * 覆写此方法来设置状态栏颜色和工具栏颜色
     */
    @Override
    protected void setupStatusBar() {
        // flagB selects the dark theme (color_bg with light icons), otherwise white with dark
        // icons. init() is called even when the toolbar is hidden, and then the bar colours are
        // left unset.
        if (isStatusBarEnabled()) {
            immersionBar = ImmersionBar.with(this);
            if (isToolbarVisible()) {
                if (AppConfig2.flagB) {
                    immersionBar.titleBar(toolbar).statusBarColor(ColorRes.color_bg).statusBarDarkFont(false).navigationBarColor(ColorRes.color_bg).navigationBarDarkIcon(false);
                } else {
                    immersionBar.titleBar(toolbar).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
                }
            }
            immersionBar.init();
        }
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_image_transfer));
        layoutSelect = findViewById(IdRes.layout_select);
        selectBgImage = findViewById(IdRes.iv_select_bg);
        headLayout = findViewById(IdRes.layout_head);
        selectImage = findViewById(IdRes.iv_select);
        addImage = findViewById(IdRes.iv_select_add);
        syncButton = findViewById(IdRes.btn_sync);
        // Stays disabled until displayImage receives a non-empty cropped path.
        syncButton.setEnabled(false);
        //启动相机时的uri
        cameraUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");
        // Posted so that it runs after the first layout pass, when getWidth returns measured
        // sizes. Read directly here, both widths would be 0, and every derived height and corner
        // would be 0 too.
        selectImage.post(new Runnable() {
            @Override
            public void run() {
                // 拿到你想要的参数
                selectWidth=selectImage.getWidth();
                selectBgWidth=selectBgImage.getWidth();
                updatePreviewLayout();
            }
        });
        layoutSelect.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        // Matches the toolbar to the dark status bar colour chosen in setupStatusBar.
        if (AppConfig2.flagB){
            toolbar.setBackgroundColor(ContextCompat.getColor(context,ColorRes.color_bg));
        }
    }

    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, which the Activity Result API requires. OpenDocument delivers null when the user
     * backs out, and onImagePicked ignores that.
     */
    ActivityResultLauncher<String[]> pickMediaLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), uri -> {
                onImagePicked(uri);
            });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the camera request from launchCamera. The photo was written to cameraUri, created
        // once in initEvents, so every capture overwrites the same target.
        if (requestCode == 101 && resultCode == RESULT_OK) {  //相机返回
            //裁剪后保存到文件中
            Uri destinationUri = Uri.fromFile(new File(getImageDirectory(), "image_"
                    + System.currentTimeMillis() + ".png"));
            startCrop(cameraUri, destinationUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {  //相册选择图片，裁剪
            // A picker result without a URI cannot be cropped, so it is dropped silently.
            if (data == null || data.getData() == null) return;
            //裁剪后保存到文件中
            Uri destinationUri = Uri.fromFile(new File(getImageDirectory(), "image_"
                    + System.currentTimeMillis() + ".png"));
            Uri pickedUri = data.getData();
            // A file copy is cropped when one can be made. Otherwise the original content URI goes
            // to UCrop unchanged.
            File file = BitmapUtils.uriToFile(context, pickedUri);
            if (file != null) {
                pickedUri = Uri.fromFile(file);
            }
            startCrop(pickedUri, destinationUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            //裁剪完成
            Uri resultUri = UCrop.getOutput(data);
            // The destination was built with Uri.fromFile, so getPath yields a plain filesystem
            // path that displayImage and the sync step can read.
            String imagePath = resultUri.getPath();
            displayImage(imagePath);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            //裁剪发生错误
            LogUtils.print("photo cut error");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.layout_select) {
            //选择照片
            SelectImageDialog selectImageDialog = new SelectImageDialog(ImageTransferActivity.this,
                    new SelectImageDialog.SelectImageListener() {
                        //选择相机
                        @Override
                        public void onOption1Selected() {
                            // The camera opens only through the permission helper's callback, so
                            // launchCamera runs after the CAMERA permission step completes.
                            PermissionHelper.getInstance().requestPermissionsWithRationale(
                                    ImageTransferActivity.this,
                                    this::openCamera,
                                    Manifest.permission.CAMERA
                            );
                        }

                        //选择系统相册
                        @Override
                        public void onOption2Selected() {
                            launchPicker();
                        }

                        //打开系统相机
                        private void openCamera() {
                            launchCamera();
                        }
                    });
            selectImageDialog.show();
        } else if (id == IdRes.btn_sync) {
            //判断是否已连接蓝牙
            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }

            // Checks the current watch info again here instead of using the watchInfo field
            // captured at construction.
            if (UserOperationManager.get().getWatchInfo() == null) {
                showToast("Server configuration error , Error code is 20001");
                return;
            }
            //禁用同步按钮
            syncButton.setEnabled(false);
            //视图直接转换为图片，同步到手表
            String capturedDialPath = WatchDialUtils.captureViewAsDial(context, selectImage);
            String scaledImagePath = WatchDialUtils.scaleDialImage(context, selectedPath);

            //缩放表盘选择的图片
            Object[] capturedDialInfo = BitmapUtils2.scale(capturedDialPath, 1f);
            Object[] scaledImageInfo = BitmapUtils2.scale(scaledImagePath, 0.35f);

            // Captured once, so the send method chosen below and the retry action in the rejection
            // prompt always agree.
            boolean firmwareNewer = FileTransferManager.instance().isFirmwareNewer();
            FileTransferManager.TransferCallback callback = new FileTransferManager.TransferCallback() {
                @Override
                public void onStarted() {}

                void reportProgress(int progress) {
                    showProgressDialog(progress);
                }

                @Override
                public void onProgress(int progress, int sent, int total) {
                    // Progress is posted to the UI thread before touching the dialog. The other
                    // callbacks update views directly.
                    runOnUiThread(() -> reportProgress(progress));
                }

                @Override
                public void onSuccess(String message) {
                    syncButton.setEnabled(true);
                    dismissProgress();
                    // Clears the DFU flag both in the connection manager and in the persisted
                    // "dfu_mode_dial" preference, so the two stay in step.
                    ConnectionManager.getInstance().setDfuMode(false);
                    SPUtils.put(context, "dfu_mode_dial", Boolean.FALSE);
                    showResultDialog();
                }

                @Override
                public void onError(int errCode) {
                    // A rejected transfer asks the user first. Confirm retries with
                    // sendFinalRecord or startSending, depending on firmwareNewer, and leaves the
                    // button disabled and the progress dialog open. Cancel drops the callback and
                    // restores the UI.
                    if (errCode == FileTransferManager.ERROR_REJECTED) {
                        TipDialogBuilder tipDialog =
                                new TipDialogBuilder(ImageTransferActivity.this.context).build();
                        tipDialog.setDesText(getString(StringRes.string_image_tsf_wrong_hint));
                        tipDialog.setPosText(getString(StringRes.sure));
                        tipDialog.setListener(new TipDialogBuilder.TipDialogListener() {
                            @Override
                            public void onConfirm() {
                                tipDialog.dismiss();
                                if (firmwareNewer) {
                                    FileTransferManager.instance().sendFinalRecord();
                                } else {
                                    FileTransferManager.instance().startSending();
                                }
                            }

                            @Override
                            public void onCancel() {
                                tipDialog.dismiss();
                                FileTransferManager.instance().clearCallback();
                                syncButton.setEnabled(true);
                                dismissProgress();
                            }
                        });
                        tipDialog.show();
                        return;
                    }

                    // Every other error restores the button, closes progress and reports the
                    // numeric code appended to the failure text.
                    syncButton.setEnabled(true);
                    dismissProgress();
                    FileTransferManager.instance().showTransferError(errCode, getString(StringRes.app_image_change_fail) + ",error " + errCode);
                }
            };

            if (firmwareNewer) {
                FileTransferManager.instance().sendCombinedWithProgress(scaledImageInfo, capturedDialInfo, callback);
            } else {
                FileTransferManager.instance().sendCombined(scaledImageInfo, capturedDialInfo, callback);
            }
        }
    }

    private void startCrop(Uri imageUri, Uri destination) {
        if (imageUri != null && destination != null) {
            // Missing external storage only shows a toast; the crop still starts.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showToast(getString(StringRes.no_external_storage));
            }

            UCrop.Options option = new UCrop.Options();
            //是否显示裁剪格
            option.setShowCropGrid(false);
            option.setHideBottomControls(true);
            //设置裁剪框边线的宽度
            option.setCropFrameStrokeWidth(10);
            option.setCompressionFormat(Bitmap.CompressFormat.JPEG);

            // For example, a 240x280 watch gives a 240:280 crop frame, and the output is capped at
            // 240x280 px.
            UCrop uCrop = UCrop.of(imageUri, destination)
                    .withAspectRatio(watchInfo != null ? watchInfo.getWidth() : 1, watchInfo != null ? watchInfo.getHeight() : 1)
                    .withMaxResultSize(watchInfo != null ? watchInfo.getWidth() : (int) (NumberUtils.dpToPx(100)), watchInfo != null ? watchInfo.getHeight() : (int) (NumberUtils.dpToPx(100)))
                    .withOptions(option);
            uCrop.start(ImageTransferActivity.this);
        }
    }

    /**
     * Null-safe because the dialog is created lazily on the first progress report, so an error
     * before any progress finds it null.
     */
    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private File getImageDirectory() {
        // Resolves an "image" folder inside the per-user Pictures storage directory (keyed by uid)
        // and creates it on every call before returning it.
        File file = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, UserOperationManager.get().getUid() + ""), "image");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Handles the image returned by the photo picker and starts cropping it.
     *
     * @param uri the picked image, or null if nothing was picked
     */
    private void onImagePicked(Uri uri) {
        if (uri != null) {
            Uri destination = Uri.fromFile(new File(getImageDirectory(), "image_" + System.currentTimeMillis() + ".png"));
            // Same path as the camera branch: a local file copy is cropped when uriToFile
            // succeeds, otherwise the picked URI is used.
            File file = BitmapUtils.uriToFile(context, uri);
            if (file != null)
                uri = Uri.fromFile(file);

            startCrop(uri, destination);
        }
    }

    /**
     * Take a photo: opens the camera app via implicit intent, writing the result to cameraUri.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, 101);  // lands in onActivityResult -> startCrop(uri, destination)
        } catch (Exception e) {
            // Any failure to start the capture intent, such as no camera app to handle it, ends in
            // a toast instead of a crash.
            showToast(getString(StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    /**
     * Pick from the system gallery (modern Photo Picker via the Activity Result API; onImagePicked handles the result).
     */
    private void launchPicker() {
        pickMediaLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * Shows the cropped image in the preview and enables "sync"; an empty path resets the preview.
     */
    private void displayImage(String path) {
        // Hides the add icon, keeps sync off and redraws the empty placeholder shape.
        if (TextUtils.isEmpty(path)) {
            addImage.setVisibility(View.GONE);
            syncButton.setEnabled(false);
            //空图片：背景图也做处理下
            updatePreviewLayout();
        } else {
            selectedPath = path;
            // Non-round watches get the image clipped to the rounded rectangle computed in
            // updatePreviewLayout. Round or unknown watches load it unclipped, which replaces the
            // oval placeholder.
            if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                ImageLoader.with(context).loadRoundRect(path, selectImage, selectCorners, selectWidth, selectHeight);
            } else {
                ImageLoader.with(context).load(path, selectImage);
            }
            addImage.setVisibility(View.GONE);
            syncButton.setEnabled(true);
        }
    }

    private void updatePreviewLayout() {
        // Scales the watch's pixel geometry to the preview width. With a 240x280 watch, corners 40
        // and selectWidth 600: height = 600*280/240 = 700 and corners = 600*40/240 = 100.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            //宽高、圆角
            selectHeight = (int) (selectWidth * ((float) watchInfo.getHeight() / watchInfo.getWidth()));
            selectCorners = (int) (selectWidth * ((float) watchInfo.getCorners() / watchInfo.getWidth()));
            selectBgHeight = (int) (selectBgWidth * ((float) watchInfo.getHeight() / watchInfo.getWidth()));
            selectBgCorners = (int) (selectBgWidth * ((float) watchInfo.getCorners() / watchInfo.getWidth()));
            //表盘底部透明底色
            int transDialBg = ContextCompat.getColor(context, ColorRes.color_image_transfer_bg);
            // toHexString plus substring(2) strips the alpha byte for a hex colour string. For
            // example, 0xFF123456 becomes "ff123456", then "#123456".
            selectImage.setImageDrawable(ShapeUtils.createRectangle(selectWidth, selectHeight,
                    selectCorners, "#" + Integer.toHexString(transDialBg).substring(2).toUpperCase(), 0, getResources().getColor(ColorRes.white)));
            // The frame is styled only while visible. Its size reuses the same watch ratio applied
            // to selectBgWidth.
            if (selectBgImage.getVisibility() == View.VISIBLE) {
                //预览图背景,居中的一块铺满
                selectBgImage.setImageResource(DrawableRes2.trans_bg);
                selectBgImage.setLayoutParams(new RelativeLayout.LayoutParams(selectBgWidth, selectBgHeight));
                selectBgImage.setShapeType(1);
                selectBgImage.setBorderColors(Color.parseColor("#85776B"), Color.parseColor("#FAECC0"), Color.parseColor("#61574D"));
                int padding = (int) AppUtils.dipToPx(4);
                selectBgImage.setPadding(padding, padding, padding, padding);
                selectBgImage.setBorderWidth((int) AppUtils.dipToPx(0.5f));
                selectBgImage.setCornerRadius(selectBgCorners);
            }
        } else {
            //圆形
            selectHeight = selectWidth;
            int transDialBg = ContextCompat.getColor(context, ColorRes.color_image_transfer_bg);
            selectImage.setImageDrawable(ShapeUtils.createOval(selectWidth, selectHeight, "#" + Integer.toHexString(transDialBg).substring(2).toUpperCase(), 0, getResources().getColor(ColorRes.white)));
            if (selectBgImage.getVisibility() == View.VISIBLE) {
                selectBgHeight = selectBgWidth;
                //预览图背景,居中的一块铺满
                selectBgImage.setImageResource(DrawableRes2.trans_bg);
                selectBgImage.setLayoutParams(new RelativeLayout.LayoutParams(selectBgWidth, selectBgHeight));
                selectBgImage.setShapeType(2);
                selectBgImage.setBorderColor(Color.parseColor("#FAECC0"));
                int padding = (int) AppUtils.dipToPx(4);
                selectBgImage.setPadding(padding, padding, padding, padding);
                selectBgImage.setBorderWidth((int) AppUtils.dipToPx(0.5f));
            }
        }
    }

    private void showResultDialog() {
        // Built once on first success and reused for later transfers.
        if (resultDialog == null) {
            resultDialog = new InstallDialog(this);
            resultDialog.setTitle(getString(StringRes.app_image_transfer_finish));
            resultDialog.setContent(getString(StringRes.app_image_on_watch));
            resultDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    resultDialog.dismiss();
                }
            });
        }
        resultDialog.show();
    }

    /**
     * Shows/updates the transfer progress dialog.
     */
    private void showProgressDialog(int progress) {
        // Built on the first progress report, non-cancelable, and then only updated. Exceptions
        // thrown by show are printed, not propagated.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(this).build();
            progressDialog.setTitle(getString(StringRes.app_transferring));
            progressDialog.setDesc(getString(StringRes.string_transfer_image_hint));
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgress(progress);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, ImageTransferActivity.class));
    }

}
