/*
 * Lets the user build a custom watch face for one slot: choose or capture a background image, crop
 * it to the watch's aspect ratio, pick a style and, for "time" faces, a location, then install it.
 * Installing uploads the background with the chosen face id, downloads the returned file, pushes
 * it to the watch through AtkOtaManager or the Realtek GATT DFU adapter depending on the watch
 * type, and finally registers the install and saves a snapshot of the preview. The installing
 * LiveData is shared with all three list adapters and guards every selection handler while a push
 * runs. The background list, the selected background and the chosen face are kept in
 * SharedPreferences under "dail" so they come back on the next launch.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.WatchFaceCustomBean;
import com.cylalia.lib_core.mvp.presenter.DialCustomPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ShapeUtils;
import com.cylalia.lib_core.widgets.SelectImageDialog;
import com.yalantis.ucrop.UCrop;

import app.account.BluetoothStateHolder;

import contract2.DialfaceUploadCallback;
import contract2.WatchSettingsApi;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter callbacks arrive through DialfaceUploadCallback. Download and push callbacks move UI
 * work into runOnUiThread, while onUploadResult, onUploadList and onUploadFailed touch views
 * directly, so those must be delivered on the main thread.
 */
public class DialMarketCustomActivity extends BaseBluetoothDataActivity<WatchSettingsApi> implements DialfaceUploadCallback {
    private static final String TAG = "DialMarketCustomActivity";
    /**
     * The three adapters are configured in initEvents as modes 1, 2 and 3 and back the background,
     * style and location tabs in that order.
     */
    private final DialCustomItemAdapter backgroundAdapter = new DialCustomItemAdapter();
    private final DialCustomItemAdapter styleAdapter = new DialCustomItemAdapter();
    private final DialCustomItemAdapter locationAdapter = new DialCustomItemAdapter();
    /**
     * Index 0 is the background tab, 1 the style tab and 2 the location tab; updateTabs pairs each
     * layout with the list of the same index.
     */
    private final LinearLayoutCompat[] tabLayouts = new LinearLayoutCompat[3];
    private final RecyclerView[] tabRecyclerViews = new RecyclerView[3];
    private final Gson gson = new Gson();
    /**
     * Faces sharing selectedGroupNo, shown in the location tab. It is handed to locationAdapter in
     * initData2 and refreshed in place by clearing and refilling, never reassigned.
     */
    private final List groupList = new ArrayList();
    /**
     * Faces shown in the style tab, handed to styleAdapter in initData2 and rebuilt in place by
     * refreshStyleList.
     */
    private final List styleList = new ArrayList();
    /**
     * Read once when the activity is constructed. A null value falls back to the round shape and a
     * 1:1 crop ratio.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
    /**
     * Slot index from the "post_index" extra; it names the preview cache file and is sent as
     * pos_index when the install is registered.
     */
    private int postIndex;
    private ImageView backgroundImage;
    private ImageView pointerImage;
    private ImageView tipImage;
    private AppCompatTextView installButton;
    private ProgressBar installProgress;
    private ConstraintLayout showLayout;
    /**
     * Created once in setupListeners, so every camera capture in this activity writes to the same
     * Uri before it is cropped.
     */
    private Uri cameraUri;
    /**
     * Set only by showBackground and cleared on deleting the last selected background; an empty
     * value blocks the style and location tabs, and it is the file path that gets uploaded.
     */
    private String backgroundPath;
    private String selectedGroupNo;
    private String selectedLocation;
    private int selectedTab;
    private List<WatchFaceCustomBean> watchFaceList;
    private WatchFaceCustomBean selectedBean;
    /**
     * True from the install click until a reset. postValue applies on a later main-thread pass, so
     * getValue called right after a post still returns the previous value.
     */
    private MutableLiveData installing = new MutableLiveData();
    /**
     * Drawing cache of showLayout captured on the install click and later written to the slot's
     * preview file.
     */
    private Bitmap dialBitmap;
    /**
     * Server id from onUploadResult, sent as the face number when the install is registered.
     */
    private long uploadedId;
    /**
     * Runs as the install timeout: 60000 ms through showLoadingWithCallback in onDialPushed, or
     * 100 ms after an AtkOtaManager success. If installing is still true, it resets and reports
     * success.
     */
    private Runnable checkInstallTask = new Runnable() {
        @Override
        public void run() {
            if ((Boolean) installing.getValue()) {
                //校验此次安装
                resetInstallState();
            }
        }
    };
    /**
     * OpenDocument hands back the chosen Uri, or null when the user cancels, to onPickedImage.
     */
    ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onPickedImage);

    /**
     * Delegates to FeatureRouter; initData2 reads the slot from the "post_index" extra, defaulting
     * to 0.
     */
    public static void start(Context context, int postIndex) {
        FeatureRouter.getInstance().openDialMarketCustom(context, postIndex);
    }

    /**
     * Builds <pictures dir for the current uid>/customDialCache/dial_<postIndex>.png and creates
     * both the folder and the file. There is one file per slot, e.g. postIndex 2 always maps to
     * dial_2.png, so each install overwrites that slot's earlier preview.
     */
    private String getCustomDialCachePath() {
        File storageDir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())));
        File dir = new File(storageDir, "customDialCache");
        FileUtils.mkdirs(dir);
        File finalFile = new File(dir, "dial_" + postIndex + ".png");
        FileUtils.createFile(finalFile);
        return finalFile.getPath();

    }

    /**
     * Crop outputs are written under the "dail" folder of the same per-uid pictures directory.
     */
    private File getDialDir() {
        File storageDir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())));
        File dialDir = new File(storageDir, "dail");
        FileUtils.mkdirs(dialDir);
        return dialDir;
    }

    /**
     * 刷新组选择列表
     */
    private void refreshGroupList() {
        // Needs the face list that onUploadList delivers; before that there is nothing to filter.
        if (watchFaceList == null) {
            return;
        }
        // With no group chosen, groupList keeps whatever it held. Otherwise it becomes every face
        // whose group number matches, e.g. a group with a top and a bottom variant yields two
        // location choices.
        if (selectedGroupNo != null) {
            groupList.clear();
            for (WatchFaceCustomBean watchFaceCustomBean : watchFaceList) {
                if (selectedGroupNo.equals(watchFaceCustomBean.getGroupNo())) {
                    groupList.add(watchFaceCustomBean);
                }
            }
        }

        // Restores the highlight on the location that matches selectedLocation after the list has
        // been rebuilt.
        if (selectedLocation != null) {
            locationAdapter.setSelectedPosition(locationAdapter.findPositionByLocation(selectedLocation));
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新样式选择列表
     */
    private void refreshStyleList() {
        if (watchFaceList == null) {
            return;
        }
        //表盘location没选，默认底部数据
        if (selectedLocation == null) {
            // The default is written back to the field, so a call with no location chosen leaves
            // selectedLocation at "bottom" for later clicks and persisted state.
            selectedLocation = "bottom";
        }
        styleList.clear();
        // Faces of any other type are always listed. Faces of type "time" are listed only at the
        // current location, so each time group shows once. E.g. {g1 time top, g1 time bottom, g2
        // other} with location "bottom" gives [g1 bottom, g2].
        for (WatchFaceCustomBean watchFaceCustomBean : watchFaceList) {
            //过滤出指定location的表盘数据
            if ("time".equals(watchFaceCustomBean.getType())) {
                if (selectedLocation.equals(watchFaceCustomBean.getLocation())) {
                    styleList.add(watchFaceCustomBean);
                }
            } else {
                styleList.add(watchFaceCustomBean);
            }
        }
        // Re-highlights the style whose group number matches, since the list positions may have
        // moved.
        if (selectedGroupNo != null) {
            styleAdapter.setSelectedPosition(styleAdapter.findPositionByGroupNo(selectedGroupNo));
        }
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * The activity itself handles install and tab clicks in onClick; the adapters get anonymous
     * listeners that all return early while installing.
     */
    private void setupListeners() {
        installButton.setOnClickListener(this);
        for (LinearLayoutCompat layoutTab : tabLayouts) {
            layoutTab.setOnClickListener(this);
        }
        // The file name comes from the current time in milliseconds.
        cameraUri = FileUtils.createCacheUri(context, System.currentTimeMillis() + ".png");
        backgroundAdapter.setListener(new DialCustomItemAdapter.ActionListener() {
            @Override
            public void onItemSelected(String path) {
                if (isInstalling()) {
                    return;
                }
                // Persisting the path as "dial_custom_bg" lets initData2 reselect the same
                // background on the next launch.
                SPUtils.putString(context, "dail", "dial_custom_bg", path);
                showBackground(path);
            }

            @Override
            public void onDeleteClick(String path) {
                if (isInstalling()) {
                    return;
                }
                File file = new File(path);
                List items = backgroundAdapter.getItems();
                // Remembers which path was selected before the removal so the highlight can be
                // restored by value afterwards.
                int oldSelectedIndex = backgroundAdapter.findSelectedIndex();
                String pathOldSelected = (String) items.get(oldSelectedIndex);
                // remove(Object) drops the first element equal to the path string.
                items.remove(path);
                // Deleting the selected item: if it was last, selection moves back one (3 items,
                // index 2 deleted, size now 2, index 1 selected); otherwise the next item slides
                // into the same index and becomes the selection.
                if (path.equals(pathOldSelected)) {
                    if (oldSelectedIndex >= items.size()) {
                        backgroundAdapter.setSelectedPosition(oldSelectedIndex - 1);
                    }
                    // With nothing selected, the preview returns to the blank watch shape drawn in
                    // initData2, the pointer image and every selection are cleared, and install is
                    // disabled until a background and face are chosen again.
                    if (backgroundAdapter.findSelectedIndex() == -1) {
                        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                            float alignSize = AppUtils.dipToPx(185);
                            backgroundImage.setImageDrawable(ShapeUtils.createRectangle((int) (alignSize * ((float) watchInfo.getWidth() / watchInfo.getHeight())), (int) (alignSize), (int) (alignSize * ((float) watchInfo.getCorners() / watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));
                        } else {
                            float alignSize = AppUtils.dipToPx(185);
                            backgroundImage.setImageDrawable(ShapeUtils.createOval((int) alignSize, (int) alignSize, "#000000", 0, getResources().getColor(ColorRes.black)));
                        }
                        pointerImage.setImageResource(0);
                        tipImage.setVisibility(View.VISIBLE);

                        backgroundPath = null;
                        selectedGroupNo = null;
                        selectedLocation = null;
                        installButton.setEnabled(false);
                    } else {

                        String currentPath = (String) items.get(backgroundAdapter.findSelectedIndex());
                        showBackground(currentPath);
                    }
                } else {
                    // Deleting an unselected item shifts later indexes, so the old selected path
                    // is searched for again. E.g. [a, b, c] with c selected, delete a, then [b, c]
                    // and index 1 is selected.
                    for (int i = 0; i < items.size(); i++) {
                        String item = (String) items.get(i);
                        if (pathOldSelected.equals(item)) {
                            backgroundAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }
                // The updated list is saved before the image file is removed, so the stored list
                // never names the deleted entry.
                SPUtils.putString(context, "dail", "dial_custom_default_list", gson.toJson(backgroundAdapter.getItems()));
                backgroundAdapter.notifyDataSetChanged();

                // Only a regular file is deleted; a path that no longer exists is skipped.
                if (file.isFile()) {
                    //删除原图
                    file.delete();

                }
            }

            @Override
            public void onAddClick() {
                if (isInstalling()) {
                    return;
                }
                // Option 1 opens the camera once the CAMERA permission is granted; option 2 opens
                // the document picker.
                new SelectImageDialog(DialMarketCustomActivity.this, new SelectImageDialog.SelectImageListener() {
                    @Override
                    public void onOption1Selected() {
                        PermissionHelper.getInstance().requestPermissionsWithRationale(DialMarketCustomActivity.this, this::onCameraPermissionGranted, Manifest.permission.CAMERA);
                    }

                    private void onCameraPermissionGranted() {
                        openCamera();
                    }

                    @Override
                    public void onOption2Selected() {
                        pickImage();
                    }
                }).show();
            }
        });
        styleAdapter.setGroupClickListener(new DialCustomItemAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(int position, WatchFaceCustomBean bean, String groupNo) {
                if (isInstalling()) {
                    return;
                }
                // The clicked face is stored as "dial_custom_info", which onUploadList reads back
                // on the next launch.
                selectedBean = bean;
                //保存点击的表盘信息
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedBean));
                selectedGroupNo = groupNo;
                selectedLocation = bean.getLocation();
                installButton.setEnabled(true);
                ImageLoader.with(context).load(bean.getFrontImage1(), pointerImage);
                // INVISIBLE rather than GONE keeps the tab row layout fixed when the location tab
                // does not apply.
                tabLayouts[2].setVisibility("time".equals(bean.getType()) ? View.VISIBLE : View.INVISIBLE);

                // Only "time" faces have location variants, so the location list is rebuilt only
                // for them.
                if ("time".equals(bean.getType())) {
                    refreshGroupList();
                }
            }
        });
        locationAdapter.setLocationClickListener(new DialCustomItemAdapter.LocationClickListener() {
            @Override
            public void onLocationClick(int position, WatchFaceCustomBean bean, String location) {
                if (isInstalling()) {
                    return;
                }
                selectedBean = bean;
                //保存点击的表盘信息
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedBean));
                selectedLocation = location;
                selectedGroupNo = bean.getGroupNo();
                installButton.setEnabled(true);
                ImageLoader.with(context).load(bean.getFrontImage1(), pointerImage);
                // A new location changes which "time" faces qualify, so the style list is rebuilt
                // for it.
                refreshStyleList();
            }
        });
    }

    /**
     * Used by the install timeout and by the "connected" event, and both are treated as success.
     * It also clears the keep-screen-on flag set in onPushStart.
     */
    private void resetInstallState() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installing.postValue(false);
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installProgress.setProgress(100);
        installButton.setText(getString(StringRes.string_app_install));
        showToast(getString(StringRes.string_dial_push_success));
    }

    /**
     * Shows the "installing" toast as a side effect, so each selection handler only needs to
     * return when this is true.
     */
    private boolean isInstalling() {
        if ((Boolean) installing.getValue()) {
            showToast(getString(StringRes.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    /**
     * When the picked Uri can be turned into a local file, cropping reads from that file's Uri;
     * otherwise the original Uri is passed on. A timestamped destination keeps each crop separate.
     */
    private void onPickedImage(Uri result) {
        if (result != null) {
            Uri destUri = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            File file = BitmapUtils.uriToFile(context, result);
            if (file != null) {
                result = Uri.fromFile(file);

            }
            startCrop(result, destUri);
        }
    }

    private void startCrop(Uri sourceUri, Uri destinationUri) {
        if (sourceUri != null && destinationUri != null) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showToast(getString(StringRes.no_external_storage));
            }
            // PNG output, no grid and hidden bottom controls; the crop result comes back in
            // onActivityResult under UCrop.REQUEST_CROP.
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            UCrop uCrop = UCrop.of(sourceUri, destinationUri);
            // 裁剪比例与手表屏幕宽高一致
            float ratioX = watchInfo != null ? watchInfo.getWidth() : 1.0F;
            float ratioY = watchInfo != null ? watchInfo.getHeight() : 1.0F;
            // A watch of 240 by 280 gives a 240:280 frame, and the result is capped at 100 dp on
            // each side.
            uCrop.withAspectRatio(ratioX, ratioY)
                    .withMaxResultSize((int) NumberUtils.dpToPx(100.0F), (int) NumberUtils.dpToPx(100.0F))
                    .withOptions(options)
                    .start(this);
        }
    }

    /**
     * Receives the DFU sub error code; 269 selects the low-battery tip and any other code the
     * generic push failure.
     */
    private void showPushError(int detail) {
        if (detail == 269) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));

        }
    }

    /**
     * Besides resetting the button, leaves DFU mode, clears the "dfu_mode_dial" flag set in
     * startDfuUpgrade and reconnects. It touches views, so callers off the main thread go through
     * resetInstallUiOnMain.
     */
    private void resetInstallUi() {
        DialMarketCustomActivity.this.installing.postValue(false);
        DialMarketCustomActivity.this.installButton.setSelected(false);
        DialMarketCustomActivity.this.installButton.setClickable(true);
        DialMarketCustomActivity.this.installButton.setEnabled(true);
        DialMarketCustomActivity.this.installProgress.setProgress(100);
        DialMarketCustomActivity.this.installButton.setText(getString(StringRes.string_app_install));
        ConnectionManager.getInstance().setDfuMode(false);
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().reconnectDevice();
    }

    private void onPushFailed(int detail) {
        // The error toast is posted before the reset, so they run on the UI thread in that order.
        runOnUiThread(() -> showPushError(detail));
        resetInstallUiOnMain();
    }

    /**
     * Runs when the DFU process reports completion: leaves DFU mode, reconnects and shows a
     * loading dialog that checkInstallTask ends after 60000 ms unless a "connected" event
     * dismisses it first.
     */
    private void onDialPushed() {
        ConnectionManager.getInstance().setDfuMode(false);
        ConnectionManager.getInstance().reconnectDevice();
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        DialMarketCustomActivity.this.showLoadingWithCallback(DialMarketCustomActivity.this.checkInstallTask, 60000);
        // The preview path is registered with the install before the bitmap is written on a
        // background thread, so the file may still be empty when installDial runs.
        String path = getCustomDialCachePath();
        WatchFaceData installData = new WatchFaceData();
        installData.setNo(uploadedId + "");
        installData.setPos_index(postIndex);
        installData.setPreview(path);
        installData.setType("custom");
        presenter.installDial(installData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(dialBitmap, path);
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    private void resetInstallUiOnMain() {
        runOnUiThread(() -> resetInstallUi());
    }

    /**
     * Request code 0x65 is matched in onActivityResult. A failure to launch, such as no app that
     * handles capture, is caught and shown as a toast.
     */
    private void openCamera() {
        try {
            Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intentCapture, 0x65);
        } catch (Exception e) {
            showToast(getString(res.StringRes.open_camera_fail));
            e.printStackTrace();
        }
    }

    private void pickImage() {
        pickImageLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * Non-round watches get corners scaled from watchInfo; round watches, or a null watchInfo, get
     * a circle. The tip image is hidden once any background is shown.
     */
    private void showBackground(String path) {
        backgroundPath = path;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRounded(path, backgroundImage, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).loadCircle(path, backgroundImage);
        }
        tipImage.setVisibility(View.GONE);
    }

    private void updateTabs() {
        // Tab i is highlighted and its list visible only when selectedTab equals i; the other
        // lists are GONE.
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(selectedTab == i);
            tabRecyclerViews[i].setVisibility(selectedTab == i ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_market_custom;
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        Intent intent = getIntent();
        postIndex = intent.getIntExtra("post_index", 0);
        // showBackground dereferences backgroundImage, so the views must already be bound when
        // this runs.
        String backgroundPath = (String) SPUtils.getString(context, "dail", "dial_custom_bg", "");
        String backgroundPathList = (String) SPUtils.getString(context, "dail", "dial_custom_default_list", "");
        // Gson returns null for the empty-string default, which the next check replaces with an
        // empty list.
        List<String> defaultList = gson.fromJson(backgroundPathList, new TypeToken<List<String>>() {
        }.getType());
        if (defaultList == null) {
            defaultList = new ArrayList<>();
        }
        // Index stays 0 when the stored path is not found, so an unmatched or empty stored path
        // selects the first background.
        int index = 0;
        for (int i = 0; i < defaultList.size(); i++) {
            String s = defaultList.get(i);
            if (backgroundPath.equals(s)) {
                index = i;
                break;
            }
        }
        // Selects only when the list has an item at that index and nothing is selected yet.
        if (defaultList.size() > index && backgroundAdapter.findSelectedIndex() == -1) {
            backgroundAdapter.setSelectedPosition(index);
            showBackground(defaultList.get(index));
        }
        backgroundAdapter.setDatas(defaultList);
        styleAdapter.setWatchFaces(styleList);
        locationAdapter.setFaces(groupList);
        // The face list arrives later in onUploadList, which then fills the style and location
        // lists.
        presenter.loadCustomDials();
        // Blank watch shape 185 dp high, with width and corner scaled by the watch's height. E.g.
        // 240 by 280 with corners 40 gives a width of 185 × 240/280 ≈ 158.6 dp and a corner of 185
        // × 40/280 ≈ 26.4 dp, in pixels.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float alignSize = AppUtils.dipToPx(185);
            backgroundImage.setImageDrawable(ShapeUtils.createRectangle((int) (alignSize * ((float) watchInfo.getWidth() / watchInfo.getHeight())), (int) (alignSize), (int) (alignSize * ((float) watchInfo.getCorners() / watchInfo.getHeight())), "#000000", 0, getResources().getColor(ColorRes.black)));
        } else {
            float alignSize = AppUtils.dipToPx(185);
            backgroundImage.setImageDrawable(ShapeUtils.createOval((int) alignSize, (int) alignSize, "#000000", 0, getResources().getColor(ColorRes.black)));
        }
        // The same watch-shaped drawable is given to all three adapters as their item placeholder.
        GradientDrawable watchBackground = ShapeUtils.createWatchBackground(this, watchInfo);
        backgroundAdapter.setPlaceholderDrawable(watchBackground);
        styleAdapter.setPlaceholderDrawable(watchBackground);
        locationAdapter.setPlaceholderDrawable(watchBackground);


    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setToolbarTitle(getString(StringRes.string_dial_picture));

        backgroundImage = findViewById(IdRes.iv_bg);
        pointerImage = findViewById(IdRes.iv_pointer);
        tipImage = findViewById(IdRes.iv_tip);
        installButton = findViewById(IdRes.tv_install);
        showLayout = findViewById(IdRes.layout_show);
        installProgress = findViewById(IdRes.pb_install);
        tabLayouts[0] = findViewById(IdRes.layout_tab_bg);
        tabLayouts[1] = findViewById(IdRes.layout_tab_style);
        tabLayouts[2] = findViewById(IdRes.layout_tab_location);
        tabRecyclerViews[0] = findViewById(IdRes.rv_list0);
        tabRecyclerViews[1] = findViewById(IdRes.rv_list1);
        tabRecyclerViews[2] = findViewById(IdRes.rv_list2);

        // Each tab list is a three-column grid.
        tabRecyclerViews[0].setLayoutManager(new GridLayoutManager(this, 3));
        tabRecyclerViews[1].setLayoutManager(new GridLayoutManager(this, 3));
        tabRecyclerViews[2].setLayoutManager(new GridLayoutManager(this, 3));

        backgroundAdapter.setMode(1);
        styleAdapter.setMode(2);
        locationAdapter.setMode(3);

        installing.postValue(false);
        // All three adapters observe the same LiveData, so starting or ending an install reaches
        // every list.
        backgroundAdapter.setEditMode(installing);
        styleAdapter.setEditMode(installing);
        locationAdapter.setEditMode(installing);

        tabRecyclerViews[0].setAdapter(backgroundAdapter);
        tabRecyclerViews[1].setAdapter(styleAdapter);
        tabRecyclerViews[2].setAdapter(locationAdapter);

        // Stays disabled until a face is chosen, restored from preferences or picked automatically
        // after a crop.
        installButton.setEnabled(false);
        updateLoadingText(getString(StringRes.string_installing));
        // selectedTab starts at 0, so the background tab is shown first.
        updateTabs();
        setupListeners();
    }

    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installProgress.setProgress(progress);
                // Progress here is for downloading the face file, before any push to the watch.
                installButton.setText(getString(StringRes.string_downloading) + progress + "%");
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The download happens before DFU mode is entered, so only the button is reset
                // here.
                installing.postValue(false);
                installButton.setSelected(false);
                installButton.setClickable(true);
                installButton.setEnabled(true);
                installButton.setText(getString(res.StringRes.string_app_install));
                showToast(getString(StringRes.string_dial_download_file_fail));
            }
        });
    }

    @Override
    public void onPushStart(String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installButton.setText(getString(res.StringRes.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDfuMode(true);
                // Watch types 9 and 10 push through AtkOtaManager in single mode, type 3 goes
                // through startDfuUpgrade, and any other type gets only the UI and DFU-mode
                // changes.
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    AtkOtaManager.getInstance().startFileTransfer(url, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onProgress(int percent, int current, int total) {
                            runOnUiThread(() -> updateOtaProgress(percent));
                        }

                        @Override
                        public void onSuccess() {
                            // Mirrors onDialPushed but has no loading dialog, checks after 100 ms
                            // instead of 60000 and leaves the "dfu_mode_dial" preference
                            // untouched.
                            ConnectionManager.getInstance().setDfuMode(false);
                            ConnectionManager.getInstance().reconnectDevice();
                            installButton.postDelayed(checkInstallTask, 100);
                            String path = getCustomDialCachePath();
                            WatchFaceData installData = new WatchFaceData();
                            installData.setNo(String.valueOf(uploadedId));
                            installData.setPos_index(postIndex);
                            installData.setPreview(path);
                            installData.setType("custom");
                            presenter.installDial(installData);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(dialBitmap, path);
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The failure toast also clears keep-screen-on, which resetInstallUi
                            // does not do.
                            runOnUiThread(() -> showOtaFailed());
                            resetInstallUiOnMain();
                        }

                        private void updateOtaProgress(int percent) {
                            installProgress.setProgress(percent);
                            installButton.setText(getString(res.StringRes.string_app_dial_pushing) + percent + "%");
                        }

                        private void showOtaFailed() {
                            showToast(getString(StringRes.string_dial_push_fail));
                            DialMarketCustomActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfuUpgrade(url);
                }
            }
        });
    }

    /**
     * Pushes the file at filePath to the watch through the Realtek GATT DFU adapter. The callback
     * flow is: state 258 means init is done, so connect to the stored MAC with up to 3 reconnects.
     * State 527 means prepared, so configure and start OTA. 4097 and 4098 show a connect-failure
     * toast and reset the install UI. 8192 and 8193 are only logged.
     */
    private void startDfuUpgrade(final String filePath) {
        final GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        final String mac = UserOperationManager.get().getMac();
        ConnectionManager.getInstance().setDfuMode(true);
        // Targets the stored MAC address and allows up to three reconnect attempts.
        final ConnectParams.Builder paramsBuilder = new ConnectParams.Builder().address(mac).reconnectTimes(3);
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.debug(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(paramsBuilder.build());
                } else if (state == 527) {
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig config = new DfuConfig();
                    config.setAddress(mac);
                    config.setOtaWorkMode(0);
                    config.setFileLocation(0);
                    config.setFilePath(filePath);
                    config.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        config.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        config.setProtocolType(0);
                    }
                    // Battery checking is enabled with a threshold of 30.
                    config.setBatteryCheckEnabled(true);
                    config.setLowBatteryThreshold(30);
                    // The flag is saved just before the OTA starts and cleared again in
                    // onDialPushed or resetInstallUi.
                    SPUtils.putBoolean(context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(config);
                } else if (state == 4097
                        || state == 4098) {
                    showToast(getString(res.StringRes.connect_fail));
                    resetInstallUiOnMain();
                } else if (state == 8192
                        || state == 8193) {
                    LogUtils.debug(TAG, "dfu abort");
                } else {
                    LogUtils.debug(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo info) {
                super.onTargetInfoChanged(info);
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // Progress callbacks are moved to the UI thread before the bar and button text
                // change.
                runOnUiThread(() -> updateProgress(progressInfo));
            }

            private void updateProgress(DfuProgressInfo progressInfo) {
                installProgress.setProgress(progressInfo.getProgress());
                installButton.setText(getString(res.StringRes.string_app_dial_pushing) + progressInfo.getProgress() + "%");
            }

            @Override
            public void onError(int mainErrCode, int subErrCode) {
                super.onError(mainErrCode, subErrCode);
                LogUtils.debug(TAG, "onError" + mainErrCode + ", " + subErrCode);
                // Only the sub error code reaches onPushFailed, where showPushError chooses the
                // message from it.
                onPushFailed(subErrCode);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // Process state 258 is the one that triggers onDialPushed; every state is logged.
                if (state == 258) {
                    onDialPushed();
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + state);
            }
        });
    }

    @Override
    public void onUploadList(List list) {
        // The list comes from presenter.loadCustomDials, which initData2 starts.
        this.watchFaceList = list;

        // The local variable holds the saved face's JSON, not a path, and shadows the field
        // checked next.
        String backgroundPath = (String) SPUtils.getString(context, "dail", "dial_custom_info", "");
        // The saved face is restored only when a background is already shown, so the pointer
        // overlay never appears over the blank shape.
        if (!TextUtils.isEmpty(backgroundPath) && this.backgroundPath != null) {
            selectedBean = gson.fromJson(backgroundPath, WatchFaceCustomBean.class);
            selectedLocation = selectedBean.getLocation();
            selectedGroupNo = selectedBean.getGroupNo();

            ImageLoader.with(context).load(selectedBean.getFrontImage1(), pointerImage);
            installButton.setEnabled(true);
        }
        refreshGroupList();
        refreshStyleList();

    }

    @Override
    public void onUploadFailed() {
        installing.postValue(false);
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installButton.setText(getString(res.StringRes.string_app_install));
        showToast(getString(res.StringRes.string_dial_upload_fail));
    }

    @Override
    public void onUploadListFailed() {
    }

    @Override
    public void onDeviceStateChanged() {
    }

    @Override
    public void onDataSynced() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera has already written to cameraUri, which is cropped into a new timestamped
        // file.
        if (requestCode == 0x65 && resultCode == Activity.RESULT_OK) {
            Uri destinationUri = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            startCrop(cameraUri, destinationUri);
        } else if (requestCode == 0x67 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) {
                return;
            }
            Uri destinationUri = Uri.fromFile(new File(getDialDir(), "customDail" + System.currentTimeMillis() + ".png"));
            Uri result = data.getData();
            File file = BitmapUtils.uriToFile(context, result);
            if (file != null) {
                result = Uri.fromFile(file);
            }
            startCrop(result, destinationUri);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            // New crops are added at the end and become selected only when nothing is selected, so
            // the current preview is kept.
            backgroundAdapter.getItems().add(resultUri.getPath());
            if (backgroundAdapter.findSelectedIndex() == -1) {
                backgroundAdapter.setSelectedPosition(0);
                showBackground(resultUri.getPath());
            }
            SPUtils.putString(context, "dail", "dial_custom_default_list", gson.toJson(backgroundAdapter.getItems()));
            backgroundAdapter.notifyDataSetChanged();
            // With no face chosen yet, the first listed style is picked and saved so install is
            // enabled right after the first background is added.
            if (selectedGroupNo == null && styleList.size() > 0) {
                selectedBean = (WatchFaceCustomBean) styleList.get(0);
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedBean));
                selectedLocation = selectedBean.getLocation();
                selectedGroupNo = selectedBean.getGroupNo();

                installButton.setEnabled(true);
                ImageLoader.with(context).load(selectedBean.getFrontImage1(), pointerImage);

                refreshStyleList();
                refreshGroupList();
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is only logged; the lists stay unchanged.
            LogUtils.error("photo cut error");
        }
    }

    @Override
    public void onBackPressed() {
        // While DFU mode is on, leaving is replaced by a warning dialog whose button only closes
        // it.
        if (ConnectionManager.getInstance().isDfuMode()) {
            new MaterialAlertDialogBuilder(context).setTitle(getString(res.StringRes.string_tip)).setMessage(getString(StringRes.string_dial_push_prevent_tip)).setPositiveButton(getString(res.StringRes.string_good), null).create().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The style tab needs a background, and the location tab needs a background plus a
        // selected style.
        if (v.getId() == IdRes.layout_tab_bg) {
            selectedTab = 0;
            updateTabs();
        } else if (v.getId() == IdRes.layout_tab_style) {
            if (TextUtils.isEmpty(backgroundPath)) {
                showToast(getString(StringRes.string_dial_tip_choose_background));
                return;
            }
            selectedTab = 1;
            updateTabs();
        } else if (v.getId() == IdRes.layout_tab_location) {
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
        } else if (v.getId() == IdRes.tv_install) {
            // The preview is captured on every install click, even one that a check below stops.
            showLayout.buildDrawingCache();
            dialBitmap = showLayout.getDrawingCache();
            // Nothing happens without a chosen face. Network, an enabled Bluetooth adapter and
            // connection status 2 are each required, with a toast for the first one missing.
            if (selectedBean != null) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }
                BluetoothAdapter bluetoothAdapter = ConnectionManager.getInstance().getBluetoothAdapter();
                if (!bluetoothAdapter.isEnabled()) {
                    showToast(getString(StringRes.please_open_bluetooth));
                    return;
                }
                if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                    this.showToast(getString(StringRes.please_connect_device_first));
                    return;
                }
                // Marks the install as running before the upload; onUploadResult continues with
                // the download.
                installing.postValue(true);
                installButton.setClickable(false);
                installButton.setSelected(true);
                installButton.setText(getString(res.StringRes.string_uploading));
                presenter.uploadDialfaceFile(backgroundPath, selectedBean.getId());
            }
        } else if (v.getId() == IdRes.back) {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the DFU-mode guard also applies to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // A "connected" event after the push cancels the timeout and completes the install as a
        // success if one is running.
        if ("connected".equals(event.getKey())) {
            dismissLoadingAndCancel(checkInstallTask);
            if ((Boolean) installing.getValue()) {
                resetInstallState();
            }
        }
    }

    @Override
    public void onUploadResult(DialCustomUploadResp bean) {
        installButton.setText(getString(res.StringRes.string_downloading));
        // The returned id is kept for installDial, and the returned file is downloaded next,
        // leading to onDownloadProgress and onPushStart.
        uploadedId = bean.getId();
        presenter.downloadDial(bean.getFile());
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        // The presenter calls back into this activity through DialfaceUploadCallback.
        return new DialCustomPresenter(this);
    }
}
