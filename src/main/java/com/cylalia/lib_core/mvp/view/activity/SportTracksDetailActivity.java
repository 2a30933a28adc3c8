/*
 * Shows one shared sport track in detail. The header views are filled from the track passed in the
 * launching intent, and the presenter downloads the track's GPX file. showDownloadComplete then
 * parses the trkpt points, records the route with TrackManager and draws it on either the AMap
 * view or the Google Maps fragment, with start and end markers and a colour gradient. The points
 * and destLat/destLng filled there feed the later actions: sharing a map snapshot merged with the
 * info panel, opening an installed navigation app toward the first point, sending the GPX file to
 * a connected watch, and toggling a like whose new count is returned to the caller. useGoogleMap
 * records which map view is visible and picks the snapshot source.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.GPSMapSelectAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.map.MyRoute;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.TrackManager;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.mvp.presenter.GpxDownloadPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import app.account.BluetoothStateHolder;
import contract2.SportTrackView;
import contract2.WeightPlanView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.RawRes;
import res.StringRes;

/**
 * The presenter from createPresenter answers through the SportTrackView methods here:
 * showDownloadComplete for the download, showCount for like changes. OnMapReadyCallback receives
 * the Google map requested in changeToGoogleMap.
 */
public class SportTracksDetailActivity extends BaseActivity<WeightPlanView> implements SportTrackView, OnMapReadyCallback {

    /**
     * Starts for a result with the track under "data" and its list index under "position".
     * showCount sends the same two keys back with RESULT_OK when the like count changed, so the
     * caller can update the row at that index.
     */
    public static void start(Activity context, SportTracksRequest.ListDTO listDTO, int position, int requestCode) {
        context.startActivityForResult(new Intent(context, SportTracksDetailActivity.class).putExtra("data", listDTO).putExtra("position", position), requestCode);
    }

    private static final String TAG = "SportTracksDetailActivity";
    private AppCompatTextView addressView, typeView, distanceView, durationView, address2View, timeView, syncView, likeNumView, distanceUnitView, durationUnitView;
    private AppCompatImageView shapeMapIcon, likeIcon, shareIcon, positioningIcon, backIcon;
    private MapView amapView;
    private AMap aMap;
    private GoogleMap googleMap;

    /**
     * Track points as {latitude, longitude} pairs in the file's raw coordinates, appended in
     * document order by showDownloadComplete. The drawing code converts each point into new
     * objects and leaves this list unchanged.
     */
    private List<double[]> points = new ArrayList<>();
    private boolean isMetric;
    /**
     * Set from MapSelector.shouldUseAMap and later by setMapVisibility. True means the AMap view
     * is the one shown, which is why showTrackOnMap and the share click take the AMap path when it
     * is true.
     */
    private boolean useGoogleMap;
    private View googleMapView;
    /**
     * Main-thread handler whose only task is the sync timeout; onMessageEvent clears all its
     * callbacks when the watch replies.
     */
    private Handler handler = new Handler();
    private ProgressDialogBuilder transferDialog;
    /**
     * Local GPX path, set as soon as the download reports completion; share and sync both refuse
     * to act while it is empty.
     */
    private String gpxPath;
    /**
     * First track point in raw coordinates, used as the navigation destination and set in
     * showTrackOnMap. Each route method converts it for its target app, except the Google one,
     * which uses it unchanged.
     */
    private double destLat, destLng;
    private SportTracksRequest.ListDTO trackData;
    /**
     * position is the caller's list index echoed back in the result; likes keeps the count at
     * opening so showCount can tell whether it changed.
     */
    private int position, likes;

    private InstallDialog syncDialog;

    private GPSMapSelectAdapter mapSelectAdapter = new GPSMapSelectAdapter();
    private CustomDialogBuilder mapSelectDialog;
    private View shadowLayout;
    /**
     * Screen Y of the info panel's top edge, measured after layout by updateMapOffset;
     * captureWithOverlay draws the panel at this offset below the map snapshot.
     */
    private int shadowTop;

