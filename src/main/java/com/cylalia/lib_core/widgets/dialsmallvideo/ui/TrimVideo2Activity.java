/*
 * Lets the user pick a fixed-length time window and a crop rectangle of a video, preview it
 * looping with a GL filter, and export it as a GIF. init reads the intent and the duration, and
 * createThumbs then builds the thumbnail strip and RangeSeekBar. A MediaPlayer draws into the GL
 * view's SurfaceTexture. Strip scrolls and seek-bar drags update leftProgress, rightProgress,
 * scrollPos and cropStart, and checkPlaybackEnd reads these every 100 ms to loop the window. The
 * complete button maps the on-screen crop to source pixels and starts FFmpeg, which the
 * CropCallback or GifConvertCallback chain continues until the activity finishes on success.
 */
package com.cylalia.lib_core.widgets.dialsmallvideo.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.coder.ffmpeg.model.CodecInfo;
import com.coder.ffmpeg.utils.FFmpegUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.marvhong.videoeffect.GlVideoView;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.widgets.dialsmallvideo.adapter.TrimVideoAdapter;
import com.cylalia.lib_core.widgets.dialsmallvideo.view.RangeSeekBar;
import com.cylalia.lib_core.widgets.dialsmallvideo.view.VideoThumbSpacingItemDecoration;
import com.cylalia.lib_core.widgets.dialsmallvideo.view.ViewfinderView;

import cleanup.ResourceCleaner;

import filterconfig.FilterManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter2;

import videofilter.FilterType;
import videofilter.FilterUtils;

import videoitems.EffectItem;
import videoitems.ThumbItem;

import videotools.FrameCallback;
import videotools.FrameExtractor;
import videotools.MediaInfo;

public class TrimVideo2Activity extends BaseActivity {
    /**
     * The output size and frame count default to 1, 1 and 30. init replaces them from the intent,
     * and the FFmpeg commands read them through the static accessors.
     */
    private int outputWidth = 1;
    private int outputHeight = 1;
    private int frameCount = 30;
    /**
     * Collects subscriptions handed to addDisposable, such as the duration lookup in init.
     */
    private final CompositeDisposable disposables2 = new CompositeDisposable();
    private ViewfinderView viewfinderView;
    private TextView shootTipTv;
    private ImageView ivComplete;
    private ImageView ivBack;
    private RecyclerView mVideoThumbRecyclerView;
    private RangeSeekBar rangeSeekBarView;
    private LinearLayout linearVideoBar;

    private int mScaledTouchSlop;
    private int lastScrollX;
    private static final String TAG = "TrimVideo2Activity";
    private long leftProgress = 0; //左边滑动条的值
    private long rightProgress = 0; //右边滑动条的值
    /**
     * Time offset in ms of the scrolled thumbnail strip. It is added to the seek bar's values to
     * give leftProgress and rightProgress, and subtracted again when the playhead is placed.
     */
    private long scrollPos = 0;
    /**
     * While this is set, onSeekComplete does not restart the player, so seeks made during a drag
     * or scroll leave playback paused.
     */
    private boolean isSeeking;
    private boolean isScrolling;
    private int thumbnailsCount;
    private long extractedVideoDuration;
    private long frameDuration;
    private GlVideoView glVideoView;
    /**
     * Static, so the value init takes from the intent replaces it for the whole process. It is the
     * window length in ms and also the time spanned by six thumbnails.
     */
    private static long MAX_DUR = 1000L;
    private MediaPlayer mediaPlayer;
    Handler handler = new Handler();
    /**
     * Checks for the window end and reposts itself every 100 ms until pausePlayback or onDestroy
     * removes it.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            checkPlaybackEnd();
            handler.postDelayed(progressRunnable, 100);
        }
    };

    /**
     * wP and hP give the output size, count the frame count passed to FFmpeg, duration the clip
     * length in ms, and isImages chooses the JPG-then-GIF export over the AVI-then-GIF export.
     */
    public static void start12(Context context, String videoPath, int wP, int hP, int count, long duration, boolean isImages) {
        Intent intent = new Intent(context, TrimVideo2Activity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("wP", wP);
        intent.putExtra("hP", hP);
        intent.putExtra("count", count);
        intent.putExtra("duration", duration);
        intent.putExtra("isImages", isImages);
        context.startActivity(intent);
    }

    public void addDisposable(Disposable disposable) {
        disposables2.add(disposable);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trim_video2;
    }

    @Override
    protected void setupStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_write)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void initEvents() {
        // init has to run before the adapter is built, because it sets mThumbWidth, and each
        // thumbnail is a sixth of that width.
        init();
        glVideoView = findViewById(R.id.glsurfaceview);
        shootTipTv = findViewById(R.id.video_shoot_tip);
        mVideoThumbRecyclerView = findViewById(R.id.video_thumb_listview);
        ivPosition = findViewById(R.id.positionIcon);
        linearVideoBar = findViewById(R.id.id_seekBarLayout);
        rlSurfaceViewContainer = findViewById(R.id.layout_surface_view);
        viewTrimIndicator = findViewById(R.id.view_trim_indicator);
        viewEffectIndicator = findViewById(R.id.view_effect_indicator);
        llTrimContainer = findViewById(R.id.ll_trim_container);
        hsvEffect = findViewById(R.id.hsv_effect);
        llEffectContainer = findViewById(R.id.ll_effect_container);
        viewfinderView = findViewById(R.id.viewfinderView);
        tv_title = findViewById(R.id.tv_title);
        ivComplete = findViewById(R.id.iv_complete);
        ivBack = findViewById(R.id.iv_back);

        tv_title.setText("编辑视频");
        ivBack.setOnClickListener(this);
        ivComplete.setOnClickListener(this);

        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mThumbAdapter = new TrimVideoAdapter(this, mThumbWidth / 6);
        mVideoThumbRecyclerView.setItemViewCacheSize(20);
        mVideoThumbRecyclerView.setHasFixedSize(true);
        mVideoThumbRecyclerView.setAdapter(mThumbAdapter);
        mVideoThumbRecyclerView.addOnScrollListener(mOnScrollListener);
        glVideoView.h(this::onSurfaceAvailable);

        // Indexes line up: entry i in filters, effectItems and the effect row views all refer to
        // the same filter.
        filters = new FilterType[]{
                FilterType.NONE,
                FilterType.INVERT,
                FilterType.SEPIA,
                FilterType.BLACKANDWHITE,
                FilterType.TEMPERATURE,
                FilterType.OVERLAY,
                FilterType.BARRELBLUR,
                FilterType.POSTERIZE,
                FilterType.CONTRAST,
                FilterType.GAMMA,
                FilterType.HUE,
                FilterType.CROSSPROCESS,
                FilterType.GRAYSCALE,
                FilterType.CGACOLORSPACE
        };
        for (int i = 0; i < filters.length; i++) {
            EffectItem item = new EffectItem();
            item.setImageRes(FilterUtils.getNameRes(filters[i]));
            effectItems.add(item);
        }
        populateEffects();
    }

