/*
 * Runs a screen where the user builds a custom watch face from their own photos and installs it on
 * the paired watch. Album photos are cropped with UCrop to the watch's aspect ratio and kept in a
 * per-user pictures folder. The photo list, the selected background and the selected face style
 * are saved as JSON in SPUtils. The user picks a background (tab 0), then a style (tab 1), then,
 * for "time" faces only, a location (tab 2). Install composites the photos with the style
 * overlays, uploads them through the presenter and downloads the result. It then pushes the file
 * to the watch by ATK file transfer or by Realtek DFU, and completes the install once the watch
 * reconnects or a timeout passes. The shared installingLiveData flag blocks edits, drags and new
 * selections while an install is in progress.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.adapter.DialCustomAlbumItemAdapter;
import com.cylalia.lib_core.adapter.DialCustomItemAdapter;
import com.cylalia.lib_core.adapter.DialCustomTouchCallback;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.Pair;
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
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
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


import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Receives presenter callbacks for the dial list, upload, download and push through
 * DialfaceUploadCallback, while the base class supplies the toolbar, loading dialog and message
 * events.
 */
public class DialMarketCustomAlbumActivity extends BaseBluetoothDataActivity<WatchSettingsApi> implements DialfaceUploadCallback {

    private static final String TAG = "DialMarketCustomAlbumActivity";
    /**
     * Holds the album photos as Pair items: the first value is a sort key and the second is the
     * cropped file path.
     */
    private final DialCustomAlbumItemAdapter albumAdapter = new DialCustomAlbumItemAdapter();
    /**
     * Shows the style choices filtered into styleFaces.
     */
    private final DialCustomItemAdapter styleAdapter = new DialCustomItemAdapter();
    /**
     * Shows the location choices filtered into locationFaces.
     */
    private final DialCustomItemAdapter locationAdapter = new DialCustomItemAdapter();
    /**
     * Index 0 is the background tab, 1 the style tab and 2 the location tab; tabLists uses the
     * same indexes, and updateTabs relies on both arrays matching.
     */
    private final LinearLayoutCompat[] tabLayouts = new LinearLayoutCompat[3];
    private final RecyclerView[] tabLists = new RecyclerView[3];
    private final Gson gson = new Gson();
    /**
     * Both filtered lists are final and are only cleared and refilled, so they stay the same list
     * objects that initData2 hands to the adapters.
     */
    private final List locationFaces = new ArrayList<>();
    private final List styleFaces = new ArrayList<>();
    private ImageView backImage;
    private ImageView pointerImage;
    private ImageView tipImage;
    private AppCompatTextView installText;
    private ConstraintLayout showLayout;
    private ProgressBar installProgress;
    /**
     * Index of the visible tab; it starts at 0, so the background list shows first.
     */
    private int selectedTab;
    /**
     * Slot index read from the "post_index" extra; it names the cached preview file and is stored
     * in the saved WatchFaceData.
     */
    private int postIndex;
    /**
     * Snapshot of showLayout taken when Install is tapped; it is written to the cache path only
     * after a push succeeds.
     */
    private Bitmap previewBitmap;

    /**
     * Holds a Boolean cast on every read; initEvents posts false first, and the adapters and the
     * drag callback read it to lock editing during an install.
     */
    private MutableLiveData installingLiveData = new MutableLiveData<>();
    /**
     * Read once when the activity is built and may be null; most shape and crop code falls back to
     * a round 185dp or 100dp square layout in that case.
     */
    WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

    /**
     * Full face list from the presenter; it stays null until onUploadList runs, and both refresh
     * methods return early until then.
     */
    private List allFaces;
    /**
     * Set only by showBackground and cleared when the last photo is deleted; an empty value keeps
     * the style and location tabs locked.
     */
    private String backgroundPath;
    private String selectedGroupNo;
    private String selectedLocation;

    private WatchFaceCustomBean selectedFace;
    ActivityResultLauncher pickMediaLauncher;
    private Uri tempImageUri;
    /**
     * Id from the upload response; it becomes the number of the saved WatchFaceData after a
     * successful push.
     */
    private long dialId;
    /**
     * Completes an install on either of two paths: 100 ms after an ATK success, or as the 60 s
     * loading callback after a DFU push; the flag check skips the work when no install is active.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if ((Boolean) installingLiveData.getValue()) {
                onInstallFinished();
                dismissLoadingAndCancel(this);
            }
        }
    };
    /**
     * Created in initEvents; the installing observer turns album drag on and off through it.
     */
    private DialCustomTouchCallback touchCallback;

    public DialMarketCustomAlbumActivity() {
        // Initialize the photo picker during construction time to ensure the Activity can support the pick flow
        pickMediaLauncher = registerForActivityResult(
                new ActivityResultContracts.OpenDocument(),
                uri -> onMediaPicked(uri)
        );
    }
    /**
     * A null uri means the picker was cancelled, so nothing happens. The new file name takes one
     * more than the highest number found in existing "customDail<N>.png" names.
     */
    private void onMediaPicked(Uri sourceUri) {
        if (sourceUri != null) {
            List<Pair<Integer, String>> items = albumAdapter.getItems();
            int newIndex = 0;
            if (items != null) {
                for (Pair<Integer, String> item : items) {
                    String name = item.getSecond();
                    // The +10 skips the ten characters of "customDail". For example,
                    // ".../dailAlbum/customDail7.png" yields 7, so the next file becomes
                    // customDail8.png.
                    int index = Integer.parseInt(name.substring(name.lastIndexOf("customDail") + 10, name.lastIndexOf(".png")));
                    if (newIndex <= index) {
                        newIndex = index + 1;
                    }
                }
            }
            Uri destinationUri = Uri.fromFile(new File(getAlbumDir(), "customDail" + newIndex + ".png"));
            // Copies the picked content to a file when possible and crops from that file;
            // otherwise it crops straight from the content uri.
            File sourceFile = BitmapUtils.uriToFile(context, sourceUri);
            //Use UCrop to crop pictures
            startCrop(sourceFile != null ? Uri.fromFile(sourceFile) : sourceUri, destinationUri);
        }
    }


