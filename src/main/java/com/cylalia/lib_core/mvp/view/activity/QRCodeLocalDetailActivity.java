/*
 * Shows the one stored QR code for a category and type pair. The user can replace it by scanning
 * with the camera or by decoding a picked image, then push it to the connected device or clear it
 * there. initEvents reads category and type from the launch intent and binds the views, and
 * initData2 then asks the presenter for the matching record, which is answered through showQrCode
 * or showNoQrCode. Save and clear both store the change through the presenter and send a text
 * packet over Bluetooth. Each then waits for the device's receive event in onMessageEvent or for a
 * 20-second timeout. qrText is the current code, and the image, the save button and the clear
 * action all follow it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.mvp.presenter.QrCodePresenter;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.QrCodeUtils;
import com.cylalia.lib_core.widgets.SelectDialog;
import com.cylalia.lib_core.widgets.TipDialogBuilder;

import app.account.BluetoothStateHolder;

import qrcode.QrCodeEncoder;

import java.io.IOException;

import contract2.QrCodeView2;
import contract2.QrCodePresenter2;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 二维码-本地列表 -详情
 */
public class QRCodeLocalDetailActivity extends BaseBluetoothDataActivity<QrCodePresenter2> implements QrCodeView2, SelectDialog.SelectDialogListener {

    private static final String TAG = "QRCodeLocalDetailActivity";

    private ImageView qrImageView;

    private TextView remarkView;

    private ConstraintLayout nameLayout;

    private Button saveButton;

    private SelectDialog selectDialog;

    /**
     * Text of the code on screen; null or empty means there is none, which disables save and makes
     * the clear action do nothing.
     */
    private String qrText;

    private int type;

    private int category;

    private Handler handler = new Handler();

    /**
     * busy stops another clear confirmation from opening until cancel, the timeout or the device's
     * receive event resets it.
     */
    private boolean requesting, busy;

    /**
     * Posted 20 s after each send; it runs onRequestTimeout unless onMessageEvent or onDestroy
     * empties the handler first.
     */
    private Runnable timeoutRunnable = this::onRequestTimeout;

    @Override
    protected QrCodePresenter2 createPresenter() {
        // Passes this activity as the view the presenter reports its query results to.
        return new QrCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_qr_code_detail;
    }

