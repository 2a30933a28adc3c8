/*
 * Shows the offline maps saved for the current user, lets the user remove one from that saved
 * list, and pushes a chosen map to the connected watch. onStart loads the list from SPUtils as
 * JSON, and refreshList sorts it, tags each entry and inserts a header before the maps already
 * pushed to this device. A push runs in this order: show progress and ask the watch for its free
 * space under a timeout, check that space in onMessageEvent, then unzip and send the files on a
 * background executor. TransferCallback then updates this activity through its package-private
 * accessors. mapList, currentMap and the transfer dialog are the state these steps share.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.adapter.MapOfflineAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.map.MapConfig;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ZipUtils;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.PublicDialog;
import com.cylalia.lib_core.widgets.SlideRecyclerView;
import com.cylalia.lib_core.widgets.TipDialog;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MapOfflineActivity extends BaseActivity {
    private SlideRecyclerView listView;
    private View optButton, dataLayout, emptyLayout;
    private TextView mapNumText;
    private MapOfflineAdapter adapter = new MapOfflineAdapter();
    private Gson gson = new Gson();
    /**
     * Working list: real maps tagged type 0 (not pushed to this device) or type 1 (pushed), plus
     * at most one header item of type 2 that refreshList adds.
     */
    private ArrayList<OfflineMap> mapList;

    /**
     * Set to 1 when refreshList inserted a header item into mapList, else 0; it is subtracted so
     * the count label counts only real maps.
     */
    private int headerCount;
    /**
     * Map chosen for the current push; it is set before the capacity request and read by
     * onMessageEvent, startOfflineMapTransfer and TransferCallback.
     */
    private OfflineMap currentMap;

    private TipDialog messageDialog;
    private PublicDialog confirmDialog;
    /**
     * User id and device MAC are read once, when the activity is created; the id keys the saved
     * list and the MAC decides which maps count as pushed.
     */
    private int userId = UserOperationManager.get().getUid();
    private String mac = UserOperationManager.get().getMac();
    private ProgressDialogBuilder transferDialog;

    /**
     * Time in milliseconds that the capacity request may wait before timeoutRunnable closes the
     * progress dialog and shows a timeout toast.
     */
    private long timeoutMillis = 10000;

    /**
     * Posted on optButton when the capacity request goes out and removed in onMessageEvent when
     * the answer arrives, so it fires only if no answer comes within timeoutMillis.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTransferDialog();
            showToast(getString(StringRes.string_timeout));
        }
    };


    @Override
    protected boolean isDarkToolbar() {
        if (AppConfig2.flagB) {
            return true;
        }
        return false;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_offline;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_offline_map));
        listView = findViewById(IdRes.rv_list);
        optButton = findViewById(IdRes.btn_opt);
        mapNumText = findViewById(IdRes.tv_map_num);
        dataLayout = findViewById(IdRes.ll_data);
        emptyLayout = findViewById(IdRes.ll_empty);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        optButton.setOnClickListener(this);

        adapter.setOnItemClickListener(new MapOfflineAdapter.OnOfflineMapActionListener() {
            @Override
            public void onMapClick(OfflineMap map, int position) {
                // Confirming this dialog removes the map from the saved list. The dialog is built
                // once and reused, with a fresh callback set on each tap.
                if (confirmDialog == null) {
                    confirmDialog = new PublicDialog(MapOfflineActivity.this).setOptText(getString(StringRes.string_app_version_confirm));
                }
                confirmDialog.setCallback(new PublicDialog.PublicInputListener() {
                    @Override
                    public void onConfirm(String content) {
                        if (mapList != null) {
                            mapList.remove(map);
                            // mapList can still hold the header item here, so the header may be
                            // saved too; refreshList drops type 2 items before rebuilding, so
                            // headers never pile up.
                            SPUtils.putString(MapOfflineActivity.this.context, "offlinemap_file", "offlinemap_list_" + userId, gson.toJson(mapList));
                            listView.resetSlide();
                            // The success message and list rebuild run 300 ms later through the
                            // button's handler, after the slide state is reset.
                            optButton.postDelayed(() -> finishDelete(), 300);
                        }
                    }

                    @Override
                    public void cancel() {

                    }

                    private void finishDelete() {
                        showMessage(getString(StringRes.app_music_delete_success));
                        refreshList();
                    }
                });
                // Type 0 (not yet pushed to this device) and type 1 get different warning texts.
                if (map.getType() == 0) {
                    confirmDialog.showTitle2(getString(StringRes.app_offline_map_delete_tip2));
                } else {
                    confirmDialog.showTitle2(getString(StringRes.app_offline_map_delete_tip1));
                }
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
            }

            @Override
            public void onMapDelete(OfflineMap map, int position) {
                // This handler starts a push, not a removal. A map with no stored archive path is
                // rejected before any dialog or request.
                currentMap = map;
                String pathStr = currentMap.getPath();
                if (TextUtils.isEmpty(pathStr)) {
                    showToast("file is null");
                    return;
                }
                showTransferProgress(0);
                // The watch answers with a "cmd_remaining_capacity" KeyValuePair, handled in
                // onMessageEvent. The timeout covers the case where no answer comes.
                BluetoothStateHolder.getInstance().getDeviceCommandSender().request8029Sub0();
                optButton.postDelayed(timeoutRunnable, timeoutMillis);
            }
        });
    }

    /**
     * Maps not pushed to the current MAC come first (priority -1) and pushed ones after (priority
     * 1); within each group the newest creation time comes first. For example, unpushed A at 100,
     * pushed B at 300 and unpushed C at 200 give C, A, B. A null or empty list is left as it is.
     */
    public void sortMaps(List<OfflineMap> maps) {
        if (maps == null || maps.isEmpty()) return;

        final String currentMac = UserOperationManager.get().getMac();

        maps.sort(Comparator
                .comparing((OfflineMap m) -> matchMacPriority(currentMac, m)) // 先比较 MAC 匹配优先级
                .thenComparing(Comparator.comparing(OfflineMap::getCreatTime).reversed()) // 再比较时间，新的在前
        );
    }

    /**
     * A null MAC list counts as not pushed.
     */
    private static Integer matchMacPriority(String currentMac, OfflineMap map) {
        List<String> macs = map.getMacs();
        if (macs != null && macs.contains(currentMac)) {
            return 1; // 已推送到当前设备，排在后面
        }
        return -1; // 未匹配
    }


    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // The top button opens the map search screen.
        if (v.getId() == IdRes.btn_opt) {
            MapOfflineSearchActivity.start(context);
        }
    }


    /**
     * Reuses one TipDialog and replaces its text on each call.
     */
    void showMessage(String message) {
        if (messageDialog == null) {
            messageDialog = new TipDialog(MapOfflineActivity.this);
        }
        messageDialog.setTip(message);
        messageDialog.show();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MapOfflineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Only the capacity answer is handled here. It relies on currentMap having been set by the
        // push action that sent the request.
        if ("cmd_remaining_capacity".equals(event.getKey())) {
            optButton.removeCallbacks(timeoutRunnable);
            int remainingCapacity = (int) event.getValue();
            float targetSize = (float) currentMap.getUncompressedSize() / 1024;
            // The transfer starts only if the free space exceeds a reserve of 50 × 1024 plus the
            // map's uncompressed size divided by 1024. For example, an uncompressed size of
            // 20,480,000 gives 20,000, so the reported value must be above 71,200. Otherwise the
            // dialog closes with a capacity warning.
            if (remainingCapacity > 50 * 1024 + targetSize) {
                // File preparation runs off the main thread on the shared executor.
                AppUtils.executor.execute(() -> startOfflineMapTransfer());
            } else {
                showToast(getString(StringRes.app_offline_map_device_capacity_tip));
                dismissTransferDialog();
            }
        }
    }


    /**
     * Rebuilds the displayed list from mapList in place; mapList must be non-null, which onStart
     * provides.
     */
    void refreshList() {
        // Drops the header left by any previous run so that a fresh one can be inserted.
        Iterator<OfflineMap> iterator = mapList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType() == 2) {
                iterator.remove();
            }
        }

        sortMaps(mapList);

        // Sorting puts pushed maps last, so the first pushed index marks where that group starts.
        // For example, [A not pushed, B pushed, C pushed] gives index 1, the header goes before B,
        // and the label shows 3.
        int recordIndex = -1;
        for (int i = 0; i < mapList.size(); i++) {
            OfflineMap m = mapList.get(i);
            boolean matched = false;
            List<String> macs = m.getMacs();
            if (macs != null) {
                matched = macs.contains(mac);
                if (matched && recordIndex == -1) {
                    recordIndex = i;
                }
            }
            // Type is recomputed from the mac field on every rebuild, so whatever type was stored
            // is ignored.
            m.setType(matched ? 1 : 0);
        }

        // 有已传输记录则插入分割标题
        if (recordIndex != -1) {
            headerCount = 1;
            OfflineMap headerItem = new OfflineMap();
            headerItem.setName(getString(StringRes.app_offline_map_push_records));
            headerItem.setType(2); // 标记为标题项
            mapList.add(recordIndex, headerItem);
        } else {
            headerCount = 0;
        }

        adapter.setMaps(mapList);
        mapNumText.setText(getString(StringRes.app_offline_map_local, mapList.size() - headerCount + ""));

        // With no maps and no header, the empty view replaces the data view.
        emptyLayout.setVisibility(mapList.size() > 0 ? View.GONE : View.VISIBLE);
        dataLayout.setVisibility(mapList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded on every start so it matches what storage holds after the user
        // returns from other screens. The key includes the user id, so each user has a separate
        // list.
        String finishDownloadJson = (String) SPUtils.getString(this, "offlinemap_file", "offlinemap_list_" + userId, "");
        try {
            // Blank JSON or JSON that fails to parse falls back to an empty list, so refreshList
            // gets an empty list instead of failing.
            if (finishDownloadJson == null || finishDownloadJson.trim().isEmpty()) {
                mapList = new ArrayList();
            } else {
                Type type = new TypeToken<List<OfflineMap>>() {
                }.getType();
                mapList = gson.fromJson(finishDownloadJson, type);
            }
        } catch (Exception e) {
            mapList = new ArrayList();
        }
        refreshList();
    }

    /**
     * The dialog is built once, made non-cancelable and reused; each call sets the progress and
     * shows it again. A failure to show is only printed, so a progress update does not throw to
     * its caller.
     */
    void showTransferProgress(int progress) {
        if (transferDialog == null) {
            transferDialog = new ProgressDialogBuilder(this).build();
            transferDialog.setTitle(getString(StringRes.app_watch_transmission));
            transferDialog.setDesc(getString(StringRes.string_transfer_image_hint));
            transferDialog.setCancelable(false);
        }
        transferDialog.setProgress(progress);
        try {
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void dismissTransferDialog() {
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
    }

    // 供 TransferCallback 访问的状态
    OfflineMap getCurrentMap() {
        return currentMap;
    }

    String getMac2() {
        return mac;
    }

    int getUserId2() {
        return userId;
    }

    Gson getGson() {
        return gson;
    }

    ArrayList<OfflineMap> getMapList() {
        return mapList;
    }

    View getOptButton() {
        return optButton;
    }

    /**
     * Runs on the executor thread. It builds a folder named map_ plus the map's creation time
     * under the public Downloads path and writes map.name with the map's name. When at least two
     * values are given, map.name also holds the center latitude and longitude. The archive is then
     * unzipped into the same folder, and the paths listed there are sent under the folder name.
     */
    private void startOfflineMapTransfer() {
        File rootFile = new File(FileUtils.getPublicDirPath(MyApp.getInstance(), Environment.DIRECTORY_DOWNLOADS, "file"));
        FileUtils.createDir(rootFile);
        File mapFile = new File(rootFile, "map_" + currentMap.getCreatTime());
        FileUtils.createDir(mapFile);
        File nameFile = new File(mapFile, "map.name");
        FileUtils.createFile(nameFile);

        MapConfig mapConfig = new MapConfig();
        mapConfig.setMapName(currentMap.getName());
        double[] centerLatlng = currentMap.getCenterLatlng();
        if (centerLatlng != null && centerLatlng.length > 1) {
            mapConfig.setCenterLat(centerLatlng[0]);
            mapConfig.setCenterLon(centerLatlng[1]);
        }
        FileUtils.writeString(nameFile.getAbsolutePath(), gson.toJson(mapConfig));

        try {
            ZipUtils.unzipFile(currentMap.getPath(), mapFile.getAbsolutePath());
            List<String> list = FileUtils.listFilePaths(mapFile.getAbsolutePath());
            // The transfer manager is reset and the Bluetooth holder released before sending.
            // TransferCallback then reports progress, success or error back to this activity.
            FileTransferManager.instance().reset();
            BluetoothStateHolder.getInstance().release();
            FileTransferManager.instance().sendFiles(list, "map_" + currentMap.getCreatTime(), new TransferCallback(this));
        } catch (Exception e) {
            showToast(e.getMessage());
            dismissTransferDialog();
        }
    }
}
