/*
 * Records a workout as a foreground Android service. Steps come from the step counter, the step
 * detector or an accelerometer fallback. Location fixes come from AMap or the Google fused
 * provider, and they turn into distance, pace, speed, calories, cadence, stride and comma-joined
 * per-minute and per-kilometre detail strings. Control arrives through onStartCommand, which
 * starts a fresh session or restores a saved one, and through EventBus KeyValuePair messages for
 * start, pause, stop and exit; progress goes back out over EventBus. A one-second Timer task
 * advances the active time, rolls the per-minute statistics and saves a JSON snapshot every five
 * seconds. Location and sensor callbacks add distance, and a stop builds the record and hands it
 * to the presenter. The timer thread and main-thread callbacks share all these fields.
 */
package com.cylalia.lib_core.mvp.view.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseBluetoothDataService;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.sport.TemporarilyGpsBean;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter3;
import com.cylalia.lib_core.tool.AccelerometerListener;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.VoiceBroadcaster;

import contract2.CourseUploadView;
import contract2.MusicFinishView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.DrawableRes2;
import res.StringRes;

/**
 * FOR 运动
 */
public class SportService extends BaseBluetoothDataService<CourseUploadView> implements MusicFinishView, SensorEventListener {
    private static final String TAG = SportService.class.getSimpleName();
    /**
     * AMap fixes in arrival order. The last element is the reference point for the next segment
     * distance, and restoreState rebuilds the list from the saved trajectory.
     */
    private final ArrayList<LatLng> amapPoints = new ArrayList<>();
    /**
     * Google fixes, kept the same way as amapPoints but used when useGoogleMap is set.
     */
    private final ArrayList<com.google.android.gms.maps.model.LatLng> googlePoints = new ArrayList<>();
    /**
     * Epoch seconds, set by startSport on every call (the restore path included), and written to
     * the record as both a number and a formatted date.
     */
    private long startTime;
    private Timer timer;
    private PauseTickTask pauseTask;
    private SportTickTask timerTask;
    private Timer pauseTimer;
    private Sensor stepCounterSensor;
    private boolean paused = false;
    private boolean started = false;
    private Context context;
    private Notification notification;
    /**
     * Set on resume from a pause, so the next fix restarts the line without adding the distance
     * moved while paused.
     */
    private boolean skipNextPoint = false;
    private LocationManager locationManager;
    private AMapLocationClient amapClient = null;
    private AMapLocationClientOption locationOption = null;
    private boolean firstPoint = false;
    private TemporarilyGpsBean tempGpsBean;// 临时存储当前数据
    /**
     * -1 until initSensors picks a source: 0 means the cumulative step counter, 1 the per-step
     * detector, and 2 the accelerometer fallback.
     */
    private int sensorMode = -1;

    /**
     * 传感器
     */
    private SensorManager sensorManager;
    private Sensor stepDetectorSensor;
    private Sensor accelerometerSensor;

    /**
     * While true, the next step reading only sets the baseline and counts nothing. resetSport sets
     * it back to true.
     */
    private boolean firstStep = true;
    /**
     * Last raw value from the step sensor. In counter mode each new reading is diffed against it.
     */
    private int previousStep = 0;
    /**
     * Total counted steps. It feeds cadence, stride, indoor distance and the per-minute step
     * delta.
     */
    private int stepCount = 0;
    private int lastStep = 0;
    /**
     * Comma-separated pace in seconds, one entry per completed kilometre, plus one for the final
     * partial kilometre when the record is saved.
     */
    private String kmPaceDetails = "";
    private String speedDetails = "";
    private String cadenceDetails = "";
    private String altitudeDetails = "";
    private String strideDetails = "";
    private String calorieDetails = "";
    /**
     * Comma-separated entries of time|altitude|lat|lng. restoreState reads fields 2 and 3 back as
     * coordinates.
     */
    private String trajectoryDetails = "";
    /**
     * Comma-separated time|steps|meters entries, one per active minute.
     */
    private String stepDetails = "";
    /**
     * Category code from SportTypeHelper. The value 3 selects the step-based indoor path with no
     * location tracking.
     */
    private int sportMode = 1;
    private int deviceType = 1;
    /**
     * Active seconds spent in the current kilometre. It is cleared whenever a kilometre entry is
     * written.
     */
    private int kmCurrentCount = 0;
    /**
     * Active seconds since the last minute roll. At 60 it triggers tickMinute and is reset to
     * zero.
     */
    private int minuteCount = 0;//分钟
    /**
     * The step and mile baselines at the last minute roll. Subtracting them gives this minute's
     * deltas.
     */
    private int minuteStep = 0;//步数
    private double minuteMile = 0;//米
    private double mile;//米
    private double calorie;//千卡
    private int satelliteCount;//卫星数目
    private double altitude;//海拔高度
    private double speed;//速度
    private int pace;//配速
    private double segmentCalorie;//分钟的当前卡路里
    private double maxAltitude;//最高海拔
    private int maxAltitudeIndex;//最高海拔时间
    private double maxSpeed;//最大速度
    private int maxSpeedIndex;
    /**
     * Meters covered in the current kilometre. Only the remainder below 1000 is kept after each
     * rollover.
     */
    private double kmMile;
    /**
     * Active seconds. SportTickTask increments it only while not paused, so pauses are excluded.
     */
    private long duration;//s
    /**
     * Seconds spent paused, counted by PauseTickTask.
     */
    private long pauseTime;//暂停时长
    /**
     * 暂停次数
     */
    private int pauseCount;
    //公里
    private int minPace;
    /**
     * Pace values in seconds per kilometre. maxPace holds the smallest (fastest) value and minPace
     * the largest.
     */
    private int avgPace;
    private int maxPace;
    private int cadence;//步频
    private int avgCadence;
    private int currentStride;//步幅
    private int avgStride;
    private int maxStride;//步幅
    private int minStride;//步幅
    /**
     * Running sums and their counts. avgPace, avgCadence and avgStride are derived from them by
     * integer division.
     */
    private int sumPace;
    private int sumCadence;
    private int sumStride;
    private int cadenceCount;
    private int strideCount;
    private int kmPaceCount;
    private String city;
    private String province;
    /**
     * JSON snapshot file, created in onCreate. It is read back on restore and deleted when a
     * session ends or starts fresh.
     */
    private File saveFile;
    /**
     * Defaults to 1000 when the intent has no goalType. It is persisted to preferences and to the
     * snapshot.
     */
    private int goalType;
    private String goalValue;