    @Override
    protected void initEvents() {

        // category and type default to 0 when the intent lacks them; initData2 queries with these
        // values, so it relies on this method having run first.
        Intent intent = getIntent();
        if (intent != null) {
            category =  intent.getIntExtra("category", 0);
            type = intent.getIntExtra("type", 0);
        }

        toolbar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_bg));

        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringRes.string_qr_code_clear));

        qrImageView = findViewById(IdRes.qr_code_iv);
        remarkView = findViewById(IdRes.qr_code_remark_edt);
        nameLayout = findViewById(IdRes.layout_name);

        saveButton = findViewById(IdRes.qr_code_save_btn);


        // Tapping the image opens the SelectDialog, whose first option scans with the camera and
        // second picks an image.
        findViewById(IdRes.qr_code_iv).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

        toolbarRight.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Kept hidden on this screen; the presenter callbacks only toggle whether it is enabled.
        nameLayout.setVisibility(View.GONE);

        disableFileUriExposure();

        if (presenter != null) {
            // The answer arrives in showQrCode when a record exists, otherwise in showNoQrCode.
            presenter.queryFilteredQrCodes(category, type);
        }

    }

    /**
     * 关闭 Android N 以上版本的 file uri 暴露检测
     */
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with no detections set builds an empty policy, so this call replaces whatever
        // VM policy was active.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.toolbar_right) {
            // Ignores taps while a confirmation is open or a clear is still waiting for its reply.
            if (busy) {
                return;
            }
            // With no current code there is nothing to clear, so the tap is dropped without
            // feedback.
            if (qrText != null && !"".equals(qrText)) {
                busy = true;

                TipDialogBuilder dialog = new TipDialogBuilder(this).build().setTitle(getString(StringRes.app_qr_hint)).hideDes().setPosText(getString(StringRes.string_qr_code_clear));
                dialog.setListener(new TipDialogBuilder.TipDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Deletes the code from the local store, then sends an empty text to the device for the
                        // same category and type to clear it there.
                        presenter.deleteLocalQrCode(category, type);
                        requesting = false;
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().sendTextPacket(category, type, "");
                        // The handler timeout at 20 s fires one second before the 21 s given to
                        // the loading indicator, so onRequestTimeout hides the loading itself.
                        showLoadingTimeout(21000);
                        handler.postDelayed(timeoutRunnable, 20000);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        busy = false;
                        dialog.dismiss();
                    }
                });
                // The cancel button and a dialog cancel reset busy here. The confirm path relies on
                // the timeout or the device event for that.
                dialog.getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        busy = false;
                    }
                });
                dialog.show();
            }

        } else if (id == IdRes.qr_code_iv) {
            showShareDialog();
        } else if (id == IdRes.qr_code_save_btn) {
            saveQrCode();
        }
    }

    private void showShareDialog() {
        // One SelectDialog is created on first use and reused; its choices come back through
        // onOption1Selected and onOption2Selected.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, this);
        }
        selectDialog.show();
    }

    @Override
    public void showQrCode(QRCodeData qrCodeData) {
        LogUtils.d(TAG, "onRequestQRCodeSuccess = " + new Gson().toJson(qrCodeData));
        // The image is encoded again from the stored text, the same way scanned or decoded input
        // is shown.
        qrText = qrCodeData.getQrCodeText();
        remarkView.setTextColor(Color.parseColor("#000000"));
        // Save stays disabled when a record exists but its text is empty.
        saveButton.setEnabled(!TextUtils.isEmpty(qrText));
        nameLayout.setEnabled(true);

        Bitmap bitmap = QrCodeUtils.toBitmap(QrCodeEncoder.encode(qrText, 400));
        ImageLoader.with(context).load(bitmap, qrImageView);
        // Black marks the clear action as available. showNoQrCode greys it out again.
        toolbarRight.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void showNoQrCode() {
        LogUtils.d(TAG, "onRequestQRCodeFail");
        // A null qrText also makes the clear action in onClick do nothing.
        qrText = null;
        remarkView.setText(getString(StringRes.app_qr_name));
        remarkView.setTextColor(Color.parseColor("#CBCFD8"));
        qrImageView.setImageDrawable(null);
        saveButton.setEnabled(false);
        nameLayout.setEnabled(true);
        toolbarRight.setTextColor(Color.parseColor("#CBCFD8"));
    }

    @Override
    public void onOption1Selected() {
        PermissionHelper.getInstance().requestPermissionsWithRationale(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(QRCodeLocalDetailActivity.this, MyQRCaptureActivity.class);
                // Request code 101 sends the capture result to the scan branch of
                // onActivityResult.
                startActivityForResult(intent, 101);
            }
        }, Manifest.permission.CAMERA);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult = " + requestCode + ", " + resultCode);

        // 103 is the image picker; a cancelled pick or one without a URI is ignored silently.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                decodeQrFromUri(data.getData());
            }
        } else if (requestCode == 101) {
            // The scan result is handled whatever resultCode it carries; its extras decide
            // success.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras == null) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                    return;
                }
                // RESULT_TYPE 1 carries the text in RESULT_STRING and 0 means the scan failed; any
                // other value changes nothing.
                int type = extras.getInt("RESULT_TYPE");
                if (type == 1) {
                    String result = extras.getString("RESULT_STRING");
                    // Only the screen and qrText change here; nothing is stored or sent until the
                    // save button runs saveQrCode.
                    qrText = result;

                    Bitmap bitmap = QrCodeUtils.toBitmap(QrCodeEncoder.encode(result, 400));
                    ImageLoader.with(this.context).load(bitmap, qrImageView);

                    saveButton.setEnabled(!TextUtils.isEmpty(qrText));
                } else if (type == 0) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                }


            } else {
                showToast(getString(StringRes.string_qr_code_parse_error));
                LogUtils.d(TAG, "parse error");
            }
        }
    }

    @Override
    public void onOption2Selected() {
        // From API 33 the picker opens without asking for storage access; older versions need
        // WRITE_EXTERNAL_STORAGE already granted, or a dialog that leads to the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickImage();
        } else if (ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle(getString(StringRes.string_permission_write_store))
                    .setMessage(getString(StringRes.string_permission_write_store_des))
                    .setPositiveButton(StringRes.sure, (dialogInterface, i) -> requestStoragePermission(dialogInterface, i))
                    .create()
                    .show();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so onRequestTimeout cannot reach the views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void onRequestTimeout() {
        hideLoading();
        // Also resets the shared QrCodeSyncManager singleton, the same state the list screen's
        // sync uses.
        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        // Re-enables the controls that saveQrCode disabled; a clear leaves qrText unchanged, so
        // save returns if text was shown.
        saveButton.setEnabled(!TextUtils.isEmpty(qrText));
        nameLayout.setEnabled(true);
        showToast(getString(StringRes.string_timeout));
        busy = false;
    }

    private void requestStoragePermission(DialogInterface dialog, int which) {
        // Only the granted path opens the picker; the dialog and button arguments are not used.
        PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> pickImage(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void decodeQrFromUri(Uri uri) {
        ContentResolver cr = getContentResolver();
        try {
            // Loads the whole picked image into memory before scanning it for a code.
            Bitmap bmp = MediaStore.Images.Media.getBitmap(cr, uri);
            if (bmp != null) {
                String parse = QrCodeUtils.decode(bmp);
                // A null from decode means no code was found; an IOException while reading the URI
                // shows the same toast.
                if (parse == null) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                    LogUtils.d(TAG, "parse error");
                } else {
                    LogUtils.d(TAG, "parse = " + parse);

                    qrText = parse;

                    Bitmap bitmap = QrCodeUtils.toBitmap(QrCodeEncoder.encode(parse, 400));
                    ImageLoader.with(this.context).load(bitmap, qrImageView);

                    saveButton.setEnabled(!TextUtils.isEmpty(qrText));
                }
            } else {
                LogUtils.d(TAG, "parse error");
                showToast(getString(StringRes.string_qr_code_parse_error));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "parse error");
            showToast(getString(StringRes.string_qr_code_parse_error));
        }

    }

    /**
     * 从相册挑选二维码图片
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 103);
    }

    /**
     * initEvents reads these extras back, and any that are omitted default to 0 there.
     */
    public static void launch(Context context, int category, int type) {
        context.startActivity(new Intent(context, QRCodeLocalDetailActivity.class)
                .putExtra("category", category)
                .putExtra("type", type));
    }

    private void saveQrCode() {
        if (presenter != null) {
            // Example: after a scan sets qrText to a non-empty string, that string is stored and
            // sent for the current category and type; with null or an empty string only a toast
            // appears.
            if (qrText != null && !"".equals(qrText)) {
                // The controls stay disabled until onRequestTimeout, or the reload after
                // onMessageEvent, enables them again through showQrCode.
                saveButton.setEnabled(false);
                nameLayout.setEnabled(false);
                requesting = true;
                // Stored locally first, then sent to the device. The device's answer arrives as a
                // KeyValuePair.
                presenter.saveQrCodeWithCategory(qrText, type, category);
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendTextPacket(category, type, qrText);
                showLoadingTimeout(21000);
                handler.postDelayed(timeoutRunnable, 20000);
            } else {
                showToast(getString(StringRes.string_qr_code_select_first));
            }

        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // The status bar takes the page background colour with dark icons, and the content is laid
        // out below it.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_bg).statusBarDarkFont(true).init();
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Save and clear both end here when the device event arrives: busy resets, every pending
        // handler task is removed including the timeout, and the reload lets showQrCode or
        // showNoQrCode restore the controls.
        if ("receive_jx_qr_code".equals(event.getKey())) {
            busy = false;
            handler.removeCallbacksAndMessages(null);
            hideLoading();
            showToast(getString(StringRes.syn_data_success));

            presenter.queryFilteredQrCodes(category, type);
        }
    }
}
