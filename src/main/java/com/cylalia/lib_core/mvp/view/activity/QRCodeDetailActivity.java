/*
 * Screen that lets the user pick a QR code by camera scan or gallery image, name it, and push it
 * to a connected watch. Picking fills qrCodeText, the name dialog fills remark, and the save
 * button is enabled only when the fields the current type needs are filled; type 4 needs no name.
 * With protocol type 8, saving asks the watch for its card capacity, sends the card over BLE and
 * then stores it through the presenter; otherwise the presenter creates the code. A list sync
 * through QrCodeSyncManager starts in onResponseQRCodeData or onResponseQRCodeEmptyData. It ends
 * in onSyncSuccess, onSyncError or the 20-second timeout, and each of these resets the manager and
 * restores the buttons.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.caltenex.ble.conn.bean.CRPElectronicCardCountInfo;
import com.caltenex.ble.conn.bean.CRPElectronicCardInfo;
import com.caltenex.ble.conn.callback.CRPElectronicCardCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.QrCodePresenter;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.QrCodeUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.SelectDialog;
import com.cylalia.lib_core.widgets.TipDialogBuilder;

import app.account.BluetoothStateHolder;

import contract2.QrCodeAction;
import contract2.QrCodeView2;

import qrcode.QrCodeEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * 二维码详情页面
 */
public class QRCodeDetailActivity extends BaseBluetoothDataActivity<QrCodeAction> implements QrCodeView2, SelectDialog.SelectDialogListener, QrCodeSyncManager.QrCodeSyncListener {
    private static final String TAG = "QRCodeDetailActivity";

    private ImageView qrCodeImage;
    /**
     * remark is the name confirmed in the name dialog or loaded with the stored code, and
     * qrCodeText is the QR content. Both are null after showNoQrCode, and the save button state is
     * always recomputed from them.
     */
    private String remark, qrCodeText;
    private TextView remarkText;
    private ConstraintLayout nameLayout;
    private Button saveButton;
    private SelectDialog selectDialog;
    /**
     * Slot taken from the intent extra "type", 3 when absent. It is looked up in the setting's
     * list to get qrCodeId, and 4 is the one value that hides and skips the name.
     */
    private int type;
    /**
     * Device capabilities read in initData2. Saving is refused while this or its list is null or
     * empty, and no sync starts while it is null.
     */
    private QRCodeSetting qrCodeSetting;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity. timeoutRunnable is one fixed instance so that removeCallbacks in onSyncSuccess and
     * onSyncError cancels exactly the post made when a sync starts.
     */
    private Handler handler = new Handler();
    private final Runnable timeoutRunnable = this::onSyncTimeout;

    /**
     * 弹出二维码来源选择框
     */
    private void showSelectDialog() {
        // One dialog instance is kept; an open one is dismissed and then shown again, so repeated
        // taps reuse the same dialog.
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
        if (selectDialog == null) {
            selectDialog = new SelectDialog(this, this);
        }

        selectDialog.show();

    }

    /**
     * 重置 VmPolicy
     */
    private void disableFileUriExposure() {
        // Installs a VmPolicy built from a fresh builder, replacing whatever VM policy was in
        // place before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 二维码同步超时处理
     */
    private void onSyncTimeout() {

        // Posted 20 seconds after a sync starts and runs only if onSyncSuccess or onSyncError has
        // not removed it first.
        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        // Save rule used throughout the screen: type 4 needs only a code, and any other type needs
        // both a code and a name.
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);

        showToast(getString(StringRes.string_timeout));

    }

    /**
     * 跳转到其他页面
     */
    public static void openOrderPayPage(Context context, int from) {
        // Routing is delegated to FeatureRouter, which receives from unchanged.
        FeatureRouter.getInstance().openQrCodeDetail(context,from);
    }

