/*
 * Shows one recorded workout: it fills summary numbers and step, heart-rate, calorie, pace and
 * altitude charts, and draws the GPS track on either an AMap view or a Google map fragment.
 * initData2 decodes the intent extra and hands it to showSportData, which parses the
 * comma-separated detail strings, fills the gpsPoints list that both map paths read, and may ask
 * the presenter to upload. Sharing copies the live map into a still image, then composites the top
 * layout and the whole scroll content into a PNG offered through the system chooser. A second path
 * answers EventBus sync requests: a map screenshot is scaled to the watch image size, framed with
 * a header and sent in MTU-sized chunks at the offset each request names, with a 3 s timeout that
 * closes the progress dialog. The same screenshot is cropped square and saved through the
 * presenter as the record's icon.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.PaceAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.ext.GpsSportImage;
import com.cylalia.lib_core.bean.sport.SportPace;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FeatureType;
import com.cylalia.lib_core.common.SportMappings;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.SportUploadPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.LChartView;
import com.cylalia.lib_core.widgets.MapContainerLayout;
import com.cylalia.lib_core.widgets.SportChartView;
import com.cylalia.lib_core.widgets.SportChartView2;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contract2.EmptyView;
import contract2.SportDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.RawRes;
import res.StringRes;

/**
 * Sport Detail Info
 */
public class SportDetailActivity extends BaseBluetoothDataActivity<SportDetailView> implements EmptyView, AMap.OnMapScreenShotListener, OnMapReadyCallback, GoogleMap.SnapshotReadyCallback {

    /**
     * Created on the first changeToAMap call that has track points and reused afterwards; stays
     * null when the track is empty.
     */
    private AMap aMap;
    /**
     * Set only in onMapReady once track points exist; used by the Google camera, style, snapshot
     * and pause calls.
     */
    private GoogleMap googleMap;

    private TextView timeView, distanceView, durationView, calorieView, paceView, speedView, cadenceView
            , strideView, stepView, heartValueView, heartRangeView
            , heartZone1View, heartZone2View, heartZone3View, heartZone4View, heartZone5View
            , distanceUnitView, speedUnitView, strideUnitView;
    private TextView altitudeMaxView, altitudeAvgView, altitudeMinView;

    private AppCompatTextView heartAvgView, heartMaxView, heartMinView;
    private AppCompatTextView stepAvgView, stepMaxView, stepMinView;

    private MapView mapView;
    private PieChart heartPieChart;

    private ConstraintLayout calorieLayout, paceLayout, speedLayout, cadenceLayout, strideLayout, stepLayout, heartLayout, heartRangeLayout;
    private RecyclerView paceRecycler;
    private LinearLayout paceChartLayout, calorieChartLayout, altitudeChartLayout;
    private LinearLayout scrollContentLayout;
    private AppCompatTextView totalKcalView, avgKcalView;
    private LChartView calorieChart, altitudeChart;

    private MapContainerLayout mapContainer;

    private PaceAdapter paceAdapter;
    private List paceList;
    private NestedScrollView scrollView;

    /**
     * Which map engine is shown; starts from MapSelector, then switchMapVisibility rewrites it on
     * each switch and saves it under the "mapType" preference.
     */
    private boolean useAMap = true;
    /**
     * Track points as {latitude, longitude} exactly as read from the trajectory string; the
     * coordinate conversion is applied only to the copies each map draws, so the list itself is
     * never converted.
     */
    private List<double[]> gpsPoints = new ArrayList<>();
    private AppCompatImageView shareImageView;

    private RelativeLayout topLayout;

    //长截图布局
    private ConstraintLayout shareLayout;
    //心率图表布局
    private ConstraintLayout heartChartLayout;
    private SportChartView heartChart;
    //速度布局
    private ConstraintLayout speedContainer;
    //步频范围
    private ConstraintLayout stepScopeLayout;
    private SportChartView stepScopeChart;
    //卡路里折线图
    private ConstraintLayout kcalLayout;
    private SportChartView2 kcalChart;

    private static final String TAG = SportDetailActivity.class.getSimpleName();
    /**
     * The record on screen; set in showSportData and later updated in place with the square icon
     * and upload flag before the presenter saves it.
     */
    private SportDetailData sportData;
    /**
     * Watch image settings taken from UserOperationManager; its enable flag gates sync and its
     * width and height drive the bitmap scaling and the record sent to the device.
     */
    private GpsSportImage sportImage;

    /**
     * Header plus byte-swapped pixels waiting to be sent; null or empty means the next image
     * request takes a new screenshot instead of sending a chunk.
     */
    private byte[] syncBuffer;
    /**
     * Created on the first chunk of a transfer and set to null by resetSyncState, so each transfer
     * gets a fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Main-thread handler that carries the sync timeout; onDestroy removes all its callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * True once an image request has arrived; handleScreenShot uses it to decide whether a
     * screenshot also feeds the sync buffer.
     */
    private boolean mSyncGpsImage;
    /**
     * Set while a sync screenshot is pending; blocks back navigation and repeat image requests
     * until handleScreenShot or resetSyncState clears it.
     */
    private boolean mScreenShotIng; // 正在截图
    private TextView shareHintView;
    private ImageView changeMapButton;
    /**
     * Placeholder shown until a map is picked; switchMapVisibility hides it. Its view tree
     * observer is also the one the share listeners are removed from.
     */
    private View mapPlaceholderView;
    /**
     * Root view of the Google map fragment, looked up in initEvents and again in
     * changeToGoogleMap; may be null if the fragment has no view yet.
     */
    private View googleMapFragmentView;