    /**
     * 解析GPX文件
     *
     * @param gpxFile GPX文件路径
     */
    @Override
    public void showDownloadComplete(String gpxFile) {
        // Stored before parsing, so share and sync can still use the file even if parsing below
        // fails.
        gpxPath = gpxFile;
        try {
            File file = new File(gpxFile);
            FileInputStream fis = new FileInputStream(file);
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // 不解析外部实体
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            InputSource is = new InputSource(fis);
            is.setEncoding("UTF-8");
            Document doc = builder.parse(is);
            // getElementsByTagName returns trkpt elements in document order across all segments,
            // so they form one continuous line. A file with none leaves points empty, and the
            // drawing methods then return early.
            NodeList trkptNodes = doc.getElementsByTagName("trkpt");

            for (int i = 0; i < trkptNodes.getLength(); i++) {
                Element trkpt = (Element) trkptNodes.item(i);
                // A missing lat or lon attribute yields an empty string and parseDouble throws.
                // The catch then ends the method, so nothing is stored as a route or drawn,
                // although points read so far stay in the list.
                double lat = Double.parseDouble(trkpt.getAttribute("lat"));
                double lon = Double.parseDouble(trkpt.getAttribute("lon"));
                points.add(new double[]{lat, lon});
            }
            // The route is kept among my routes once per start point and creation time, its type
            // turned from the library's numbering (1 to 7, as labelled in initData2, else other)
            // into SportTypeHelper's, which names my routes.
            if (points.size() > 0 && TrackManager.getInstance().findRoute(points.get(0)[0], points.get(0)[1], trackData.getTimestamp()) == null) {
                // Example: sport type 3 picks index 2 of the table, giving 11; type 0 or 8 falls
                // outside 1..7 and gives 243.
                int type = trackData.getSportType() >= 1 && trackData.getSportType() <= 7 ? new int[]{2, 1, 11, 4, 193, 164, 18}[trackData.getSportType() - 1] : 243;
                TrackManager.getInstance().addRoute(new MyRoute(type, trackData.getTitle(), trackData.getTotalMileage(), trackData.getTotalTime(), trackData.getTimestamp(), trackData.getLocation(), points, gpxFile, null, null));
            }
            // Parsing may finish off the main thread, so drawing, which touches the map and the
            // views, is posted to the UI thread.
            runOnUiThread(this::showTrackOnMap);
        } catch (Exception e) {
        }
    }

    /**
     * 在地图上绘制运动轨迹
     */
    private void showTrackOnMap() {
        // The start point becomes the destination used by the open*Route methods.
        if (points.size() > 0) {
            double[] latLng = points.get(0);
            destLat = latLng[0];
            destLng = latLng[1];
        }

        // A true flag draws with AMap, false with Google Maps. Each path calls setMapVisibility,
        // which shows that map, hides the other and stores the choice back into useGoogleMap.
        if (useGoogleMap) {
            changeToAMap();
        } else {
            changeToGoogleMap();
        }
    }

    /**
     * 改回高德地图绘制轨迹
     */
    private void changeToAMap() {
        if (points == null || points.size() == 0) {
            LogUtils.d(TAG, "changeToAMap gps is empty");
            return;
        }
        // The AMap instance is created lazily on the first draw; initAMap needs amapView bound by
        // initEvents.
        if (aMap == null) {
            initAMap();
        }

        aMap.setMapType(1);
        aMap.setMyLocationType(1);
        // Map labels follow NumberUtils.getLanguage: Chinese for "zh", English for any other
        // value.
        if ("zh".equals(NumberUtils.getLanguage())) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }

        List<LatLng> latLngs = new ArrayList<>();
        LatLngBounds.Builder boulder = new LatLngBounds.Builder();

        double[] latLng = points.get(0);
        // The in-China test runs on the first point only and its result is applied to every point,
        // so the whole track is either converted with wgsToGcjLatLng or drawn unconverted.
        boolean isInternational = CoordTransform.isOutOfChina(latLng[0], latLng[1]);
        for (int i = 0; i < points.size(); i++) {
            latLng = points.get(i);
            LatLng point = new LatLng(latLng[0], latLng[1]);
            if (!isInternational) {
                point = CoordTransform.wgsToGcjLatLng(point);
            }
            latLngs.add(point);
            boulder.include(point);
        }
        //渐变颜色
        List<Integer> colorArray = new ArrayList<>();
        // One colour per point for the gradient polyline, taken from getLineColor at i/(n-1). With
        // 5 points the fractions are 0, 0.25, 0.5, 0.75 and 1, so the first point gets the start
        // colour and the last gets the end colour.
        for (int i = 0; i < latLngs.size(); i++) {
            colorArray.add(getLineColor((float) i / (latLngs.size() - 1)));
        }
        // 构建折线
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(16)
                .useGradient(true)
                .colorValues(colorArray)
                .addAll(latLngs);

