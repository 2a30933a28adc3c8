/*
 * Lets the user pick a watch face file bundled under the "dial" assets folder and upload it to the
 * watch packet by packet. After confirmation, loadDialPackets reads the whole file, cuts it into
 * 200-byte packets and announces the total size to the watch. The upload is then driven by
 * event-bus replies: the start response sends packet one, and each data response adds the last
 * packet's size, advances the index, updates the progress text and sends the next packet. Once the
 * index passes the last packet, or the push fails, resetUpgradeState clears the counters and the
 * dialog so that another upload can start.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.Decoration.DialDecoration;
import com.cylalia.lib_core.adapter.DialAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dial.DialData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.DataPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import contract2.BasicView;
import contract2.DataContract;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DialUpgradeActivity extends BaseBluetoothDataActivity<DataContract> implements BasicView, DialAdapter.DialClickListener {
    private static final String TAG = "DialUpgradeActivity";
    // 表盘资源列表
    private List<DialData> dialList = new ArrayList<>();
    // 表盘升级适配器
    private DialAdapter adapter;
    // 发送计数/状态
    private int packetIndex;
    // 数据分包
    private List<byte[]> packetList = new ArrayList<>();
    // 数据包大小
    private int packetSize;
    // 表盘总大小
    private int totalSize;
    // 已发送大小
    private int sentSize;
    // 弹窗
    private AlertDialog progressDialog;

    public static void openDialUpgrade(Context context) {
        FeatureRouter.getInstance().openDialUpgrade(context);
    }

    @Override
    protected DataContract createPresenter() {
        return new DataPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_upgrade;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.dial_push));
        try {
            // Each asset name gets the "dial/" prefix so it can later be opened directly, and the
            // item shows a placeholder icon.
            for (String name : getAssets().list("dial")) {
                dialList.add(new DialData("dial/" + name, DrawableRes2.ic_dial_manage_unknown));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter.notifyItemChanged(dialList.size());
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Keeps the screen on for the whole activity so the display stays awake during an upload.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RecyclerView recyclerView = findViewById(IdRes.dial_upgrade_recyclerView);
        // initData2 calls adapter.notifyItemChanged, so this must run before initData2 or that
        // call finds a null adapter.
        adapter = new DialAdapter(this, dialList, ImmersionBar.getStatusBarHeight(this));
        adapter.setOnChildItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DialDecoration(this));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // The watch accepted the size announcement, so the first packet (index 0) goes out.
        if (event.getKey().equals("receive_dial_upgrade_start_response")) {
            sendNextPacket();
        } else if (event.getKey().equals("receive_dial_send_data_response")) {
            // Progress example: a 450-byte file gives packets of 200, 200 and 50 bytes; after the
            // second reply sentSize is 400, and 400/450*100 is cast down to 88.
            sentSize += packetSize;
            packetIndex++;
            if (progressDialog != null) {
                progressDialog.setMessage(getString(StringRes.string_dial_upgrade_progress_message, (int) ((1.0f * sentSize / totalSize) * 100)));
            }
            sendNextPacket();
        }
    }

    private void sendNextPacket() {
        LogUtils.info(TAG, "mDialPacketIndex = " + packetIndex + " ; fileSize = " + packetList.size());
        // packetIndex reaching the list size means every packet has been acknowledged, so the
        // upload is finished.
        if (packetIndex < packetList.size()) {
            byte[] dialData = packetList.get(packetIndex);
            packetSize = dialData.length;
            int packetCRC = NumberUtils.calcCrc(dialData);
            // Packet numbers sent to the watch are one-based, along with the packet count, the
            // packet's CRC and its length.
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendLongFrame(packetIndex + 1, packetList.size(), packetCRC, packetSize, dialData);
        } else {
            resetUpgradeState();
            showToast(getString(StringRes.string_dial_push_success));
        }
    }

    private void onUpgradeConfirmed(int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        loadDialPackets(position);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dismissing and nulling the dialog also lets loadDialPackets run again, since it returns
     * early while a dialog exists.
     */
    private void resetUpgradeState() {
        // Zeroing totalSize matters because loadDialPackets adds the file length to it rather than
        // assigning it.
        packetList.clear();
        packetIndex = 0;
        packetSize = totalSize = sentSize = 0;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void loadDialPackets(int position) {
        // Only one upload runs at a time: while the progress dialog exists, further confirmations
        // are ignored.
        if (progressDialog != null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(StringRes.string_dial_upgrade_tip);
        builder.setMessage(getString(StringRes.string_dial_upgrade_progress_message, 0));
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DialData data = dialList.get(position);
        try {
            InputStream is = this.context.getAssets().open(data.getFilePath());
            // The file length is taken from available(), and the buffer is filled with a single
            // read call.
            int fileLength = is.available();
            byte[] dialBuffer = new byte[fileLength];
            is.read(dialBuffer);
            totalSize += fileLength;

            // split the file into 200-byte packets, the last one holding the remainder
            int packetCount = totalSize / 200 + (totalSize % 200 == 0 ? 0 : 1);
            // Example: totalSize 450 gives 450/200 = 2 plus 1 for the remainder, so 3 packets,
            // with the last one holding 50 bytes copied from offset 400.
            for (int i = 0; i < packetCount; i++) {
                byte[] packet;
                if (i == packetCount - 1 && totalSize % 200 != 0) {
                    packet = new byte[totalSize % 200];
                    System.arraycopy(dialBuffer, i * 200, packet, 0, totalSize % 200);
                } else {
                    packet = new byte[200];
                    System.arraycopy(dialBuffer, i * 200, packet, 0, 200);
                }
                packetList.add(packet);
            }
            packetIndex = 0;
            // Announces the total size to the watch; no packet is sent until the
            // "receive_dial_upgrade_start_response" event arrives.
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendIntegerPair(1, 1, totalSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialClick(List dialList, int index, View view) {
        // A connection status of 2 is treated as connected; any other value only shows a toast.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            showToast(getString(StringRes.please_connect_device_first));
            return;
        }
        if (index > this.dialList.size()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(StringRes.string_dial_upgrade_tip);
        builder.setMessage(StringRes.string_dial_upgrade_message);
        // The tapped index is captured so confirming uploads that same asset file.
        builder.setPositiveButton(StringRes.sure, (dialog, which) -> onUpgradeConfirmed(index, dialog, which));
        builder.setNegativeButton(StringRes.cancel, (dialog, which) -> dismissDialog(dialog, which));
        builder.create().show();
    }

    @Override
    public void onPushFailed() {
        BasicView.super.onPushFailed();
        // Resetting removes the dialog and counters, so a new upload can be started after a
        // failure.
        resetUpgradeState();
        showToast(getString(StringRes.string_dial_push_fail));
    }
}
