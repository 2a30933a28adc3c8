/*
 * Lists the watch applets supplied by the presenter and pushes a chosen applet's file to the
 * connected watch. An install tap asks the presenter to download the file. onFileReady then either
 * hands the path to AtkOtaManager (watch types 9 and 10) or reads the whole file into fileData and
 * streams it in chunks, sending each next chunk when the watch's response event names the next
 * offset. The installing flag, position and the handler's timeout task are shared by the row
 * listener, the chunk sender, the OTA callback and the event handler. Each response or end event
 * cancels the pending timeout before acting.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.AppMarketAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.appstore.AppInfo;
import com.cylalia.lib_core.bean.appstore.AppMarket;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.mvp.presenter.AppPackageDownloadPresenter;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import contract2.AppMarketContract;
import contract2.SyncCallbackView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 应用商店
 */
public class AppMarketActivity extends BaseBluetoothDataActivity<AppMarketContract> implements SyncCallbackView {

    private int appType;
    /**
     * Adapter row of the item being installed; progress redraws and state changes target this row,
     * so it is set before the download starts.
     */
    private int position;
    private AppMarketAdapter adapter = new AppMarketAdapter();
    private boolean pendingInstall;               // 标记当前是否处于安装状态
    private final long  timeoutMs   = 10_000;      // 超时时间
    /**
     * Created with the activity on the main thread, so timeoutTask runs on the UI thread; every
     * cancellation here clears all callbacks on this handler, not just timeoutTask.
     */
    private Handler     handler     = new Handler();
    private byte[]      fileData;                  // 完整文件内容
    /**
     * Set while a transfer runs; it blocks a second install tap and the back button.
     */
    private boolean installing;  // 是否在安装
    /**
     * Raw list from onAppListLoaded; showAppList sorts it in place.
     */
    private List<AppMarket>     markets = null;
    /**
     * Last state string read from preferences by showAppList; the state-query event compares
     * against it.
     */
    private String  installState;