        // Markers use the converted first and last points, so they sit on the drawn line; anchor
        // 0.5,0.5 centres each icon on its point.
        aMap.addMarker(new MarkerOptions().position(latLngs.get(0)).icon(BitmapDescriptorFactory.fromResource(DrawableRes2.starting_point_icon)).anchor(0.5f, 0.5f));
        aMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1)).icon(BitmapDescriptorFactory.fromResource(DrawableRes2.terminal_icon)).anchor(0.5f, 0.5f));
        // The camera is animated to fit every included point with 200 px of padding.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boulder.build(), 200));
        aMap.addPolyline(polylineOptions);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        //如果高德地图绘线成功，隐藏谷歌地图
        setMapVisibility(true);
    }

    /**
     * 切换到谷歌地图绘制轨迹
     */
    private void changeToGoogleMap() {
        LogUtils.d(TAG, "changeToGoogleMap " + useGoogleMap);
        if (points == null || points.size() == 0) {
            LogUtils.d(TAG, "changeToGoogleMap gps is empty");
            return;
        }

        // The Google view is shown before its map is ready; the actual drawing happens in
        // onMapReady once getMapAsync delivers the map.
        setMapVisibility(false);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(IdRes.googleMap);
        if (mapFragment != null) {
            // Each call requests onMapReady again, and each callback adds its own markers and
            // lines to the map.
            mapFragment.getMapAsync(this);
            googleMapView = mapFragment.getView();
        }
    }

    /**
     * 根据百分比计算当前缩放位置的渐变色
     *
     * @param percentage 百分比
     * @return color颜色值
     */
    private int getLineColor(float percentage) {
        // Reads the configured trace colour. A gradient is computed only when that colour equals
        // the transparent colour resource; otherwise every point or segment gets that single
        // colour.
        int transparent = ContextCompat.getColor(this, ColorRes.color_sport_cloud_traces_line);

        if (ContextCompat.getColor(this, ColorRes.transparent) == transparent) {
            // 绿色分量随百分比从 253 递减到 0
            int currentG = (int) ((1.0f - percentage) * 253.0f);

            // Example: percentage 0.5 gives G = (int)(0.5 × 253) = 126, so the colour is opaque
            // RGB(0, 126, 255). Percentage 0 gives (0, 253, 255) and 1 gives pure blue.
            return Color.argb(255, 0, currentG, 255);
        }

        return transparent;
    }

    /**
     * 在百分比间隔对应的分段数
     *
     * @param pointCount 总数
     * @return 百分比间隔分段数
     */
    private int getStepCount(int pointCount) {
        // Example: 120 points give 120 / 50 + 1 = 3 segments. Fewer than 50 points give 1 segment,
        // so the Google line is then drawn in a single colour.
        return pointCount / 50 + 1;
    }

    private void initAMap() {
        // Requires amapView from initEvents. The location style hides the blue dot and makes its
        // circle fully transparent, so only the track is drawn.
        aMap = amapView.getMap();
        // 设置定位蓝点样式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 定位蓝点圆圈的边框颜色的方法,透明度0效果
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //定位蓝点圆圈的填充颜色的方法,透明度0效果
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 是否显示定位蓝点
        myLocationStyle.showMyLocation(false);
        //设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        //隐藏缩放按钮和默认的定位按钮
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        //设置地图是否可以手势缩放大小
        settings.setZoomGesturesEnabled(true);
        // AMap zoom is capped at 18, while the Google map is capped at 16 in onMapReady.
        aMap.setMaxZoomLevel(18);
    }

    /**
     * 检查是否安装了指定包名的应用
     *
     * @return 已安装返回 true
     */
    private boolean isPackageInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for an absent package, and that is turned
        // into false; no other exception is caught here.
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_tracks_detail;
    }

    @Override
    protected void initData2(Bundle bundle) {
        // The result of shouldUseAMap is stored in useGoogleMap, so true leads showTrackOnMap to
        // draw with AMap.
        useGoogleMap = MapSelector.shouldUseAMap(context);

        // The AMap MapView must receive onCreate with the saved state before use; the other
        // lifecycle overrides forward the remaining events. The view calls in this method assume
        // initEvents has already bound the views.
        if (amapView != null) {
            amapView.onCreate(bundle);
        }

        // Distance unit preference; it defaults to metric when it was never saved.
        isMetric = (boolean) SPUtils.get(context, "metric", true);
        // The intent must carry the track under "data", as start sets it. Without that extra,
        // trackData is null and the first getter below throws.
        trackData = (SportTracksRequest.ListDTO) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);

        // Sport type codes 1–7 map to labels, and any other value shows the "other" label. The
        // same range drives the route type table in showDownloadComplete.
        int type = trackData.getSportType();
        String sportType;
        if (type == 1)
            sportType = AppUtils.getString2(StringRes.string_run);
        else if (type == 2)
            sportType = AppUtils.getString2(StringRes.string_walk);
        else if (type == 3)
            sportType = AppUtils.getString2(StringRes.string_cycling);
        else if (type == 4)
            sportType = AppUtils.getString2(StringRes.string_climb);
        else if (type == 5)
            sportType = AppUtils.getString2(StringRes.type193);
        else if (type == 6)
            sportType = AppUtils.getString2(StringRes.app_skiing);
        else if (type == 7)
            sportType = AppUtils.getString2(StringRes.type18);
        else
            sportType = AppUtils.getString2(StringRes.app_brand_other);

        typeView.setText(sportType);
        addressView.setText(trackData.getTitle());
        // Mileage is divided by 1000 and, when not metric, multiplied by 0.62137. For example,
        // 5000 gives 5.0 when metric and 3.10685 otherwise, before NumberUtils.round with 2.
        distanceView.setText(String.valueOf(NumberUtils.round(isMetric ? (trackData.getTotalMileage() / 1000f) : ((trackData.getTotalMileage() / 1000f) * 0.62137), 2)));
        distanceUnitView.setText(AppUtils.getString2(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        // A zero or negative total time hides both the value and its unit instead of showing an
        // empty duration.
        if (trackData.getTotalTime() > 0) {
            durationView.setText(DateUtils.formatDuration(trackData.getTotalTime()));
        } else {
            durationView.setVisibility(View.GONE);
            durationUnitView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(trackData.getLocation())) {
            address2View.setText(trackData.getLocation());
            positioningIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout when the track has
            // no location.
            positioningIcon.setVisibility(View.INVISIBLE);
        }
        timeView.setText(DateUtils.format(trackData.getTimestamp(), "yyyy-MM-dd HH:mm:ss"));
        likes = trackData.getLikes();
        // likes keeps this opening count for the comparison in showCount.
        likeNumView.setText(String.valueOf(likes));
        likeIcon.setImageResource(trackData.isUserLikeStatus() ? DrawableRes2.map_thumbs_up_icon2 : DrawableRes2.map_thumbs_up_icon1);

        //下载gpx文件
        presenter.downloadTrack(trackData.getFilePath());
    }

    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        // Bar icon colours follow the app-wide dark mode flag: light icons on the dark navigation
        // colour, dark icons on the light one.
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarDarkFont(false)
                    .navigationBarColor(ColorRes.color_dark_navigationbar)
                    .navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true)
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected WeightPlanView createPresenter() {
        // The presenter receives this activity so it can call back showDownloadComplete and
        // showCount.
        return new GpxDownloadPresenter(this);
    }

    @Override
    protected void initEvents() {
        typeView = findViewById(IdRes.tv_type);
        addressView = findViewById(IdRes.tv_address);
        distanceView = findViewById(IdRes.tv_distance);
        distanceUnitView = findViewById(IdRes.tv_distance_unit);
        durationView = findViewById(IdRes.tv_duration);
        durationUnitView = findViewById(IdRes.tv_duration_unit);
        address2View = findViewById(IdRes.tv_address2);
        timeView = findViewById(IdRes.tv_time);
        syncView = findViewById(IdRes.tv_sync);
        likeNumView = findViewById(IdRes.tv_like_num);
        likeIcon = findViewById(IdRes.iv_like);
        backIcon = findViewById(IdRes.iv_back);
        shareIcon = findViewById(IdRes.iv_share);
        shapeMapIcon = findViewById(IdRes.iv_shape_map);
        positioningIcon = findViewById(IdRes.iv_positioning_icon);
        amapView = findViewById(IdRes.amapView);

        shadowLayout = findViewById(IdRes.mShadowLayout);
        // Posted so the panel's screen position is read after layout; before measurement the view
        // has no position on screen yet.
        shadowLayout.post(this::updateMapOffset);

        // This activity is the listener for all five views; onClickView dispatches on the view id.
        likeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        shapeMapIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        syncView.setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(IdRes.googleMap);
        if (mapFragment != null) {
            // Kept so setMapVisibility can hide the fragment's view when AMap draws; it stays null
            // if no Google map fragment is found.
            googleMapView = mapFragment.getView();
        }
    }

    /**
     * 直接计算分享截图的偏移
     */
    private void updateMapOffset() {
        int[] location = new int[2];
        // location[1] is the panel's top in screen coordinates and serves as the height reserved
        // for the map snapshot in the composed image.
        shadowLayout.getLocationOnScreen(location);
        shadowTop = location[1];
    }

    /**
     * 合成截图
     *
     * @param screenShot 上半部分地图
     * @return 完整图
     */
    public Bitmap captureWithOverlay(Bitmap screenShot) {
        // 获取待合成视图的 Bitmap
        shadowLayout.buildDrawingCache();
        // The drawing cache gives the panel as currently rendered; it is destroyed at the end, so
        // the next share builds it afresh.
        Bitmap overlayBitmap = shadowLayout.getDrawingCache();

        // 创建合成用的空白位图
        Bitmap nullBitmap = Bitmap.createBitmap(overlayBitmap.getWidth(), shadowTop + overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nullBitmap);

        // 首先，在 Canvas 上绘制完整的屏幕截图
        canvas.drawBitmap(screenShot, 0, 0, null); // 绘制完整截图

        // 然后，在 Canvas 上绘制要合成的视图（覆盖在屏幕截图之上）
        canvas.drawBitmap(overlayBitmap, 0, shadowTop, null);

        // 清理缓存
        shadowLayout.destroyDrawingCache();

        return nullBitmap;
    }

    private void onSnapshotReady(Bitmap bitmap) {
        // The Google snapshot callback funnels into the same save-and-share path as the AMap one.
        saveAndShareBitmap(bitmap);
    }

    private void saveAndShareBitmap(Bitmap screenShot) {
        Bitmap bitmap = captureWithOverlay(screenShot);

        if (bitmap != null) {
            // Each image is named by a millisecond timestamp, so repeated shares write new files
            // in the share folder under Downloads.
            String photoUrl = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "share") + "/" + System.currentTimeMillis() + ".png";
            File shareFile = new File(photoUrl);
            if (shareFile.exists()) {
                shareFile.delete();
            }
            boolean success = false;
            FileOutputStream out = null;
            try {
                shareFile.createNewFile();
                out = new FileOutputStream(shareFile.getPath());
                // compress returns false if encoding fails. Together with the exceptions caught
                // below, any failure leaves success false and shows the failure toast.
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success) {
                // The share screen receives both the composed PNG and the GPX file path.
                ShareImageAndFileActivity.launch(context, shareFile.getAbsolutePath(), gpxPath);
            } else {
                showToast("Generation failed");
            }
        }
    }

    /**
     * 谷歌地图缩放到合适大小，使轨迹的边界点都在屏幕范围内
     *
     * @param builder 轨迹的边界
     */
    private void moveCameraToBounds(com.google.android.gms.maps.model.LatLngBounds.Builder builder) {
        // 添加夜间模式样式
        if (AppConfig2.isDarkMode) {
            // The dark style is applied only in dark mode; a missing raw resource is ignored and
            // the default style stays.
            try {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, RawRes.google_map_style_dark));
            } catch (Resources.NotFoundException e) {
            }
        }
        // Called from the map-loaded callback, so the map has its size when fitting the bounds
        // with 200 px of padding.
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                200));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (points == null || points.size() == 0) {
            LogUtils.d(TAG, "onMapReady gps is empty");
            return;
        }

        // Stored for the share click and for moveCameraToBounds.
        googleMap = map;

        int pointSize = points.size();
        com.google.android.gms.maps.model.LatLng[] latLngs = new com.google.android.gms.maps.model.LatLng[pointSize];
        com.google.android.gms.maps.model.LatLngBounds.Builder builder = com.google.android.gms.maps.model.LatLngBounds.builder();

        double[] latLng = points.get(0);
        // Here the in-China check is isGpsInChina with a context, again decided by the first point
        // only. Points inside are converted through the AMap LatLng type and copied back into
        // Google's LatLng.
        boolean inChina = CoordTransform.isGpsInChina(this, latLng[0], latLng[1]);
        for (int i = 0; i < points.size(); i++) {
            latLng = points.get(i);
            com.google.android.gms.maps.model.LatLng point = new com.google.android.gms.maps.model.LatLng(latLng[0], latLng[1]);
            if (inChina) {
                LatLng converted = CoordTransform.wgsToGcjLatLng(new LatLng(latLng[0], latLng[1]));
                point = new com.google.android.gms.maps.model.LatLng(converted.latitude, converted.longitude);
            }
            latLngs[i] = point;
            builder.include(point);
        }

        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLngs[0])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.starting_point_icon))
                .anchor(0.5f, 0.5f));
        googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLngs[latLngs.length - 1])
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(DrawableRes2.terminal_icon))
                .anchor(0.5f, 0.5f));

        // The line is drawn as step consecutive single-colour polylines that imitate a gradient.
        // Example: 120 points give step 3 and delay 119 / 3 = 39, so the pieces cover indices
        // 0–39, 39–78 and 78–119. The last piece absorbs the remainder, and the shared end indices
        // keep the pieces joined.
        int step = getStepCount(pointSize);
        //计算区间
        int delay = (pointSize - 1) / step;
        // This local array hides the points field for the rest of the method; inside the loop it
        // holds only the current slice.
        com.google.android.gms.maps.model.LatLng[] points;
        for (int i = 0; i < step; i++) {
            int startIndex = i * delay;
            int endIndex = i == step - 1 ? pointSize - 1 : (i + 1) * delay;
            // Skips empty pieces. With a single point, delay is 0 and start equals end, so no line
            // is drawn, only the markers.
            if (endIndex > startIndex) {
                //包含头尾
                points = Arrays.copyOfRange(latLngs, startIndex, endIndex + 1);
                List<com.google.android.gms.maps.model.LatLng> listPoints = Arrays.asList(points);
                // The colour fraction is i/(step-1): with 3 pieces the colours come from 0, 0.5
                // and 1.
                int lineColor = getLineColor((float) i / (step - 1));
                map.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                        .addAll(listPoints)
                        .color(lineColor)
                        .width(14)
                        .startCap(new RoundCap())
                        .endCap(new RoundCap()));
            }
        }

        // The camera is moved only after the map has loaded, through the callback below.
        googleMap.setMaxZoomPreference(16.0f);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.setOnMapLoadedCallback(() -> moveCameraToBounds(builder));
    }

    /**
     * 打开所选地图
     *
     * @param name 所选地图的显示名称
     */
    private void openSelectedMap(String name) {
        // Matches the tapped name against the same string resources used to build the list in
        // onClickView, so both places must use the same resources; an unmatched name does nothing.
        if (name.equals(getString(StringRes.string_amap))) {
            openAMapRoute();
        } else if (name.equals(getString(StringRes.app_google_map))) {
            openGoogleMapRoute();
        } else if (name.equals(getString(StringRes.app_tencent_map))) {
            openTencentMapRoute();
        } else if (name.equals(getString(StringRes.app_baidu_map))) {
            openBaiduMapRoute();
        }
    }

    /**
     * 打开高德地图并规划路线到指定地点
     */
    private void openAMapRoute() {
        try {
            // The destination is converted with wgsToGcj02 for the route URI. setPackage limits
            // the intent to that app, so when it is absent ActivityNotFoundException leads to the
            // install toast.
            double[] latLng = CoordTransform.wgsToGcj02(destLat, destLng);
            // 构建高德地图路线规划的Intent
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("androidamap://route?sourceApplication=appname&dlat=" + latLng[0] + "&dlon=" + latLng[1] + "&dev=0"));
            intent.setPackage("com.autonavi.minimap");
            // 启动Intent
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 如果高德地图应用未安装，提示用户安装高德地图
            Toast.makeText(this, getString(StringRes.app_please_install_amap), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开百度地图并规划路线到指定地点
     */
    private void openBaiduMapRoute() {
        try {
            // toBd09 converts the destination to match coord_type bd09ll; the query names the
            // destination with a fixed label and asks for driving mode.
            double[] latLng = CoordTransform.toBd09(destLat, destLng);
            // 构建百度地图路线规划的Intent
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/direction?" +
                            "coord_type= bd09ll&" + // 设置坐标系为百度坐标系
                            "destination=latlng:" + latLng[0] + "," + latLng[1] + "|name:目的地&" + // 目的地经纬度
                            "mode=driving"));
            intent.setPackage("com.baidu.BaiduMap");
            // 启动Intent
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 如果百度地图应用未安装，提示用户安装百度地图
            Toast.makeText(this, getString(StringRes.app_please_install_baidu_map), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开谷歌地图并规划路线到指定地点
     */
    private void openGoogleMapRoute() {
        try {
            // 构建Google地图路线规划的Intent
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/" +
                            "?api=1&destination=" + destLat + "," + destLng));
            // The raw first point goes into an https directions URL without conversion, limited to
            // the Google Maps package.
            intent.setPackage("com.google.android.apps.maps");
            // 启动Intent
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 如果Google地图应用未安装，提示用户安装Google地图
            Toast.makeText(this, getString(StringRes.app_please_install_google_map), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开腾讯地图并规划路线到指定地点
     */
    private void openTencentMapRoute() {
        try {
            double[] latLng = CoordTransform.wgsToGcj02(destLat, destLng);
            // No package is set here, so any app that handles the qqmap scheme may open it; only a
            // missing handler leads to the toast.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=目的地&tocoord=" + latLng[0] + "," + latLng[1] + "&referer=myapp")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(StringRes.app_please_install_tencent_map), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows one of the two map views, hides the other and records the choice in useGoogleMap, true
     * meaning AMap. Either view may be null and is then skipped.
     */
    private void setMapVisibility(boolean useAMap) {
        if (googleMapView != null) {
            googleMapView.setVisibility(useAMap ? View.GONE : View.VISIBLE);
        }
        if (amapView != null) {
            amapView.setVisibility(useAMap ? View.VISIBLE : View.GONE);
        }
        useGoogleMap = useAMap;
    }

    @Override
    public void showTracks(SportTracksRequest result) {

    }

    @Override
    public void showCount(int likes, int lastId, int total, boolean userLikeStatus) {
        // The UI and trackData take the returned count and like state. The result is set only when
        // the count differs from the one at opening, and it carries the updated track and its
        // position back to the caller.
        likeIcon.setImageResource(userLikeStatus ? DrawableRes2.map_thumbs_up_icon2 : DrawableRes2.map_thumbs_up_icon1);
        likeNumView.setText(String.valueOf(likes));
        trackData.setLikes(likes);
        trackData.setUserLikeStatus(userLikeStatus);
        if (trackData != null && this.likes != trackData.getLikes()) {
            setResult(RESULT_OK, new Intent().putExtra("data", trackData).putExtra("position", position));
        }
    }

    @Override
    public void onClickView(View view) {
        if (view.getId() == IdRes.iv_share) {
            if (TextUtils.isEmpty(gpxPath)) {
                return;
            }

            // The snapshot source follows the visible map: AMap when the flag is true, otherwise
            // googleMap, which is assigned only in onMapReady.
            if (useGoogleMap) {
                // Only the single-argument screenshot callback is acted on; the variant with a
                // status is left empty.
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap screenShot, int status) {

                    }

                    @Override
                    public void onMapScreenShot(Bitmap screenShot) {
                        saveAndShareBitmap(screenShot);
                    }
                });
            } else {
                googleMap.snapshot(screenShot -> onSnapshotReady(screenShot));
            }
        } else if (view.getId() == IdRes.iv_shape_map) {
            // Each navigation app is checked by package name, and only installed ones appear in
            // the dialog, in the fixed order AMap, Google, Tencent, Baidu. When none is installed,
            // a tip is shown instead.
            boolean isHasAMap = isPackageInstalled("com.autonavi.minimap");
            boolean isHasGoogleMap = isPackageInstalled("com.google.android.apps.maps");
            boolean isHasTencentMap = isPackageInstalled("com.tencent.map");
            boolean isHasBaiduMap = isPackageInstalled("com.baidu.BaiduMap");
            List<String> mapName = new ArrayList<>();
            if (isHasAMap) {
                mapName.add(getString(StringRes.string_amap));
            }
            if (isHasGoogleMap) {
                mapName.add(getString(StringRes.app_google_map));
            }
            if (isHasTencentMap) {
                mapName.add(getString(StringRes.app_tencent_map));
            }
            if (isHasBaiduMap) {
                mapName.add(getString(StringRes.app_baidu_map));
            }
            if (mapName.size() == 0) {
                AppUtils.showToast(getString(StringRes.app_map_install_tip));
                return;
            }
            // The adapter's data and listener are refreshed on every tap, while the dialog itself
            // is built once and reused.
            mapSelectAdapter.setDatas(mapName);
            mapSelectAdapter.setListener(this::openSelectedMap);
            if (mapSelectDialog == null) {
                mapSelectDialog = new CustomDialogBuilder(context);
                mapSelectDialog.create(LayoutRes.view_select_map_dialog, new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View view) {
                        RelativeLayout rlBg = view.findViewById(IdRes.rl_bg);
                        RecyclerView rv_list = view.findViewById(IdRes.rv_list);
                        TextView tv_pos = view.findViewById(IdRes.tv_pos);

                        rv_list.setLayoutManager(new LinearLayoutManager(context));
                        rv_list.setAdapter(mapSelectAdapter);

                        // Tapping the position text and tapping the background both just dismiss
                        // the dialog.
                        tv_pos.setOnClickListener(view1 -> dismissFromPosition(view1));
                        rlBg.setOnClickListener(view1 -> dismissFromBackground(view1));
                    }

                    private void dismissFromPosition(View view) {
                        mapSelectDialog.dismiss();
                    }

                    private void dismissFromBackground(View view) {
                        mapSelectDialog.dismiss();
                    }
                });
            }
            if (!mapSelectDialog.isShowing()) {
                mapSelectDialog.show();
            }
        } else if (view.getId() == IdRes.iv_back) {
            finish();
        } else if (view.getId() == IdRes.tv_sync) {
            // 2 表示设备已连接
            if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                return;
            }

            // The downloaded file must still exist on disk; an empty path means the download has
            // not completed.
            if (TextUtils.isEmpty(gpxPath) || !new File(gpxPath).exists()) {
                Toast.makeText(context, getString(StringRes.string_file_not_exsit), Toast.LENGTH_SHORT).show();
                return;
            }
            // The transfer runs only for watch type 10 with sub type 2; for other watches that
            // pass the checks above, nothing further happens.
            if (BluetoothStateHolder.getInstance().getWatchType() == 10 && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
                // The sync button stays disabled until the transfer reports success or error,
                // which blocks a second transfer in the meantime.
                syncView.setEnabled(false);
                // Transfer callbacks may arrive off the UI thread, so every view change below is
                // posted with runOnUiThread.
                FileTransferManager.instance().startPacketSend(FileUtils.readFile(gpxPath), 8, new FileTransferManager.TransferCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onProgress(int sent, int total, int percent) {
                        runOnUiThread(() -> handleProgress(sent));
                    }

                    @Override
                    public void onSuccess(String fileName) {
                        int totalTime = trackData.getTotalTime();
                        int distance = trackData.getTotalMileage();
                        String title = trackData.getTitle();
                        // A 10 s timeout is armed before the summary command goes to the watch.
                        // onMessageEvent cancels it when a message_gpx event arrives; otherwise it
                        // closes the progress dialog and shows a timeout toast.
                        handler.postDelayed(() -> handleTimeout(), 10000);
                        // Sends the total time, mileage and title together with the file name
                        // reported by the transfer.
                        BluetoothStateHolder.getInstance().getDeviceCommandSender().send801ASub2(totalTime, distance, title, fileName);

                        runOnUiThread(() -> handleDone());
                    }

                    @Override
                    public void onError(int errorCode) {
                        // On error, the transfer layer shows its message, the button is re-enabled
                        // and the progress dialog is closed; no timeout is armed in this case.
                        runOnUiThread(() -> handleError(errorCode));
                    }

                    private void handleProgress(int percent) {
                        showTransferProgress(percent);
                    }

                    private void handleTimeout() {
                        dismissTransferProgress(); //正常情况下，在接收到表盘应答包之后，上面已经隐藏了，如果没收到应答就隐藏
                        showToast(getString(StringRes.string_timeout));
                    }

                    private void handleError(int errCode) {
                        FileTransferManager.instance().showTransferError(errCode, "The error code is " + errCode);
                        syncView.setEnabled(true);
                        dismissTransferProgress();
                    }

                    private void handleDone() {
                        syncView.setEnabled(true);
                        //进度弹窗在收到手表应答后隐藏
                    }
                });
            }
        } else if (view.getId() == IdRes.iv_like) {
            // The current like state picks the request: a liked track sends an unlike, otherwise a
            // like. The id is narrowed to int, the list position is passed along, and the answer
            // comes back through showCount.
            if (trackData != null) {
                if (trackData.isUserLikeStatus()) {
                    //取消点赞
                    presenter.loadUnlikeCount((int) trackData.getId(), position);
                } else {
                    //点赞
                    presenter.loadLikeCount((int) trackData.getId(), position);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override forwards its event to the AMap MapView after the base class has
        // handled it.
        if (amapView != null) {
            amapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (amapView != null) {
            amapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (amapView != null) {
            amapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (amapView != null) {
            amapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void showDownloadError() {

    }

    public void onLikeFailed() {

    }

    @Override
    public void showDownloadProgress(int time) {

    }

    /**
     * 隐藏进度弹窗
     */
    private void dismissTransferProgress() {
        if (transferDialog != null) {
            transferDialog.dismiss();
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Beyond the base handling, only message_gpx is acted on; its value must be a Boolean
        // telling whether the watch accepted the file.
        if ("message_gpx".equals(event.getKey())) {
            boolean result = (boolean) event.getValue();
            // Removing every callback cancels the pending timeout, so it cannot close the dialog
            // or show a timeout toast after the answer.
            handler.removeCallbacksAndMessages(null);
            dismissTransferProgress();
            if (result) {
                showSyncSuccessDialog();
            } else {
                showToast(getString(StringRes.syn_data_fail));
            }
        }
    }

    /**
     * 显示同步成功的弹窗
     */
    private void showSyncSuccessDialog() {
        // The dialog and its listener are built once and reused for later successful syncs.
        if (syncDialog == null) {
            syncDialog = new InstallDialog(this);
            syncDialog.setTitle(getString(StringRes.app_sync_success));
            syncDialog.setContent(getString(StringRes.app_tracks_open_tip));
            syncDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    syncDialog.dismiss();
                }
            });
        }
        syncDialog.show();
    }

    /**
     * 显示传输进度弹窗
     */
    private void showTransferProgress(int progress) {
        // Built lazily and reused. setCancelable(false) keeps it open until
        // dismissTransferProgress closes it on the reply, the timeout or an error.
        if (transferDialog == null) {
            transferDialog = new ProgressDialogBuilder(this).build();
            transferDialog.setTitle(getString(StringRes.app_transferring));
            transferDialog.setDesc(getString(StringRes.string_transfer_image_hint));
            transferDialog.setCancelable(false);
        }
        transferDialog.setProgress(progress);
        // Exceptions from show are printed and ignored; the progress value is already set on the
        // dialog.
        try {
            transferDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
