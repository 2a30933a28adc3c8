/*
 * Shows one fixed coordinate on either an AMap or a Google map, labels the screen with a
 * reverse-geocoded address for it, and can hand the same point to an installed navigation app.
 * initEvents reads MapSelector into useGoogleMap and looks up the views; initData2 depends on
 * both, so it needs initEvents to have run first. The AMap path sets up its map synchronously and
 * geocodes through the AMap search callback. The Google path waits for getMapAsync and then
 * fetches the address over HTTP on a background executor. Every lifecycle override forwards only
 * to the map view that the flag selected.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.GPSMapSelectAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;

import presenter.BasePresenter2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 * Every map, geocoding and navigation method reads the shared latitude and longitude pair, so all
 * of them always refer to the same point.
 */
public class GPSMainActivity extends BaseActivity {

    private com.google.android.gms.maps.MapView googleMapView;
    private com.amap.api.maps.MapView amapMapView;
    private AMap amapMap;
    private GoogleMap googleMap;
    private TextView titleView;
    /**
     * No method here assigns these two fields, so the marker, the camera, both address lookups and
     * every navigation intent all use this one point.
     */
    private double latitude = 22.5711380;  // TODO 设置纬度
    private double longitude = 113.951343; // TODO 设置经度
    /**
     * Each marker stays null until its add method first runs, and that null is how the add method
     * decides between creating the marker and moving it.
     */
    private com.amap.api.maps.model.Marker amapMarker;
    private com.google.android.gms.maps.model.Marker googleMarker;

    /**
     * Only the view this flag selects receives onCreate, onResume, onPause, onSaveInstanceState
     * and onDestroy; the other view is hidden and never gets any lifecycle call.
     */
    private boolean useGoogleMap;