    /**
     * Padding on each side of the thumbnail strip. Scroll offsets, scrollPos and the playhead
     * position are all measured relative to it.
     */
    private static final int SIDE_MARGIN = DensityUtils.dpToPx(56);
    private String TEMP_DIR;//临时文件路径
    /**
     * Directory that nextGifIndex scans for existing GIF names.
     */
    private String gifPath;
    private long duration = 0;
    String coverPath;
    String filePath;
    /**
     * Blocks repeat taps on the complete button while an export runs; the success callbacks clear
     * it through setExporting.
     */
    private boolean isExporting;
    private boolean isImages;//视频导入后是否图片

    protected void init() {
        filePath = getIntent().getStringExtra("videoPath");
        // A missing extra selects the image export.
        isImages = getIntent().getBooleanExtra("isImages", true);
        outputWidth = getIntent().getIntExtra("wP", 1);
        outputHeight = getIntent().getIntExtra("hP", 1);
        frameCount = getIntent().getIntExtra("count", 30);
        // Both limits take the requested clip length, so the shortest and longest selection are
        // equal, e.g. 3000 makes the window exactly 3000 ms.
        MAX_DUR = MIN_DUR = getIntent().getLongExtra("duration", 1000L);
        filePath = getIntent().getStringExtra("videoPath");
        gifPath = FileUtils.getGifDirPath(this);
        // The video export's crop writes temp.avi, and the callbacks move it to target.avi before
        // converting.
        targetPath = FileUtils.getStorageDir(this) + File.separator + "target.avi";
        tempPath = FileUtils.getStorageDir(this) + File.separator + "temp.avi";
        mediaInfo = new MediaInfo(filePath);
        // The strip width is the screen width minus both side margins.
        mThumbWidth = DensityUtils.screenWidth() - SIDE_MARGIN * 2;
        mScaledTouchSlop = ViewConfiguration.get(TrimVideo2Activity.this).getScaledTouchSlop();
        // The duration is read on a new thread and delivered on the main thread, which
        // createThumbs needs because it adds views.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(mediaInfo.getDurationText());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        // Rounds the millisecond duration half-up to whole seconds, e.g. 4499
                        // becomes 4.499 s, rounds to 4 and is stored as 4000, while 4500 becomes
                        // 5000.
                        duration = Long.valueOf(mediaInfo.getDurationText());
                        float res = duration / 1000f;
                        BigDecimal bb = new BigDecimal(res);
                        //四舍五入到整秒
                        int b = bb.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        duration = b * 1000;
                        new StringBuilder().append("视频总时长：").append(duration);
                        createThumbs();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    HorizontalScrollView hsvEffect;
    private FilterType[] filters;
    private List<EffectItem> effectItems = new ArrayList<>();
    private LinearLayout llEffectContainer;

    /**
     * Builds one row per effect item, taking its icon from the filter at the same index. Each
     * row's click passes its index to onEffectSelected.
     */
    private void populateEffects() {
        llEffectContainer.removeAllViews();
        for (int i = 0; i < effectItems.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_video_effect, llEffectContainer, false);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            EffectItem effectItem = effectItems.get(i);
            int src = FilterUtils.getIconRes(filters[i]);
            Glide.with(this).load(src).into(iv);
            tv.setText(effectItem.getName());
            final int index = i;
            view.setOnClickListener(v -> onEffectSelected(index, v));
            llEffectContainer.addView(view);
        }
    }

