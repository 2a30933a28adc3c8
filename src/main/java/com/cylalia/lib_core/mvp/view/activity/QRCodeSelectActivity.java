/*
 * Lists the QR code types offered by the stored device setting and labels each type with the
 * remark of the matching stored code, then lets the user push all stored codes to the device in
 * one run. initData2 fills the list from QRCodeSetting, registers this activity as the sync
 * listener, and loads the stored codes through the presenter, which answers with
 * onResponseQRCodeData or onResponseQRCodeEmptyData; onResume loads them again. startSync hands
 * qrCodeDataList to the QrCodeSyncManager singleton, which sends it in packets of packetSize. A
 * run ends in onSyncSuccess, onSyncError or a 20-second onSyncTimeout, and each of these resets
 * the manager and the button.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.QRCodeSelectAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.QrCodeSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.BluetoothStatusPresenter;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import contract2.ConfigView;
import contract2.QrCodeListView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 二维码列表页面
 */
public class QRCodeSelectActivity extends BaseBluetoothDataActivity<ConfigView> implements QrCodeListView, QRCodeSelectAdapter.QRCodeItemClickListener, QrCodeSyncManager.QrCodeSyncListener {

    private static final String TAG = "QRCodeSelectActivity";

    /**
     * Setting entries shown by the adapter, added once in initData2.
     */
    private List items = new ArrayList<>();

    private QRCodeSelectAdapter adapter;

    private Button syncButton;

    private Handler handler = new Handler();

    /**
     * Current stored codes; the same list object is emptied and refilled on each query and is what
     * startSync hands to the sync manager.
     */
    private List<QRCodeData> qrCodeDataList = new ArrayList<>();

    private int packetSize;

    private Runnable timeoutRunnable = this::onSyncTimeout;

    @Override
    protected ConfigView createPresenter() {
        return new BluetoothStatusPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_select_qr_code;
    }

    @Override
    protected void initEvents() {

        syncButton = findViewById(IdRes.qr_code_cmd_btn);
        syncButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(IdRes.qr_code_recyclerView);
        adapter = new QRCodeSelectAdapter(this, items);
        adapter.setOnItemClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_qr_code));

        QrCodeSyncManager.getInstance().setOnSynDataListener(this);

        QRCodeSetting qrCodeSetting =  UserOperationManager.get().getQRCodeSetting();
        LogUtils.d(TAG, "qrCodeSetting = " + (qrCodeSetting == null ? "null" : qrCodeSetting.toString()));
        if (qrCodeSetting != null) {
            items.addAll(qrCodeSetting.getList());
            adapter.notifyDataSetChanged();
            // A stored maximum of 0 falls back to 165 for each packet.
            packetSize = qrCodeSetting.getMaxPacketSize() == 0 ? 165 : qrCodeSetting.getMaxPacketSize();
        }

        // The answer arrives in onResponseQRCodeData or onResponseQRCodeEmptyData; onResume
        // repeats the query, so the labels follow edits made on the detail screen.
        presenter.queryByType(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        presenter.queryByType(null);
    }

    @Override
    public void onItemClick(int type, int index) {
        LogUtils.d(TAG, "type: "+type+",index = " + index);

        // Only the type is passed on; index is only logged.
        QRCodeDetailActivity.openOrderPayPage(this.context, type);

    }

    public static void launch(Context context) {
        FeatureRouter.getInstance().openQrCodeSelect(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.qr_code_cmd_btn) {
            // The manager's syncing flag means a sync is already running.
            if (QrCodeSyncManager.getInstance().isSyncing()) {
                showToast(getString(StringRes.is_syn_data_wait));
            } else {
                startSync();
            }
        }
    }

    private void onSyncTimeout() {
        // Resets the manager the same way success and error do, so the next tap can start a new
        // sync.
        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        syncButton.setEnabled(true);
        syncButton.setText(getString(StringRes.string_contact_sync));
        showToast(getString(StringRes.string_timeout));
    }

    private void startSync() {
        // The timeout is posted before sending so that a stalled transfer still resets the button;
        // onSyncSuccess and onSyncError remove it.
        handler.postDelayed(timeoutRunnable, 20 * 1000);
        syncButton.setEnabled(false);
        syncButton.setText(getString(StringRes.is_syn_data));

        // Marked syncing, then cleared, then given the current list before sending starts.
        QrCodeSyncManager.getInstance().setSyncing(true);
        QrCodeSyncManager.getInstance().clearQrCodes();

        QrCodeSyncManager.getInstance().setQrCodeList(qrCodeDataList);
        QrCodeSyncManager.getInstance().startQrSync();

        // With nothing stored there is nothing to send, so success is reported at once, which also
        // cancels the timeout just posted.
        if (qrCodeDataList != null && qrCodeDataList.size() > 0) {
            QrCodeSyncManager.getInstance().sendQrCodes(packetSize);
        } else {
            onSyncSuccess();
        }
    }

    @Override
    public void onSyncSuccess() {
        LogUtils.d(TAG, "onSynQRCodeSuccess");
        syncButton.setEnabled(true);
        syncButton.setText(getString(StringRes.string_contact_sync));
        showToast(getString(StringRes.syn_data_success));

        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onSyncError() {
        LogUtils.d(TAG, "onSynQRCodeFail");
        syncButton.setEnabled(true);
        syncButton.setText(getString(StringRes.string_contact_sync));
        showToast(getString(StringRes.syn_data_fail));

        QrCodeSyncManager.getInstance().setSyncing(false);
        QrCodeSyncManager.getInstance().clearQrCodes();
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResponseQRCodeData(List<QRCodeData> qrCodeDataList) {
        this.qrCodeDataList.clear();
        // The elements are copied into the field's own list, which keeps the same list object
        // across queries.
        this.qrCodeDataList.addAll(Collections.unmodifiableList(qrCodeDataList));
        Map<Integer, String> labels = adapter.getLabels();
        labels.clear();
        // Keyed by type, so a later code with the same type overwrites an earlier label; a null
        // remark becomes an empty label.
        for (QRCodeData data : this.qrCodeDataList) {
            labels.put(data.getType(), data.getRemark() != null ? data.getRemark() : "");
        }
        adapter.setLabels(labels);
    }

    @Override
    public void onResponseQRCodeEmptyData() {
        LogUtils.d(TAG, "onResponseQRCodeEmptyData");
        // Emptying the list makes the next sync report success without sending anything.
        qrCodeDataList.clear();
    }
}
