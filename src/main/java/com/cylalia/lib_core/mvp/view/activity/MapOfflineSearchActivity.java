/*
 * Lets the user choose a map rectangle to save for offline use and then downloads it. MapSelector
 * picks one of two map engines: AMap with its POI search and one-shot location, or Google Maps
 * with fused location and Places autocomplete. Text typed in the search popup reaches
 * searchAmapPoi or searchGooglePlaces through PoiSelectListener, and both refill the one
 * searchResults list that the adapter shows. Pressing next asks for a name, reads two corners from
 * the map overlay and hands them to the presenter. The presenter then calls showOfflineMap and
 * later showDownloadComplete, which appends the map to a per-user JSON list in storage and closes
 * the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.adapter.MapOfflineSearchAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.map.Bean;
import com.cylalia.lib_core.bean.map.OfflineMap;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.widgets.MapOverlayView;
import com.cylalia.lib_core.widgets.PublicDialog;
import com.cylalia.lib_core.widgets.LoadingDialog;
import com.cylalia.lib_core.widgets.MapSearchDialog;
import com.cylalia.lib_core.widgets.TipDialog3;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import contract2.OfflineMapPresenter;
import contract2.OfflineMapView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Receives AMap location and geocode callbacks directly, and the OfflineMapView callbacks that the
 * presenter fires during a download.
 */
