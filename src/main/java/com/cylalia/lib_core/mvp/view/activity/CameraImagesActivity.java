/*
 * Shows the image files in a "cameras" folder under the app's root path as a three-column grid,
 * newest first, and offers three selection modes: delete, transfer to the watch, and save to the
 * gallery. Each grid entry is a Pair of file path and selected flag, and the adapter's list is the
 * state every mode reads and updates. A transfer walks an iterator over that list one image at a
 * time. Each success callback advances the iterator on the UI thread, with a short pause after
 * every tenth image. The progress and finish dialogs are built on first use and then reused.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.cylalia.lib_core.adapter.CameraImagesAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.WatchDialUtils;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.AlertDialogHelper;
import com.cylalia.lib_core.widgets.TipDialogBuilder;
import com.cylalia.lib_core.widgets.InstallDialog;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import h4.f_2;


import res.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraImagesActivity extends BaseActivity {
    private View emptyLayout, dataLayout;
    private RecyclerView recyclerView;
    private TextView hintText;
    private View optLayout;
    private ImageView deleteButton, transmitButton, photoAlbumButton;
    private TextView actionText;
    private String camerasDir;
    private ProgressDialogBuilder transferDialog;
    private InstallDialog finishDialog;
    /**
     * Number of images sent in the current transfer; set to 0 when a transfer starts and compared
     * with photoLimit after each success.
     */
    private int syncedCount;
    /**
     * True from the start of a transfer until the first rejection, so only that first rejection
     * asks the user before the final record is sent.
     */
    private boolean syncing;
    private CameraImagesAdapter imagesAdapter = new CameraImagesAdapter();
    private List imageList = new ArrayList();
    /**
     * Read from preferences key "camera_photo_number", default 0; the transfer stops once
     * syncedCount reaches it, so with 0 it stops after the first image.
     */
    private int photoLimit = 0;
    /**
     * Denominator shown in the progress title, recomputed on every selection change as the smaller
     * of the selected count and photoLimit.
     */
    private int transferTotal;

    /**
     * Static accessor so ImageViewSrcUpdater can reach grid cells when the viewer changes image.
     */
    static RecyclerView getRecyclerView(CameraImagesActivity activity) {
        return activity.recyclerView;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_images;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The cast assumes an int was stored under this key.
        photoLimit = (int) SPUtils.get(context, "camera_photo_number", 0);
        camerasDir = FileUtils.getRootPath(this) + File.separator + "cameras";
        File folder = new File(camerasDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] imageFiles = folder.listFiles();

        // Relies on emptyLayout and dataLayout already being bound by initEvents; otherwise these
        // calls throw.
        if (imageFiles != null && imageFiles.length > 0) {
            emptyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            for (File imageFile : imageFiles) {
                // Every file in the folder is listed, whatever its extension, and each starts
                // unselected.
                Pair<String, Boolean> imagePair = new Pair<>(imageFile.getAbsolutePath(), false);
                imageList.add(imagePair);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }

        // Newest first: for captured_image_1700.jpg and captured_image_1600.jpg, 1700 sorts ahead;
        // names that do not parse get 0 and sink to the end.
        Collections.sort(imageList, new Comparator<Pair<String, Boolean>>() {
            @Override
            public int compare(Pair<String, Boolean> path1, Pair<String, Boolean> path2) {
                long time1 = parseCaptureTime(path1.getFirst());
                long time2 = parseCaptureTime(path2.getFirst());
                return Long.compare(time2, time1);
            }
        });
        imagesAdapter.setData(imageList);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(R.string.app_image));

        emptyLayout = findViewById(R.id.layout_empty);
        dataLayout = findViewById(R.id.layout_data);

        recyclerView = findViewById(R.id.rv_list);
        hintText = findViewById(R.id.tv_hint);
        optLayout = findViewById(R.id.layout_opt);
        deleteButton = findViewById(R.id.iv_delete);
        transmitButton = findViewById(R.id.iv_transmit);
        photoAlbumButton = findViewById(R.id.iv_photo_album);
        actionText = findViewById(R.id.tv_opt);

        hintText.setVisibility(View.INVISIBLE);

        // Animations are off so notifyDataSetChanged redraws changed selection marks without item
        // animations.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imagesAdapter);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setItemAnimator(null);

        deleteButton.setOnClickListener(this);
        transmitButton.setOnClickListener(this);
        photoAlbumButton.setOnClickListener(this);
        actionText.setOnClickListener(this);
        // The toolbar's right text toggles between select all and cancel all while a mode is
        // active.
        toolbarRight.setOnClickListener(this);

        // In any selection mode a tap toggles that item and refreshes the counts; otherwise it
        // opens a full-screen viewer over all paths, starting at the tapped position.
        imagesAdapter.setItemClickListener((view, position, isCheckMode) -> {
            if (isCheckMode) {
                imagesAdapter.toggleItem(position);
                updateSelectionUi();
            } else {
                List imageList = imagesAdapter.getData();
                if (imageList == null || imageList.isEmpty()) {
                    return;
                }

                List imageSources = new ArrayList();
                for (Pair p : (List<Pair>) imageList) {
                    imageSources.add(p.getFirst());
                }

                // 创建并配置图片查看弹窗
                new f_2.a_2(context)
                        .f(true)
                        .k(Color.BLACK)
                        .b(view, position, imageSources, true, false, -1,
                                -1, -1, true, Color.BLACK,
                                new ImageViewSrcUpdater(CameraImagesActivity.this, imageSources), new SmartGlideImageLoader(), null)
                        .P(false)
                        .R(false)
                        .H().p(() -> {
                        });
            }
        });
    }

    /**
     * Strips the prefix and extension and parses the rest: "captured_image_1234.jpg" gives 1234,
     * while "other.png" fails to parse and gives 0.
     */
    private long parseCaptureTime(String path) {
        String filename = new File(path).getName();
        filename = filename.replace("captured_image_", "");
        filename = filename.replace(".jpg", "");
        try {
            return Long.parseLong(filename);
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    /**
     * Counts selected entries and labels the action text by mode; with nothing selected the label
     * is Cancel, which onClickView checks for to leave the mode.
     */
    private void updateSelectionUi() {
        List imageList = imagesAdapter.getData();
        int selectedCount = 0;
        for (Pair image : (List<Pair>) imageList) {
            if ((boolean) image.getSecond()) {
                selectedCount++;
            }
        }

        String actionTextValue = "";
        if (imagesAdapter.isChoiceMode()) {
            actionTextValue = getString(R.string.app_confirm_delete);
        } else if (imagesAdapter.isEditMode()) {
            actionTextValue = getString(R.string.string_contact_sync);
        } else if (imagesAdapter.isMultiMode()) {
            actionTextValue = getString(R.string.app_save_to_gallery);
        }
        // Example: 5 selected with a limit of 3 gives a total of 3 in the progress title.
        transferTotal = Math.min(selectedCount,photoLimit);

        actionText.setText(selectedCount > 0 ? actionTextValue : getString(R.string.cancel));
        // Shows cancel-all only when every entry is selected; onClickView decides what to do by
        // comparing this text.
        toolbarRight.setText(selectedCount == imageList.size()
                ? getString(R.string.app_cancel_choose_all)
                : getString(R.string.select_all));

        if (imagesAdapter.isChoiceMode() || imagesAdapter.isEditMode() || imagesAdapter.isMultiMode()) {
            hintText.setText(getString(R.string.app_camera_images_select, String.valueOf(selectedCount)));
        } else {
            hintText.setText(getString(R.string.app_camera_images_edit));
        }
    }

    /**
     * With an empty list it shows the empty layout and hides mode controls; in a mode it shows the
     * action text and select-all, and then updateSelectionUi overwrites the toolbar text set here.
     */
    private void updateViewVisibility() {
        List imageList = imagesAdapter.getData();
        if (imageList == null || imageList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            optLayout.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            toolbarRight.setVisibility(View.GONE);
            hintText.setVisibility(View.INVISIBLE);
            return;
        }

        if (imagesAdapter.isChoiceMode() || imagesAdapter.isEditMode() || imagesAdapter.isMultiMode()) {
            optLayout.setVisibility(View.GONE);
            actionText.setVisibility(View.VISIBLE);
            toolbarRight.setVisibility(View.VISIBLE);
            toolbarRight.setText(getString(R.string.select_all));
            toolbarRight.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            hintText.setVisibility(View.VISIBLE);
            updateSelectionUi();
        } else {
            optLayout.setVisibility(View.VISIBLE);
            actionText.setVisibility(View.GONE);
            toolbarRight.setVisibility(View.GONE);
            hintText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * This, showServerConfigError and onSyncComplete end a transfer the same way: close the
     * progress dialog, re-enable the action text, redraw, and re-add FLAG_KEEP_SCREEN_ON.
     */
    private void showDeviceNotConnected() {
        // 设备未连接，终止流程
        Toast.makeText(context, getString(R.string.please_connect_device_first), Toast.LENGTH_SHORT).show();
        resetTransferDialog();
        actionText.setEnabled(true);
        imagesAdapter.notifyDataSetChanged();
        updateViewVisibility();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showServerConfigError() {
        showToast("Server configuration error , Error code is " + "20001");
        resetTransferDialog();
        actionText.setEnabled(true);
        imagesAdapter.notifyDataSetChanged();
        updateViewVisibility();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Reached when the iterator runs out before photoLimit is hit.
     */
    private void onSyncComplete() {
        actionText.setEnabled(true);
        imagesAdapter.notifyDataSetChanged();
        updateViewVisibility();
        resetTransferDialog();
        showFinishDialog();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Each call handles the next selected entry; unselected entries recurse at once, one stack
     * frame each, and sent entries continue from the success callback.
     */
    private void syncNextImage(Iterator iterator) {
        if (!iterator.hasNext()) {
            runOnUiThread(this::onSyncComplete);
            return;
        }

        Pair imagePair = (Pair) iterator.next();
        if (!(boolean) imagePair.getSecond()) {
            syncNextImage(iterator);
            return;
        }
        // Checked before every selected image, so a disconnect during a run stops it at the next
        // image rather than failing inside the send.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != BluetoothProfile.STATE_CONNECTED) {
            runOnUiThread(this::showDeviceNotConnected);
            return;
        }
        // 服务器配置错误
        if (UserOperationManager.get().getWatchInfo() == null) {
            runOnUiThread(this::showServerConfigError);
            return;
        }

        BluetoothStateHolder.getInstance().release();
        // Two cropped dial files are written from one image. The one saved with true is loaded at
        // 1.0 and passed as the second argument; the one saved with false is loaded at 0.35 and
        // passed first.
        String darkMode = WatchDialUtils.saveCroppedDial(context, (String) imagePair.getFirst(), true);
        String lightMode = WatchDialUtils.saveCroppedDial(context, (String) imagePair.getFirst(), false);
        Object[] lightModeFileInfo = BitmapUtils2.loadImageData(darkMode, 1.0f);
        Object[] darkModeFileInfo = BitmapUtils2.loadImageData(lightMode, 0.35f);

        // Progress and success results are posted to the UI thread before they touch views or
        // advance the iterator.
        FileTransferManager.instance().sendCombinedWithProgress(darkModeFileInfo, lightModeFileInfo, new FileTransferManager.TransferCallback() {
            @Override
            public void onProgress(int percent, int phase, int currentPart) {
                runOnUiThread(() -> updateProgress(percent));
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSuccess(String eg) {
                runOnUiThread(() -> onImageSynced(imagePair, iterator));
            }

            @Override
            public void onError(int code) {
                // The first rejection in a run asks the user: confirm sends the final record,
                // while cancel clears the callback and restores the UI. Later rejections send the
                // final record directly.
                if (code == FileTransferManager.ERROR_REJECTED) {
                    if (syncing) {
                        syncing = false;
                        TipDialogBuilder tipDialog = new TipDialogBuilder(context).build();
                        tipDialog.setDesText(getString(R.string.string_image_tsf_wrong_hint));
                        tipDialog.setPosText(getString(R.string.sure));
                        tipDialog.setListener(new TipDialogBuilder.TipDialogListener() {
                            @Override
                            public void onCancel() {
                                tipDialog.dismiss();
                                resetTransferDialog();
                                FileTransferManager.instance().clearCallback();
                                imagesAdapter.notifyDataSetChanged();
                                updateViewVisibility();
                                actionText.setEnabled(true);
                            }

                            @Override
                            public void onConfirm() {
                                tipDialog.dismiss();
                                FileTransferManager.instance().sendFinalRecord();
                            }
                        });
                        tipDialog.show();
                    } else {
                        FileTransferManager.instance().sendFinalRecord();
                    }
                } else {
                    // Any other error code releases the connection, resets the transfer manager
                    // and reports the code on the UI thread.
                    BluetoothStateHolder.getInstance().release();
                    FileTransferManager.instance().reset();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    runOnUiThread(() -> onFailed(code));
                }
            }

            private void onFailed(int code) {
                resetTransferDialog();
                actionText.setEnabled(true);
                imagesAdapter.notifyDataSetChanged();
                updateViewVisibility();
                FileTransferManager.instance().showTransferError(code, getString(R.string.app_image_change_fail) + ",error " + code);
            }

            private void updateProgress(int percent) {
                // The title counts the image in flight: after 2 successes out of 5 it reads (3/5).
                showTransferProgress(percent, syncedCount + 1, transferTotal);
            }

            private void onImageSynced(Pair imagePair, Iterator iterator) {
                syncedCount++;
                // Clearing the flag means later selection counts and any rerun no longer include
                // this image.
                imagePair.setSecond(false);

                // Example: with photoLimit 3 and 5 selected, the finish dialog appears after the
                // third success and the last two stay selected.
                if (syncedCount >= photoLimit) {
                    actionText.setEnabled(true);
                    imagesAdapter.notifyDataSetChanged();
                    updateViewVisibility();
                    resetTransferDialog();
                    showFinishDialog();
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    showTransferProgress(100, syncedCount,transferTotal);
                    // 每传完 10 张图片后稍作停顿再继续
                    if (syncedCount != 0 && syncedCount % 10 == 0) {
                        AppUtils.executor.execute(() -> {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            runOnUiThread(() -> continueSync(iterator));
                        });
                    } else {
                        syncNextImage(iterator);
                    }
                }
            }

            private void continueSync(Iterator iterator) {
                syncNextImage(iterator);
            }
        });
    }

    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        // The three bottom buttons each switch the adapter into one mode and rebuild the controls.
        if (id == R.id.iv_delete) {
            imagesAdapter.setChoiceMode(true);
            updateViewVisibility();
        } else if (id == R.id.iv_transmit) {
            imagesAdapter.setEditMode(true);
            updateViewVisibility();
        } else if (id == R.id.iv_photo_album) {
            imagesAdapter.setMultiMode(true); // 设置为相册模式
            updateViewVisibility();
        } else if (id == R.id.tv_opt) {
            // The label reads Cancel when nothing is selected, and a tap then leaves the current
            // mode.
            if (getString(R.string.cancel).equals(actionText.getText().toString().trim())) {
                imagesAdapter.resetModes();
                updateViewVisibility();
            } else {
                if (imagesAdapter.isChoiceMode()) {
                    AlertDialogHelper alertDialog = new AlertDialogHelper(this).build();
                    alertDialog.setContent(getString(R.string.app_is_delete_camera_images));
                    alertDialog.setPositiveButton(getString(R.string.string_delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            showLoading();
                            // Selected pairs are gathered on the UI thread before the worker
                            // starts, so the worker never reads the adapter's list.
                            List toDelete = new ArrayList();
                            for (Pair pair : (List<Pair>) imagesAdapter.getData()) {
                                if ((boolean) pair.getSecond()) {
                                    toDelete.add(pair);
                                }
                            }
                            AppUtils.executor.execute(() -> {
                                // Files are deleted on a worker thread. Entries are removed from
                                // the adapter's list and the adapter notified on the UI thread.
                                for (Pair pair : (List<Pair>) toDelete) {
                                    FileUtils.deleteFile(new File((String) pair.getFirst()));
                                }
                                runOnUiThread(() -> {
                                    imagesAdapter.getData().removeAll(toDelete);
                                    hideLoading();
                                    imagesAdapter.notifyDataSetChanged();
                                    updateViewVisibility();
                                });
                            });
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else if (imagesAdapter.isMultiMode()) {
                    // 相册模式：保存多个图片
                    List imageList = imagesAdapter.getData();
                    // Copies run on the UI thread, one per selected image; each flag is cleared so
                    // the count returns to 0 afterwards.
                    for (Pair imagePair : (List<Pair>) imageList) {
                        if ((boolean) imagePair.getSecond()) {
                            AppUtils.copyImageToGallery(context, (String) imagePair.getFirst(), "Image_" + System.currentTimeMillis());
                            imagePair.setSecond(false);
                        }
                    }
                    AppUtils.showToast(getString(R.string.save_success));
                    imagesAdapter.notifyDataSetChanged();
                    updateViewVisibility();
                } else if (imagesAdapter.isEditMode()) {
                    // The action text stays disabled for the whole run so it cannot start a second
                    // iteration; every ending path enables it again.
                    actionText.setEnabled(false);
                    syncedCount = 0;
                    syncing = true;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // edit状态处理逻辑
                    syncNextImage(imagesAdapter.getData().iterator());
                }
            }
        } else if (id == R.id.toolbar_right) {
            // The displayed label decides whether the tap selects or clears all entries.
            if (getString(R.string.select_all).equals(toolbarRight.getText().toString().trim())) {
                imagesAdapter.selectAll();
            } else {
                imagesAdapter.deselectAll();
            }
            updateViewVisibility();
        }
    }


    /**
     * Besides closing the dialog, it attaches a dismiss listener that re-enables the action text,
     * so any later dismissal also restores it.
     */
    private void resetTransferDialog() {
        if (transferDialog != null) {
            transferDialog.dismiss();
            transferDialog.getDialog().setOnDismissListener(di -> {
                actionText.setEnabled(true);
            });
        }
    }

    /**
     * Built once on first use; later transfers show the same dialog again.
     */
    private void showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = new InstallDialog(this);
            finishDialog.setTitle(getString(R.string.app_image_transfer_finish));
            finishDialog.setContent(getString(R.string.app_image_on_watch));
            finishDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    finishDialog.dismiss();
                }
            });
        }
        finishDialog.show();
    }

    /**
     * Built on first use and made non-cancelable; each call updates the title count and percentage
     * on the same instance.
     */
    private void showTransferProgress(int progress, int imageNumber, int imageCount) {
        if (transferDialog == null) {
            transferDialog = new ProgressDialogBuilder(this).build();
            transferDialog.setDesc(getString(R.string.string_transfer_image_hint));
            transferDialog.setCancelable(false);
        }
        transferDialog.setTitle(getString(R.string.app_transferring) + "(" + imageNumber + "/" + imageCount + ")");
        transferDialog.setProgress(progress);
        // An exception from show is printed and swallowed, so one failed show does not stop the
        // transfer callbacks.
        try {
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CameraImagesActivity.class);
        context.startActivity(intent);
    }
}
