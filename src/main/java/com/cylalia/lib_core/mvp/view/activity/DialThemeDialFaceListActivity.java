/*
 * Shows a three-column grid of watch faces loaded by the presenter and sends a tapped face to the
 * watch. The list is either a category (new, hot or dynamic, chosen by the "type" extra) or one
 * theme. A tap first rejects a face whose number already appears in syncData, then shows the
 * install dialog and asks the presenter to download the face file. onDownloadSuccess stores the
 * file path and marks the dialog ready, and the dialog's install click then starts the SPP
 * transfer with that path. The watchFace, filePath, postIndex and themeId fields carry state
 * between these steps, and both transfer outcomes end by turning DFU mode off.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BluetoothStateHolder;

import com.cylalia.lib_core.adapter.DialItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.mvp.presenter.DialfacePresenter2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;

import contract2.DialfaceContract;
import contract2.DialfaceView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class DialThemeDialFaceListActivity extends BaseBluetoothDataActivity<DialfaceContract> implements DialfaceView {
    private InstallProgressDialog progressDialog;
    private final DialItemAdapter adapter = new DialItemAdapter();
    /**
     * Faces already on the watch as DataEntity objects, or null when the intent has no "syncData"
     * extra; element dataArray[2] must hold a Long face number.
     */
    private ArrayList syncData;
    /**
     * The last tapped face, read later by the install and transfer callbacks, so a new tap before
     * installing replaces the target.
     */
    private WatchFaceData watchFace;
    /**
     * -1 means the screen was not opened for a theme; onSuccess uses this to choose between the
     * theme and the plain install report.
     */
    private int themeId = -1;
    private String themeNo;
    /**
     * Set by onDownloadSuccess and read when the install button starts the transfer.
     */
    private String filePath;
    /**
     * Watch slot index, passed to the transfer and stored on the face with setPos_index after
     * success.
     */
    private int postIndex;

    public static void openDialFaceList(Context context, int type, int postIndex, ArrayList syncData) {
        FeatureRouter.getInstance().openDialThemeDialFaceList(context, type, postIndex, syncData);
    }

    public static void openDialFaceListByTheme(Context context, int themeId, String themeNo, String title, int postIndex, ArrayList syncData) {
        FeatureRouter.getInstance().openDialThemeDialFaceListByTheme(context, themeId, themeNo, title, postIndex, syncData);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_theme_list;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onRequestComplete() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // When both extras are present, a "type" other than -1 wins and the theme branch is never
        // taken.
        int type = getIntent().getIntExtra("type", -1);
        themeId = getIntent().getIntExtra("id", -1);
        postIndex = getIntent().getIntExtra("post_index", 0);
        syncData = (ArrayList) getIntent().getSerializableExtra("syncData");

        // For example, type 2 sets the "hot" title and calls loadHotDials; a value such as 4 sets
        // an empty title and loads nothing.
        if (type != -1) {
            String title = "";
            if (type == 1) {
                title = getString(StringRes.string_dial_manage_market_new);
                presenter.loadNewDials();
            } else if (type == 2) {
                title = getString(StringRes.string_dial_manage_market_hot);
                presenter.loadHotDials();
            } else if (type == 3) {
                title = getString(StringRes.string_dial_manage_type_dynamic);
                presenter.loadDynamicDials();
            }
            setToolbarTitle(title);
        } else if (themeId != -1) {
            themeNo = getIntent().getStringExtra("no");
            String title = getIntent().getStringExtra("title");
            setToolbarTitle(title);
            presenter.loadThemeDials(themeId);
        }

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        RecyclerView rvList = findViewById(IdRes.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        rvList.setAdapter(adapter);
        setupAdapterListener();

    }

    private void setupAdapterListener() {
        adapter.setListener(new DialItemAdapter.OperationListener() {
            @Override
            public void onOperationClick(WatchFaceData watchFaceData, int position, int type) {
                watchFace = watchFaceData;
                // Duplicate check: a face whose number equals any synced face's number stops here
                // with a toast, unless the face type is "custom".
                if (syncData != null) {

                    for (Object data : syncData) {
                        DataEntity dataEntity = (DataEntity) data;
                        // The Long is turned into its decimal string so it can be compared with
                        // the face's string number.
                        String no = String.valueOf(((Long) dataEntity.dataArray[2]).longValue());
                        if (!"custom".equals(watchFace.getType())) { //自定义表盘去重判断，总是不去重，因为自定义表盘内容都一样
                            if (watchFace.getNo().equals(no)) {
                                showToast(getString(StringRes.string_dial_tip_existed));
                                return;
                            }
                        }
                    }
                }
                // The dialog and its listener are created once and reused, so the listener reads
                // the fields rather than the values at the first tap.
                if (progressDialog == null) {
                    progressDialog = new InstallProgressDialog(DialThemeDialFaceListActivity.this);
                    progressDialog.setListener(new InstallProgressDialog.InstallDialogListener() {
                        @Override
                        public void onInstallClick() {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setProgress(0);
                            // The transfer starts only when the connected watch type is 9 or 10.
                            if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                                // Transfer kind 3 is sent for "dynamic" faces and 2 otherwise; the
                                // face number must parse as an int, for example "1024" becomes
                                // 1024, or parseInt throws.
                                AtkOtaManager.getInstance().startSppTransfer(filePath, postIndex, "dynamic".equals(watchFace.getType()) ? 3 : 2, Integer.parseInt(watchFace.getNo()), new AtkOtaManager.OtaCallback() {
                                    @Override
                                    public void onProgress(int progress, int totalBytes, int currentIndex) {
                                        // Progress is posted to the UI thread so the dialog is
                                        // updated there whatever thread the OTA callback uses.
                                        runOnUiThread(() -> {
                                            progressDialog.setProgress(progress);
                                        });
                                    }

                                    @Override
                                    public void onError(int code) {
                                        runOnUiThread(() -> {
                                            progressDialog.setProgress(0);
                                            progressDialog.dismiss();
                                            showToast(getString(StringRes.string_dial_push_fail_tip, code));
                                        });
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        // 推送完毕- 切换成非升级模式 - DFU
                                        postResetDfuMode();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        progressDialog.setProgress(100);
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        // The slot is recorded on the face before it is saved, so
                                        // the stored record keeps its position.
                                        watchFace.setPos_index(postIndex);
                                        presenter.saveWatchFace(watchFace);
                                        // themeId stays -1 unless the screen was opened for a
                                        // theme, so theme installs also report the theme id and
                                        // number.
                                        if (themeId != -1) {
                                            presenter.reportThemeDialInstalled(watchFace.getId(), watchFace.getNo(), themeId, themeNo);
                                        } else {
                                            presenter.reportDialInstalled(watchFace.getId(), watchFace.getNo());
                                        }
                                        // 推送完毕- 切换成非升级模式 - DFU
                                        postResetDfuMode();
                                    }


                                });
                            }

                        }
                    });
                }
                // An empty MAC means no device is bound, so nothing is downloaded and only a toast
                // is shown.
                String mac = UserOperationManager.get().getMac();
                if (!TextUtils.isEmpty(mac)) {
                    progressDialog.setDownloading();
                    progressDialog.loadIcon(watchFaceData.getPreview());
                    progressDialog.show();
                    // The result comes back through onDownloadSuccess or onDownloadFailed.
                    presenter.downloadDialFile(watchFaceData.getFile());
                } else {
                    showToast(getString(StringRes.bluetooth_is_not_connect));
                }
            }
        });
    }
    /**
     * Clears the DFU flag both in memory and in the "dfu_mode_dial" preference, then asks
     * ConnectionManager to sync the mode.
     */
    private void resetDfuMode() {
        ConnectionManager.getInstance().setDfuMode(false);
        SPUtils.put(context,"dfu_mode_dial", false);
        ConnectionManager.getInstance().syncDfuMode();
    }

    private void postResetDfuMode() {
        // Runs the reset on the UI thread, whatever thread the OTA callback uses.
        runOnUiThread(() -> resetDfuMode());
    }
    @Override
    protected DialfaceContract createPresenter() {
        return new DialfacePresenter2(this);
    }

    @Override
    public void showCachedDials(List list) {

    }

    @Override
    public void onDialLoadStart() {

    }

    /**
     * Uses the Chinese name under a Chinese locale; otherwise uses themeName, falling back to
     * enName when themeName is empty.
     */
    @Override
    public void showThemeInfo(ServerThemeHomeBean themeBean) {
        String name = themeBean.getThemeName();
        if (TextUtils.isEmpty(name)) {
            name = themeBean.getEnName();
        }
        setToolbarTitle(NumberUtils.isChineseLocale() ? themeBean.getCnName() : name);
        adapter.setDatas(themeBean.getWatchFaces());
    }

    @Override
    public void showDialsFromCache(List dataList) {
        adapter.setDatas(dataList);
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void showDialDetail(DialBean data) {

    }

    @Override
    public void showDials(List data) {
        adapter.setDatas(data);
    }

    @Override
    public void onProgressChanged(int percent) {

    }

    @Override
    public void onDownloadFailed() {
        // Posted to the UI thread so the dialog can be dismissed whatever thread the presenter
        // reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(getString(StringRes.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        // Stored before the dialog becomes ready, so the install click that follows sees the new
        // path.
        this.filePath = filePath;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setReadyToInstall();
            }
        });

    }

    @Override
    public void onDownloadStart() {

    }
}
