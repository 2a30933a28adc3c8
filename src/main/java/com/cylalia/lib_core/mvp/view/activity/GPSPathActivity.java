/*
 * Replays a fixed list of coordinates as a simulated trip on either an AMap or a Google map view,
 * chosen once in initEvents through MapSelector. Once the active map is ready, routeSimulator is
 * posted to the main-thread handler. It hands a loop to AppUtils.executor that appends one point
 * every 2 seconds to amapPoints or googlePoints and adds to totalDistance. Each step posts
 * updateUi to the UI thread, which shows the distance, reverse-geocodes the newest point into the
 * two address labels and redraws the gradient path and markers. The navigate button lists
 * installed map apps in a dialog and opens the chosen one with the newest point as destination,
 * and lifecycle callbacks are forwarded only to the active map view.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.GPSMapSelectAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.Pair;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;

import presenter.BasePresenter2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;

public class GPSPathActivity extends BaseActivity {
    /**
     * Only one of googleMapView and amapView is shown and driven through its lifecycle; initData2
     * sets the other to GONE.
     */
    private MapView googleMapView;
    /**
     * Taken once from amapView in initAmap; stays null when the Google map is in use.
     */
    private AMap aMap;

    private com.amap.api.maps.MapView amapView;
    /**
     * Assigned only in onGoogleMapReady, which is also where the simulation is posted on this
     * path, so it is set before drawPath draws on it.
     */
    private com.google.android.gms.maps.GoogleMap googleMap; // Google地图对象
    /**
     * Created in initAmap and used by reverseGeocode only on the AMap path.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Together with addressDetail it shows one address, split at the township by the AMap
     * callback, or the whole address with addressDetail empty.
     */
    private TextView addressMain;
    /**
     * Shows totalDistance in kilometres with at most one decimal.
     */
    private TextView distanceView;

    private TextView addressDetail;
    private com.amap.api.maps.model.Marker amapLocationMarker; // 高德地图移动marker
    private com.amap.api.maps.model.Marker amapStartMarker;
    private com.google.android.gms.maps.model.Marker googleStartMarker; // Google地图起点marker
    private com.google.android.gms.maps.model.Marker googleLocationMarker; // Google地图移动marker
    /**
     * Track points for the AMap path. The executor thread appends to it while the UI thread reads
     * it in drawPath, reverseGeocode, onLocateClick and onMapSelected.
     */
    private final ArrayList<LatLng> amapPoints = new ArrayList<>();

    /**
     * Same role for the Google path; useGoogleMap decides which of the two lists simulateRoute
     * fills.
     */
    private final ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints = new ArrayList<>();
    /**
     * Built with the looper of the constructing thread, which is the main thread for an activity,
     * so routeSimulator.run executes on the UI thread before it hands off to the executor.
     */
    private Handler handler = new Handler();

    /**
     * Navigation destination; onMapSelected overwrites both values with the newest track point
     * before it calls a navigate method.
     */
    private double destLatitude = 22.571138;
    private double destLongitude = 113.951343;


    // 是否使用Google地图
    private boolean useGoogleMap;


    // 模拟轨迹点
    private final List<Pair<Double, Double>> routePoints = new ArrayList<Pair<Double, Double>>() {
        {
            // Each Pair holds latitude first and longitude second, which is how simulateRoute
            // reads them through getFirst and getSecond; points replay in list order.
            add(new Pair<>(22.619457, 114.055781));

            add(new Pair<>(22.618025, 114.055981));

            add(new Pair<>(22.616570D, 114.055981D));

            add(new Pair<>(22.614699D, 114.056081D));

            add(new Pair<>(22.612735, 114.056156));

            add(new Pair<>(22.611465D, 114.056131D));

            add(new Pair<>(22.610010D, 114.056031D));
            add(new Pair<>(22.610333D, 114.057807D));

            add(new Pair<>(22.610449D, 114.059984D));

            add(new Pair<>(22.610472D, 114.060535D));
            add(new Pair<>(22.609455D, 114.060260D));

            add(new Pair<>(22.608092D, 114.059959D));
            add(new Pair<>(22.607376D, 114.059834D));
            add(new Pair<>(22.606568D, 114.059609D));
            add(new Pair<>(22.605944D, 114.059459D));
            add(new Pair<>(22.605505D, 114.059384D));
            add(new Pair<>(22.605505D, 114.060135D));
            add(new Pair<>(22.605482D, 114.061060D));
            add(new Pair<>(22.605505D, 114.062637D));
            add(new Pair<>(22.605505D, 114.064238D));
            add(new Pair<>(22.606337D, 114.065264D));
            add(new Pair<>(22.607515D, 114.065339D));
            add(new Pair<>(22.608647D, 114.065289D));
            add(new Pair<>(22.610056D, 114.065289D));
            add(new Pair<>(22.610818D, 114.065239D));
            add(new Pair<>(22.610703D, 114.063988D));
            add(new Pair<>(22.610564D, 114.062161D));
            add(new Pair<>(22.610472D, 114.061711D));
            add(new Pair<>(22.609963D, 114.061736D));
            add(new Pair<>(22.609363D, 114.061811D));
            add(new Pair<>(22.609363D, 114.061811D));

        }
    };
    /**
     * Kilometres summed by simulateRoute from calculateDistance; written on the executor thread
     * and read in updateUi.
     */
    private double totalDistance = 0.0;

    // 模拟轨迹更新
    Runnable routeSimulator = new Runnable() {
        // Runs on the UI thread once per appended point: refreshes the distance label, starts a
        // reverse geocode of the newest point and redraws the path.
        private void updateUi() {
            // Posted from the loop, so it may arrive after the screen and its map are destroyed.
            if (isDestroyed()) return;
            // Example: after the first two points totalDistance is about 0.1605 km, which this
            // pattern shows as 0.2; trailing zeros are dropped, so 0 shows as 0.
            DecimalFormat df = new DecimalFormat("#.#");
            distanceView.setText("" + df.format(totalDistance));

            reverseGeocode();

            drawPath();

        }

        // Runs on an executor thread, never the UI thread, because it sleeps 2 seconds between
        // points. For each point it adds the distance from the previous point, appends the point
        // to the active list and posts a UI refresh. The 31 points therefore take about a minute
        // to replay. The last two points are equal, so the final step adds 0 km. It stops once the
        // screen is destroyed.
        private void simulateRoute() {

            for (Pair<Double, Double> point : routePoints) {
                if (isDestroyed()) return;
                // useGoogleMap does not change during the loop, so every point of one run goes
                // into the same list.
                if (useGoogleMap) {
                    // The first point has no predecessor, so it adds no distance.
                    if (googlePoints.size() > 0) {
                        com.google.android.gms.maps.model.LatLng previousPoint = googlePoints.get(googlePoints.size() - 1);
                        totalDistance += calculateDistance(previousPoint.latitude, previousPoint.longitude, point.getFirst(), point.getSecond());
                    }
                    googlePoints.add(new com.google.android.gms.maps.model.LatLng(point.getFirst(), point.getSecond()));

                } else {
                    if (amapPoints.size() > 0) {
                        LatLng previousPoint = amapPoints.get(amapPoints.size() - 1);
                        totalDistance += calculateDistance(previousPoint.latitude, previousPoint.longitude, point.getFirst(), point.getSecond());

                    }
                    // 将新点添加到轨迹
                    amapPoints.add(new LatLng(point.getFirst(), point.getSecond()));
                }


                // 在主线程刷新界面
                runOnUiThread(() -> updateUi());


                // The 2-second pause sets the replay pace; an interrupt ends the loop by
                // rethrowing as a RuntimeException on the executor thread.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public void run() {
            // The handler runs this on the UI thread, so the sleeping loop is moved onto
            // AppUtils.executor to keep the UI thread free.
            AppUtils.executor.execute(() -> simulateRoute());

        }
    };

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns null, so this screen works without a presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_gps_path;
    }

    /**
     * Reads useGoogleMap and both map views, which are assigned in initEvents, so initEvents has
     * to run first. Only the active map view receives onCreate, matching the other lifecycle
     * forwards.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {


        if (!useGoogleMap) {
            // 2. 初始化高德地图
            amapView.setVisibility(View.VISIBLE);
            googleMapView.setVisibility(View.GONE);

            // The view receives the saved state through onCreate before initAmap asks it for its
            // map.
            amapView.onCreate(savedInstanceState);
            // 初始化AMap对象
            initAmap();
        } else {
            // 3. 初始化Google地图
            amapView.setVisibility(View.GONE);
            googleMapView.setVisibility(View.VISIBLE);
            // getMapAsync in initGoogleMap delivers the map later through onGoogleMapReady.
            googleMapView.onCreate(savedInstanceState);
            initGoogleMap();
        }


    }


    @Override
    protected void setupStatusBar() {
        // Makes the status and navigation bars transparent with dark icons, and hands the toolbar
        // to ImmersionBar as the title bar.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(ColorRes.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(ColorRes.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void initEvents() {
        // Decided once here; every later branch in the class reads this flag rather than asking
        // MapSelector again.
        useGoogleMap = !MapSelector.shouldUseAMap(context);

        // 1. 获取地图容器

        googleMapView = findViewById(IdRes.mv_google);
        amapView = findViewById(IdRes.mv_amap);


        // 4. 初始化地址文本
        addressMain = findViewById(IdRes.tv_path);
        addressDetail = findViewById(IdRes.tv_path2);
        distanceView = findViewById(IdRes.tv_avg_value);
        // The locate button recentres on the newest point and the navigate button opens the
        // map-app chooser.
        ImageView locateButton = findViewById(IdRes.iv_location);

        // 5. 设置定位按钮点击事件
        locateButton.setOnClickListener(this::onLocateClick);

        ImageView navigateButton = findViewById(IdRes.iv_navigation);
        navigateButton.setOnClickListener(this::onNavigateClick);


    }

    @Override
    public boolean isToolbarVisible() {
        // Hides the base toolbar so the map fills the screen.
        return false;
    }

    /**
     * Animates the active map to the newest track point at zoom 18; before the first point arrives
     * the click does nothing.
     */
    private void onLocateClick(View view) {
        if (useGoogleMap) {
            if (googlePoints.size() > 0) {
                com.google.android.gms.maps.model.LatLng location = googlePoints.get(googlePoints.size() - 1);
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, 18));// 调整缩放级别
            }
        } else  {

            if (amapPoints.size() > 0) {
                // 获取最后一个轨迹点
                LatLng lastPoint = amapPoints.get(amapPoints.size() - 1);
                // 移动地图到该位置，并设置缩放级别
                aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(lastPoint, 18)); // 调整缩放级别
            }
        }
    }


    /**
     * Great-circle distance in kilometres by the haversine formula on a 6371 km sphere, inputs in
     * degrees. Example: the first two route points differ by -0.001432° latitude and 0.0002°
     * longitude, about 0.159 km north-south and 0.021 km east-west, giving about 0.1605 km.
     */
    public double calculateDistance( double lat1, double lon1,double lat2, double lon2){
        final int EARTH_RADIUS = 6371; // 地球平均半径（公里）
        // 将角度转换为弧度
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);

        // 计算坐标差
        double dLat = lat2 - lat1;
        double dLon = lon2 - lon1;
        // Haversine 公式
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1) * Math.cos(lat2) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 of sqrt(a) and sqrt(1-a) gives the central angle in radians; times the radius it
        // becomes the arc length.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS * c;
    }
    /**
     * Adds one label per installed map app, in a fixed order, to GPSMapSelectAdapter and shows
     * them in a dialog; tapping an entry calls onMapSelected with its label. With no app installed
     * it shows a toast and opens no dialog.
     */
    private void onNavigateClick(View view) {
        GPSMapSelectAdapter adapter = new GPSMapSelectAdapter();// 初始化适配器

        // The AMap, Google and Baidu navigate methods target these same package names through
        // setPackage.
        boolean amapInstalled = isAppInstalled("com.autonavi.minimap");
        boolean googleMapsInstalled = isAppInstalled("com.google.android.apps.maps");
        boolean tencentMapsInstalled = isAppInstalled("com.tencent.map");
        boolean baiduMapsInstalled = isAppInstalled("com.baidu.BaiduMap");

        List mapNames =new ArrayList();
        if(amapInstalled){
            mapNames.add("高德地图");

        }
        if(googleMapsInstalled){
            mapNames.add("谷歌地图");
        }

        if(tencentMapsInstalled){
            mapNames.add("腾讯地图");
        }

        if(baiduMapsInstalled){
            mapNames.add("百度地图");
        }

        if(mapNames.size()==0){
            AppUtils.showToast("请先安装地图app");
            return;
        }


        adapter.setDatas(mapNames);

        adapter.setListener(item -> onMapSelected(item));

        CustomDialogBuilder dialog = new CustomDialogBuilder(context);
        // MapSelectDialogHelper puts the adapter into the inflated layout and wires its dismiss
        // clicks.
        dialog.create(LayoutRes.view_select_map_dialog, new MapSelectDialogHelper(this, adapter, dialog)).show();


    }


    /**
     * Configures the AMap once, sets its language on every call, creates the reverse-geocoding
     * client whose callback fills the address labels, then posts routeSimulator after 500 ms.
     */
    private void initAmap() {
        // The null check keeps a repeated call from reconfiguring the map.
        if (aMap == null) {
            aMap = amapView.getMap();

            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

            // The location layer is enabled but drawn invisibly: transparent stroke and fill plus
            // showMyLocation(false) hide the dot and its accuracy circle, so only the simulated
            // markers show.
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            //设置定位蓝点精度圆圈填充颜色的方法。
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();

            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false); // 控制是否显示定位图层按钮

        }


        // Any language value other than zh gives English map labels.
        if ("zh".equals(NumberUtils.getLanguage())) {
            aMap.setMapLanguage(AMap.CHINESE);
        } else {
            aMap.setMapLanguage(AMap.ENGLISH);
        }


        // Any exception from creating or wiring the geocoding client is rethrown as a
        // RuntimeException.
        try {
            // Initialize the GeocodeSearch
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Any code other than CODE_AMAP_SUCCESS leaves the address labels unchanged.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        // 逆地理编码查询成功
                        if (result != null && result.getRegeocodeAddress() != null) {
                            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                            String address = regeocodeAddress.getFormatAddress(); // 获取完整地址
                            // 主要地址
                            String township = regeocodeAddress.getTownship(); // 街道
                            // Splits the full address at the first occurrence of the township. The
                            // text before it goes to addressMain, and the township plus the rest
                            // goes to addressDetail. Without a township, or one the address does
                            // not hold, the whole address goes to addressMain.
                            if (!TextUtils.isEmpty(township) && address.contains(township)) {
                                // Example: address "AAABBBCC" with township "BBB" gives index 3,
                                // addressMain "AAA" and addressDetail "BBBCC".
                                int index = address.indexOf(township);
                                String detailedAddress = address.substring(index); // 保留街道及之后
                                String mainAddress = address.substring(0, index); // 获取街道之前的部分
                                addressMain.setText(mainAddress);
                                addressDetail.setText(detailedAddress);
                                return;
                            }
                            // Reached when the township is empty or absent from the address;
                            // clearing addressDetail keeps an older detail line from staying next
                            // to the new address.
                            addressMain.setText(address);
                            addressDetail.setText("");

                        }
                    } else {
                        new StringBuilder().append("Geocode search failed: ").append(rCode);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    // 未使用
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 开始模拟
        handler.postDelayed(routeSimulator, 500);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which is read as not
     * installed.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * The map arrives asynchronously in onGoogleMapReady; nothing here touches googleMap.
     */
    private void initGoogleMap() {
        googleMapView.getMapAsync(this::onGoogleMapReady);
    }

    /**
     * Stores the map, turns off the location layer, zoom controls and location button, and only
     * then posts routeSimulator after 500 ms, so drawing starts once googleMap exists.
     */
    private void onGoogleMapReady(com.google.android.gms.maps.GoogleMap map) {
        googleMap = map;
        googleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMyLocationEnabled(false);

        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);  // 禁用定位按钮

        // 开始模拟轨迹更新
        handler.postDelayed(routeSimulator, 500);
    }

    /**
     * Called on the UI thread after each new point. With one point it only centres on it and
     * places the location marker. With more it places the start marker, adds one polyline per
     * segment on every call, including segments drawn on earlier calls, and moves the camera and
     * location marker to the newest point.
     */
    private void drawPath() {
        if (useGoogleMap) {
            // Google逻辑
            if (googlePoints.size() == 1) {
                com.google.android.gms.maps.model.LatLng newLatLng = googlePoints.get(googlePoints.size()-1);
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(newLatLng, 18));
                updateGoogleLocationMarker(newLatLng);
            } else if (googlePoints.size() > 1) {
                // Segment i gets fraction i/(size-2), so the first segment uses startColor and the
                // last endColor; with 5 points the four segments get 0, 1/3, 2/3 and 1.
                int startColor = Color.parseColor("#6C8DA6");
                int endColor = Color.parseColor("#88F0C1");
                updateGoogleStartMarker(googlePoints.get(0));
                for (int i = 0; i < googlePoints.size() - 1; i++) {
                    com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions()
                            .add(googlePoints.get(i), googlePoints.get(i + 1))
                            .width(15)
                            .color(interpolateColor(startColor, endColor, (float) i / (googlePoints.size()-2)))
                            ;
                    googleMap.addPolyline(polylineOptions);
                }

                com.google.android.gms.maps.model.LatLng newLatLng = googlePoints.get(googlePoints.size()-1);
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(newLatLng, 18));
                updateGoogleLocationMarker(newLatLng);
            }

        } else {
            // 高德逻辑
            if (amapPoints.size() == 1) {
                LatLng newLatLng = amapPoints.get(amapPoints.size()-1);
                aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(newLatLng, 18));
                updateAmapLocationMarker(newLatLng);
            } else if (amapPoints.size() > 1) {
                int startColor = Color.parseColor("#6C8DA6");
                int endColor = Color.parseColor("#88F0C1");

                for (int i = 0; i < amapPoints.size() - 1; i++) {
                    // Unlike the Google branch, these segments are marked geodesic.
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .add(amapPoints.get(i), amapPoints.get(i + 1))
                            .width(15)
                            .color(interpolateColor(startColor, endColor, (float) i / (amapPoints.size()-2)))
                            .geodesic(true);
                    aMap.addPolyline(polylineOptions);
                }

                LatLng newLatLng = amapPoints.get(amapPoints.size()-1);
                updateAmapStartMarker(amapPoints.get(0));
                updateAmapLocationMarker(newLatLng);
                aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(newLatLng, 18));

            }
        }
    }
    /**
     * On the first call it creates the start marker from the resource scaled by 1.1 and animates
     * the camera there; later calls only move it, and drawPath always passes the first point.
     */
    private void updateAmapStartMarker(LatLng position) {

        if (amapStartMarker == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.gps_startingpoint);

            // Example: a 40×40 bitmap becomes 44×44; the int cast drops any fraction.
            float scaleFactor = 1.1f;
            int newWidth = (int) (bitmap.getWidth() * scaleFactor);
            int newHeight = (int) (bitmap.getHeight() * scaleFactor);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);


            // 创建 BitmapDescriptor 对象
            com.amap.api.maps.model.BitmapDescriptor businessIcon =
                    com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);

            com.amap.api.maps.model.MarkerOptions options = new com.amap.api.maps.model.MarkerOptions().position(position) // 设置位置
                    .icon(businessIcon)
                    .anchor(0.5f, 0.5f); // 锚点设为图片中心


            amapStartMarker = aMap.addMarker(options);
            aMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(position, 18));
        } else {
            // 移动Marker到新位置
            amapStartMarker.setPosition(position);
        }


    }
    /**
     * Same create-once-then-move pattern as updateAmapStartMarker, but the icon is used at its
     * resource size.
     */
    private void updateGoogleStartMarker(com.google.android.gms.maps.model.LatLng location) {
        if (googleStartMarker == null) {
            googleStartMarker = googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.gps_startingpoint)) // 起点图标
                    .anchor(0.5f, 0.5f)); // 锚点设为图标中心
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
        } else {
            // 移动Marker到新位置
            googleStartMarker.setPosition(location);
        }
    }


    // Google地图当前位置marker更新方法
    private void updateGoogleLocationMarker(com.google.android.gms.maps.model.LatLng location) {
        // The first call adds the marker and later calls move that same marker, so only one
        // location marker exists on the map.
        if (googleLocationMarker == null) {
            googleLocationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.gps_phonelocator_x_icon)) // 添加小圆点图标
                    .anchor(0.5f, 0.5f)); // 锚点设为图标中心

        } else {
            // 移动Marker到新位置
            googleLocationMarker.setPosition(location);
        }
    }

    // 高德地图当前位置marker更新方法
    private void updateAmapLocationMarker(LatLng location) {
        // The icon is decoded and scaled only when the marker is first created; each later point
        // just moves the existing marker.
        if (amapLocationMarker == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.gps_phonelocator_x_icon);

            float scaleFactor = 1.1f;
            int newWidth = (int) (bitmap.getWidth() * scaleFactor);
            int newHeight = (int) (bitmap.getHeight() * scaleFactor);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);


            // 创建 BitmapDescriptor 对象
            com.amap.api.maps.model.BitmapDescriptor businessIcon =
                    com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);

            com.amap.api.maps.model.MarkerOptions options = new com.amap.api.maps.model.MarkerOptions().position(location) // 设置位置
                    .icon(businessIcon)
                    .anchor(0.5f, 0.5f); // 锚点设为图片中心



            amapLocationMarker = aMap.addMarker(options);

        } else {
            // 移动Marker到新位置
            amapLocationMarker.setPosition(location);
        }

    }

    /**
     * Blends each RGB channel linearly and truncates to int; Color.rgb returns it fully opaque.
     * Example: red channels 0x6C (108) and 0x88 (136) at fraction 0.5 give 54 + 68 = 122.
     */
    private int interpolateColor(int color1, int color2, float fraction) {
        // 颜色插值逻辑
        float inverseFraction = 1 - fraction;
        int r = (int) (Color.red(color1) * inverseFraction + Color.red(color2) * fraction);
        int g = (int) (Color.green(color1) * inverseFraction + Color.green(color2) * fraction);
        int b = (int) (Color.blue(color1) * inverseFraction + Color.blue(color2) * fraction);
        return Color.rgb(r, g, b);
    }

    /**
     * Saves only the active map view's state, the same view that received onCreate in initData2.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!useGoogleMap) {
            if (amapView != null) {
                amapView.onSaveInstanceState(outState); // 保存高德地图状态
            }
        }else{
            if (googleMapView != null) {
                googleMapView.onSaveInstanceState(outState); // 保存Google地图状态
            }
        }


    }

    @Override
    protected void onResume() {
        // Each resume and pause is forwarded only to the view chosen by useGoogleMap.
        super.onResume();
        if (!useGoogleMap) {
            if (amapView != null) {
                amapView.onResume();

            }
        } else {
            if (googleMapView != null) {
                googleMapView.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!useGoogleMap) {
            if (amapView != null) {
                amapView.onPause();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onPause();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The simulated route stops first, so nothing draws on the destroyed map.
        handler.removeCallbacks(routeSimulator);
        // Removing the callback cancels only a post that has not run yet; a loop already running
        // on the executor ends through its own isDestroyed checks.
        if (!useGoogleMap) {
            if (amapView != null) {
                amapView.onDestroy();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onDestroy();
            }
        }
    }

    /**
     * Sets the destination to the newest point of the active list, then opens the app whose label
     * matches; with no points yet, or an unmatched label, nothing is opened.
     */
    private void onMapSelected(String mapName) {

        if(!useGoogleMap){
            if(amapPoints.size()<=0) return;
            LatLng lastLatLng =  amapPoints.get(amapPoints.size() - 1);
            destLatitude = lastLatLng.latitude;
            destLongitude = lastLatLng.longitude;
        }else{
            if(googlePoints.size()<=0) return;

            com.google.android.gms.maps.model.LatLng lastLatLng = googlePoints.get(googlePoints.size()-1);
            destLatitude = lastLatLng.latitude;
            destLongitude = lastLatLng.longitude;
        }




        // These labels must match the ones added in onNavigateClick exactly.
        switch (mapName) {
            case "高德地图":
                navigateAmap();
                break;
            case "谷歌地图":
                 navigateGoogle();
                break;
            case "腾讯地图":
                navigateTencent();
                break;
            case "百度地图":
                navigateBaidu();
                break;
        }
    }

    // 显示地址
    private void showAddress(String address) {
        // Used by the Google path, which has only one formatted address, so the detail line is
        // cleared.
        addressMain.setText(address);
        addressDetail.setText("");
    }

    /**
     * Runs on AppUtils.executor because it makes a blocking HTTP GET to the Google Geocoding web
     * service and reads the whole body. When status is OK it posts the first result's
     * formatted_address to showAddress; any other status or an I/O error leaves the labels
     * unchanged.
     */
    private void reverseGeocodeGoogle(com.google.android.gms.maps.model.LatLng latLng) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng.latitude + "," + latLng.longitude + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY" +"&language=" + NumberUtils.getLanguage();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                jsonBuilder.append(line);
            }
            reader.close();
            // 解析JSON
            JsonObject jsonResponse = JsonParser.parseString(jsonBuilder.toString()).getAsJsonObject();

            if (jsonResponse.get("status").getAsString().equals("OK")) {

                JsonArray results = jsonResponse.getAsJsonArray("results");
                String address = results.get(0).getAsJsonObject().get("formatted_address").getAsString();
                // 更新UI
                runOnUiThread(() -> showAddress(address));
            } else {
                new StringBuilder().append("json：").append(jsonResponse.toString());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens route planning in the package set below with the destination coordinates unconverted;
     * if no activity can handle the intent a toast is shown instead.
     */
    private void navigateAmap() {
        try {
            Uri uri = Uri.parse("androidamap://route?" +
                    "sourceApplication=appname" +
                    "&dlat=" + destLatitude +
                    "&dlon=" + destLongitude +
                    "&dev=0");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the destination with CoordTransform.toBd09 before building the URL, reading index 0
     * as latitude and index 1 as longitude.
     */
    private void navigateBaidu() {
        try {
            // 百度地图导航
            double[] bd09LatLng = CoordTransform.toBd09(destLatitude, destLongitude);
            Uri uri = Uri.parse("baidumap://map/direction?" +
                    "coord_type= bd09ll&" +
                    "destination=latlng:" + bd09LatLng[0] + "," + bd09LatLng[1] +
                    "|name:目的地" +
                    "&mode=driving");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the destination with CoordTransform.gcjToWgsApprox and opens a directions URL
     * restricted by setPackage to that package.
     */
    private void navigateGoogle() {
        try {
            // 谷歌地图导航
            double[] wgsLatLng = CoordTransform.gcjToWgsApprox(destLatitude, destLongitude);
            Uri uri = Uri.parse("https://www.google.com/maps/dir/?api=1" +
                    "&destination=" + wgsLatLng[0] + "," + wgsLatLng[1]);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装谷歌地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No setPackage here, so any app that handles this scheme may open it; the coordinates pass
     * unconverted.
     */
    private void navigateTencent() {
        try {
            // 腾讯地图导航
            Uri uri = Uri.parse("qqmap://map/routeplan?" +
                    "type=drive&" +
                    "fromcoord=CurrentLocation&" +
                    "to=目的地&" +
                    "tocoord=" + destLatitude + "," + destLongitude +
                    "&referer=myapp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the address of the newest point: on the AMap path through geocodeSearch, whose
     * callback in initAmap fills the labels, and on the Google path through reverseGeocodeGoogle
     * on the executor. With no points it does nothing.
     */
    private void reverseGeocode() {
        if (!useGoogleMap) {
            if (amapPoints.size() > 0) {
                LatLng lastPoint = amapPoints.get(amapPoints.size() - 1);
                LatLonPoint point = new LatLonPoint(lastPoint.latitude, lastPoint.longitude);
                // 200 is the search radius in metres, and GeocodeSearch.AMAP declares the point to be
                // in AMap coordinates.
                RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }


        } else {
            if(googlePoints.size()==0) return;
            // 使用Google地图的逆地理编码API
            com.google.android.gms.maps.model.LatLng latLng = googlePoints.get(googlePoints.size()-1);
            // latLng is read on the UI thread before the hand-off, so the background request uses
            // the point that is newest at this moment.
            AppUtils.executor.execute(()->reverseGeocodeGoogle(latLng));


        }
    }


}
