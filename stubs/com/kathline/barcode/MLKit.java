// Stand-in for com.kathline.barcode.MLKit (com.kathline barcode scanner library, not served): there is no camera here, so no frame is scanned and the listener
// is told so through its failure callback. d_2 is the obfuscated OnScanListener (a success, b failure);
// k, l, n are the obfuscated setBarcodeFormat, setPlayBeepAndVibrate and stopProcessor
package com.kathline.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class MLKit {

    public interface d_2 {
        void a(List<Barcode> barcodes, GraphicOverlay graphicOverlay, InputImage image);

        void b(int code, Exception e);
    }

    public static final int ERROR_NO_CAMERA = 1;

    private final Context context;
    private final CameraSourcePreview preview;
    private final GraphicOverlay graphicOverlay;
    private boolean playBeep;
    private boolean vibrate;
    private Object scannerOptions;
    private boolean scanning = true;

    public MLKit(Context context, CameraSourcePreview preview, GraphicOverlay graphicOverlay) {
        this.context = context;
        this.preview = preview;
        this.graphicOverlay = graphicOverlay;
    }

    /** setPlayBeepAndVibrate */
    public void l(boolean playBeep, boolean vibrate) {
        this.playBeep = playBeep;
        this.vibrate = vibrate;
    }

    /** setBarcodeFormat: the scanner options, or null for every format. */
    public void k(Object options) {
        scannerOptions = options;
    }

    public void setOnScanListener(d_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (scanning) {
                listener.b(ERROR_NO_CAMERA, new IllegalStateException("no camera to scan with"));
            }
        });
    }

    /** stopProcessor */
    public void n() {
        scanning = false;
    }
}