    private void bindListener() {
        adapter.setListener(new AppMarketAdapter.AppMarketListener() {
            @Override
            public void onOpen(AppInfo item, int pos) {
            }

            @Override
            public void onInstall(AppInfo item, int pos, ProgressBar pb, TextView tvPercent) {
                // Status 2 is the only value treated as connected; any other value shows the
                // not-connected toast and aborts.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                    showToast(getString(StringRes.bluetooth_is_not_connect));
                    return;
                }
                // Only one install at a time: a tap while installing shows the hint toast instead.
                if (!installing) {
                    installing = true;
                    pendingInstall = true;
                    //自定义应用只有部分型号能安装。
                    if (BluetoothStateHolder.getInstance().getWatchType() == 3 ||
                            BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                            BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        appType = item.getType();
                        position = pos;
                        // The presenter downloads the file and calls back onFileReady with its
                        // local path.
                        presenter.startDownload(item.getFile());
                    } else {
                        // For any other watch type no download starts and installing is reset, so
                        // later taps are not blocked.
                        handler.removeCallbacksAndMessages(null);
                        installing = false;
                    }
                } else {
                    showToast(getString(StringRes.string_app_market_hint));
                }
            }
        });
    }


    /**
     * Reloads the market list through the presenter, whose result arrives in onAppListLoaded. When
     * connected, it also asks the watch for its install state through the command helper that
     * matches the watch type. Called at start, after a transfer ends and on timeout.
     */
    private void refreshAppList() {
        presenter.loadAppList();
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                    BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getSecondaryCommandHelper().request800DSub3();
            } else {
                BluetoothStateHolder.getInstance().getPrimaryCommandHelper().sendCode114();
            }
        }
    }


    /**
     * Builds adapter rows from markets. Each market's number indexes the three parallel arrays
     * below, so they must keep the same length and order, and numbers outside 0..17 are skipped.
     * Nothing changes when markets is null or empty.
     */
    private void showAppList() {
        if (markets != null && markets.size() > 0) {
            String[] names        = {
                    getString(StringRes.string_app_massor),
                    getString(StringRes.string_app_puzzle),
                    getString(StringRes.string_app_breathing_training),
                    getString(StringRes.string_app_countdown),
                    getString(StringRes.string_app_calculator),
                    getString(StringRes.string_app_tetris),
                    getString(StringRes.string_app_whack_a_mole),
                    getString(StringRes.string_app_pray),
                    getString(StringRes.string_app_snake),
                    getString(StringRes.string_app_2048),
                    getString(StringRes.string_app_dinosaur),
                    getString(StringRes.string_app_sokoban),
                    getString(StringRes.string_app_digital_flip),
                    getString(StringRes.string_app_agile_training),
                    getString(StringRes.string_app_drop_100),
                    getString(StringRes.string_app_quick_calculation),
                    getString(StringRes.string_app_talk_big),
                    getString(StringRes.string_app_oral_calculation)};
            String[] descriptions = {
                    getString(StringRes.string_app_massor_des),
                    getString(StringRes.string_app_puzzle_des),
                    getString(StringRes.string_app_breathing_training_des),
                    getString(StringRes.string_app_countdown_des),
                    getString(StringRes.string_app_calculator_des),
                    getString(StringRes.string_app_tetris_des),
                    getString(StringRes.string_app_whack_a_mole_des),
                    getString(StringRes.string_app_pray_des),
                    getString(StringRes.string_app_snake_des),
                    getString(StringRes.string_app_2048_des),
                    getString(StringRes.string_app_dinosaur_des),
                    getString(StringRes.string_app_sokoban_des),
                    getString(StringRes.string_app_digital_flip_des),
                    getString(StringRes.string_app_agile_training_des),
                    getString(StringRes.string_app_drop_100_des),
                    getString(StringRes.string_app_quick_calculation_des),
                    getString(StringRes.string_app_talk_big_des),
                    getString(StringRes.string_app_oral_calculation_des)};
            int[]    icons        = {DrawableRes2.ic_app_12, DrawableRes2.ic_app_9, DrawableRes2.ic_app_2, DrawableRes2.ic_app_6,
                    DrawableRes2.ic_app_7, DrawableRes2.ic_app_market_5, DrawableRes2.ic_app_11, DrawableRes2.ic_app_14,
                    DrawableRes2.ic_app_market_8, DrawableRes2.ic_app_market_9, DrawableRes2.ic_app_market_10,
                    DrawableRes2.ic_app_market_11, DrawableRes2.ic_app_market_12, DrawableRes2.ic_app_market_13,
                    DrawableRes2.ic_app_market_14,  DrawableRes2.ic_app_market_15,
                    DrawableRes2.ic_app_market_16, DrawableRes2.ic_app_market_17};
            // Character n of the stored string is the state of applet number n: '1' gives row
            // state 2 and any other character gives 0. If the string is empty or shorter than n +
            // 1, the row keeps AppInfo's default.
            installState = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
            // Sorts markets in place by ascending number, so numbers 5, 0, 9 produce rows in the
            // order 0, 5, 9.
            Collections.sort(markets, (o1, o2) -> o1.getNumber() - o2.getNumber());
            List<AppInfo> list = new ArrayList<>();
            for (int i = 0; i < markets.size(); i++) {
                AppMarket  item   = (AppMarket) markets.get(i);
                int number = item.getNumber();
                if (number < 0 || number >= icons.length) {
                    continue;
                }
                AppInfo info = new AppInfo(number, names[number], descriptions[number], icons[number],item.getFile());
                if (!TextUtils.isEmpty(installState) && number < installState.length()) {
                    info.setInstallState(installState.charAt(number) == '1' ? 2 : 0);
                }
                list.add(info);
            }
            adapter.setDatas(list);
        }
    }

    /**
     * Runs on the UI thread via postProgress; the adapter holds one progress value and only the
     * row at position is redrawn.
     */
    private void showProgress(int progress) {
        adapter.setProgress(progress);
        adapter.notifyItemChanged(position);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sends one chunk of fileData starting at offset, then arms the timeout. Nothing is sent when
     * there is no data, or when offset has reached the end, in which case fileData is released.
     * Each chunk is an 8-byte header (total file length, then offset, both 4 bytes little-endian)
     * followed by the payload.
     */
    private void sendNextChunk(int offset) {
        int    block    = BluetoothStateHolder.getInstance().getMtu();
        byte[] fileData1 = fileData;
        if (fileData1 == null || fileData1.length == 0) {
            return;
        }
        if (fileData1.length <= offset) {
            fileData = null;
            return;
        }
        int    fileLen = fileData1.length;
        // Payload size is the MTU minus 25, with 222 as the fallback when that is negative.
        // Example: MTU 247 gives 222, so for a 1000-byte file at offset 888 the payload is
        // min(112, 222) = 112 and the chunk is 120 bytes.
        int    size    = block - 25;
        if (size < 0) {
            size = 222;
        }
        int    length   = Math.min(fileData1.length - offset, size);
        if (length <= 0) {
            return;
        }
        byte[] chunk    = new byte[8 + length];
        chunk[0] = (byte) (fileLen & 0xFF);
        chunk[1] = (byte) ((fileLen >> 8) & 0xFF);
        chunk[2] = (byte) ((fileLen >> 16) & 0xFF);
        chunk[3] = (byte) ((fileLen >> 24) & 0xFF);
        chunk[4] = (byte) (offset & 0xFF);
        chunk[5] = (byte) ((offset >> 8) & 0xFF);
        chunk[6] = (byte) ((offset >> 16) & 0xFF);
        chunk[7] = (byte) ((offset >> 24) & 0xFF);
        System.arraycopy(fileData, offset, chunk, 8, length);
        // Progress is the percent already sent, e.g. 888 * 100 / 1000 = 88; no update is posted
        // for the first chunk at offset 0.
        int progress = offset * 100 / fileLen;
        if (offset > 0) {
            postProgress(progress);
        }
        // Always sent on the primary helper; this path is only reached from onFileReady's branch
        // for watch types other than 9 and 10.
        BluetoothStateHolder.getInstance().getPrimaryCommandHelper().sendData114(chunk);
        // 发一块开始计时
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    /**
     * Wraps the update in runOnUiThread so adapter changes happen on the UI thread whichever
     * thread reports progress.
     */
    private void postProgress(int progress) {
        runOnUiThread(() -> showProgress(progress));
    }

    /**
     * Shared failure path, fired when no response arrives within timeoutMs and also run by the OTA
     * error callback. It resets the row to state 0 and reloads the list and the watch state.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // 超时没收到回包就弹出提示
            installing = false;
            showToast(getString(StringRes.string_app_install_fail));
            adapter.updateInstallState(position, 0);
            refreshAppList();
        }
    };

    /**
     * Starts the activity with no extras; the list comes from the presenter, not the intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AppMarketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_app_store;
    }

    @Override
    public void onAppListLoaded(List list) {
        markets = list;
        showAppList();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_app_store));
        refreshAppList();
        bindListener();
    }

    @Override
    protected void initEvents() {
        // Change animations are off so the frequent notifyItemChanged progress updates redraw the
        // row in place instead of cross-fading. The cast expects the RecyclerView to keep its
        // default item animator.
        RecyclerView rv = findViewById(IdRes.rv_list);
        DefaultItemAnimator animator = (DefaultItemAnimator) rv.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected AppPackageDownloadPresenter createPresenter() {
        return new AppPackageDownloadPresenter(this);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onFileReady(String filePath) {
        if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                BluetoothStateHolder.getInstance().getWatchType() == 10) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateInstallState(position, 1);
                }
            });
            // Watch types 9 and 10 run the whole transfer through AtkOtaManager instead of chunk
            // events; no timeout is armed on this path.
            AtkOtaManager.getInstance().startFileTransfer(filePath, AtkOtaManager.MODE_MUSIC, new AtkOtaManager.OtaCallback() {
                @Override
                public void onProgress(int current, int round, int total) {
                    // Example: round 1, current 50, total 4 gives (100 + 50) / 4 = 37.5, which is
                    // truncated to 37.
                    float progress = ((float) (round * 100 + current)) / total;
                    postProgress((int) progress);
                }

                @Override
                public void onSuccess() {
                    handler.removeCallbacksAndMessages(null);
                    installing = false;
                    refreshAppList();
                }

                @Override
                public void onError(int errorCode) {
                    handler.removeCallbacksAndMessages(null);
                    // Reuses the timeout failure path on the UI thread; errorCode is not shown to
                    // the user.
                    runOnUiThread(timeoutTask);
                }
            });
        } else {
            // The whole file is held in memory; sendNextChunk slices it from here.
            fileData = FileUtils.readFileBytes(new File(filePath));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateInstallState(position, 1);
                }
            });
            sendNextChunk(0);
        }

    }


    @Override
    public void onBackPressed() {
        // Leaving is blocked while a transfer runs, with the same hint as a second install tap.
        if (installing) {
            showToast(getString(StringRes.string_app_market_hint));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.back) {
            onBackPressed();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        // Each response carries the offset the watch wants next. Chunks are sent only while
        // installing, so a response arriving after a timeout sends nothing.
        if (key.equals("Applet_Downlaod_Response")) {
            handler.removeCallbacksAndMessages(null); // 收到任意包，计时停掉
            if (installing) {
                int nextOffset = (int) event.getValue();
                sendNextChunk(nextOffset);
            }
        } else if (key.equals("Applet_Downlaod_Over")) {
            // Transfer finished: the value is a result code, shown only when non-zero, and the
            // list and watch state are reloaded either way.
            handler.removeCallbacksAndMessages(null);
            installing = false;
            int code = (int) event.getValue();
            if (code != 0){
                showToast("error code:" + code);
            }
            refreshAppList();
        } else if (key.equals("receive_atk_app_install_state_query")) {
            // Rows are rebuilt only when the reported string differs from the cached one; the
            // rebuild reads the stored preference, not this event value.
            String state = (String) event.getValue();
            if (!state.equals(installState)) {
                showAppList();
            }
        }
    }

    @Override
    public void onDataError() {

    }


}
