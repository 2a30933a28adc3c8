/*
 * Runs the live workout screen and launches SportService with the chosen sport type and goal. It
 * then turns the time and GPS updates that arrive as EventBus KeyValuePair events into metric or
 * imperial readouts, and grows a route line on either an AMap view or a Google map view. The
 * provider is picked once, in initEvents, and every map lifecycle call, drawing call and marker
 * call branches on that choice. The round pause, continue, end and lock buttons post start, pause,
 * stop or exit commands on EventBus. When a watch is connected and supports the sport type, the
 * same state is also sent to it through one of two protocol handlers, chosen by protocol type 9 or
 * 10. Satellite counts from a GnssStatus callback drive a three-bar signal indicator.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter3;
import com.cylalia.lib_core.mvp.view.service.SportService;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.OrientationHelper;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.RoundAnimationView;

import app.account.BluetoothStateHolder;
import manager.ActivityStack;

import contract2.CourseUploadView;
import contract2.MusicFinishView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * CoursePresenter3, created in createPresenter, serves as the CourseUploadView presenter. Most
 * MusicFinishView and presenter callbacks here have empty bodies; only updateSportData does work.
 */
public class SportActivity extends BaseBluetoothDataActivity<CourseUploadView> implements MusicFinishView {
    private static final String TAG = "SportActivity";

    private ConstraintLayout dataLayout, mapLayout;//数据布局和地图布局

    private TextView distanceView, calorieView, timeView, paceView, speedView;//里程，消耗，时间，配速，速度
    private TextView paceUnitView, speedUnitView, distanceUnitView;//配速单位，速度单位，距离单位

    private RoundAnimationView startButton, pauseButton, endButton;//开始/继续，暂停，结束按钮
    /**
     * The AMap and Google marker pairs are parallel. Only the pair that matches useGoogleMap is
     * ever created, by the update…Marker methods, on first use.
     */
    private com.amap.api.maps.model.Marker amapStartMarker;//地图上的起点标记
    private com.amap.api.maps.model.Marker amapLocationMarker;//地图上的位置标记
    private Marker startMarker;//地图上的起点标记
    private Marker locationMarker;//地图上的位置标记
    private ImageView mapButton, lockInterfaceButton;//地图按钮，锁定界面按钮

    private LinearLayout pauseLayout, continueLayout, endLayout;//暂停，继续，结束布局
    private RoundAnimationView lockButton;//锁定按钮
    private ImageView gpsSignalIcon1, gpsSignalIcon2, gpsSignalIcon3; //信号强度图标
    private TextView gpsDescView, mapDistanceView, mapTimeView; //gps描述，地图里程，地图时间
    private LinearLayout lockLayout;//锁定布局
    private TextView pauseTextView, continueTextView, endTextView, lockTextView;//暂停，继续，结束，锁定文本

    private MapView amapView;//地图布局

    private TextView typeView;//运动类型
    /**
     * A value of 1 marks a sport with no map. initData2 then disables the map button and skips
     * GNSS registration, and GPS events add no route points. The default 2 applies when the intent
     * carries no "type" extra.
     */
    private int sportType = 2;
    /**
     * The default 1000 applies when the launching intent has no "goalType" extra. The value is
     * passed unchanged to SportService.
     */
    private int goalType = 1000;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null after
     * initData2, and the null is forwarded to the service.
     */
    private String goalValue = "";
    private com.google.android.gms.maps.MapView googleMapView;//Google地图布局
    private boolean paused;//暂停状态
    /**
     * Assigned in initEvents as the inverse of MapSelector.shouldUseAMap. initData2 reads it to
     * choose which map view is shown and initialised, so initEvents must have run first.
     */
    private boolean useGoogleMap;//是否使用Google地图
    private LocationManager locationManager;//定位管理器
    /**
     * Mirrors the service counter from each "WearPro.time" event. It is sent to the watch on
     * resume and on a state request, so a resumed session reports the true elapsed time instead of
     * 0.
     */
    private int elapsedSeconds;//运动时间，秒
    private boolean metric;//单位，公制
    /**
     * Horizontal slide distance, in pixels, for the continue and end buttons. The value 100 is
     * used only until onWindowFocusChanged measures the pause button.
     */
    private int translationOffset = 100;//平移偏移量
    private GoogleMap googleMap;//Google地图

    private AMap amap;//高德地图
    private PolylineOptions amapPolylineOptions;

    private com.google.android.gms.maps.model.PolylineOptions googlePolylineOptions;

    /**
     * A raw list. The AMap path stores com.amap LatLng objects and the Google path stores Google
     * LatLng objects in the other list. Nothing in this class removes entries, so the list grows
     * for the whole session.
     */
    private final ArrayList amapPoints = new ArrayList<>();//高德地图点列表
    private final ArrayList googlePoints = new ArrayList<>();//Google地图点列表

