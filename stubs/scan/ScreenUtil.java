// Stand-in for zxing-lite 1.x's SurfaceView camera scanner com.king.zxing.CaptureHelper, imported as scan.ScreenUtil: the served
// com.github.jenly1314:zxing-lite 2.1.1 and 3.2.0 are CameraX-based and lack CaptureHelper and its constructor (Activity, SurfaceView,
// ViewfinderView, View). It keeps its settings; with no camera here it never reads a code, so the callback is never called.
package scan;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.king.zxing.ViewfinderView;

public class ScreenUtil {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View torchView;
    private ScanResultCallback callback;
    private boolean beep;
    private boolean vibrate;
    private boolean verticalCode;
    private boolean fullScreenScan;
    private boolean continuousScan;
    private boolean running;

    public ScreenUtil(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View torchView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.torchView = torchView;
    }

    public void setScanCallback(ScanResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate() {
        running = false;
    }

    public ScreenUtil enableBeep(boolean beep) {
        this.beep = beep;
        return this;
    }

    public ScreenUtil enableVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public ScreenUtil enableVerticalCode(boolean verticalCode) {
        this.verticalCode = verticalCode;
        return this;
    }

    public ScreenUtil enableFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public ScreenUtil enableContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public void onResume() {
        running = true;
    }

    public void onPause() {
        running = false;
    }

    public void onDestroy() {
        running = false;
        callback = null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
