/*
 * Shows the watch-face market screen: a banner carousel and a list of themes that the presenter
 * loads in initData, plus four shortcut tiles that open list or custom-dial activities. Tapping a
 * watch face inside a theme either asks the presenter to download its file (type 0) or, for type
 * 1, checks the host activity's installed dials for a duplicate and looks for the file in the
 * app's downloads "dial" folder. On device types 9 or 10 it then pushes that file over SPP through
 * AtkOtaManager, with a progress dialog tracking the percent. The chosen watch face and theme are
 * kept in fields so the transfer callbacks can record the install through the presenter. The code
 * casts requireActivity() to DialManageActivity throughout, so it must be hosted by that activity.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.DialBannerAdapter;
import com.cylalia.lib_core.adapter.DialThemeHomeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.mvp.presenter.WatchFacePresenter;
import com.cylalia.lib_core.mvp.view.activity.DialManageActivity;
import com.cylalia.lib_core.mvp.view.activity.DialMarketCustomActivity;
import com.cylalia.lib_core.mvp.view.activity.DialThemeDialFaceListActivity;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.InstallProgressDialog;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ScaleInTransformer;

import app.account.BluetoothStateHolder;

import contract2.IWatchFacePresenter;
import contract2.WatchFaceIndexView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * View side of the watch-face presenter contract; several contract callbacks have no body here.
 */
