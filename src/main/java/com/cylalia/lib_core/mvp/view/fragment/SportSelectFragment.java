/*
 * Shows the sport start screen. Sport type 1 shows an indoor layout with no map. Every other type
 * shows either an AMap or a Google map, chosen once by MapSelector. On that map, a marker follows
 * location updates and turns with the device heading, and its info window shows GPS signal bars
 * taken from a GNSS satellite count. initViews must run before initData, because it sets
 * useGoogleMap and passes savedInstanceState to the chosen MapView; the lifecycle overrides then
 * forward only to that view. Location permission results decide whether the GNSS callback is
 * registered, and the start button leads through a dialog to either the countdown screen or a
 * permission settings screen.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.view.activity.PermissionSettingActivity;
import com.cylalia.lib_core.mvp.view.activity.SetSportGoalActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.OrientationHelper;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import contract2.SportDataPresenter;
import contract2.SportView;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes;
import res.StringRes;

/**
 * Implements the info window adapters of both map SDKs, so each getInfoWindow overload is picked
 * by marker type; initAMap registers this as the AMap adapter.
 */
public class SportSelectFragment extends BaseBluetoothDataFragment<SportDataPresenter>
        implements SportView, AMap.InfoWindowAdapter, GoogleMap.InfoWindowAdapter {
    //高德
    private MapView aMapView;
    /**
     * Created only in startAMapLocation, which guards against a second client; stopped and cleared
     * in onDestroyView.
     */
    private AMapLocationClient aMapLocationClient = null;
    private AMapLocationClientOption aMapLocationOption = null;
    /**
     * Obtained once in initAMap, whose null guard means later calls only reset the map language.
     */
    private AMap aMap;
    private Marker aMapMarker;
    /**
     * One inflated view is shared by both adapters and reused for every info window request;
     * bindGpsViews looks up its children again each time.
     */
    private View infoWindowView = null; // 自定义弹窗布局

    //谷歌
    private com.google.android.gms.maps.MapView googleMapView;
    /**
     * Null until getMapAsync delivers the map to setupGoogleMap.
     */
    private GoogleMap googleMap;
    private com.google.android.gms.maps.model.Marker googleMarker;

    private ConstraintLayout indoorRunLayout;
    /**
     * Heading applied to the marker, derived as 360 minus the sensor orientation; new AMap markers
     * are also created with it.
     */
    private float markerBearing;
    /**
     * Fixed in initViews; every lifecycle forward and marker update branches on it, so only one
     * map SDK is driven.
     */
    private boolean useGoogleMap;

    /**
     * Read from the "type" argument with default 2; value 1 selects the indoor layout, and the
     * value is passed on to goal setting and the countdown.
     */
    private int sportType=2;
    private AlertDialogBuilder guideDialog;
    /**
     * Created only for non-indoor types, so onResume and onPause null-check it before starting or
     * stopping it.
     */
    private OrientationHelper orientationHelper;
    /**
     * gps信号图片1
     */
    private ImageView gpsSignalImage1;
    /**
     * gps信号图片2
     */
    private ImageView gpsSignalImage2;
    /**
     * gps信号图片3
     */
    private ImageView gpsSignalImage3;
    /**
     * gps信号状态描述
     */
    private TextView gpsDescText;

    // ==================== 谷歌定位与卫星 ====================
    /**
     * Google Play Services 定位客户端
     */
    private FusedLocationProviderClient fusedLocationClient;

    /**
     * 谷歌定位回调：添加或移动 Marker 并移动镜头
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first location of each delivered batch is used.
            List<Location> locations = locationResult.getLocations();
            // An empty batch leaves the marker and the camera unchanged.
            if (locations.size() > 0) {
                Location location = locations.get(0);
                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
                // The first result creates the marker, centred on the point by the 0.5 anchors;
                // later results only move it. Rotation is set on this marker only by
                // onOrientationChanged.
                if (googleMarker == null) {
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_location);
                    googleMarker = googleMap.addMarker(new MarkerOptions()
                            .position(center)
                            .icon(bd)
                            .anchor(0.5f, 0.5f));
                } else {
                    googleMarker.setPosition(center);
                }
                googleMarker.showInfoWindow();
                // Recentres at zoom level 16 on every result, so the map always follows the newest
                // position.
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, 16));
            }
        }
    };
    public void onDataLoaded(List allData) {

    }

    /**
     * Stores the type under the "type" key that initData reads back, falling back to 2 when it is
     * absent.
     */
    public static SportSelectFragment newInstance(int type) {
        SportSelectFragment fragment = new SportSelectFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_select;
    }

    // ==================== 高德定位监听 ====================
    /**
     * 高德定位监听器：只要返回经纬度就添加 Marker 并移动镜头
     */
    private final AMapLocationListener aMapLocationListener = aMapLocation -> {
        // Only results with error code 0 are used; null results and any other code are ignored
        // without feedback.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            com.amap.api.maps.model.LatLng myLocation = new com.amap.api.maps.model.LatLng(
                    aMapLocation.getLatitude(), aMapLocation.getLongitude());
            // The first result creates the marker through addAMapMarker with the current heading;
            // later ones just move it.
            if (aMapMarker == null){
                aMapMarker=addAMapMarker(myLocation);
            }else {
                aMapMarker.setPosition(myLocation);
            }
            // Showing the info window makes the SDK call getInfoWindow, which inflates and binds
            // the GPS signal view.
            aMapMarker.showInfoWindow();
            aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(myLocation, 16));
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        aMapView =rootView.findViewById(IdRes.sport_mapView);
        googleMapView = rootView.findViewById(IdRes.sport_google_mapView);

        // Both map views are looked up here; initData hides whichever one is not used.
        indoorRunLayout=rootView.findViewById(IdRes.sport_indoor_run_layout);
        //根据条件使用高德地图，其余情况使用谷歌地图
        useGoogleMap =!MapSelector.shouldUseAMap(context);
        if (useGoogleMap){
            // The chosen MapView must get onCreate with the saved state before its onResume,
            // onPause and onDestroy are forwarded; the other view never gets lifecycle calls.
            googleMapView.onCreate(savedInstanceState); // 谷歌地图 Lifecycle
        }else {
            aMapView.onCreate(savedInstanceState); // 高德地图 Lifecycle
        }
        // Both buttons are handled by view id in onViewClicked.
        rootView.findViewById(IdRes.sport_go).setOnClickListener(this);
        rootView.findViewById(IdRes.sport_goal_setting).setOnClickListener(this);
    }

    public void onViewCreatedExtra() {

    }

    @Override
    protected void initData() {
        // Without arguments, sportType keeps its default of 2.
        Bundle arguments = getArguments();
        if (arguments!=null){
            sportType = arguments.getInt("type",2);
        }
        // Indoor mode hides both maps, starts no location and requests no permissions, so
        // orientationHelper and the location clients stay null.
        if (sportType==1){
            aMapView.setVisibility(View.GONE);
            googleMapView.setVisibility(View.GONE);
            indoorRunLayout.setVisibility(View.VISIBLE);
        }else {
            if(useGoogleMap){
                googleMapView.setVisibility(View.VISIBLE);
                aMapView.setVisibility(View.GONE);
                // The map arrives asynchronously, while location updates are requested at once, so
                // the first callback can come before setupGoogleMap has run.
                initGoogleMap();
                // 谷歌 Fused Location 注册
                requestGoogleLocationUpdates();

            }else {
                googleMapView.setVisibility(View.GONE);
                aMapView.setVisibility(View.VISIBLE);
                initAMap();
                // 启动高德定位
                try {
                    startAMapLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            indoorRunLayout.setVisibility(View.GONE);
            // The permission result, not this call, decides whether the GNSS status callback is
            // registered.
            requestLocationPermissions();
            orientationHelper =new OrientationHelper(context);
            orientationHelper.setOnOrientationListener(orientation-> onOrientationChanged(orientation) );
        }
    }

    private void onOrientationChanged(float orientation) {
        // Turns the marker opposite to the device heading; for example, an orientation of 90 gives
        // a bearing of 270.
        markerBearing = 360 - orientation; // 反向旋转
        if (useGoogleMap){
            if (googleMarker != null){
                googleMarker.setRotation(markerBearing);
            }
        }else {
            if (aMapMarker != null) {
                aMapMarker.setRotateAngle(markerBearing);
            }
        }
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        int viewId = v.getId();
        if(viewId == IdRes.sport_go) {
            // The start button does not start the sport directly; it first shows the background
            // location guide dialog.
            showBackgroundLocationDialog();
        }else  if(viewId == IdRes.sport_goal_setting) {
            // Goal setting is opened for the current sportType.
            SetSportGoalActivity.launch(context,sportType);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected SportDataPresenter createPresenter() {
        return null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(getClass().getSimpleName(), "onDestroyView");
        // Only the map view that received onCreate is destroyed here.
        if (useGoogleMap){
            googleMapView.onDestroy(); // 谷歌 Lifecycle
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    aMapView.onDestroy(); // 高德 Lifecycle
                }
            }).start();
        }
        //高德定位客户端
        if (null != aMapLocationClient) {
            aMapLocationClient.stopLocation();
            aMapLocationClient = null;
        }
        if (null != aMapLocationOption) {
            aMapLocationOption = null;
        }
        // 解除谷歌定位监听
        if (fusedLocationClient != null) {
            // Unregistering the callback stops the high-accuracy updates that
            // requestGoogleLocationUpdates started.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

        // 解除谷歌卫星监听
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
            locationManager = null;
        }
        // Dismisses the guide dialog if the view is torn down while it is still showing.
        if (guideDialog!=null){
            guideDialog.dismiss();
            guideDialog =null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is forwarded only to the active map view, mirroring onResume.
        if (!useGoogleMap){
            if (aMapView != null) {
                aMapView.onPause();
            }
        }else {
            if (googleMapView != null) {
                googleMapView.onPause();
            }
        }
        // Stops orientation updates while the fragment is paused; onResume starts them again.
        if (orientationHelper!=null){
            orientationHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!useGoogleMap){
            if (aMapView != null) {
                aMapView.onResume();
            }
        }else {
            if (googleMapView != null) {
                googleMapView.onResume();
            }
        }
        if (orientationHelper!=null){
            orientationHelper.start();
        }
    }

    @Override
    public void onAppConfig(AppConfigData config) {

    }

    // ==================== 谷歌地图初始化 ====================
    private void initGoogleMap() {
        // setupGoogleMap runs once the map is ready, and only then is googleMap assigned.
        googleMapView.getMapAsync(this::setupGoogleMap);
    }

    // ==================== 谷歌地图 ====================
    private void setupGoogleMap(GoogleMap map) {
        this.googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The built-in location dot stays off because the location callback draws its own marker.
        googleMap.setMyLocationEnabled(false); // 蓝点
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false); // 隐藏缩放按钮
        uiSettings.setMyLocationButtonEnabled(false); // 隐藏我的位置按钮
    }

    /**
     * 谷歌定位请求
     */
    private void requestGoogleLocationUpdates() {
        // requireActivity throws if the fragment is not attached at this point.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // Asks for high-accuracy updates every 3000 ms, delivered on the main looper so the
        // callback can change the map directly.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000);
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    // ==================== 高德定位 ====================
    // 高德定位参数创建
    private AMapLocationClientOption createAMapLocationOption(){
        // Requests one high-accuracy result with address info, with network lookups allowed up to
        // 30000 ms and Wi-Fi scanning and the location cache on.
        AMapLocationClientOption op = new AMapLocationClientOption();
        // 高精度定位模式
        op.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        op.setGpsFirst(false); // GPS 优先为 false
        op.setHttpTimeOut(30000); // 网络超时 30 秒
        op.setInterval(2000); // 自动定位间隔 2 秒
        op.setNeedAddress(true); // 是否需要地址信息
        op.setOnceLocation(true); // 单次定位
        op.setOnceLocationLatest(true); // 单次定位取最近的高精度结果
        // The protocol is set through a static method, so it applies across the process and not
        // just to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        op.setSensorEnable(false); // 不使用传感器
        op.setWifiScan(true); // 允许 WIFI 扫描
        op.setLocationCacheEnable(true); // 使用缓存
        return op;
    }
    /**
     * Because of the null guard, a second call while a client exists neither restarts nor
     * reconfigures location.
     */
    private void startAMapLocation() throws Exception{
        // 初始化定位
        if (aMapLocationClient == null){
            aMapLocationClient = new AMapLocationClient(context.getApplicationContext());
            // 设置定位参数
            aMapLocationOption = createAMapLocationOption();
            aMapLocationClient.setLocationOption(aMapLocationOption);
            aMapLocationClient.setLocationListener(aMapLocationListener);
            aMapLocationClient.startLocation(); // 启动定位
        }
    }

    // ==================== 高德地图 ====================
    /**
     * 初始化 AMap 对象
     */
    private void initAMap() {
        // Map styling and controls are applied only the first time; the language below is set on
        // every call.
        if (aMap == null) {
            aMap = aMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 不启用卫星图
            MyLocationStyle style = new MyLocationStyle();
            // Fully transparent stroke and fill, together with showMyLocation(false), hide the
            // SDK's own location dot and accuracy circle, leaving the custom marker as the only
            // indicator.
            style.strokeColor(Color.argb(0, 0, 0, 0));
            style.radiusFillColor(Color.argb(0, 0, 0, 0));
            style.showMyLocation(false);
            style.describeContents();
            aMap.setMyLocationStyle(style);
            // 设置地图控件
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false); // 隐藏缩放按钮
            uiSettings.setMyLocationButtonEnabled(false); // 隐藏我的位置按钮-自定义
            // With all gestures off the user cannot pan or zoom, so the view stays on the position
            // set by moveCamera.
            uiSettings.setAllGesturesEnabled(false); // 是否允许所有手势操作
            aMap.setMyLocationEnabled(true); //地图启用定位-小蓝点
            aMap.setInfoWindowAdapter(this);
            aMap.showMapText(true);//地图上的文字
        }
        // 设置语言
        if ("zh".equals(NumberUtils.getLanguage())) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }
    }
    private Marker addAMapMarker(com.amap.api.maps.model.LatLng myLocation) {
        // The new marker starts with the current markerBearing, so it already faces the heading
        // before the next orientation event.
        com.amap.api.maps.model.BitmapDescriptor bd = com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes.ic_sport_location);
        return aMap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                .position(myLocation)
                .icon(bd)
                .rotateAngle(markerBearing)
                .anchor(0.5f, 0.5f));
    }

    @Override
    public View getInfoContents(com.amap.api.maps.model.Marker marker) {
        // Because getInfoWindow returns a full view, this contents hook is left returning null.
        return null;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        // Inflated without a parent on first use and shared with the AMap overload, so both map
        // types show the same GPS panel.
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_gps, null);
        }
        // Rebinding refreshes the signal bars from gpsSatelliteCount each time the window is
        // requested.
        bindGpsViews();
        return infoWindowView;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindowView == null) {
            infoWindowView = LayoutInflater.from(context).inflate(LayoutRes.layout_sport_gps, null);
        }
        // Binding also calls updateGpsSignalView, so a freshly shown window reflects the last
        // satellite count at once.
        bindGpsViews();
        return infoWindowView;
    }

    /**
     * GPS信号状态值
     */
    private int gpsSatelliteCount;
    /**
     * Counts satellites with a non-zero carrier-to-noise density; for example, 9 reported
     * satellites of which 5 have a signal give a count of 5, which shows as a medium signal.
     */
    private final GnssStatus.Callback gnssStatusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);
            int satelliteCount = status.getSatelliteCount();
            // 有信号的卫星数量
            int inUseCount = 0;
            for (int i = 0; i < satelliteCount; i++) {
                if (status.getCn0DbHz(i) != 0) {
                    inUseCount++;
                }
            }
            // Stored in a field so that info window views bound later still show the latest count.
            gpsSatelliteCount = inUseCount;
            // 更新GPS信号信号UI
            updateGpsSignalView();
        }
    };
    /**
     * Set in registerGnssStatusCallback and cleared in onDestroyView after unregistering.
     */
    private LocationManager locationManager;
    // ==================== 谷歌卫星 ====================
    /**
     * GPS 卫星状态监听
     */
    @SuppressWarnings("deprecation")
    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        // 卫星状态改变
        @Override
        public void onGpsStatusChanged(int i) {
            if (ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                 && locationManager != null) {
                // GPS状态发生改变
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                switch (i) {
                    case GpsStatus.GPS_EVENT_STARTED:// 卫星开启
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:// 卫星关闭
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:// 第一次定位
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 卫星状态发生变化
                        if (gpsStatus != null) {
                            // 获取卫星颗数的默认最大值
                            int maxSatellites = gpsStatus.getMaxSatellites();
                            // 创建一个迭代器保存所有卫星
                            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                            int count = 0;
                            while (iters.hasNext() && count <= maxSatellites) {
                                GpsSatellite satellite = iters.next();
                                if (satellite.getSnr() != 0) {
                                    count++;
                                }
                            }
                            gpsSatelliteCount=count;
                            // 处理信号
                            updateGpsSignalView();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 注册 GNSS 状态监听 （GPS 卫星信号）
     */
    private void registerGnssStatusCallback() {
        // 检查权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Registration needs fine location, so a grant of coarse location alone leaves
            // locationManager null and registers nothing.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                locationManager.registerGnssStatusCallback(gnssStatusCallback);
            }
        }
    }



    private void bindGpsViews() {
        // infoWindowView must already be inflated; both getInfoWindow overloads make sure of this
        // before calling here.
        gpsSignalImage1 = infoWindowView.findViewById(IdRes.sport_select_gps_imageView_1);
        gpsSignalImage2 = infoWindowView.findViewById(IdRes.sport_select_gps_imageView_2);
        gpsSignalImage3 = infoWindowView.findViewById(IdRes.sport_select_gps_imageView_3);
        gpsDescText = infoWindowView.findViewById(IdRes.sport_select_gps_desc);
        updateGpsSignalView();
    }

    /**
     * 更新GPS信号
     */
    private void updateGpsSignalView() {
        // Does nothing until the info window views are bound and the fragment is attached, since
        // getString needs an attached fragment.
        if (gpsSignalImage1 == null || gpsSignalImage2 == null || gpsSignalImage3 == null || gpsDescText == null || getActivity() == null) {
            return;
        }
        // A count of 0 sets all three images to the empty drawable and shows the weak text.
        if (gpsSatelliteCount == 0) {
            gpsSignalImage1.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalImage2.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalImage3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringRes.weak_gps_signal));
        } else if (gpsSatelliteCount <= 4 && gpsSatelliteCount > 0) {//弱
            gpsSignalImage1.setImageResource(DrawableRes.run_gps_icon_signal_3);
            gpsSignalImage2.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsSignalImage3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringRes.weak_gps_signal));
        } else if (gpsSatelliteCount > 4 && gpsSatelliteCount <= 6) {//中
            gpsSignalImage1.setImageResource(DrawableRes.run_gps_icon_signal_2);
            gpsSignalImage2.setImageResource(DrawableRes.run_gps_icon_signal_2);
            gpsSignalImage3.setImageResource(DrawableRes.run_gps_icon_signal_0);
            gpsDescText.setText(getString(StringRes.medium_gps_signal));
        } else {
            // A count of 7 or more changes all three images and shows the strong text.
            gpsSignalImage1.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsSignalImage2.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsSignalImage3.setImageResource(DrawableRes.run_gps_icon_signal_1);
            gpsDescText.setText(getString(StringRes.strong_gps_signal));
        }
    }

    private void requestLocationPermissions() {
        // RxPermissions is tied to the host activity, so this also requires the fragment to be
        // attached.
        RxPermissions permissions = new RxPermissions(requireActivity());
        String[] permissionsValue;
        // Background location and activity recognition exist as runtime permissions only from
        // Android 10 (API 29), so older versions ask for coarse and fine location alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissionsValue = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION};
        } else {
            permissionsValue = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // requestEach emits one Permission per name, so onNext handles each result separately and
        // in request order.
        permissions.requestEach(permissionsValue)
                .subscribe(new Observer<Permission>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        LogUtils.log(getClass().getSimpleName(), "permission.name = " + permission.name);
                        switch (permission.name) {
                            // If background location is denied but the system still allows asking,
                            // a dialog offers to ask again or open app info; if it is denied
                            // permanently, a dialog points to app settings only.
                            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                                //第一次点击拒绝 但是还没有勾选不再提醒
                                if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                                    new MaterialAlertDialogBuilder(context)
                                            .setTitle(getString(StringRes.string_tip))
                                            .setMessage(StringRes.string_permission_background_location_tips)
                                            .setPositiveButton(StringRes.sure, (dialog, which) -> retryPermissionRequest())
                                            .setNegativeButton(StringRes.string_go_to_set, (dialog, which) -> PermissionHelper.getInstance().openAppInfo(Objects.requireNonNull(getActivity()))).create().show();

                                }else {
                                    //勾选了不再提醒
                                    if (!permission.granted) {
                                        //提示用户开启位置权限
                                        new MaterialAlertDialogBuilder(context)
                                                .setTitle(getString(StringRes.string_tip))
                                                .setMessage(StringRes.string_permission_background_location_denied_tips)
                                                .setPositiveButton(StringRes.sure, null)
                                                .setNegativeButton(StringRes.string_go_to_set, (dialog, which) -> PermissionHelper.getInstance().openAppInfo(Objects.requireNonNull(getActivity()))).create().show();
                                    }
                                }
                                break;
                            // The GNSS callback is registered only from the coarse location result
                            // and only when GPS is on; otherwise a toast asks the user to enable
                            // GPS.
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                if (permission.granted) {
                                    if (NetworkUtils.isGpsEnabled()){
                                        registerGnssIfPermitted();
                                    }else {
                                        showToast(getString(StringRes.please_open_Gps));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Repeats the request for the whole permission set, not just background location.
     */
    private void retryPermissionRequest() {
        requestLocationPermissions();
    }

    private void registerGnssIfPermitted() {
        registerGnssStatusCallback();
    }

    private void showBackgroundLocationDialog() {
        // A new dialog is built on each click and kept in guideDialog so that onDestroyView can
        // dismiss it; being non-cancelable, it forces one of the two buttons.
        guideDialog =new AlertDialogBuilder(context).build();
        guideDialog.setTitle(getString(StringRes.string_tip));
        guideDialog.setMessage(getString(StringRes.string_go_to_background_location_tip));
        guideDialog.setPositiveButton(getString(StringRes.string_go_to_set), this::onKeepAliveClick);
        guideDialog.setNegativeButton(getString(StringRes.string_start_sport),this::onStartSportClick);
        guideDialog.setCancelable(false); // 不可取消
        guideDialog.show();
    }

    private void onStartSportClick(View view) {
        // Starts the countdown for the current sportType with the fixed arguments 1000 and an
        // empty string, then closes the dialog.
        SportCountdownActivity.start(context,sportType, 1000,"");
        guideDialog.dismiss();
    }

    private void onKeepAliveClick(View view) {
        // With no attached activity, the settings screen cannot open, so this branch starts the
        // countdown as the start button does; otherwise it opens permission settings and does not
        // start the sport.
        Activity activity = getActivity();
        if (activity ==null){
            SportCountdownActivity.start(context,sportType, 1000,"");
            guideDialog.dismiss();
        }else {
            PermissionSettingActivity.startPermissionSettings(activity);
            guideDialog.dismiss();
        }
    }
}
