/*
 * Runs a camera screen that a connected watch or pedometer drives. The camera opens when the
 * SurfaceView's surface is created and is released when it is destroyed; updateCameraParameters
 * picks the preview and picture sizes, rotation and flash in between. Tapping the preview sets
 * focus and metering areas. A "take_photo" event takes a picture, and PhotoCallback writes the
 * JPEG on a lazily created handler thread, with allowCapture blocking new shots until the write
 * ends. Back, destroy and "exit_camera" share isExiting, so at most one of them tells the device
 * by watch type to leave camera mode.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.PreviewFrameLayout;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import camera.RemoteCameraHelper;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    private static final String TAG = CameraActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Read by openCamera to choose the lens facing and by updateCameraParameters to decide whether
     * flash may be set.
     */
    private boolean useBackCamera = true;
    /**
     * Requested flash mode; it is applied only when the back camera lists it as supported.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Set once the device has been told to leave camera mode, or when the device itself asked to
     * exit. onBackPressed and onDestroy check it so the exit command is not sent again.
     */
    private boolean isExiting;
    private MediaPlayer shutterPlayer;
    /**
     * Created on first use by getBackgroundHandler and quit in onDestroy.
     */
    private Handler backgroundHandler;
    private PreviewFrameLayout previewFrame;
    private View focusView;
    private enum FocusState {NONE, FOCUSING, FOCUSED, FOCUSFAIL}
    /**
     * Set to FOCUSING when a tap is released.
     */
    private FocusState focusState = FocusState.NONE;
    /**
     * One callback instance is reused for every capture.
     */
    private PhotoCallback photoCallback = new PhotoCallback();
    /**
     * Volatile because it is cleared on the main thread in onPictureTaken, reset on the background
     * thread after saving, and read on the main thread in onMessageEvent.
     */
    private volatile boolean allowCapture = true;

    private RemoteCameraHelper cameraHelper = RemoteCameraHelper.getInstance();

    /**
     * Creates the HandlerThread and its Handler on the first call and returns the same handler on
     * later calls.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    //按前后置设置打开摄像头，失败时打开第0个摄像头
    private Camera openCamera(){
        // Walks every camera index. For each index whose facing matches useBackCamera, it releases
        // the held camera first and then opens that index. A failed open is swallowed so the loop
        // can go on. If nothing opened, index 0 is tried as a fallback. Any exception from that
        // fallback, as with zero cameras, is caught, and null is returned.
        Camera c = null;
        try {
            Camera.CameraInfo info =  new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (useBackCamera && info.facing  == Camera.CameraInfo.CAMERA_FACING_BACK){
                    //先释放当前的摄像头
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    LogUtils.log(TAG, "后置摄像头" + i);
                    try {
                        c = Camera.open(i);
                    } catch (RuntimeException e) {
                    }
                }  else if (!useBackCamera && info.facing  == Camera.CameraInfo.CAMERA_FACING_FRONT){
                    //先释放当前的摄像头
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    LogUtils.log(TAG, "前置摄像头" + i);
                    try {
                        c = Camera.open(i);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

            }
            // Reached when no camera with the wanted facing could be opened.
            if (c == null) {
                LogUtils.log(TAG,"open 为null ");
                c = Camera.open(0);
            }
            return c;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Picks the size whose height is closest to height, among sizes whose width/height ratio is
     * within 0.1 of width/height. Example: width 1920 and height 1080 give a ratio of 1.778. Then
     * 1440x1080 (1.333) is skipped, and 1920x1080 (height diff 0) beats 1280x720 (diff 360). A
     * null list returns null. A height of 0 makes the target ratio infinite, so the first pass
     * matches nothing and the fallback decides.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizeList, int width, int height) {
        double targetRatio = (double) width / height;
        if (sizeList == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizeList) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.1) continue;
            // The strict comparison keeps the first of several sizes with equal height distance.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizeList) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * On ACTION_DOWN it centres focusView on the touch point, using coordinates relative to the
     * touched view. On ACTION_UP it starts autofocus at that point. It returns true for every
     * event so that the view keeps receiving the rest of the gesture after DOWN.
     */
    private boolean onFocusTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int w = this.focusView.getWidth();
            final int h = this.focusView.getHeight();

            this.focusView.setX(event.getX() - 1.0f * w / 2.0f);
            this.focusView.setY(event.getY() - 1.0f * h / 2.0f);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.focusState = FocusState.FOCUSING;

            try {
                triggerAutoFocus(event);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Attached to previewFrame in initEvents.
     */
    private final View.OnTouchListener touchListener = (v, event) -> onFocusTouch(v, event);

    /**
     * Opens through FeatureRouter's openCamera rather than starting this activity directly.
     */
    public static void launch(Context context) {
        FeatureRouter.getInstance().openCamera(context);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarColor(ColorRes.color_00000000)
                .init();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_camera;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void initData2(Bundle bundle) {

    }

    @Override
    protected void initEvents() {
        // Only binds views and registers callbacks. The camera is opened later in surfaceCreated,
        // once a surface exists to show the preview.
        surfaceView = findViewById(IdRes.camera_surfaceView);
        this.focusView = this.findViewById(IdRes.camera_focus);
        previewFrame = findViewById(IdRes.camera_previewFrameLayout);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        this.previewFrame.setOnTouchListener(touchListener);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    /**
     * Each step changes the same Parameters object, and setParameters applies them together at the
     * end. The preview size from chooseBestPreviewSize is replaced later by chooseOptimalSize.
     * Display orientation is set directly on the camera, not through parameters.
     */
    private void updateCameraParameters() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size preview = chooseBestPreviewSize();
            Camera.Size picture = chooseBestPictureSize();
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
                LogUtils.log(CameraActivity.this.TAG, "updateCameraParameters: 设置的分辨率" + preview.width + " " + preview.height);
            }
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            // In portrait, setDisplayOrientation(90) turns the on-screen preview, and
            // setRotation(90) makes the saved JPEG upright too.
            boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            if (portrait) {
                camera.setDisplayOrientation(90);
                parameters.setRotation(90);
            }
            // Flash mode is applied only to the back camera, and only when the camera lists it:
            // an unsupported mode makes setParameters throw.
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (useBackCamera && flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            // The surface's height is passed as the width and its width as the height, matching a
            // preview turned 90 degrees in portrait. Example: a 1080x1920 surface asks for a ratio
            // of 1920/1080 with a target height of 1080.
            Camera.Size size = chooseOptimalSize(parameters.getSupportedPreviewSizes(), surfaceView.getHeight(), surfaceView.getWidth());
            parameters.setPreviewSize(size.width, size.height);
            // The frame takes the width over height of the preview size actually set as its aspect
            // ratio.
            this.previewFrame.setAspectRatio((double) size.width / size.height);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, which finishes the activity. The exit command is then sent only if
        // nothing has sent it yet.
        super.onBackPressed();
        if (!isExiting) {
            //按手表类型通知设备退出拍照
            if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                WatchCommandSender.getInstance().setC14Option();
            } else {
                UserOperationManager.get().setUserEnterCamera(false);
                if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    PedometerCommandSender.getInstance().disableCommand14();
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                        BluetoothStateHolder.getInstance().getWatchType() == 10) {
                      BluetoothStateHolder.getInstance().getCommonDeviceHelper().request8003Sub4();
                } else {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().exitCamera();
                    } else {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                            // The exit request is subscribed with an empty observer, so its
                            // completion and errors are ignored.
                            CompletableHelper.getInstance()
                                    .setCameraMode(false)
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceHelper().exitCamera();
                        }
                    }
                }
            }
            // Keeps onDestroy from sending the exit command a second time.
            isExiting = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared for every watch type, balancing the true set in onResume.
        UserOperationManager.get().setUserEnterCamera(false);
        if (!isExiting) {
            //按手表类型通知设备退出拍照
            if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                WatchCommandSender.getInstance().setC14Option();
            } else {
                if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    PedometerCommandSender.getInstance().disableCommand14();
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                        BluetoothStateHolder.getInstance().getWatchType() == 10) {
                      BluetoothStateHolder.getInstance().getCommonDeviceHelper().request8003Sub4();
                } else {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        // Failures of this exit call are ignored during destroy.
                        try {
                            BluetoothStateHolder.getInstance().getBleClientManager().exitCamera();
                        } catch (Exception e) {

                        }
                    } else {
                        if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                            CompletableHelper.getInstance()
                                    .setCameraMode(false)
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }
                                    });
                        } else {
                            BluetoothStateHolder.getInstance().getDeviceHelper().exitCamera();
                        }
                    }
                }
            }
        }
        // quitSafely still runs messages already due, so a save posted just before destroy
        // finishes writing its file.
        if (backgroundHandler != null) {
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
        // Runs whether or not isExiting was already set.
        if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
            cameraHelper.onCameraExit();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair msg) {
        // "take_photo" and "exit_camera" are handled; any other action and a null message are
        // ignored.
        if (msg != null) {
            String aciton = msg.getAction();
            if ("take_photo".equals(aciton)) {
                // takePicture runs on the main thread here, since the event is delivered in MAIN
                // mode. Without an open camera (surface destroyed or opening failed) the event is
                // ignored.
                if (this.allowCapture && camera != null) {
                    camera.takePicture(null, null, photoCallback);
                    // The shutter sound plays as soon as the capture is requested, not when the
                    // picture arrives.
                    playShutterSound();
                }
            } else if ("exit_camera".equals(aciton)) {
                // The device asked to exit, so isExiting is set before finish to keep onDestroy
                // from sending an exit command back.
                isExiting = true;
                finish();
            }
        }
    }

    public void playShutterSound() {
        // Created lazily from the system camera click sound and reused after that.
        // MediaPlayer.create returns null when it fails, hence the second check.
        if (this.shutterPlayer == null) {
            this.shutterPlayer = MediaPlayer.create(CameraActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (this.shutterPlayer != null) {
            this.shutterPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the camera as entered each time the screen resumes.
        UserOperationManager.get().setUserEnterCamera(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Without the camera feature, camera stays as it was. A null camera makes
        // setPreviewDisplay throw, and the generic catch then reports the preview as off for type
        // 2.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            camera = openCamera();
        }
        try {
            this.surfaceHolder = surfaceHolder;
            // The preview display must be set and the parameters applied before startPreview.
            camera.setPreviewDisplay(surfaceHolder);
            updateCameraParameters();
            camera.startPreview();
            if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                cameraHelper.onPreviewStateChanged(true);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            LogUtils.log(TAG, "________________surfaceCreated_______ catch (IOException e)");
            if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                cameraHelper.onPreviewStateChanged(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.log(TAG, "________________surfaceCreated_______ catch (Exception e)");
            if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                cameraHelper.onPreviewStateChanged(false);
            }
        }
    }

    /**
     * Size changes are not reapplied; parameters are set only in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Stops and releases the camera and nulls it, so later take_photo events are ignored.
        // surfaceCreated opens a new one when the surface returns.
        if (camera != null && surfaceHolder != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    cameraHelper.onPreviewStateChanged(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the supported picture size with the greatest width and ignores height. Ties keep the
     * first. Example: widths 4000, 3264 and 4000 give index 0. An empty list makes sizes.get(0)
     * throw.
     */
    private Camera.Size chooseBestPictureSize() {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        Camera.Size bestSize;
        int best = 0;
        int length = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            int maxSize = size.width;
            if (maxSize > length) {
                best = i;
                length = maxSize;
            }
            LogUtils.d("findBestPictureSizeNew", "width = " + size.width + " height = " + size.height);
        }
        bestSize = sizes.get(best);
        return bestSize;
    }

    /**
     * Same width-only choice as chooseBestPictureSize, for preview sizes. updateCameraParameters
     * overrides the result with chooseOptimalSize.
     */
    private Camera.Size chooseBestPreviewSize() {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size bestSize;
        int best = 0;
        int length = 0;
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            int maxSize = size.width;
            if (maxSize > length) {
                best = i;
                length = maxSize;
            }
            LogUtils.d(getClass().getSimpleName(), "width = " + size.width + " height = " + size.height);
        }
        bestSize = sizes.get(best);
        return bestSize;
    }


    /**
     * The focus result is not used; focusState is not updated here.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Builds two rectangles from the raw screen touch point and previewFrame's on-screen bounds.
     * The focus area is focusView's size, and the metering area is 1.5 times that, each with
     * weight 1000. Areas are set only when the camera reports support for them, since a maximum of
     * 0 means none are accepted. A failure in setParameters or autoFocus is only logged.
     */
    public void triggerAutoFocus(MotionEvent event) {

        int[] location = new int[2];
        this.previewFrame.getLocationOnScreen(location);

        final Rect areaRect1 = toFocusRect(this.focusView.getWidth(), this.focusView.getHeight(), 1.0f,
                event.getRawX(), event.getRawY(),
                location[0], location[0] + this.previewFrame.getWidth(),
                location[1], location[1] + this.previewFrame.getHeight());

        final Rect areaRect2 = toFocusRect(this.focusView.getWidth(), this.focusView.getHeight(), 1.5f,
                event.getRawX(), event.getRawY(),
                location[0], location[0] + this.previewFrame.getWidth(),
                location[1], location[1] + this.previewFrame.getHeight());

        final Camera.Parameters params = camera.getParameters();
        params.setFocusMode("auto");
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(areaRect1, 1000));

            params.setFocusAreas(focusAreas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(areaRect2, 1000));

            params.setMeteringAreas(meteringAreas);
        }

        try {
            camera.setParameters(params);
            camera.autoFocus(CameraActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 将屏幕坐标换算为相机区域坐标（-1000 ~ 1000）
    private Rect toFocusRect(int focusWidth, int focusHeight, float areaMultiple,
                             float x, float y, int previewleft, int previewRight, int previewTop, int previewBottom) {
        // Maps the preview's span onto 2000 camera units centred on its middle. Example: preview
        // 0..1080 by 0..1920, a 100x100 focus view, multiple 1, touch (540,960). Then unitx=0.54
        // and unity=0.96, left=-92, top=-52, right=-92+185=93 and bottom=-52+104=52. Portrait then
        // returns (-52,-93,52,92).
        int areaWidth = (int) (focusWidth * areaMultiple);
        int areaHeight = (int) (focusHeight * areaMultiple);
        int centerX = (previewleft + previewRight) / 2;
        int centerY = (previewTop + previewBottom) / 2;
        double unitx = ((double) previewRight - previewleft) / 2000;
        double unity = ((double) previewBottom - previewTop) / 2000;
        int left = this.clamp((int) ((x - areaWidth / 2 - centerX) / unitx), -1000, 1000);
        int top = this.clamp((int) ((y - areaHeight / 2 - centerY) / unity), -1000, 1000);
        // Right and bottom come from the clamped left and top, so clamping near an edge can shrink
        // the rectangle.
        int right = this.clamp((int) (left + areaWidth / unitx), -1000, 1000);
        int bottom = this.clamp((int) (top + areaHeight / unity), -1000, 1000);
        // In portrait the preview is shown turned 90 degrees clockwise (setDisplayOrientation(90)),
        // so the rectangle is turned back into sensor coordinates: the screen's top is the sensor's
        // left and the screen's left is the sensor's bottom.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return new Rect(top, -right, bottom, -left);
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Both bounds are inclusive.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private final class PhotoCallback implements Camera.PictureCallback {

        /**
         * The file is named by the current time in milliseconds. Type 2 receives the bytes before
         * the file is written. The media-scan broadcast makes the new file visible to other apps.
         * startPreview is needed because the preview stops after a picture is taken. Any exception
         * skips the remaining steps, including restarting the preview, and the stream is closed in
         * finally.
         */
        private void saveImage(byte[] bytes) {
            String name = "camera_" + System.currentTimeMillis() + ".jpg";
            File dir = new File(FileUtils.getPhotoDirPath(CameraActivity.this.context));
            FileUtils.createDir(dir);
            File file = new File(dir, name);
            FileOutputStream output = null;
            try {
                if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                    cameraHelper.onPhotoTaken(bytes);
                }
                output = new FileOutputStream(file);
                output.write(bytes);

                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                localIntent.setData(Uri.fromFile(file));
                CameraActivity.this.context.sendBroadcast(localIntent);
                showToast(CameraActivity.this.context.getString(StringRes.take_photo_success));
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // A picture that arrives while an earlier save is still pending is dropped.
            if (!allowCapture) {
                return;
            }

            // The jpeg bytes are handed to the background thread so file writing stays off the
            // main thread. Captures stay blocked until the file is written and the preview
            // restarted.
            allowCapture = false;

            // allowCapture is reset after saveImage returns. saveImage catches exceptions from its
            // write, so a failed write still allows the next capture.
            getBackgroundHandler().post(() -> {
                saveImage(data);
                allowCapture = true;
            });
        }

    }
}
