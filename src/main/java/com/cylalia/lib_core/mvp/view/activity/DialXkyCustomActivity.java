package com.cylalia.lib_core.mvp.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dial.DialXkyData;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.mvp.presenter.DialDownloadPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.List;

import contract2.DialSettingView;
import contract2.ReminderView;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * An editable dial of the watch: shows its preview and name, and installs it: the dial file is
 * downloaded, then pushed to the watch with the progress in a dialog.
 */
public class DialXkyCustomActivity extends BaseActivity<DialSettingView> implements ReminderView {

    static final String TAG = "DialXkyCustomActivity";

    /** The dial picture could not be loaded. */
    static class ImageLoadException extends Exception {
    }

    AlertDialog progressDialog;
    private DialXkyData dialData;
    private Disposable previewLoad;

    public static void start(Context context, DialXkyData data) {
        context.startActivity(new Intent(context, DialXkyCustomActivity.class).putExtra("dialData", data));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_xky_custom;
    }

    @Override
    protected DialSettingView createPresenter() {
        return new DialDownloadPresenter(this);
    }

    @Override
    protected void initEvents() {
        findViewById(IdRes.btn_xky_install).setOnClickListener(v -> install());
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        dialData = (DialXkyData) getIntent().getSerializableExtra("dialData");
        if (dialData == null) {
            finish();
            return;
        }
        setToolbarTitle(dialData.getName());
        ((TextView) findViewById(IdRes.tv_xky_name)).setText(dialData.getName());
        ImageView preview = findViewById(IdRes.iv_xky_preview);
        previewLoad = Single.<Bitmap>create(emitter -> Glide.with(this).asBitmap()
                        .load(dialData.getAppDisplayImage()).into(new BitmapTarget(this, emitter)))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(preview::setImageBitmap, throwable -> LogUtils.error(TAG, "preview: " + throwable));
    }

    private void install() {
        if (TextUtils.isEmpty(dialData.getUpgradeFile())) {
            showToast(getString(StringRes.string_download_firmware_file_fail));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(this)
                    .setTitle(StringRes.string_dial_upgrade_tip)
                    .setMessage(getString(StringRes.string_app_version_updating))
                    .setCancelable(false)
                    .create();
        }
        progressDialog.setMessage(getString(StringRes.string_app_version_updating));
        progressDialog.show();
        presenter.downloadDial(dialData.getUpgradeFile());
    }

    /** The push progress as shown in the dialog. */
    String getTransProgressString(int progress) {
        return getString(StringRes.string_dial_upgrade_progress_message, progress);
    }

    void onTransSuccess() {
        runOnUiThread(() -> {
            dismissProgress();
            showToast(getString(StringRes.string_dial_push_success));
            finish();
        });
    }

    void onTransError() {
        runOnUiThread(this::dismissProgress);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The presenter's download finished: message is the local dial file, now pushed. */
    @Override
    public void showDialDownloaded(String message) {
        runOnUiThread(() -> AtkOtaManager.getInstance().startFileTransfer(message, AtkOtaManager.MODE_SINGLE, new PushCallback(this)));
    }

    /** The presenter's download failed. */
    @Override
    public void showDialDownloadFailed() {
        runOnUiThread(() -> {
            dismissProgress();
            showToast(getString(StringRes.string_download_firmware_file_fail));
        });
    }

    @Override
    public void showClockDialList(List list) {
    }

    @Override
    public void showClockDialListFailed() {
    }

    @Override
    protected void onDestroy() {
        if (previewLoad != null) {
            previewLoad.dispose();
        }
        dismissProgress();
        super.onDestroy();
    }
}
