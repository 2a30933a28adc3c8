/*
 * Scans QR codes, either live through the ScreenUtil helper bound to the camera surface,
 * viewfinder and light button, or from a gallery image decoded with QrDecoder. Both paths end in
 * finishWithResult, which always sets RESULT_OK and carries RESULT_TYPE 1 with the text, or 0 with
 * an empty string. Lifecycle and touch events are passed on to the helper. The view fields must be
 * set by initEvents before initData2 builds the helper, which receives them as they are at that
 * moment.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import scan.ScreenUtil;
import scan.ScanResultCallback;

import com.king.zxing.ViewfinderView;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.LogUtils;

import presenter.BasePresenter2;

import qrcode.QrDecoder;

import res.IdRes;
import res.LayoutRes;

public class MyCaptureActivity2 extends BaseActivity implements ScanResultCallback {
    private final String tag = MyCaptureActivity2.class.getSimpleName();

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private RelativeLayout lightLayout;
    private RadioButton lightButton;
    private TextView albumText;
    private ImageButton backIcon;

    /**
     * Set from the gallery result, and kept from an earlier pick when a new query yields no path.
     */
    private String photoPath;
    private ScreenUtil captureHandler;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_my_capture;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The helper receives the views found in initEvents, so those fields must already be
        // assigned here.
        captureHandler = new ScreenUtil(this, surfaceView, viewfinderView, lightButton);
        captureHandler.setScanCallback(this);
        captureHandler.onCreate();
        // Beeps and vibrates on a hit, ignores vertical codes, limits scanning to the frame and
        // keeps scanning after each result.
        captureHandler.enableBeep(true).enableVibrate(true).enableVerticalCode(false).enableFullScreenScan(false).enableContinuousScan(true);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvents() {
        surfaceView = findViewById(IdRes.surfaceView);
        viewfinderView = findViewById(IdRes.viewfinderView);
        backIcon = findViewById(IdRes.ib_back);
        albumText = findViewById(IdRes.tv_album);
        lightLayout = findViewById(IdRes.rl_light);
        lightButton = findViewById(IdRes.iv_light);
        backIcon.setOnClickListener(this);
        albumText.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
    }

    /**
     * Both branches report RESULT_OK, so callers tell success from failure by RESULT_TYPE: a null
     * or empty result gives type 0 and "".
     */
    public void finishWithResult(String result) {
        if (result != null && !result.isEmpty()) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 1);
            bundle.putString("RESULT_STRING", result);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        } else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 0);
            bundle.putString("RESULT_STRING", "");
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(tag, "request code = " + requestCode + "result Code = " + resultCode);
        // 100 is the request code used for the album pick in onClick.
        if (resultCode == RESULT_OK && requestCode == 100) {
            LogUtils.log(tag, "scan ok");
            Uri uri = data.getData();
            if (uri != null) {
                LogUtils.log(tag, "selectedImage not null");
                // Asks the content provider for the file path in the MediaStore DATA column so the
                // decoder can read the image from disk.
                String[] proj = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(proj[0]);
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        this.photoPath = path;
                    }
                    LogUtils.log(tag, "photo_path = " + photoPath);
                    cursor.close();
                }
            }

            // Without a known path the activity stays open, and the user can pick again or keep
            // scanning.
            if (null != photoPath) {
                String result = QrDecoder.decodeFromPath(photoPath);
                finishWithResult(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtils.d(tag, "id = " + v.getId());
        int id = v.getId();
        // Back closes the screen without setting a result; the album text opens the system image
        // picker.
        if (id == IdRes.ib_back) {
            finish();
        } else if (id == IdRes.tv_album) {
            Intent innerIntent = new Intent(Intent.ACTION_PICK);
            innerIntent.setType("image/*");
            this.startActivityForResult(innerIntent, 100);
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureHandler.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper pauses and resumes with the activity, so the camera is only in use while the
        // screen is in the foreground.
        captureHandler.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHandler.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every touch before the default handling, which still decides the return
        // value.
        captureHandler.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onScanResult(String result) {
        // Every decoded scan closes the screen with its text, so continuous scanning still yields
        // a single result.
        finishWithResult(result);
        return true;
    }

}
