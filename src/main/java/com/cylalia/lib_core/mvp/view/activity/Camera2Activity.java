/*
 * Runs a live camera screen that previews frames, keeps the newest frame as an upright bitmap,
 * saves it on demand and streams downscaled frames to a connected watch. The surface callback
 * checks the camera permission and calls openCamera, which waits for layout, picks a lens and
 * preview size, and opens the device. CameraDeviceCallback then builds an ImageReader and a
 * capture session whose repeating request feeds both the preview surface and the reader. Each
 * reader image is converted from YUV to RGB, rotated into lastBitmap and encoded into
 * preparedFrame on AppUtils.executor. Message events start an upload chain in which each finished
 * transfer schedules the next, until streaming, destroyed or paused stops it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.Camera2SurfaceView;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import com.cylalia.lib_core.tool.FileUtils;

public class Camera2Activity extends BaseActivity {

    private Camera2SurfaceView surfaceView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private Surface previewSurface;

    /**
     * Chosen in configureCamera and read by surfaceChanged and by onOpened to size the
     * ImageReader, so it must be set before the camera opens.
     */
    private Size previewSize = null;

    /**
     * Set by the transmission and update events and by a failed transfer; cleared only in
     * onDestroy. scheduleNextUpload sends nothing while it is false.
     */
    private boolean streaming = false;

    private String cameraId;

    private View overlapLayout;

    private boolean destroyed = false;
    private boolean ready = false;
    /**
     * Counts scheduled uploads across the whole activity; without an SPP bond, each count that is
     * a multiple of 50 takes the delayed release path instead of a direct upload.
     */
    private int captureCount;
    private MediaPlayer shutterPlayer;

    private View maskView, previewFrame;
    private ImageView thumbnailView;
    private String saveDir;
    private boolean frontCamera;
    private View centerView;
    private View rightView;
    /**
     * Written on the executor thread after every converted frame; takePhoto saves whatever it
     * holds at click time.
     */
    private Bitmap lastBitmap;

    /**
     * Holds the width as Integer at index 0, the height as Integer at index 1 and the encoded
     * bytes at index 2; replaced as a whole array so the sender sees one frame's values together.
     */
    private Object[] preparedFrame;

    /** Whether the activity is in the foreground */
    private boolean active;
    /** Whether the activity is paused */
    private boolean paused = false;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The directory is created lazily in loadLatestThumbnail, which onStart calls before any
        // photo can be saved.
        saveDir = FileUtils.getStorageDir(this) + File.separator + "cameras";
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_camera2;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_timely_photo));
        thumbnailView = findViewById(IdRes.iv_left);
        centerView = findViewById(IdRes.iv_center);
        rightView = findViewById(IdRes.iv_right);
        maskView = findViewById(IdRes.v_overburden);
        previewFrame = findViewById(IdRes.camera_previewFrameLayout);
        overlapLayout = findViewById(IdRes.layout_overlap);
        // Posting twice lets the first layout pass run, so getMeasuredWidth in adjustPreviewHeight
        // returns a real width instead of zero.
        overlapLayout.post(this::scheduleLayoutAdjust);
        thumbnailView.setOnClickListener(this);
        centerView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        surfaceView = findViewById(IdRes.camera_surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 动态请求 CAMERA 权限（Android 6.0+）
                if (ContextCompat.checkSelfPermission(Camera2Activity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    ActivityCompat.requestPermissions(Camera2Activity.this, new String[]{Manifest.permission.CAMERA}, 100);
                    return; // 等待用户授权
                }

                // 如果已经授权，直接打开摄像头
                openCamera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Before the first open, previewSize is null and nothing is resized; the session
                // started in onConfigured covers that case.
                if (previewSize != null) {
                    // 动态设置 SurfaceHolder 大小为预览分辨率
                    holder.setFixedSize(previewSize.getWidth(), previewSize.getHeight());
                    // 重新下发预览请求
                    if (captureSession != null) {
                        try {
                            // The request targets the same two surfaces as the session, so
                            // repeating it again after a resize keeps both preview and reader
                            // frames flowing.
                            captureSession.setRepeatingRequest(createPreviewRequest(), null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Surface 即将销毁，释放摄像头资源
                releaseCamera();
            }
        });
    }

    private void scheduleLayoutAdjust() {
        overlapLayout.post(this::adjustPreviewHeight);
    }

    /**
     * Sizes the overlay to the watch screen shape. For a non-round watch 410 wide and 502 high,
     * with a measured width of 1000, the height becomes 1000 * 502 / 410 = 1224 by integer
     * division; a round watch or missing watch info gives a square.
     */
    private void adjustPreviewHeight() {
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) overlapLayout.getLayoutParams();
        if (watchInfo != null && !"round".equals(watchInfo.getType())) {
            layoutParams.height = overlapLayout.getMeasuredWidth() * watchInfo.getHeight() / watchInfo.getWidth();
        } else {
            layoutParams.height = overlapLayout.getMeasuredWidth();
        }
        overlapLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request made in surfaceCreated; the validity check avoids opening
        // the camera when the surface was destroyed while the permission dialog was showing.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && surfaceView.getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    /**
     * Open the selected camera once the preview frame is laid out
     */
    private void openCamera() {
        final CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // Posting to previewFrame defers the work until after layout, because configureCamera
        // divides the frame's width by its height.
        previewFrame.post(() -> configureCamera(cameraManager));
    }

    /**
     * Takes the first camera listed whose lens faces the wanted way; if none matches, cameraId
     * keeps whatever value it already held. The preview size is then matched to the frame's shape
     * before the device is opened with a callback bound to this activity.
     */
    private void configureCamera(CameraManager cameraManager) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(id);
                Integer facing = cc.get(CameraCharacteristics.LENS_FACING);

                // Select the front or back facing camera
                if (frontCamera) {
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraId = id;
                        break;
                    }
                } else {
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraId = id;
                        break;
                    }
                }
            }

            // Choose the most suitable preview size
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] outputSizes = map.getOutputSizes(ImageFormat.YUV_420_888);

            float viewW = previewFrame.getWidth();
            float viewH = previewFrame.getHeight();
            // Width over height of the view, compared below with height over width of a sensor
            // size, because sensor sizes are landscape while the frame is portrait.
            float viewAspect = viewW / viewH;
            previewSize = null;
            // Scans from the end of the list and keeps the first size whose inverted aspect is
            // within 0.1 of the view, is at least as tall (in aspect) as the view, and has a
            // height from 750 to 1439. For a 1080 by 1440 frame, aspect 0.75, a 1440x1080 size
            // gives 1080 / 1440 = 0.75 and height 1080, so it qualifies.
            for (int i = outputSizes.length - 1; i >= 0; i--) {
                Size s = outputSizes[i];
                float outputAspect = (float) s.getHeight() / s.getWidth();
                if (Math.abs(outputAspect - viewAspect) < 0.1
                        && s.getHeight() < 1440 && s.getHeight() >= 750 && viewAspect <= outputAspect) {
                    previewSize = s;
                    break;
                }
            }
            // previewSize is cleared before the first pass, so a size from an earlier open is not
            // reused.
            if (previewSize == null) {
                // Same scan with a looser 0.2 tolerance, used only when the strict pass found
                // nothing.
                for (int i = outputSizes.length - 1; i >= 0; i--) {
                    Size s = outputSizes[i];
                    float outputAspect = (float) s.getHeight() / s.getWidth();
                    if (Math.abs(outputAspect - viewAspect) < 0.2
                            && s.getHeight() < 1440 && s.getHeight() >= 750 && viewAspect <= outputAspect) {
                        previewSize = s;
                        break;
                    }
                }
            }
            if (previewSize == null) {
                // Last resort when neither pass matched, whatever the view shape.
                previewSize = new Size(1920, 1080);
            }
            surfaceView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            // Open the camera
            cameraManager.openCamera(cameraId, new CameraDeviceCallback(this), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one reader image into an ARGB bitmap through RenderScript's YUV to RGB intrinsic,
     * destroying every allocation and the context before returning. Rotation and encoding are
     * handed to AppUtils.executor so the thread delivering images is freed sooner.
     */
    private void convertImageToBitmap(Image image) {
        final Bitmap[] bitmaps = {Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)};
        ByteBuffer yuvBuffer = imageToYuvBuffer(image);
        RenderScript rs = RenderScript.create(context);

        // 创建目标 Allocation（绑定 Bitmap）
        Allocation allocOut = Allocation.createFromBitmap(rs, bitmaps[0]);

        // 构造输入 Allocation，大小与 array().length 相同
        Allocation allocIn = Allocation.createSized(rs, Element.U8(rs), yuvBuffer.array().length);

        // The intrinsic reads the NV21 byte order that imageToYuvBuffer writes: the full Y plane
        // followed by interleaved V and U bytes.
        allocIn.copyFrom(yuvBuffer.array());
        // 创建 YUV->RGBA 转换脚本
        ScriptIntrinsicYuvToRGB yuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

        yuvToRgb.setInput(allocIn);
        yuvToRgb.forEach(allocOut);
        allocOut.copyTo(bitmaps[0]);
        allocIn.destroy();
        allocOut.destroy();
        yuvToRgb.destroy();
        rs.destroy();

        AppUtils.executor.execute(() -> processCapturedBitmap(bitmaps));
    }

    /**
     * Runs on the executor: the frame is made upright, kept for photos, then, when a watch is
     * known, scaled to the watch's aspect and encoded. For a 466 by 466 watch, w and h are both
     * (int)(466 * 0.6) = 279, so a 1080 wide bitmap is scaled to 1080 by 1080 * 279 / 279 = 1080
     * before toBytes reduces it to 279 by 279.
     */
    private void processCapturedBitmap(Bitmap[] bitmaps) {
        bitmaps[0] = rotateBitmap(bitmaps[0]);
        lastBitmap = bitmaps[0];
        WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();
        if (watchInfo != null) {
            Object[] frame = new Object[3];
            int w = (int) (watchInfo.getWidth() * 0.6D);
            int h = (int) (watchInfo.getHeight() * 0.6D);
            bitmaps[0] = BitmapUtils2.scale(bitmaps[0], bitmaps[0].getWidth(), bitmaps[0].getWidth() * h / w);
            byte[] frameBytes = BitmapUtils2.toBytes(bitmaps[0], w, h, 15);
            frame[0] = w;
            frame[1] = h;
            frame[2] = frameBytes;
            preparedFrame = frame;
        }
    }

    /**
     * Copies the crop rectangle of a YUV_420_888 image into one packed NV21 buffer, honouring each
     * plane's row and pixel strides. Y rows go first; the two chroma planes are written to
     * alternate bytes after them.
     */
    public static ByteBuffer imageToYuvBuffer(Image image) {
            Rect crop = image.getCropRect();
            int width = crop.width();
            int height = crop.height();
            Image.Plane[] planes = image.getPlanes();
            byte[] rowData = new byte[planes[0].getRowStride()];
            int channelOffset = 0;
            int outputStride = 0;
            // YUV_420_888 reports 12 bits per pixel, so a 1920 by 1080 crop needs 1920 * 1080 * 12
            // / 8 = 3110400 bytes: one Y byte per pixel plus one V and one U byte per 2x2 block.
            int bufferSize = width * height * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
            ByteBuffer yuvBuffer = ByteBuffer.allocateDirect(bufferSize);
            for (int planeIndex = 0; planeIndex < 3; planeIndex++) {
                if (planeIndex == 0) {
                    // Y 平面
                    channelOffset = 0;
                    outputStride = 1;
                } else if (planeIndex == 1) {
                    // U 平面
                    channelOffset = width * height + 1;
                    outputStride = 2;
                } else if (planeIndex == 2) {
                    // V 平面
                    channelOffset = width * height;
                    outputStride = 2;
                }

                ByteBuffer plane = planes[planeIndex].getBuffer();
                int rowStride   = planes[planeIndex].getRowStride();
                int pixelStride = planes[planeIndex].getPixelStride();

                // 计算该平面在裁剪区域内的宽高
                int shift = (planeIndex == 0) ? 0 : 1;
                int planeWidth  = width  >> shift;
                int planeHeight = height >> shift;

                // 计算源数据起始偏移（在 plane 的 buffer 里）
                int srcPos = (crop.top >> shift) * rowStride
                        + (crop.left >> shift) * pixelStride;

                // 设置 ByteBuffer 的 position
                Buffer yPixelBuffer = plane;

                yPixelBuffer.position(srcPos);

                // 逐行读取
                for (int row = 0; row < planeHeight; row++) {
                    int length;
                    // Only a packed Y plane can be bulk copied; chroma always writes every second
                    // output byte, so it goes through the per pixel path even when its pixel
                    // stride is 1.
                    if (pixelStride == 1 && outputStride == 1) {
                        // YUV 每像素 1 字节，且 outputStride==1，直接拷贝整行
                        length = planeWidth;
                        plane.get(yuvBuffer.array(), channelOffset, planeWidth);
                        channelOffset += length;
                    } else {
                        // YUV 每像素 >1 字节，需要跳着读
                        length = (planeWidth - 1) * pixelStride + 1;
                        plane.get(rowData, 0, length);

                        // 将每个像素拷贝到 output 的正确位置
                        for (int col = 0; col < planeWidth; col++) {
                            yuvBuffer.array()[channelOffset] = rowData[col * pixelStride];
                            channelOffset += outputStride;
                        }
                    }
                    // 如果还没到最后一行，移动到下一个 rowStride
                    if (row < planeHeight - 1) {
                        ((Buffer) plane).position(plane.position() + rowStride - length);
                    }
                }
            }
        return yuvBuffer;
    }

    /**
     * Targets the preview surface and the ImageReader, so frames keep reaching the
     * ImageReader.
     */
    private CaptureRequest createPreviewRequest() {
        try {
            // 以预览 Surface 和 ImageReader 为目标
            final CaptureRequest.Builder builder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(previewSurface);
            builder.addTarget(imageReader.getSurface());

            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onImageAvailable(ImageReader reader) {
        // acquireLatestImage drops older queued frames, and closing the image afterwards returns
        // its slot, since the reader holds at most two images.
        Image image = reader.acquireLatestImage();
        if (image != null) {
            convertImageToBitmap(image);
            image.close();
        }
    }

    /**
     * Rotate the Bitmap upright, mirroring front camera images
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (frontCamera) {
            Matrix matrix = new Matrix();
            matrix.postRotate(270);
            matrix.postScale(-1, 1);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else if (width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            return bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            return bitmap;
        }
    }

    /**
     * Shows the most recently modified file in the save directory, creating the directory if
     * needed; an empty or unreadable directory clears the thumbnail.
     */
    private void loadLatestThumbnail() {
        File dir = new File(saveDir);
        if (!dir.exists()) dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            // 找到最新修改的文件
            File latest = files[0];
            for (File f : files) {
                if (f.lastModified() > latest.lastModified()) {
                    latest = f;
                }
            }
            ImageLoader.with(this).load(latest.getAbsolutePath(), thumbnailView);
        } else {
            thumbnailView.setImageBitmap(null);
        }
    }

    /**
     * The mask doubles as a guard: while it is visible, further clicks are ignored, and it is
     * hidden 100 ms after the save. Nothing is saved until at least one frame has been converted.
     */
    private void takePhoto() {
        if (maskView.getVisibility() == View.GONE && lastBitmap != null) {
            maskView.setVisibility(View.VISIBLE);
            playShutterSound();
            Bitmap bitmap = lastBitmap;
            File file = new File(saveDir, "captured_image_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // JPEG at quality 90, written on the calling thread before the thumbnail is
                // reloaded from the same file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ImageLoader.with(this).load(file.getAbsolutePath(), thumbnailView);
            maskView.postDelayed(this::hideMask, 100);
        }
    }

    private void hideMask() {
        maskView.setVisibility(View.GONE);
    }

    private void playShutterSound() {
        // The player is created once and reused for later shots; if create returns null the sound
        // is skipped and the photo is still saved.
        if (shutterPlayer == null) {
            shutterPlayer = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
        }
        if (shutterPlayer != null) {
            shutterPlayer.start();
        }
    }

    /** Send the next frame to the device while streaming */
    public void scheduleNextUpload() {
        // Each guard ends the upload chain. paused is cleared in onResume and onRestart, so after
        // onPause no frames go out until the activity resumes.
        if (!streaming) {
            return;
        }
        if (destroyed) {
            return;
        }
        if (paused) {
            return;
        }
        captureCount++;
        // With an SPP bond every call uploads at once. Without it, calls 50, 100 and so on wait
        // one second, release the Bluetooth holder and then upload, while all other counts upload
        // directly.
        if (!BluetoothStateHolder.getInstance().getDeviceCommandSender().isSppBonded()) {
            // Every 50 frames, release and send again after a delay
            if (captureCount % 50 == 0) {
                final Runnable r = () -> restartPhotoLoop();
                thumbnailView.postDelayed(r, 1000);
            } else {
                uploadFrame();
            }
        } else {
            uploadFrame();
        }
    }

    /**
     * Runs on the UI thread after the delay posted on thumbnailView; the release happens before
     * the upload so the send starts on a fresh link.
     */
    private void restartPhotoLoop() {
        BluetoothStateHolder.getInstance().release();
        uploadFrame();
    }

    /**
     * Sends the current preparedFrame. Success schedules the next frame, so the loop continues
     * only through these callbacks and stops when a guard in scheduleNextUpload fails.
     */
    private void uploadFrame() {
        FileTransferManager.instance().sendPreparedData(preparedFrame, new FileTransferManager.TransferCallback() {
            /** Try again */
            private void retry() {
                scheduleNextUpload();
            }
            @Override
            public void onStarted() {}
            @Override
            public void onSuccess(String filePath) {
                scheduleNextUpload();
            }
            @Override
            public void onError(int errorCode) {
                // Release and retry after a delay
                BluetoothStateHolder.getInstance().release();
                streaming = true;
                thumbnailView.postDelayed(() -> retry(), 1000);
            }
            @Override
            public void onProgress(int granted, int grade, int total) {}
        });
    }

    /** Start this activity */
    public static void start(Context context) {
        Intent intent = new Intent(context, Camera2Activity.class);
        context.startActivity(intent);
    }

    /**
     * The lens flag flips even when permission is missing, so the next successful open uses the
     * new side.
     */
    private void switchCamera() {
        releaseCamera();
        frontCamera = !frontCamera;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        openCamera();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // Keeps the screen awake while the camera is shown; onStart also refreshes the thumbnail,
        // since photos may have been removed from the album screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadLatestThumbnail();
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request8025Sub0();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == IdRes.iv_left) {
            // Go to album list
            CameraImagesActivity.start(this);
        } else if (id == IdRes.iv_center) {
            // Capture the current frame
            takePhoto();
        } else if (id == IdRes.iv_right) {
            // Switch cameras
            switchCamera();
        }
    }

    /**
     * Setting destroyed stops any upload or retry still queued, and an open that finishes later is
     * closed in onOpened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        streaming = false;
        destroyed = true;
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        String key = event.getKey();
        // Exit only finishes the activity while it is between onStart and onPause.
        if (key.equals("realcamera_exit")) {
            if (active) {
                finish();
            }
        } else if (key.equals("realcamera_click")) {
            // Capture the current frame
            takePhoto();
        } else if (key.equals("realcamera_transmission")) {
            // The transmission and update keys behave the same: both turn streaming on and start
            // the chain at once.
            streaming = true;
            // Start sending frames
            scheduleNextUpload();
        } else if (key.equals("realcamera_update")) {
            streaming = true;
            // Start sending frames
            scheduleNextUpload();
        } else if (key.equals("realcamera_switch")) {    // Switch cameras
            switchCamera();
        }
    }

    /**
     * Static with an explicit owner reference, so the activity's fields are reached through owner
     * instead of an implicit outer reference.
     */
    private static class CameraDeviceCallback extends CameraDevice.StateCallback {
        final Camera2Activity owner;
        CameraDeviceCallback(Camera2Activity owner) {
            this.owner = owner;
        }
        @Override
        public void onOpened(CameraDevice camera) {
            // The activity may have paused or been destroyed while the camera was opening.
            if (owner.paused || owner.destroyed) {
                camera.close();
                return;
            }
            owner.cameraDevice = camera;
            try {
                // The reader uses the chosen preview size in YUV format with room for two images,
                // and it feeds onImageAvailable.
                owner.imageReader = ImageReader.newInstance(
                        owner.previewSize.getWidth(),
                        owner.previewSize.getHeight(),
                        ImageFormat.YUV_420_888,
                        /* maxImages= */2
                );
                owner.imageReader.setOnImageAvailableListener(owner::onImageAvailable, null);
                owner.previewSurface = owner.surfaceView.getHolder().getSurface();
                final CaptureRequest.Builder builder =
                        camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // 添加预览 Surface
                builder.addTarget(owner.previewSurface);
                // 添加 ImageReader 的 Surface（用于拿到原始帧）
                builder.addTarget(owner.imageReader.getSurface());

                // The session must list both surfaces up front, because the repeating request
                // targets both and a request may only target surfaces the session was configured
                // with.
                camera.createCaptureSession(
                        ListFactory.listOf(owner.previewSurface, owner.imageReader.getSurface()),
                        new CaptureSessionCallback(this, builder),
                        null
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onDisconnected(CameraDevice camera) {
            // Disconnect and error both go through the same release that closes the device and the
            // reader and clears their fields.
            owner.releaseCamera();
        }
        @Override
        public void onError(CameraDevice camera, int error) {
            owner.releaseCamera();
        }
    }

    /**
     * Keeps the builder made in onOpened so the repeating request can be started once the session
     * is ready.
     */
    static class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
        final CameraDeviceCallback cc;
        final CaptureRequest.Builder builder;
        CaptureSessionCallback(CameraDeviceCallback cc, CaptureRequest.Builder builder) {
            this.cc = cc;
            this.builder = builder;
        }
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // A null device means releaseCamera ran while the session was being configured, so the
            // session is not stored or started.
            if (cc.owner.cameraDevice == null) return;
            cc.owner.captureSession = session;
            try {
                cc.owner.captureSession.setRepeatingRequest(builder.build(), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onConfigureFailed(CameraCaptureSession s) {}
    }

    /**
     * Closes and clears the device and the reader, so a second call does nothing; captureSession
     * keeps its last value.
     */
    private void releaseCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused stops the upload chain and makes a camera that opens later close itself; the
        // transfer is cancelled and the link released before request8025Sub1 is sent.
        paused = true;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FileTransferManager.instance().cancelTransfer();
        releaseCamera();
        BluetoothStateHolder.getInstance().release();
        active = false;
        BluetoothStateHolder.getInstance().getDeviceCommandSender().request8025Sub1();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the flag is cleared here; the camera reopens when the surface is created again.
        paused = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        paused = false;
    }
}
