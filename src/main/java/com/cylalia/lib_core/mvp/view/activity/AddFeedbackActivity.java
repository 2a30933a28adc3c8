/*
 * Collects the feedback text, an optional contact, cropped photos and, with consent, the app's log
 * files, then sends them to the server through FeedbackPresenter2. Tapping Next starts a strictly
 * sequential chain: log files upload one at a time, then images one at a time, then a single
 * FeedBack request is built from the collected URLs. Each step is started from the previous
 * upload's success or error callback, so a failed upload is skipped and does not stop the chain.
 * The callbacks share the counters logUploadIndex and imgUploadIndex and the result holders
 * logUrls and imgUrls, and each phase resets its own counter before it starts.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.FeedBackImgAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.FeedBack;
import com.cylalia.lib_core.http.bean.FeedbackExtra;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.DeviceUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract2.FeedbackView;
import contract2.GoalView;

import res.LayoutRes;
import res.StringRes;
import res.IdRes;

public class AddFeedbackActivity extends BaseBluetoothDataActivity<FeedbackView> implements GoalView {
    /**
     * Local file paths of the cropped images, in display and upload order. imgAdapter holds this
     * same list, so it is changed in place and each change is followed by a notify call.
     */
    private List imgPaths;
    private FeedBackImgAdapter imgAdapter;
    private EditText titleEdit;
    private RecyclerView imgRecycler;
    private TextView timeText;
    private TextView imgCountText;
    private EditText contactEdit;
    private Button nextButton;
    private AppCompatCheckBox agreeCheckBox;
    /**
     * Destination of the crop in progress. It is set just before UCrop starts and read when the
     * crop result returns, so it only ever holds the latest crop's target.
     */
    private Uri tempImageUri;
    /**
     * Position in logFiles of the log upload in flight. Both log callbacks advance it before
     * deciding whether another file remains.
     */
    private int logUploadIndex;
    private List logFiles;
    /**
     * Position in imgPaths of the image upload in flight. uploadImages resets it to 0 at the start
     * of each image pass.
     */
    private int imgUploadIndex = 0;
    private List imgUrls;
    /**
     * Comma-separated URLs of the uploaded logs. uploadLogs sets it to null before a log run, and
     * showUploadSuccess treats null like empty, so the first URL is stored without a leading
     * comma.
     */
    private String logUrls = "";
    /**
     * Session id taken from the launching intent. A value of 0 means there is none, and the
     * feedback is then sent without a session.
     */
    private int sessionId;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_add_feed_back;
    }

    @Override
    protected FeedbackView createPresenter() {
        return new FeedbackPresenter2(this);
    }

    /**
     * Views used here, such as imgRecycler and imgCountText, are bound in initEvents, so they must
     * already exist when this runs.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_amz_feedback));
        readIntentData();
        imgCountText.setText(getString(StringRes.app_feed_back_img, "0/4"));

        imgPaths = new ArrayList();
        imgUrls = new ArrayList();
        // Three-column grid with vertical scrolling turned off, so the image grid never scrolls on
        // its own.
        imgRecycler.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false; // 禁止列表内部滚动
            }
        });
        imgAdapter = new FeedBackImgAdapter(context, imgPaths);
        imgRecycler.setAdapter(imgAdapter);
        imgAdapter.setListener(new FeedBackImgAdapter.OnImageActionListener() {
            @Override
            public void onImageClick(int position) {
                // Both callbacks check the position against the current size, so a stale position
                // cannot index past the end of the list.
                if (imgPaths != null && position < imgPaths.size()) {
                    PhotoPreviewActivity.startPreview(context, (String) imgPaths.get(position), true);
                }
            }

            @Override
            public void onImageDelete(int position) {
                if (imgPaths != null && position < imgPaths.size()) {
                    imgPaths.remove(position);
                    imgAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdd() {
                // A fresh destination file is prepared before the picker opens; the gallery result
                // sets it again before cropping starts.
                prepareCameraUri();
                openGallery();
            }
        });
    }

    @Override
    protected void initEvents() {
        titleEdit = findViewById(IdRes.tv_title);
        imgRecycler = findViewById(IdRes.rcy_img);
        timeText = findViewById(IdRes.tv_time);
        imgCountText = findViewById(IdRes.tv_img);
        contactEdit = findViewById(IdRes.tv_title2);
        nextButton = findViewById(IdRes.btn_next);
        agreeCheckBox = findViewById(IdRes.cb_agree);
        // Consent is preselected, so log files are uploaded unless the user unchecks the box.
        agreeCheckBox.setChecked(true);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null) {
                    int length = charSequence.length();
                    // Submitting needs more than ten characters: ten characters keep Next disabled
                    // and eleven enable it. The counter shows the raw length against 200, for
                    // example 37/200.
                    if (length > 10) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                    timeText.setText(length + "/200");
                } else {
                    timeText.setText("0/200");
                    nextButton.setEnabled(false);
                }
            }
        });

        nextButton.setOnClickListener(this);

    }

    @Override
    public void showSubmitSuccess() {
        // Ends the loading started by the Next click and closes the screen once the submit
        // succeeds.
        hideLoading();
        showToast(getString(StringRes.app_add_success));
        finish();
    }

    @Override
    public void showRecordsError() {

    }

    @Override
    public void showSubmitError() {
        // On failure the screen stays open, so the user can try again with the same text and
        // images.
        hideLoading();
        showToast(getString(StringRes.app_add_fail));
    }

    @Override
    public void showListError() {

    }

    @Override
    public void showFileUrl(String imageUrl) {
        imgUrls.add(imageUrl);
        // The index is compared with size minus one. With three images, the successes at index 0
        // and 1 start the next upload and the one at index 2 submits. Only successful uploads add
        // a URL, so imgUrls can be shorter than imgPaths.
        if (imgUploadIndex >= imgPaths.size() - 1) {
            submitFeedback();
        } else {
            imgUploadIndex++;
            String imagePath = (String) imgPaths.get(imgUploadIndex);
            File file = new File(imagePath);
            presenter.uploadImage3(file);
        }
    }

    @Override
    public void showFileError() {
        // A failed image adds no URL, and the chain then continues exactly as it does on success.
        if (imgUploadIndex >= imgPaths.size() - 1) {
            submitFeedback();
        } else {
            imgUploadIndex++;
            String imagePath = (String) imgPaths.get(imgUploadIndex);
            File file = new File(imagePath);
            presenter.uploadImage3(file);
        }
    }

    @Override
    public void showRecords(List logFiles) {

    }

    @Override
    public void showUploadSuccess(String logUrl) {
        // The index is advanced first, so once it equals the size after the last file, the chain
        // moves on to the image phase.
        logUploadIndex++;
        if (TextUtils.isEmpty(logUrls)) {
            logUrls = logUrl;
        } else {
            logUrls = logUrls + "," + logUrl;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onUploadLogSuccess:").append(logUrl);
        if (logUploadIndex >= logFiles.size()) {
            // 所有日志上传完成
            uploadImages();
        } else {
            // 继续上传下一个
            String logPath = (String) logFiles.get(logUploadIndex);
            File file = new File(logPath);
            presenter.uploadLogFile3(file);
        }
    }

    @Override
    public void showUploadError(String error) {
        // A failed log upload contributes no URL but still moves on to the next file or to the
        // image phase.
        logUploadIndex++;
        if (logUploadIndex >= logFiles.size()) {
            uploadImages();
        } else {
            String logPath = (String) logFiles.get(logUploadIndex);
            File file = new File(logPath);
            presenter.uploadLogFile3(file);
        }
    }


    @Override
    public void showFeedbackList(List attachments) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 103 is the one openGallery uses.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null) {
                Uri originalUri = intent.getData();

                // 将 content URI 转换为文件
                File tempFile = BitmapUtils.copyUriToFile(context, originalUri);
                // If copying the picked content into a file fails, the crop falls back to the
                // original content URI.
                Uri sourceUri = tempFile != null ? Uri.fromFile(tempFile) : originalUri;
                // Crop output goes to a new PNG in the app's Pictures storage under "corp", named
                // by the current time in milliseconds, so repeated picks get distinct files.
                File tempDir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, "corp"),
                        System.currentTimeMillis() + ".png");
                tempImageUri = Uri.fromFile(tempDir);
                startCrop(sourceUri, tempImageUri);
            }

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop result intent is not read; the image path comes from tempImageUri, which
            // was set just before the crop started.
            imgPaths.add(this.tempImageUri.getPath());
            // The counter shows the number of images over 4, for example 2/4 after the second
            // crop.
            imgCountText.setText(getString(StringRes.app_feed_back_img, imgPaths.size() + "/4"));
            imgAdapter.notifyDataSetChanged();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            LogUtils.logError("photo cut error");
        }
    }

    /**
     * Starts UCrop with a 2:3 frame and output capped at 400 by 600 pixels, saved as PNG, with the
     * crop grid and bottom controls hidden. The result arrives in onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        if (sourceUri == null || destinationUri == null) return;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showToast(getString(StringRes.no_external_storage));
        }
        UCrop.Options options = new UCrop.Options();
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameStrokeWidth(10);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        UCrop.of(sourceUri, destinationUri).withAspectRatio(2, 3)
                .withMaxResultSize(400, 600)
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.btn_next) {
            // The loading overlay has a timeout of 3 * 60 * 1000 = 180000 ms and covers the whole
            // upload chain. The upload work starts on AppUtils.executor, off the click handler.
            showLoadingTimeout(3 * 60 * 1000l);
            AppUtils.executor.execute(this::uploadLogs);
        }
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key "data" matches the one startWithSession writes; without it the id
            // stays 0.
            sessionId = intent.getIntExtra("data", 0);
        }
    }

    /**
     * Points tempImageUri at a new time-named PNG in the same folder the gallery path uses, and
     * installs a VM StrictMode policy built from this builder.
     */
    private void prepareCameraUri() {
        File tempDir = new File(FileUtils.getStorageDir(context, Environment.DIRECTORY_PICTURES, "corp"),
                System.currentTimeMillis() + ".png");
        tempImageUri = Uri.fromFile(tempDir);
        // 替换为空的 VmPolicy，允许传递 file:// URI
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void uploadLogs() {
        // Without consent the log phase is skipped entirely and logUrls keeps its current value.
        if (agreeCheckBox.isChecked()) {
            // Buffered log text is appended to the log file and the buffer is cleared before the
            // file list is read, so the upload includes the latest lines.
            String logs = LogUtils.logBuffer.toString();
            if (!TextUtils.isEmpty(logs)) {
                FileUtils.appendText(LogUtils.getLogFile(), logs);
                LogUtils.logBuffer.setLength(0);
            }
            logUploadIndex = 0;
        } else {
            uploadImages();
            return;
        }
        logUrls = null;
        // A missing or empty list goes straight to the image phase. Otherwise only the first file
        // is sent here, and the callbacks upload the rest.
        logFiles = LogUtils.getLogFiles();
        if (logFiles == null || logFiles.isEmpty()) {
            uploadImages();
            return;
        }
        String logPath = (String) logFiles.get(logUploadIndex);
        File file = new File(logPath);
        presenter.uploadLogFile3(file);
    }

    /**
     * Opens the system picker for openable JPEG or PNG content; the result comes back under
     * request code 103.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
        startActivityForResult(intent, 103);
    }

    /**
     * Builds the final request from the two edit texts, imgUrls and logUrls, then adds app and
     * device details that Gson serializes into a JSON string for extraInfo. Device plan, name and
     * number are set only when UserOperationManager has device data, and the firmware version
     * falls back to an empty string.
     */
    private void submitFeedback() {
        String title = titleEdit.getText().toString();
        String contact = contactEdit.getText().toString();
        FeedBack feedBack = new FeedBack();
        feedBack.setApp(com.cylalia.lib_core.tool.AppConfig2.cachedNumber);
        feedBack.setAppSystem(1);
        feedBack.setContent(title);
        // The session id is sent only when one was passed in.
        if (sessionId != 0) {
            feedBack.setSessionId(sessionId);
        }
        String[] images = new String[imgUrls.size()];
        feedBack.setImgs((String[]) imgUrls.toArray(images));
        feedBack.setContact(contact);
        feedBack.setLog(logUrls);

        FeedbackExtra extra = new FeedbackExtra();
        extra.setAppPlatform("android");
        extra.setAppResource(getString(StringRes.app_resource));
        extra.setAppVersion(com.cylalia.lib_core.tool.AppConfig2.appVersionName);

        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            extra.setDevicePlan(deviceAdapterData.getDevicePlan());
            extra.setDeviceName(deviceAdapterData.getName());
            extra.setDeviceNumber(deviceAdapterData.getNumber());
        }
        extra.setDeviceFirmwareVersion((String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_VERSION", ""));

        extra.setSystemLanguage(NumberUtils.getSystemLanguage(context));
        extra.setSystemPhoneModel(DeviceUtils.getPhoneModel());

        Gson gson = new Gson();
        String extraInfoJson = gson.toJson(extra);
        feedBack.setExtraInfo(extraInfoJson);
        presenter.addFeedBack2(feedBack);
    }

    /**
     * Opens the screen without a session id, so sessionId stays 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddFeedbackActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSession(Context context, int sessionId) {
        Intent intent = new Intent();
        intent.setClass(context, AddFeedbackActivity.class);
        intent.putExtra("data", sessionId);
        context.startActivity(intent);
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // Resets the index and the URL list for a fresh pass; with no images the feedback is
        // submitted right away.
        if (imgPaths != null && imgPaths.size() > 0) {
            imgUploadIndex = 0;
            imgUrls = new ArrayList(); // 初始化
            String imagePath = (String) imgPaths.get(imgUploadIndex);
            LogUtils.logDebug("hq", "path = " + imagePath);
            File file = new File(imagePath);
            presenter.uploadImage3(file);
        } else {
            submitFeedback();
        }
    }
}