    /**
     * Walks every row. The clicked row expands if it was not already selected and its filter is
     * applied to the GL view, and any other selected row collapses, so after the loop only the
     * clicked row is marked selected.
     */
    private void onEffectSelected(int index, View view) {
        for (int i = 0; i < llEffectContainer.getChildCount(); i++) {
            TextView tv = llEffectContainer.getChildAt(i).findViewById(R.id.tv);
            EffectItem effectItem = effectItems.get(i);
            if (i == index) {
                if (!effectItem.isSelected()) {
                    animateEffectItem(tv, effectItem, true);// 播放动画
                }
                FilterManager.getInstance().setFilter(filters[index]);
                glVideoView.setFilter(FilterUtils.createFilter());
            } else {
                if (effectItem.isSelected()) {
                    animateEffectItem(tv, effectItem, false);
                }
            }
        }
    }

    private ValueAnimator mEffectAnimator;

    // 选中时标题条从 30dp 升到 100dp，取消选中时反向
    private void animateEffectItem(TextView tv, EffectItem effectItem, boolean selected) {
        // The flag changes before the animation starts, so onEffectSelected sees the new state
        // even while the 300 ms animation is still running.
        effectItem.setSelected(selected);
        int from = DensityUtils.dpToPx(30);
        int to = DensityUtils.dpToPx(100);
        if (!selected) {
            from = DensityUtils.dpToPx(100);
            to = DensityUtils.dpToPx(30);
        }
        mEffectAnimator = ValueAnimator.ofInt(from, to);
        mEffectAnimator.setDuration(300L);
        mEffectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame sets fresh layout params that keep the title bar at the bottom with
                // the animated height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, value, Gravity.BOTTOM);
                tv.setLayoutParams(params);
                tv.requestLayout();
            }
        });
        mEffectAnimator.start();
    }

    private LinearLayout llTrimContainer;
    private View viewEffectIndicator;
    private View viewTrimIndicator;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_trim_tab) {
            viewTrimIndicator.setVisibility(View.VISIBLE);
            viewEffectIndicator.setVisibility(View.GONE);
            llTrimContainer.setVisibility(View.VISIBLE);
            hsvEffect.setVisibility(View.GONE);
        } else if (id == R.id.ll_effect_tab) {
            viewTrimIndicator.setVisibility(View.GONE);
            viewEffectIndicator.setVisibility(View.VISIBLE);
            llTrimContainer.setVisibility(View.GONE);
            hsvEffect.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_complete) {
            if (isExporting) {
                return;
            }
            // The loading dialog is shown before the background work starts, and each callback
            // path dismisses it.
            showLoadingWithDismiss(100000L);
            isExporting = true;
            // A temp.avi left from an earlier export is removed before the new crop writes to that
            // path.
            File file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }
            float left = glVideoView.getCutStartLeft();
            float right = glVideoView.getCutStartRight();
            float top = glVideoView.getCutStartTop();
            float bottom = glVideoView.getCutStartBottom();
            float scale = glVideoView.getScale();
            //原图的宽高
            int videoWidth = mediaInfo.getWidth();
            int videoheight = mediaInfo.getHeight();
            //剪切的位置
            int l = Math.round(left);
            int t = Math.round(top);
            // Negative cut offsets, left of or above the picture, are clamped to 0.
            l = l < 0 ? 0 : l;
            t = t < 0 ? 0 : t;
            //放大后的宽高
            int w = (int) (glVideoView.getScreenWidth() * scale);
            int h = (int) (glVideoView.getScreenHeight() * scale);
            //剪切的宽高
            int w1 = Math.round(right - left);
            int h1 = Math.round(bottom - top);
            //原图与放大后的比例
            float ps1 = (float) Math.min(w, h) / (float) Math.min(videoWidth, videoheight);
            float ps2 = (float) Math.max(w, h) / (float) Math.max(videoWidth, videoheight);
            //相较于原图需要剪切的宽高
            int l1 = (int) (l / ps1);
            int t1 = (int) (t / ps2);
            int w2 = (int) (w1 / ps1);
            int h2 = (int) (h1 / ps2);
            StringBuilder sb = new StringBuilder();
            sb.append("videoWidth:").append(videoWidth).append(",videoheight:").append(videoheight).append(",l:").append(l1).append(",t:").append(t1).append(",w:").append(w1).append(",h:").append(h1).append(",scalew:").append(w).append(",scaleh:").append(h).append(",witdh:").append(w2).append(",high:").append(h2).append(",wP:").append(outputWidth).append(",hP:").append(outputHeight);
            // The file copy and the FFmpeg launch run on AppUtils.executor, away from the main
            // thread, and isImages picks which export runs.
            AppUtils.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isImages) {
                        cropToJpgs(l1, t1, w2, h2);
                    } else {
                        cropToVideo(l1, t1, w2, h2);
                    }
                }
            });

        }
    }

    /**
     * Copies the source to src.mp4 in the storage directory. It then crops MIN_DUR of it, starting
     * at cropStart, into temp.avi with the requested frame count and output size.
     * GifConvertCallback takes over when FFmpeg finishes.
     */
    private void cropToVideo(int l1, int t1, int w2, int h2) {
        String input = FileUtils.getStorageDir(this) + File.separator + "src.mp4";
        File file = new File(input);
        if (file.exists()) {
            file.delete();
        }
        // If the copy fails, the error is reported on the UI thread and FFmpeg is never started.
        boolean cp = FileUtils.copyFile(filePath, input);
        if (!cp) {
            runOnUiThread(this::onCopyFailedAgain);
            return;
        }
        CodecInfo codecInfo = FFmpegCommand.getCodecInfo(input, 1);
        new StringBuilder().append("视频信息:").append(codecInfo);
        String[] commands = FFmpegUtils.cropVideo(input, tempPath, cropStart / 1000.0F, (int) MIN_DUR / 1000, l1, t1, w2, h2, frameCount, outputWidth, outputHeight);
        FFmpegCommand.runCmd(commands, new TrimVideo2Activity$GifConvertCallback(this));
    }

    private void onCopyFailedAgain() {
        showToast("video copy error");
        dismissLoading(false);
    }

    /**
     * Recreates an empty temp directory, copies the source into it as src.mp4 and runs the
     * cropVideoToJpg command with that directory as output. CropCallback receives the result and
     * carries the temp and images paths on to the GIF step.
     */
    private void cropToJpgs(int l1, int t1, int w2, int h2) {
        String tempDirPath = FileUtils.getStorageDir(TrimVideo2Activity.this) + File.separator + "temp";
        String tempDir2 = FileUtils.getStorageDir(TrimVideo2Activity.this) + File.separator + "images";
        File tempDirFile = new File(tempDirPath);
        // Deleting the directory recursively before mkdirs means no files from an earlier export
        // remain in the output directory.
        FileUtils.deleteRecursively(tempDirFile);
        tempDirFile.mkdirs();
        String path = tempDirFile.getPath() + File.separator + "src.mp4";
        File file1 = new File(path);
        if (file1.exists()) {
            file1.delete();
        }
        boolean cp = FileUtils.copyFile(filePath, path);
        new StringBuilder().append("复制成功:").append(cp);
        if (!cp) {
            runOnUiThread(this::onCopyFailed);
            return;
        }
        CodecInfo codecInfo = FFmpegCommand.getCodecInfo(path, 1);
        new StringBuilder().append("视频信息:").append(codecInfo);
        String[] commands = FFmpegUtils.cropVideoToJpg(path, tempDirPath, cropStart / 1000.0F, (int) MIN_DUR / 1000, l1, t1, w2, h2, frameCount, outputWidth, outputHeight);
        FFmpegCommand.runCmd(commands, new TrimVideo2Activity$CropCallback(this, tempDirPath, path, l1, t1, w2, h2, tempDirFile, tempDir2));
    }

    private void onCopyFailed() {
        showToast("video copy error");
        dismissLoading(false);
    }

    // 返回 gif 目录中 "名称_序号.gif" 的最大序号加一
    public int nextGifIndex() {
        // For example, dial_0.gif and dial_3.gif give 4. Names without an underscore are skipped,
        // and a non-numeric part after it is skipped through the empty catch. With no matching
        // files the result is 0.
        int max = 0;
        String dirPath = gifPath;
        if (dirPath != null) {
            File file = new File(dirPath);
            File[] array = file.listFiles();
            for (int i = 0; i < array.length; i++) {
                if (array[i].isFile()) {
                    String name = array[i].getAbsolutePath();
                    // Keeps only the text after the last slash, which is the file name.
                    String fileType = name.substring(name.lastIndexOf("/") + 1);
                    if (fileType.endsWith(".gif")) {
                        if (fileType.contains("_")) {
                            try {
                                String[] elements = fileType.split("_");
                                if (elements[1].contains(".gif")) {
                                    int index = Integer.parseInt(elements[1].split(".gif")[0]);
                                    if (max <= index) {
                                        max = index + 1;
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }
        return max;
    }

    private String targetPath;
    private String tempPath;
    private MediaInfo mediaInfo;
    private FrameExtractor mExtractor;
    private TrimVideoAdapter mThumbAdapter;
    private int mThumbWidth;

    /**
     * Sizes the strip from the rounded duration. Up to MAX_DUR, six thumbnails fill mThumbWidth.
     * Longer videos get duration / MAX_DUR × 6 thumbnails, e.g. 9000 ms with MAX_DUR 3000 gives 18
     * and a range three strip-widths long. The seek bar's span is capped at MAX_DUR either way.
     */
    private void createThumbs() {
        int rangeWidth;
        boolean exceedsMax;
        int thumbsCount;
        if (duration <= MAX_DUR) {
            rangeWidth = mThumbWidth;
            exceedsMax = false;
            thumbsCount = 6;
        } else {
            thumbsCount = (int) (duration * 1.0f / (MAX_DUR * 1.0f) * 6.0f);
            rangeWidth = mThumbWidth / 6 * thumbsCount;
            exceedsMax = true;
        }
        videoThumbSpacingItemDecoration = new VideoThumbSpacingItemDecoration(SIDE_MARGIN, thumbsCount);
        mVideoThumbRecyclerView.addItemDecoration(videoThumbSpacingItemDecoration);

        if (exceedsMax) {
            rangeSeekBarView = new RangeSeekBar(this, 0L, MAX_DUR);
            rangeSeekBarView.setSelectedMinValue(0L);
            rangeSeekBarView.setSelectedMaxValue(MAX_DUR);
        } else {
            rangeSeekBarView = new RangeSeekBar(this, 0L, duration);
            rangeSeekBarView.setSelectedMinValue(0L);
            rangeSeekBarView.setSelectedMaxValue(duration);
        }
        rangeSeekBarView.setMin_cut_time(MIN_DUR);//设置最小裁剪时间
        rangeSeekBarView.setNotifyWhileDragging(true);
        rangeSeekBarView.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        linearVideoBar.addView(rangeSeekBarView);

        new StringBuilder().append("-------thumbnailsCount--->>>>").append(thumbsCount);
        // Milliseconds per strip pixel, which onScrolled uses to turn a scroll offset into
        // scrollPos, e.g. 9000 ms over a 3000 px range gives 3.
        mAverageMsPx = duration * 1.0f / rangeWidth * 1.0f;
        new StringBuilder().append("-------rangeWidth--->>>>").append(rangeWidth);
        new StringBuilder().append("-------localMedia.getDuration()--->>>>").append(duration);
        new StringBuilder().append("-------averageMsPx--->>>>").append(mAverageMsPx);
        TEMP_DIR = FileUtils.getTempDirPath(TrimVideo2Activity.this);
        coverPath = FileUtils.getCacheDirPath(TrimVideo2Activity.this);
        DensityUtils.dpToPx(62);
        try {
            mExtractor = new FrameExtractor(filePath, MAX_DUR, 6, true, 0L, new FrameCallback() {
                long lastFrameTime = 0;
                private int selectedIndex = -1;

                @Override
                public void onStart() {

                }

                @Override
                public void onDurationExtracted(long duration) {
                    extractedVideoDuration = duration;
                }

                @Override
                public void onFrameExtracted(Bitmap frame, long time, long duration, long extractedFrameCount, int index) {
                    frameDuration = duration;
                    thumbnailsCount = (int) (MAX_DUR / duration);

                    // Each frame is saved as a JPEG in TEMP_DIR and recycled. It is then sent as a
                    // ThumbItem to messageHandler, which adds it to the adapter on the handler's
                    // own thread rather than the extractor's.
                    File file = new File(TEMP_DIR, System.currentTimeMillis() + "_" + time + ".jpeg");
                    if (frame != null) {
                        String path = FileUtils.saveBitmap(frame, file);
                        if (!frame.isRecycled()) {
                            frame.recycle();
                        }
                        ThumbItem thumbItem = new ThumbItem();
                        thumbItem.path = path;
                        thumbItem.timeMs = time;
                        thumbItem.offsetMs = extractedFrameCount;
                        Message message = messageHandler.obtainMessage(0);
                        message.obj = thumbItem;
                        messageHandler.sendMessage(message);
                        lastFrameTime = System.currentTimeMillis();
                    } else {
                        // A null frame still produces an item, with a null path, so every
                        // extracted time gets an entry.
                        ThumbItem thumbItem = new ThumbItem();
                        thumbItem.path = null;
                        thumbItem.timeMs = time;
                        thumbItem.offsetMs = extractedFrameCount;
                        Message message = messageHandler.obtainMessage(0);
                        message.obj = thumbItem;
                        messageHandler.sendMessage(message);
                    }
                }

                @Override
                public void onProgress(int index, int extractedFrameCount) {

                }

                @Override
                public void onThumbProgress(int index) {
                    runOnUiThread(() -> applySelection(index));
                }

                private void applySelection(int index) {
                    // A progress index of 0 never changes the adapter's selection.
                    if (index != 0) {
                        mThumbAdapter.setSelection(index);
                    }
                }
            });
            mExtractor.start();
        } catch (Exception e) {
            showToast("video info error");
            finish();
        }

        leftProgress = 0;

        // The first window starts at 0 and spans MAX_DUR, or the whole video when that is shorter.
        if (exceedsMax) {
            rightProgress = MAX_DUR;
        } else {
            rightProgress = duration;
        }

        shootTipTv.setText(String.format("裁剪 %d s", rightProgress / 1000));
        // Strip pixels per millisecond of the first window, which animateProgress uses to place
        // the playhead, e.g. a 900 px strip over 3000 ms gives 0.3.
        mAverageThumbPxMs = (mThumbWidth * 1.0f / (rightProgress - leftProgress));
        new StringBuilder().append("------averagePxMs----:>>>>>").append(mAverageThumbPxMs);
    }

    private float mAverageMsPx;
    private float mAverageThumbPxMs;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            new StringBuilder().append("-------newState:>>>>>").append(newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isSeeking = false;
            } else {
                isSeeking = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSeeking = false;
            int scrollX = computeScrollX();
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isScrolling = false;
                return;
            }

            isScrolling = true;
            new StringBuilder().append("-------scrollX:>>>>>").append(scrollX);
            // A scrollX of -SIDE_MARGIN is treated as the start of the strip and resets scrollPos
            // to 0.
            if (scrollX == -SIDE_MARGIN) {
                scrollPos = 0;
            } else {
                isSeeking = true;
                // For example, 3 ms per px with scrollX 100 and a 168 px margin gives 3 × 268 =
                // 804 ms.
                scrollPos = (long) (mAverageMsPx * (SIDE_MARGIN + scrollX));
                new StringBuilder().append("-------scrollPos:>>>>>").append(scrollPos);
                leftProgress = rangeSeekBarView.getSelectedMinValue() + scrollPos;
                rightProgress = rangeSeekBarView.getSelectedMaxValue() + scrollPos;
                new StringBuilder().append("-------leftProgress:>>>>>").append(leftProgress);
                new StringBuilder().append("-------rightProgress:>>>>>").append(rightProgress);
                int index = computeThumbIndex();
                List<ThumbItem> videos = mThumbAdapter.getVideos();
                // The export start is the thumbnail's time, not leftProgress, so the exported clip
                // always begins on a thumbnail boundary.
                cropStart = videos.get(index).timeMs;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(cropStart, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo((int) cropStart);
                }
            }
            lastScrollX = scrollX;
        }
    };

    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBar.Thumb pressedThumb) {
            new StringBuilder().append("-----minValue----->>>>>>").append(minValue);
            new StringBuilder().append("-----maxValue----->>>>>>").append(maxValue);
            leftProgress = minValue + scrollPos;
            rightProgress = maxValue + scrollPos;
            new StringBuilder().append("-----leftProgress----->>>>>>").append(leftProgress);
            new StringBuilder().append("-----rightProgress----->>>>>>").append(rightProgress);

            int index = computeThumbIndex();
            List<ThumbItem> videos = mThumbAdapter.getVideos();
            long thumbTimeMs = videos.get(index).timeMs;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isSeeking = false;
                    pausePlayback();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only MOVE sets isSeeking, so seeks during a drag do not restart the player
                    // through onSeekComplete.
                    isSeeking = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(pressedThumb != RangeSeekBar.Thumb.MIN ? rightProgress : thumbTimeMs, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo((int) (pressedThumb != RangeSeekBar.Thumb.MIN ? rightProgress : thumbTimeMs));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    new StringBuilder().append("-----ACTION_UP--leftProgress--->>>>>>").append(leftProgress);
                    isSeeking = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mediaPlayer.seekTo(thumbTimeMs, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mediaPlayer.seekTo((int) thumbTimeMs);
                    }
                    startPlayback();
                    shootTipTv.setText(String.format("裁剪 %d s", (rightProgress - leftProgress) / 1000));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds the activity through a WeakReference, so queued thumbnail messages do not keep a
     * destroyed activity reachable. A message with what 0 adds the ThumbItem in obj to the
     * adapter; any other what is ignored.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference mActivity;

        MessageHandler(TrimVideo2Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TrimVideo2Activity activity = (TrimVideo2Activity) mActivity.get();
            if (activity != null) {
                if (msg.what == 0) {
                    if (activity.mThumbAdapter != null) {
                        ThumbItem thumbItem = (ThumbItem) msg.obj;
                        activity.mThumbAdapter.addVideo(thumbItem);
                    }
                }
            }
        }
    }

    private final MessageHandler messageHandler = new MessageHandler(this);

    private long cropStart;

    /**
     * Resets the player and points it at the source video through a Surface built from the
     * texture, then prepares asynchronously. onPrepared sizes the view, installs the seek listener
     * and starts playback. Completion calls this method again with the saved texture, which
     * restarts the video from the beginning.
     */
    private void initPlayer(SurfaceTexture surface) {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mSurface = new Surface(surface);
            mediaPlayer.setSurface(mSurface);
            mSurface.release();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            glVideoView.j(width, height);
                        }
                    });
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    initPlayer(mSurfaceTexture);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    ViewGroup.LayoutParams params = glVideoView.getLayoutParams();
                    int videoWidth = mp.getVideoWidth();
                    int videoHeight = mp.getVideoHeight();
                    float videoProportion = (float) videoWidth / (float) videoHeight;
                    int screenWidth = rlSurfaceViewContainer.getWidth();
                    int screenHeight = rlSurfaceViewContainer.getHeight();
                    float screenProportion = (float) screenWidth / (float) screenHeight;
                    // Fits the video inside the container while keeping its aspect ratio. A video
                    // wider than the container fills its width, e.g. 1920x1080 in a 1080x1200
                    // container gives 1080x607. Otherwise the video fills the height.
                    if (videoProportion > screenProportion) {
                        params.width = screenWidth;
                        params.height = (int) ((float) screenWidth / videoProportion);
                        viewfinderView.setVideoArea(screenWidth, params.height, outputWidth, outputHeight);
                    } else {
                        params.width = (int) (videoProportion * (float) screenHeight);
                        params.height = screenHeight;
                        viewfinderView.setVideoArea(params.width, screenHeight, outputWidth, outputHeight);
                    }
                    glVideoView.setLayoutParams(params);
                    glVideoView.k(outputWidth, outputHeight);
                    mCurrentVideoWidth = videoWidth;
                    mCurrentVideoHeight = videoHeight;
                    // Seeks made while isSeeking is false, such as the loop-back in
                    // checkPlaybackEnd or the one on release, resume playback when they finish.
                    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            new StringBuilder().append("------isSeeking-----").append(isSeeking);
                            if (!isSeeking) {
                                mediaPlayer.start();
                            }
                        }
                    });
                    startPlayback();
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayer.prepareAsync();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new MediaPlayer is created for each surface, and the texture is kept so onCompletion can
     * rebuild the player.
     */
    private void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
        mediaPlayer = new MediaPlayer();
        initPlayer(surfaceTexture);
    }

    /**
     * The poll is stopped together with the player, but only if it was playing. The playhead is
     * hidden and its animation cancelled in either case.
     */
    private void pausePlayback() {
        isSeeking = false;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                handler.removeCallbacks(progressRunnable);  // 停止进度更新
            }
        }
        if (ivPosition.getVisibility() == View.VISIBLE) {
            ivPosition.setVisibility(View.GONE);
        }
        ivPosition.clearAnimation();

        if (mPositionAnimator != null && mPositionAnimator.isRunning()) {
            mPositionAnimator.cancel();
        }
    }

    private ImageView ivPosition;

    /**
     * Restarts the playhead animation from the left edge and the 100 ms poll. Removing the
     * runnable before posting it keeps a single poll loop running.
     */
    private void startPlayback() {
        mediaPlayer.start();
        ivPosition.clearAnimation();
        if (mPositionAnimator != null && mPositionAnimator.isRunning()) {
            mPositionAnimator.cancel();
        }
        animateProgress();
        handler.removeCallbacks(progressRunnable); //避免重复发送
        handler.post(progressRunnable);
    }

    /**
     * Loops the preview: once the player passes the window end, it seeks back to the start and
     * restarts the playhead. With thumbnails loaded, the start is the thumbnail at leftProgress
     * and the end is that start plus the seek bar maximum, capped at the extracted duration when
     * that exceeds 1000 ms. For example, a thumbnail at 3000 with max 3000 gives 6000. It also
     * keeps the spacing decoration's count equal to the thumbnail count.
     */
    private void checkPlaybackEnd() {
        long currPos = mediaPlayer.getCurrentPosition();
        long startMs = leftProgress;
        long endMs = MIN_DUR * 1000L + startMs;

        if (mThumbAdapter.getVideos() != null && mThumbAdapter.getVideos().size() > 0) {
            final int index = computeThumbIndex();
            startMs = mThumbAdapter.getVideos().get(index).timeMs;
            endMs = rangeSeekBarView.getSelectedMaxValue() + startMs;
            if (extractedVideoDuration > 1000) {
                endMs = Math.min(endMs, extractedVideoDuration);
            }
            if (mThumbAdapter.getVideos().size() != videoThumbSpacingItemDecoration.getCount()) {
                videoThumbSpacingItemDecoration.setCount(mThumbAdapter.getVideos().size());
            }
        }
        if (currPos >= endMs) {
            // 播放到结束位置后回到起点重新播放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(startMs, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo((int) startMs);
            }
            ivPosition.clearAnimation();
            if (mPositionAnimator != null && mPositionAnimator.isRunning()) {
                mPositionAnimator.cancel();
            }
            animateProgress();
        }
    }

    /**
     * Each thumbnail spans MAX_DUR / 6 ms, and the index rounds up once the remainder passes 100
     * ms. For example, with MAX_DUR 3000 each thumbnail spans 500 ms, so 1050 gives 2 and 1150
     * gives 3.
     */
    private int computeThumbIndex() {
        int index = (int) (leftProgress / (MAX_DUR / 6));
        long remainder = leftProgress % (MAX_DUR / 6);
        return remainder > 100 ? index + 1 : index;
    }

    /**
     * Estimates the scroll offset from the first visible item, treating all items as that item's
     * width. For example, item 2 of width 150 with its left edge at -40 gives 2 × 150 + 40 = 340.
     */
    private int computeScrollX() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mVideoThumbRecyclerView.getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        View child = linearLayoutManager.findViewByPosition(position);
        return position * child.getWidth() - child.getLeft();
    }

    private ValueAnimator mPositionAnimator;

    /**
     * Slides the playhead linearly from the left to the right edge of the window, taking as many
     * milliseconds as the window is long. Positions subtract scrollPos so they fall on the visible
     * strip, e.g. margin 168 and a 0 to 3000 window at 0.3 px per ms moves from 168 to 1068 px
     * over 3 s. A negative length is clamped to 0.
     */
    private void animateProgress() {
        new StringBuilder().append("--anim--onProgressUpdate---->>>>>>>").append(mediaPlayer.getCurrentPosition());
        if (ivPosition.getVisibility() == View.GONE) {
            ivPosition.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPosition.getLayoutParams();

        int a1 = (int) (SIDE_MARGIN + (leftProgress - scrollPos) * mAverageThumbPxMs);
        int a2 = (int) (SIDE_MARGIN + (rightProgress - scrollPos) * mAverageThumbPxMs);
        long duration = (rightProgress - scrollPos) - (leftProgress - scrollPos);
        mPositionAnimator = ValueAnimator.ofInt(a1, a2).setDuration(duration <= 0 ? 0 : duration);

        mPositionAnimator.setInterpolator(new LinearInterpolator());
        mPositionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                params.leftMargin = value;
                ivPosition.setLayoutParams(params);
            }
        });
        mPositionAnimator.start();
    }

    private int mCurrentVideoWidth, mCurrentVideoHeight;

    private VideoThumbSpacingItemDecoration videoThumbSpacingItemDecoration;

    /**
     * Static like MAX_DUR, and init sets it to the same value from the intent.
     */
    private static long MIN_DUR = 1000L; //最小裁剪长度

    private TextView tv_title;

    private RelativeLayout rlSurfaceViewContainer;

    Surface mSurface;
    SurfaceTexture mSurfaceTexture;

    /**
     * Package-level accessors that let the FFmpeg callback classes read the activity's private
     * paths and export settings.
     */
    static String getTempAviPath(TrimVideo2Activity activity) {
        return activity.tempPath;
    }

    static String getTargetPath(TrimVideo2Activity activity) {
        return activity.targetPath;
    }

    static long getCutStart(TrimVideo2Activity activity) {
        return activity.cropStart;
    }

    static long getMinCutTime() {
        return MIN_DUR;
    }

    static int getFrameCount(TrimVideo2Activity activity) {
        return activity.frameCount;
    }

    static int getOutputWidth(TrimVideo2Activity activity) {
        return activity.outputWidth;
    }

    static int getOutputHeight(TrimVideo2Activity activity) {
        return activity.outputHeight;
    }

    /**
     * Called by the success callbacks so the complete button accepts taps again.
     */
    static void setExporting(TrimVideo2Activity activity, boolean exporting) {
        activity.isExporting = exporting;
    }

    @Override
    protected void onDestroy() {
        // FilterManager is reached through getInstance, so the filter is reset to NONE here to
        // stop this screen's choice carrying over to later uses of it.
        ResourceCleaner.clear();
        FilterManager.getInstance().setFilter(FilterType.NONE);
        if (mPositionAnimator != null) {
            mPositionAnimator.cancel();
        }
        if (mEffectAnimator != null) {
            mEffectAnimator.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mediaInfo != null) {
            mediaInfo.release();
        }
        if (mExtractor != null) {
            mExtractor.stop();
        }
        mVideoThumbRecyclerView.removeOnScrollListener(mOnScrollListener);
        // Dropping all pending messages on both handlers stops the poll and thumbnail updates from
        // running after teardown.
        messageHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(TEMP_DIR)) {
            FileUtils.deleteDir(new File(TEMP_DIR));
        }
        String trimmedDir = FileUtils.getDirPath(this, "small_video/trimmedVideo");
        if (!TextUtils.isEmpty(trimmedDir)) {
            FileUtils.deleteDir(new File(trimmedDir));
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the player and thumbnails exist, it seeks to the thumbnail at the left edge and
        // recomputes rightProgress from it. Because onPause cleared isSeeking, the seek's
        // completion listener restarts playback.
        if (mediaPlayer != null && mThumbAdapter.getVideos() != null
                && mThumbAdapter.getVideos().size() > 0) {
            int index = computeThumbIndex();
            long thumbTimeMs = mThumbAdapter.getVideos().get(index).timeMs;
            rightProgress = rangeSeekBarView.getSelectedMaxValue() + thumbTimeMs;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(thumbTimeMs, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo((int) thumbTimeMs);
            }
        }
    }
}