    private void initAmapMap() {
        // The null check makes setup run once even if this method is called again.
        if (amapMap == null) {
            amapMap = amapMapView.getMap();
            amapMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置为普通地图

            // 隐藏定位蓝点
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // The transparent stroke and fill, together with showMyLocation(false), hide the
            // location dot and its accuracy circle, while setMyLocationEnabled(true) below still
            // switches the location layer on.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的边框颜色的方法。
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置定位蓝点精度圆圈的填充颜色的方法。
            myLocationStyle.showMyLocation(false);
            myLocationStyle.describeContents();
            amapMap.setMyLocationStyle(myLocationStyle);
            amapMap.setMyLocationEnabled(true);
            UiSettings uiSettings = amapMap.getUiSettings();
            // 隐藏缩放按钮

            uiSettings.setZoomControlsEnabled(false);

            // 隐藏定位按钮
            uiSettings.setMyLocationButtonEnabled(false);
            // Only an exact "zh" from getLanguage selects Chinese labels; any other value falls
            // back to English.
            if ("zh".equals(NumberUtils.getLanguage())) {
                amapMap.setMapLanguage(AMap.CHINESE);
            } else {
                amapMap.setMapLanguage(AMap.ENGLISH);
            }
            LatLng latLng = new LatLng(latitude, longitude);
            // On the first call addAmapMarker already animates to this point at zoom 18, so the
            // animation below repeats the same camera move.
            addAmapMarker(latLng);

            // 移动地图到指定位置（可选）
            amapMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            try {
                GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onGeocodeSearched(com.amap.api.services.geocoder.GeocodeResult geocodeResult, int i) {

                    }

                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                        // On a failure code, and on a null result or null address, the title keeps
                        // whatever text it already had.
                        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                                String formattedAddress = address.getFormatAddress();
                                String street = address.getTownship(); // 如：新城街道、某某路
                                // 尝试从 formattedAddress 中截取从街道开始的部分
                                if (!TextUtils.isEmpty(street)) {
                                    // The title is cut so it starts at the township. Example:
                                    // formatted "Prov City Dist Town Rd 5" with township "Town"
                                    // gives index 14 and shows "Town Rd 5". If the township text
                                    // is absent from the formatted string, index is -1 and the
                                    // full address is shown.
                                    int index = formattedAddress.indexOf(street);
                                    String shortAddress = index >= 0 ? formattedAddress.substring(index) : formattedAddress;
                                    titleView.setText(shortAddress); // 根据视图类型调整
                                } else {
                                    // 如果找不到街道信息，直接显示完整地址
                                    titleView.setText(formattedAddress);
                                }
                            }
                        } else {
                            // 查询失败时不更新标题
                        }
                    }
                });

                // 创建坐标点
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                // 发起反地理编码请求
                com.amap.api.services.geocoder.RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                // The query searches within 200 metres and treats the point as AMap coordinates.
                // The call returns at once, and onRegeocodeSearched updates the title later.
                geocodeSearch.getFromLocationAsyn(query);
            } catch (Exception e) {
                // Any failure here, such as the GeocodeSearch constructor throwing, is rethrown
                // unchecked, which aborts initAmapMap during initData2.
                throw new RuntimeException(e);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onDestroy();
            }
        } else {
            // 释放地图资源
            if (googleMapView != null) {
                googleMapView.onDestroy();
            }
        }

    }

    /**
     * A NameNotFoundException from the package manager is taken to mean the app is absent; any
     * other outcome counts as installed.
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


    private void setAddressText(String addr) {
        titleView.setText(addr);
    }

    private void fetchGoogleAddress() {
        // The doubles are concatenated with their default string form. The language parameter is
        // whatever getLanguage returns, so the address text follows the same language choice as
        // the AMap labels.
        String urlString = "https://maps.googleapis.com/maps/api/geocode/json?" +
                "latlng=" + latitude + "," + longitude + "&key=YOUR_GOOGLE_MAPS_API_KEY&language=" + NumberUtils.getLanguage();

        // This runs on AppUtils.executor, started from onGoogleMapReady, because the blocking
        // network read must stay off the main thread.
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            JsonObject json = JsonParser.parseString(response.toString()).getAsJsonObject();
            // The title changes only when the status is "OK", and then only the first result's
            // formatted_address is used.
            if (json.get("status").getAsString().equals("OK")) {
                JsonArray results = json.getAsJsonArray("results");
                JsonObject firstResult = results.get(0).getAsJsonObject();
                String formattedAddress = firstResult.get("formatted_address").getAsString();

                // The views may only be changed on the main thread, so the text is posted back
                // with runOnUiThread.
                runOnUiThread(() -> {
                    setAddressText(formattedAddress);
                });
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
     * Runs as the getMapAsync callback. The field must be assigned before addGoogleMarker runs,
     * because that method reads googleMap rather than this parameter.
     */
    private void onGoogleMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // 关闭我的位置图层
        googleMap.setMyLocationEnabled(false);

        // 隐藏缩放按钮和定位按钮
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);

        // 正确地创建 Google Maps 的 LatLng
        com.google.android.gms.maps.model.LatLng googleLatLng =
                new com.google.android.gms.maps.model.LatLng(latitude, longitude);

        addGoogleMarker(googleLatLng);
        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(googleLatLng, 18));
        // Starting the address lookup here ensures the lookup runs only once the Google map is
        // ready.
        AppUtils.executor.execute(this::fetchGoogleAddress);
    }


    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_gps_main;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Exactly one map view is visible. MapView.onCreate must be called before the map is used,
        // so it comes before each init call and also receives the saved state.
        if (!useGoogleMap) {
            amapMapView.setVisibility(View.VISIBLE);
            googleMapView.setVisibility(View.GONE);
            amapMapView.onCreate(savedInstanceState);
            initAmapMap();
        } else {
            amapMapView.setVisibility(View.GONE);
            googleMapView.setVisibility(View.VISIBLE);
            googleMapView.onCreate(savedInstanceState);
            initGoogleMapAsync();
        }
    }

    @Override
    protected void setupStatusBar() {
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
        // This is set before initData2 and the lifecycle forwarders read it. A value of true from
        // shouldUseAMap means the Google branch is never taken.
        useGoogleMap = !MapSelector.shouldUseAMap(context);

        googleMapView = findViewById(IdRes.mv_google);
        amapMapView = findViewById(IdRes.mv_amap);
        ImageView ivHelp = findViewById(IdRes.iv_help);
        ImageView ivFootprint = findViewById(IdRes.iv_footprint);
        ImageView ivNavigation = findViewById(IdRes.iv_navigation);
        ImageView ivLocation = findViewById(IdRes.iv_location);
        titleView = findViewById(IdRes.tv_title);
        ivHelp.setOnClickListener(this::openHelp);
        ivFootprint.setOnClickListener(this::openFootprint);
        ivLocation.setOnClickListener(this::locateMe);
        ivNavigation.setOnClickListener(this::showNavigationDialog);

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    private void openHelp(View view) {
        Intent intent = new Intent(context, GPSHelpActivity.class);
        startActivity(intent);
    }

    private void openFootprint(View view) {
        Intent intent = new Intent(context, GPSPathActivity.class);
        startActivity(intent);
    }

    /**
     * The Google branch checks for null because the map arrives asynchronously and may not exist
     * yet. The AMap branch relies on initAmapMap having set amapMap synchronously in initData2.
     */
    private void locateMe(View view) {
        if (useGoogleMap) {
            com.google.android.gms.maps.model.LatLng googleLatLng =
                    new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            if (googleMap != null) {
                googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(googleLatLng, 18));
            }
        } else {
            LatLng latLng = new LatLng(latitude, longitude);
            amapMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        }
    }

    /**
     * The case labels must match the display names added in showNavigationDialog exactly; any
     * other name does nothing.
     */
    private void openMapApp(String mapName) {
        switch (mapName) {
            case "谷歌地图":
                navigateByGoogle();
                break;
            case "百度地图":
                navigateByBaidu();
                break;
            case "高德地图":
                navigateByAmap();
                break;
            case "腾讯地图":
                navigateByTencent();
                break;
        }
    }

    /**
     * Entries are listed in a fixed order: AMap, Google, Tencent, then Baidu, each included only
     * if its package is installed. If none is found, a toast is shown and no dialog opens.
     */
    private void showNavigationDialog(View view) {
        GPSMapSelectAdapter gpsMapSelectAdapter = new GPSMapSelectAdapter();
        boolean amapInstalled = isAppInstalled("com.autonavi.minimap");
        boolean googleInstalled = isAppInstalled("com.google.android.apps.maps");
        boolean tencentInstalled = isAppInstalled("com.tencent.map");
        boolean baiduInstalled = isAppInstalled("com.baidu.BaiduMap");
        List<String> mapNames = new ArrayList<>();
        if (amapInstalled) {
            mapNames.add("高德地图");
        }
        if (googleInstalled) {
            mapNames.add("谷歌地图");
        }
        if (tencentInstalled) {
            mapNames.add("腾讯地图");
        }
        if (baiduInstalled) {
            mapNames.add("百度地图");
        }
        if (mapNames.size() == 0) {
            AppUtils.showToast("请先安装地图app");
            return;
        }
        gpsMapSelectAdapter.setDatas(mapNames);
        // The adapter passes the tapped display name to openMapApp, which picks the matching
        // navigate method.
        gpsMapSelectAdapter.setListener(this::openMapApp);

        CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(context);
        // The inflate callback attaches the adapter and makes both the tv_pos text and the rl_bg
        // background dismiss the dialog; picking a map entry is handled by the adapter's listener.
        customDialogBuilder.create(LayoutRes.view_select_map_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View content) {
                RelativeLayout rlBg = content.findViewById(IdRes.rl_bg);
                RecyclerView rvList = content.findViewById(IdRes.rv_list);
                TextView tvPos = content.findViewById(IdRes.tv_pos);
                rvList.setLayoutManager(new LinearLayoutManager(context));
                rvList.setAdapter(gpsMapSelectAdapter);
                tvPos.setOnClickListener(v -> customDialogBuilder.dismiss());
                rlBg.setOnClickListener(v -> customDialogBuilder.dismiss());
            }
        }).show();
    }

    private void navigateByAmap() {
        try {
            // TODO 设置目的地
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("androidamap://route?sourceApplication=appname" +
                            "&dlat=" + latitude +
                            "&dlon=" + longitude + "&dev=0"));
            // setPackage restricts the intent to that one app. If the app is missing,
            // startActivity throws ActivityNotFoundException, which is shown as a toast.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateByBaidu() {
        try {
            // Baidu receives the pair converted to BD-09 and Google the pair converted to WGS-84.
            // AMap and Tencent get latitude and longitude unchanged.
            double[] bd09LatLng = CoordTransform.toBd09(latitude, longitude);
            // TODO 设置目的地
            // 1. 创建路径规划的 Intent
            // coord_type=bd09ll; 表示坐标为百度经纬度
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/direction?" +
                            "coord_type= bd09ll" +
                            "&destination=latlng:" + bd09LatLng[0] + "," + bd09LatLng[1] + "|name:目的地" +
                            "&mode=driving"));

            // 2. 指定包名确保只跳转百度地图
            intent.setPackage("com.baidu.BaiduMap");

            // 3. 启动 Intent
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 4. 如果未安装百度地图，提示用户
            Toast.makeText(this, "请先安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateByGoogle() {
        try {
            // As with the Baidu branch, index 0 is used as latitude and index 1 as longitude in
            // the destination parameter.
            double[] wgsLatLng = CoordTransform.gcjToWgsApprox(latitude, longitude);
            // 使用Google地图的URL进行导航
            // TODO 设置目的地
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + wgsLatLng[0] + "," + wgsLatLng[1]));

            // 指定包名确保只跳转Google地图
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "请先安装谷歌地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This intent sets no package, so any app that handles the qqmap scheme may answer it. The
     * toast appears only when no such app exists.
     */
    private void navigateByTencent() {
        try {
            // 1. 创建路径规划的 Intent
            // type=drive 表示驾车路线
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qqmap://map/routeplan?" +
                            "type=drive" +
                            "&fromcoord=CurrentLocation" +
                            "&to=目的地" +
                            "&tocoord=" + latitude +"," + longitude +
                            "&referer=myapp"));

            // 2. 启动 Intent
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 3. 如果未安装腾讯地图，提示用户
            Toast.makeText(this, "请先安装腾讯地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires googleMap to be non-null, which holds here because the only caller is
     * onGoogleMapReady after it assigns the field.
     */
    private void addGoogleMarker(com.google.android.gms.maps.model.LatLng latLng) {
        // 已有标记时只更新位置
        if (googleMarker == null) {
            // The first call also animates the camera; later calls only move the existing marker.
            googleMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.ic_watch_gps)) // 自定义图标
                    .anchor(0.5f, 0.5f) // 图标中心对准位置点
            );
            // 移动地图到指定位置（可选）
            googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 18));

        } else {
            googleMarker.setPosition(latLng);
        }
    }

    private void addAmapMarker(LatLng latLng) {
        // 已有标记时只更新位置
        if (amapMarker == null) {
            // The icon is enlarged by 1.1 and cast with truncation, so a 48×48 bitmap becomes
            // (int) 52.8 = 52 pixels square. Passing false selects nearest-neighbour scaling.
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes2.ic_watch_gps);
            // 缩放图标（放大到1.1倍）
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
                    (int) (originalBitmap.getWidth() * 1.1f),
                    (int) (originalBitmap.getHeight() * 1.1f),
                    false);
            // 创建BitmapDescriptor
            BitmapDescriptor customIcon = com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(scaledBitmap);

            amapMarker = amapMap.addMarker(new com.amap.api.maps.model.MarkerOptions()
                    .position(latLng)
                    .icon(customIcon) // 自定义图标
                    .anchor(0.5f, 0.5f) // 图标中心对准位置点
            );
            // 移动地图到指定位置（可选）
            amapMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

        } else {
            // Reusing the existing marker keeps the map to a single marker no matter how many
            // times this is called.
            amapMarker.setPosition(latLng);
        }

    }

    private void initGoogleMapAsync() {
        // The map is not available when this returns; onGoogleMapReady receives it later on the
        // main thread.
        googleMapView.getMapAsync(this::onGoogleMapReady);
    }

    /**
     * The null checks cover the case where this runs before initEvents has looked up the views.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onPause();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onPause();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onResume();
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onResume();
            }
        }

    }

    /**
     * Only the visible map view writes its state into the bundle, and initData2 later passes that
     * same bundle to the same view's onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!useGoogleMap) {
            if (amapMapView != null) {
                amapMapView.onSaveInstanceState(outState);
            }
        } else {
            if (googleMapView != null) {
                googleMapView.onSaveInstanceState(outState);
            }
        }

    }


}