public class MapOfflineSearchActivity extends BaseActivity<OfflineMapPresenter> implements OfflineMapView, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView amapView;  // 高德地图
    private com.google.android.gms.maps.MapView googleMapView;
    private AMap aMap;
    private AMapLocationClient amapLocationClient;
    private Button nextButton;
    private AppCompatImageView backIcon;
    /**
     * Bound to searchResults in initData2, so every later notifyDataSetChanged redraws from that
     * same list.
     */
    private MapOfflineSearchAdapter adapter = new MapOfflineSearchAdapter();
    /**
     * One list is shared by the adapter, both search paths, reverse geocoding and
     * PoiSelectListener; it is cleared and refilled in place and never replaced, so the adapter's
     * reference stays valid.
     */
    private final List<Bean> searchResults = new ArrayList<>();
    private MapSearchDialog searchPopup;
    private MapOverlayView mapOverlay;
    /**
     * Set to true by PoiSelectListener when the user picks a result row.
     */
    private boolean poiSelected = false;
    private String city;
    private Bean selectedBean;
    private GeocodeSearch geocodeSearch;
    private Gson gson = new Gson();
    private PublicDialog inputDialog;
    private String offlineMapName;
    private TipDialog3 tipDialog;

    private LoadingDialog mapLoadingDialog;
    /**
     * Filled from per-user JSON in initData2, where blank storage or a parse exception yields an
     * empty list; showDownloadComplete appends to it and writes it back.
     */
    private List<OfflineMap> offlineMapList;
    /**
     * Set by showOfflineMap from the presenter, then given its file path and creation time in
     * showDownloadComplete.
     */
    private OfflineMap offlineMap;  // 下载成功后保存
    /**
     * Read once when the activity is built; it forms the storage key for the saved list.
     */
    private int userId = UserOperationManager.get().getUid();
    // 异步动画
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Built lazily on the first run, so the failure handlers only post a dismiss when this
            // has already run at least once.
            if (mapLoadingDialog == null) {
                mapLoadingDialog = new LoadingDialog(MapOfflineSearchActivity.this);
            }
            mapLoadingDialog.show();
        }
    };


    /**
     * Fixed in initData2; it decides which map view is visible, which search runs and which camera
     * PoiSelectListener moves.
     */
    private boolean amapMode;

    private FusedLocationProviderClient fusedLocationClient;
    private PlacesClient placesClient;
    private GoogleMap googleMap;

    /**
     * These package-level static accessors let PoiSelectListener, a separate class in the same
     * package, read and set this activity's private fields and start its searches.
     */
    static MapSearchDialog getSearchPopup(MapOfflineSearchActivity activity) {
        return activity.searchPopup;
    }

    static GoogleMap getGoogleMap(MapOfflineSearchActivity activity) {
        return activity.googleMap;
    }

    static boolean isAmapMode(MapOfflineSearchActivity activity) {
        return activity.amapMode;
    }

    static Bean getSelectedBean(MapOfflineSearchActivity activity) {
        return activity.selectedBean;
    }

    static void setPoiSelected(MapOfflineSearchActivity activity, boolean selected) {
        activity.poiSelected = selected;
    }

    static void setSelectedBean(MapOfflineSearchActivity activity, Bean bean) {
        activity.selectedBean = bean;
    }

    static void invokeAmapSearch(MapOfflineSearchActivity activity, String keyword) {
        activity.searchAmapPoi(keyword);
    }

    static void invokeGoogleSearch(MapOfflineSearchActivity activity, String keyword) {
        activity.searchGooglePlaces(keyword);
    }

    static AMap getAMap(MapOfflineSearchActivity activity) {
        return activity.aMap;
    }

    static List<Bean> getSearchResults(MapOfflineSearchActivity activity) {
        return activity.searchResults;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MapOfflineSearchActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_offline_search;
    }

    @Override
    protected OfflineMapPresenter createPresenter() {
        return new com.cylalia.lib_core.mvp.presenter.OfflineMapPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // The list is kept in the "offlinemap_file" store under a per-user key, e.g. uid 42 gives
        // "offlinemap_list_42"; showDownloadComplete writes back to the same key.
        String json = (String) SPUtils.getFromFile(this, "offlinemap_file", "offlinemap_list_" + userId, "");
        // A malformed stored value falls back to an empty list, and the next successful download
        // then overwrites it.
        try {
            if (json == null || json.trim().isEmpty()) {
                offlineMapList = new ArrayList<>();
            } else {
                Type listType = new TypeToken<List<OfflineMap>>() {
                }.getType();
                offlineMapList = gson.fromJson(json, listType);
            }
        } catch (Exception e) {
            offlineMapList = new ArrayList<>();
        }

        // Decided once per screen; the mode is not rechecked later.
        amapMode = MapSelector.shouldUseAMap(context);
        TextView searchInput = findViewById(IdRes.input_edittext);
        nextButton = findViewById(IdRes.btn_next);
        backIcon = findViewById(IdRes.iv_back3);

        // The activity itself is the click listener; onClickView branches on the view id.
        nextButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        mapOverlay = findViewById(IdRes.mapOverlay);
        // 初始化双地图
        amapView = findViewById(IdRes.mapView);
        googleMapView = findViewById(IdRes.googleMapView);

        // MapView 的生命周期管理
        amapView.onCreate(savedInstanceState);
        // Both MapViews get onCreate even though only one is shown, and every lifecycle method
        // below forwards to both in the same way.
        googleMapView.onCreate(savedInstanceState);



        // Defaults to metric when nothing is stored; the flag sets the overlay units and the units
        // in the tip text.
        boolean isMetric = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        mapOverlay.setMetric(isMetric);


        // AMap path: the overlay is bound right away, and the camera is centred once the first
        // location fix arrives.
        if (amapMode) {
            aMap = amapView.getMap();
            amapView.setVisibility(View.VISIBLE);
            googleMapView.setVisibility(View.GONE);
            mapOverlay.setAMap(aMap);
            initAmap();
            initAmapLocation();
        } else {
            amapView.setVisibility(View.GONE);
            googleMapView.setVisibility(View.VISIBLE);

            // Places is initialized only when the manifest meta-data key is present; createClient
            // is still called in either case.
            String googleApiKey = AppUtils.getMetaDataString(this, "com.google.android.geo.API_KEY");
            if (googleApiKey != null) {
                // 初始化 Google Places SDK
                Places.initialize(this, googleApiKey);
            }

            placesClient = Places.createClient(this);

            // 初始化谷歌地图
            googleMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // googleMap stays null until this callback runs, so the Google camera moves in
                    // PoiSelectListener and the location callback depend on it.
                    MapOfflineSearchActivity.this.googleMap = googleMap;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);

                    // 检查权限
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Location tracking and the overlay binding happen only when both location
                        // permissions are already granted; requestGoogleLocationUpdates uses
                        // fusedLocationClient, which is set just after getMapAsync returns.
                        requestGoogleLocationUpdates();
                        mapOverlay.setGoogleMap(googleMap);
                    }
                }
            });
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }

        // The adapter gets the shared list before the popup can be opened, so search callbacks
        // only need to notify it.
        adapter.setResults(searchResults);
        searchInput.setOnClickListener(this::showSearchPopup);

        // The dialog and its text are built once, but it is shown on every run of initData2.
        if (tipDialog == null) {
            tipDialog = new TipDialog3(this);
            tipDialog.setListener(new TipDialog3.OptionListener() {
                @Override
                public void onOptionClick() {
                    tipDialog.dismiss();
                }
            });
            // The size limit is 50 km; the imperial text uses 31.0685 mi, which is 50 × 0.621371.
            // With "%.2f" this gives "50.00KM" or "31.07MI", and Locale.US keeps the decimal point
            // as a dot.
            float kmBaseOdo = 50.0F;
            String limitStr;
            if (isMetric) {
                limitStr = String.format(Locale.US, "%.2fKM", kmBaseOdo);
            } else {
                double miBaseOdo = 31.0685;
                limitStr = String.format(Locale.US, "%.2fMI", miBaseOdo);
            }
            tipDialog.setMessage(getString(StringRes.app_offline_map_tip, limitStr));
        }
        tipDialog.show();
    }

    /**
     * The null check covers calls made before initData2 has fetched the map; in the shown flow
     * aMap is already set.
     */
    private void initAmap() {
        if (aMap == null) {
            aMap = amapView.getMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        aMap.setMyLocationStyle(myLocationStyle);
        myLocationStyle.showMyLocation(false);
        // Starts at zoom 9, the same zoom the Google path uses when it centres on the first fix.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(9));
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int vId = v.getId();
        // Next button: asks for a name, then starts the download request from the current overlay
        // rectangle.
        if (vId == IdRes.btn_next) {
            // The dialog and its callback are built once and reused on later presses.
            if (inputDialog == null) {
                inputDialog = new PublicDialog(this).setTitle(getString(StringRes.app_offline_map_dialog_title))
                        .setEditable(true)
                        .setDismissOnClick(false)
                        .setOptText(getString(StringRes.sure))
                        .setCallback(new PublicDialog.PublicInputListener() {
                            @Override
                            public void onConfirm(String input) {
                                // Because setDismissOnClick(false) is set, an empty name keeps the
                                // dialog open with a hint toast.
                                if (TextUtils.isEmpty(input)) {
                                    showToast(getString(StringRes.app_offline_map_input_name_hint));
                                    return;
                                }
                                offlineMapName = input;
                                DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                                if (deviceAdapterData == null) {
                                    showToast("deviceAdapterData is null");
                                    return;
                                }
                                // A device MAC must be stored; without it no request is sent.
                                String mac = (String) SPUtils.get(context, SPUtils.KEY_MAC, "");
                                if (TextUtils.isEmpty(mac)) {
                                    showToast(getString(StringRes.string_not_device));
                                    return;
                                }
                                String model = deviceAdapterData.getName();
                                // Corner index 3 is taken as bottom-left and index 1 as top-right,
                                // and each pair is passed with element [1] before element [0].
                                List<double[]> corners = mapOverlay.getCornerLatLngs();
                                double[] bottomLeft = corners.get(3);
                                double[] topRight = corners.get(1);
                                presenter.downloadMap(bottomLeft[1], bottomLeft[0], topRight[1], topRight[0],
                                        mac, "Example Co", model, 100000L, 0.0, 0.0);
                                inputDialog.dismiss();

                                // The loading dialog appears only after 300 ms; every failure
                                // callback first removes this runnable, so a quick error never
                                // brings the dialog up.
                                nextButton.postDelayed(showLoadingRunnable, 300);
                            }

                            @Override
                            public void cancel() {
                                inputDialog.dismiss();
                            }
                        });
            }
            // Clears the previous name so each press starts with empty input.
            inputDialog.setInputText("");
            // Guards against a second show while the dialog is already on screen.
            if (!inputDialog.isShowing()) {
                inputDialog.show();
            }
        } else if (vId == IdRes.iv_back3) {
            finish();
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }


    /**
     * The popup is built once; its PoiSelectListener holds this activity and starts searches as
     * the text changes.
     */
    private void showSearchPopup(View anchorView) {
        if (searchPopup == null) {
            searchPopup = new MapSearchDialog(this).build();
            searchPopup.setAdapter(adapter);
            searchPopup.setListener(new PoiSelectListener(this));
        }
        searchPopup.show();
    }

    private void searchAmapPoi(String keyword) {
        // Empty type and city arguments leave the keyword search without a category or city
        // filter.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        // Only the first page is requested, so at most 100 POIs are listed.
        query.setPageSize(100);         // 设置每页返回的POI数量
        PoiSearch poiSearch = null;

        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    // A failed or empty response returns early, so the previous results stay
                    // visible.
                    if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPois() == null) {
                        return;
                    }
                    // The list is cleared only when new results arrive, never before the request
                    // is sent.
                    searchResults.clear();
                    List<PoiItem> poiItems = result.getPois();
                    for (PoiItem poiItem : poiItems) {
                        LatLonPoint point = poiItem.getLatLonPoint();
                        String title = poiItem.getTitle();
                        String addr = poiItem.getSnippet();
                        Bean bean = new Bean(title, addr, point.getLatitude(), point.getLongitude());
                        searchResults.add(bean);
                    }
                    adapter.notifyDataSetChanged();     // 搜索完成后刷新UI
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                    new StringBuilder().append("poiItem:").append(poiItem.getTitle()).append(",").append(poiItem.getSnippet()).append(",").append(poiItem.getTypeDes());
                }
            });
            // Runs in the background; the results come back through onPoiSearched above.
            poiSearch.searchPOIAsyn();      // 异步搜索
        } catch (Exception e) {
            // Any exception from building the search is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }

    /**
     * Google path in two stages: autocomplete predictions first, then one detail fetch per
     * prediction to get coordinates.
     */
    private void searchGooglePlaces(String newText) {
        // 创建 FindAutocompletePredictionsRequest
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setQuery(newText)
                .build();


        // 发起异步请求获取自动补全预测
        placesClient.findAutocompletePredictions(request)
                .addOnSuccessListener(response -> onAutocompleteFound(response))
                .addOnFailureListener(exception -> onAutocompleteError(exception));
    }

    private void onAutocompleteFound(FindAutocompletePredictionsResponse response) {
        List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
        // No predictions means the previous results stay unchanged.
        if (predictions.size() == 0) {
            return;
        }
        // Cleared and redrawn at once, so old entries vanish while the detail fetches are still
        // running.
        searchResults.clear();
        adapter.notifyDataSetChanged();
        for (int i = 0; i < predictions.size(); i++) {
            AutocompletePrediction prediction = predictions.get(i);
            String placeId = prediction.getPlaceId();
            // 创建 FetchPlaceRequest
            FetchPlaceRequest placeRequest = FetchPlaceRequest.newInstance(placeId,
                    Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG));

            // 发起异步请求获取地点详情
            int predictionIndex = i;
            // One fetch per prediction, e.g. five predictions start five fetches, each adding at
            // most one row; a failed fetch only reaches logPlaceError and adds nothing.
            placesClient.fetchPlace(placeRequest).addOnSuccessListener(place -> onPlaceFetched(predictionIndex, predictions, place)).addOnFailureListener(e -> logPlaceError(e));
        }
    }

    /**
     * Results are appended in the order fetches complete, not in prediction order. The adapter is
     * refreshed after each successful fetch.
     */
    private void onPlaceFetched(int predictionIndex, List<AutocompletePrediction> predictions, FetchPlaceResponse response) {
        // getLatLng is filled because LAT_LNG is among the fields requested in
        // onAutocompleteFound.
        Place place = response.getPlace();
        new StringBuilder().append("名称: ").append(place.getName());
        new StringBuilder().append("详细地址: ").append(place.getAddress());
        new StringBuilder().append("坐标: ").append(place.getLatLng());
        searchResults.add(new Bean(place.getName(), place.getAddress(), place.getLatLng().latitude, place.getLatLng().longitude));
        adapter.notifyDataSetChanged();
    }

    private static void logPlaceError(Exception exception) {
        new StringBuilder().append("获取详情失败: ").append(exception.getMessage());
    }

    private void onAutocompleteError(Exception exception) {
        exception.getMessage();
        // Shows the failure message as a short toast; the current results are left as they are.
        Toast.makeText(this, "搜索失败: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests high-accuracy fixes every 3 s, capped at 1000 updates, but the callback removes
     * itself after the first non-null location, so in practice the camera centres only once at
     * zoom 9.
     */
    private void requestGoogleLocationUpdates() {
        googleMap.setMyLocationEnabled(false);
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)  // 高精度
                .setNumUpdates(1000)    // 1000次
                .setInterval(3000);     // 3s定位一次

        fusedLocationClient.requestLocationUpdates(locationRequest, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                new StringBuilder().append("onLocationResult:").append(locationResult);
                // A null result or null last location is skipped and updates keep running until a
                // usable fix arrives.
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    Location location = locationResult.getLastLocation();
                    new StringBuilder().append("location:").append(location);
                    // 获取精度信息
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();  // 精度（单位：米）

                    // 格式化输出日志
                    new StringBuilder().append("Lat: ").append(latitude).append(", Lng: ").append(longitude).append(", Accuracy: ").append(accuracy);

                    // The map may still be unset if the callback fires early; the updates are
                    // removed either way.
                    if (googleMap != null) {
                        LatLng currentLatLng = new LatLng(latitude, longitude);
                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(currentLatLng, 9));
                    }
                    // 停止请求定位更新
                    fusedLocationClient.removeLocationUpdates(this);
                }
            }
        }, Looper.getMainLooper());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (geocodeResult != null) {
            List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
            if (addressList != null && addressList.size() != 0) {
                GeocodeAddress geocodeAddress = addressList.get(0);
            }
        }
    }

    /**
     * One-shot AMap fix: setOnceLocation stops after one result, and setOnceLocationLatest asks
     * for the most recent fix instead of waiting.
     */
    private void initAmapLocation() {
        try {
            amapLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        amapLocationClient.setLocationListener(this);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        option.setOnceLocation(true);                       //true-只获取一次定位
        option.setOnceLocationLatest(true);
        amapLocationClient.setLocationOption(option);       //设置定位参数
        amapLocationClient.startLocation();                 //启动定位
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        new StringBuilder().append("高德定位:").append(aMapLocation);
        new StringBuilder().append("高德aMapLocation.getErrorCode():").append(aMapLocation.getErrorCode());
        // Only a successful fix stores the city and pans the camera; the client is then stopped
        // and destroyed, so later errors never reach this method.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            com.amap.api.maps.model.LatLng latLng = new com.amap.api.maps.model.LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            city = aMapLocation.getCity();
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            amapLocationClient.stopLocation();
            amapLocationClient.onDestroy();
        }
    }

    // MapView 的生命周期管理
    @Override
    protected void onDestroy() {
        // Both MapViews get the same lifecycle calls, just as in onCreate.
        super.onDestroy();
        amapView.onDestroy();
        googleMapView.onDestroy();
        if (amapLocationClient != null) {
            amapLocationClient.onDestroy();
            amapLocationClient = null;
        }
        if (geocodeSearch != null) {
            geocodeSearch = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        amapView.onLowMemory();
        googleMapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        amapView.onPause();
        googleMapView.onPause();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        // Only CODE_AMAP_SUCCESS is handled; any other code leaves the current results untouched. On
        // success the list starts with a "current position" entry built from the query point,
        // followed by the returned POIs.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) return;
        searchResults.clear();
        List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
        searchResults.add(new Bean("当前位置", regeocodeResult.getRegeocodeAddress().getFormatAddress(), regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(), regeocodeResult.getRegeocodeQuery().getPoint().getLongitude()));
        if (poiItems.size() == 0) {
            return;
        }
        for (PoiItem poiItem : poiItems) {
            searchResults.add(new Bean(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        amapView.onResume();
        googleMapView.onResume();
    }

    // OfflineMapView
    @Override
    public void showMapError(String msg) {
        nextButton.removeCallbacks(showLoadingRunnable);
        if (mapLoadingDialog != null) {
            nextButton.postDelayed(this::dismissLoadingOnRequestFailed, 300);
        }
        showToast(msg);
    }

    @Override
    public void showOfflineMap(OfflineMap map) {
        // The server's map data gets the name the user typed and the current centre of the overlay
        // rectangle.
        offlineMap = map;
        if (offlineMap != null) {
            offlineMap.setName(offlineMapName);
            offlineMap.setCenterLatlng(mapOverlay.getCenterLatlng());    // 获取包含矩形的中心点
            String urlStr = offlineMap.getDownloadUrl();
            if (TextUtils.isEmpty(urlStr)) {
                showToast("downloadUrl is null");
                nextButton.removeCallbacks(showLoadingRunnable);
                if (mapLoadingDialog != null) {
                    nextButton.postDelayed(this::dismissLoadingOnNoUrl, 300);
                }
            } else {
                // Second step: fetching the file itself; the result comes back in
                // showDownloadComplete or showDownloadError.
                presenter.downloadMapFile(urlStr);
            }
        } else {
            showToast("data is null");
            nextButton.removeCallbacks(showLoadingRunnable);
            if (mapLoadingDialog != null) {
                nextButton.postDelayed(this::dismissLoadingOnNoData, 300);
            }
        }
    }

    @Override
    public void showDownloadComplete(String path) {
        // The loading dialog is not cancelled here because the download has finished; the map is
        // completed, the whole list is saved again and the screen closes.
        if (mapLoadingDialog != null) {
            nextButton.postDelayed(this::dismissLoadingOnSaved, 300);
        }
        offlineMap.setPath(path);
        offlineMap.setCreatTime(System.currentTimeMillis());
        offlineMapList.add(offlineMap);
        // Same store and key that initData2 reads, so the new map appears the next time the list
        // is loaded.
        SPUtils.putToFile(context, "offlinemap_file", "offlinemap_list_" + userId, gson.toJson(offlineMapList));
        finish();
    }

    @Override
    public void showDownloadError(String msg) {
        nextButton.removeCallbacks(showLoadingRunnable);
        if (mapLoadingDialog != null) {
            nextButton.postDelayed(this::dismissLoadingOnDownloadError, 300);
        }
        showToast(msg);
    }

    /**
     * Each outcome has its own dismiss method, and all five do the same thing; each runs 300 ms
     * after the outcome, and only when the dialog exists.
     */
    private void dismissLoadingOnDownloadError() {
        mapLoadingDialog.dismiss();
    }

    private void dismissLoadingOnSaved() {
        mapLoadingDialog.dismiss();
    }

    private void dismissLoadingOnRequestFailed() {
        mapLoadingDialog.dismiss();
    }

    private void dismissLoadingOnNoUrl() {
        mapLoadingDialog.dismiss();
    }

    private void dismissLoadingOnNoData() {
        mapLoadingDialog.dismiss();
    }
}
