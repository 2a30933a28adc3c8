/*
 * Scans QR codes from the camera or from an album image and finishes with the decoded text as its
 * result. initData2 sets up a camera scanner over the preview and overlay views that initEvents
 * binds. Each scan report goes to handleScanResults, which returns a single code at once or draws
 * tappable graphics when several are found. The album button starts a picker with requestCode, and
 * onActivityResult turns the picked image into a file path and decodes it. Each decoded value ends
 * in finishWithResult, which puts RESULT_TYPE and RESULT_STRING into the result intent and closes
 * the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.kathline.barcode.CameraSourcePreview;
import com.kathline.barcode.GraphicOverlay;
import com.kathline.barcode.MLKit;
import com.kathline.barcode.ViewfinderView;
import com.kathline.barcode.a_2;
import com.kathline.barcode.c_2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.LogUtils;

import qrcode.QrDecoder;

import graphic.BarcodeGraphic;

import imaging.FrameBitmapUtil;

import presenter.BasePresenter2;

import java.nio.ByteBuffer;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;

public class MyQRCaptureActivity extends BaseActivity {
    private final String TAG = "MyQRCaptureActivity";
    /**
     * File path of the last picked album image. As a field it keeps its value, so a path from an
     * earlier pick is still there if a later query yields no path.
     */
    private String photoPath;

    private ConstraintLayout previewBox;
    private CameraSourcePreview cameraPreview;
    private ImageButton backIcon;
    private TextView albumText;
    private ViewfinderView viewfinderView;
    private GraphicOverlay graphicOverlay;

    private MLKit mlKit;
    /**
     * Request code for the album picker. onActivityResult has a parameter with the same name that
     * hides this field, so it must compare against this.requestCode.
     */
    final int requestCode = 1111;

    @Override
    public boolean isToolbarVisible() {
        // Hides the base toolbar; leaving the screen goes through the ib_back button handled in
        // onClick.
        return false;
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_my_qr_capture;
    }


    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter is used; all handling stays in this activity.
        return null;
    }

    @Override
    protected void initEvents() {
        previewBox = findViewById(IdRes.preview_box);
        cameraPreview = findViewById(IdRes.preview_view);
        backIcon = findViewById(IdRes.ib_back);
        albumText = findViewById(IdRes.tv_album);
        viewfinderView = findViewById(IdRes.viewfinderView);
        graphicOverlay = findViewById(IdRes.graphic_overlay);
        // Both buttons report to this activity's onClick.
        backIcon.setOnClickListener(this);
        albumText.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses the preview and overlay views bound in initEvents; if they are not set yet, it
        // receives null views.
        mlKit = new MLKit(this, cameraPreview, graphicOverlay);
        mlKit.l(true,false);
        // the built options are not handed to the scanner
        new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                        Barcode.FORMAT_QR_CODE,
                        Barcode.FORMAT_AZTEC)
                .build();
        mlKit.k(null);
        // Decoded barcodes arrive through a. b is left empty, so a reported error code and
        // exception produce no result or message.
        mlKit.setOnScanListener(new MLKit.d_2() {
            @Override
            public void a(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image) {
                new StringBuilder().append("成功识别barcodes.size():").append(barcodes.size());
                    handleScanResults(barcodes, graphicOverlay, image);
            }

            @Override
            public void b(int code, Exception e) {
            }
        });
    }


    private void handleScanResults(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image) {
        if (barcodes.isEmpty()) {
            return;
        }
        Bitmap bitmap = null;
        // A frame backed by a byte buffer is turned into a bitmap using its width, height and
        // rotation. Otherwise the image's own bitmap is used, which may be null.
        ByteBuffer buffer = image.getByteBuffer();
        if (buffer != null) {
            c_2 frameMetadata = new c_2.b_2().d(image.getWidth())
                    .b(image.getHeight())
                    .c(image.getRotationDegrees())
                    .a();
            bitmap = FrameBitmapUtil.toBitmap(buffer, frameMetadata);
        } else {
            bitmap = image.getBitmapInternal();
        }
        if (bitmap != null && graphicOverlay != null) {
            a_2 overlayGraphic = new a_2(graphicOverlay, bitmap);
            graphicOverlay.g(overlayGraphic);
        }
        // With exactly one barcode the result is returned at once. finishWithResult calls
        // setResult again and replaces this intent, so the caller receives RESULT_TYPE and
        // RESULT_STRING rather than the "result" extra.
        if (barcodes.size() == 1) {
            // 仅获取第一个元素
            Barcode barcode = barcodes.get(0);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", barcode.getRawValue());
            setResult(RESULT_OK, resultIntent);
            deliverResult(barcode.getRawValue());
        } else if (graphicOverlay != null) {
            // With several barcodes and an overlay, nothing is returned yet. Each barcode gets a
            // graphic with the launcher icon, and tapping one returns that barcode's raw value the
            // same way as the single case.
            for (int index = 0; index < barcodes.size(); index++) {
                Barcode barcode = barcodes.get(index);
                BarcodeGraphic barcodeGraphic = new BarcodeGraphic(graphicOverlay, barcode);
                barcodeGraphic.setIcon(BitmapFactory.decodeResource(getResources(), DrawableRes2.ic_launcher));
                barcodeGraphic.setOnClickListener(new BarcodeGraphic.OnBarcodeClickListener() {
                    @Override
                    public void onBarcodeClick(Barcode barcode) {
                        //设置返回的值
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", barcode.getRawValue());
                        setResult(RESULT_OK, resultIntent);
                        deliverResult(barcode.getRawValue());
                    }
                });
                graphicOverlay.g(barcodeGraphic);
            }
        } else {
            // 仅获取第一个元素
            Barcode barcode = barcodes.get(0);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", barcode.getRawValue());
            setResult(RESULT_OK, resultIntent);
            deliverResult(barcode.getRawValue());
        }
        if (barcodes.size() > 0) {
            mlKit.n();
        }
    }

    private void deliverResult(String result) {
            finishWithResult(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful album pick started from onClick is handled; a cancelled pick leaves
        // the scanner open.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            LogUtils.info(TAG, "scan ok");
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                LogUtils.info(TAG, "selectedImage not null");
                // Asks the media store for the DATA column, the file path of the picked image,
                // which QrDecoder reads.
                String[] filePathColumn = {
                        MediaStore.Images.Media.DATA
                };
                //获取选中图片的路径
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    // The picked URI names one image, so the first row holds its path.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    photoPath = cursor.getString(columnIndex);
                    LogUtils.info(TAG, "photo_path = " + photoPath);
                    cursor.close();
                }
            }
            // The decoded text goes to finishWithResult, which closes the screen even when the
            // text is null or empty.
            if (photoPath != null) {
                finishWithResult(QrDecoder.decodeFromPath(photoPath));
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtils.d(TAG, "id = " + v.getId());
        if (v.getId() == IdRes.ib_back) {
            // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
            finish();
        } else if (v.getId() == IdRes.tv_album) {
            //从系统相册选取照片
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The picked image comes back in onActivityResult under request code 1111.
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Both branches report RESULT_OK, so callers tell success apart by RESULT_TYPE. For "abc" the
     * bundle holds RESULT_TYPE 1 and RESULT_STRING "abc"; for null or "" it holds RESULT_TYPE 0
     * and an empty string.
     */
    public void finishWithResult(String result) {
        new StringBuilder().append("result:").append(result);
        if (result != null && !result.isEmpty()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 1);
            bundle.putString("RESULT_STRING", result);
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("RESULT_TYPE", 0);
            bundle.putString("RESULT_STRING", "");
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }
}