    private Polyline amapPolyline;//高德地图折线对象
    private com.google.android.gms.maps.model.Polyline googlePolyline;//Google地图折线对象
    /**
     * 0 means normal tiles and 1 means satellite. The sport_change_map click flips it, and only
     * when the active map object exists.
     */
    private int mapTypeIndex = 0;//地图类型索引 0 标准 1 卫星
    private OrientationHelper orientationListener;//方向监听器
    /**
     * The raw distance from the last GPS event. The display divides it by 1000 to get kilometres,
     * so it is in metres. showSaveDialog compares it with 10 to decide between discarding and
     * saving.
     */
    private double mile;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport;
    }

    /**
     * Sets up units, map view, device sync, saved-track recovery and the service. It reads views
     * and useGoogleMap assigned in initEvents, so it depends on those being bound first.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // A stored preference decides units for the whole screen, with metric as the default.
        // Every later display conversion branches on this flag.
        metric = (Boolean) SPUtils.get(context, "metric", true);
        if (metric) {//公制
            distanceUnitView.setText(StringRes.kilometers);
            speedUnitView.setText(StringRes.sport_speed_unit);
            paceUnitView.setText(StringRes.sport_pace_unit);
        } else {//英制
            // Imperial labels are built at runtime from separate name and unit strings, for
            // example distance name plus the unit in brackets.
            distanceUnitView.setText(getString(StringRes.string_distance) + "(" + getString(StringRes.string_distance_unit_metric) + ")");
            speedUnitView.setText(getString(StringRes.string_sport_speed) + "(" + getString(StringRes.string_sport_speed_unit_metric) + ")");
            paceUnitView.setText(getString(StringRes.string_sport_pace) + "(" + getString(StringRes.string_minute_unit) + "/" + getString(StringRes.string_distance_unit_metric) + ")");
        }

        // Only the chosen MapView gets onCreate. onResume, onPause, onSaveInstanceState and
        // onDestroy use the same branch, so the unused view never receives lifecycle calls.
        if (!useGoogleMap) {
            if (amapView != null)
                amapView.onCreate(savedInstanceState);
        } else {
            if (googleMapView != null)
                googleMapView.onCreate(savedInstanceState);
        }

        // Intent extras override the field defaults. With no intent, the defaults type 2, goal
        // type 1000 and an empty goal value stay in place.
        Intent intent = getIntent();
        if (intent != null) {
            sportType = intent.getIntExtra("type", 2);
            goalType = intent.getIntExtra("goalType", 1000);
            goalValue = intent.getStringExtra("goalValue");
        }


        LogUtils.log(TAG, "mType = " + sportType);
        typeView.setText(SportTypeHelper.getInstance().getSportLabel(sportType));

        // For every type except 1, the matching map view is shown, the other is hidden, and
        // satellite monitoring starts.
        if (sportType != 1) {

            //使用地图功能
            if (!useGoogleMap) {
                amapView.setVisibility(View.VISIBLE);
                googleMapView.setVisibility(View.GONE);
                initAmap();
            } else {
                amapView.setVisibility(View.GONE);
                googleMapView.setVisibility(View.VISIBLE);
                initGoogleMap();
            }

            // Registration is silently skipped when fine location is not granted. The signal icons
            // then keep their layout state.
            registerGnssCallback();

        } else {
            // Sport type 1 has no map, so the button is greyed out for good. lockInterface and
            // unlockInterface leave it alone for this type.
            mapButton.setEnabled(false);
            mapButton.setImageResource(DrawableRes2.ic_sport_map_unable);
        }

        //关闭运动类型选择页面
        Activity selectActivity = ActivityStack.getInstance().findActivity(SportSelectActivity.class);
        // Closes the sport selection screen if it is still on the stack, so it is not shown again
        // when this screen finishes.
        if (selectActivity != null) selectActivity.finish();

        // The device is told about the session only when three things hold: a watch is connected,
        // the GPS sport feature is enabled, and isSportTypeSupported accepts the type. Here it
        // receives elapsed 0 and state 0, meaning running.
        if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
            // Protocol types 9 and 10 use the extended handler's sendSportMode. All other types
            // use the base handler's sendSportStatus, with the same three arguments.
            if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                //发送APP同步设备
                BluetoothStateHolder.getInstance().getExtendedProtocolHandler().sendSportMode(sportType, 0, 0);
            } else {
                //发送APP同步设备
                BluetoothStateHolder.getInstance().getProtocolHandler().sendSportStatus(sportType, 0, 0);
            }
        }
        //存在临时保存的运动数据时，把临时文件交给presenter
        boolean isSportSave = (Boolean) SPUtils.get(context, "sport_save_temporarily", false);
        // When a temporarily saved session exists, the presenter gets the saved track file,
        // presumably so it can rebuild distance and route through updateSportData.
        if (isSportSave) {
            if (presenter != null) {
                //获取临时文件路径
                String pathSave = FileUtils.getDirPath(context, Environment.DIRECTORY_DOCUMENTS, "sport");
                FileUtils.createDirs(pathSave);
                File file = new File(pathSave, "sportSave.txt");
                ((CourseUploadView) presenter).loadSavedGps(file);
            }
        }

        //开启运动service
        Intent intentService = new Intent(SportActivity.this, SportService.class);
        // The service gets the same type and goal extras as this activity. From Android O on, it
        // must be started as a foreground service.
        intentService.putExtra("type", sportType);
        intentService.putExtra("goalType", goalType);
        intentService.putExtra("goalValue", goalValue);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intentService);
        } else {
            startService(intentService);
        }

        // The angle drives rotateAmapMarker, which turns only the AMap location marker. onResume
        // starts the listener and onPause stops it.
        orientationListener = new OrientationHelper(context);
        orientationListener.setOnOrientationListener(angle -> rotateAmapMarker(angle));
    }

    @Override
    protected void setupStatusBar() {
        // A light status bar font suits the data layout. Showing the map may switch it to dark.
        super.setupStatusBar();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * Binds all views and click targets, applies status bar insets, decides the map provider and
     * attaches the round-button listeners.
     */
    @Override
    protected void initEvents() {
        super.initEvents();
        distanceUnitView = findViewById(IdRes.sport_distance_unit);
        speedUnitView = findViewById(IdRes.tv_speed_unit);
        paceUnitView = findViewById(IdRes.tv_pace_unit);

        distanceView = findViewById(IdRes.sport_distance);
        calorieView = findViewById(IdRes.sport_calorie);
        timeView = findViewById(IdRes.sport_time);
        paceView = findViewById(IdRes.sport_pace);
        speedView = findViewById(IdRes.sport_speed);

        amapView = findViewById(IdRes.sport_mapView);
        googleMapView = findViewById(IdRes.sport_google_mapView);

        typeView = findViewById(IdRes.sport_type);
        lockInterfaceButton = findViewById(IdRes.sport_lock_interface_iv);

        endButton = findViewById(IdRes.sport_end_iv);
        pauseButton = findViewById(IdRes.sport_pause_iv);
        startButton = findViewById(IdRes.sport_start_iv);
        lockButton = findViewById(IdRes.sport_lock_iv);

        mapButton = findViewById(IdRes.sport_map_iv);//地图按钮

        pauseLayout = findViewById(IdRes.sport_pause_ll);
        pauseTextView = findViewById(IdRes.sport_pause_tv);

        continueLayout = findViewById(IdRes.sport_continue_ll);
        continueTextView = findViewById(IdRes.sport_continue_tv);

        lockLayout = findViewById(IdRes.sport_lock_ll);
        lockTextView = findViewById(IdRes.sport_lock_tv);

        endLayout = findViewById(IdRes.sport_end_ll);
        endTextView = findViewById(IdRes.sport_end_tv);

        mapDistanceView = findViewById(IdRes.map_distance);
        mapTimeView = findViewById(IdRes.map_time);

        mapLayout = findViewById(IdRes.sport_map_layout);
        dataLayout = findViewById(IdRes.sport_data_layout);


        gpsDescView = findViewById(IdRes.sport_map_gps_desc);
        gpsSignalIcon1 = findViewById(IdRes.sport_map_gps_imageView_1);

        gpsSignalIcon2 = findViewById(IdRes.sport_map_gps_imageView_2);
        gpsSignalIcon3 = findViewById(IdRes.sport_map_gps_imageView_3);

        // Clicks from these four targets are routed to onClickView through the activity acting as
        // the click listener.
        lockInterfaceButton.setOnClickListener(this);

        mapButton.setOnClickListener(this);//显示地图布局
        findViewById(IdRes.map_select_iv).setOnClickListener(this);//切换回数据布局
        findViewById(IdRes.map_location_iv).setOnClickListener(this);//定位按钮
        findViewById(IdRes.sport_change_map).setOnClickListener(this);

        // The same top inset is added to both headers. typeView gets 20dp plus the value from
        // ImmersionBar.getStatusBarHeight, and the map header gets that value alone. For example, at density 3,
        // 20dp is 60 px, so a value of 72 gives a 132 px margin.
        int absPadding = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) typeView.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(context, 20) + absPadding;

        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) ((ConstraintLayout) findViewById(IdRes.map_layout)).getLayoutParams();
        layoutParams2.topMargin = absPadding;

        // This must run before initData2 reads useGoogleMap. The round-button listeners below need
        // endButton, pauseButton, startButton and lockButton, which are bound above.
        useGoogleMap = !MapSelector.shouldUseAMap(context);
        setupRecordListeners();
    }

    @Override
    public boolean isInitTitle() {
        return false;
    }

    @Override
    public void onCountUpdate(int count) {

    }

    @Override
    public void onStepCounted() {

    }

    /**
     * Restores a saved session. Distance, pace, calorie and speed are shown in the current units.
     * The lat|lng pairs in arrSportLatLng are appended to the provider's point list, and the whole
     * route is redrawn. For example, "22.5|113.9,22.6|114.0" adds two points.
     */
    @Override
    public void updateSportData(TemporarilyGpsBean temporarilyGpsBean) {
        double dis = temporarilyGpsBean.getmMile();
        double mCalorie = temporarilyGpsBean.getCalorie();
        double mCurrentSpeed = temporarilyGpsBean.getmCurrentSpeed();
        int mCurrentPace = temporarilyGpsBean.getmCurrentPace();

        String arrSportLatLng = temporarilyGpsBean.getArrSportLatLng();
        // The raw value is in metres. In metric, 5000 becomes 5.0. In imperial it becomes 5.0 ×
        // 0.62137 = 3.10685 before two-decimal formatting.
        String total = NumberUtils.formatDecimal((metric ? dis / 1000.0 : 0.62137 * (dis / 1000.0)), 2);
        distanceView.setText(String.valueOf(total));

        // Pace is shown through formatPace as a whole number. In imperial it is divided by 0.62137
        // and truncated, so 300 becomes 482.
        double unitPace = metric ? mCurrentPace : (int) (mCurrentPace / 0.62137);
        // formatPace receives a whole-second value. The metric branch casts the double back to int
        // without loss.
        String formatPace1 = NumberUtils.formatPace((int) unitPace);
        paceView.setText(String.valueOf(formatPace1));

        String calorie = NumberUtils.formatDecimal((mCalorie), 2);
        calorieView.setText(String.valueOf(calorie));

        // In imperial, speed is truncated to a whole number before formatting. For example, 10.5 ×
        // 0.62137 = 6.52 becomes 6.
        double unitSpeed = metric ? mCurrentSpeed : (int) (mCurrentSpeed * 0.62137);
        String speed = NumberUtils.formatDecimal(unitSpeed, 2);
        speedView.setText(String.valueOf(speed));

        // An empty or null string adds no points, but the route is still redrawn below from the
        // points already collected.
        if (!TextUtils.isEmpty(arrSportLatLng)) {
            //多个点
            if (arrSportLatLng.contains(",")) {
                // Entries without "|" are skipped. Only a string with commas takes this branch; a
                // single point takes the branch below.
                String[] pointTexts = arrSportLatLng.split(",");
                if (pointTexts.length > 0) {
                    for (String pointText : pointTexts) {
                        if (pointText.contains("|")) {
                            // The bar is escaped because split takes a regex, and a bare "|" would
                            // split between every character.
                            String[] fields = pointText.split("\\|");
                            // Double.parseDouble throws NumberFormatException on a malformed
                            // field. An entry with no text after the bar makes fields[1] throw
                            // ArrayIndexOutOfBoundsException.
                            double lat = Double.parseDouble(fields[0]);
                            double lng = Double.parseDouble(fields[1]);
                            // A coordinate of exactly 0 counts as no fix, so the pair is dropped.
                            if (lat != 0 && lng != 0) {
                                if (useGoogleMap) {
                                    // Google points go through wgsToGcjIfInChina, which returns a
                                    // two-element array read as latitude then longitude. AMap
                                    // points always go through wgsToGcjLatLng.
                                    double[] converted = CoordTransform.wgsToGcjIfInChina(context, lat, lng);
                                    googlePoints.add(new LatLng(converted[0], converted[1]));
                                } else {
                                    amapPoints.add(CoordTransform.wgsToGcjLatLng(new com.amap.api.maps.model.LatLng(lat, lng)));
                                }
                            }
                        }
                    }
                }
            } else if (arrSportLatLng.contains("|")) {
                String[] fields = arrSportLatLng.split("\\|");
                double lat = Double.parseDouble(fields[0]);
                double lng = Double.parseDouble(fields[1]);
                if (lat != 0 && lng != 0) {
                    if (useGoogleMap) {
                        double[] converted = CoordTransform.wgsToGcjIfInChina(context, lat, lng);
                        googlePoints.add(new LatLng(converted[0], converted[1]));
                    } else {
                        amapPoints.add(CoordTransform.wgsToGcjLatLng(new com.amap.api.maps.model.LatLng(lat, lng)));
                    }
                }

            }
        }


        //绘制路线
        if (useGoogleMap) {
            // drawAmapRoute clears its options and rebuilds them from the list. drawGoogleRoute
            // appends the list to the options it already holds.
            drawGoogleRoute(googlePoints);
        } else {
            drawAmapRoute(amapPoints);
        }

    }

    @Override
    public void onCourseReceived(CourseData courseData) {

    }

    @Override
    public void onTrackingIdle() {

    }

    @Override
    public void onPlaybackIdle() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void restartTracking() {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onHeartUpdate() {

    }

    @Override
    public void onSleepMusicInfo(SleepMusicInfo sleepMusicInfo) {

    }

    @Override
    protected CourseUploadView createPresenter() {
        return new CoursePresenter3(this);
    }

    /**
     * Dispatches the lock, map, back-to-data, centre-on-location and map-type buttons by view id,
     * after the base class handling.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        if (view.getId() == IdRes.sport_lock_interface_iv) {
            //锁定屏幕
            lockInterface();
        } else if (view.getId() == IdRes.sport_map_iv) {
            //显示地图
            if (sportType != 1) {
                // The map layout replaces the data layout instead of overlaying it. Sport type 1
                // ignores the click even though the button is also disabled.
                dataLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.VISIBLE);
                //沉浸式状态栏
                if (com.cylalia.lib_core.tool.AppConfig2.lightStatusBarOnMap) {
                    // AppConfig2.lightStatusBarOnMap picks the status bar font colour for map
                    // tiles. The dark font is used when it is false.
                    ImmersionBar.with(this)
                            .statusBarDarkFont(false)
                            .init();
                } else {
                    ImmersionBar.with(this)
                            .statusBarDarkFont(true)
                            .init();
                }
            }
        } else if (view.getId() == IdRes.map_select_iv) {
            //切换回数据布局
            mapLayout.setVisibility(View.GONE);
            // Returning to data always restores the light font set in setupStatusBar.
            dataLayout.setVisibility(View.VISIBLE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .init();
        } else if (view.getId() == IdRes.map_location_iv) {
            //将中心点移到最后一个点
            if (useGoogleMap) {
                // Centres on the newest route point at zoom 18. Nothing happens when the map is
                // not ready or the options hold no points yet.
                if (googlePolylineOptions != null && googlePolylineOptions.getPoints() != null && googlePolylineOptions.getPoints().size() > 0) {
                    if (googleMap != null) {
                        LatLng latLng = googlePolylineOptions.getPoints().get(googlePolylineOptions.getPoints().size() - 1);
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    }

                }
            } else {
                if (amapPolylineOptions != null && amapPolylineOptions.getPoints() != null && amapPolylineOptions.getPoints().size() > 0) {

                    if (amap != null) {
                        com.amap.api.maps.model.LatLng latLng = amapPolylineOptions.getPoints().get(amapPolylineOptions.getPoints().size() - 1);

                        amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    }

                }
            }
        } else if (view.getId() == IdRes.sport_change_map) {
            //切换地图类型
            if (useGoogleMap) {
                // Toggles between satellite and normal. If the map object is still null,
                // mapTypeIndex is left unchanged, so the next press tries the same switch again.
                if (googleMap != null) {
                    if (mapTypeIndex == 0) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        mapTypeIndex = 1;
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapTypeIndex = 0;
                    }
                }
            } else {
                if (amap != null) {
                    if (mapTypeIndex == 0) {
                        amap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        mapTypeIndex = 1;
                    } else {
                        amap.setMapType(AMap.MAP_TYPE_NORMAL);
                        mapTypeIndex = 0;
                    }
                }

            }
        }
    }

    /**
     * Releases the chosen map view and unregisters the GNSS callback. Setting locationManager to
     * null also makes gpsStatusListener return early afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!useGoogleMap) {
            if (amapView != null)
                amapView.onDestroy();
        } else {
            if (googleMapView != null)
                googleMapView.onDestroy();
        }
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
            locationManager = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key, together with the empty onBackPressed, means the workout can be
        // left only through the end button or the exit and save events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽系统，点击物理返回键或者虚拟返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Handles service and device events on the main thread, so views can be updated directly. A
     * null event is ignored, and unknown keys fall through the switch without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(KeyValuePair event) {
        if (event == null)
            return;
        String key = event.getKey();
        switch (key) {
            // The service counter is read as a long and cast to int. It feeds both time views and
            // elapsedSeconds.
            case "WearPro.time": {
                Bundle bundle = (Bundle) event.getValue();
                if (bundle != null) {
                    int count = (int) bundle.getLong("sportService_count");

                    String formatTime = DateUtils.formatDuration(count);
                    timeView.setText(formatTime);//运动详情时间
                    mapTimeView.setText(formatTime);//运动地图时间
                    elapsedSeconds = count;

                }
            }
            break;
            // Distance, calorie, pace and speed from the service refresh both layouts. A new route
            // point is appended, and when the device sync condition holds, the readings are
            // forwarded to the watch.
            case "WearPro.gps": {
                Bundle bundle = (Bundle) event.getValue();
                if (bundle != null) {
                    // Keeping this in the mile field lets showSaveDialog decide between discarding
                    // and saving from the latest distance.
                    double dis = bundle.getDouble("sportService_mile");
                    this.mile = dis;
                    double calorie = bundle.getDouble("sportService_calorie");
                    String pace = bundle.getString("sportService_pace");
                    int paceSeconds = bundle.getInt("sportService_pace_seconds");
                    double speed = bundle.getDouble("sportService_speed");

                    String expression = NumberUtils.formatDecimal((metric ? dis / 1000.0 : 0.62137 * (dis / 1000.0)), 2);

                    String total = String.valueOf(expression);
                    distanceView.setText(total);
                    // The map header shows the same converted distance as the data layout.
                    mapDistanceView.setText(String.valueOf(NumberUtils.formatDecimal((metric ? dis / 1000.0 : dis / 1000.0 * 0.62137), 2)));//地图里程

                    // Only the display uses the converted pace. The device call below sends the
                    // raw paceSeconds and the raw distance.
                    double unitPace = metric ? paceSeconds : (int) (paceSeconds / 0.62137);

                    int disPace = (int) unitPace;
                    String formatPace = NumberUtils.formatPace(disPace);
                    paceView.setText(String.valueOf(formatPace));//公英制变化

                    String calorie1 = NumberUtils.formatDecimal((calorie), 2);
                    calorieView.setText(String.valueOf(calorie1));

                    // unitSpeed is the converted speed, truncated in imperial, and that value rather
                    // than the raw speed is sent to the device below.
                    double unitSpeed = metric ? speed : (int) (speed * 0.62137);
                    String format = NumberUtils.formatDecimal(unitSpeed, 2);

                    speedView.setText(String.valueOf(format));

                    if (sportType != 1) {
                        // These raw values from the service keys are checked for 0 below before
                        // any map work.
                        double lat = bundle.getDouble("sportService_latitude_gps");
                        double lng = bundle.getDouble("sportService_longitude_gps");
                        // Coordinates of exactly 0 are skipped, so a missing key, which reads as
                        // 0.0, is skipped.
                        if (lat != 0 && lng != 0) {
                            // AMap points are stored as received, without conversion. The point
                            // goes into amapPoints before addAmapPoint, so that method sees a
                            // non-empty list and appends it to the polyline options.
                            if (!useGoogleMap) {
                                com.amap.api.maps.model.LatLng point = new com.amap.api.maps.model.LatLng(lat, lng);
                                amapPoints.add(point);
                                addAmapPoint(amapPoints, point);
                            } else {
                                LatLng latlng = new LatLng(lat, lng);

                                // For Google, the point is converted with wgsToGcjLatLng only when
                                // isOutOfChina is false. The result is handed to addGooglePoint,
                                // and googlePoints is not updated here.
                                if (!CoordTransform.isOutOfChina(lat, lng)) {
                                    com.amap.api.maps.model.LatLng gcjPoint = CoordTransform.wgsToGcjLatLng(new com.amap.api.maps.model.LatLng(lat, lng));
                                    latlng = new LatLng(gcjPoint.latitude, gcjPoint.longitude);
                                }
                                addGooglePoint(latlng);
                            }
                        }
                    }

                    // Speed goes to the watch in display units, truncated in imperial. Distance,
                    // pace seconds and calorie go unconverted.
                    if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                        if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                            //发送APP运动实时数据
                            BluetoothStateHolder.getInstance().getExtendedProtocolHandler().sendGpsSport(dis, unitSpeed, paceSeconds, calorie);
                        } else {
                            //发送APP运动实时数据
                            BluetoothStateHolder.getInstance().getProtocolHandler().sendGpsSport(dis, unitSpeed, paceSeconds, calorie);
                        }
                    }

                }
            }
            break;
            // When the watch asks for the current state, it gets the sport type, the elapsed
            // seconds and 1 if paused or 0 if running, through the same protocol split.
            case "receive_gps_sport_sync_state_req": {
                if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                    if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                        //发送APP运动实时状态
                        BluetoothStateHolder.getInstance().getExtendedProtocolHandler().sendSportMode(sportType, elapsedSeconds, paused ? 1 : 0);
                    } else {
                        //发送APP运动实时状态
                        BluetoothStateHolder.getInstance().getProtocolHandler().sendSportStatus(sportType, elapsedSeconds, paused ? 1 : 0);
                    }
                }
            }
            break;
            // The first fix sets the start marker and seeds the point list, so the route begins at
            // that point.
            case "WearPro.first_gps": {
                // On AMap the fix is used as received and ignored when null. On Google it is
                // converted with wgsToGcjLatLng unless isOutOfChina is true.
                if (!useGoogleMap) {
                    com.amap.api.maps.model.LatLng firstFix = (com.amap.api.maps.model.LatLng) event.getValue();
                    if (firstFix != null) {
                        updateAmapStartMarker(firstFix);
                        amapPoints.add(firstFix);
                    }
                } else {
                    LatLng firstFix = (LatLng) event.getValue();

                    LatLng latlng = new LatLng(firstFix.latitude, firstFix.longitude);
                    if (!CoordTransform.isOutOfChina(firstFix.latitude, firstFix.longitude)) {
                        com.amap.api.maps.model.LatLng gcjPoint = CoordTransform.wgsToGcjLatLng(new com.amap.api.maps.model.LatLng(firstFix.latitude, firstFix.longitude));
                        latlng = new LatLng(gcjPoint.latitude, gcjPoint.longitude);
                    }
                    updateGoogleStartMarker(latlng);
                    googlePoints.add(latlng);

                }
            }
            break;
            // After a successful save, the detail screen opens with the record serialised to JSON.
            // This screen finishes even when the event carries no record.
            case "WearPro.db_save_success": {
                if (event.getValue() != null) {
                    SportDetailData sportDetailData = (SportDetailData) event.getValue();
                    SportDetailActivity.launch(context, new Gson().toJson(sportDetailData), false);
                }
                // finish runs on this path both with and without a payload.
                finish();
            }
            break;
            case "WearPro.db_save_fail": {
                finish();
            }
            break;
            // Also reached from the discard path, because showSaveDialog posts this key itself.
            case "WearPro.exit_sport": {
                finish();
            }
            break;
        }
    }

    /**
     * Pauses the chosen map view and stops orientation updates, so the compass is not read while
     * hidden. onResume restarts both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!useGoogleMap) {
            if (amapView != null)
                amapView.onPause();
        } else {
            if (googleMapView != null) {
                googleMapView.onPause();
            }
        }
        // The listener is null only if initData2 has not yet created it.
        if (orientationListener != null)
            orientationListener.stop();
    }

    @Override
    protected void onResume() {
        // The same map branch as onCreate is used, so only the initialised view is resumed.
        super.onResume();

        if (!useGoogleMap) {
            if (amapView != null)
                amapView.onResume();
        } else {
            if (googleMapView != null)
                googleMapView.onResume();
        }

        if (orientationListener != null)
            orientationListener.start();
    }

    /**
     * The chosen map view stores its own state into the activity bundle, and initData2 passes that
     * bundle back to onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!useGoogleMap) {
            if (amapView != null)
                amapView.onSaveInstanceState(outState);
        } else {
            if (googleMapView != null)
                googleMapView.onSaveInstanceState(outState);
        }

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // By the time the window gains focus the button has been measured. For example, a width of
        // 180 px at density 3 gives 90 + 45 = 135 px.
        super.onWindowFocusChanged(hasFocus);
        translationOffset = pauseButton.getWidth() / 2 + DensityUtils.dp2px(context, 15);
    }

    @Override
    public void onIdleCallback() {
    }

    @Override
    public void onSportSaveSuccess(SportDetailData data) {
    }

    @Override
    public void onSaveFailed() {
    }

    /**
     * 播放动画
     *
     * @param view       动画的视图
     * @param translateX 平移的像素(横坐标) 可为负值
     * @param animate    true 显示视图，false 隐藏视图
     * @param lockView   动画开始/结束时切换显隐的视图
     * @param animateAll 动画结束时 lockView 是否显示
     */
    private void animateLayoutTranslation(LinearLayout view, float translateX, boolean animate, LinearLayout lockView, boolean animateAll) {
        // With four values, ObjectAnimator spaces keyframes evenly. The view stays at 0 for the
        // first third of the 400 ms, slides during the middle third and holds for the last third.
        // Labels hide at the start when hiding. They show at the end when showing, and lock and
        // pause also show at the start. lockView is hidden at the start unless animateAll is true,
        // and shown at the end only if animateAll is true.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f, translateX, translateX);

        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // With animateAll false, lockView (pauseLayout at every call site) disappears as
                // soon as the animation starts.
                if (!animateAll) lockView.setVisibility(View.GONE);
                if (animate) view.setVisibility(View.VISIBLE);
                if (animate) {
                    if (view == lockLayout) {
                        lockTextView.setVisibility(View.VISIBLE);
                    } else if (view == pauseLayout) {
                        pauseTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view == continueLayout) {
                        continueTextView.setVisibility(View.INVISIBLE);
                    } else if (view == lockLayout) {
                        lockTextView.setVisibility(View.INVISIBLE);
                    } else if (view == pauseLayout) {
                        pauseTextView.setVisibility(View.INVISIBLE);
                    } else if (view == endLayout) {
                        endTextView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state is forced whatever the start callback did, so each label's
                // visibility matches its layout once the slide completes.
                if (animate) {
                    if (view == continueLayout) {
                        continueTextView.setVisibility(View.VISIBLE);

                    } else if (view == lockLayout) {
                        lockTextView.setVisibility(View.VISIBLE);

                    } else if (view == pauseLayout) {
                        pauseTextView.setVisibility(View.VISIBLE);

                    } else if (view == endLayout) {
                        endTextView.setVisibility(View.VISIBLE);

                    }
                    view.setVisibility(View.VISIBLE);
                } else {
                    if (view == continueLayout) {
                        continueTextView.setVisibility(View.INVISIBLE);

                    } else if (view == lockLayout) {
                        lockTextView.setVisibility(View.INVISIBLE);

                    } else if (view == pauseLayout) {
                        pauseTextView.setVisibility(View.INVISIBLE);

                    } else if (view == endLayout) {
                        endTextView.setVisibility(View.INVISIBLE);

                    }
                    view.setVisibility(View.GONE);
                }
                // This last write decides lockView's final visibility. When two animations end,
                // the later callback wins.
                if (animateAll) lockView.setVisibility(View.VISIBLE);
                else lockView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * 进入锁定界面
     * 1、隐藏暂停、继续、结束布局
     * 2、锁定布局显示
     * 3、锁定按钮变灰色禁用，地图按钮禁用
     */
    private void lockInterface() {
        // Both continue and end visible means the session is paused, so they are hidden with a
        // zero-distance animation. Otherwise pause, continue and end are hidden at once. In both
        // cases lockLayout alone remains.
        if (continueLayout.getVisibility() == View.VISIBLE && endLayout.getVisibility() == View.VISIBLE) {
            animateLayoutTranslation(continueLayout, 0, false, pauseLayout, false);
            animateLayoutTranslation(endLayout, 0, false, pauseLayout, false);
            pauseLayout.setVisibility(View.GONE);

        } else {
            pauseLayout.setVisibility(View.GONE);
            continueLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);

        }
        // While locked, the lock icon is greyed and disabled. Only the lock round button, through
        // unlockInterface, can undo this.
        lockLayout.setVisibility(View.VISIBLE);
        lockInterfaceButton.setImageResource(DrawableRes2.ic_sport_lock_interface_unable);
        lockInterfaceButton.setEnabled(false);
        // The map button is touched only for types other than 1, because type 1 keeps it disabled
        // for the whole session.
        if (sportType != 1) {
            mapButton.setEnabled(false);
            mapButton.setImageResource(DrawableRes2.ic_sport_map_unable);
        }

    }

    private void showPauseLayout() {
        // Runs when the user resumes. Continue and end fade without sliding, since the offset is
        // 0.
        animateLayoutTranslation(continueLayout, 0, false, pauseLayout, false);
        // animateAll is true only on this second call, so at its end it sets pauseLayout VISIBLE,
        // while the first call's end sets it GONE.
        animateLayoutTranslation(endLayout, 0, false, pauseLayout, true);
        // The pause layout is shown straight away instead of waiting the 400 ms.
        pauseLayout.setVisibility(View.VISIBLE);

    }

    private void showContinueLayout() {
        // Continue slides left and end slides right by the same offset from their positions. For
        // example, an offset of 135 moves them 135 px each way. The pause layout is hidden at both
        // start and end.
        animateLayoutTranslation(continueLayout, -translationOffset, true, pauseLayout, false);
        animateLayoutTranslation(endLayout, translationOffset, true, pauseLayout, false);
    }

    /**
     * 解锁
     */
    private void unlockInterface() {
        // A paused session gets the continue and end pair back, sliding into place. A running
        // session gets only the pause layout.
        if (paused) {
            animateLayoutTranslation(continueLayout, -translationOffset, true, pauseLayout, false);
            animateLayoutTranslation(endLayout, translationOffset, true, pauseLayout, false);
            lockLayout.setVisibility(View.GONE);
        } else {
            // In the running state no animation plays; visibility is set directly.
            continueLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.VISIBLE);
            endLayout.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
        }

        // Undoes the lock button and map button changes made by lockInterface.
        lockInterfaceButton.setEnabled(true);
        lockInterfaceButton.setImageResource(DrawableRes2.ic_sport_lock_interface);
        if (sportType != 1) {
            mapButton.setEnabled(true);
            mapButton.setImageResource(DrawableRes2.ic_sport_map);
        }

    }

    /**
     * Empty on purpose, together with onKeyDown, so a back gesture cannot leave a running workout.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 开始运动跳转
     *
     * @param context
     * @param code    运动类型
     */
    public static void startSport(Context context, int code, int goalType, String goalValue) {
        //先请求权限
        if (context instanceof Activity)/*Context非空*/ {
            // Nothing happens unless context is an Activity. openSport runs only after both
            // location permissions are granted.
            PermissionHelper.getInstance().requestPermissionsWithRationale(((Activity) context), new PermissionHelper.PermissionCallback() {
                // goalType and goalValue pass unchanged to FeatureRouter.openSport. A denied
                // request makes no call from this callback.
                @Override
                public void onSuccess() {
                    FeatureRouter.getInstance().openSport(context, code, goalType, goalValue);
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }


    }

    /**
     * Maps a satellite count to three bar icons and a label. 0 gives no bars and weak. 1–4 gives
     * one bar and weak. 5–6 gives two bars and medium. 7 or more gives three bars and strong. For
     * example, 5 shows two bars.
     */
    private void updateGpsSignal(int satelliteCount) {
        if (satelliteCount == 0) {//弱
            gpsSignalIcon1.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsSignalIcon2.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsSignalIcon3.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsDescView.setText(getString(StringRes.weak_gps_signal));
        } else if (satelliteCount <= 4 && satelliteCount > 0) {//弱
            gpsSignalIcon1.setImageResource(DrawableRes2.run_gps_icon_signal_3);
            gpsSignalIcon2.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsSignalIcon3.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsDescView.setText(getString(StringRes.weak_gps_signal));
        } else if (satelliteCount > 4 && satelliteCount <= 6) {//中
            gpsSignalIcon1.setImageResource(DrawableRes2.run_gps_icon_signal_2);
            gpsSignalIcon2.setImageResource(DrawableRes2.run_gps_icon_signal_2);
            gpsSignalIcon3.setImageResource(DrawableRes2.run_gps_icon_signal_0);
            gpsDescView.setText(getString(StringRes.medium_gps_signal));
        } else {//强
            // Both callers count up from 0, so only counts above 6 reach this branch.
            gpsSignalIcon1.setImageResource(DrawableRes2.run_gps_icon_signal_1);
            gpsSignalIcon2.setImageResource(DrawableRes2.run_gps_icon_signal_1);
            gpsSignalIcon3.setImageResource(DrawableRes2.run_gps_icon_signal_1);
            gpsDescView.setText(getString(StringRes.strong_gps_signal));
        }
    }

    /**
     * Registered in registerGnssCallback and unregistered in onDestroy. It counts satellites with
     * a non-zero carrier-to-noise density as being in use for positioning.
     */
    private final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            // This is the number of satellites in this status report. Only those with signal are
            // passed on below.
            int satelliteCount = status.getSatelliteCount();
            int validSatelliteCount = 0;
            for (int i = 0; i < satelliteCount; i++) {
                float cn0 = status.getCn0DbHz(i);
                //判断信噪比
                if (cn0 != 0) {
                    //卫星参与定位
                    validSatelliteCount++;
                }
            }
            // Called on the thread that delivers GNSS callbacks. updateGpsSignal touches views
            // directly.
            updateGpsSignal(validSatelliteCount);
        }
    };

    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            // Returns when fine location is not granted, because getGpsStatus needs that
            // permission.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if (locationManager == null)
                return;
            // Passing null makes the platform allocate a new GpsStatus on each event.
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                if (gpsStatus != null) {
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    int satellites = 0;
                    // Counts satellites with non-zero SNR. The loop ends when the iterator runs
                    // out or once the count passes getMaxSatellites.
                    while (iterator.hasNext() && satellites <= maxSatellites) {
                        GpsSatellite gpsSatellite = iterator.next();
                        float snr = gpsSatellite.getSnr();
                        if (snr != 0)
                            satellites++;
                    }
                    updateGpsSignal(satellites);
                }

            }
        }
    };

    private void addGooglePoint(LatLng latLng) {
        // Until onGoogleMapReady sets googleMap, the point is dropped. That method also creates
        // googlePolylineOptions, so the guard keeps the add below from hitting null.
        if (googleMap == null)
            return;

        googlePolylineOptions.add(latLng);
        int size = googlePolylineOptions.getPoints().size();
        //多于一个点时划线
        if (size > 1) {
            // A line needs two points, so the first point alone moves neither marker nor camera.
            // Later points reuse the existing polyline through setPoints instead of adding
            // another.
            updateGoogleLocationMarker(latLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

            if (googlePolyline != null) {
                googlePolyline.setPoints(googlePolylineOptions.getPoints());
            } else {
                googlePolyline = googleMap.addPolyline(googlePolylineOptions);
            }

        }
    }

    /**
     * Rebuilds the AMap route from list. The first point gets the start marker. With two or more
     * points, a polyline is added and the camera and location marker move to the last point.
     */
    public void drawAmapRoute(List list) {

        // initAmap sets both amap and amapPolylineOptions, so this guard also covers the options.
        if (amap == null)
            return;

        // Clearing first lets the full list be passed on every call without doubling points.
        amapPolylineOptions.getPoints().clear();
        if (list.size() > 0) {
            amapPolylineOptions.addAll(list);
        }

        int size = amapPolylineOptions.getPoints().size();
        //设置起点，多于一个点时划线
        if (size > 0) {
            updateAmapStartMarker(amapPolylineOptions.getPoints().get(0));

            if (size > 1) {
                // Each call with two or more points adds a new polyline object, and the field
                // keeps only the latest.
                amapPolyline = amap.addPolyline(amapPolylineOptions);

                com.amap.api.maps.model.LatLng latLng = amapPolylineOptions.getPoints().get(amapPolylineOptions.getPoints().size() - 1);
                amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));
                updateAmapLocationMarker(latLng);
            }
        }

    }

    /**
     * Adds list to the Google route options and refreshes markers and camera. Unlike
     * drawAmapRoute, the options are not cleared first.
     */
    private void drawGoogleRoute(List list) {

        if (googleMap == null)
            return;

        if (list.size() > 0) {
            googlePolylineOptions.addAll(list);
        }

        int size = googlePolylineOptions.getPoints().size();
        //设置起点，多于一个点时划线
        if (size > 0) {
            // updateGoogleStartMarker places the marker and centres the camera only when it
            // creates it. Later calls just move it.
            updateGoogleStartMarker(googlePolylineOptions.getPoints().get(0));

            if (size > 1) {
                googlePolyline = googleMap.addPolyline(googlePolylineOptions);

                LatLng latLng = googlePolylineOptions.getPoints().get(googlePolylineOptions.getPoints().size() - 1);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                updateGoogleLocationMarker(latLng);

            }

        }

    }

    /**
     * Appends one live point to the AMap route. The point is added only when list is non-empty,
     * and the line is drawn or updated once there are two points.
     */
    public void addAmapPoint(List list, com.amap.api.maps.model.LatLng latLng) {

        if (amap == null)
            return;

        if (list.size() > 0) {
            amapPolylineOptions.add(latLng);
        }

        //多于一个点时划线
        if (amapPolylineOptions.getPoints().size() > 1) {
            // Location marker and camera move only once a line exists. An existing polyline is
            // updated in place; otherwise one is created.
            updateAmapLocationMarker(latLng);
            amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));

            if (amapPolyline != null) {
                amapPolyline.setPoints(amapPolylineOptions.getPoints());
            } else {
                amapPolyline = amap.addPolyline(amapPolylineOptions);
            }

        }
    }

    /**
     * Created lazily on first call with its icon centred on the point, then moved. amap must be
     * non-null; callers check it before calling.
     */
    private void updateAmapLocationMarker(com.amap.api.maps.model.LatLng position) {
        if (amapLocationMarker == null) {
            amapLocationMarker = amap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(position) // 设置位置
                    .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_location)) // 设置图标
                    .anchor(0.5f, 0.5f)); // 图标中心
        } else {
            amapLocationMarker.setPosition(position);
        }
    }

    /**
     * Only the first call zooms the camera to the start at level 18. Later calls, such as redraws
     * from drawAmapRoute, only move the marker.
     */
    private void updateAmapStartMarker(com.amap.api.maps.model.LatLng position) {
        if (amapStartMarker == null) {
            amapStartMarker = amap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(position) // 设置位置
                    .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_start)) // 设置图标
                    .anchor(0.5f, 0.5f)); // 图标中心
            amap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(position, 18));
        } else {
            amapStartMarker.setPosition(position);
        }
    }

    /**
     * The Google counterpart of updateAmapLocationMarker. It is never rotated, because
     * rotateAmapMarker handles only the AMap marker.
     */
    private void updateGoogleLocationMarker(LatLng latLng) {
        if (locationMarker == null) {
            locationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng) // 设置位置
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_location)) // 设置图标
                    .anchor(0.5f, 0.5f)); // 图标中心
        } else {
            locationMarker.setPosition(latLng);
        }
    }

    /**
     * Creates the start marker and centres the camera once. Later calls just move it, as the AMap
     * version does.
     */
    private void updateGoogleStartMarker(LatLng latLng) {
        if (startMarker == null) {
            startMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng) // 设置位置
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_start)) // 设置图标
                    .anchor(0.5f, 0.5f)); // 设置图标中心
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

        } else {
            startMarker.setPosition(latLng);
        }
    }

    /**
     * Each round button reports state 1 when its action completes, and only that state triggers
     * work. Other states and onRecordCleared do nothing.
     */
    private void setupRecordListeners() {
        endButton.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void onRecordChanged(int state) {
                // The end button opens the save or discard dialog; it does not end the session
                // directly.
                if (state == 1) {
                    showSaveDialog();
                }
            }

            @Override
            public void onRecordCleared() {
            }
        });
        lockButton.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void onRecordChanged(int state) {
                // The lock round button is the only way back from lockInterface.
                if (state == 1) {
                    unlockInterface();
                }
            }

            @Override
            public void onRecordCleared() {
            }
        });
        pauseButton.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void onRecordChanged(int state) {
                // The layout changes first, then the service is paused over EventBus, the flag is
                // set so state requests report 1, and the watch gets byte value 1.
                if (state == 1) {
                    showContinueLayout();
                    EventBus.getDefault().post(new KeyValuePair("WearPro.pause_sport"));
                    paused = true;
                    if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                        if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                            //暂停App运动设备
                            BluetoothStateHolder.getInstance().getExtendedProtocolHandler().send8010Sub1(1);
                        } else {
                            //暂停App运动设备
                            BluetoothStateHolder.getInstance().getProtocolHandler().sendByteValue(1);
                        }
                    }
                }
            }

            @Override
            public void onRecordCleared() {
            }
        });
        startButton.setOnRecordListener(new RoundAnimationView.OnRecordListener() {
            @Override
            public void onRecordChanged(int state) {
                // Resuming posts start_sport and clears paused. It then sends the watch the
                // current elapsedSeconds, so the device timer continues instead of restarting.
                if (state == 1) {
                    showPauseLayout();
                    EventBus.getDefault().post(new KeyValuePair("WearPro.start_sport"));
                    paused = false;
                    if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                        if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                            //开启App运动设备
                            BluetoothStateHolder.getInstance().getExtendedProtocolHandler().sendSportMode(sportType, elapsedSeconds, 0);
                        } else {
                            //开启App运动设备
                            BluetoothStateHolder.getInstance().getProtocolHandler().sendSportStatus(sportType, elapsedSeconds, 0);
                        }
                    }
                }
            }

            @Override
            public void onRecordCleared() {
            }
        });


    }

    private void initGoogleMap() {

        // getMapAsync calls back later on the main thread. Until then googleMap stays null, and
        // addGooglePoint and drawGoogleRoute return early.
        googleMapView.getMapAsync(googleMap -> onGoogleMapReady(googleMap));

    }

    private void registerGnssCallback() {

        // Returns without registering when fine location is not granted. locationManager then
        // stays null and onDestroy skips unregistering.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Only the GnssStatus callback is registered here; gpsStatusListener is not.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.registerGnssStatusCallback(gnssCallback);
        }


    }

    private void initAmap() {

        //轨迹线
        amapPolylineOptions = new PolylineOptions();
        // 0xff1BB500 is an opaque green in ARGB. The Google options use the same width and colour.
        amapPolylineOptions.width(15);
        amapPolylineOptions.color(0xff1BB500);

        // The guard means a second call would create fresh options but keep the existing map setup
        // and polyline.
        if (amap == null) {

            amap = amapView.getMap();
            amap.setMapType(AMap.MAP_TYPE_NORMAL); // 使用的普通地图模式

            // addAll mutates the options and returns them, so amapPolylineOptions already holds
            // these points afterwards.
            amap.addPolyline(amapPolylineOptions.addAll(amapPoints));

            // Fully transparent stroke and fill, with showMyLocation false, keep the location
            // layer enabled without drawing the default dot or accuracy circle.
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();
            amap.setMyLocationStyle(myLocationStyle);

            amap.setMyLocationEnabled(true);
            UiSettings uiSettings = amap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);// 设置是否显示定位按钮
        }


        //设置地图语言
        if ("zh".equals(NumberUtils.getLanguage())) {
            // Only "zh" selects Chinese map labels; any other language falls back to English.
            amap.setMapLanguage("zh_cn");
        } else {
            amap.setMapLanguage("en");
        }
    }

    /**
     * 是否支持当前的运动类型
     *
     * @return true 支持
     */
    private boolean isSportTypeSupported() {
        // Protocols 9 and 10 support sport types 2 to 13. Other protocols support only 2 to 5. For
        // example, type 6 is accepted under protocol 9 but rejected under protocol 3. Type 1 is
        // never accepted.
        return BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10
                ? sportType == 2 || sportType == 3 || sportType == 5 || sportType == 4
                || sportType == 6 || sportType == 7 || sportType == 8 || sportType == 9
                || sportType == 10 || sportType == 11 || sportType == 12 || sportType == 13
                : sportType == 2 || sportType == 3 || sportType == 5 || sportType == 4;

    }

    private void rotateAmapMarker(float degree) {
        // The compass angle is mirrored so the marker turns against the device heading. For
        // example, 90 degrees becomes 270.
        float rotateAngle = 360 - degree;
        if (amapLocationMarker != null) {
            amapLocationMarker.setRotateAngle(rotateAngle);
        }
    }

    private void onGoogleMapReady(GoogleMap map) {

        // The options are created before googleMap is set. Once googleMap is non-null,
        // addGooglePoint and drawGoogleRoute can use them without a null check.
        googlePolylineOptions = new com.google.android.gms.maps.model.PolylineOptions();
        googlePolylineOptions.width(15);
        googlePolylineOptions.color(0xff1BB500);

        this.googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMyLocationEnabled(false); // 禁用内置蓝点
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // Points collected before the map was ready, such as a first fix or a restored session,
        // are drawn now.
        if (googlePoints.size() > 0)
            drawGoogleRoute(googlePoints);
    }

    /**
     * Chooses between discarding and saving by distance. Below 10 metres, confirming posts
     * exit_sport and sends the watch 0. Otherwise confirming posts stop_sport and sends 2. Cancel
     * only closes the dialog, and the session keeps running.
     */
    private void showSaveDialog() {
        LogUtils.log(TAG, "mile  = " + mile);
        if (mile < 10) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringRes.string_tip)
                    .setMessage(StringRes.endSaveRunData)
                    .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(StringRes.sure, (dialog, which) -> {
                        // The exit_sport case in onMessageEvent calls finish, and the service
                        // receives the same key.
                        EventBus.getDefault().post(new KeyValuePair("WearPro.exit_sport"));
                        if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                            if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                                //退出App运动
                                BluetoothStateHolder.getInstance().getExtendedProtocolHandler().send8010Sub1(0);
                            } else {
                                //退出App运动
                                BluetoothStateHolder.getInstance().getProtocolHandler().sendByteValue(0);
                            }
                        }
                    })
                    .create()
                    .show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringRes.string_tip)
                    .setMessage(StringRes.saveRunData)
                    .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton(StringRes.sure, (dialog, which) -> {
                        // This screen does not finish here. It waits for the db_save_success or
                        // db_save_fail event before closing.
                        EventBus.getDefault().post(new KeyValuePair("WearPro.stop_sport"));
                        if (BluetoothStateHolder.getInstance().isConnected() && UserOperationManager.get().isGpsSportImageEnable() && isSportTypeSupported()) {
                            if (BluetoothStateHolder.getInstance().getProtocolType() == 9 || BluetoothStateHolder.getInstance().getProtocolType() == 10) {
                                //保存运动数据
                                BluetoothStateHolder.getInstance().getExtendedProtocolHandler().send8010Sub1(2);
                            } else {
                                //保存运动数据
                                BluetoothStateHolder.getInstance().getProtocolHandler().sendByteValue(2);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }
}