    /**
     * Both uris must be non-null. The crop result comes back to onActivityResult under
     * UCrop.REQUEST_CROP with the output uri.
     */
    private void startCrop(Uri uri, Uri destinationUri) {
        if (uri != null && destinationUri != null) {
            String status = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(status)) {
                showToast(getString(R.string.no_external_storage));
            }
            // The grid and bottom controls are hidden and output is JPEG, even though the
            // destination name ends in .png.
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setHideBottomControls(true);
            options.setCropFrameStrokeWidth(10);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            UCrop uCrop = UCrop.of(uri, destinationUri);
            WatchInfo watchInfo= this.watchInfo;
            // Locks the crop to the watch's width:height ratio and caps the result at the watch's
            // pixel size, or uses 1:1 and 100dp when no watch info exists.
            uCrop.withAspectRatio(watchInfo!=null ? watchInfo.getWidth() : 1, watchInfo!=null ? watchInfo.getHeight() : 1)
                    .withMaxResultSize(watchInfo!=null ? watchInfo.getWidth() : (int) NumberUtils.dpToPx(100), watchInfo!=null ? watchInfo.getHeight() : (int) NumberUtils.dpToPx(100))
                    .withOptions(options)
                    .start(this);
        }
    }


    /**
     * Each call returns the same file for the same user and postIndex, so a new install into a
     * slot overwrites that slot's previous preview.
     */
    private String getCacheDialPath() {
        File cacheDir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "customDialCache");
        FileUtils.createDir(cacheDir);
        File file = new File(cacheDir, "dial_" + postIndex + ".png");
        FileUtils.createFile(file);
        return file.getPath();
    }


    /**
     * Photos live under the current user's uid so that accounts on one device do not share albums.
     */
    private File getAlbumDir() {
        File dir = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(dir);
        return dir;
    }

    /**
     * Keeps the faces whose groupNo matches the selected group; they are the location variants of
     * one style. Example: faces A(g1, bottom), B(g1, top) and C(g2) with group g1 give [A, B].
     */
    private void refreshLocationFaces() {
        if (allFaces == null) {
            return;
        }
        if (selectedGroupNo != null) {
            locationFaces.clear();
            for (Object item : allFaces) {
                if (selectedGroupNo.equals(((WatchFaceCustomBean) item).getGroupNo())) {
                    locationFaces.add(item);
                }
            }
        }
        // Reselects the current location after a refill so the highlight follows the data rather
        // than an old position.
        if (selectedLocation != null) {
            locationAdapter.setSelectedPosition(locationAdapter.findPositionByLocation(selectedLocation));
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Faces of type "time" are kept only when their location matches, while all other types are
     * always kept. Example: with no location chosen, "bottom" is used, so A(time, bottom), B(time,
     * top) and C(other) give [A, C].
     */
    private void refreshStyleFaces() {
        if (allFaces == null) {
            return;
        }
        if (selectedLocation == null) {
            selectedLocation = "bottom";
        }
        styleFaces.clear();
        for (Object item : allFaces) {
            if ("time".equals(((WatchFaceCustomBean) item).getType())) {
                if (selectedLocation.equals(((WatchFaceCustomBean) item).getLocation())) {
                    styleFaces.add(item);
                }
            } else {
                styleFaces.add(item);
            }
        }
        // Restores the highlight by group number, because the positions change whenever the
        // location filter changes.
        if (selectedGroupNo != null) {
            styleAdapter.setSelectedPosition(styleAdapter.findPositionByGroupNo(selectedGroupNo));
        }
        styleAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the views found in initEvents, which calls this method last.
     */
    private void initAdapterListeners() {
        installText.setOnClickListener(this);
        for (LinearLayoutCompat linearLayoutCompat : tabLayouts) {
            linearLayoutCompat.setOnClickListener(this);
        }
        // One content uri per activity instance; every camera capture writes to it, and the 101
        // result crops from it.
        tempImageUri = FileUtils.createImageUri(context, System.currentTimeMillis() + ".png");

        // Every album action checks rejectIfInstalling first, so the photo set cannot change while
        // its composites are being uploaded or pushed.
        albumAdapter.setListener(new DialCustomAlbumItemAdapter.ActionListener() {
            @Override
            public void onItemSelected(String value) {
                if (rejectIfInstalling()) {
                    return;
                }
                // Saving the chosen path lets initData2 reselect it next time.
                SPUtils.putString(context, "dail", "dial_custom_bg_aublm", value);
                showBackground(value);
            }

            @Override
            public void onAddClick() {
                if (rejectIfInstalling()) {
                    return;
                }
                new SelectImageDialog(DialMarketCustomAlbumActivity.this, new SelectImageDialog.SelectImageListener() {
                    @Override
                    public void onOption1Selected() {
                        // The camera opens only after the CAMERA permission is granted.
                        PermissionHelper.getInstance().requestPermissionsWithRationale(DialMarketCustomAlbumActivity.this, () -> takePhoto(), "android.permission.CAMERA");
                    }

                    private void takePhoto() {
                        openCamera();
                    }

                    @Override
                    public void onOption2Selected() {
                        pickImageFromGallery();
                    }
                }).show();
            }

            // value is the file path of the tapped item. The file on disk is deleted only after
            // the list and selection have been updated and saved.
            @Override
            public void onDeleteClick(String value) {
                if (rejectIfInstalling()) {
                    return;
                }
                File file = new File(value);
                List<Pair<Integer, String>> data = albumAdapter.getItems();
                // Records the selected path before the removal, so the selection can be rebuilt by
                // path afterwards.
                int selectedPos = albumAdapter.findSelectedIndex();
                String oldPath = data.get(selectedPos).getSecond();
                // Removes the first match and breaks at once, so the loop never continues over a
                // list that has just changed.
                for (Pair<Integer, String> datum : data) {
                    if (value.equals(datum.getSecond())) {
                        data.remove(datum);
                        break;
                    }
                }
                // The deleted item was the selected one. Example: with three items and position 2
                // deleted, the size drops to 2, so position 1 is selected. If position 0 is
                // deleted instead, it stays selected and now holds the old second item.
                if (value.equals(oldPath)) {
                    if (selectedPos >= data.size()) {
                        albumAdapter.setSelectedPosition(selectedPos - 1);
                    }
                    // No selection is left, so the list is empty: the preview goes back to a blank
                    // watch shape, the choices are cleared and Install is disabled.
                    if (albumAdapter.findSelectedIndex() == -1) {
                        tipImage.setVisibility(View.VISIBLE);
                        backgroundPath = null;
                        selectedGroupNo = null;
                        selectedLocation = null;
                        installText.setEnabled(false);
                        WatchInfo watchInfo = DialMarketCustomAlbumActivity.this.watchInfo;
                        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
                            float correctSize = AppUtils.dipToPx(185);
                            // Scales the watch to a 185dp-tall shape. Example: a 240x280 watch
                            // with 40px corners at 370px gives a width of 240/280*370 = 317 and
                            // corners of 370*40/280 = 52.
                            int correctWidth = (int) ((watchInfo.getWidth() / (float) watchInfo.getHeight()) * correctSize);
                            int correctHeight = (int) correctSize;
                            int currentCorners = (int) (correctSize * (watchInfo.getCorners() / (float) watchInfo.getHeight()));
                            GradientDrawable bgDrawable = ShapeUtils.createRectangle(correctWidth, correctHeight, currentCorners,
                                    "#000000", 0, getResources().getColor(R.color.black));
                            backImage.setImageDrawable(bgDrawable);
                        } else {
                            float correctSize = AppUtils.dipToPx(185);
                            GradientDrawable bgDrawable = ShapeUtils.createOval((int) correctSize, (int) correctSize,
                                    "#000000", 0, getResources().getColor(R.color.black));
                            backImage.setImageDrawable(bgDrawable);
                        }
                        // Resource id 0 removes the overlay image.
                        pointerImage.setImageResource(0);
                    } else {
                        Pair<Integer, String> item = data.get(albumAdapter.findSelectedIndex());
                        showBackground(item.getSecond());
                    }
                } else {
                    // A different item was deleted, so this finds where the still-selected path
                    // now sits and selects that position.
                    for (int i = 0; i < data.size(); i++) {
                        if (oldPath.equals(data.get(i).getSecond())) {
                            albumAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }
                // Saves the edited list under the same key that initData2 reads back.
                SPUtils.putString(context, "dail", "dial_custom_aublm_list", gson.toJson(albumAdapter.getItems()));
                albumAdapter.notifyDataSetChanged();
                if (file.isFile()) {
                    file.delete();
                }
            }
        });

        // Choosing a style saves it as JSON so onUploadList can restore it next time, and loads
        // its first front image as the overlay.
        styleAdapter.setGroupClickListener(new DialCustomItemAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(int position, WatchFaceCustomBean item, String groupNo) {
                if (rejectIfInstalling()) {
                    return;
                }
                selectedFace = item;
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedFace));
                selectedGroupNo = groupNo;
                selectedLocation = item.getLocation();
                installText.setEnabled(true);
                ImageLoader.with(context).load(selectedFace.getFrontImage1(), pointerImage);
                // The location tab shows only for "time" faces, and only then is the location list
                // rebuilt.
                tabLayouts[2].setVisibility("time".equals(selectedFace.getType()) ? View.VISIBLE : View.INVISIBLE);
                if ("time".equals(selectedFace.getType())) {
                    refreshLocationFaces();
                }
            }
        });

        // Choosing a location also adopts that face's group, then rebuilds the style list so
        // "time" entries match the new location.
        locationAdapter.setLocationClickListener(new DialCustomItemAdapter.LocationClickListener() {
            @Override
            public void onLocationClick(int position, WatchFaceCustomBean item, String location) {
                if (rejectIfInstalling()) {
                    return;
                }
                selectedFace = item;
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedFace));
                selectedLocation = location;
                selectedGroupNo = item.getGroupNo();
                installText.setEnabled(true);
                ImageLoader.with(context).load(selectedFace.getFrontImage1(), pointerImage);
                refreshStyleFaces();
            }
        });
        // Installing turns album drag off and finishing turns it back on; the adapters receive the
        // same LiveData through setEditMode.
        installingLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                onInstallingChanged((Boolean) value);
            }

            private void onInstallingChanged(Boolean installing) {
                if (touchCallback != null) {
                    touchCallback.setDragDisabled(installing);
                }
            }
        });
    }

    /**
     * Removes keep-screen-on, posts installing false, restores the Install button and fills the
     * bar to 100. The success toast shows because this runs only after a completed push.
     */
    private void onInstallFinished() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        installingLiveData.postValue((Boolean) false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(R.string.string_app_install));
        showToast(getString(R.string.string_dial_push_success));
    }

    /**
     * Returns true and shows a toast while installing; callers then return without changing
     * anything.
     */
    private boolean rejectIfInstalling() {
        if ((Boolean) installingLiveData.getValue()) {
            showToast(getString(R.string.string_dial_tip_installing));
            return true;
        }
        return false;
    }

    @Override
    protected WatchSettingsApi createPresenter() {
        return new DialCustomPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dial_market_custom;
    }

    @Override
    public void onSaveSuccess() {

    }

    /**
     * Restores the saved album. A missing or invalid JSON string gives an empty list.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        postIndex = getIntent().getIntExtra("post_index", 0);
        // This local value shadows the field; the field is set only through showBackground below.
        String backgroundPath = (String) SPUtils.get(context, "dail", "dial_custom_bg_aublm", "");
        String json = (String) SPUtils.get(context, "dail", "dial_custom_aublm_list", "");
        List<Pair<Integer, String>> datas = null;
        try {
            datas = gson.fromJson(json, new TypeToken<List<Pair<Integer, String>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datas == null) {
            datas = new ArrayList<>();
        }
        // Sorts ascending by the Pair's first value, which the crop handler assigns one higher
        // than the current maximum.
        Collections.sort(datas, (o1, o2) -> o1.getFirst() - o2.getFirst());
        // 查找选中背景
        int selectedIndex = 0;
        // Falls back to position 0 when the saved path is not in the list, so any non-empty album
        // always opens with a background selected.
        for (int i = 0; i < datas.size(); i++) {
            Pair<Integer, String> item = datas.get(i);
            if (backgroundPath.equals(item.getSecond())) {
                selectedIndex = i;
                break;
            }
        }
        // showBackground touches backImage and tipImage, so this relies on initEvents having run
        // first.
        if (datas.size() > selectedIndex) {
            if (albumAdapter.findSelectedIndex() == -1) {
                albumAdapter.setSelectedPosition(selectedIndex);
                showBackground(datas.get(selectedIndex).getSecond());
            }
        }
        albumAdapter.setDatas(datas);
        styleAdapter.setWatchFaces(styleFaces);
        locationAdapter.setFaces(locationFaces);
        // The face list arrives later in onUploadList, which applies any saved style.
        presenter.loadCustomDials();

        // Draws a blank watch-shaped placeholder for the preview when no photo has been shown yet;
        // the shape math matches the empty-album case in onDeleteClick.
        WatchInfo watchInfo = this.watchInfo;
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            float correctSize = AppUtils.dipToPx(185);
            int correctWidth = (int) ((watchInfo.getWidth() / (float) watchInfo.getHeight()) * correctSize);
            int correctHeight = (int) correctSize;
            int currentCorners = (int) (correctSize * (watchInfo.getCorners() / (float) watchInfo.getHeight()));
            GradientDrawable bgDrawable = ShapeUtils.createRectangle(correctWidth, correctHeight, currentCorners,
                    "#000000", 0, getResources().getColor(R.color.black));
            backImage.setImageDrawable(bgDrawable);
        } else {
            float correctSize = AppUtils.dipToPx(185);
            GradientDrawable bgDrawable = ShapeUtils.createOval((int) correctSize, (int) correctSize,
                    "#000000", 0, getResources().getColor(R.color.black));
            backImage.setImageDrawable(bgDrawable);
        }

        // All three adapters share one placeholder drawable shaped like the watch.
        GradientDrawable descDraw = ShapeUtils.createWatchBackground(DialMarketCustomAlbumActivity.this,watchInfo);

        albumAdapter.setPlaceholderDrawable(descDraw);
        styleAdapter.setPlaceholderDrawable(descDraw);
        locationAdapter.setPlaceholderDrawable(descDraw);
    }

    @Override
    public void onSaveFailed() {

    }

    /**
     * Finds the views, wires the three grids and adapters, then calls updateTabs and
     * initAdapterListeners, which both use the arrays filled here.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        setToolbarTitle(getString(R.string.string_dial_album));
        backImage = findViewById(R.id.iv_bg);
        pointerImage = findViewById(R.id.iv_pointer);
        tipImage = findViewById(R.id.iv_tip);
        installText = findViewById(R.id.tv_install);
        showLayout = findViewById(R.id.layout_show);
        installProgress = findViewById(R.id.pb_install);

        tabLayouts[0] = findViewById(R.id.layout_tab_bg);
        tabLayouts[1] = findViewById(R.id.layout_tab_style);
        tabLayouts[2] = findViewById(R.id.layout_tab_location);


        tabLists[0] = findViewById(R.id.rv_list0);
        tabLists[1] = findViewById(R.id.rv_list1);
        tabLists[2] = findViewById(R.id.rv_list2);
        tabLists[0].setLayoutManager(new GridLayoutManager(this, 3));
        tabLists[1].setLayoutManager(new GridLayoutManager(this, 3));
        tabLists[2].setLayoutManager(new GridLayoutManager(this, 3));
        // Modes 1, 2 and 3 match the background, style and location lists.
        albumAdapter.setMode(1);
        styleAdapter.setMode(2);
        locationAdapter.setMode(3);
        // Sets the flag's first value; rejectIfInstalling and refreshRunnable cast getValue to
        // Boolean.
        installingLiveData.postValue(false);
        albumAdapter.setEditMode(installingLiveData);
        styleAdapter.setEditMode(installingLiveData);
        locationAdapter.setEditMode(installingLiveData);
        tabLists[0].setAdapter(albumAdapter);
        tabLists[1].setAdapter(styleAdapter);
        tabLists[2].setAdapter(locationAdapter);
        installText.setEnabled(false);
        updateLoadingText(getString(R.string.string_installing));
        // Only the album grid gets drag support, through touchCallback.
        touchCallback = new DialCustomTouchCallback(this, albumAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(tabLists[0]);
        updateTabs();
        initAdapterListeners();
    }

    /**
     * Presenter callback during the download; it moves to the UI thread because it updates views.
     */
    @Override
    public void onDownloadProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installProgress.setProgress(progress);
                installText.setText(getString(R.string.string_downloading) + progress + "%");
            }
        });
    }

    /**
     * Resets the Install button and reports a failed download when the device drops during this
     * step.
     */
    @Override
    public void onDeviceDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installingLiveData.postValue((Boolean) false);
                installText.setSelected(false);
                installText.setClickable(true);
                installText.setEnabled(true);
                installText.setText(getString(R.string.string_app_install));
                showToast(getString(R.string.string_dial_download_file_fail));

            }
        });

    }

    /**
     * Receives the path of the downloaded file and starts sending it to the watch; the screen
     * stays on and back navigation is blocked while dialPushing is true.
     */
    @Override
    public void onPushStart(String uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                installText.setText(getString(R.string.string_app_dial_pushing) + "0%");
                installProgress.setProgress(0);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDialPushing(true);
                // Watch types 9 and 10 take the file transfer, type 3 takes the Realtek DFU
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    AtkOtaManager.getInstance().startFileTransfer(uri, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onProgress(int pos, int index, int total) {
                            // The ATK callbacks may arrive off the main thread, so view updates
                            // are moved to the UI thread.
                            runOnUiThread(() -> updateProgress(pos));
                        }

                        private void updateProgress(int pos) {
                            installProgress.setProgress(pos);
                            installText.setText(getString(R.string.string_app_dial_pushing) + pos + "%");
                        }

                        @Override
                        public void onError(int errorCode) {
                            // Shows the error and clears the screen flag, while onPushFinished
                            // resets the button, the DFU mode flag and the connection.
                            runOnUiThread(() -> showPushFailure());
                            onPushFinished();
                        }

                        private void showPushFailure() {
                            showToast(getString(R.string.string_dial_push_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        // Ends the push state and restores the connection first. refreshRunnable
                        // then completes the install 100 ms later if installing is still true.
                        @Override
                        public void onSuccess() {
                            ConnectionManager.getInstance().setDialPushing(false);
                            ConnectionManager.getInstance().restoreConnection();
                            installText.postDelayed(refreshRunnable, 100);
                            String cachePath = getCacheDialPath();
                            WatchFaceData faceData = new WatchFaceData();
                            faceData.setNo(String.valueOf(dialId));
                            faceData.setPos_index(postIndex);
                            faceData.setPreview(cachePath);
                            faceData.setType("custom");
                            // Saves the installed face record with the uploaded dial id, the slot
                            // and the preview path before the preview image has been written.
                            presenter.saveWatchFace(faceData);
                            String finalCachePath = cachePath;
                            // Writes the captured preview on a separate thread to keep the file
                            // write off the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BitmapUtils.saveBitmap(previewBitmap, finalCachePath);
                                    showLayout.destroyDrawingCache();
                                }
                            }).start();
                        }
                    });
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfuPush(uri);
                }

            }
        });
    }

    /**
     * Moves the reset to the UI thread so it can be called from SDK callbacks.
     */
    private void onPushFinished() {
        runOnUiThread(() -> resetInstallState());
    }

    /**
     * Clears the install state and the "dfu_mode_dial" flag set before a DFU push, then restores
     * the normal connection.
     */
    private void resetInstallState() {
        installingLiveData.postValue((Boolean) false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installProgress.setProgress(100);
        installText.setText(getString(R.string.string_app_install));
        ConnectionManager.getInstance().setDialPushing(false);
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().restoreConnection();
    }

    /**
     * Used by the DFU onError callback; the toast depends on the error code, and the reset
     * follows.
     */
    private void onPushFailed(int errorCode) {
        runOnUiThread(() -> showPushError(errorCode));
        onPushFinished();
    }

    private void showPushError(int errorCode) {
        // 269: the watch battery is too low
        if (errorCode == 269) {
            showToast(getString(R.string.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(R.string.string_dial_push_fail));
        }
    }

    /**
     * Handles the camera result (101, started by openCamera), a 103 image result and the UCrop
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shared by every branch: a file number for the two source branches and a Pair key for the
        // crop branch.
        int newIndex = 0;
        // The camera has written to tempImageUri, which is cropped into the next free
        // customDail<N>.png.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            List<Pair<Integer, String>> items = albumAdapter.getItems();
            if (items != null) {
                for (Pair<Integer, String> item : items) {
                    String name = item.getSecond();
                    int index = Integer
                            .parseInt(name.substring(name.lastIndexOf("customDail") + 10, name.lastIndexOf(".png")));
                    if (newIndex <= index) {
                        newIndex = index + 1;
                    }
                }
            }
            Uri destinationUri = Uri.fromFile(new File(getAlbumDir(), "customDail" + newIndex + ".png"));//用UCrop剪裁
            startCrop(tempImageUri, destinationUri);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // A 103 result needs an image uri in the data, and it gets the same numbering and
            // file-copy fallback as onMediaPicked.
            if (data != null && data.getData() != null) {
                List<Pair<Integer, String>> items = albumAdapter.getItems();
                if (items != null) {
                    for (Pair<Integer, String> item : items) {
                        String name = item.getSecond();
                        int index = Integer
                                .parseInt(name.substring(name.lastIndexOf("customDail") + 10, name.lastIndexOf(".png")));
                        if (newIndex <= index) {
                            newIndex = index + 1;
                        }
                    }
                }
                Uri destinationUri = Uri.fromFile(new File(getAlbumDir(), "customDail" + newIndex + ".png"));//用UCrop剪裁
                Uri startUri = data.getData();
                File sourceFile = BitmapUtils.uriToFile(context, startUri);
                startCrop(sourceFile != null ? Uri.fromFile(sourceFile) : startUri, destinationUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop succeeded, so the cropped file is added to the album with a key one above
            // the highest existing key, placing it last after sorting.
            final Uri resultUri = UCrop.getOutput(data);
            List<Pair<Integer, String>> items = albumAdapter.getItems();
            for (Pair<Integer, String> item : items) {
                if (newIndex <= item.getFirst()) {
                    newIndex = item.getFirst() + 1;
                }
            }
            items.add(new Pair<>(newIndex, resultUri.getPath()));
            // Nothing is selected, which happens when the album was empty, so position 0 becomes
            // the selection, is saved and is shown.
            if (albumAdapter.findSelectedIndex() == -1) {
                albumAdapter.setSelectedPosition(0);
                SPUtils.putString(context, "dail", "dial_custom_bg_aublm", resultUri.getPath());
                showBackground(resultUri.getPath());
            }
            // Saves the updated list before refreshing the grid.
            SPUtils.putString(context, "dail", "dial_custom_aublm_list", gson.toJson(albumAdapter.getItems()));
            albumAdapter.notifyDataSetChanged();
            // On the first photo with no style chosen, the first available style is chosen, saved
            // and shown so Install can be enabled at once.
            if (selectedGroupNo == null && styleFaces.size() > 0) {
                selectedFace = (WatchFaceCustomBean) styleFaces.get(0);
                SPUtils.putString(context, "dail", "dial_custom_info", gson.toJson(selectedFace));
                selectedLocation = selectedFace.getLocation();
                selectedGroupNo = selectedFace.getGroupNo();
                installText.setEnabled(true);
                ImageLoader.with(context).load(selectedFace.getFrontImage1(), pointerImage);
                refreshStyleFaces();
                refreshLocationFaces();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // A crop error is only logged, and the album is left as it was.
            LogUtils.log("photo cut error");
        }
    }

    /**
     * Blocks leaving while dialPushing is set, because closing the screen would drop the push
     * callbacks that update and finish the install.
     */
    @Override
    public void onBackPressed() {
        if (ConnectionManager.getInstance().isDialPushing()) {
            //正在安装表盘，阻止用户退出页面
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(R.string.string_tip))
                    .setMessage(getString(R.string.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(R.string.string_good),null)
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tabs open in order: style needs a background, and location also needs a selected style.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        } else if (view.getId() == R.id.layout_tab_bg) {
            selectedTab = 0;
            updateTabs();
        } else if (view.getId() == R.id.layout_tab_style) {
            if (TextUtils.isEmpty(backgroundPath)) {
                showToast(getString(R.string.string_dial_tip_choose_background));
                return;
            }
            selectedTab = 1;
            updateTabs();
        } else if (view.getId() == R.id.layout_tab_location) {
            if (TextUtils.isEmpty(backgroundPath)) {
                showToast(getString(R.string.string_dial_tip_choose_background));
                return;
            }
            if (styleAdapter.findSelectedIndex() == -1) {
                showToast(getString(R.string.string_dial_tip_choose_style));
                return;
            }
            selectedTab = 2;
            updateTabs();
        } else if (view.getId() == R.id.tv_install) {
            // Captures the visible preview, photo plus overlay, so it can be saved as the
            // installed face's thumbnail later.
            showLayout.buildDrawingCache();
            Bitmap bitmap = showLayout.getDrawingCache();
            previewBitmap = bitmap;
            // A tap does nothing without a chosen style. The network, Bluetooth and connection
            // checks each return with a toast before any state changes.
            if (selectedFace != null) {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(R.string.string_connect_net));
                    return;
                }
                if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                    this.showToast(this.getString(R.string.please_open_bluetooth));
                    return;
                }
                int connectStatus = BluetoothStateHolder.getInstance().getConnectionStatus();
                // Only a connection status of 2 lets the install go ahead.
                if (connectStatus != 2) {
                    this.showToast(this.getString(R.string.please_connect_device_first));
                    return;
                }
                // From here the screen counts as installing: album edits, drags and selections are
                // refused until a reset or completion.
                installingLiveData.postValue((Boolean) true);
                installText.setClickable(false);
                installText.setSelected(true);
                installText.setText(getString(R.string.string_uploading));
                List<Pair<Integer, String>> items = albumAdapter.getItems();
                if (items.size() > 0) {
                    // Decoding and compositing run on the shared executor, away from the main
                    // thread.
                    AppUtils.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            int bgWidth = selectedFace.getBgWidth();
                            int bgHeight = selectedFace.getBgHeight();
                            int thumbWidth = selectedFace.getThumbWidth();
                            int thumbHeight = selectedFace.getThumbHeight();
                            Bitmap frontImage1 = null;
                            Bitmap frontImage2 = null;
                            // The thumbnail is built from the first album entry in list order.
                            String startName = items.get(0).getSecond();
                            try {
                                // Glide's submit().get() blocks until the bitmap is ready, which
                                // is why this work runs on AppUtils.executor and not the main
                                // thread. If either load fails, the install is reset and nothing is
                                // uploaded.
                                frontImage1 = Glide.with(DialMarketCustomAlbumActivity.this).asBitmap().load(selectedFace.getFrontImage1()).submit().get();
                                frontImage2 = Glide.with(DialMarketCustomAlbumActivity.this).asBitmap().load(selectedFace.getFrontImage2()).submit().get();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                                runOnUiThread(DialMarketCustomAlbumActivity.this::onUploadFailed);
                                return;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                runOnUiThread(DialMarketCustomAlbumActivity.this::onUploadFailed);
                                return;
                            }
                            // Thumbnail = photo + front image 1 + front image 2, sized to the
                            // face's thumb dimensions.
                            Bitmap composite = BitmapUtils2.overlay(BitmapFactory.decodeFile(startName), frontImage1, thumbWidth, thumbHeight);
                            composite = BitmapUtils2.overlay(composite, frontImage2, thumbWidth, thumbHeight);
                            // Uses fixed names in the cache folder, so each install overwrites the
                            // files from the previous one.
                            String thumbFile = FileUtils.getCacheDirPath(DialMarketCustomAlbumActivity.this) + File.separator + "thumb.jpg";
                            BitmapUtils2.saveBitmap(composite, thumbFile);
                            // Each album photo is overlaid with front image 2 at background size.
                            // A photo whose save fails is left out, so the upload may hold fewer
                            // files than the album.
                            List<String> files = new ArrayList<>();
                            for (int i = 0; i < items.size(); i++) {
                                composite = BitmapFactory.decodeFile(items.get(i).getSecond());
                                composite = BitmapUtils2.overlay(composite, frontImage2, bgWidth, bgHeight);
                                String localFiles = FileUtils.getCacheDirPath(DialMarketCustomAlbumActivity.this) + File.separator + "compound" + i + ".jpg";
                                boolean addResult = BitmapUtils2.saveBitmap(composite, localFiles);
                                if (addResult) {
                                    files.add(localFiles);
                                }
                            }

                            // The upload result comes back through onUploadResult or
                            // onUploadFailed.
                            presenter.uploadDialfaceCustom(thumbFile, files, selectedFace.getId(), 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the face list from loadCustomDials. The saved style is restored only when a
     * background is already shown.
     */
    @Override
    public void onUploadList(List faceList) {
        allFaces = faceList;
        String faceJson = (String) SPUtils.get(context, "dail", "dial_custom_info", "");
        if (!TextUtils.isEmpty(faceJson) && backgroundPath != null) {
            selectedFace = gson.fromJson(faceJson, WatchFaceCustomBean.class);
            selectedLocation = selectedFace.getLocation();
            selectedGroupNo = selectedFace.getGroupNo();
            ImageLoader.with(context).load(selectedFace.getFrontImage1(), pointerImage);
            installText.setEnabled(true);
        }
        // Both filters run after selectedLocation and selectedGroupNo have been restored, so the
        // restored choice is highlighted.
        refreshLocationFaces();
        refreshStyleFaces();
    }

    /**
     * Clears the installing flag and restores the Install button. It is reached from the
     * compositing task when an overlay fails to load.
     */
    @Override
    public void onUploadFailed() {
        installingLiveData.postValue((Boolean) false);
        installText.setSelected(false);
        installText.setClickable(true);
        installText.setEnabled(true);
        installText.setText(getString(R.string.string_app_install));
        showToast(getString(R.string.string_dial_upload_fail));
    }

    @Override
    public void onUploadListFailed() {

    }

    /**
     * Stores the new dial id for the saved face record, then starts the download, whose progress
     * arrives in onDownloadProgress and whose file arrives in onPushStart.
     */
    @Override
    public void onUploadResult(DialCustomUploadResp dialCustomUploadResp) {
        installText.setText(getString(R.string.string_downloading));
        dialId = dialCustomUploadResp.getId();
        presenter.downloadDial(dialCustomUploadResp.getFile());

    }

    /**
     * Goes through the OpenDocument launcher from the constructor, so the result arrives in
     * onMediaPicked rather than onActivityResult.
     */
    private void pickImageFromGallery() {
        pickMediaLauncher.launch(new String[]{
                "image/*"
        });
    }

    /**
     * The camera writes to tempImageUri, and the 101 result in onActivityResult crops from that
     * uri.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android的相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);// 指定图片输出地址
            startActivityForResult(intent, 101);// 启动相机程序
        } catch (Exception e) {
            showToast(getString(R.string.open_camera_fail));
            e.printStackTrace();
        }
    }

    /**
     * Setting backgroundPath here unlocks the style and location tabs in onClick.
     */
    private void showBackground(String path) {
        backgroundPath = path;

        WatchInfo watchInfo = this.watchInfo;
        // Square or rectangular watches get rounded corners from the watch's own corner size;
        // round watches, or an unknown watch, get a circle.
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            ImageLoader.with(context).loadRounded(path, backImage, watchInfo.getCorners(), watchInfo.getWidth(), watchInfo.getHeight());
        } else {
            ImageLoader.with(context).loadCircle(path, backImage);
        }

        tipImage.setVisibility(View.GONE);
    }

    /**
     * Highlights the selected tab and shows only its list.
     */
    private void updateTabs() {
        for (int i = 0; i < tabLayouts.length; i++) {
            tabLayouts[i].setSelected(selectedTab == i);
            tabLists[i].setVisibility(selectedTab == i ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the hardware back key through onBackPressed so the push guard applies to it as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point; postIndex chooses the watch face slot and defaults to 0 when the extra is
     * missing.
     */
    public static void start(Context context, int postIndex) {
        Intent intent = new Intent(context, DialMarketCustomAlbumActivity.class);
        intent.putExtra("post_index", postIndex);
        context.startActivity(intent);
    }

    /**
     * Starts the DFU path: initialize the adapter, connect with up to 3 reconnect tries, then run
     * OTA on the downloaded file, with state callbacks driving each step.
     */
    private void startDfuPush(String uri) {
        GattDfuAdapter adapter = GattDfuAdapter.getInstance(context);
        String address = UserOperationManager.get().getMac();//获取已绑定设置的智能设备的蓝牙MAC地址
        ConnectionManager.getInstance().setDialPushing(true);
        ConnectParams.Builder builder = new ConnectParams.Builder()
                .address(address)
                .reconnectTimes(3);

        adapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // 258 (logged as STATE_INIT_OK) starts the connection. 527 (STATE_PREPARED) builds
                // the config and starts OTA. The two other pairs report a connect failure and reset
                // the install, or only log an abort.
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    adapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    int protocolType;
                    // Takes the protocol type from the connected device when it reports one, and
                    // uses 0 otherwise.
                    DeviceInfo deviceInfo = adapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);//固件升级模式类型
                    dfuConfig.setFileLocation(0);//设置加载固件的来源
                    dfuConfig.setFilePath(uri);//设置固件文件路径
                    dfuConfig.setFileSuffix("bin");//设置固件文件后缀
                    if (deviceInfo != null) {
                        protocolType = deviceInfo.getProtocolType();
                        dfuConfig.setProtocolType(protocolType);
                    } else {
                        protocolType = 0;//Realtek sdk 规定的协议
                        dfuConfig.setProtocolType(protocolType);
                    }
                    // Enables the SDK battery check with a threshold of 30, so a low watch is
                    // refused before the transfer begins.
                    dfuConfig.setBatteryCheckEnabled(true);//是否在升级之前对电量做判断
                    dfuConfig.setLowBatteryThreshold(30); //设置低电量阈值。

                    // Marks DFU mode as active before OTA starts; the flag is cleared in
                    // resetInstallState and startPushDial.
                    SPUtils.putBoolean(context, "dfu_mode_dial", true);
                    adapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    // A failed connection shows a toast and resets the install, which restores the
                    // connection and clears the flags.
                    showToast(getString(R.string.connect_fail));
                    onPushFinished();
                } else if (state == 8192 || state == 8193) {
                    LogUtils.d(TAG, "dfu abort");
                } else {
                    LogUtils.d(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProgressChanged(DfuProgressInfo info) {
                super.onProgressChanged(info);
                // Progress callbacks update the bar and label on the UI thread.
                runOnUiThread(() -> updateDfuProgress(info));
            }

            private void updateDfuProgress(DfuProgressInfo info) {
                installProgress.setProgress(info.getProgress());
                installText.setText(getString(R.string.string_app_dial_pushing) + info.getProgress() + "%");
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // Process state 258 is the only one handled, and it triggers the save-and-wait
                // step in startPushDial.
                if (state == 258) {
                    startPushDial();
                }
                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo info) {
                super.onTargetInfoChanged(info);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }

            // Any SDK error goes to onPushFailed with its code, which shows the toast and resets
            // the install.
            @Override
            public void onError(int type, int code) {
                super.onError(type, code);
                LogUtils.d(TAG, "onError" + type + ", " + code);
                onPushFailed(code);
            }
        });
    }

    /**
     * Ends the push state and restores the connection, then waits up to 60 s for the watch. Either
     * the "connected" event or the timeout runs the final step.
     */
    private void startPushDial() {
        ConnectionManager.getInstance().setDialPushing(false);
        ConnectionManager.getInstance().restoreConnection();
        SPUtils.putBoolean(context, "dfu_mode_dial", false);
        showLoadingWithCallback(refreshRunnable, 60000);
        // Saves the same face record and preview as the ATK success path, so both transports leave
        // the same data behind.
        String cachePath = getCacheDialPath();
        WatchFaceData faceData = new WatchFaceData();
        faceData.setNo(String.valueOf(dialId));
        faceData.setPos_index(postIndex);
        faceData.setPreview(cachePath);
        faceData.setType("custom");
        presenter.saveWatchFace(faceData);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmap(previewBitmap, cachePath);
                showLayout.destroyDrawingCache();
            }
        }).start();
    }

    /**
     * A "connected" message ends the waiting dialog and completes the install if one is running.
     */
    @Override
    public void onMessageEvent(KeyValuePair message) {
        super.onMessageEvent(message);
        if ("connected".equals(message.getKey())) {
            // Cancels the pending timeout callback, which would otherwise run the same completion
            // again.
            dismissLoadingAndCancel(refreshRunnable);
            if ((Boolean) installingLiveData.getValue()) {
                onInstallFinished();
            }
        }
    }
}