    /**
     * Draws the track on AMap and makes it the visible map. Returns early with an empty track,
     * leaving aMap null. The map object is configured once, but markers, the camera move and the
     * polyline are added on every call.
     */
    private void changeToAMap() {
        LogUtils.d(TAG, "changeToAMap " + useAMap);
        if (gpsPoints == null || gpsPoints.size() == 0) {
            LogUtils.d(TAG, "changeToAMap gps is empty");
            return;
        }
        // First use only: hides the my-location circle by making its stroke and fill fully
        // transparent, hides the location button and caps zoom at 18.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.showMyLocation(false);
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            uiSettings.setZoomGesturesEnabled(true);
            aMap.setMaxZoomLevel(18f);
            aMap.setMyLocationType(1);
        }
        // Map labels follow the app language: Chinese for "zh", English otherwise.
        if ("zh".equals(NumberUtils.getLanguage())) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
        List<LatLng> dataGps = new ArrayList<>();
        LatLngBounds.Builder build = new LatLngBounds.Builder();
        // Conversion is decided once from the first point and applied to the whole track: every
        // point goes through CoordTransform.wgsToGcjLatLng only when isOutOfChina returns false
        // for that first point. isIn holds that raw result.
        double[] dataInit = gpsPoints.get(0);
        boolean isIn = CoordTransform.isOutOfChina(dataInit[0], dataInit[1]);
        for (int i = 0; i < gpsPoints.size(); i++) {
            double[] dataGpsItem = gpsPoints.get(i);
            LatLng latLng = new LatLng(dataGpsItem[0], dataGpsItem[1]);
            if (!isIn) {
                latLng = CoordTransform.wgsToGcjLatLng(latLng);
            }
            dataGps.add(latLng);
            build.include(latLng);
        }
        // Start and end markers sit on the first and last converted points; with a single point
        // both land on the same spot. Anchor 0.5,0.5 centres each icon on its point.
        aMap.addMarker(new MarkerOptions().position(dataGps.get(0)).icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_start))//起点标记
                .anchor(0.5f, 0.5f));
        aMap.addMarker(new MarkerOptions().position(dataGps.get(dataGps.size() - 1)).icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_end))//终点标记
                .anchor(0.5f, 0.5f));
        // Animates the camera to the bounds of all converted points with 200 px of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 200));
        // Track line in green at width 10 and zIndex 1000, passing through every converted point
        // in order.
        PolylineOptions polylineOptions = new PolylineOptions().zIndex(1000).width(10)
                .color(Color.parseColor("#00BF7C")).addAll(dataGps);
        aMap.addPolyline(polylineOptions);
        aMap.getUiSettings().setAllGesturesEnabled(true);

        // Shows the AMap view, hides the Google fragment and stores the choice as the map
        // preference.
        switchMapVisibility(true);
    }

    /**
     * 切换到谷歌地图
     */
    private void changeToGoogleMap() {
        // Shows the Google fragment and asks it for its map; drawing happens later in onMapReady,
        // which receives this activity as callback. The visibility switch runs before the async
        // request, so the fragment is visible while its map loads.
        LogUtils.d(TAG, "changeToGoogleMap " + useAMap);
        if (gpsPoints == null || gpsPoints.size() == 0) {
            LogUtils.d(TAG, "changeToGoogleMap gps is empty");
            return;
        }

        // 获取 SupportMapFragment
        switchMapVisibility(false);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(IdRes.googleMap);

        if (mapFragment != null) {
            // Caches the fragment view for later switches; the visibility switch above used
            // whatever was cached from initEvents.
            mapFragment.getMapAsync(this);
            googleMapFragmentView = mapFragment.getView();
        }
    }

    /**
     * Prepares the horizontal, non-cancelable sync dialog; it is shown later by
     * updateSyncProgress, once a chunk with a non-zero offset is sent.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getString(StringRes.is_syn_data));
        progressDialog.setCancelable(false);
    }

    /**
     * Posts resetSyncState to the UI thread, so the timeout runnable, event handlers and onDestroy
     * can all call it the same way.
     */
    private void hideSyncDialog() {
        runOnUiThread(this::resetSyncState);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_detail;
    }

    /**
     * Reads the watch image settings and map choice, then decodes the "data" extra with Gson into
     * SportDetailData; a null result (missing extra) leaves dashes on screen and no map. It uses
     * views found in initEvents, so that method must have run first.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        this.sportImage = UserOperationManager.get().getGpsSportImage();
        useAMap = MapSelector.shouldUseAMap(context);
        shareHintView.setText(getString(StringRes.app_share_qr_title, getString(StringRes.app_name)) + "\n" + getString(StringRes.app_share_qr_des));
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("data");
            SportDetailData parsedData = new Gson().fromJson(json, SportDetailData.class);
            if (parsedData != null) {
                LogUtils.logInfo(TAG, parsedData.toString());
                int sportType = parsedData.getSportType();
                setToolbarTitle(SportTypeHelper.getInstance().getTypeName(sportType));
                showSportData(parsedData);
            } else {
                showEmptyData();
            }
        }
        // Forwards the saved state to the AMap view after showSportData has already drawn on it;
        // the other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroy.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Tints status bar, navigation bar and toolbar with the page background; both branches use
     * dark status-bar font and dark navigation icons, only the colour changes with dark mode.
     */
    @Override
    protected void setupStatusBar() {
        if (AppConfig2.isDarkMode) {
            ImmersionBar.with(this)
                    .statusBarColor(ColorRes.color_sport_detail_bg)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .navigationBarColor(ColorRes.color_sport_detail_bg)
                    .navigationBarDarkIcon(true)
                    .init();
            toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_sport_detail_bg));
        } else {
            ImmersionBar.with(this)
                    .statusBarColor(ColorRes.color_ECF0F6)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .navigationBarColor(ColorRes.color_ECF0F6)
                    .navigationBarDarkIcon(true)
                    .init();
            toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_ECF0F6));
        }
    }


    /**
     * Binds every view field and the map switch click; heart layouts start hidden and are shown by
     * showSportData only when a positive heart reading exists.
     */
    @Override
    protected void initEvents() {
        shareButton.setImageResource(DrawableRes2.top_share);
        timeView = findViewById(IdRes.sport_detail_time);
        distanceView = findViewById(IdRes.sport_detail_distance);
        durationView = findViewById(IdRes.sport_detail_duration_tv);
        calorieView = findViewById(IdRes.sport_detail_calorie_tv);
        paceView = findViewById(IdRes.sport_detail_pace_tv);
        speedView = findViewById(IdRes.sport_detail_speed_tv);
        cadenceView = findViewById(IdRes.sport_detail_cadence_tv);
        strideView = findViewById(IdRes.sport_detail_stride_tv);
        stepView = findViewById(IdRes.sport_detail_step_tv);
        heartValueView = findViewById(IdRes.sport_detail_hreat_tv);
        heartRangeView = findViewById(IdRes.sport_detail_hreat_rang_tv);

        distanceUnitView = findViewById(IdRes.sport_detail_distance_unit);
        speedUnitView = findViewById(IdRes.sport_detail_speed_unit_tv);
        strideUnitView = findViewById(IdRes.sport_detail_stride_unit_tv);

        calorieLayout = findViewById(IdRes.sport_detail_calorie_layout);
        paceLayout = findViewById(IdRes.sport_detail_pace_layout);
        speedLayout = findViewById(IdRes.sport_detail_speed_layout);
        cadenceLayout = findViewById(IdRes.sport_detail_cadence_layout);
        strideLayout = findViewById(IdRes.sport_detail_stride_layout);
        stepLayout = findViewById(IdRes.sport_detail_step_layout);
        heartLayout = findViewById(IdRes.sport_detail_hreat_layout);
        heartRangeLayout = findViewById(IdRes.sport_detail_hreat_rang_layout);

        // 默认隐藏，等待数据加载
        heartLayout.setVisibility(View.GONE);
        heartRangeLayout.setVisibility(View.GONE);

        paceRecycler = findViewById(IdRes.rcy_pace);

        //卡路里、海拔图表
        altitudeMaxView = findViewById(IdRes.sport_detail_altitude_chart_max);
        altitudeAvgView = findViewById(IdRes.sport_detail_altitude_chart_avg);
        altitudeMinView = findViewById(IdRes.sport_detail_altitude_chart_min);
        calorieChart = findViewById(IdRes.sport_detail_calorie_view);
        altitudeChart = findViewById(IdRes.sport_detail_altitude_view);
        paceChartLayout = findViewById(IdRes.sport_detail_pace_chart);
        calorieChartLayout = findViewById(IdRes.sport_detail_calorie_chart);
        altitudeChartLayout = findViewById(IdRes.sport_detail_altitude_chart);
        scrollContentLayout = findViewById(IdRes.llt_sv_layout);
        scrollView = findViewById(IdRes.sv_layout);
        shareImageView = findViewById(IdRes.iv_map);
        topLayout = findViewById(IdRes.rl_top);

        shareLayout = findViewById(IdRes.cl_share_layout);
        heartChartLayout = findViewById(IdRes.layout_hreat);
        heartChart = findViewById(IdRes.v_hreat_chart);
        speedContainer = findViewById(IdRes.layout_speed);
        stepScopeLayout = findViewById(IdRes.layout_step_scope);
        stepScopeChart = findViewById(IdRes.v_step_scope_chart);
        kcalLayout = findViewById(IdRes.layout_kcal);
        kcalChart = findViewById(IdRes.v_kcal_chart);

        heartAvgView = findViewById(IdRes.tv_hreat_avg_value);
        heartMaxView = findViewById(IdRes.tv_hreat_max_value);
        heartMinView = findViewById(IdRes.tv_hreat_min_value);
        heartPieChart = findViewById(IdRes.pc_hr);

        heartZone1View = findViewById(IdRes.tv_hr_value1);
        heartZone2View = findViewById(IdRes.tv_hr_value2);
        heartZone3View = findViewById(IdRes.tv_hr_value3);
        heartZone4View = findViewById(IdRes.tv_hr_value4);
        heartZone5View = findViewById(IdRes.tv_hr_value5);

        stepAvgView = findViewById(IdRes.tv_avg_step_scope_value);
        stepMaxView = findViewById(IdRes.tv_max_step_scope_value);
        stepMinView = findViewById(IdRes.tv_min_step_scope_value);

        totalKcalView = findViewById(IdRes.tv_total_kcal_value);
        avgKcalView = findViewById(IdRes.tv_avg_kcal_value);
        changeMapButton = findViewById(IdRes.sport_detail_change_map);
        shareHintView = findViewById(IdRes.tv_share_hint);
        mapPlaceholderView = findViewById(IdRes.view);
        mapContainer = findViewById(IdRes.map_layout);

        mapView = findViewById(IdRes.amapView);

        // Clicks are routed through onClickView, which flips between the two map engines.
        findViewById(IdRes.sport_detail_change_map).setOnClickListener(this);

        // 获取 SupportMapFragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(IdRes.googleMap);

        // Cached so switchMapVisibility can hide or show the Google fragment; null if the fragment
        // is missing or has no view yet.
        if (mapFragment != null) {
            googleMapFragmentView = mapFragment.getView();
        }
    }

    @Override
    public boolean isShareVisible() {
        return true;
    }

    @Override
    protected SportDetailView createPresenter() {
        return new SportUploadPresenter(this);
    }

    /**
     * Sharing is two steps. The share layout is made visible and a global-layout listener waits
     * for a layout pass to composite and save the screenshot. With a track, the live map is first
     * copied into shareImageView and the map container hidden, and the listener acts only once
     * that image is visible; without a track it acts as soon as the share layout is visible.
     */
    @Override
    protected void onShareClicked() {
        shareLayout.setVisibility(View.VISIBLE);
        if (null != gpsPoints && gpsPoints.size() > 0) {
            // After saving, the listener hides the share layout and the still image and shows the
            // map container again.
            shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (shareImageView.getVisibility() == View.VISIBLE) {
                        // 执行截图逻辑
                        saveAndShareScreenshot();

                        shareLayout.setVisibility(View.GONE);

                        shareImageView.setVisibility(View.GONE);
                        mapContainer.setVisibility(View.VISIBLE);
                        // 移除监听器
                        mapPlaceholderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            if (useAMap) {
                // Only the one-argument callback is filled in here; it swaps the live map for its
                // bitmap, and those visibility changes bring the layout pass the listener waits
                // for.
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {

                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        shareImageView.setImageBitmap(bitmap);
                        shareImageView.setVisibility(View.VISIBLE);
                        mapContainer.setVisibility(View.GONE);
                    }
                });
            } else {
                // Google snapshots are requested on the UI thread through takeGoogleSnapshot,
                // which does the same image swap.
                runOnUiThread(this::takeGoogleSnapshot);
            }
        } else {
            // Without track points there is no map image to wait for, so the composite is made on
            // the first layout pass while the share layout is visible.
            shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (shareLayout.getVisibility() == View.VISIBLE) {
                        // 执行截图逻辑
                        saveAndShareScreenshot();

                        shareLayout.setVisibility(View.GONE);

                        // 移除监听器
                        mapPlaceholderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Request code 123 matches the share chooser started in saveAndShareScreenshot; on return,
     * whatever the result code, the presenter's receiveIntegral is called with the
     * SHARE_SPORT_REPORT code and 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            ((SportDetailView) presenter).receiveIntegral(FeatureType.SHARE_SPORT_REPORT.getCode(), 1);
        }
    }

    /**
     * Back is refused with a wait toast while a sync screenshot is pending.
     */
    @Override
    public void onBackPressed() {
        if (mScreenShotIng) {
            showToast(getString(StringRes.please_wait));
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fills the page from one record. Supported types get distance, pace, speed, stride, steps
     * and, for device type 1, the pace list; any other type shows calories in the distance slot.
     * Heart, calorie and track parsing run for every type. Ends by drawing the map, the
     * device-type-1 charts, and possibly uploading.
     */
    private void showSportData(SportDetailData data) {
        LogUtils.d(TAG, "onResponseSportData");
        super.onSportData(data);
        sportData = data;
        int type = data.getSportType();
        // equals is true when the sport type appears in SportTypeHelper's order list; the next
        // check turns it off for types 11, 20, 50 and 51 when the connected device type is 8.
        boolean equals = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder()).contains(type);
            if (BluetoothStateHolder.getInstance().getDeviceType() == 8 && Arrays.asList(11, 20, 50, 51).contains(type)) {
                equals = false;
            }
            if (equals) {
                calorieLayout.setVisibility(View.VISIBLE);
                paceLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.VISIBLE);
                cadenceLayout.setVisibility(View.VISIBLE);
                strideLayout.setVisibility(View.VISIBLE);
                stepLayout.setVisibility(View.VISIBLE);

                // Unit preference "metric", default true. Distance is taken as metres: 5000 shows
                // 5.0 when metric and 5000/1000*0.62137 = 3.11 otherwise.
                boolean metric = (boolean) SPUtils.get(context, "metric", true);
                distanceView.setText(String.valueOf(NumberUtils.round(metric ? data.getDistance() / 1000. : data.getDistance() / 1000. * 0.62137, 2)));
                distanceUnitView.setText(getString(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
                calorieView.setText(String.valueOf(NumberUtils.round(data.getCalorie(), 2)));
                // From here distance is metres, or metres times 0.62137 for non-metric, so
                // dividing by 1000 yields km or miles. Pace is seconds per unit: 1500 s over 5000
                // m gives 300 (metric) or 1500/3.10685 = 482 (non-metric); zero distance gives 0.
                double distance = data.getDistance();
                if (!metric) {
                    distance = distance * 0.62137;
                }
                int perKmTime = distance == 0 ? 0 : (int) (data.getDuration() / (distance / 1000));
                paceView.setText(NumberUtils.formatPace(perKmTime));
                // Duration is taken as seconds: 1500 s is 0.4167 h, so 5000 m gives a speed of
                // 12.0 km/h, or 7.46 per hour in miles.
                float sportTime = data.getDuration() / 3600f;
                // distance 已按单位换算
                double speed = distance / 1000 / sportTime;
                speedView.setText(String.valueOf(NumberUtils.round(speed, 2)));
                speedUnitView.setText(getString(metric ? StringRes.string_sport_speed_unit : StringRes.string_sport_speed_unit_metric));
                strideUnitView.setText(getString(metric ? StringRes.string_sport_stride_unit : StringRes.app_inch_unit));
                // Stride in centimetres: distance*100/steps when steps exist (5000 m over 6000
                // steps gives 83), else the stored stride. Non-metric shows it in inches by
                // multiplying by 0.394, so 83 becomes 32.7.
                int stride = 0;
                if (data.getStepNumber() > 0) {
                    stride = (int) (data.getDistance() * 100 / data.getStepNumber());
                    strideView.setText(metric ? String.valueOf(stride) : AppUtils.formatDecimal(stride * 0.394));
                } else {
                    stride = (int) data.getStride();
                    strideView.setText(metric ? String.valueOf(stride) : AppUtils.formatDecimal(stride * 0.394));
                }

                // A missing cadence shows dashes here and may be replaced below by the average
                // step frequency.
                int cadence = data.getCadence();
                if (cadence <= 0) {
                    cadenceView.setText("--");
                } else {
                    cadenceView.setText(String.valueOf(cadence));
                }
                stepView.setText(String.valueOf(data.getStepNumber()));

                //步频范围
                LogUtils.logData("zl", "心率数组:" + data.getHeartDetails());
                LogUtils.logData("zl", "卡路里数组:" + data.getCalorieDetails());
                LogUtils.logData("zl", "步数数组:" + data.getStepFrequencyDetails());
                String stepFrequency = data.getStepFrequencyDetails();


                String pace = data.getPaceDetails();
                LogUtils.logData("zl", "配速数组:" + pace);
                // The step-frequency chart needs at least two comma-separated samples. Values are
                // parsed as floats then truncated, and negatives are clamped to 0. A leading 0 is
                // prepended to the chart array, so it holds one more element than there are
                // samples.
                if (!TextUtils.isEmpty(stepFrequency) && stepFrequency.contains(",")) {
                    String[] stepArr = stepFrequency.split(",");

                    if (stepArr.length >= 2) {
                        int[] stepValue = new int[stepArr.length + 1];
                        int min, max, stepValueTemp, sum = 0;

                        stepValue[0] = 0;
                        min = (int) Float.parseFloat(stepArr[0]);
                        max = (int) Float.parseFloat(stepArr[0]);
                        for (int i = 1; i <= stepArr.length; i++) {
                            stepValueTemp = (int) Float.parseFloat(stepArr[i - 1]);
                            if (stepValueTemp < 0) {
                                stepValueTemp = 0;
                            }
                            stepValue[i] = stepValueTemp;
                            min = min > stepValueTemp ? stepValueTemp : min;
                            max = max < stepValueTemp ? stepValueTemp : max;
                            sum += stepValueTemp;
                        }
                        // Rounds the chart top up to a multiple of 10: max 173 gives 17+1 = 18,
                        // times 10 = 180; max 170 stays 170.
                        int chartMax = max / 10 + (max % 10 > 0 ? 1 : 0);
                        chartMax *= 10;
                        stepScopeChart.setData(stepValue, chartMax, 0, data.getDuration());
                        // Integer average over all samples, including those clamped to 0; 150,
                        // 160, 171 sum to 481 and give 160.
                        int avg = sum / stepArr.length;
                        stepAvgView.setText(String.valueOf(avg));
                        stepMaxView.setText(String.valueOf(max));
                        stepMinView.setText(String.valueOf(min));
                        if (cadence <= 0) {
                            cadenceView.setText(String.valueOf(avg));
                        }
                        stepScopeLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Categories 3, 6 and 7 from SportMappings hide all step-based views, even if the
                // chart was just filled.
                int sportCategory = SportMappings.getSportCategory(type);
                // 这些运动类别不显示步频
                if (sportCategory == 3 || sportCategory == 6 || sportCategory == 7) {
                    stepScopeLayout.setVisibility(View.GONE);
                    cadenceLayout.setVisibility(View.GONE);
                    strideLayout.setVisibility(View.GONE);
                    stepLayout.setVisibility(View.GONE);
                }


                // The pace list is built only for records with device type 1. A single value
                // without commas becomes a one-item list.
                if (sportData.getDeviceType() == 1) {
                    // 显示配速，用List<String>来接收
                    if (!TextUtils.isEmpty(pace)) {
                        List<String> paceListTemp = new ArrayList<>();
                        if (!pace.contains(",")) {
                            paceListTemp.add(pace);
                        } else {
                            paceListTemp = Arrays.asList(pace.split(","));
                        }
                        if (paceListTemp.size() > 0) {
                            paceList = new ArrayList<SportPace>();
                            // min starts at 0 and is replaced by the first value, then tracks the
                            // smallest. max is divided by 0.8 before going to the adapter, so a
                            // largest pace of 400 becomes 500.
                            float max = 0, min = 0, p;
                            for (int i = 0; i < paceListTemp.size(); i++) {
                                p = Integer.parseInt(paceListTemp.get(i));
                                if (min == 0) {
                                    min = p;
                                }
                                max = Math.max(max, p);
                                min = Math.min(min, p);
                                SportPace sportPace = new SportPace();
                                sportPace.setPace((int) p);
                                paceList.add(sportPace);
                            }

                            max = max / 0.8f;
                            LogUtils.logInfo(TAG, "max = " + max + "min = " + min);
                            // isSmooth is true when distance reaches 1000 m per entry: 5 entries
                            // need at least 5000 m.
                            boolean isSmooth = data.getDistance() >= paceList.size() * 1000;
                            paceAdapter = new PaceAdapter(context, paceList, max, min, isSmooth);
                            paceRecycler.setLayoutManager(new LinearLayoutManager(context));
                            paceRecycler.setAdapter(paceAdapter);
                            paceChartLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else {
                // Unsupported types reuse the distance slot for calories with the calorie unit and
                // hide the running metrics.
                distanceView.setText(String.valueOf(NumberUtils.round(data.getCalorie(), 2)));
                distanceUnitView.setText(context.getString(StringRes.string_calorie_unit));
                calorieLayout.setVisibility(View.GONE);
                paceLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                cadenceLayout.setVisibility(View.GONE);
                strideLayout.setVisibility(View.GONE);
                stepLayout.setVisibility(View.GONE);
            }

        // 心率
        if (!TextUtils.isEmpty(data.getHeartDetails()) && data.getHeartDetails().contains(",")) {
            // Heart samples are comma-separated; an item containing "|" keeps only the part after
            // the first bar, parsed as a double and truncated. Zone thresholds use an age-based
            // maximum of 206.9 - 0.67*age.
            String[] heartArr = data.getHeartDetails().split(",");
            int heartValue[] = new int[heartArr.length];
            int max = 0, min = 0, heart, sum = 0, maxheart, totalCount = 0;
            double maslowVal = 0.9d;
            int heartZoneCounts[] = new int[5];
            // Age is the current year minus the first dash-separated field of the stored birth
            // string; a birth year not before the current year gives age 0.
            int currentYear = DateUtils.getYear(System.currentTimeMillis() / 1000L);
            int yearBirth = Integer.parseInt(UserOperationManager.get().getBirth().split("-")[0]);
            int age = 0;
            if (currentYear > yearBirth) {
                age = currentYear - yearBirth;
            }
            // Example: age 30 gives (int)(206.9 - 20.1) = 186, so the first zone starts at 167.4,
            // the second at 148.8, the third at 130.2, the fourth at 111.6, and anything lower,
            // including 0 readings, counts in the fifth.
            maxheart = (int) (206.9 - age * 0.67);
            for (int i = 0; i < heartArr.length; i++) {
                String heartStr = heartArr[i];
                if (null != heartStr && heartStr.contains("|")) {
                    heartStr = heartStr.split("\\|")[1];
                }
                heart = (int) Double.parseDouble(heartStr);
                heartValue[i] = heart;

                // Max and min consider only positive readings; min takes the first positive value,
                // then the smallest.
                if (null != heartStr && heart > 0) {
                    max = Math.max(max, heart);
                    if (min == 0) {
                        min = heart;
                    } else {
                        min = Math.min(min, heart);
                    }
                }

                if (heart >= maxheart * maslowVal) {
                    heartZoneCounts[0]++;
                } else if (heart >= maxheart * 0.8) {
                    heartZoneCounts[1]++;
                } else if (heart >= maxheart * 0.7) {
                    heartZoneCounts[2]++;
                } else if (heart >= maxheart * 0.6) {
                    heartZoneCounts[3]++;
                } else {
                    heartZoneCounts[4]++;
                }
                if (heart > 0) {
                    sum += heart;
                    totalCount++;
                }
            }
            // Heart views appear only when some reading is positive. The shown average prefers the
            // record's own heart value; only when that is 0 is the integer mean of positive
            // samples used, so 120, 0, 130 gives 250/2 = 125.
            if (max > 0) {
                heartLayout.setVisibility(View.VISIBLE);
                heartRangeLayout.setVisibility(View.VISIBLE);
                if (totalCount > 0) {
                    String avg;
                    if (data.getHeart() == 0) {
                        avg = String.valueOf(sum / totalCount);
                    } else {
                        avg = String.valueOf(data.getHeart());
                    }
                    heartValueView.setText(avg);
                    heartAvgView.setText(avg);
                }
                heartRangeView.setText(min + "-" + max);

                // Chart, max/min and zone pie need two or more samples; the chart top is rounded
                // up to a multiple of 10 as for steps.
                if (heartArr.length >= 2) {
                    int chartMax = max / 10 + (max % 10 > 0 ? 1 : 0);
                    chartMax *= 10;
                    heartChart.setData(heartValue, chartMax, 0, data.getDuration());
                    heartMaxView.setText(String.valueOf(max));
                    heartMinView.setText(String.valueOf(min));

                    // Five slices in zone order, each the sample count of its zone; value text
                    // size 0 and disabled labels and legend leave only the coloured ring, while
                    // the counts go to the five text views.
                    List<PieEntry> pieEntries = new ArrayList<>();
                    pieEntries.add(new PieEntry(heartZoneCounts[0], ""));
                    pieEntries.add(new PieEntry(heartZoneCounts[1], ""));
                    pieEntries.add(new PieEntry(heartZoneCounts[2], ""));
                    pieEntries.add(new PieEntry(heartZoneCounts[3], ""));
                    pieEntries.add(new PieEntry(heartZoneCounts[4], ""));

                    PieDataSet dataSet = new PieDataSet(pieEntries, "");
                    dataSet.setColors(
                            getResources().getColor(ColorRes.cl_sport_hr_type1),
                            getResources().getColor(ColorRes.cl_sport_hr_type2),
                            getResources().getColor(ColorRes.cl_sport_hr_type3),
                            getResources().getColor(ColorRes.cl_sport_hr_type4),
                            getResources().getColor(ColorRes.cl_sport_hr_type5)
                    );
                    dataSet.setValueTextColor(Color.WHITE);
                    dataSet.setValueTextSize(0f); // 设置百分比文字大小
                    PieData pieData = new PieData(dataSet);
                    pieData.setValueFormatter(new PercentFormatter());
                    heartPieChart.setData(pieData);
                    heartPieChart.setHoleRadius(70f);
                    heartPieChart.setTransparentCircleRadius(70f);
                    heartPieChart.getDescription().setEnabled(false);

                    heartPieChart.getLegend().setEnabled(false);
                    heartPieChart.setDrawEntryLabels(false);

                    heartPieChart.invalidate(); // 刷新
                    heartZone1View.setText(heartZoneCounts[0] + "");
                    heartZone2View.setText(heartZoneCounts[1] + "");
                    heartZone3View.setText(heartZoneCounts[2] + "");
                    heartZone4View.setText(heartZoneCounts[3] + "");
                    heartZone5View.setText(heartZoneCounts[4] + "");
                    heartChartLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        //卡路里折线图
        if (!TextUtils.isEmpty(data.getCalorieDetails()) && data.getCalorieDetails().contains(",")) {
            // Calorie chart: at least two samples, negatives clamped to 0, a leading 0 prepended.
            // The chart top is the truncated max plus 2, so 7.6 gives 9.
            String[] calorieArr = data.getCalorieDetails().split(",");
            if (calorieArr.length >= 2) {
                float minCalorie, maxCalorie, calorieTemp;
                minCalorie = Float.parseFloat(calorieArr[0]);
                maxCalorie = Float.parseFloat(calorieArr[0]);
                float[] calorieValue = new float[calorieArr.length + 1];
                calorieValue[0] = 0;
                float sumCalorie = 0f;
                for (int i = 1; i <= calorieArr.length; i++) {
                    calorieTemp = Float.parseFloat(calorieArr[i - 1]);
                    if (calorieTemp < 0) {
                        calorieTemp = 0;
                    }
                    minCalorie = minCalorie > calorieTemp ? calorieTemp : minCalorie;
                    maxCalorie = maxCalorie < calorieTemp ? calorieTemp : maxCalorie;
                    calorieValue[i] = (float) calorieTemp;
                    sumCalorie += calorieTemp;
                }
                kcalChart.setData(calorieValue, (int) maxCalorie + 2, 0, data.getDuration());
                totalKcalView.setText(String.valueOf(NumberUtils.round(data.getCalorie(), 2)));
                // Average is the sample sum over the sample count, with two decimals and a small
                // grey "/min" suffix; 3.0, 4.0, 5.0 gives 4.00/min.
                avgKcalView.setText(AppUtils.fromHtml(String.format("%.2f", sumCalorie / calorieArr.length) + AppUtils.toStyledHtml("/min", 12f, "#858484")));
                kcalLayout.setVisibility(View.VISIBLE);
            }
        }

        // Start time and duration are filled for every record type.
        timeView.setText(DateUtils.formatTime(data.getSportTimes(), getString(StringRes.app_time_format3)));
        durationView.setText(DateUtils.formatDuration(data.getDuration()));
        if (!TextUtils.isEmpty(data.getSportTrajectoryDetails())) {
            // Track entries are comma-separated with "|"-separated fields; fields 2 and 3 are
            // latitude and longitude. Entries with fewer than four fields, or with either
            // coordinate exactly 0, are skipped.
            String[] gpsArr = data.getSportTrajectoryDetails().split(",");
            if (gpsArr.length > 0) {
                String[] split;
                double lat;
                double lon;
                for (String gpsStr : gpsArr) {
                    split = gpsStr.split("\\|");
                    if (split.length >= 4) {
                        lat = Double.parseDouble(split[2]);
                        lon = Double.parseDouble(split[3]);
                        if (lat != 0 && lon != 0) {
                            gpsPoints.add(new double[]{lat, lon});
                        }
                    }

                }
            }
        }

        // Draws the track on the chosen engine; both methods return early when no point was kept.
        if (useAMap) {
            changeToAMap();
        } else {
            changeToGoogleMap();
        }

        // 绘制卡路里、海拔图
        if (sportData.getDeviceType() == 1) {
            // LChartView charts are drawn only for device type 1.
            drawCharts();
        }

        // Upload rules: a record without track points is uploaded unless already marked uploaded.
        // With track points it is uploaded here only when it already carries an icon; the icon is
        // set by handleScreenShot, which runs only after a sync screenshot and saves the record
        // through the presenter.
        if (gpsPoints.size() == 0) {
            if (!data.getUpload()) {
                ((SportDetailView) presenter).uploadSportData();
            }
        } else if (null == sportData || !TextUtils.isEmpty(sportData.getSportIcon())) {
            // sportData was assigned at the top of this method, so only the icon and upload flag
            // decide this branch.
            if (null != sportData && !sportData.getUpload()) {
                ((SportDetailView) presenter).uploadSportData();
            }
        }
    }

    /**
     * Feeds the calorie and altitude LChartView charts from the detail strings; an empty or "0"
     * string leaves that chart untouched.
     */
    private void drawCharts() {
        //配速图
        int duration = sportData.getDuration();
        String paceDetails = sportData.getPaceDetails();
        String calorieDetails = sportData.getCalorieDetails();
        String altitudeDetails = sportData.getAltitudeDetails();

        if(!TextUtils.isEmpty(paceDetails) && !paceDetails.equals("0")){
            float m = 0f,max = 0f,min = 0f;
            List<LChartView.ChartEntry> paceValue=new ArrayList<>();
            if (!paceDetails.contains(",")) {
                LChartView.ChartEntry item=new LChartView.ChartEntry();
                item.setPrimaryValue(Float.parseFloat(paceDetails));
                item.setSecondaryValue((float) sportData.getDistance()/1000);
                paceValue.add(item);
                m= Float.parseFloat(paceDetails);
                min = Float.parseFloat(paceDetails);
                max = Float.parseFloat(paceDetails);
            }
        }
        //卡路里
        if(!TextUtils.isEmpty(calorieDetails) && !calorieDetails.equals("0") && !calorieDetails.equals("")){
            // A single calorie value becomes one point whose x is the whole duration in minutes,
            // so 1800 s gives 30.
            List<LChartView.ChartEntry> calorieValue=new ArrayList<>();
            if (!calorieDetails.contains(",")) {
                LChartView.ChartEntry item=new LChartView.ChartEntry();
                item.setPrimaryValue(Float.parseFloat(calorieDetails));
                item.setSecondaryValue(duration*1.0f/60f);
                calorieValue.add(item);
            }else {
                // Several values get a (0,0) origin point, then value i at x = i+1, so the x axis
                // counts samples.
                List<String> calorieArr = Arrays.asList(calorieDetails.split(","));
                if (calorieArr.size() > 0) {
                    LChartView.ChartEntry item=new LChartView.ChartEntry();
                    item.setPrimaryValue(0f);
                    item.setSecondaryValue(0f);
                    calorieValue.add(item);
                    for(int i=0;i<calorieArr.size();i++){
                        LChartView.ChartEntry entry=new LChartView.ChartEntry();
                        entry.setPrimaryValue(Float.parseFloat(calorieArr.get(i)));
                        entry.setSecondaryValue(i+1);
                        calorieValue.add(entry);
                    }
                }
            }
            if(calorieValue.size()>0){
                calorieChart.setCalorieValue(calorieValue);
            }
        }
        //海拔
        if(!TextUtils.isEmpty(altitudeDetails) && !altitudeDetails.equals("0") && !altitudeDetails.equals("")){
            // Altitude uses the same point layout as calories; max and min start from the first
            // value.
            List<LChartView.ChartEntry> altitudeValue=new ArrayList<>();
            float max = 0f,min = 0f;
            if (!altitudeDetails.contains(",")) {
                LChartView.ChartEntry item=new LChartView.ChartEntry();
                item.setPrimaryValue(Float.parseFloat(altitudeDetails));
                item.setSecondaryValue(duration*1.0f/60f);
                altitudeValue.add(item);
                max= Float.parseFloat(altitudeDetails);
                min = Float.parseFloat(altitudeDetails);
            } else {
                List<String> paceArr = Arrays.asList(altitudeDetails.split(","));
                if (paceArr.size() > 0) {
                    float fValue;
                    LChartView.ChartEntry item=new LChartView.ChartEntry();
                    item.setPrimaryValue(0f);
                    item.setSecondaryValue(0f);
                    altitudeValue.add(item);
                    for (int i = 0; i < paceArr.size(); i++) {
                        LChartView.ChartEntry itemData=new LChartView.ChartEntry();
                        fValue = Float.parseFloat(paceArr.get(i));
                        itemData.setPrimaryValue(fValue);
                        itemData.setSecondaryValue(i+1);
                        altitudeValue.add(itemData);
                        if(i==0){
                            max=fValue;
                            min=fValue;
                        }else{
                            if(max<fValue){
                                max=fValue;
                            }
                            if(min>fValue){
                                min=fValue;
                            }
                        }
                    }
                }
            }
            // The middle label shows |max - min| rounded, so max 52.4 and min 10.6 give 42.
            altitudeMaxView.setText(String.valueOf(Math.round(max)));
            altitudeAvgView.setText(String.valueOf(Math.abs(Math.round(max-min))));
            altitudeMinView.setText(String.valueOf(Math.round(min)));
            if(altitudeValue.size()>0){
                altitudeChart.setClimbValue(altitudeValue);
            }
        }
    }

    /**
     * Placeholder text when the intent carried no record; charts, heart views and the map stay as
     * laid out.
     */
    private void showEmptyData() {
        timeView.setText("--");
        distanceView.setText("--");
        durationView.setText("--");
        calorieView.setText("--");
        paceView.setText("--");
        speedView.setText("--");
        strideView.setText("--");
        cadenceView.setText("--");
        stepView.setText("--");
    }

    /**
     * The switch button toggles engines; each switch draws the track on the target map and saves
     * the new choice.
     */
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == IdRes.sport_detail_change_map) {
            if (useAMap) {
                changeToGoogleMap();
            } else {
                changeToAMap();
            }
        }
    }

    /**
     * Hands the JSON and unit flag to FeatureRouter.openSportDetail. It does not start this
     * activity itself.
     */
    public static void launch(Context context, String jsonData, boolean useMetricSystem) {
        FeatureRouter.getInstance().openSportDetail(context, jsonData, useMetricSystem);
    }

    /**
     * Unregisters from EventBus when the base class enabled it, destroys the AMap view on
     * AppUtils.executor, drops any pending sync timeout and closes the sync dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        if (aMap != null && mapView != null) {
            // Only when aMap was created, that is when the AMap path drew a track.
            AppUtils.executor.execute(this::destroyAMapView);
        }
        handler.removeCallbacksAndMessages(null);
        hideSyncDialog();
    }

    /**
     * 销毁高德地图资源
     */
    private void destroyAMapView() {
        // Runs on the executor thread queued from onDestroy.
        mapView.onDestroy();
    }

    /**
     * Single-argument AMap screenshot callback left empty; the two-argument overload below handles
     * screenshots requested with this activity as listener.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }


    /**
     * Handles sync events on the main thread; as a sticky subscriber it can also receive the last
     * such event posted before registration. An image request cancels the timeout, then starts a
     * screenshot when no buffer exists or sends the chunk at the requested offset. An info request
     * closes the dialog and sends the sport record with the image size.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        if (event == null) return;

        String key = event.getKey();
        LogUtils.d(TAG, "onMessageEvent = " + key);

        if ("receive_gps_sport_image_sync_req".equals(key)) {
            handler.removeCallbacks(syncTimeoutTask);

            if (!isGpsSyncEnabled()) return;
            if (mScreenShotIng) return;

            mSyncGpsImage = true;
            // The event value is the byte offset to send next; it indexes syncBuffer including its
            // 16-byte header.
            int offset = (int) event.getValue();

            if (syncBuffer == null || syncBuffer.length == 0) {
                LogUtils.d(TAG, "gps sport buffer is empty, startScreenShot");

                // mScreenShotIng is set before requesting so repeat requests are ignored until the
                // screenshot is handled. If the chosen map was never created, no screenshot starts
                // and nothing is sent.
                if (useAMap && aMap != null) {
                    mScreenShotIng = true;
                    aMap.getMapScreenShot(this);
                }
                if (!useAMap && googleMap != null) {
                    mScreenShotIng = true;
                    // The Google snapshot waits for the map loaded callback, then goes through
                    // onSnapshotReady to handleScreenShot.
                    runOnUiThread(this::setMapLoadedListener);
                }
            } else {
                LogUtils.d(TAG, "gps sport buffer is not empty");
                sendSyncChunk(offset); // 继续发送
            }

        } else if ("receive_gps_sport_info_sync_req".equals(key)) {
            LogUtils.d(TAG, "gps sport sync total info");
            // The record is sent only when GPS sync applies; device types 9 and 10 use the
            // alternative command sender, others the watch sender.
            hideSyncDialog();

            if (isGpsSyncEnabled()) {
                if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                    BluetoothStateHolder.getInstance().getAltCommandSender().sendRaceData(sportData, sportImage.getWidth(), sportImage.getHeight());
                } else {
                    BluetoothStateHolder.getInstance().getWatchCommandSender().sendSportRecord(sportData, sportImage.getWidth(), sportImage.getHeight());
                }
            }
        }
    }

    /**
     * GPS image sync needs enabled image settings, a loaded record and a sport type in the fixed
     * list 1, 2, 11, 4, 58.
     */
    private boolean isGpsSyncEnabled() {
        return sportImage != null &&
                sportImage.isEnable() &&
                sportData != null &&
                Arrays.asList(1, 2, 11, 4, 58).contains(sportData.getSportType());
    }

    /**
     * Clears both sync flags and closes the dialog; the keep-screen-on flag is cleared only when a
     * dialog existed, matching where updateSyncProgress set it.
     */
    private void resetSyncState() {
        mSyncGpsImage = false;
        mScreenShotIng = false;

        // 关闭进度弹窗
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

            // 清除屏幕常亮标志
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Dark mode loads the raw dark style; a missing resource is ignored and the default style
     * stays.
     */
    private void applyGoogleMapStyle() {
        if (AppConfig2.isDarkMode) {
            try {
                MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(this, RawRes.google_map_style_dark);
                googleMap.setMapStyle(style);
            } catch (Resources.NotFoundException e) {
            }
        }
    }

    /**
     * Applies the style and jumps the camera to the track bounds with 200 px padding; called from
     * the map loaded callback set in onMapReady.
     */
    private void moveCameraToBounds(com.google.android.gms.maps.model.LatLngBounds.Builder builder) {
        applyGoogleMapStyle();
        googleMap.moveCamera(
                com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 200)
        );
    }

    /**
     * Sets a loaded callback, replacing the one onMapReady set, that takes a snapshot for the sync
     * path.
     */
    private void setMapLoadedListener() {
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.snapshot(SportDetailActivity.this); // 回调 onSnapshotReady
            }
        });
    }

    /**
     * Runs on the UI thread through postSyncProgress; shows the dialog on the first progress
     * update and keeps the screen on during the transfer.
     */
    private void updateSyncProgress(int percent) {
        progressDialog.setProgress(percent);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Posted 3 s after each chunk; if no new image request cancels it, it closes the dialog and
     * clears the sync flags while syncBuffer stays as is.
     */
    private final Runnable syncTimeoutTask = this::postHideSyncDialog;

    /**
     * Sends one slice of syncBuffer starting at offset. A packet is an 8-byte header (total
     * length, then offset, each 4 bytes little-endian) plus up to mtu - 25 data bytes. When offset
     * reaches the end, the buffer is dropped and the dialog closed, which ends the transfer.
     */
    private void sendSyncChunk(int offset) {
        int mtu = BluetoothStateHolder.getInstance().getMtu();
        if (syncBuffer == null || syncBuffer.length == 0) return;

        int total = syncBuffer.length;
        if (total <= offset) {
            syncBuffer = null;
            hideSyncDialog();
            return;
        }

        int remaining = total - offset;
        // Example: mtu 247 with 1000 bytes left gives 222 data bytes and a 230-byte packet; an MTU
        // of 25 or less sends nothing.
        int chunkSize = Math.min(remaining, mtu - 25);
        if (chunkSize <= 0) return;

        // 构造数据包：8 字节头部 + 数据段
        byte[] packet = new byte[chunkSize + 8];
        // Little-endian: a total of 134416 (0x00020D10) is written as 10 0D 02 00.
        packet[0] = (byte) (total & 0xFF);
        packet[1] = (byte) ((total >> 8) & 0xFF);
        packet[2] = (byte) ((total >> 16) & 0xFF);
        packet[3] = (byte) ((total >> 24) & 0xFF);
        packet[4] = (byte) (offset & 0xFF);
        packet[5] = (byte) ((offset >> 8) & 0xFF);
        packet[6] = (byte) ((offset >> 16) & 0xFF);
        packet[7] = (byte) ((offset >> 24) & 0xFF);

        System.arraycopy(syncBuffer, offset, packet, 8, chunkSize);

        // Integer percent of bytes already sent, so offset 444 of 1000 gives 44; offset 0 creates
        // the dialog but does not show it.
        int percent = offset * 100 / total;
        if (progressDialog == null) {
            initProgressDialog();
        }
        if (offset > 0) {
            postSyncProgress(percent);
        }

        LogUtils.d(TAG, "sync percent = " + percent + "%,offset:" + offset + ",bufferSize:" + total + ",sendSize:" + chunkSize);

        // Each chunk arms a new timeout; the next image request removes all pending ones in
        // onMessageEvent.
        handler.postDelayed(syncTimeoutTask, 3000);

        if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
            BluetoothStateHolder.getInstance().getAltCommandSender().sendSportData(packet);
        } else {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendPayload(packet);
        }
    }

    /**
     * Common end point of both sync snapshot callbacks. A null bitmap ends a running sync with a
     * failure toast. Otherwise, during a sync, the buffer is built first, which sends the first
     * chunk; then the image is cropped to a centred square, stored on the record as base64 and
     * saved through the presenter.
     */
    private void handleScreenShot(Bitmap bitmap) {
        LogUtils.d(TAG, "handleScreenShot bitmap empty ? " + (bitmap == null) + ", mSyncGpsImage = " + mSyncGpsImage);

        if (bitmap == null) {
            if (mSyncGpsImage) {
                hideSyncDialog();
                showToast(getString(StringRes.syn_data_fail));
            }
            return;
        }

        if (mSyncGpsImage) {
            buildSyncBuffer(bitmap, sportImage.getWidth(), sportImage.getHeight(), 0);
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int size = Math.min(bitmapWidth, bitmapHeight);

        // Centre crop: 1080x720 gives size 720, x = 180, y = 0; 720x1080 gives x = 0, y = 180.
        int x = bitmapWidth > bitmapHeight ? (bitmapWidth - bitmapHeight) / 2 : 0;
        int y = bitmapWidth > bitmapHeight ? 0 : (bitmapHeight - bitmapWidth) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size, null, false);
        if (squaredBitmap != null && presenter != null && null != sportData) {
            sportData.setSportIcon(BitmapUtils.bitmapToBase64(squaredBitmap));
            // A distance within 0.000001 of zero marks the record as uploaded, so the upload
            // checks in showSportData skip it.
            boolean isZero = Math.abs(sportData.getDistance() - 0.0d) < 0.000001d;
            LogUtils.d(TAG, sportData.getDistance() + ", isZero = " + isZero);
            // 距离为零，不需要上报
            if (isZero) {
                sportData.setUpload(true);
            }
            ((SportDetailView) presenter).saveSportDetail(sportData);
        }

        // Recycles the source only when createBitmap returned a different object; a full-size crop
        // can return the same bitmap.
        if (!bitmap.equals(squaredBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        mScreenShotIng = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
        // Clears all markers and the track line from the Google map when paused.
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onSaveInstanceState(outState);
        }
    }

    private void postHideSyncDialog() {
        runOnUiThread(this::hideSyncDialog);
    }

    /**
     * Scales the screenshot to the watch image size, copies its raw pixels, prefixes the 16-byte
     * header and swaps each byte pair, then starts sending at offset.
     */
    private void buildSyncBuffer(Bitmap bitmap, int width, int height, int offset) {
        bitmap = BitmapUtils.scaleBitmap(bitmap, width, height);
        // Buffer sized to the bitmap's byte count, so copyPixelsToBuffer fills it in the bitmap's
        // own pixel config.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] imageData = buffer.array();
        int total = imageData.length;

        // 构造图像头部
        byte[] data = buildSyncHeader(width, height, 0, total);
        // syncBuffer is header plus pixel bytes; a 240x280 image at 2 bytes per pixel gives 134400
        // + 16 = 134416.
        syncBuffer = new byte[imageData.length + data.length];

        // 拷贝头部
        System.arraycopy(data, 0, syncBuffer, 0, data.length);

        // 拷贝并交换像素（小端）
        for (int i = 0; i < imageData.length; i += 2) {
            // Pairs are swapped, so bytes 0x12 0x34 are stored as 0x34 0x12. Reading i+1 needs an
            // even pixel byte count.
            syncBuffer[data.length + i + 1] = imageData[i];
            syncBuffer[data.length + i] = imageData[i + 1];
        }

        sendSyncChunk(offset);
    }

    /**
     * 16-byte header: 0xAA 0x55, offset (2 bytes), width (2), height (2), pixel length (4), all
     * little-endian; bytes 12 to 15 stay 0. Width 240 is written F0 00 and height 280 as 18 01.
     * dataLength counts pixels only, while sendSyncChunk's total also counts this header.
     */
    private byte[] buildSyncHeader(int width, int height, int offset, int dataLength) {
        byte[] header = new byte[16];
        header[0] = (byte) 0xAA;
        header[1] = (byte) 0x55;
        header[2] = (byte) (offset & 0xFF);
        header[3] = (byte) ((offset >> 8) & 0xFF);
        header[4] = (byte) (width & 0xFF);
        header[5] = (byte) ((width >> 8) & 0xFF);
        header[6] = (byte) (height & 0xFF);
        header[7] = (byte) ((height >> 8) & 0xFF);
        header[8] = (byte) (dataLength & 0xFF);
        header[9] = (byte) ((dataLength >> 8) & 0xFF);
        header[10] = (byte) ((dataLength >> 16) & 0xFF);
        header[11] = (byte) ((dataLength >> 24) & 0xFF);
        return header;
    }

    /**
     * Moves the dialog update onto the UI thread.
     */
    private void postSyncProgress(int percent) {
        runOnUiThread(() -> updateSyncProgress(percent));
    }

    /**
     * Hides the placeholder, shows the container and exactly one map engine, then records the
     * choice in useAMap and the "mapType" preference.
     */
    private void switchMapVisibility(boolean showAMap) {
        mapPlaceholderView.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);
        if (null != googleMapFragmentView) {
            googleMapFragmentView.setVisibility(showAMap ? View.GONE : View.VISIBLE);
        }
        if(null != mapView) {
            mapView.setVisibility(showAMap ? View.VISIBLE : View.GONE);
        }
        useAMap = showAMap;
        SPUtils.put(context, "mapType", showAMap);
    }

    /**
     * Google map callback: converts points as the AMap path does, adds start and end markers and
     * the green line, caps zoom at 16 and fits the camera only after the map has loaded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (gpsPoints == null || gpsPoints.size() == 0) {
            LogUtils.d(TAG, "onMapReady gps is empty");
            return;
        }
        this.googleMap = googleMap;

        com.google.android.gms.maps.model.LatLng[] gpsArr = new com.google.android.gms.maps.model.LatLng[gpsPoints.size()];
        com.google.android.gms.maps.model.LatLngBounds.Builder builder = com.google.android.gms.maps.model.LatLngBounds.builder();

        double[] dataInit = gpsPoints.get(0);
        // isDomestic holds isOutOfChina's raw result; conversion runs when it is false, as in
        // changeToAMap.
        boolean isDomestic = CoordTransform.isOutOfChina(dataInit[0], dataInit[1]);

        for (int i = 0; i < gpsPoints.size(); i++) {
            double[] gps = gpsPoints.get(i);
            LatLng latLng = new LatLng(gps[0], gps[1]);
            if (!isDomestic) {
                latLng = CoordTransform.wgsToGcjLatLng(latLng);
            }
            // The AMap LatLng is used for the conversion helper, then copied into Google's LatLng
            // type.
            gpsArr[i] = new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
            builder.include(gpsArr[i]);
        }

        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(gpsArr[0])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_start))//起点标记
                .anchor(0.5f, 0.5f));

        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(gpsArr[gpsArr.length - 1])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_end))//终点标记
                .anchor(0.5f, 0.5f));

        com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions().zIndex(1000).width(10)
                .color(Color.parseColor("#00BF7C")).add(gpsArr);
        googleMap.setMaxZoomPreference(16f); // 设置最大缩放级别

        googleMap.addPolyline(polylineOptions);

        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                moveCameraToBounds(builder);
            }
        });
    }

    /**
     * Receives snapshots requested with this activity as callback in setMapLoadedListener.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        LogUtils.d(this.getClass().getSimpleName(), "onSnapshotReady");
        handleScreenShot(bitmap);
    }

    /**
     * Receives the AMap screenshot requested in onMessageEvent; status is only logged.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        LogUtils.d(TAG, "onMapScreenShot = " + status);
        handleScreenShot(bitmap);
    }

    /**
     * Share-only snapshot: shows the bitmap in place of the map so the layout listener in
     * onShareClicked can composite it; it leaves the sync state and record icon alone.
     */
    private void takeGoogleSnapshot() {
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                shareImageView.setImageBitmap(bitmap);
                shareImageView.setVisibility(View.VISIBLE);
                mapContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the share image: a bitmap as wide as the scroll view and as tall as its content,
     * filled with the page background, the scroll view drawn into it, and the top layout's drawing
     * cache painted over its top. Saved as PNG, shared through FileProvider, then the live map is
     * shown again.
     */
    private void saveAndShareScreenshot() {
        topLayout.buildDrawingCache();
        Bitmap topBMap = topLayout.getDrawingCache();

        // Height is the inner content, not the visible scroll area, so the whole scrolled page is
        // captured.
        int contentHeight = scrollContentLayout.getHeight();
        Bitmap mapBMap = Bitmap.createBitmap(scrollView.getWidth(), contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mapBMap);
        canvas.drawColor(getResources().getColor(ColorRes.color_ECF0F6));
        scrollView.draw(canvas);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // SRC_OVER draws the top layout over what is already on the canvas at the origin.
        canvas.drawBitmap(topBMap, 0, 0, paint);
        topLayout.destroyDrawingCache();

        if (null != mapBMap) {
            String storePath;
            // The name is the current time in ms under the app's Downloads "share" folder; an
            // existing file with that name is removed first.
            storePath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "share") + "/" + System.currentTimeMillis() + ".png";
            File filepic = new File(storePath);// 将要保存图片的路径
            if (filepic.exists()) {
                filepic.delete();
            }
            FileOutputStream fos = null;
            boolean isSave = false;
            try {
                filepic.createNewFile();
                fos = new FileOutputStream(filepic.getPath());
                // isSave is true only when PNG compression reports success; any exception leaves
                // it false and produces the failure toast.
                if (mapBMap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    isSave = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (isSave) {
                // 保存成功，使用系统分享组件进行分享
                Intent shareIntent = new Intent();
                // Authority is the package name plus ".fileProvider" and must match the provider
                // declared for the app; read permission is granted to the receiving app.
                Uri uri = FileProvider.getUriForFile(SportDetailActivity.this, AppConfig2.packageName + ".fileProvider", filepic);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                // Request code 123 makes onActivityResult call receiveIntegral when the chooser
                // returns.
                startActivityForResult(Intent.createChooser(shareIntent, getString(StringRes.app_share_to)), 123);
            } else {
                showToast(getString(StringRes.app_share_fail));
            }
            // Puts the live map back after sharing when there is a track.
            shareImageView.setVisibility(View.GONE);
            if (null != gpsPoints && gpsPoints.size() > 0) {
                mapContainer.setVisibility(View.VISIBLE);
            }
        }
    }

}
