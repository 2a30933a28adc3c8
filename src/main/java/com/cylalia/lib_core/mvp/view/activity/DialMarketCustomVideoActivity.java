/*
 * Builds a custom watch face that has a video background and uploads it to a paired watch. A
 * background, which is a GIF path with matching extracted frame images, is picked in the first
 * tab. A foreground style and a position are picked from a server face list in the other two tabs.
 * Tapping install blends every frame with the foreground images, uploads the result, downloads the
 * returned file and pushes it over Bluetooth. The push uses an ATK OTA transfer for watch types 9
 * and 10 and a GATT DFU session for type 3. The selection fields, the persisted preferences under
 * "dail" and the installingState LiveData shared with the three adapters tie the UI callbacks to
 * the DialfaceUploadCallback events. The install steps run in this order: onClick, onUploadResult,
 * onPushStart, the transfer callbacks, then onPushSuccess.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.cylalia.lib_core.adapter.DialCustomItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialCustomUploadResp;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.WatchFaceCustomBean;
import com.cylalia.lib_core.mvp.presenter.DialCustomPresenter;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.TrimVideoActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoAlbumActivity;
import com.cylalia.lib_core.widgets.dialsmallvideo.ui.VideoCameraActivity;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;


import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

//视频动态表盘
public class DialMarketCustomVideoActivity extends BaseBluetoothDataActivity<WatchSettingsApi> implements DialfaceUploadCallback {
    /**
     * Tag used by the DFU callback's debug logs.
     */
    private static final String TAG = DialMarketCustomVideoActivity.class.getSimpleName();

    //预览
    private ConstraintLayout showLayout;

    //预览view
    //背景
    private ImageView backgroundView;
    //十字交叉
    private ImageView pointerView;
    //提示
    private ImageView tipView;

    //选项卡，记录当前选项卡标签
    private int selectedTab;

    //表盘集合
    private List<WatchFaceCustomBean> watchFaceList;

    //选择好后的表盘
    private WatchFaceCustomBean selectedWatchFace;

    //选择的表盘位置
    private String selectedLocation;

    //风格分组
    private String selectedGroupNo;

    //背景图
    private String backgroundPath;

    //安装
    private AppCompatTextView installButton;

    /**
     * Shows 0–100 progress, first for the download and then for the push to the watch.
     */
    private ProgressBar installProgress;

    /**
     * Snapshot of the preview layout taken on the install tap. It is written to getPreviewPath()
     * on a worker thread once the push succeeds.
     */
    private Bitmap previewBitmap;

    /**
     * Temporary image URI created in initListeners. onActivityResult uses it as the crop source
     * for request code 101.
     */
    private Uri cameraOutputUri;

    /**
     * Face slot read from the "post_index" extra, with a default of 0. It names the preview file
     * and is stored as pos_index in the installed WatchFaceData.
     */
    private int postIndex;

    /**
     * Holds background file paths in mode 1. Its getItems() list is edited in place, then
     * persisted as JSON under "dial_custom_video_list".
     */
    private final DialCustomItemAdapter backgroundAdapter = new DialCustomItemAdapter();
    /**
     * Mode 2 adapter for the style tab. initData2 feeds it the locationItems list, so
     * refreshLocationList decides what this tab shows.
     */
    private final DialCustomItemAdapter styleAdapter = new DialCustomItemAdapter();
    /**
     * Mode 3 adapter for the position tab. initData2 feeds it the styleItems list, so
     * refreshStyleList decides what this tab shows.
     */
    private final DialCustomItemAdapter locationAdapter = new DialCustomItemAdapter();

    //选项卡
    private final LinearLayoutCompat[] tabLayouts = new LinearLayoutCompat[3];
    /**
     * Indexed like tabLayouts: 0 is background, 1 is style, 2 is position. updateTabs shows only
     * the recycler at selectedTab.
     */
    private final RecyclerView[] tabRecyclers = new RecyclerView[3];

    /**
     * Converts the background path list and the chosen face to and from the JSON strings kept in
     * SPUtils.
     */
    private final Gson gson = new Gson();
    /**
     * Faces sharing the selected group number. Filled by refreshStyleList and displayed by
     * locationAdapter.
     */
    private final List<WatchFaceCustomBean> styleItems = new ArrayList<>();
    /**
     * Faces filtered by the selected position. Filled by refreshLocationList and displayed by
     * styleAdapter.
     */
    private final List<WatchFaceCustomBean> locationItems = new ArrayList<>();

    /**
     * The slot index travels as the "post_index" extra, which initData2 reads back.
     */
    public static void start(Context context, int postIndex) {
        Intent intent = new Intent(context, DialMarketCustomVideoActivity.class);
        intent.putExtra("post_index", postIndex);
        context.startActivity(intent);
    }


    //刷新表盘
    private void refreshStyleList() {
        // Does nothing until the face list has arrived. With a group selected, it rebuilds
        // styleItems with every face whose group number matches. For example, faces in groups G1,
        // G1, G2 with G1 selected leave two items. A null group leaves the old contents. It then
        // re-selects the current position in locationAdapter and redraws it.
        if (null == watchFaceList)
            return;
        if (null != selectedGroupNo) {
            styleItems.clear();
            for (WatchFaceCustomBean item : watchFaceList) {
                if (selectedGroupNo.equals(item.getGroupNo())) {
                    styleItems.add(item);
                }
            }
        }
        if (null != selectedLocation) {
            locationAdapter.setSelectedPosition(locationAdapter.findPositionByLocation(selectedLocation));
        }
        locationAdapter.notifyDataSetChanged();
    }


    //刷新位置
    private void refreshLocationList() {
        // Defaults the position to "bottom", so later time-type filtering has a value to compare
        // against.
        if (null == watchFaceList)
            return;
        if (null == selectedLocation) {
            selectedLocation = "bottom";
        }

        // Rebuilt from scratch on each call, so faces from an earlier position do not linger.
        locationItems.clear();

        for (WatchFaceCustomBean item : watchFaceList) {
            if ("time".equals(item.getType())) {
                // 时间类型只放入当前位置的表盘
                if (selectedLocation.equals(item.getLocation())) {
                    locationItems.add(item);
                }
            } else {
                // 其他类型全部展示
                locationItems.add(item);
            }
        }

        // Re-highlights the chosen group in the style tab, because the rebuilt list can move it to
        // another row.
        if (null != selectedGroupNo) {
            styleAdapter.setSelectedPosition(styleAdapter.findPositionByGroupNo(selectedGroupNo));
        }
        styleAdapter.notifyDataSetChanged();
    }


    /**
     * Must run after initEvents has looked up installButton and tabLayouts, which is why
     * initEvents calls it last. The activity's onClick handles the install button and all three
     * tabs.
     */
    private void initListeners() {
        installButton.setOnClickListener(this);
        for (LinearLayoutCompat one : tabLayouts) {
            one.setOnClickListener(this);
        }
        // The file name comes from the current time in milliseconds, so each activity instance
        // gets its own temporary image.
        cameraOutputUri = FileUtils.getTempImageUri(context, (System.currentTimeMillis() + ".png"));

        backgroundAdapter.setListener(new DialCustomItemAdapter.ActionListener() {
            @Override
            public void onItemSelected(String item) {
                // Every adapter action starts with this guard, so nothing can be edited while an
                // install is in progress.
                if (checkInstalling()) return;
                // Remembering the chosen path lets initData2 select the same background on the
                // next visit.
                SPUtils.putString(context, "dail", "dial_custom_bg_video", item);
                showBackground(item);
            }

            @Override
            public void onAddClick() {
                if (checkInstalling()) return;
                // Option 1 records video with the camera and option 2 picks from the album. Both
                // pass the watch pixel size as "wP" and "hP" when watchInfo is known, so the new
                // clip can match the screen.
                new SelectImageDialog(DialMarketCustomVideoActivity.this, new SelectImageDialog.SelectImageListener() {
                    @Override
                    public void onOption1Selected() {
                        // Both camera and audio permissions are requested. launchCamera is handed
                        // over as the callback to run.
                        PermissionHelper.getInstance().requestPermissionsWithRationale(DialMarketCustomVideoActivity.this, this::launchCamera, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    }

                    private void launchCamera() {
                        Intent intent = new Intent(DialMarketCustomVideoActivity.this, VideoCameraActivity.class);
                        if (null != watchInfo) {
                            intent.putExtra("wP", watchInfo.getWidth());
                            intent.putExtra("hP", watchInfo.getHeight());
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onOption2Selected() {
                        Intent intent = new Intent(DialMarketCustomVideoActivity.this, VideoAlbumActivity.class);
                        if (null != watchInfo) {
                            intent.putExtra("wP", watchInfo.getWidth());
                            intent.putExtra("hP", watchInfo.getHeight());
                        }
                        startActivity(intent);
                    }
                }).show();
            }

            @Override
            public void onDeleteClick(String item) {
                // The selected path is looked up before the removal, because removing an item
                // shifts the indices.
                if (checkInstalling()) return;
                File file = new File(item);
                List<String> items = backgroundAdapter.getItems();
                //获取当前背景的位置
                int selectedItem = backgroundAdapter.findSelectedIndex();
                //获取当前背景
                String selectedBg = items.get(selectedItem);
                //删除数据源的item
                items.remove(item);
                //判断是否是当前背景
                if (item.equals(selectedBg)) {
                    //是当前背景 -1
                    if (selectedItem >= items.size()) {
                        // Keeps the selection in range when the deleted selected item was the last
                        // one. For example, with [a,b,c] and c at index 2 selected, deleting c
                        // leaves two items, so index 1 (b) is selected. With a single item, the
                        // index drops to -1 and no background remains.
                        selectedItem--;
                        backgroundAdapter.setSelectedPosition(selectedItem);
                    }
                    //重选之后如果还是找不到当前选择的背景
                    if (backgroundAdapter.findSelectedIndex() == -1) {
                        //把预览显示的背景也删掉
                        if (null != watchInfo && !"round".equals(watchInfo.getType())){
                            // Draws an empty black placeholder the size of the watch screen. The
                            // height is 185 dp in pixels and the width and corner radius scale
                            // from it. For a 240×280 watch with corner 40 at 555 px height, the
                            // width is 240/280×555 ≈ 475 and the radius is 555×40/280 ≈ 79.
                            float height = AppUtils.dipToPx(185);
                            float showWidth = (float) watchInfo.getWidth() / watchInfo.getHeight() * height;
                            float corner = height * ((float) watchInfo.getCorners() / watchInfo.getHeight());
                            int bgWidth = (int) showWidth;
                            int bgHeight = (int) height;
                            int radius = (int) corner;
                            backgroundView.setImageDrawable(ShapeUtils.createRectangle(bgWidth, bgHeight, radius, "#000000", 0, getResources().getColor(res.ColorRes.black)));
                        } else {
                            float width = AppUtils.dipToPx(185);
                            // Round watches, or an unknown watch, get a 185 dp black circle
                            // instead.
                            backgroundView.setImageDrawable(ShapeUtils.createOval((int) width, (int) width, "#000000", 0, getResources().getColor(res.ColorRes.black)));
                        }
                        //十字交叉也清空
                        pointerView.setImageResource(0);
                        tipView.setVisibility(View.VISIBLE);
                        //地址也清空
                        backgroundPath = null;
                        //表盘也清空
                        selectedGroupNo = null;
                        selectedLocation = null;
                        // Install stays off until a new background and a new face are chosen,
                        // because the path, group and position were all cleared above.
                        installButton.setEnabled(false);
                    } else {
                        //找到了已选择的背景
                        String selected = items.get(backgroundAdapter.findSelectedIndex());
                        showBackground(selected);
                    }
                } else {
                    // The deleted item was not the selected one, but the selected one's index may
                    // have shifted. For example, with [a,b,c] and c selected, deleting a puts c at
                    // index 1, so the selection is moved there.
                    for (int index = 0; index < items.size(); index++) {
                        if (selectedBg.equals(items.get(index))) {
                            backgroundAdapter.setSelectedPosition(index);
                            break;
                        }
                    }
                }
                // Persists the list after every delete, so a reload does not bring back removed
                // entries.
                SPUtils.putString(context, "dail", "dial_custom_video_list", gson.toJson(backgroundAdapter.getItems()));
                backgroundAdapter.notifyDataSetChanged();
                // Only real files are removed from disk. Along with the file, the cached video
                // frames are deleted: their prefix is the name between the last separator and
                // ".gif", so /x/clip1.gif removes every frame in the frame directory starting with
                // "clip1".
                if (file.isFile()) {
                    file.delete();
                    //缓存的帧缓存清除
                    String fileName = item.substring(item.lastIndexOf(File.separator) + 1, item.lastIndexOf(".gif"));
                    ArrayList<String> files = FileUtils.findFilesByPrefix(FileUtils.getVideoFrameDir(DialMarketCustomVideoActivity.this), fileName);
                    for (String filePath : files) {
                        File frameFile = new File(filePath);
                        if (frameFile.exists() && frameFile.isFile()) {
                            frameFile.delete();
                        }
                    }
                }
            }
        });

        //表盘风格点击事件
        styleAdapter.setGroupClickListener(new DialCustomItemAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(int position, WatchFaceCustomBean item, String groupNo) {
                // A group tap sets the face, group and position together and saves the face as
                // "dial_custom_info", so onUploadList can restore it later.
                if (checkInstalling()) return;
                selectedWatchFace = item;
                SPUtils.putString(context,"dail","dial_custom_info",gson.toJson(selectedWatchFace));
                selectedGroupNo = groupNo;
                selectedLocation = item.getLocation();

                installButton.setEnabled((true));

                ImageLoader.getInstance(context).load(item.getFrontImage1(), pointerView);

                // The position tab is shown only for "time" faces. INVISIBLE, rather than GONE,
                // keeps its space in the tab row.
                tabLayouts[2].setVisibility("time".equals(item.getType()) ? View.VISIBLE : View.INVISIBLE);

                if ("time".equals(item.getType())) {
                    // For time faces, this rebuilds the position tab's list to the faces of the
                    // tapped group.
                    refreshStyleList();
                }
            }
        });

        locationAdapter.setLocationClickListener(new DialCustomItemAdapter.LocationClickListener() {
            @Override
            public void onLocationClick(int position, WatchFaceCustomBean item, String location) {
                // Mirrors the group tap, but takes the group from the tapped item and the position
                // from the callback argument.
                if (checkInstalling()) return;
                selectedWatchFace = item;
                SPUtils.putString(context,"dail","dial_custom_info",gson.toJson(selectedWatchFace));
                selectedLocation = location;
                selectedGroupNo = item.getGroupNo();

                installButton.setEnabled(true);

                ImageLoader.getInstance(context).load(item.getFrontImage1(), pointerView);

                // Re-filters the time faces for the new position and re-highlights the group in
                // the style tab.
                refreshLocationList();
            }
        });
    }

    /**
     * Setting backgroundPath is what unlocks the style and position tabs and the install step.
     * Rectangular watches get rounded corners matching the watch. A round or unknown watch gets a
     * circular crop.
     */
    private void showBackground(String path) {
        backgroundPath = path;
        if (null != watchInfo && !"round".equals(watchInfo.getType())){
            ImageLoader.getInstance(context).loadRounded(path, backgroundView, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        }else {
            ImageLoader.getInstance(context).loadCircle(path, backgroundView);
        }
        // Hides the prompt image once a background is visible.
        tipView.setVisibility(View.GONE);
    }


    /**
     * Marks only the current tab as selected and hides the recyclers of the other two tabs.
     */
    private void updateTabs() {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(selectedTab == i);
            tabRecyclers[i].setVisibility(selectedTab == i ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return res.LayoutRes.activity_dial_market_custom;
    }

    /**
     * Read once when the activity object is created. Every use checks it for null and falls back
     * to round-screen or 1:1 behaviour.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

    /**
     * True from the install tap until onPushSuccess, resetInstallState, onConnectionError or
     * onUploadFailed post false. postValue is asynchronous, so getValue can briefly lag a posted
     * value.
     */
    private MutableLiveData<Boolean> installingState = new MutableLiveData<>();

    @Override
    protected void initEvents() {
        // Views must be looked up before the adapters, listeners and tabs below touch them.
        super.initEvents();
        setToolbarTitle(getString(StringRes.string_dial_video));
        backgroundView = findViewById(IdRes.iv_bg);
        pointerView = findViewById(IdRes.iv_pointer);
        tipView = findViewById(IdRes.iv_tip);
        installButton = findViewById(IdRes.tv_install);
        showLayout = findViewById(IdRes.layout_show);
        installProgress = findViewById(IdRes.pb_install);

        tabLayouts[0] = findViewById(IdRes.layout_tab_bg);
        //风格
        tabLayouts[1] = findViewById(IdRes.layout_tab_style);
        tabLayouts[2] = findViewById(IdRes.layout_tab_location);

        tabRecyclers[0] = findViewById(IdRes.rv_list0);
        tabRecyclers[1] = findViewById(IdRes.rv_list1);
        tabRecyclers[2] = findViewById(IdRes.rv_list2);

        tabRecyclers[0].setLayoutManager(new GridLayoutManager(this, 3));
        tabRecyclers[1].setLayoutManager(new GridLayoutManager(this, 3));
        tabRecyclers[2].setLayoutManager(new GridLayoutManager(this, 3));

        // The mode tells each shared adapter class which kind of item list it is showing.
        backgroundAdapter.setMode(1);
        styleAdapter.setMode(2);
        locationAdapter.setMode(3);

        // The same LiveData instance goes to all three adapters, so they follow the install state
        // this activity posts.
        installingState.postValue(false);
        backgroundAdapter.setEditMode(installingState);
        styleAdapter.setEditMode(installingState);
        locationAdapter.setEditMode(installingState);

        tabRecyclers[0].setAdapter(backgroundAdapter);
        tabRecyclers[1].setAdapter(styleAdapter);
        tabRecyclers[2].setAdapter(locationAdapter);
        // Install starts disabled and is enabled once a face is selected or restored.
        installButton.setEnabled(false);

        updateLoadingText(getString(StringRes.string_installing));

        // Tab 0 (background) is the one shown at start, since selectedTab is still 0.
        updateTabs();

        // Comes last because the listeners reference the views and adapters set up above.
        initListeners();

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Falls back to slot 0 when the extra is missing.
        postIndex = getIntent().getIntExtra("post_index", 0);

        String informationCache = (String) SPUtils.getString(context, "dail", "dial_custom_bg_video", "");
        String videoList = (String) SPUtils.getString(context, "dail", "dial_custom_video_list", "");
        // Gson returns null for an empty stored string, hence the fallback to an empty list below.
        List<String> items = gson.fromJson(videoList, new TypeToken<List<String>>(){}.getType());
        if (null == items){
            items = new ArrayList<>();
        }
        // Defaults to index 0, so the first background is selected when the cached path is missing
        // or no longer in the list. For example, with [a,b] and no cache, a is shown.
        int select = 0;
        for (int index = 0; index < items.size(); index++) {
            if (informationCache.equals(items.get(index))) {
                select = index;
                break;
            }
        }

        // 如果 position 合法且当前没有任何选中项（防止重复设置），再应用缓存
        if (items.size() > select && backgroundAdapter.findSelectedIndex() == -1) {
            backgroundAdapter.setSelectedPosition(select);
            showBackground(items.get(select));
        }

        backgroundAdapter.setDatas(items);

        // Crossed on purpose in this wiring: the style adapter shows locationItems and the
        // location adapter shows styleItems. Both lists are filled in place later, so the adapters
        // keep the same references.
        styleAdapter.setWatchFaces(locationItems);
        locationAdapter.setFaces(styleItems);

        // Requests the custom face list. Restoring the selection and filling the tabs happens in
        // onUploadList, which receives such a list.
        presenter.loadCustomDials();

        // Draws the same empty black watch-shaped placeholder as the delete path, sized from 185
        // dp. A restored background shown above is replaced here until the image loader fills the
        // view.
        if (null != watchInfo && !"round".equals(watchInfo.getType())){
            float height = AppUtils.dipToPx(185);
            float showWidth = (float) watchInfo.getWidth() / watchInfo.getHeight() * height;
            float corner = height * ((float) watchInfo.getCorners() / watchInfo.getHeight());
            int bgWidth = (int) showWidth;
            int bgHeight = (int) height;
            int radius = (int) corner;
            backgroundView.setImageDrawable(ShapeUtils.createRectangle(bgWidth, bgHeight, radius, "#000000", 0, getResources().getColor(res.ColorRes.black)));
        }else {
            float width = AppUtils.dipToPx(185);
            backgroundView.setImageDrawable(ShapeUtils.createOval((int) width, (int) width, "#000000", 0, getResources().getColor(res.ColorRes.black)));
        }

        // One drawable, shaped like the watch, is shared as the item placeholder by all three
        // adapters.
        GradientDrawable gradientDrawable = ShapeUtils.createWatchBackground(this,watchInfo);

        backgroundAdapter.setPlaceholderDrawable(gradientDrawable);
        styleAdapter.setPlaceholderDrawable(gradientDrawable);
        locationAdapter.setPlaceholderDrawable(gradientDrawable);

    }

    @Override
    public void onUploadList(List<WatchFaceCustomBean> watchFaceList) {
        // Stored so that refreshStyleList and refreshLocationList, which return early on null, can
        // filter it.
        this.watchFaceList = watchFaceList;
        //恢复上次保存的cache
        //记录上次选择的自定义表盘
        String informationCache = (String) SPUtils.getString(context, "dail", "dial_custom_info", "");
        // The saved face is restored only when initData2 has already shown a background.
        if (!TextUtils.isEmpty(informationCache) &&
                //需判断背景是否选择，因为自定义表盘为前景图，展示需要背景做配合
                null != backgroundPath) {
            selectedWatchFace = gson.fromJson(informationCache, WatchFaceCustomBean.class);
            selectedLocation = selectedWatchFace.getLocation();
            selectedGroupNo = selectedWatchFace.getGroupNo();
            ImageLoader.getInstance(context).load(selectedWatchFace.getFrontImage1(), pointerView);
            installButton.setEnabled(true);
        }
        // Style is rebuilt before position. refreshLocationList then defaults the position to
        // "bottom" if none was restored.
        refreshStyleList();
        refreshLocationList();
    }

    @Override
    public void onUploadFailed() {
        installingState.postValue(false);
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installButton.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_upload_fail));
    }

    /**
     * No action is taken when the face list fails to load; the tabs stay empty.
     */
    @Override
    public void onUploadListFailed() {

    }

    @Override
    public void onDeviceDisconnected() {

    }

    @Override
    public void onDeviceConnected() {

    }


    //下载进度
    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installProgress.setProgress(progress);
                installButton.setText(getString(StringRes.string_downloading) + progress + "%");
            }
        });
    }

    @Override
    public void onConnectionError() {
        runOnUiThread(() -> {
            installingState.postValue(false);
            installButton.setSelected(false);
            installButton.setClickable(true);
            installButton.setEnabled(true);
            installButton.setText(getString(StringRes.string_app_install));
            showToast(getString(StringRes.string_dial_download_file_fail));
        });
    }

    //开始推送文件到手表
    @Override
    public void onPushStart(String file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installButton.setText(getString(StringRes.string_app_dial_pushing) + 0 + "%");
                installProgress.setProgress(0);
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setPushing(true);
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                        BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    //下载好后，继续往手表端推送文件
                    AtkOtaManager.getInstance().startFileTransfer(file, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        private void updateProgress(int progress) {
                            installProgress.setProgress(progress);
                            installButton.setText(getString(StringRes.string_app_dial_pushing) + progress + "%");
                        }

                        // Clears the keep-screen-on flag set when the push started.
                        private void showInstallFailure() {
                            showToast(getString(StringRes.string_dial_push_fail));
                            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The toast goes through the UI thread. resetUi then clears the
                            // install state and releases the connection.
                            runOnUiThread(this::showInstallFailure);
                            resetUi();
                        }

                        @Override
                        public void onSuccess() {
                            // Clears the push flag and releases the connection before recording
                            // the install, so the back key is no longer blocked.
                            ConnectionManager.getInstance().setPushing(false);
                            ConnectionManager.getInstance().release();
                            // Posting through the button runs timeoutTask on the UI thread after
                            // 100 ms. That finishes the install if the "connected" event has not
                            // done so already.
                            installButton.postDelayed(timeoutTask, 100);
                            String previewPath = getPreviewPath();
                            WatchFaceData watchFaceData = new WatchFaceData();
                            // The install record carries the server id from onUploadResult, the
                            // slot and the preview path. It is typed "custom".
                            watchFaceData.setNo(String.valueOf(uploadId));
                            watchFaceData.setPos_index(postIndex);
                            watchFaceData.setPreview(previewPath);
                            watchFaceData.setType("custom");
                            presenter.installDial(watchFaceData);
                            // Writing the snapshot happens off the UI thread. The path was created
                            // beforehand by getPreviewPath.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //保存文件
                                    BitmapUtils.saveBitmap(DialMarketCustomVideoActivity.this.previewBitmap, previewPath);
                                    //销毁缓存
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();
                        }

                        @Override
                        public void onProgress(int progress, int process3, int npi) {
                            runOnUiThread(() -> updateProgress(progress));
                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfu(file);
                }
            }
        });
    }

    /**
     * Shared by three paths: the 100 ms post after an ATK success, the loading timeout in
     * startDfuPush, and the cancel in the "connected" event. Checking installingState keeps a
     * second caller from finishing the install twice.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (installingState.getValue()) {
                onPushSuccess();
            }
        }
    };

    /**
     * Final success state: the keep-screen-on flag is cleared, the button is ready again and
     * progress shows 100.
     */
    private void onPushSuccess() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingState.postValue(false);
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installProgress.setProgress(100);
        installButton.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_push_success));
    }

    @Override
    public void onUploadResult(DialCustomUploadResp dialCustomUploadResp) {
        installButton.setText(getString(StringRes.string_downloading));

        uploadId = dialCustomUploadResp.getId();
        String timingJsonUrl = dialCustomUploadResp.getFile();
        //下载文件
        presenter.downloadDial(timingJsonUrl);
    }

    /**
     * Server id of the latest upload, written by onUploadResult and read when building
     * WatchFaceData.
     */
    private long uploadId;

    /**
     * True while an install is running, with a toast telling the user to wait. Callers return
     * early on true.
     */
    private boolean checkInstalling() {
        if (installingState.getValue()) {
            showToast(getString(StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    private void onPushError(int errorCode) {
        // 269 is matched against the inner DFU error code and shows the low-battery tip. Every
        // other code shows the generic push failure.
        if (errorCode == 269){
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        }else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }

    /**
     * Failure reset. Besides the button, it clears the push flag, the "dfu_mode_dial" preference
     * and the connection, so a new attempt starts fresh.
     */
    private void resetInstallState() {
        installingState.postValue(false);
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installProgress.setProgress(100);
        installButton.setText(getString(StringRes.string_app_install));
        ConnectionManager.getInstance().setPushing(false); // 取消推送标志
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().release(); //释放掉连接
    }

    /**
     * The toast is posted to the UI thread. resetUi does the same for the reset.
     */
    private void onDfuError(int errorCode) {
        runOnUiThread(() -> onPushError(errorCode));
        resetUi();
    }

    /**
     * Called when the DFU process reports 258. It clears the push flag, releases the connection
     * and the "dfu_mode_dial" preference, then hands timeoutTask and 60 000 ms to the loading
     * display. The "connected" event later dismisses that display and cancels the task.
     */
    private void startDfuPush() {
        ConnectionManager.getInstance().setPushing(false); // 取消推送标志
        ConnectionManager.getInstance().release(); //释放掉连接
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        showLoadingWithCallback(timeoutTask, 60 * 1000);
        String previewPath = getPreviewPath();
        WatchFaceData watchFaceData = new WatchFaceData();
        watchFaceData.setNo(String.valueOf(uploadId));
        watchFaceData.setPos_index(postIndex);
        watchFaceData.setPreview(previewPath);
        watchFaceData.setType("custom");
        presenter.installDial(watchFaceData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //保存文件
                BitmapUtils.saveBitmap(DialMarketCustomVideoActivity.this.previewBitmap, previewPath);
                //销毁缓存
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    /**
     * Lets callbacks on any thread reset the install state on the UI thread.
     */
    private void resetUi() {
        runOnUiThread(this::resetInstallState);
    }

    /**
     * Drives a GATT DFU session to the watch at the stored MAC address, with up to 3 reconnects.
     * Initialising triggers the connect. Once prepared, the OTA starts with the given .bin file
     * and a 30 battery threshold, and "dfu_mode_dial" is set while it runs.
     */
    private void startDfu(String filePath) {
        final GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        // 获取MAC地址
        String macAddress = UserOperationManager.get().getMac();
        // 设置正在推送标志
        ConnectionManager.getInstance().setPushing(true);
        ConnectParams.Builder builder = new ConnectParams.Builder().address(macAddress).reconnectTimes(3);
        // 新建DfuHelper
        DfuAdapter.DfuHelperCallback helperCallback = new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // Per the log labels, 258 means initialised, so connecting can begin, and 527
                // means prepared, so the file can be sent.
                if (state == 258) {
                    LogUtils.debug(TAG, "STATE_INIT_OK");//初始化完成回调，可以连设备
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.debug(TAG, "STATE_PREPARED");//可以开始推送文件
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(macAddress);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    // Uses the device's protocol type when the adapter reports device info,
                    // otherwise 0.
                    if (null != deviceInfo)
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    else
                        dfuConfig.setProtocolType(0);

                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    SPUtils.putBoolean(DialMarketCustomVideoActivity.this.context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    //连接失败
                    runOnUiThread(() -> {
                        showToast(getString(StringRes.connect_fail));
                        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    });
                    resetUi();
                } else if (state == 8192 || state == 8193) {
                    LogUtils.debug(TAG, "dfu abort");
                } else
                    LogUtils.debug(TAG, "onStateChanged state:" + state);
            }

            @Override
            public void onProcessStateChanged(int productId, Throughput throughput) {
                super.onProcessStateChanged(productId, throughput);

                // Only process state 258 moves on to recording the install. Every other state is
                // just logged.
                if (productId == 258) {
                    startDfuPush();
                }

                LogUtils.debug(TAG, "onProcessStateChanged: " + productId);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // Progress callbacks may arrive off the main thread, so the bar is updated on the
                // UI thread.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            private void updateProgress(DfuProgressInfo progressInfo) {
                installProgress.setProgress(progressInfo.getProgress());
                installButton.setText(getString(StringRes.string_app_dial_pushing) + progressInfo.getProgress() + "%");
            }

            @Override
            public void onError(int errorCode, int innerCode) {
                super.onError(errorCode, innerCode);
                LogUtils.debug(TAG, "onError" + errorCode + ", " + innerCode);
                // The inner code, not errorCode, decides which failure toast is shown.
                onDfuError(innerCode);
            }
        };

        dfuAdapter.initialize(helperCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo from the camera: it is cropped from the temporary URI into a new time-stamped PNG
        // in the per-user video directory.
        if (requestCode == 101 && resultCode == RESULT_OK) {//拍摄
            Uri outUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));
            cropImage(cameraOutputUri, outUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {//相册
            if (null != data && null != data.getData()) {
                Uri outUri = Uri.fromFile(new File(getVideoDir(), "customDail" + System.currentTimeMillis() + ".png"));
                Uri sourceUri = data.getData();
                // A picked URI is turned into a file URI when it can be resolved to a file.
                // Otherwise the original URI is cropped.
                File file = BitmapUtils.uriToFile(context, sourceUri);
                if (null != file)
                    sourceUri = Uri.fromFile(file);
                cropImage(sourceUri, outUri);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.error("photo cut error");
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            // The cropped image joins the background list and becomes selected only if nothing is
            // selected yet.
            backgroundAdapter.getItems().add(resultUri.getPath());
            if (backgroundAdapter.findSelectedIndex() == -1) {
                backgroundAdapter.setSelectedPosition(0);
                showBackground(resultUri.getPath());
            }
            backgroundAdapter.notifyDataSetChanged();
        } else if (requestCode == 104) {//选择视频
            if (null == data) {
                return;
            }
            Uri uri = data.getData();
            String chosenVideo = getPathFromUri(uri);
            if (!TextUtils.isEmpty(chosenVideo) && null != watchInfo) {
                TrimVideoActivity.start(this, chosenVideo, watchInfo.getWidth(),watchInfo.getHeight(), 5, 1000L);
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImage(Uri sourceUri, Uri destinationUri) {
        // Returns without cropping when either URI is missing. A storage warning is shown, but
        // cropping still goes ahead.
        if (null == sourceUri || null == destinationUri) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(getString(StringRes.no_external_storage));
        }

        UCrop.Options options = new UCrop.Options();

        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);

        UCrop uCrop = UCrop.of(sourceUri, destinationUri);
        // The crop keeps the watch's width-to-height ratio, or 1:1 without watch info, and caps
        // the output at 100 dp square in pixels.
        uCrop.withAspectRatio(null != watchInfo ? watchInfo.getWidth() : 1.0F, null != watchInfo ? watchInfo.getHeight() : 1.0F)
                .withMaxResultSize((int) NumberUtils.dpToPx(100.0F), (int) NumberUtils.dpToPx(100.0F))
                .withOptions(options)
                .start(this);
    }

    private File getVideoDir() {
        // Each user gets a "dailVideo" folder under the pictures directory, keyed by user id, and
        // it is created if missing.
        File mediaStorageDir = new File(FileUtils.getAppDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailVideo");
        FileUtils.mkdirs(mediaStorageDir);
        return mediaStorageDir;
    }

    private String getPreviewPath() {
        // One preview per slot, reused on each install. For example, postIndex 2 gives
        // customDialCache/dial_2.png under the user's pictures directory.
        File file = new File(FileUtils.getAppDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.mkdirs(file);
        file = new File(file, "dial_" + postIndex + ".png");
        FileUtils.createFile(file);
        return file.getPath();
    }


    @Override
    public void onBackPressed() {
        // While the push flag is set, leaving is blocked with an info dialog, so the transfer is
        // not interrupted.
        if (ConnectionManager.getInstance().isPushing()) {
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(context);
            materialAlertDialogBuilder.setTitle(getString(StringRes.string_tip)).setMessage(getString(StringRes.string_dial_push_prevent_tip)).setPositiveButton(getString(StringRes.string_good), null).create().show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns null for a null URI or a null cursor. Otherwise it reads the DATA column of the
     * first row and closes the cursor.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String filePath = null;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {

            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
        }
        return filePath;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.layout_tab_bg) {//背景
            selectedTab = 0;
            updateTabs();
        } else if (id == IdRes.layout_tab_style) {//风格
            // The style and position tabs require a background first. Position also requires a
            // highlighted style.
            if (TextUtils.isEmpty(backgroundPath)) {
                showToast(getString(StringRes.string_dial_tip_choose_background));
                return;
            }
            selectedTab = 1;
            updateTabs();
        } else if (id == IdRes.layout_tab_location) {//位置
            if (TextUtils.isEmpty(backgroundPath)) {
                showToast(getString(StringRes.string_dial_tip_choose_background));
                return;
            }
            if (styleAdapter.findSelectedIndex() == -1) {
                showToast(getString(StringRes.string_dial_tip_choose_style));
                return;
            }
            selectedTab = 2;
            updateTabs();
        } else if (id == IdRes.tv_install) {//安装
            // The preview is captured before the checks below, so previewBitmap reflects the
            // layout at the moment of the tap.
            showLayout.buildDrawingCache();
            previewBitmap = showLayout.getDrawingCache();
            if (null == selectedWatchFace) {
                return;
            }
            if (!NetworkUtils.isNetworkConnected(context)) {
                showToast(getString(StringRes.string_connect_net));
                return;
            }
            if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                showToast(getString(StringRes.please_open_bluetooth));
                return;
            }
            // Status 2 is the connected value this install expects. Any other status stops the
            // install before anything is uploaded.
            if (2 != BluetoothStateHolder.getInstance().getConnectionStatus()) {
                showToast(getString(StringRes.please_connect_device_first));
                return;
            }
            // From here, checkInstalling blocks edits. The button is no longer clickable until a
            // success or failure path restores it.
            installingState.postValue(true);
            installButton.setClickable(false);
            installButton.setSelected(true);
            installButton.setText(getString(StringRes.string_uploading));
            if (TextUtils.isEmpty(backgroundPath)) {//如果没有选择背景框，则返回
                return;
            }
            // The frame files share a prefix with the GIF name. For example, /dir/clip7.gif gives
            // the prefix "clip7".
            String fileName = backgroundPath.substring(backgroundPath.lastIndexOf(File.separator) + 1, backgroundPath.lastIndexOf(".gif"));
            ArrayList<String> framePathList = FileUtils.findFilesByPrefix(FileUtils.getVideoFrameDir(DialMarketCustomVideoActivity.this), fileName);
            if (framePathList.size() > 0) {//判断帧文件是否存在
                // Runs on a background executor, because the image loads below block until the
                // images are fetched.
                AppUtils.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        //背景图宽度
                        int bgWidth = selectedWatchFace.getBgWidth();
                        //背景图高度
                        int bgHeight = selectedWatchFace.getBgHeight();
                        //缩略图宽度
                        int thumbnailWidth = selectedWatchFace.getThumbWidth();
                        //缩略图高度
                        int thumbnailHeight = selectedWatchFace.getThumbHeight();

                        //缩略图
                        String thumbnailPath = framePathList.get(0);

                        //缩略图用
                        //前景图1
                        Bitmap foregroundItem1 = null;
                        //前景图2
                        Bitmap foregroundItem2 = null;

                        // If either load throws, the install is reset and nothing is uploaded.
                        try {
                            foregroundItem1 = Glide.with(DialMarketCustomVideoActivity.this)
                                    .asBitmap()
                                    .load(selectedWatchFace.getFrontImage1())
                                    .submit().get();
                            foregroundItem2 = Glide.with(DialMarketCustomVideoActivity.this)
                                    .asBitmap()
                                    .load(selectedWatchFace.getFrontImage2())
                                    .submit().get();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                            runOnUiThread(DialMarketCustomVideoActivity.this::onUploadFailed);
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            runOnUiThread(DialMarketCustomVideoActivity.this::onUploadFailed);
                            return;
                        }
                        //缩略图
                        Bitmap overlap = BitmapUtils2.overlay(BitmapUtils2.overlay(BitmapFactory.decodeFile(thumbnailPath), foregroundItem1, thumbnailWidth, thumbnailHeight), foregroundItem2, thumbnailWidth, thumbnailHeight);
                        //缩略图保存地址
                        String thumbfileName = FileUtils.getTempDir(DialMarketCustomVideoActivity.this) + File.separator + "thumb.jpg";
                        //保存
                        BitmapUtils2.saveBitmapToFile(overlap, thumbfileName);

                        // Each frame gets only foreground 2, at background size, and is saved as
                        // compound<i>.jpg. A frame that fails to save is skipped. With 3 frames
                        // and a failed save at index 1, the list holds compound0 and compound2.
                        List<String> compoundList = new ArrayList<>();
                        for (int i = 0; i < framePathList.size(); i++) {
                            Bitmap background = BitmapFactory.decodeFile(framePathList.get(i)); // 背景图
                            //合成背景图和前景图2
                            Bitmap compoundBitmap = BitmapUtils2.overlay(background, foregroundItem2, bgWidth, bgHeight);
                            //合成之后的地址
                            String compoundfileName = FileUtils.getTempDir(DialMarketCustomVideoActivity.this) + File.separator + "compound" + i + ".jpg";
                            boolean b = BitmapUtils2.saveBitmapToFile(compoundBitmap, compoundfileName);
                            if (b) compoundList.add(compoundfileName);
                        }
                        // Uploads the thumbnail and the blended frames against the face id.
                        // onUploadResult or onUploadFailed then continues the flow.
                        presenter.uploadDialfaceCustom(thumbfileName, compoundList, selectedWatchFace.getId(), 2);
                    }
                });
            } else {
                // No extracted frames exist for this background, so the install is abandoned and
                // the button restored.
                installingState.postValue(false);
                installButton.setSelected(false);
                installButton.setClickable(true);
                installButton.setText(getString(StringRes.string_app_install));
                showToast(getString(StringRes.string_dial_upload_fail));
            }
        } else if (id == IdRes.back) {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through onBackPressed, so the push guard applies there too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String code = event.getKey();
        // A finished video trim adds its GIF path, selects it if nothing is selected, and persists
        // the list.
        if ("dial_video_cut_complete".equals(code)) {
            String videoGifPath = (String) event.getValue();
            backgroundAdapter.getItems().add(videoGifPath);
            if (backgroundAdapter.findSelectedIndex() == -1) {
                backgroundAdapter.setSelectedPosition(0);
                showBackground(videoGifPath);
            }
            SPUtils.putString(context, "dail", "dial_custom_video_list", gson.toJson(backgroundAdapter.getItems()));
            backgroundAdapter.notifyDataSetChanged();
            // When no face has been chosen yet, the first face of locationItems is auto-selected
            // and saved, so install is possible straight away.
            if (null == selectedGroupNo && locationItems.size() > 0) {
                selectedWatchFace = locationItems.get(0);
                SPUtils.putString(context, "dail", "dial_custom_info",gson.toJson(selectedWatchFace));
                selectedLocation = selectedWatchFace.getLocation();
                selectedGroupNo = selectedWatchFace.getGroupNo();
                installButton.setEnabled(true);
                ImageLoader.getInstance(context).load(selectedWatchFace.getFrontImage1(), pointerView);
                refreshLocationList();
            }
        } else if ("connected".equals(code)) {
            // A "connected" event ends the loading shown by startDfuPush and cancels its timeout.
            // It then finishes the install if one is still running.
            dismissLoadingAndCancel(timeoutTask);
            if (installingState.getValue()) {
                onPushSuccess();
            }
        }
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        // The presenter receives this activity as its DialfaceUploadCallback.
        return new DialCustomPresenter(this);
    }

}