public class DialMarketFragment extends BaseBluetoothDataFragment<IWatchFacePresenter> implements WatchFaceIndexView {
    private Banner banner;
    private final DialThemeHomeAdapter themeAdapter = new DialThemeHomeAdapter();
    private final DialBannerAdapter bannerAdapter = new DialBannerAdapter();
    /**
     * Created on the first upload tap and reused for later ones; download failure resets it only
     * if it exists.
     */
    private InstallProgressDialog progressDialog;
    /**
     * Set on every watch-face tap together with watchFace, and read later by the OTA success
     * callback to build the install record.
     */
    private ServerThemeHomeBean themeHomeBean;
    /**
     * Assigned only when the downloaded file is already on disk, just before a transfer can start.
     */
    private String dialFilePath;
    private WatchFaceData watchFace;

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_market;
    }

    @Override
    protected IWatchFacePresenter createPresenter() {
        return new WatchFacePresenter( this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        RecyclerView rvList = rootView.findViewById(IdRes.rv_list);
        banner = rootView.findViewById(IdRes.banner);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(themeAdapter);
        // Registering the fragment as a lifecycle observer lets the banner follow the fragment's
        // lifecycle while it auto-loops.
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(context))
                .isAutoLoop(true)
                .setPageTransformer(new ScaleInTransformer());
        // The fragment itself is the click listener for the four tiles, so their taps arrive in
        // onViewClicked.
        rootView.findViewById(IdRes.layout_new_product).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_recommend).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_dynamic).setOnClickListener(this);
        rootView.findViewById(IdRes.layout_custom).setOnClickListener(this);
        setupListeners();
    }

    private void setupListeners() {
        themeAdapter.setListener(new DialThemeHomeAdapter.OnThemeHomeListener() {
            @Override
            public void onMoreClick(ServerThemeHomeBean item) {
                // Slot position and installed dials come from the host activity and are passed on
                // so the theme list can show the same device state.
                int selectedPosition = ((DialManageActivity) requireActivity()).getSelectedPosition();
                ArrayList<DataEntity> dials = ((DialManageActivity) requireActivity()).getDials();
                String themeName = item.getThemeName();
                // An empty localized name falls back to the English name; in Chinese the CN name
                // is used whatever this fallback gives.
                if (TextUtils.isEmpty(themeName)) {
                    themeName = item.getEnName();
                }
                DialThemeDialFaceListActivity.openDialFaceListByTheme(context, item.getId(), item.getNo(),
                        NumberUtils.isChineseLanguage() ? item.getCnName() : themeName,
                        selectedPosition, dials);
            }


            @Override
            public void onWatchFaceClick(int subPosition, int oldPos, WatchFaceData watchFace, ServerThemeHomeBean themeHomeBean, int type) {
                // Stored before any branch so the asynchronous transfer callbacks see the face and
                // theme from this tap.
                DialMarketFragment.this.watchFace = watchFace;
                DialMarketFragment.this.themeHomeBean = themeHomeBean;
                if (type == 1) {//上传表盘
                    for (DataEntity dataEntity : ((DialManageActivity) requireActivity()).getDials()) {
                        // Duplicate check compares the dial number in dataArray[2] with the face
                        // number; custom faces skip it. Example: an installed dial holding 1005L
                        // and a face numbered "1005" shows the "existed" toast and stops. getNo()
                        // must be numeric text or parseInt throws.
                        if (!"custom".equals(DialMarketFragment.this.watchFace.getType()) && (long) dataEntity.dataArray[2] == Integer.parseInt(watchFace.getNo())) {
                            // 重复表盘
                            showToast(getString(StringRes.string_dial_tip_existed));
                            return;
                        }
                    }
                    String fileUrl = watchFace.getFile();
                    File file = new File(FileUtils.getExternalDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
                    FileUtils.createDir(file);
                    // The local file name is the last URL segment, so "a/b/face.bin" maps to
                    // "dial/face.bin" in the downloads folder.
                    String[] splits = fileUrl.split("/");
                    String fileName = splits[splits.length - 1];
                    File downloadFile = new File(file, fileName);
                    if (downloadFile.exists()) {
                        dialFilePath = downloadFile.getPath();
                        if (progressDialog == null) {
                            progressDialog = new InstallProgressDialog(requireActivity());
                        }
                        progressDialog.setDownloading();
                        progressDialog.loadIcon(watchFace.getPreview());
                        // A non-empty stored MAC is what counts as a connected device here;
                        // otherwise only the not-connected toast is shown.
                        if (!TextUtils.isEmpty(UserOperationManager.get().getMac())) {
                            // Keeps the screen awake while the transfer runs.
                            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setProgress(0);
                            // The SPP transfer is started, and the dialog shown, only for device
                            // types 9 and 10.
                            if (BluetoothStateHolder.getInstance().getDeviceType() == 9
                                    || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                                int selectedPosition = ((DialManageActivity) requireActivity()).getSelectedPosition();
                                AtkOtaManager.getInstance()
                                        .startSppTransfer(dialFilePath, selectedPosition,
                                                "dynamic".equals(DialMarketFragment.this.watchFace.getType()) ? 0X03 : 0x02, Integer.parseInt(DialMarketFragment.this.watchFace.getNo()),
                                                new AtkOtaManager.OtaCallback() {
                                                    @Override
                                                    public void onProgress(int percent, int status, int uploadedSize) {
                                                        // Transfer callbacks can arrive off the main thread,
                                                        // so dialog updates are posted to the UI thread.
                                                        requireActivity().runOnUiThread(() -> updateProgress(percent));
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        progressDialog.setProgress(100);
                                                        // Both fields must still be set before the position
                                                        // is written and the record uploaded.
                                                        if (DialMarketFragment.this.watchFace != null && DialMarketFragment.this.themeHomeBean != null) {
                                                            // The slot the face was pushed to is saved on the
                                                            // face before the presenter stores it.
                                                            DialMarketFragment.this.watchFace.setPos_index(selectedPosition);
                                                            ((IWatchFacePresenter) presenter).updateWatchFace(DialMarketFragment.this.watchFace);
                                                            ((IWatchFacePresenter) presenter).uploadInstallRecord(
                                                                    DialMarketFragment.this.watchFace.getId(),
                                                                    DialMarketFragment.this.watchFace.getNo(),
                                                                    DialMarketFragment.this.themeHomeBean.getId(),
                                                                    DialMarketFragment.this.themeHomeBean.getNo());
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(int errorCode) {
                                                        // On failure the error code is shown in a toast, the
                                                        // dialog is closed and the device is taken out of
                                                        // DFU mode.
                                                        requireActivity().runOnUiThread(() -> showError(errorCode));
                                                        exitDfuModeFromCallback();
                                                    }

                                                    private void showError(int errorCode) {
                                                        showToast(getString(StringRes.string_dial_push_fail_tip, errorCode));
                                                        progressDialog.dismiss();
                                                    }

                                                    private void updateProgress(int percent) {
                                                        progressDialog.setProgress(percent);
                                                    }
                                                });
                                // Shown after the transfer call so the dialog appears with
                                // progress reset to zero.
                                progressDialog.show();
                            }
                        } else {
                            showToast(getString(StringRes.bluetooth_is_not_connect));
                        }

                    }
                } else if (type == 0) {//下载表盘
                    ((IWatchFacePresenter) presenter).downloadFile(watchFace.getFile());
                }
            }
        });
    }

    /**
     * Clears the DFU flag in ConnectionManager, stores false under "dfu_mode_dial" so it survives
     * restarts, then resets the connection with DFU off.
     */
    private void exitDfuMode() {
        ConnectionManager.getInstance().setDfuMode(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().resetConnection();
    }

    /**
     * Lets background transfer callbacks run exitDfuMode on the UI thread.
     */
    private void exitDfuModeFromCallback() {
        requireActivity().runOnUiThread(() -> exitDfuMode());
    }

    @Override
    public void onDialUpdated(String dialName) {
        // Presenter updates may come off the main thread, so the whole theme list is refreshed on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                themeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        ((IWatchFacePresenter) presenter).loadThemeHome();
        ((IWatchFacePresenter) presenter).loadBanners();
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // Tiles map to list kinds 1 (new), 2 (recommended) and 3 (dynamic); only the dynamic tile
        // uses the host's sub-position instead of the slot position.
        int selectedPosition = ((DialManageActivity) requireActivity()).getSelectedPosition();
        ArrayList<DataEntity> dials = ((DialManageActivity) requireActivity()).getDials();
        if (v.getId() == IdRes.layout_new_product) {
            DialThemeDialFaceListActivity.openDialFaceList(context, 1, selectedPosition, dials);
        } else if (v.getId() == IdRes.layout_recommend) {
            DialThemeDialFaceListActivity.openDialFaceList(context, 2, selectedPosition, dials);
        } else if (v.getId() == IdRes.layout_dynamic) {
            int selectedSubPosition = ((DialManageActivity) requireActivity()).getSelectedSubPosition();
            DialThemeDialFaceListActivity.openDialFaceList(context, 3, selectedSubPosition, dials);
        } else if (v.getId() == IdRes.layout_custom) {
            // The custom tile opens the custom-dial screen for the current slot.
            DialMarketCustomActivity.start(context, selectedPosition);
        }
    }

    @Override
    public void onRefreshEnd() {
    }

    /**
     * Presenter download progress is not shown; the dialog's percent comes only from the OTA
     * callback.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDownloadFailed() {
        // Posted to the UI thread because the download can fail on a worker thread; the dialog is
        // reset to zero before it is dismissed.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(0);
                    progressDialog.dismiss();
                }
                showToast(getString(StringRes.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onLoadingStart() {
    }

    @Override
    public void onFetchFailed() {
        // Fixed text shown when the presenter cannot fetch data.
        showToast("获取失败");
    }

    /**
     * 加载表盘列表数据
     */
    @Override
    public void showThemeList(List<ServerThemeHomeBean> dataList) {
        // Replaces the adapter's theme rows with the presenter's result.
        themeAdapter.setData(dataList);
    }

    @Override
    public void onIndexLoaded(ServerWatchFaceIndexBean watchFaceData) {

    }

    @Override
    public void showBanner(List bannerListBeans) {
        // A null or empty banner list hides the carousel instead of showing an empty one.
        if (bannerListBeans == null || bannerListBeans.size() == 0) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        bannerAdapter.setDatas(bannerListBeans);
    }

    /**
     * Uses the base fragment's event-bus choice unchanged.
     */
    @Override
    public boolean needsEventBus() {
        return super.needsEventBus();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onBluetoothReady() {

    }
}