    /**
     * 存储权限申请回调处理
     */
    private void onStorageDialogConfirmed(DialogInterface dialog, int which) {
        // Reached from the positive button of the storage dialog in onOption2Selected. The gallery
        // opens only after the write-storage permission is granted.
        PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> openImagePicker(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 同步二维码数据到手表之后
     * 存储二维码数据
     */
    private void onElectronicCardResult(List originList, int qrCodeId, String name, CRPElectronicCardInfo crpElectronicCardInfo) {
        // The watch echoes back the card it stored, and the local save runs only when that URL
        // matches the current qrCodeText; a reply for other content changes nothing. On a match
        // the type is merged into the watch's saved-id list, the list is sorted and sent back, and
        // the code is saved through the presenter. Example: saved [1, 5] with type 3 becomes [1,
        // 3, 5]; with type 5 it stays [1, 5].
        if (qrCodeText.equals(crpElectronicCardInfo.getUrl())) {
            if (!originList.contains(type)) {
                originList.add(type);
            }
            Collections.sort(originList);
            BluetoothStateHolder.getInstance().getBleClientManager().getConnection().sendElectronicCardList(originList);
            presenter.saveQrCode(qrCodeText, type, qrCodeId, name);
            hideLoading();
            showToast(getString(StringRes.syn_data_success));

            // Black toolbar text marks that there is a code to clear. showNoQrCode turns it grey
            // again.
            toolbarRight.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 实时同步二维码数据到手表
     */
    private void onElectronicCardCountResult(String name, int qrCodeId, CRPElectronicCardCountInfo crpElectronicCardCountInfo) {
        // The size check uses the byte length in the platform default charset (UTF-8 on Android),
        // so multi-byte characters count more than once. Example: a 100-byte limit accepts 100
        // ASCII characters but only 33 three-byte characters.
        int length = qrCodeText.getBytes().length;
        // Read before sending so the callback can merge this type into the ids the watch already
        // holds.
        List originList = crpElectronicCardCountInfo.getSavedIdList();
        if (length <= crpElectronicCardCountInfo.getUrlBytesLimit()) {
            BluetoothStateHolder.getInstance().getBleClientManager().sendElectronicCard(new CRPElectronicCardInfo(type, name, qrCodeText), crpElectronicCardInfo -> onElectronicCardResult(originList, qrCodeId, name, crpElectronicCardInfo));
        } else {
            // Content too long for the watch: nothing is sent.
            showToast(getString(StringRes.string_qr_code_save_fail_hint));
        }
    }

    /**
     * 解析相册选取二维码
     */
    private void decodeImageFromUri(Uri uri) {
        ContentResolver resolver = getContentResolver();
        try {
            // Loads the full image through the content resolver. A null bitmap, a failed decode
            // and an IOException all end in the same parse-error toast.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            if (bitmap != null) {
                String parse = QrCodeUtils.decode(bitmap);
                if (parse == null) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                    LogUtils.debug(TAG, "parse error");
                } else {
                    LogUtils.debug(TAG, "parse = " + parse);
                    // The decoded text replaces any earlier code and is encoded again, so the
                    // preview shows a freshly drawn code rather than the user's photo.
                    qrCodeText = parse;
                    Bitmap qrcode = QrCodeUtils.createBitmap(QrCodeEncoder.encode(qrCodeText, 400));
                    ImageLoader.with(context).loadBitmap(qrcode, qrCodeImage);
                    // qrCodeText is non-null at this point, so for named types only the name
                    // decides the save button.
                    if (type != 4) {
                        saveButton.setEnabled(!TextUtils.isEmpty(remark));
                    } else {
                        saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                    }
                }

            } else {
                LogUtils.debug(TAG, "parse error");
                showToast(getString(StringRes.string_qr_code_parse_error));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "parse error");
            showToast(getString(StringRes.string_qr_code_parse_error));
        }
    }

    /**
     * 相册图片选择
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 103);
    }

    /**
     * 二维码保存
     */
    private void onSaveClicked() {
        // Checks run in this order, and each failure stops with a toast: capabilities present,
        // name confirmed (skipped for type 4), code present.
        if (presenter == null) {
            return;
        }

        if (qrCodeSetting == null || qrCodeSetting.getList() == null || qrCodeSetting.getList().size() == 0) {
            showToast(getString(StringRes.string_qr_code_not_supported));
            return;
        }
        String name = remarkText.getText().toString();

        if (type != 4) {
            if ("".equals(name)) {
                showToast(getString(StringRes.string_qr_code_name_first));
                return;
            } else if (remark == null || !remark.equals(name)) {
                showToast(getString(StringRes.string_qr_code_name_first));
                return;
            }
        }

        // The device slot is the position of type in the supported list, or -1 if it is absent.
        // Example: list [3, 4] with type 4 gives 1.
        int qrCodeId = qrCodeSetting.getList().indexOf(type);


        if (qrCodeText == null || "".equals(qrCodeText)) {
            showToast(getString(StringRes.string_qr_code_select_first));
            return;
        }
        // Shows loading with a 30-second limit. Save and the name row stay disabled while the
        // request is pending.
        showLoadingTimeout(30 * 1000);
        saveButton.setEnabled(false);
        nameLayout.setEnabled(false);
        // Protocol type 8 goes straight to the watch over BLE: capacity query, then send, then
        // local save in onElectronicCardResult. Other protocols pass the text and the setting's
        // width and height to the presenter.
        if (BluetoothStateHolder.getInstance().getProtocolType() == 8) {
            BluetoothStateHolder.getInstance().getBleClientManager().queryElectronicCardCount(crpElectronicCardCountInfo -> onElectronicCardCountResult(name, qrCodeId, crpElectronicCardCountInfo));
        } else {
            presenter.createQrCode(qrCodeText, type, qrCodeId, qrCodeSetting.getWidth(), qrCodeSetting.getHeight(), name);
        }

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_qr_code_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses type and nameLayout, which are set only in initEvents. With the name row gone, type
        // 4 can be saved with a code alone.
        if (type == 4) {
            nameLayout.setVisibility(View.GONE);
        }
        disableFileUriExposure();
        // Capabilities are read once here and then used by saving and syncing. The presenter is
        // then asked for any stored code of this type.
        qrCodeSetting = UserOperationManager.get().getQRCodeSetting();
        if (presenter != null) {
            presenter.queryQrCodes(type);
        }
    }

    @Override
    protected void initEvents() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to type 3.
            type = intent.getIntExtra("type", 3);
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_bg));
        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setText(getString(StringRes.string_qr_code_clear));
        qrCodeImage = findViewById(IdRes.qr_code_iv);
        remarkText = findViewById(IdRes.qr_code_remark_edt);
        nameLayout = findViewById(IdRes.layout_name);
        saveButton = findViewById(IdRes.qr_code_save_btn);
        // The image, save button, name row and toolbar button all route to onClick, which
        // dispatches on the view id.
        findViewById(IdRes.qr_code_iv).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        toolbarRight.setOnClickListener(this);
        // Registers this screen to receive onSyncSuccess and onSyncError from the shared sync
        // manager.
        QrCodeSyncManager.getInstance().setOnSynDataListener(this);
    }

    @Override
    protected QrCodeAction createPresenter() {
        return new QrCodePresenter(this);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();

        // Dark status bar icons over the page background colour, with the content kept clear of
        // the system bars.
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(ColorRes.color_bg).statusBarDarkFont(true).init();
    }

    @Override
    public void onSyncError() {
        // Same reset as onSyncSuccess but without a reload. Removing timeoutRunnable stops
        // onSyncTimeout from firing after the sync has already ended.
        hideLoading();
        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        showToast(getString(StringRes.syn_data_fail));
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onSyncSuccess() {
        // Also called directly when there is nothing to send. After resetting the manager and
        // cancelling the timeout, it queries the stored code for this type again so the screen
        // shows the synced state.
        hideLoading();
        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        showToast(getString(StringRes.syn_data_success));
        handler.removeCallbacks(timeoutRunnable);
        if (presenter != null) {
            presenter.queryQrCodes(type);
        }

    }

    @Override
    public void showQrCode(QRCodeData qrCodeData) {
        // Field values, name colour, save button and preview are all rebuilt from the loaded
        // record, overwriting anything picked before.
        LogUtils.debug(TAG, "onRequestQRCodeSuccess = " + new Gson().toJson(qrCodeData));
        qrCodeText = qrCodeData.getQrCodeText();
        remark = qrCodeData.getRemark();
        remarkText.setText(remark);
        remarkText.setTextColor(Color.parseColor("#000000"));
        if (type != 4) {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
        } else {
            saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
        }
        nameLayout.setEnabled(true);
        Bitmap qrcode = QrCodeUtils.createBitmap(QrCodeEncoder.encode(qrCodeText, 400));
        ImageLoader.with(context).loadBitmap(qrcode, qrCodeImage);

        toolbarRight.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onQrCodeSuccess(QRCodeData qrCodeData) {
        // Base handling runs first, then the presenter reloads the code list, the same step taken
        // after a successful clear.
        super.onQrCodeSuccess(qrCodeData);
        presenter.loadQrCodeList(null);
    }

    @Override
    public void onQrCodeCleared() {
        presenter.loadQrCodeList(null);
    }

    @Override
    public void onQrCodeClearFailed() {
        // Nothing on screen is reset, so the current code stays shown.
        showToast(getString(StringRes.string_qr_code_clear_fail));
    }


    @Override
    public void onQrCodeFail() {
        super.onQrCodeFail();
        showToast(getString(StringRes.string_qr_code_save_fail_hint));
    }

    @Override
    public void showNoQrCode() {
        LogUtils.debug(TAG, "onRequestQRCodeFail");
        // Setting qrCodeText to null makes the toolbar clear do nothing and keeps save disabled
        // until a new code is picked.
        qrCodeText = null;
        remark = null;
        remarkText.setText(getString(StringRes.app_qr_name));
        remarkText.setTextColor(Color.parseColor("#CBCFD8"));
        qrCodeImage.setImageDrawable(null);
        saveButton.setEnabled(false);
        nameLayout.setEnabled(true);
        toolbarRight.setTextColor(Color.parseColor("#CBCFD8"));
    }


    @Override
    public void onOption1Selected() {
        // Camera scanning needs the CAMERA permission, and the scanner result comes back with
        // request code 101.
        PermissionHelper.getInstance().requestPermissionsWithRationale(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onSuccess() {
                final Intent intent = new Intent(QRCodeDetailActivity.this, MyQRCaptureActivity.class);
                startActivityForResult(intent, 101);
            }
        }, Manifest.permission.CAMERA);

    }

    @Override
    public void onOption2Selected() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Android 13以下需先检查存储权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                // Permission missing: the dialog explains why, and only its positive button goes
                // on to request it.
                new MaterialAlertDialogBuilder(context).setTitle(getString(StringRes.string_permission_write_store)).setMessage(getString(StringRes.string_permission_write_store_des)).setPositiveButton(StringRes.sure, (dialog, which) -> onStorageDialogConfirmed(dialog, which)).create().show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, the picker opens with no storage check.
            openImagePicker();
        }


    }

    @Override
    public void onResponseQRCodeData(List list) {

        // Without capabilities no sync starts, so neither the timeout nor the manager state
        // changes.
        if (qrCodeSetting != null) {

            // A packet size of 0 is replaced by 165. Example: 0 gives 165, and 200 stays 200.
            int maxSize = qrCodeSetting.getMaxPacketSize() == 0 ? 165 : qrCodeSetting.getMaxPacketSize();
            // The timeout is armed before anything is sent, so a sync that never reports back
            // still ends in onSyncTimeout.
            handler.postDelayed(timeoutRunnable, 20 * 1000);
            QrCodeSyncManager.getInstance().setSyncing(true);
            // Manager order: mark as syncing, drop old codes, load the new list, start, then send.
            // A null or empty list skips sending and finishes at once through onSyncSuccess.
            QrCodeSyncManager.getInstance().clearQrCodes();
            QrCodeSyncManager.getInstance().setQrCodeList(list);
            QrCodeSyncManager.getInstance().startQrSync();
            if (list != null && list.size() > 0) {
                QrCodeSyncManager.getInstance().sendQrCodes(maxSize);
            } else {
                onSyncSuccess();
            }


        }

    }

    @Override
    public void onResponseQRCodeEmptyData() {
        LogUtils.debug(TAG, "onResponseQRCodeEmptyData");
        // Runs the same start sequence with an empty list and ends it immediately; onSyncSuccess
        // removes the timeout that was just posted.
        handler.postDelayed(timeoutRunnable, 20 * 1000);
        QrCodeSyncManager.getInstance().setSyncing(true);
        QrCodeSyncManager.getInstance().clearQrCodes();
        QrCodeSyncManager.getInstance().setQrCodeList(new ArrayList());
        QrCodeSyncManager.getInstance().startQrSync();
        onSyncSuccess();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult = " + requestCode + ", " + resultCode);
        // 103 is the gallery pick from openImagePicker and needs RESULT_OK plus a URI. 101 is the
        // scanner from onOption1Selected.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                decodeImageFromUri(data.getData());
            }

        } else if (requestCode == 101) {


            // The scanner result is read whatever the resultCode. RESULT_TYPE 1 carries the text
            // in RESULT_STRING, 0 shows a parse error, and any other value changes nothing.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                    return;
                }
                if (bundle.getInt("RESULT_TYPE") == 1) {
                    qrCodeText = bundle.getString("RESULT_STRING");

                    // As in the gallery path, the scanned text is redrawn as a fresh code for the
                    // preview.
                    Bitmap qrcode = QrCodeUtils.createBitmap(QrCodeEncoder.encode(qrCodeText, 400));
                    ImageLoader.with(context).loadBitmap(qrcode, qrCodeImage);
                    if (type != 4) {
                        saveButton.setEnabled(!TextUtils.isEmpty(remark));
                    } else {
                        saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                    }

                } else if (bundle.getInt("RESULT_TYPE") == 0) {
                    showToast(getString(StringRes.string_qr_code_parse_error));
                }

            } else {
                showToast(getString(StringRes.string_qr_code_parse_error));
                LogUtils.debug(TAG, "parse error");
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.toolbar_right) {
            // Clearing does nothing when no code is loaded, which matches the grey toolbar text
            // set in showNoQrCode.
            if (qrCodeText == null || "".equals(qrCodeText)) {
                return;
            }
            // Confirmation dialog; the clear runs only from onConfirm.
            TipDialogBuilder tipDialogBuilder = new TipDialogBuilder(this).build().setTitle(getString(StringRes.app_qr_hint)).hideDes().setPosText(getString(StringRes.string_qr_code_clear));
            tipDialogBuilder.setListener(new TipDialogBuilder.TipDialogListener() {
                @Override
                public void onConfirm() {
                    showLoadingTimeout(30 * 1000);
                    // Protocol type 8 deletes the card on the watch first. A null card in the
                    // reply counts as success, after which the code is deleted locally and the
                    // list reloaded; any other reply shows the clear-failed toast.
                    if (BluetoothStateHolder.getInstance().getProtocolType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().deleteElectronicCard(type, new CRPElectronicCardCallback() {
                            @Override
                            public void onElectronicCard(CRPElectronicCardInfo crpElectronicCardInfo) {
                                hideLoading();
                                if (crpElectronicCardInfo == null) {
                                    presenter.deleteQrCode(type);
                                    presenter.loadQrCodeList(null);
                                } else {
                                    showToast(getString(StringRes.string_qr_code_clear_fail));
                                }

                            }
                        });
                        // The dialog closes as soon as the request goes out, and loading stays
                        // shown until the watch replies or the 30 seconds pass.
                        tipDialogBuilder.dismiss();
                    } else {
                        // Other protocols let the presenter clear by type.
                        presenter.clearQrCode(type);
                        tipDialogBuilder.dismiss();
                    }

                }

                @Override
                public void onCancel() {
                    tipDialogBuilder.dismiss();
                }
            });
            tipDialogBuilder.show();
        } else if (id == IdRes.qr_code_iv) {
            showSelectDialog();
        } else if (id == IdRes.qr_code_save_btn) {

            onSaveClicked();
        } else if (id == IdRes.layout_name) {

            CustomDialogBuilder customDialog = new CustomDialogBuilder(context);
            customDialog.create(LayoutRes.view_options_edit_center_dialog,new CustomDialogBuilder.InflateListener() {
                @Override
                public void onInflate(View view) {
                    AppCompatEditText text = view.findViewById(IdRes.et_input);
                    // Names are capped at 20 characters as they are typed.
                    text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    text.setHint(getString(StringRes.app_input_qr_name));
                    TextView positiveButton = view.findViewById(IdRes.tv_pos);
                    TextView title = view.findViewById(IdRes.tv_title);
                    title.setText(getString(StringRes.app_qr_name));

                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // 当文本非空时，激活按钮，否则禁用它
                            positiveButton.setEnabled(s.length() > 0);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // 不需要实现
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // 不需要实现
                        }
                    });
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Surrounding spaces are trimmed, so "  Home " becomes "Home". A blank
                            // entry leaves the old name and save state as they were, but the
                            // dialog still closes.
                            String contianer = text.getText().toString().trim();
                            if (!TextUtils.isEmpty(contianer)) {
                                remark = contianer;
                                remarkText.setText(remark);
                                remarkText.setTextColor(Color.parseColor("#000000"));
                                if (type != 4) {
                                    saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText) && !TextUtils.isEmpty(remark));
                                } else {
                                    saveButton.setEnabled(!TextUtils.isEmpty(qrCodeText));
                                }
                            }
                            customDialog.dismiss();
                        }
                    });
                    // Tapping the dialog's root view outside its controls dismisses it without
                    // changing the name.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                        }
                    });
                }
            });
            // The animation is set on the dialog window before the dialog is shown.
            customDialog.getDialog().getWindow().setWindowAnimations(StyleRes.Dialog_Anim);
            customDialog.show();
        }

    }
}