    /**
     * Set from MapSelector on each start command. It picks the location provider and which point
     * list is used.
     */
    private boolean useGoogleMap;
    /**
     * 通知管理
     */
    private NotificationManager notificationManager;
    /**
     * Used for the foreground notification, AMap background location and the cancel calls.
     */
    private int notificationId = 25008;
    /**
     * 谷歌位置
     */
    private FusedLocationProviderClient fusedClient;
    /**
     * Counts satellites reporting a nonzero signal-to-noise ratio into satelliteCount. It does so
     * only when fine location permission is granted and the event is a satellite-status update.
     */
    private final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    if (gpsStatus != null) {
                        // 获取卫星颗数的默认最大值
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        // 创建一个迭代器保存所有卫星
                        Iterator<GpsSatellite> gpsSatellite = gpsStatus.getSatellites().iterator();
                        int count = 0;
                        while (gpsSatellite.hasNext() && count <= maxSatellites) {
                            if (gpsSatellite.next().getSnr() != 0) {
                                count++;
                            }
                        }
                        satelliteCount = count;
                    }
                }
            }
        }
    };

    /**
     * When the screen turns on, it registers this service again for the step counter at normal
     * delay. Screen-off is received but ignored.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        if (sensorManager != null) {
                            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                            sensorManager.registerListener(SportService.this, stepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        // 熄屏时不做处理
                    }
                }
            }
        }
    };
    /**
     * Fused-provider callback. It uses only the first location of a batch and reverse-geocodes it
     * to decide isCountry from the country code "CN" or the name "China".
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                List<Location> locationList = locationResult.getLocations();
                if (locationList.size() > 0) {
                    boolean isCountry = false;
                    Location location = locationList.get(0);
                    Geocoder gc = new Geocoder(context);
                    List<Address> addressesList = null;
                    try {
                        addressesList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 10);
                        if (addressesList != null && addressesList.size() > 0) {
                            Address address = addressesList.get(0);
                            LogUtils.info(TAG, "address = " + address.toString());
                            String countryCode = address.getCountryCode();
                            String countryName = address.getCountryName();
                            if (countryCode != null) {
                                if (countryCode.equals("CN"))
                                    isCountry = true;
                            }

                            if (countryName != null) {
                                if (countryName.equals("China"))
                                    isCountry = true;
                            }
                        }
                        // Time is converted from milliseconds to seconds, and city and province
                        // are passed empty on this path. The call sits inside the try, so an
                        // IOException from the Geocoder drops the fix entirely.
                        handleLocationUpdate(false, isCountry, location.getTime() / 1000, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), "", "", location.getAccuracy());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * The presenter receives this service as its view. It serves saveSportRecord, renameFile and
     * loadSavedGps.
     */
    @Override
    protected CourseUploadView createPresenter() {
        return new CoursePresenter3(this);
    }

    @Override
    public void onCourseReceived(CourseData courseData) {

    }

    /**
     * Main outdoor path. Altitude and its maximum are tracked before any start or pause check, so
     * the peak can come from fixes taken before start or during a pause. maxAltitudeIndex stores
     * the minute (duration / 60) at which the peak occurred.
     */
    private void handleLocationUpdate(boolean isUseAmap, boolean isCountry, long locationTime, double latitude, double longitude, double altitude, double speed, String city, String province, float accuracy) {
        this.altitude = altitude;
        this.city = city;
        this.province = province;
        if (altitude > maxAltitude) {
            maxAltitude = altitude;
            maxAltitudeIndex = (int) (duration / 60);
        }
        if (!started) return;// 开始运动才进行后面的操作
        if (paused) return;// 暂停则直接返回
        // A 0,0 coordinate counts as no fix.
        if (latitude == 0 && longitude == 0) return;// 定位无效坐标则直接返回
        LogUtils.info(TAG, "lat = " + latitude + " ; lng =" + longitude + " ; speed =" + speed + " ; locationTime =" + locationTime);
        LogUtils.info(TAG, "mMile = " + mile + " ; calorie = " + calorie + " ; accuracy = " + accuracy);
        if (isUseAmap) {
            LatLng latLng = new LatLng(latitude, longitude);
            // On the AMap branch the pair returned by wgsToBd09Reflect is what goes into
            // trajectoryDetails, while the raw coordinates go into amapPoints.
            double[] result = CoordTransform.wgsToBd09Reflect(latitude, longitude);
            double bdLat = result[0];
            double bdLng = result[1];
            // The first fix starts the line. It adds a trajectory entry and posts first_gps
            // without adding distance.
            if (amapPoints.size() == 0) {
                amapPoints.add(latLng);
                if (TextUtils.isEmpty(trajectoryDetails)) {
                    trajectoryDetails += locationTime + "|" + altitude + "|" + bdLat + "|" + bdLng;
                } else {
                    trajectoryDetails += "," + locationTime + "|" + altitude + "|" + bdLat + "|" + bdLng;
                }
                EventBus.getDefault().post(new KeyValuePair("WearPro.first_gps", latLng));
            } else {
                // 暂停恢复后跳过此点，否则会算上暂停中移动的距离。
                if (skipNextPoint) {
                    skipNextPoint = false;
                    amapPoints.add(latLng);
                } else {
                    // The distance stays 0 if the last stored point has a zero coordinate, and
                    // that 0 is then rejected by the under-10 m check below.
                    double segmentDistance = 0;
                    if (amapPoints.get(amapPoints.size() - 1).latitude != 0 && amapPoints.get(amapPoints.size() - 1).longitude != 0) {
                        segmentDistance = AMapUtils.calculateLineDistance(amapPoints.get(amapPoints.size() - 1), latLng);
                    }
                    LogUtils.info(TAG, "last lat = " + amapPoints.get(amapPoints.size() - 1).latitude + " ; lng = " + amapPoints.get(amapPoints.size() - 1).longitude);
                    LogUtils.info(TAG, "latLng distance = " + segmentDistance);
                    // A rejected fix is not appended, so the next segment is still measured from
                    // the last accepted point. For example, two fixes 6 m apart are both dropped
                    // only if neither is 10 m from that point; a fix 12 m away is accepted.
                    if (speed <= 0) return;
                    if (segmentDistance < 10) return;//距离过小
                    if (segmentDistance > 100000) return;//距离过大
                    amapPoints.add(latLng);
                    updateMileage(segmentDistance, locationTime, bdLat, bdLng, speed);
                }
            }
        } else {
            com.google.android.gms.maps.model.LatLng gData = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
            // The Google branch mirrors the AMap branch, but it writes the unconverted coordinates
            // to the trajectory and measures distance with CoordTransform.distanceBetween.
            if (googlePoints.size() == 0) {
                if (TextUtils.isEmpty(trajectoryDetails)) {
                    trajectoryDetails += locationTime + "|" + altitude + "|" + latitude + "|" + longitude;
                } else {
                    trajectoryDetails += "," + locationTime + "|" + altitude + "|" + latitude + "|" + longitude;
                }
                EventBus.getDefault().post(new KeyValuePair("WearPro.first_gps", gData));
                googlePoints.add(gData);
            } else {
                // 暂停恢复后跳过此点，否则会算上暂停中移动的距离。
                if (skipNextPoint) {
                    skipNextPoint = false;
                    googlePoints.add(gData);
                } else {
                    double segmentDistance = 0;
                    if (googlePoints.get(googlePoints.size() - 1).latitude != 0 && googlePoints.get(googlePoints.size() - 1).longitude != 0) {
                        segmentDistance = CoordTransform.distanceBetween(gData, googlePoints.get(googlePoints.size() - 1));
                    }
                    LogUtils.info(TAG, "last lat = " + googlePoints.get(googlePoints.size() - 1).latitude + " ; lng = " + googlePoints.get(googlePoints.size() - 1).longitude);
                    LogUtils.info(TAG, "latLng distance = " + segmentDistance);
                    if (speed <= 0) return;
                    if (segmentDistance < 10) return;//距离过小
                    if (segmentDistance > 100000) return;//距离过大
                    googlePoints.add(gData);
                    updateMileage(segmentDistance, locationTime, latitude, longitude, speed);
                }
            }
        }
        // Reached by the first fix, by the fix that follows a resume and by any accepted fix;
        // filtered fixes return before it. The bundle carries the averaged this.speed, not the raw
        // fix speed.
        Bundle bundle = new Bundle();
        bundle.putDouble("sportService_latitude_gps", latitude);
        bundle.putDouble("sportService_longitude_gps", longitude);
        bundle.putDouble("sportService_speed", this.speed);
        bundle.putDouble("sportService_mile", this.mile);
        LogUtils.record(TAG, "outdoor  send mile = " + this.mile);
        bundle.putDouble("sportService_calorie", this.calorie);
        bundle.putString("sportService_pace", NumberUtils.formatPace(pace));
        bundle.putInt("sportService_pace_seconds", pace);
        EventBus.getDefault().post(new KeyValuePair("WearPro.gps", bundle));
    }

    /**
     * Adds an accepted segment and then recomputes the averages over the whole active duration.
     * The new value of mile is rounded to 2 decimals before pace, speed and calorie are derived
     * from it.
     */
    private void updateMileage(double segmentDistance, long locationTime, double latitude, double longitude, double speed) {
        mile += segmentDistance;
        mile = NumberUtils.round(mile, 2);
        this.pace = NumberUtils.calculatePace(duration, mile);
        this.speed = NumberUtils.calculateSpeed(mile, (int) duration);
        this.calorie = calculateCalorie(this.speed, (int) duration);
        kmMile += segmentDistance;
        kmMile = NumberUtils.round(kmMile, 2);
        // Cadence is steps per minute of total active time: 1200 steps in 600 s gives 1200 / 10 =
        // 120.
        double cadenceSeed = stepCount / (duration * 1.0 / 60);//步频  60秒
        // Stride is in centimetres per step: 1500 m over 2000 steps gives 150000 / 2000 = 75.
        double strideSeed = stepCount == 0 ? 0.0f : mile * 100.0f / stepCount;//步幅
        cadence = (int) cadenceSeed;
        currentStride = (int) Math.round(strideSeed);
        if (TextUtils.isEmpty(trajectoryDetails)) {
            trajectoryDetails += locationTime + "|" + altitude + "|" + latitude + "|" + longitude;
        } else {
            trajectoryDetails += "," + locationTime + "|" + altitude + "|" + latitude + "|" + longitude;
        }
        // The raw fix speed is scaled by 3.6 before it is compared. The averaged this.speed is
        // then compared as is, so maxSpeed keeps whichever is larger.
        if (speed * 3.6 > maxSpeed) {
            maxSpeed = speed * 3.6;
            maxSpeedIndex = (int) duration / 60;
        }
        if (this.speed > maxSpeed) {
            maxSpeed = this.speed;
            maxSpeedIndex = (int) duration / 60;
        }
        // Kilometre rollover. Above 2000 m, one segment has spanned several kilometres. In that
        // case floor(kmMile / 1000) entries are written, each with a pace computed from
        // kmCurrentCount / 2 seconds over 1000 m. For example, 2500 m gives two entries.
        if ((int) (kmMile / 1000.0f) >= 1) {
            if (kmMile > 2000) {
                int count = (int) (kmMile / 1000);
                for (int i = 0; i < count; i++) {
                    int seconds = NumberUtils.calculatePace(kmCurrentCount / 2, 1000.0f);
                    if (TextUtils.isEmpty(kmPaceDetails)) {
                        kmPaceDetails += seconds;
                    } else {
                        kmPaceDetails += "," + seconds;
                    }
                    updateKmPace(seconds);
                }
            } else {
                // With 1000 to 2000 m, a single entry uses the actual seconds and meters of this
                // kilometre.
                int seconds = NumberUtils.calculatePace(kmCurrentCount, kmMile);
                if (TextUtils.isEmpty(kmPaceDetails)) {
                    kmPaceDetails += seconds;
                } else {
                    kmPaceDetails += "," + seconds;
                }
                updateKmPace(seconds);
            }
            //不够1000的部分
            kmMile = kmMile % 1000;
            kmCurrentCount = 0;
            broadcastVoiceReport();
        }
    }

    /**
     * Indoor mileage at the previous update, so that kmMile gains only the change in distance
     * since then.
     */
    private double lastIndoorMile;

    /**
     * Called from onSensorChanged when sportMode is 3. Total distance is recomputed from the step
     * count and the user height, and then the same averages as updateMileage are derived.
     */
    private void updateIndoorMileage() {
        //室内跑用步数、步距算距离。
        int height = (int) UserOperationManager.get().getHeight();
        int steps = stepCount;
        if (steps > 0) {
            mile = NumberUtils.stepsToDistance(steps, height);
            this.pace = NumberUtils.calculatePace(duration, mile);
            speed = NumberUtils.calculateSpeed(mile, (int) duration);
            calorie = calculateCalorie(speed, (int) duration);
            double cadenceSeed = stepCount / (duration * 1.0 / 60);//步频  60秒
            double strideSeed = stepCount == 0 ? 0.0f : mile * 100 / stepCount;//步幅
            cadence = (int) cadenceSeed;
            currentStride = (int) Math.round(strideSeed);
            if (speed > maxSpeed) {
                maxSpeed = speed;
                maxSpeedIndex = (int) (duration / 60);
            }
            // Only a changed distance touches kmMile. At most one kilometre entry is written per
            // call. For example, going from 980 m to 1010 m adds 30 m; if that crosses 1000, the
            // remainder is kept.
            if (lastIndoorMile != mile) {
                kmMile += NumberUtils.round(mile - lastIndoorMile, 2);
                //不够1000的部分
                if ((int) (kmMile / 1000.0) >= 1) {
                    int seconds = NumberUtils.calculatePace(kmCurrentCount, kmMile);
                    if (TextUtils.isEmpty(kmPaceDetails)) {
                        kmPaceDetails += seconds;
                    } else {
                        kmPaceDetails += "," + seconds;
                    }
                    updateKmPace(seconds);
                    kmMile = kmMile % 1000;
                    kmCurrentCount = 0;
                    //语音播报每公里数据
                    broadcastVoiceReport();
                }
                lastIndoorMile = mile;
            }
            Bundle bundle = new Bundle();
            bundle.putDouble("sportService_speed", this.speed);
            bundle.putDouble("sportService_mile", this.mile);
            LogUtils.record(TAG, "send indoor mile = " + this.mile);
            bundle.putDouble("sportService_calorie", this.calorie);
            bundle.putString("sportService_pace", NumberUtils.formatPace(pace));
            bundle.putInt("sportService_pace_seconds", pace);
            EventBus.getDefault().post(new KeyValuePair("WearPro.gps", bundle));
        }
    }

    /**
     * Calories from speed, weight (truncated to int) and duration in hours. With speed 10, weight
     * 60 and 3600 s: m = 10 / 3.6 × 6 + 3.5 ≈ 20.17, and the result is 20.17 / 3.5 × 1.05 × 60 × 1
     * ≈ 363. An infinite result returns 0.
     */
    private double calculateCalorie(double speed, int duration) {
        double m = (speed / 3.6) * 60 * 0.1 + 3.5;
        double result = (m / 3.5) * 1.05 * (int) UserOperationManager.get().getWeight() * ((double) duration / 3600);
        if (Double.isInfinite(result)) {
            return 0;
        }
        return result;
    }

    /**
     * Registered once in onCreate. resetSport unregisters it.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Sensors start in every mode, and location only when sportMode is not 3. Exceptions from AMap
     * startup are printed and swallowed, so tracking continues with steps only.
     */
    private void startTracking() {
        initSensors();
        if (sportMode != 3) {
            initLocationManager();
            if (!useGoogleMap) {
                try {
                    startAmapLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startGoogleLocation();
            }
        }
    }

    /**
     * AMap fix handler. isCountry is always passed as true, and the district goes into the
     * province slot.
     */
    public class LocationUpdateListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            LogUtils.d(TAG, "location = " + location.toString());
            handleLocationUpdate(true, true, location.getTime() / 1000, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location.getCity(), location.getDistrict(), location.getAccuracy());
        }
    }

    /**
     * Requests continuous high-accuracy fixes every 2 s, GPS first, with address and with mock
     * locations disabled. enableBackgroundLocation reuses the foreground notification, so
     * startForegroundNotification must have run first.
     */
    private void startAmapLocation() throws Exception {
        amapClient = new AMapLocationClient(getApplicationContext());
        LocationUpdateListener updateListener = new LocationUpdateListener();
        amapClient.setLocationListener(updateListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationOption.setGpsFirst(true);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setMockEnable(false);
        amapClient.setLocationOption(locationOption);
        amapClient.startLocation();
        amapClient.enableBackgroundLocation(notificationId, notification);
    }

    /**
     * Fused updates every 3 s at high accuracy. They are delivered on the main looper, so
     * locationCallback and its Geocoder call run on the main thread.
     */
    private void startGoogleLocation() {
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(3000);
        fusedClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
    }

    /**
     * Provides the LocationManager that gpsStatusListener reads and that resetSport checks.
     */
    private void initLocationManager() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 启动前台notification
     */
    private void startForegroundNotification() {
        // Kept so that every exit path can cancel the notification by notificationId.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = createNotification();
        // onStartCommand calls this before any tracking starts, so notification is set by the time
        // startAmapLocation needs it.
        startForeground(notificationId, notification);
    }

    @Override
    public void onSleepMusicSelected(SleepMusicInfo sleepMusicInfo) {

    }

    @Override
    public void onHeartUpdate() {
    }

    /**
     * 运动数据保存成功
     */
    @Override
    public void onSportSaveSuccess(SportDetailData sportData) {
        // 首先取消通知
        LogUtils.record("dev", "exit 2");
        // Cleanup after a successful save: cancel the notification, tear down the session, stop
        // the service, then post db_save_success with the saved record.
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        //取消任务
        resetSport();
        stopSelf();
        EventBus.getDefault().post(new KeyValuePair("WearPro.db_save_success", sportData));
    }

    @Override
    public void onCountUpdate(int remaining) {

    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {

    }

    @Override
    public void onSaveFailed() {
        // Same teardown as a successful save, but it posts db_save_fail without data.
        LogUtils.record("dev", "exit 3");
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        //取消任务
        resetSport();
        stopSelf();
        EventBus.getDefault().post(new KeyValuePair("WearPro.db_save_fail"));
    }

    @Override
    public void onIdleCallback() {
    }

    @Override
    public void onStopCallback() {
    }

    @Override
    public void onPlaybackIdle() {
    }

    @Override
    public void onCreate() {
        // EventBus registration here lets onMessageEvent receive start, pause, stop and exit. The
        // snapshot file is created in the documents directory's sport folder if it is missing.
        super.onCreate();
        context = getApplicationContext();
        EventBus.getDefault().register(this);
        registerScreenReceiver();
        //临时存储的文件
        String fileSavePath = FileUtils.getDirPath(context, Environment.DIRECTORY_DOCUMENTS, "sport");
        FileUtils.createDir(fileSavePath);
        saveFile = new File(fileSavePath, "sportSave.txt");
        if (!saveFile.exists()) {
            FileUtils.createFile(saveFile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, since onCreate registered this service for onMessageEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Stop only announces and hands the record to saveSportRecord; the
     * service stays alive until a save callback or the no-presenter branch stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair keyValuePair) {
        if (keyValuePair != null) {
            String key = keyValuePair.getKey();
            if ("WearPro.stop_sport".equals(key)) {
                speak("已结束");
                saveSportRecord();
            } else if ("WearPro.pause_sport".equals(key)) {
                // While paused, the tick task stops advancing time and PauseTickTask counts
                // seconds instead. Steps and fixes are also ignored.
                paused = true;
                pauseCount++;
                speak("已暂停");
            } else if ("WearPro.start_sport".equals(key)) {
                // Also acts as resume after a pause; then the next fix only restarts the line.
                started = true;
                skipNextPoint = paused;
                paused = false;
                speak("继续");
            } else if ("WearPro.exit_sport".equals(key)) {
                // Exit discards the session without saving: resetSport deletes the snapshot and
                // clears the restore flag.
                LogUtils.record("dev", "exit 1");
                if (notificationManager != null) {
                    LogUtils.record("dev", "cancel 1");
                    notificationManager.cancel(notificationId);
                }
                resetSport();
                stopSelf();
            }
        }
    }

    /**
     * Step callback for the accelerometer fallback. The first call only clears firstStep, and
     * after that each call counts one step unless paused.
     */
    public void onStepCounted() {
        if (firstStep) {
            firstStep = false;
        } else {
            if (!paused) {
                stepCount++;
                lastStep++;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (!started) return;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER ||
                event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // 第一次添加后忽略此次数据，不然会有偏差
            if (firstStep) {
                firstStep = false;
                previousStep = (int) event.values[0];
            } else {
                if (!paused) {
                    // The counter reports a cumulative total. A reading that did not increase
                    // resets the baseline and exits, including the indoor update.
                    if (sensorMode == 0 && event.values[0] <= previousStep) {
                        previousStep = (int) event.values[0];
                        return;
                    }
                    if (sensorMode == 0) {
                        // For example, a baseline of 10230 and a reading of 10236 add 6 steps.
                        // lastStep still grows by only 1 per event.
                        int diff = (int) event.values[0] - previousStep;
                        // 一次回调步数大于5000可能不正常,取消这一次数据
                        if (diff <= 5000) {
                            stepCount += diff;
                            lastStep++;
                        }
                    } else if (sensorMode == 1) {
                        stepCount++;
                        lastStep++;
                    }
                }
            }
            // The baseline moves on even while paused, so steps walked during a pause are not
            // added after resuming.
            previousStep = (int) event.values[0];
            if (sportMode == 3) {
                updateIndoorMileage();
            }
        }
    }

    /**
     * 执行定时任务计算时间
     */
    class SportTickTask extends TimerTask {
        /**
         * Runs every second on the Timer thread. It advances duration and the minute and kilometre
         * counters only when not paused, then posts time, steps and altitude. A snapshot is saved
         * at 5, 10, 15… active seconds.
         */
        @Override
        public void run() {
            if (paused == false) {
                minuteCount++;
                kmCurrentCount++;
                duration++;
                tickMinute();
                Bundle bundle = new Bundle();
                bundle.putLong("sportService_count", duration);
                bundle.putInt("sportService_step", stepCount);
                bundle.putDouble("sportService_altitude", altitude);
                EventBus.getDefault().post(new KeyValuePair("WearPro.time", bundle));
                if (duration % 5 == 0) {
                    saveTemporaryState();
                }
            }
        }
    }

    /**
     * 暂停计时
     */
    class PauseTickTask extends TimerTask {
        /**
         * Counts paused seconds on its own timer. It keeps running during active time but adds
         * nothing.
         */
        @Override
        public void run() {
            if (paused == true) {
                pauseTime++;
            }
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each call replaces both timers and
     * tasks. Both timers start at once with a 1000 ms period.
     */
    public void startSport() {
        LogUtils.info(TAG, "startSport");
        started = true;
        paused = false;
        startTime = System.currentTimeMillis() / 1000;
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new SportTickTask();
        } else {
            timerTask.cancel();
            timerTask = new SportTickTask();
        }
        timer.schedule(timerTask, 0, 1000);
        if (pauseTimer == null) {
            pauseTimer = new Timer();
        } else {
            pauseTimer.cancel();
            pauseTimer = new Timer();
        }
        if (pauseTask == null) {
            pauseTask = new PauseTickTask();
        } else {
            pauseTask.cancel();
            pauseTask = new PauseTickTask();
        }
        pauseTimer.schedule(pauseTask, 0, 1000);//计时器暂停时间统计
    }

    /**
     * 每分钟更新统计数据
     */
    private void tickMinute() {
        if (minuteCount >= 60) {
            long now = System.currentTimeMillis() / 1000;
            int stepTemp = stepCount - minuteStep;
            double mileTemp = mile - minuteMile;
            LogUtils.d(TAG, "stepTemp = " + stepTemp + " ;mileTemp = " + mileTemp);
            if (TextUtils.isEmpty(stepDetails)) {
                stepDetails += now + "|" + stepTemp + "|" + mileTemp;
            } else {
                stepDetails += "," + now + "|" + stepTemp + "|" + mileTemp;
            }
            if (TextUtils.isEmpty(cadenceDetails)) {
                cadenceDetails += stepTemp;
            } else {
                cadenceDetails += "," + stepTemp;
            }
            // 本分钟平均步幅，单位厘米
            double strideTemp = mileTemp / stepTemp;
            double strideSeed = (Double.isInfinite(strideTemp) || Double.isNaN(strideTemp) ? 0.0 : strideTemp) * 100.0;
            int stride = (int) Math.round(strideSeed);
            boolean firstStride;
            if (TextUtils.isEmpty(strideDetails)) {
                strideDetails += stride;
                firstStride = true;
            } else {
                strideDetails += "," + stride;
                firstStride = false;
            }
            if (maxStride < stride) {
                maxStride = stride;
            }
            // The first minute sets minStride directly. Otherwise its initial 0 would always stay
            // the minimum.
            if (firstStride) {
                minStride = stride;
            } else if (minStride > stride) {
                minStride = stride;
            }
            accumulateCadenceAndStride((int) Math.round(strideSeed), stepTemp);
            // Indoor minutes compute calories from this minute's speed. Outdoors, segmentCalorie
            // still holds the cumulative calorie at the last roll, so the difference is this
            // minute's share: 52.1 − 45.3 = 6.8.
            if (sportMode == 3) {
                segmentCalorie = NumberUtils.round(calculateCalorie(NumberUtils.calculateSpeed(mileTemp, minuteCount), minuteCount), 2);
            } else {
                segmentCalorie = calorie - segmentCalorie;
            }
            if (TextUtils.isEmpty(calorieDetails)) {
                calorieDetails += segmentCalorie;
            } else {
                calorieDetails += "," + segmentCalorie;
            }
            if (TextUtils.isEmpty(altitudeDetails)) {
                altitudeDetails += altitude;
            } else {
                altitudeDetails += "," + altitude;
            }
            // minuteCount is 60 here, so this is the speed over the last minute. It can also raise
            // maxSpeed.
            double minuteSpeed = NumberUtils.calculateSpeed(mileTemp, minuteCount);
            if (minuteSpeed > maxSpeed) {
                maxSpeed = minuteSpeed;
                maxSpeedIndex = (int) duration / 60;
            }
            if (TextUtils.isEmpty(speedDetails)) {
                speedDetails += minuteSpeed;
            } else {
                speedDetails += "," + minuteSpeed;
            }
            // Baselines for the next minute. segmentCalorie has to be reset to the cumulative
            // total for the outdoor difference above to work.
            minuteStep = stepCount;
            minuteMile = mile;
            segmentCalorie = calorie;
            minuteCount = 0;
        }
    }

    /**
     * One sample per minute. The averages use integer division: step sums of 310 over 2 minutes
     * give 155.
     */
    private void accumulateCadenceAndStride(int stride, int steps) {
        sumCadence += steps;
        sumStride += stride;
        cadenceCount++;
        strideCount++;
        avgCadence = sumCadence / cadenceCount;
        avgStride = sumStride / strideCount;
    }

    /**
     * A lower time per kilometre is faster, so maxPace tracks the minimum and minPace the maximum.
     * For 360, 330 and 390 this gives maxPace 330, minPace 390 and avgPace 360.
     */
    private void updateKmPace(int seconds) {
        sumPace += seconds;
        kmPaceCount++;
        if (kmPaceCount == 1) {
            maxPace = seconds;
            minPace = seconds;
            avgPace = seconds;
        } else {
            // 最快配速用时最少
            if (maxPace > seconds) {
                maxPace = seconds;
            }
            if (minPace < seconds) {
                minPace = seconds;
            }
            avgPace = sumPace / kmPaceCount;
        }
    }

    /**
     * Builds the final record from the accumulated fields. After presenter.saveSportRecord,
     * teardown is left to onSportSaveSuccess or onSaveFailed; the no-presenter branch tears down
     * itself.
     */
    private void saveSportRecord() {
        SportDetailData sportData = new SportDetailData();
        sportData.setMid(UserOperationManager.get().getUid());
        sportData.setMac(UserOperationManager.get().getMac());
        sportData.setSportTimes(startTime);
        String time = DateUtils.format(startTime, "yyyy-MM-dd HH:mm:ss");
        sportData.setDateTimes(time);
        sportData.setStepNumber(stepCount);
        sportData.setCalorie(calorie);
        sportData.setDistance(mile);
        if (!TextUtils.isEmpty(speedDetails)) {
            if (speedDetails.contains(",")) {
                String[] arrKmSpeed = speedDetails.split(",");
                // maxSpeedIndex is a minute number. The per-minute value at that position is
                // overwritten with maxSpeed, but only when the index is before the last entry. The
                // string is then joined back together.
                if (maxSpeedIndex < arrKmSpeed.length - 1) {
                    arrKmSpeed[maxSpeedIndex] = maxSpeed + "";
                }
                speedDetails = "";
                for (int i = 0; i < arrKmSpeed.length; i++) {
                    if (i == 0) {
                        speedDetails += arrKmSpeed[i];
                    } else {
                        speedDetails += "," + arrKmSpeed[i];
                    }
                }
            } else {
                // With a single entry, maxSpeed replaces it if larger. A value that fails to parse
                // is printed and left unchanged.
                try {
                    double sportInfoMaxSpeed = Double.parseDouble(speedDetails);
                    if (sportInfoMaxSpeed < maxSpeed) {
                        speedDetails = maxSpeed + "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Altitude gets the same max-substitution as speed, using maxAltitudeIndex and
        // maxAltitude.
        if (!TextUtils.isEmpty(altitudeDetails)) {
            if (altitudeDetails.contains(",")) {
                String[] arrAltitude = altitudeDetails.split(",");
                if (maxAltitudeIndex < arrAltitude.length - 1) {
                    arrAltitude[maxAltitudeIndex] = maxAltitude + "";
                }
                altitudeDetails = "";
                for (int i = 0; i < arrAltitude.length; i++) {
                    if (i == 0) {
                        altitudeDetails += arrAltitude[i];
                    } else {
                        altitudeDetails += "," + arrAltitude[i];
                    }
                }
            } else {
                try {
                    double sportInfoMaxAltitude = Double.parseDouble(altitudeDetails);
                    if (sportInfoMaxAltitude < maxAltitude) {
                        altitudeDetails = maxAltitude + "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sportData.setSpeedDetails(speedDetails);
        sportData.setSportTrajectoryDetails(trajectoryDetails);
        // The unfinished kilometre gets a last pace entry from its own seconds and meters, which
        // also updates the pace statistics.
        if (kmMile > 0) {
            int seconds = NumberUtils.calculatePace(kmCurrentCount, kmMile);
            if (TextUtils.isEmpty(kmPaceDetails)) {
                kmPaceDetails += seconds;
            } else {
                kmPaceDetails += "," + seconds;
            }
            LogUtils.record(TAG, "add last pace");
            updateKmPace(seconds);
        }
        sportData.setPaceDetails(kmPaceDetails);
        sportData.setPace(pace);
        sportData.setSpeed(speed);
        sportData.setSportType(sportMode);
        sportData.setDeviceType(deviceType);
        sportData.setCalorieDetails(calorieDetails);
        sportData.setStrideDetails(strideDetails);
        sportData.setDuration((int) duration);
        sportData.setAltitudeDetails(altitudeDetails);
        sportData.setStepFrequencyDetails(cadenceDetails);
        sportData.setStepDetail(stepDetails);
        sportData.setCadence(cadence);
        sportData.setStride(currentStride);
        sportData.setAltitude((int) altitude);
        sportData.setPauseNumber((int) pauseTime);
        sportData.setPauseNumber(pauseCount);
        sportData.setHeart(0);
        sportData.setMaxStride(maxStride);
        sportData.setMinStride(minStride);
        sportData.setSportIcon("");
        sportData.setSportIconUrl("");
        if (presenter != null) {
            presenter.saveSportRecord(sportData);
        } else {
            LogUtils.record("dev", "exit 4");
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            resetSport();
            stopSelf();
        }
    }

    /**
     * Called from the tick task every 5 active seconds. It copies the whole session state into the
     * bean, then sets the restore flag that onStartCommand checks. The presenter writes the bean
     * as JSON to saveFile.
     */
    private void saveTemporaryState() {
        if (tempGpsBean == null) {
            tempGpsBean = new TemporarilyGpsBean();
        }
        tempGpsBean.setAltitude(altitude);
        tempGpsBean.setmMile(mile);
        tempGpsBean.setCalorie(calorie);
        tempGpsBean.setmKmMile(kmMile);
        tempGpsBean.setSportTimeCount((int) duration);
        tempGpsBean.setPauceTimeCount(pauseTime);
        tempGpsBean.setmCurrentPace(pace);
        tempGpsBean.setmMinPace(minPace);
        tempGpsBean.setmAvgPace(avgPace);
        tempGpsBean.setmMaxPace(maxPace);
        tempGpsBean.setmSumCadence(sumCadence);
        tempGpsBean.setmSumPace(sumPace);
        tempGpsBean.setmSumStride(sumStride);
        tempGpsBean.setArrCadenceLength(cadenceCount);
        tempGpsBean.setArrKmPaceLength(kmPaceCount);
        tempGpsBean.setArrStrideLength(strideCount);
        tempGpsBean.setmAvgCadence(avgCadence);
        tempGpsBean.setmAvgStride(avgStride);
        tempGpsBean.setmCurrentSpeed(speed);
        tempGpsBean.setArrKmPace(kmPaceDetails);
        tempGpsBean.setArrKmSpeed(speedDetails);
        tempGpsBean.setArrcadence(cadenceDetails);
        tempGpsBean.setArraltitude(altitudeDetails);
        tempGpsBean.setArrstride(strideDetails);
        tempGpsBean.setArrMinCalorie(calorieDetails);
        tempGpsBean.setArrSportLatLng(trajectoryDetails);
        tempGpsBean.setArrStep(stepDetails);
        tempGpsBean.setSportMode(sportMode);
        tempGpsBean.setDeviceType(deviceType);
        tempGpsBean.setmKmCurrentCount(kmCurrentCount);
        tempGpsBean.setmMinuteCurrentCount(minuteCount);
        tempGpsBean.setmMinuteMile(minuteMile);
        tempGpsBean.setmMinuteStep(minuteStep);
        tempGpsBean.setCity(city);
        tempGpsBean.setProvince(province);
        tempGpsBean.setFirstStep(firstStep);
        tempGpsBean.setPreviousStep(previousStep);
        tempGpsBean.setmAllStepCount(stepCount);
        tempGpsBean.setmLastStep(lastStep);
        tempGpsBean.setmMaxAltitude(maxAltitude);
        tempGpsBean.setmMaxAltitudeIndex(maxAltitudeIndex);
        tempGpsBean.setmMaxSpeed(maxSpeed);
        tempGpsBean.setmMaxSpeedIndex(maxSpeedIndex);
        tempGpsBean.setFirstPoint(firstPoint);
        tempGpsBean.setPauseNumber(pauseCount);
        tempGpsBean.setmCurrentStride(currentStride);
        tempGpsBean.setmCurrentCadence(cadence);
        tempGpsBean.setMaxStride(maxStride);
        tempGpsBean.setMinStride(minStride);
        tempGpsBean.setmGoalType(goalType);
        tempGpsBean.setmGoalValue(goalValue);
        SPUtils.put(context, "sport_save_temporarily", true);
        if (presenter != null) {
            presenter.renameFile(saveFile, new Gson().toJson(tempGpsBean));
        }
    }

    /**
     * Builds the spoken kilometre summary as a word list: prefix, mode word for modes 1, 2, 4 and
     * 11, distance, pace, then elapsed time.
     */
    private void broadcastVoiceReport() {
        List<String> list = new ArrayList<>();
        list.add("已经");
        switch (sportMode) {
            case 1:
                list.add("健走");
                break;
            case 2:
                list.add("跑步");
                break;
            case 4:
                list.add("爬山");
                break;
            case 11:
                list.add("骑行");
                break;
            default:
                break;
        }
        // The distance in km, rounded to one decimal and split at the point. For example, 2340 m
        // becomes "2" and "3". The integer part is spoken when either part is nonzero, and the
        // decimal word plus its digit when the decimal is nonzero or the integer is positive, so
        // 2.0 is read as 2 point 0.
        String[] distance = String.valueOf(NumberUtils.round(mile / 1000f, 1)).split("\\.");
        if (Integer.parseInt(distance[1]) > 0 || (Integer.parseInt(distance[0]) <= 0 && Integer.parseInt(
                distance[1]) > 0) || Integer.parseInt(distance[0]) > 0) {
            list.add(distance[0]);
        }

        if (Integer.parseInt(distance[1]) > 0 || (Integer.parseInt(distance[0]) > 0 && Integer.parseInt(
                distance[1]) == 0)) {
            list.add("点");
            list.add(distance[1]);
        }

        list.add("公里");

        list.add("配速");
        // The formatted pace is split at the apostrophe. Minutes are spoken when between 1 and 60,
        // and seconds when at most 60 and the minutes are positive.
        String[] myPace = NumberUtils.formatPace(pace).split("'");
        if (Integer.parseInt(myPace[0]) <= 60 && Integer.parseInt(myPace[0]) > 0) {
            list.add(myPace[0]);
            list.add("分");
        }
        if (Integer.parseInt(myPace[1]) <= 60 && Integer.parseInt(myPace[0]) > 0) {
            list.add(myPace[1]);
            list.add("秒");
        }

        {
            int mTemp;
            int fTemp;
            int oTemp;
            // Splits the active seconds into hours, minutes and seconds. For 3725 s that gives 62
            // min and 5 s, then 1 h and 2 min. With 3605 s the zero minutes are still spoken
            // because hours are nonzero.
            fTemp = (int) (duration / 60);
            oTemp = (int) (duration % 60);//转化用时分秒
            mTemp = fTemp / 60;
            fTemp = fTemp % 60;
            if (!(mTemp == 0 && fTemp == 0 && oTemp == 0)) {
                list.add("用时");
                if (!(mTemp == 0)) {
                    list.add(mTemp + "");
                    list.add("小时");
                }
                if (!(fTemp == 0)) {
                    list.add(fTemp + "");
                    list.add("分");
                } else {
                    if (!(mTemp == 0)) {
                        list.add(fTemp + "");
                        list.add("分");
                    }
                }
                if (!(oTemp == 0)) {
                    list.add(oTemp + "");
                    list.add("秒");
                }
            }
        }
        VoiceBroadcaster.getInstance().play(list);
    }

    /**
     * Speaks fixed prompts through the same broadcaster. A null or empty argument list does
     * nothing.
     */
    private void speak(String... localizations) {
        if (localizations != null && localizations.length > 0) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(localizations));
            VoiceBroadcaster.getInstance().play(list);
        }
    }

    @Override
    public void onTrackingIdle() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stops the pause timer and drops the references, so startSport creates fresh ones.
     */
    private void cancelPauseTimer() {
        if (pauseTimer != null) {
            pauseTimer.cancel();
            pauseTimer = null;
        }
        if (pauseTask != null) {
            pauseTask.cancel();
            pauseTask = null;
        }
    }

    /**
     * Ends a session. It clears the start flag and the core counters, resets the saved
     * preferences, deletes the snapshot, stops both timers, the sensors and location, unregisters
     * the screen receiver and leaves the foreground state. Callers then call stopSelf.
     */
    private void resetSport() {
        firstStep = true;
        kmCurrentCount = 0;// 当前公里用时
        kmMile = 0;// 当前公里里程
        // 开始计划中标志位
        started = false;
        // clear
        calorie = 0;
        mile = 0;
        duration = 0;
        cadenceDetails = "";
        altitudeDetails = "";
        amapPoints.clear();
        // The restore flag is cleared, so the next onStartCommand starts fresh instead of loading
        // a snapshot.
        SPUtils.edit(context).putBoolean("sport_save_temporarily", false).putInt("sport_save_type", 2).putInt("sport_save_goal_type", 1000).putString("sport_save_goal_value", "").apply();
        if (FileUtils.isFileExists(saveFile)) {
            FileUtils.deleteFile(saveFile);
        }
        cancelPauseTimer();
        cancelMainTimer();
        if (stepCounterSensor != null || accelerometerSensor != null) {
            sensorManager.unregisterListener(this);
        }
        if (amapClient != null) {
            amapClient.stopLocation();
        }
        unregisterReceiver(screenReceiver);
        stopForeground(true);
        if (locationManager != null) {
            LogUtils.record(TAG, "locationManager.removeGpsStatusListener.");
        }
        if (fusedClient != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Stops the main tick timer and nulls both references.
     */
    private void cancelMainTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Used only when no step sensor exists. AccelerometerListener receives the raw readings and
     * reports each step through onStepCounted.
     */
    private void initAccelerometerFallback() {
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.registerListener(SportService.this, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            AccelerometerListener acc = new AccelerometerListener(this);
            sensorManager.registerListener(acc, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            acc.setOnSensorChangeListener(this::onStepCounted);
        }
    }

    /**
     * Picks the step source in order: the cumulative counter, then the detector, then the
     * accelerometer. sensorMode records the choice for onSensorChanged.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            stepDetectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            //优先选择计步器
            if (stepCounterSensor != null) {
                sensorMode = 0;
                LogUtils.v(TAG, "countSensor 步数传感器");
                sensorManager.registerListener(SportService.this, stepCounterSensor, SensorManager.SENSOR_DELAY_UI);
            } else if (stepDetectorSensor != null) {
                sensorMode = 1;
                LogUtils.v(TAG, "detector 传感器");
                sensorManager.registerListener(SportService.this, stepDetectorSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorMode = 2;
                LogUtils.v(TAG, "Count sensor not available! 没有可用的传感器，只能用加速传感器了");
                initAccelerometerFallback();
            }
        }
    }

    /**
     * On Android O and later, it creates a channel without vibration, lights or sound and builds a
     * native notification. Earlier versions use the compat builder with the same texts.
     */
    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "SportService_Channel";
            String channelName = getString(StringRes.app_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setSound(null, null);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext(), channelId);
            builder.setSmallIcon(DrawableRes2.ic_launcher);
            builder.setContentTitle(getString(StringRes.app_name));
            builder.setContentText(getString(StringRes.string_sport));
            builder.setAutoCancel(false);
            builder.setOngoing(false);
            return builder.build();
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SportService_Channel");
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            notificationBuilder.setDefaults(8);
            notificationBuilder.setSmallIcon(DrawableRes2.ic_launcher);
            notificationBuilder.setContentTitle(context.getString(StringRes.app_name));
            notificationBuilder.setContentText(getString(StringRes.string_sport));
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(false);
            notificationBuilder.setVibrate(new long[]{0});
            notificationBuilder.setSound(null);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            return notificationBuilder.build();
        }
    }

    /**
     * Starts sensors and location first, then the timers, which set started and reset startTime.
     */
    @Override
    public void restartTracking() {
        startTracking();
        startSport();
    }

    @Override
    public void onReset() {
    }

    /**
     * Loads a saved snapshot into the live fields, rebuilds the map point list from
     * trajectoryDetails and resumes tracking and the timers.
     */
    @Override
    public void restoreState(TemporarilyGpsBean state) {
        tempGpsBean = state;
        mile = tempGpsBean.getmMile();
        calorie = tempGpsBean.getCalorie();
        kmMile = tempGpsBean.getmKmMile();
        duration = tempGpsBean.getSportTimeCount();
        pauseTime = tempGpsBean.getPauceTimeCount();
        pace = tempGpsBean.getmCurrentPace();
        minPace = tempGpsBean.getmMinPace();
        maxPace = tempGpsBean.getmMaxPace();
        avgStride = tempGpsBean.getmAvgStride();
        avgPace = tempGpsBean.getmAvgPace();
        avgCadence = tempGpsBean.getmAvgCadence();
        sumStride = tempGpsBean.getmSumStride();
        sumCadence = tempGpsBean.getmSumCadence();
        sumPace = tempGpsBean.getmSumPace();
        cadenceCount = tempGpsBean.getArrCadenceLength();
        strideCount = tempGpsBean.getArrStrideLength();
        kmPaceCount = tempGpsBean.getArrKmPaceLength();
        speed = tempGpsBean.getmCurrentSpeed();
        kmPaceDetails = tempGpsBean.getArrKmPace();
        speedDetails = tempGpsBean.getArrKmSpeed();
        cadenceDetails = tempGpsBean.getArrcadence();
        altitudeDetails = tempGpsBean.getArraltitude();
        strideDetails = tempGpsBean.getArrstride();
        calorieDetails = tempGpsBean.getArrMinCalorie();
        trajectoryDetails = tempGpsBean.getArrSportLatLng();
        stepDetails = tempGpsBean.getArrStep();
        sportMode = tempGpsBean.getSportMode();
        deviceType = tempGpsBean.getDeviceType();
        kmCurrentCount = tempGpsBean.getmKmCurrentCount();
        minuteCount = tempGpsBean.getmMinuteCurrentCount();
        minuteStep = tempGpsBean.getmMinuteStep();
        minuteMile = tempGpsBean.getmMinuteMile();
        city = tempGpsBean.getCity();
        province = tempGpsBean.getProvince();
        firstStep = tempGpsBean.isFirstStep();
        previousStep = tempGpsBean.getPreviousStep();
        stepCount = tempGpsBean.getmAllStepCount();
        lastStep = tempGpsBean.getmLastStep();
        maxAltitude = tempGpsBean.getmMaxAltitude();
        maxAltitudeIndex = tempGpsBean.getmMaxAltitudeIndex();
        maxSpeed = tempGpsBean.getmMaxSpeed();
        maxSpeedIndex = tempGpsBean.getmMaxSpeedIndex();
        firstPoint = tempGpsBean.isFirstPoint();
        pauseCount = tempGpsBean.getPauseNumber();
        currentStride = tempGpsBean.getmCurrentStride();
        cadence = tempGpsBean.getmCurrentCadence();
        maxStride = tempGpsBean.getMaxStride();
        minStride = tempGpsBean.getMinStride();
        goalValue = tempGpsBean.getmGoalValue();
        goalType = tempGpsBean.getmGoalType();
        //将轨迹还原显示
        if (!TextUtils.isEmpty(trajectoryDetails)) {
            // Each entry's fields 2 and 3 are the coordinates, and entries with a zero coordinate
            // are skipped. AMap points pass through wgsToGcjLatLng. A malformed number throws
            // NumberFormatException out of this method before tracking restarts.
            if (trajectoryDetails.contains(",")) {
                String[] trajectoryDetail = trajectoryDetails.split(",");
                if (trajectoryDetail.length > 0) {
                    for (String trajectory : trajectoryDetail) {
                        if (trajectory.contains("|")) {
                            String[] gps = trajectory.split("\\|");
                            if (gps.length >= 4) {
                                double latitude = Double.parseDouble(gps[2]);
                                double longitude = Double.parseDouble(gps[3]);
                                if (latitude != 0 && longitude != 0) {
                                    if (!useGoogleMap) {
                                        amapPoints.add(CoordTransform.wgsToGcjLatLng(new LatLng(latitude, longitude)));
                                    } else {
                                        googlePoints.add(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (trajectoryDetails.contains("|")) {
                String[] gps = trajectoryDetails.split("\\|");
                if (gps.length >= 4) {
                    double latitude = Double.parseDouble(gps[2]);
                    double longitude = Double.parseDouble(gps[3]);
                    if (latitude != 0 && longitude != 0) {
                        if (!useGoogleMap) {
                            amapPoints.add(CoordTransform.wgsToGcjLatLng(new LatLng(latitude, longitude)));
                        } else {
                            googlePoints.add(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
                        }
                    }
                }
            }
        }
        startTracking();
        startSport();
    }

    /**
     * Always enters the foreground first, because AMap background location reuses its
     * notification. With a null intent the type is -1, and goalType and goalValue keep their
     * previous values.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 启动foreground notification services
        startForegroundNotification();

        int type = -1;
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            goalType = intent.getIntExtra("goalType", 1000);
            goalValue = intent.getStringExtra("goalValue");
        }
        useGoogleMap = !MapSelector.shouldUseAMap(context);
        // The first category code of the requested type becomes sportMode. Type, goal type and
        // goal value are persisted for a later restore.
        sportMode = SportTypeHelper.getInstance().getCategoryTypes(type)[0];
        SPUtils.edit(context).putInt("sport_save_type", type).putInt("sport_save_goal_type", goalType).putString("sport_save_goal_value", goalValue).apply();
        // Repeated start commands while a session runs only refresh these settings. Otherwise a
        // set restore flag hands the snapshot to the presenter, and a cleared flag deletes any
        // stale file and starts fresh.
        if (!started) {
            // 没有开始运动
            if ((boolean) SPUtils.get(context, "sport_save_temporarily", false)) {
                // 临时存储中恢复
                if (presenter != null) {
                    presenter.loadSavedGps(saveFile);
                } else {
                    if (FileUtils.isFileExists(saveFile)) {
                        FileUtils.deleteFile(saveFile);
                    }
                    startTracking();
                    startSport();
                }
            } else {
                if (FileUtils.isFileExists(saveFile)) {
                    FileUtils.deleteFile(saveFile);
                }
                startTracking();
                startSport();
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent.
        return START_STICKY;
    }
}
