/*
 * Uploads a finished sport track in three chained steps. First the map image goes through
 * presenter.uploadFile. When showFileUrl returns the image URL, the GPX file goes through
 * uploadText. When showTextResult returns the GPX URL, the record goes through uploadRecord. The
 * URLs are kept in fields between steps, and any failure callback hides the loading dialog and
 * ends the chain. Before starting, the upload button checks the inputs and a per-user limit of
 * five uploads a day, counted from records stored as JSON in SPUtils under upload_tracks.
 * showSaveSuccess appends the new record there and closes the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.services.core.AMapException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.sport.SportTracksUpload;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.UploadPresenter;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.GeoUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NameInputFilter;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import contract2.FileUploadView;
import contract2.PlanView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportTracksUploadActivity extends BaseActivity<FileUploadView> implements PlanView {

    private EditText trackNameEdit; // 运动轨迹名称
    private ImageView mapIcon; // 运动轨迹图片
    private String bitmapPath; // 图片路径
    private String gpxPath; // GPX文件路径
    private String trackName; // 运动轨迹名称
    /**
     * Filled later by the reverse-geocoding callback; if no address has arrived by the time the
     * record is sent, an empty string is sent instead.
     */
    private String mapPath; // 经纬度地址
    private long sportId; // 运动ID
    private int sportType; // 运动类型
    private int totalMileage; // 总里程
    private long totalTime; // 总时间
    private View uploadButton; // 上传按钮
    private String uploadedBitmapUrl;
    private String uploadedGpxUrl;
    /**
     * History of successful uploads loaded in initEvents; it is used for the daily limit and
     * written back in full after each success.
     */
    private List uploadedTracks = new ArrayList<>();//保存上传的轨迹
    private Gson gson = new Gson();

    @Override
    protected void initData2(Bundle state) {
        // Uses bitmapPath and mapIcon, so initEvents must already have run.
        ImageLoader.with(this).load(bitmapPath, mapIcon);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_upload));

        bitmapPath = getIntent().getStringExtra("bitmapPath");
        gpxPath = getIntent().getStringExtra("gpxPath");
        // Missing extras fall back to 0, false or null.
        sportId = getIntent().getLongExtra("sportId", 0);
        sportType = getIntent().getIntExtra("sportType", 0);
        totalMileage = getIntent().getIntExtra("totalMileage", 0);
        totalTime = getIntent().getLongExtra("totalTime", 0);
        boolean isAMap = getIntent().getBooleanExtra("isAMap", false);
        double startLatitude = getIntent().getDoubleExtra("startLat", 0);
        double startLongitude = getIntent().getDoubleExtra("startLon", 0);
        String name = getIntent().getStringExtra("tracksName");
        String strJson = (String) SPUtils.get(this, "upload_tracks", "");
        // If parsing throws or returns null, uploadedTracks stays as the empty list it was created
        // with.
        try {
            Type typeOfT = new TypeToken<List<SportTracksUpload>>() {}.getType();
            List list = gson.fromJson(strJson, typeOfT);
            if (list != null) {
                uploadedTracks = list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapIcon = findViewById(IdRes.iv_map_icon);
        uploadButton = findViewById(IdRes.btn_upload);
        trackNameEdit = findViewById(IdRes.et_input);

        uploadButton.setOnClickListener(this);
        // The button starts disabled. It is enabled when a name is passed in, and after that the
        // text watcher keeps it enabled only while the field is non-empty.
        uploadButton.setEnabled(false);

        if (!TextUtils.isEmpty(name)) {
            trackNameEdit.setText(name);
            uploadButton.setEnabled(true);
        }
        // NameInputFilter runs first, then names are capped at 100 characters.
        trackNameEdit.setFilters(new InputFilter[]{new NameInputFilter(), new InputFilter.LengthFilter(100)});//长度过滤
        trackNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                uploadButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // isAMap selects the GeoUtils path that can throw AMapException, otherwise the other
        // GeoUtils path is used; in both cases the result only lands in mapPath.
        if (isAMap) {
            try {
                GeoUtils.reverseGeocode(context, startLatitude, startLongitude, new GeoUtils.AddressCallback() {
                    @Override
                    public void onAddressResolved(String address) {
                        mapPath = address;
                    }
                });
            } catch (AMapException e) {
                e.printStackTrace();
            }
        } else {
            GeoUtils.reverseGeocodeSystem(context, startLatitude, startLongitude, new GeoUtils.AddressCallback() {
                @Override
                public void onAddressResolved(String address) {
                    mapPath = address;
                }
            });
        }
    }

    /**
     * True when the record's timestamp formats to the same day as now and the record belongs to
     * the current uid; for example, a record from this morning with another uid does not count.
     */
    private static boolean isUploadedToday(SportTracksUpload trackUpload) {
        String uploadDay = DateUtils.formatDay(trackUpload.getTimestamp());
        String today = DateUtils.formatDay(System.currentTimeMillis());
        return uploadDay.equals(today) && trackUpload.getUid() == UserOperationManager.get().getUid();
    }

    @Override
    public void onClickView(View view) {
        int vId = view.getId();
        if (vId == IdRes.btn_upload) {
            if (TextUtils.isEmpty(bitmapPath)) {
                showToast("bitmap is null");
                return;
            }
            if (TextUtils.isEmpty(gpxPath)) {
                showToast("gpx is null");
                return;
            }
            trackName = trackNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(trackName)) {
                showToast(getString(StringRes.app_input_sport_track_hint));
                return;
            }
            // Counts this user's uploads from today; with five or more already stored, the upload
            // is refused before any network call.
            List<SportTracksUpload> todayTracks = (List<SportTracksUpload>) uploadedTracks.stream().filter(record -> isUploadedToday((SportTracksUpload) record)).collect(Collectors.toList());
            if (todayTracks.size() >= 5) {
                showToast(getString(StringRes.app_upload_error5));
                return;
            }
            File file = new File(bitmapPath);
            if (file.exists()) {
                // The loading dialog covers the whole chain, with a 30-second timeout. It is
                // hidden only by an error callback, by a check in showFileUrl, or by
                // showSaveSuccess.
                showLoadingTimeout(30 * 1000);
                presenter.uploadFile(file);
            } else {
                showToast("file missing");
            }

        }
    }

    /**
     * The extra keys set here are the ones initEvents reads; name becomes the initial track name.
     */
    public static void start(Context context, String bitmapPath, String gpxPath, long id, int type, int totalKm, long totalTime, boolean isAMap, double startLatitude, double startLongitude,String name) {
        Intent intent = new Intent(context, SportTracksUploadActivity.class)
                .putExtra("bitmapPath", bitmapPath)
                .putExtra("gpxPath", gpxPath)
                .putExtra("sportId", id)
                .putExtra("sportType", type)
                .putExtra("totalMileage", totalKm)
                .putExtra("totalTime", totalTime)
                .putExtra("isAMap", isAMap)
                .putExtra("startLat", startLatitude)
                .putExtra("startLon", startLongitude)
                .putExtra("tracksName", name);
        context.startActivity(intent);
    }

    @Override
    protected FileUploadView createPresenter() {
        return new UploadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_tracks_upload;
    }

    @Override
    public void showTextResult(String gpxUrl) {
        this.uploadedGpxUrl = gpxUrl;
        // Final step: sends the record with both uploaded URLs and the trackName captured when the
        // button was pressed.
        presenter.uploadRecord(sportId, trackName, uploadedBitmapUrl, sportType, gpxUrl, totalMileage, totalTime, mapPath == null ? "" : mapPath);
    }

    @Override
    public void showFileUrl(String url) {
        this.uploadedBitmapUrl = url;

        // The GPX file is checked only after the image has uploaded; a file larger than 5 × 1024 ×
        // 1024 = 5,242,880 bytes ends the chain.
        File file = new File(gpxPath);
        if (file.exists()) {
            if (file.length() > 5 * 1024 * 1024) {//大于5M不上传
                hideLoading();
                showToast(getString(StringRes.app_upload_error4));
                return;
            }
            presenter.uploadText(file);
        } else {
            hideLoading();
            showToast("file missing");
        }
    }

    @Override
    public void showFileError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showTextError(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showUploadError(String message) {
        hideLoading();
        showToast(getString(StringRes.string_dial_upload_fail));
    }

    @Override
    public void showSaveSuccess() {
        hideLoading();
        showToast(getString(StringRes.app_upload_success));

        // The stored record holds the sport id, the current uid and the current time, which
        // isUploadedToday reads later.
        SportTracksUpload sportTracksUpload = new SportTracksUpload(sportId, UserOperationManager.get().getUid(), System.currentTimeMillis());
        uploadedTracks.add(sportTracksUpload);
        SPUtils.put(context, "upload_tracks", gson.toJson(uploadedTracks));

        finish();
    }
}
