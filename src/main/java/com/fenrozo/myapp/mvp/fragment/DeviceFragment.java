/*
 * Overrides two hooks of the library device page. A message-reply request lazily builds one
 * install dialog and keeps it in a field. The dialog's confirm button hands the APK file to the
 * system package installer through a FileProvider content URI. Unbinding first calls
 * showLoadingDelayed(10000L) and then WxHelper.logOut. The resolver callbacks decide when
 * performUnbind runs.
 */
package com.fenrozo.myapp.mvp.fragment;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tallaren.mas.callback.TallarenResolver;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.ApkInstallDialog;

import java.io.File;

import org.json.JSONObject;

import app.wx.WxHelper;

/**
 * Extends the library device page to install the bundled MessageReply.apk from a dialog and to
 * log the wx link out before a device is unbound.
 */
public class DeviceFragment extends com.cylalia.lib_core.mvp.view.fragment.DeviceFragment {

    /**
     * Null until the first message-reply request. After that the same dialog and listener are
     * reused, so the listener is attached only once.
     */
    private ApkInstallDialog updateDialog;

    @Override
    protected void onMessageReplyRequested() {
        if (updateDialog == null) {
            updateDialog = new ApkInstallDialog(getActivity());
            updateDialog.setListener(new ApkInstallDialog.OnDialogListener() {
                @Override
                public void onConfirm() {
                    // The path comes from AppUtils.getFilePath for the fixed name
                    // MessageReply.apk. new File and getUriForFile use it as returned.
                    String filePath = AppUtils.getFilePath(context,"MessageReply.apk");
                    StringBuilder sb = new StringBuilder();
                    sb.append("filepath:").append(filePath);
                    // The authority is the package name plus ".fileProvider".
                    // FileProvider.getUriForFile throws IllegalArgumentException if no provider
                    // with that authority covers the file's directory.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider" , new File(filePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The installer gets a content URI, not a file path, so it needs this read
                    // grant to open the APK.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(intent);
                    updateDialog.dismiss();
                }

                @Override
                public void cancel() {
                    updateDialog.dismiss();
                }
            });
        }
        // Showing only when not already visible keeps repeated requests from calling show on an
        // open dialog.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    @Override
    protected void unbindDevice() {
        showLoadingDelayed(10000L);
        // Both outcomes end in performUnbind. Only success hides the loading view first.
        WxHelper.logOut(new TallarenResolver() {

            @Override
            public Integer onFailed(JSONObject jsonObject) {
                StringBuilder sb = new StringBuilder();
                sb.append("wx数据返回失败:").append(jsonObject);
                performUnbind();
                return 0;
            }

            @Override
            public Integer onSuccess(JSONObject jsonObject) {
                StringBuilder sb = new StringBuilder();
                sb.append("wx数据返回成功:").append(jsonObject);
                // Success waits 1000L on the main handler before hiding loading and unbinding. UI
                // calls therefore run on the main thread.
                AppUtils.getMainHandler().postDelayed(() -> this.hideLoadingAndRetry(), 1000L);
                return 0;
            }

            // Declared on the anonymous resolver so the lambda above can reach it. Inside a
            // lambda, this is that resolver. hideLoading and performUnbind resolve to the
            // enclosing fragment.
            private void hideLoadingAndRetry() {
                hideLoading();
                performUnbind();
            }
        });
    }
}
