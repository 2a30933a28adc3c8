/*
 * Drives the health dashboard. Card layouts for steps, sleep, heart, blood pressure, oxygen,
 * glucose, temperature, cycle, exercise, report, ECG and weight are inflated once in initViews.
 * reloadHealthOrder then places them into a two-column RecyclerView, using the saved order, a
 * removal list and device capabilities. refreshAllData fires the presenter queries, and each data
 * or empty callback fills or blanks one card; several empty callbacks leave cached data on screen.
 * Device sync and manual measurement share the syncing, isMeasuring and measuringView state and
 * advance through EventBus keys in onMessageEvent, while the banner, weather push and home
 * shortcuts follow bind state and app configuration.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.cylalia.lib_core.adapter.AmazonBannerAdapter;
import com.cylalia.lib_core.adapter.CourseAdapter;
import com.cylalia.lib_core.adapter.HealthAdapter;
import com.cylalia.lib_core.adapter.HomeOptAdapter;
import com.cylalia.lib_core.adapter.MenstrualCycleAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.amz.AmazonBanner;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.BloodData;
import com.cylalia.lib_core.bean.dao.BloodDetailData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.dao.GlucoseData;
import com.cylalia.lib_core.bean.dao.HeartData;
import com.cylalia.lib_core.bean.dao.HeartDetailData;
import com.cylalia.lib_core.bean.dao.OxygenData;
import com.cylalia.lib_core.bean.dao.OxygenDetailData;
import com.cylalia.lib_core.bean.dao.SleepData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.TemperatureData;
import com.cylalia.lib_core.bean.dao.TemperatureDetailData;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.health.BloodOxygen;
import com.cylalia.lib_core.bean.health.HealthOrder;
import com.cylalia.lib_core.bean.health.Tempature;
import com.cylalia.lib_core.bean.shortcuts.HomeOpt;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.BannerBean;
import com.cylalia.lib_core.http.bean.HeWeatherBean;
import com.cylalia.lib_core.mvp.presenter.AmazonBannerPresenter;
import com.cylalia.lib_core.mvp.view.activity.BloodSugarDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.BpDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.DialUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.DialXkyUpgradeActivity;
import com.cylalia.lib_core.mvp.view.activity.EcgReportHistoryActivity;
import com.cylalia.lib_core.mvp.view.activity.FemaleGuideActivity;
import com.cylalia.lib_core.mvp.view.activity.FemaleInfoActivity;
import com.cylalia.lib_core.mvp.view.activity.HealthReportActivity;
import com.cylalia.lib_core.mvp.view.activity.HeartDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.activity.SleepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.Spo2DetailActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.mvp.view.activity.StepDetailActivity;
import com.cylalia.lib_core.mvp.view.activity.TemperatureActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.mvp.view.activity.WeightActivity;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.CoordTransform;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CircleProgress3;
import com.cylalia.lib_core.widgets.EcgPreview;
import com.cylalia.lib_core.widgets.HeartRateView;
import com.cylalia.lib_core.widgets.SleepProgressView;
import com.cylalia.lib_core.widgets.TrailPathView;
import com.youth.banner.Banner;
import com.youth.banner.config.BannerConfig;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import app.account.BluetoothStateHolder;

import contract2.AmazonBannerPresenterApi;
import contract2.AmazonBannerView;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import res.ColorRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements AmazonBannerView so presenter replies land here, and OnRefreshListener so a pull on
 * refreshLayout reaches onRefresh and starts a device sync. The base class delivers the Bluetooth
 * data callbacks, and clicks from every card are routed to onClick.
 */
public class HealthFragment extends BaseBluetoothDataFragment<AmazonBannerPresenterApi> implements AmazonBannerView, OnRefreshListener {

    protected final String TAG = HealthFragment.class.getSimpleName();

    /**
     * Banner items handed to setupBanner. refreshBanner and onResponseBannerData each replace this
     * field with a fresh list. The adapter built from the first list receives each later list
     * through setDatas.
     */
    private List banners = new ArrayList();
    /**
     * Read from the bind_device preference in refreshBindState, then set true by onConnectSuccess
     * and false by onDeviceUnbind.
     */
    private boolean bindDevice;
    private AmazonBannerAdapter bannerAdapter;

    protected RelativeLayout contentLayout;
    protected RecyclerView healthRecycler;
    private CircleProgress3 syncProgress;

    private View stepView;
    private RelativeLayout stepLayout;
    private TextView stepDate;
    private TextView stepGoalText;
    private TextView stepValueText;
    private TextView stepCalorieText;
    private TextView stepDistanceText;
    private TextView stepDistanceUnitText;
    /**
     * Today's distance from the last onStepData call stamped with today. It is kept in the unit
     * the data carries, so refreshDistance can convert it again whenever the metric setting
     * changes. It is 0.0 until step data arrives.
     */
    private double totalDistance = 0.0;
    private CircleProgress3 stepCircleProgress;
    private CircleProgress3 distanceCircleProgress;
    private CircleProgress3 calcCircleProgress;
    protected RecyclerView optionRecycler;
    private View watchFaceRow;
    private View sportRow;
    private View courseRow;
    private View manualRow;

    private View sleepView;
    private ConstraintLayout sleepLayout;
    protected TextView sleepDateText;
    protected TextView sleepValueText;
    protected TextView sleepValueText2;
    protected SleepProgressView sleepProgress;
    protected View sleepDataView;
    protected View sleepEmptyView;
    protected ImageView sleepBgImage;

    private View heartView;
    private ConstraintLayout heartLayout;
    private TextView heartDateText;
    private TextView heartValueText;
    private HeartRateView heartChart;
    protected View heartDataView;
    protected View heartEmptyView;
    protected ImageView heartBgImage;

    private View bloodView;
    private ConstraintLayout bloodLayout;
    private TextView bloodDateText;
    private TextView bloodValueText;
    private LineChart bloodChart;
    protected View bloodDataView;
    protected View bloodEmptyView;
    protected ImageView bloodBgImage;

    private View oxygenView;
    private ConstraintLayout oxygenLayout;
    private TextView oxygenDateText;
    private TextView oxygenValueText;
    private BarChart oxygenChart;
    protected View oxygenDataView;
    protected View oxygenEmptyView;
    protected ImageView oxygenBgImage;

    private View glucoseView;
    private ConstraintLayout glucoseLayout;
    private TextView glucoseDateText;
    private TextView glucoseValueText;
    private BarChart glucoseChart;
    protected View glucoseDataView;
    protected View glucoseEmptyView;
    protected ImageView glucoseBgImage;

    private View temperatureView;
    private ConstraintLayout temperatureLayout;
    private TextView temperatureDateText;
    private TextView temperatureValueText;
    private BarChart temperatureChart;
    protected View temperatureDataView;
    protected View temperatureEmptyView;
    protected ImageView temperatureBgImage;

    private View femaleView;
    private ConstraintLayout femaleLayout;
    private TextView femaleDateText;
    private TextView femaleCycleTitle;
    private RecyclerView femaleRecycler;
    protected View femaleDataView;
    protected View femaleEmptyView;
    protected ImageView femaleBgImage;

    private View exerciseView;
    private RelativeLayout exerciseLayout;
    private TextView exerciseDateText;
    private TextView exerciseTypeTitle;
    private TextView exerciseValueText;
    protected TextView exerciseUnitText;
    private View mapLayout;
    private MapView mapView;
    private AMap aMap;
    private TrailPathView trailView;
    private TextView durationText;
    private TextView paceText;
    private TextView paceUnitText;
    protected View exerciseDataView;
    protected View exerciseEmptyView;

    private View reportView;
    private ConstraintLayout reportLayout;

    private View ecgView;
    private ConstraintLayout ecgLayout;
    private TextView ecgDateText;
    private TextView ecgTitleText;
    protected View ecgDataView;
    private EcgPreview ecgPreview;
    protected View ecgEmptyView;
    protected ImageView ecgBgImage;

    private View weightView;
    private ConstraintLayout weightLayout;
    protected View weightDataView;
    protected View weightEmptyView;
    private TextView weightDateText;
    private TextView weightValueText;
    private TextView weightUnitText;
    private LineChart weightChart;
    protected ImageView weightBgImage;
    private Banner banner;
    private ConstraintLayout bannerLayout;
    private View allCourseRow;
    private TextView allCourseText;
    private RecyclerView courseRecycler;

    private ImageView deviceStateIcon;

    private RefreshLayout refreshLayout;

    /**
     * Today's date string from DateUtils.formatDate, set only by resetValues. onResume compares it
     * with the current date to detect a day change. It is also the date passed to the step query
     * and the fallback date for detail screens.
     */
    private String currentDate;

    /**
     * True from startSync until a receive_data_success or receive_data_time_out event arrives.
     * While it is set, a second sync from the pull gesture or the device icon is blocked.
     */
    private boolean syncing = false;

    protected HealthAdapter healthAdapter = new HealthAdapter();
    /**
     * True between the receive_measurement_start event and resetMeasuring. While it is set, the
     * heart, oxygen and blood callbacks write live values instead of switching in their data
     * views, and onDeviceAdapterInfoChanged does nothing.
     */
    private boolean isMeasuring = false;
    protected List homeOptList = new ArrayList();
    protected HomeOptAdapter homeOptAdapter = new HomeOptAdapter();

    /**
     * Posts the delayed progress-ring changes and the route overlay on the looper of the thread
     * that constructed the fragment.
     */
    private Handler handler = new Handler();
    /**
     * The pending drawTrailPath call from the latest drawRoute. It is kept so that a newer route
     * can cancel it before posting its own.
     */
    private Runnable routeRunnable;

    /**
     * When a subclass clears this, reloadHealthOrder leaves the report card out of the grid.
     */
    protected boolean showReport = true;

    /**
     * HealthOrder entries in grid order, rebuilt from scratch on every reloadHealthOrder. The span
     * lookup reads it to give each position one or two columns.
     */
    protected List orderList;

    private List courseList;
    private CourseAdapter courseAdapter;

    private SportDetailData sportDetail;

    /**
     * The cached results from here to weightList mark which cards have shown data this session. A
     * non-null value makes the matching empty callback leave that card as it is.
     */
    protected SleepData sleepData;
    protected List<HeartDetailData> heartDetails;
    protected List<BloodDetailData> bloodDetails;
    protected List oxygenList;
    protected List<OxygenDetailData> oxygenDetails;
    protected List glucoseList;
    protected List temperatureList;
    /**
     * The same list instance that cycleAdapter holds. onResponseMenstrual clears and refills it in
     * place, so the adapter sees the new items without being rebuilt.
     */
    private List cycleList;
    private MenstrualCycleAdapter cycleAdapter;
    /**
     * Set when reloadHealthOrder ran before device adapter data existed and so skipped the
     * capability-gated cards. The next onDeviceAdapterInfoChanged that has data clears it and
     * rebuilds the grid once.
     */
    private boolean needsReload;
    /**
     * The card whose manual measurement was last requested. Its tag (Heart, Oxygen or Blood) tells
     * startMeasuringView and resetMeasuring which card's views to switch.
     */
    private View measuringView;
    private List weightList;
    protected TemperatureData temperatureData;
    /**
     * Mirror of the last onHiddenChanged value, kept for subclasses.
     */
    protected boolean hidden;
    /**
     * Refreshes the banner. onConnectSuccess posts it through deviceStateIcon after 500 ms and
     * removes any pending copy first, so a burst of connect events yields a single refresh.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBanner();
        }
    };

    /**
     * Launched by the btn_order click through FeatureRouter. Whatever the result, the grid is
     * rebuilt from the saved order, so changes made on the ordering screen show on return.
     * Registering in a field initializer places the registration before the fragment is created,
     * as the Activity Result API requires.
     */
    ActivityResultLauncher orderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            reloadHealthOrder();
        }
    });

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_health;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The animated loading image is started before any card exists.
        ImageView loading = (ImageView) rootView.findViewById(IdRes.iv_loading);
        ImageLoader.with(context).loadGif(DrawableRes2.load, loading);

        // Each card below is inflated with contentLayout supplying layout parameters but is not
        // attached to it. The cards are attached only through healthAdapter once reloadHealthOrder
        // puts them into orderList. Each card view is built once and reused on every reload.
        contentLayout = (RelativeLayout) rootView.findViewById(IdRes.ll_health_content);
        healthRecycler = (RecyclerView) rootView.findViewById(IdRes.rcy_health);

        // Step
        stepView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_step, contentLayout, false);
        // Sleep
        sleepView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_sleep, contentLayout, false);
        // Heart
        heartView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_heart, contentLayout, false);
        // Blood
        bloodView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_blood, contentLayout, false);
        // Oxygen
        oxygenView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_oxygen, contentLayout, false);
        // Glucose
        glucoseView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_glucose, contentLayout, false);
        // Temperature
        temperatureView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_temperature, contentLayout, false);
        // Female
        femaleView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_female, contentLayout, false);
        // Exercise
        exerciseView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_exercise, contentLayout, false);
        // Report
        reportView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_report, contentLayout, false);
        // ECG
        ecgView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_ecg, contentLayout, false);

        weightView = LayoutInflater.from(context).inflate(LayoutRes.layout_health_weight, contentLayout, false);
        // From here on, card widgets are looked up inside their own card root rather than
        // rootView. This makes ids that repeat across cards, such as iv_bg, tv_opt and tv_opt2,
        // resolve to the view inside the intended card.
        refreshLayout = (RefreshLayout) rootView.findViewById(IdRes.health_refreshLayout);
        deviceStateIcon = (ImageView) rootView.findViewById(IdRes.health_device_state_iv);
        syncProgress = (CircleProgress3) rootView.findViewById(IdRes.health_sync_progress_bar);
        stepLayout = (RelativeLayout) stepView.findViewById(IdRes.health_step_layout);
        stepDate = (TextView) stepView.findViewById(IdRes.health_date);
        stepGoalText = (TextView) stepView.findViewById(IdRes.health_step_goal_value);
        stepValueText = (TextView) stepView.findViewById(IdRes.health_step_value);
        stepCalorieText = (TextView) stepView.findViewById(IdRes.health_step_calorie_value);
        stepDistanceText = (TextView) stepView.findViewById(IdRes.health_step_distance_value);
        stepDistanceUnitText = (TextView) stepView.findViewById(IdRes.health_step_distance_value_unit);
        stepCircleProgress = (CircleProgress3) stepView.findViewById(IdRes.health_step_circle_progress_bar);
        distanceCircleProgress = (CircleProgress3) stepView.findViewById(IdRes.health_distance_circle_progress_bar);
        calcCircleProgress = (CircleProgress3) stepView.findViewById(IdRes.health_calc_circle_progress_bar);
        optionRecycler = (RecyclerView) stepView.findViewById(IdRes.rcy_opt);
        watchFaceRow = stepView.findViewById(IdRes.rl_watch_face);
        sportRow = stepView.findViewById(IdRes.rl_sport);
        courseRow = stepView.findViewById(IdRes.rl_course);
        manualRow = stepView.findViewById(IdRes.rl_manual);
        sleepLayout = (ConstraintLayout) sleepView.findViewById(IdRes.health_sleep_layout);
        sleepDateText = (TextView) sleepView.findViewById(IdRes.tv_sleep_date);
        sleepValueText = (TextView) sleepView.findViewById(IdRes.health_sleep_value);
        sleepValueText2 = (TextView) sleepView.findViewById(IdRes.health_sleep_value2);
        sleepProgress = (SleepProgressView) sleepView.findViewById(IdRes.spv_sleep);
        sleepDataView = sleepView.findViewById(IdRes.rl_sleep_data);
        sleepEmptyView = sleepView.findViewById(IdRes.rl_sleep_empty);
        sleepBgImage = (ImageView) sleepView.findViewById(IdRes.iv_bg);
        heartLayout = (ConstraintLayout) heartView.findViewById(IdRes.health_heart_layout);
        heartDateText = (TextView) heartView.findViewById(IdRes.tv_heart_date);
        heartValueText = (TextView) heartView.findViewById(IdRes.health_heart_value);
        heartChart = (HeartRateView) heartView.findViewById(IdRes.lc_heart);
        heartDataView = heartView.findViewById(IdRes.rl_heart_data);
        heartEmptyView = heartView.findViewById(IdRes.rl_heart_empty);
        heartBgImage = (ImageView) heartView.findViewById(IdRes.iv_bg);
        bloodLayout = (ConstraintLayout) bloodView.findViewById(IdRes.health_blood_layout);
        bloodDateText = (TextView) bloodView.findViewById(IdRes.tv_blood_date);
        bloodValueText = (TextView) bloodView.findViewById(IdRes.health_blood_value);
        bloodChart = (LineChart) bloodView.findViewById(IdRes.lc_bp);
        bloodDataView = bloodView.findViewById(IdRes.rl_blood_data);
        bloodEmptyView = bloodView.findViewById(IdRes.rl_blood_empty);
        bloodBgImage = (ImageView) bloodView.findViewById(IdRes.iv_bg);
        oxygenLayout = (ConstraintLayout) oxygenView.findViewById(IdRes.health_oxygen_layout);
        oxygenDateText = (TextView) oxygenView.findViewById(IdRes.tv_oxygen_date);
        oxygenValueText = (TextView) oxygenView.findViewById(IdRes.health_oxygen_value);
        oxygenChart = (BarChart) oxygenView.findViewById(IdRes.bc_oxygen);
        oxygenDataView = oxygenView.findViewById(IdRes.rl_oxygen_data);
        oxygenEmptyView = oxygenView.findViewById(IdRes.rl_oxygen_empty);
        oxygenBgImage = (ImageView) oxygenView.findViewById(IdRes.iv_bg);
        glucoseLayout = (ConstraintLayout) glucoseView.findViewById(IdRes.health_glucose_layout);
        glucoseDateText = (TextView) glucoseView.findViewById(IdRes.tv_glucose_date);
        glucoseValueText = (TextView) glucoseView.findViewById(IdRes.health_glucose_value);
        glucoseChart = (BarChart) glucoseView.findViewById(IdRes.bc_glucose);
        glucoseDataView = glucoseView.findViewById(IdRes.rl_glucose_data);
        glucoseEmptyView = glucoseView.findViewById(IdRes.rl_glucose_empty);
        glucoseBgImage = (ImageView) glucoseView.findViewById(IdRes.iv_bg);
        temperatureLayout = (ConstraintLayout) temperatureView.findViewById(IdRes.health_temperature_layout);
        temperatureDateText = (TextView) temperatureView.findViewById(IdRes.tv_temperature_date);
        temperatureValueText = (TextView) temperatureView.findViewById(IdRes.health_temperature_value);
        temperatureChart = (BarChart) temperatureView.findViewById(IdRes.lc_temp);
        temperatureDataView = temperatureView.findViewById(IdRes.rl_temp_data);
        temperatureEmptyView = temperatureView.findViewById(IdRes.rl_temp_empty);
        temperatureBgImage = (ImageView) temperatureView.findViewById(IdRes.iv_bg);

        femaleLayout = (ConstraintLayout) femaleView.findViewById(IdRes.health_female_layout);
        femaleDateText = (TextView) femaleView.findViewById(IdRes.tv_female_date);
        femaleCycleTitle = (TextView) femaleView.findViewById(IdRes.health_female_cycle_title);
        femaleRecycler = (RecyclerView) femaleView.findViewById(IdRes.rcy_female);
        femaleDataView = femaleView.findViewById(IdRes.rl_female_data);
        femaleEmptyView = femaleView.findViewById(IdRes.rl_female_empty);
        femaleBgImage = (ImageView) femaleView.findViewById(IdRes.iv_bg);

        exerciseLayout = (RelativeLayout) exerciseView.findViewById(IdRes.health_exercise_layout);
        exerciseDateText = (TextView) exerciseView.findViewById(IdRes.tv_exercise_date);
        exerciseTypeTitle = (TextView) exerciseView.findViewById(IdRes.health_exercise_type_title);
        exerciseValueText = (TextView) exerciseView.findViewById(IdRes.health_exercise_value);
        exerciseUnitText = (TextView) exerciseView.findViewById(IdRes.health_exercise_unit);
        mapLayout = exerciseView.findViewById(IdRes.rl_map);
        mapView = (MapView) exerciseView.findViewById(IdRes.mv_map);
        trailView = (TrailPathView) exerciseView.findViewById(IdRes.tpv_trail);
        durationText = (TextView) exerciseView.findViewById(IdRes.tv_duration);
        paceText = (TextView) exerciseView.findViewById(IdRes.tv_pace);
        paceUnitText = (TextView) exerciseView.findViewById(IdRes.tv_pace_unit);
        exerciseDataView = exerciseView.findViewById(IdRes.rl_exercise_data);
        exerciseEmptyView = exerciseView.findViewById(IdRes.rl_exercise_empty);
        reportLayout = (ConstraintLayout) reportView.findViewById(IdRes.health_report_layout);

        ecgLayout = (ConstraintLayout) ecgView.findViewById(IdRes.health_ecg_layout);
        ecgDateText = (TextView) ecgView.findViewById(IdRes.tv_ecg_date);
        ecgTitleText = (TextView) ecgView.findViewById(IdRes.health_ecg_title);
        ecgDataView = ecgView.findViewById(IdRes.rl_ecg_data);
        ecgPreview = (EcgPreview) ecgView.findViewById(IdRes.ep_ecg);
        ecgEmptyView = ecgView.findViewById(IdRes.rl_ecg_empty);
        ecgBgImage = (ImageView) ecgView.findViewById(IdRes.iv_bg);

        weightLayout = (ConstraintLayout) weightView.findViewById(IdRes.health_weight_layout);
        weightDataView = weightView.findViewById(IdRes.rl_weight_data);
        weightEmptyView = weightView.findViewById(IdRes.rl_weight_empty);
        weightDateText = (TextView) weightView.findViewById(IdRes.tv_weight_date);
        weightValueText = (TextView) weightView.findViewById(IdRes.health_weight_value);
        weightUnitText = (TextView) weightView.findViewById(IdRes.health_heart_value_unit);
        weightChart = (LineChart) weightView.findViewById(IdRes.lc_weight);
        weightBgImage = (ImageView) weightView.findViewById(IdRes.iv_bg);

        banner = (Banner) rootView.findViewById(IdRes.banner);
        bannerLayout = (ConstraintLayout) rootView.findViewById(IdRes.health_banner_layout);
        allCourseRow = rootView.findViewById(IdRes.rl_course);
        allCourseText = (TextView) rootView.findViewById(IdRes.tv_all_course);
        courseRecycler = (RecyclerView) rootView.findViewById(IdRes.rcy_course);

        // Every card tap and the order button go to this fragment's onClick, which dispatches by
        // view id.
        deviceStateIcon.setOnClickListener(this);
        stepLayout.setOnClickListener(this);
        watchFaceRow.setOnClickListener(this);
        sportRow.setOnClickListener(this);
        courseRow.setOnClickListener(this);
        manualRow.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        bloodLayout.setOnClickListener(this);
        oxygenLayout.setOnClickListener(this);
        glucoseLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        exerciseLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        ecgLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        rootView.findViewById(IdRes.btn_order).setOnClickListener(this);
        allCourseText.setOnClickListener(this);

        // A pull-down calls onRefresh, which starts a device sync. Load-more is disabled, so the
        // pull-down gesture is the only refresh callback.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // The map view needs its host's lifecycle calls. This onCreate is paired with
        // mapView.onResume in onResume and mapView.onDestroy in onDestroyView.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }

    }

    @Override
    protected void initData() {
        // resetValues runs after refreshDistance, so the distance text reads -- until step data
        // for today arrives. resetValues also sets currentDate, which refreshAllData passes to the
        // step query. All charts are configured here, before any data callback can feed them.
        refreshDistance();
        refreshBindState();
        refreshPlaceholder();
        resetValues();
        setupPlaceholder();
        configureBloodChart();
        configureTemperatureChart();
        configureOxygenChart();
        configureGlucoseChart();
        initCourseList();
        initMenstrualList();
        initHomeOptions();
        configureWeightChart();
        refreshWeather();
        refreshBanner();
    }

    /**
     * Both y-axes are fixed to 1–15 so the bars keep one scale across refreshes. drawGlucoseChart
     * feeds values already divided by 10, so a stored 72 sits at 7.2 on this scale. Touch, legend,
     * description and axes are off, leaving only the bars.
     */
    private void configureGlucoseChart() {
        glucoseChart.setNoDataText("");
        glucoseChart.getLegend().setEnabled(false);
        glucoseChart.setDrawBarShadow(false);
        glucoseChart.setHighlightFullBarEnabled(false);
        glucoseChart.getDescription().setEnabled(false);
        glucoseChart.setTouchEnabled(false);
        glucoseChart.getXAxis().setEnabled(false);
        YAxis axisLeft = glucoseChart.getAxisLeft();
        axisLeft.setAxisMinimum(1.0F);
        axisLeft.setAxisMaximum(15.0F);
        axisLeft.setEnabled(false);
        YAxis axisRight = glucoseChart.getAxisRight();
        axisRight.setAxisMinimum(1.0F);
        axisRight.setAxisMaximum(15.0F);
        axisRight.setEnabled(false);
    }

    /**
     * Both y-axes are pinned to 90–100, so small oxygen differences fill the card height; a bar
     * for a value under 90 ends below the visible range.
     */
    private void configureOxygenChart() {
        oxygenChart.setNoDataText("");
        oxygenChart.getLegend().setEnabled(false);
        oxygenChart.setDrawBarShadow(false);
        oxygenChart.setHighlightFullBarEnabled(false);
        oxygenChart.getDescription().setEnabled(false);
        oxygenChart.setTouchEnabled(false);
        oxygenChart.getXAxis().setEnabled(false);
        YAxis axisLeft = oxygenChart.getAxisLeft();
        axisLeft.setAxisMinimum(90.0F);
        axisLeft.setAxisMaximum(100.0F);
        axisLeft.setEnabled(false);
        YAxis axisRight = oxygenChart.getAxisRight();
        axisRight.setAxisMinimum(90.0F);
        axisRight.setAxisMaximum(100.0F);
        axisRight.setEnabled(false);
    }

    /**
     * Unlike the glucose and oxygen charts, the temperature axes are not pinned, so the scale
     * follows whatever data drawTemperatureChart supplies.
     */
    private void configureTemperatureChart() {
        temperatureChart.setNoDataText("");
        temperatureChart.getLegend().setEnabled(false);
        temperatureChart.getDescription().setEnabled(false);
        temperatureChart.setTouchEnabled(false);
        temperatureChart.getXAxis().setEnabled(false);
        temperatureChart.getAxisLeft().setEnabled(false);
        temperatureChart.getAxisRight().setEnabled(false);
    }

    /**
     * The axes auto-scale. drawBloodChart adds a set of zeros, so the range always reaches down to
     * 0.
     */
    private void configureBloodChart() {
        bloodChart.setNoDataText("");
        bloodChart.getLegend().setEnabled(false);
        bloodChart.getDescription().setEnabled(false);
        bloodChart.setTouchEnabled(false);
        bloodChart.getXAxis().setEnabled(false);
        bloodChart.getAxisLeft().setEnabled(false);
        bloodChart.getAxisRight().setEnabled(false);
    }

    /**
     * The axes auto-scale to the at most five records that drawWeightChart plots.
     */
    private void configureWeightChart() {
        weightChart.setNoDataText("");
        weightChart.getLegend().setEnabled(false);
        weightChart.getDescription().setEnabled(false);
        weightChart.setTouchEnabled(false);
        weightChart.getXAxis().setEnabled(false);
        weightChart.getAxisLeft().setEnabled(false);
        weightChart.getAxisRight().setEnabled(false);
    }

    /**
     * Reads the metric preference (default true). When metric, totalDistance is shown as stored;
     * otherwise it is multiplied by 0.62137, so 5.0 becomes 3.10685 before NumberUtils.round with
     * 2. Called from initData, onResume and onMetricChanged, so a unit change shows without new
     * data.
     */
    private void refreshDistance() {
        boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);
        stepDistanceUnitText.setText(getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        String distance = String.valueOf(NumberUtils.round(isMetric ? totalDistance : totalDistance * 0.62137, 2));
        stepDistanceText.setText(distance);
    }

    /**
     * The device icon is selected only when a device is bound and the connect state equals 2;
     * every other combination clears it. The stored step goal, default 5000, is also written into
     * the step card here.
     */
    private void refreshBindState() {
        bindDevice = (Boolean) SPUtils.get(context, "bind_device", false);
        if (bindDevice) {
            if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                deviceStateIcon.setSelected(true);
            } else if (BluetoothStateHolder.getInstance().getConnectState() == 1) {
                deviceStateIcon.setSelected(false);
            } else {
                deviceStateIcon.setSelected(false);
            }
        } else {
            deviceStateIcon.setSelected(false);
        }

        // refresh step-goal
        int stepGoal = (Integer) SPUtils.get(context, "step_goal", 5000);
        stepGoalText.setText("" + stepGoal);
    }

    /**
     * Uses the cached weather from UserOperationManager. When the cache or either temperature
     * bound is missing it stops here, because onWeatherInfo parses both strings. Otherwise it
     * takes the same path as a live reply, which includes pushing weather to a bound device.
     */
    private void refreshWeather() {

        HeWeatherBean heWeatherBean = UserOperationManager.get().getHeWeather(context);
        if (heWeatherBean == null || heWeatherBean.getTempMin() == null || heWeatherBean.getTempMax() == null) {
            setWeatherLoaded(false);
            return;
        }
        LogUtils.d(getClass().getName(), "weather onResponseWeatherInfo1");
        onWeatherInfo(heWeatherBean);
    }

    private void setWeatherLoaded(boolean loaded) {
    }

    /**
     * Puts every card into its no-data text and stamps each card with today's date. Runs at start
     * and again when onResume detects a new day. The shown date is the current time in seconds,
     * formatted with app_date_format3, and currentDate becomes the string later day-change checks
     * compare against.
     */
    private void resetValues() {

        String date = DateUtils.formatDate(new Date());
        long time = DateUtils.getCurrentMillis() / 1000;
        currentDate = date;
        String timeText = DateUtils.formatTime("" + time, getString(StringRes.app_date_format3));
        stepDate.setText(timeText);
        sleepDateText.setText(timeText);
        heartDateText.setText(timeText);
        bloodDateText.setText(timeText);
        oxygenDateText.setText(timeText);
        exerciseDateText.setText(timeText);
        femaleDateText.setText(timeText);
        ecgDateText.setText(timeText);
        weightDateText.setText(timeText);

        stepValueText.setText("--");
        stepCalorieText.setText("--");
        stepDistanceText.setText("--");
        sleepValueText.setText("--");
        sleepValueText2.setText("--");
        heartValueText.setText("--");
        bloodValueText.setText("--");
        oxygenValueText.setText("--%");
        glucoseValueText.setText("--%");
        String text = "--";
        String unit = " " + getString(StringRes.heart_once);
        // The ECG headline uses the same coloured-number-plus-unit layout as onEcgReport, with --
        // in place of the average heart value.
        ecgTitleText.setText(AppUtils.fromHtml(AppUtils.toColoredHtml(text, 23, AppUtils.getColorString(context, ColorRes.color_menstrual_value)) + unit));

        femaleCycleTitle.setText(getString(StringRes.string_no_data));

        // The temperature preference defaults to true, which selects ℃; false selects ℉.
        boolean temperature = (Boolean) SPUtils.get(context, "temperature", true);
        unit = temperature ? "℃" : "℉";
        temperatureValueText.setText("-- " + unit);
    }

    /**
     * Called by reloadHealthOrder right after the step card is added. A subclass can append its
     * own cards to orderList here, and they land between the step and exercise cards.
     */
    protected void initSectionsPlaceholder() {

    }

    private void setupPlaceholder() {
    }

    private void refreshPlaceholder() {
    }

    /**
     * Wires both measure buttons of one card, tv_opt and tv_opt2, to a shared listener that starts
     * or stops a device measurement. tag names the card for later view switching, and type is the
     * code sent to the device: 2 for heart, 7 for oxygen and 5 for blood, as passed from
     * onDeviceAdapterInfoChanged. The listener only sends the command; the card changes look when
     * the device replies with receive_measurement_start.
     */
    private void setupMeasureButtons(View view, String tag, int type) {
        final TextView opt = (TextView) view.findViewById(IdRes.tv_opt);
        final TextView opt2 = (TextView) view.findViewById(IdRes.tv_opt2);
        opt.setText(StringRes.string_manual_measurement);
        opt2.setText(StringRes.string_manual_measurement);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three guards run in order: the connect state must be 2, no HealthSyncManager
                // sync may be running, and no other card may be mid-measurement. Each failing
                // guard shows its own toast and sends nothing.
                if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
                    Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (HealthSyncManager.get().isSyncing()) {
                    Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }
                // another card is measuring
                if (measuringView != null && isMeasuring && !tag.equals(measuringView.getTag())) {
                    showToast(getString(StringRes.string_test_end));
                    return;
                }
                // The card is recorded before the command goes out, so startMeasuringView and
                // resetMeasuring, triggered by later device events, act on this card.
                measuringView = view;
                measuringView.setTag(tag);
                // A press while this card is measuring sends 2, which stops; otherwise it sends 1,
                // which starts. Two taps on the same card therefore toggle, and isMeasuring itself
                // changes only on the device's reply events.
                boolean start = !isMeasuring;
                // Device types 9 and 10 use the DeviceCommandSender and all others use the Ble command
                // set. The same type code is passed to either.
                if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(start ? 1 : 2, type);
                } else {
                    BluetoothStateHolder.getInstance().getBleCommand().sendTwoBytes(start ? 1 : 2, type);
                }
            }
        };
        opt.setOnClickListener(listener);
        opt2.setOnClickListener(listener);
    }

    /**
     * Shares homeOptList with the adapter. onAppConfig fills that list and notifies the adapter,
     * so this four-column grid shows whichever shortcuts the latest app config enabled.
     */
    protected void initHomeOptions() {
        homeOptAdapter.setItems(homeOptList);
        optionRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        optionRecycler.setAdapter(homeOptAdapter);
        homeOptAdapter.setOnItemClickListener(new HomeOptAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against a click arriving after onAppConfig has cleared or shrunk the
                // list.
                if (homeOptList == null || position >= homeOptList.size()) {
                    return;
                }
                HomeOpt homeOpt = (HomeOpt) homeOptList.get(position);
                String url = homeOpt.getUrl();
                // A shortcut carrying a URL opens it in WebActivity and skips the id switch.
                // Otherwise ids 0 to 3, assigned in onAppConfig, open the dial manager, sport,
                // course or manual; any other id does nothing.
                if (!TextUtils.isEmpty(url)) {
                    WebActivity.startWithUrl(context, 10, url);
                    return;
                }
                int id = homeOpt.getId();
                switch (id) {
                    case 0:
                        openDialManager();
                        break;
                    case 1:
                        openSport();
                        break;
                    case 2:
                        openCourse();
                        break;
                    case 3:
                        openUserManual();
                        break;
                }
            }

        });
    }

    /**
     * Starts with an empty course list, shared by reference with CourseAdapter, and shows it as a
     * horizontal row.
     */
    private void initCourseList() {
        courseList = new ArrayList();
        courseAdapter = new CourseAdapter(getActivity(), courseList);
        courseRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        courseRecycler.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (courseList != null) {
                    courseList.size();
                }
            }
        });
    }

    /**
     * Both tab switches cast the host to MainBaseActivity. This fragment must therefore be hosted
     * by that activity or a subclass, or the cast throws.
     */
    protected void openCourse() {
        ((MainBaseActivity) getActivity()).openDiscoverTab();
    }

    protected void openSport() {
        ((MainBaseActivity) getActivity()).openPlanTab();
    }

    private void openUserManual() {
        WebActivity.start(context, 2);
    }

    /**
     * Opens a dial screen only when the connect state is 2 and no sync is running. If adapter data
     * has getDialClassify true, the dial center opens whenever a network is connected, and a toast
     * asks for one otherwise. Without that flag, the screen is chosen from getNewDialCenter below.
     */
    private void openDialManager() {
        if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
            Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
            return;
        }
        if (HealthSyncManager.get().isSyncing()) {
            Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        if (UserOperationManager.get().getDeviceAdapterData() != null
                && UserOperationManager.get().getDeviceAdapterData().getDialClassify()) {
            if (NetworkUtils.isNetworkConnected(context)) {
                if (AppConfig2.isPermissionGranted) {
                    AppConfigData app = UserOperationManager.get().getAppConfigData();
                    if (null != app) {
                        String member = app.getMember();
                        if (member != null && member.equals("Y")) {
                            FeatureRouter.get().openDialCenter(context);
                        } else {
                            FeatureRouter.get().openDialCenter(context);
                        }
                    } else {
                        FeatureRouter.get().openDialCenter(context);
                    }
                } else {
                    FeatureRouter.get().openDialCenter(context);
                }
            } else {
                showToast(getString(StringRes.string_connect_net));
            }
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        // A null, zero or negative getNewDialCenter counts as 1, as does missing adapter data. A
        // value of 1 opens DialUpgradeActivity, 2 to 9 open DialXkyUpgradeActivity, and anything
        // above 9 matches neither branch and opens nothing. For example, 0 opens
        // DialUpgradeActivity and 7 opens DialXkyUpgradeActivity.
        int newCenter = 1;
        if (deviceAdapterData != null) {
            Integer integer = deviceAdapterData.getNewDialCenter();
            newCenter = integer != null && integer > 0 ? integer : 1;
        }
        if (newCenter == 1) {
            DialUpgradeActivity.openDialUpgrade(context);
        } else if (newCenter == 2 ||
                newCenter == 3 ||
                newCenter == 4 ||
                newCenter == 5 ||
                newCenter == 7 ||
                newCenter == 8 ||
                newCenter == 9 ||
                newCenter == 6) {
            DialXkyUpgradeActivity.start(context);
        }
    }


    /**
     * Runs each time the screen returns. It refreshes units, handles a day change, reloads all
     * data, reapplies device capabilities and rebuilds the card order, then forwards onResume to
     * the map view.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDistance();
        //跨天
        String date = DateUtils.formatDate(new Date());
        // On a new day the cards are blanked first, so yesterday's values do not show while the
        // new queries run. If the connect state is 2 and a server user exists, it posts
        // receive_step_data_start and then a key chosen by device type. Types 9 and 10 get
        // auto_syn_frk_data, types 1, 3 and 7 get auto_syn_ble_data, and other types get none.
        if (!date.equals(currentDate)) {
            resetValues();
            refreshPlaceholder();
            if (BluetoothStateHolder.getInstance().getConnectState() == 2 && UserOperationManager.get().getServerUserInfo() != null) {
                EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
                if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
                } else if (BluetoothStateHolder.getInstance().getDeviceType() == 1 || BluetoothStateHolder.getInstance().getDeviceType() == 3 || BluetoothStateHolder.getInstance().getDeviceType() == 7) {
                    EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
                }

            }
        }

        // onDeviceAdapterInfoChanged runs before reloadHealthOrder here. If adapter data is still
        // missing, the reload sets needsReload, and a later adapter-info callback rebuilds the
        // grid.
        refreshAllData();
        onDeviceAdapterInfoChanged();
        reloadHealthOrder();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Cards in health_item_order come first and cards in health_item_remove are dropped. Default
     * cards missing from both lists are appended at the end. For example, with a default of heart,
     * sleep and blood, a saved order of sleep and a removed list of blood, the result is sleep
     * then heart. Blood, oxygen, glucose, temperature and ecg cards appear only when adapter data
     * reports that capability, and unknown names are skipped.
     */
    protected void reloadHealthOrder() {
        orderList = new ArrayList();
        List<String> list = (List<String>) SPUtils.getList(context, "health_item_order", SPUtils.DEFAULT_HEALTH_ORDER);
        List<String> remove = (List<String>) SPUtils.getList(context, "health_item_remove", new ArrayList<String>());
        List<String> complete = new ArrayList(SPUtils.DEFAULT_HEALTH_ORDER);
        complete.removeAll(list);
        complete.removeAll(remove);
        list.removeAll(remove);
        list.addAll(complete);

        // The step, exercise and report cards are created with true and the listed cards with
        // false. The span lookup below gives two columns to every entry whose isFull is true and
        // one column to the rest.
        orderList.add(new HealthOrder(true, stepView));
        initSectionsPlaceholder();
        orderList.add(new HealthOrder(true, exerciseView));
        if (showReport) {
            orderList.add(new HealthOrder(true, reportView));
        }
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        // Cards that need a device capability are left out while adapter data is missing. The flag
        // makes onDeviceAdapterInfoChanged rebuild the list once the data arrives.
        if (data == null) {
            needsReload = true;
        }
        for (String item : list) {
            LogUtils.d(TAG, "" + item);
            switch (item) {
                case "heart":
                    orderList.add(new HealthOrder(false, heartView));
                    break;
                case "blood":
                    if (data != null && data.getBloodpressure()) {
                        orderList.add(new HealthOrder(false, bloodView));
                    }
                    break;
                case "oxygen":
                    if (data != null && data.getBloodoxygen()) {
                        orderList.add(new HealthOrder(false, oxygenView));
                    }
                    break;
                case "glucose":
                    if (data != null && data.getBloodglucose()) {
                        orderList.add(new HealthOrder(false, glucoseView));
                    }
                    break;
                case "temperature":
                    if (data != null && data.getTemperature()) {
                        orderList.add(new HealthOrder(false, temperatureView));
                    }
                    break;
                case "female":
                    orderList.add(new HealthOrder(false, femaleView));
                    break;
                case "ecg":
                    if (data != null && data.getEcg()) {
                        orderList.add(new HealthOrder(false, ecgView));
                    }
                    break;
                case "weight":
                    orderList.add(new HealthOrder(false, weightView));
                    break;
                case "sleep":
                    orderList.add(new HealthOrder(false, sleepView));
                    break;
                default:
                    break;
            }
        }
        LogUtils.d(TAG, "size = " + orderList.size());
        healthAdapter.setItems(orderList);
        // A new two-column layout manager, its span lookup and the adapter binding are attached on
        // every rebuild, so the recycler works from the fresh orderList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        healthRecycler.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // full-width cards span both columns
                if (orderList != null & position < orderList.size() && ((HealthOrder) orderList.get(position)).isFull()) {
                    return 2;
                }
                return 1;
            }
        });
        healthRecycler.setAdapter(healthAdapter);
    }

    /**
     * INVISIBLE on the data view keeps the card's height while the empty view shows.
     */
    protected void showWeightEmpty() {
        weightDataView.setVisibility(View.INVISIBLE);
        weightEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Only records the flag; no data is requested when visibility changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        new StringBuilder().append("页面隐藏：").append(hidden);

    }

    @Override
    protected void initListeners() {
        setUserVisibleHint(true);
    }

    @Override
    protected void onUserInvisible() {
    }

    /**
     * Shows the exercise empty view but still sets the unit label from the metric preference, so
     * the label matches the current setting.
     */
    @Override
    public void onResponseSportEmpty() {
        super.onResponseSportEmpty();

        boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);
        exerciseUnitText.setText(context.getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        exerciseDataView.setVisibility(View.INVISIBLE);
        exerciseEmptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onUserInfoChanged() {
        super.onUserInfoChanged();
        refreshBanner();
    }

    /**
     * Applies device capability flags to the heart, oxygen and blood cards. A start-capable card
     * gets the second button, a value text with no top margin and the measure listener. Otherwise
     * the second button is hidden, the text moves down 32 dp, and the first button shows
     * app_sleep_opt with its listener removed. Skipped entirely while measuring, so the live card
     * is not rewired.
     */
    @Override
    public void onDeviceAdapterInfoChanged() {
        super.onDeviceAdapterInfoChanged();
        if (!isMeasuring) {
            DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
            if (data != null) {
                // The cast requires each value text's parent to supply RelativeLayout parameters.
                // Margins are given in dp and converted through AppUtils.dp2px.
                ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) heartValueText.getLayoutParams();
                if (data.isHeartStart()) {
                    heartView.findViewById(IdRes.tv_opt2).setVisibility(View.VISIBLE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), 0, 0, 0);
                    heartValueText.setLayoutParams(layoutParams);
                    setupMeasureButtons(heartView, "Heart", 2);
                } else {
                    heartView.findViewById(IdRes.tv_opt2).setVisibility(View.GONE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), (int) AppUtils.dp2px(32), 0, 0);
                    heartValueText.setLayoutParams(layoutParams);
                    ((TextView) heartView.findViewById(IdRes.tv_opt)).setText(StringRes.app_sleep_opt);
                    ((TextView) heartView.findViewById(IdRes.tv_opt)).setOnClickListener(null);
                }

                layoutParams = (RelativeLayout.LayoutParams) oxygenValueText.getLayoutParams();
                if (data.isBloodOxygenStart()) {
                    oxygenView.findViewById(IdRes.tv_opt2).setVisibility(View.VISIBLE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), 0, 0, 0);
                    oxygenValueText.setLayoutParams(layoutParams);
                    setupMeasureButtons(oxygenView, "Oxygen", 7);
                } else {
                    oxygenView.findViewById(IdRes.tv_opt2).setVisibility(View.GONE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), (int) AppUtils.dp2px(32), 0, 0);
                    oxygenValueText.setLayoutParams(layoutParams);
                    ((TextView) oxygenView.findViewById(IdRes.tv_opt)).setText(StringRes.app_sleep_opt);
                    ((TextView) oxygenView.findViewById(IdRes.tv_opt)).setOnClickListener(null);
                }
                layoutParams = (RelativeLayout.LayoutParams) bloodValueText.getLayoutParams();
                if (data.isBloodPressureStart()) {
                    bloodView.findViewById(IdRes.tv_opt2).setVisibility(View.VISIBLE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), 0, 0, 0);
                    bloodValueText.setLayoutParams(layoutParams);
                    setupMeasureButtons(bloodView, "Blood", 5);
                } else {
                    bloodView.findViewById(IdRes.tv_opt2).setVisibility(View.GONE);
                    layoutParams.setMargins((int) AppUtils.dp2px(16), (int) AppUtils.dp2px(32), 0, 0);
                    bloodValueText.setLayoutParams(layoutParams);
                    ((TextView) bloodView.findViewById(IdRes.tv_opt)).setText(StringRes.app_sleep_opt);
                    ((TextView) bloodView.findViewById(IdRes.tv_opt)).setOnClickListener(null);
                }

                // If an earlier reload ran without capability data, the grid is rebuilt now that
                // the data exists.
                if (needsReload) {
                    needsReload = false;
                    reloadHealthOrder();
                }
                LogUtils.info(TAG, "deviceAdapterData = " + data.toString());
                // The report card hides when any one of three areas lacks support: heart (none of
                // isHeartStart, isHeart or getHeartCheck), oxygen (neither isBloodOxygenStart nor
                // getBloodoxygen) or blood pressure (neither isBloodPressureStart nor
                // getBloodpressure). Otherwise it shows, and the visibility checks skip changes
                // that would change nothing.
                if (((!data.isHeartStart() && !data.isHeart() && !data.getHeartCheck()) || (!data.isBloodOxygenStart() && !data.getBloodoxygen()) || (!data.isBloodPressureStart() && !data.getBloodpressure()))) {
                    LogUtils.info(TAG, "mReportView adapter hide ");
                    if (reportView.getVisibility() == View.VISIBLE) {
                        reportView.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.info(TAG, "mReportView adapter show " + reportView.getVisibility());
                    if (reportView.getVisibility() == View.GONE) {
                        reportView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A null or empty reply shows the empty view only if no list was ever received, so earlier
     * weights stay visible. Otherwise the last element is shown as the latest reading, as stored
     * when metric and through AppUtils.kgToLb otherwise. The chart is then redrawn from the stored
     * list.
     */
    @Override
    public void onWeightDataList(List w) {
        LogUtils.info(TAG, "onResponseWeight:" + w);
        if (w == null || w.size() <= 0) {
            if (weightList == null) {
                showWeightEmpty();
            }
            return;
        }
        weightList = w;
        setBgImage(weightBgImage);
        weightDataView.setVisibility(View.VISIBLE);
        weightEmptyView.setVisibility(View.INVISIBLE);
        Weight weight = (Weight) w.get(w.size() - 1);
        weightDateText.setText(DateUtils.formatTime("" + weight.getTimestamp(), getString(StringRes.app_date_format3)));
        boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);
        if (isMetric) {
            weightUnitText.setText(StringRes.app_weight_unit);
            weightValueText.setText("" + AppUtils.formatWeight(weight.getWeight()));
        } else {
            weightUnitText.setText(StringRes.app_weight_unit2);
            weightValueText.setText("" + AppUtils.formatWeight(AppUtils.kgToLb(weight.getWeight())));
        }
        drawWeightChart();
    }

    /**
     * A connect failure clears the device icon. If a measurement was running, it also tells the
     * user and returns the measuring card to its idle look.
     */
    @Override
    public void onConnectFail() {
        super.onConnectFail();
        deviceStateIcon.setSelected(false);
        if (isMeasuring) {
            showToast(getString(StringRes.connect_fail));
            resetMeasuring();
        }
    }

    /**
     * Unbinding hides the banner at once, then refreshBanner checks it again against the bind
     * state.
     */
    @Override
    public void onDeviceUnbind() {
        super.onDeviceUnbind();
        bindDevice = false;
        deviceStateIcon.setSelected(false);
        bannerLayout.setVisibility(View.GONE);
        refreshBanner();
    }

    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        bindDevice = true;
        deviceStateIcon.setSelected(true);
        deviceStateIcon.removeCallbacks(refreshRunnable);
        deviceStateIcon.postDelayed(refreshRunnable, 500);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        startSync();
    }

    /**
     * Starts a full device sync unless one is already running here or in HealthSyncManager. If the
     * connect state is not 2, it ends the pull gesture as failed and asks the user to connect. The
     * progress ring resets to 0 and appears after 1 s. Then receive_step_data_start is posted,
     * followed by a sync key chosen by device type: ble for 1, 3 and 7, mtk for 2, tjd for 6,
     * he_tang for 4, and frk for 9 and 10.
     */
    private void startSync() {
        if (syncing || HealthSyncManager.get().isSyncing()) {
            return;
        }
        if (BluetoothStateHolder.getInstance().getConnectState() != 2) {
            refreshLayout.finishRefresh(false);
            showToast(getString(StringRes.please_connect_device_first));
            return;
        }
        syncProgress.setValue(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncProgress.setVisibility(View.VISIBLE);
            }
        }, 1000);
        syncing = true;

        EventBus.getDefault().post(new KeyValuePair("receive_step_data_start"));
        if (BluetoothStateHolder.getInstance().getDeviceType() == 1 || BluetoothStateHolder.getInstance().getDeviceType() == 3 || BluetoothStateHolder.getInstance().getDeviceType() == 7) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_ble_data"));
        } else if (BluetoothStateHolder.getInstance().getDeviceType() == 2) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_mtk_data"));
        } else if (BluetoothStateHolder.getInstance().getDeviceType() == 6) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_tjd_data"));
        } else if (BluetoothStateHolder.getInstance().getDeviceType() == 4) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_he_tang_data"));
        } else if (BluetoothStateHolder.getInstance().getDeviceType() == 9 || BluetoothStateHolder.getInstance().getDeviceType() == 10) {
            EventBus.getDefault().post(new KeyValuePair("auto_syn_frk_data"));
        }
    }

    @Override
    protected AmazonBannerPresenterApi createPresenter() {
        return new AmazonBannerPresenter(this);
    }

    /**
     * Shows the latest point-level oxygen reading. The data view switches in only when not
     * measuring, so a live measurement keeps its animated layout. The last detail entry supplies
     * the value, and zero or negative values leave the text and date unchanged. While measuring,
     * the value also goes to the live text health_oxygen_value2. The detail chart is redrawn
     * whenever a detail list exists.
     */
    @Override
    public void onOxygenData(OxygenData data) {
        super.onOxygenData(data);
        setBgImage(oxygenBgImage);
        if (!isMeasuring) {
            oxygenDataView.setVisibility(View.VISIBLE);
            oxygenEmptyView.setVisibility(View.INVISIBLE);

        }
        if (data != null) {
            oxygenDetails = data.getOxygenDetailDataList();
            if (oxygenDetails != null && oxygenDetails.size() > 0) {
                OxygenDetailData oxygenDetailData = oxygenDetails.get(oxygenDetails.size() - 1);
                if (oxygenDetailData != null) {
                    int value = oxygenDetailData.getOxygen();
                    LogUtils.info(TAG, "value = " + value + "time = " + oxygenDetailData.getDateTimes());
                    if (value > 0) {
                        if (isMeasuring) {
                            TextView textView = (TextView) oxygenView.findViewById(IdRes.health_oxygen_value2);
                            textView.setText(value + "%");
                        }
                        oxygenValueText.setText(value + "%");
                        oxygenDateText.setText(DateUtils.formatTime("" + DateUtils.toTimestamp(oxygenDetailData.getDateTimes()), getString(StringRes.app_date_format3)));
                    }

                }

            }
            if (oxygenDetails != null) {
                drawOxygenDetailChart();
            }
        }
    }


    /**
     * Like the other cached-data empty handlers, this blanks the card only when nothing was
     * cached, so an empty query does not hide heart data shown earlier in the session.
     */
    @Override
    public void onHeartDataEmpty() {
        super.onHeartDataEmpty();
        if (heartDetails == null) {
            heartDataView.setVisibility(View.INVISIBLE);
            heartEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGlucoseDataEmpty() {
        super.onGlucoseDataEmpty();
        if (glucoseList == null) {
            glucoseDataView.setVisibility(View.INVISIBLE);
            glucoseEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Oxygen can be filled from two sources, the summary list and the detail list, so both must be
     * absent before the empty view shows.
     */
    @Override
    public void onOxygenDataEmpty() {
        super.onOxygenDataEmpty();
        if (oxygenList == null && oxygenDetails == null) {
            oxygenDataView.setVisibility(View.INVISIBLE);
            oxygenEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chart is drawn from every summary entry, then each positive value overwrites the text,
     * leaving the last positive entry on screen. A null or empty list shows 0%. Unlike
     * onOxygenData, the data view switches in even during a measurement.
     */
    @Override
    public void onResponseOxygenList(List list) {
        setBgImage(oxygenBgImage);
        oxygenDataView.setVisibility(View.VISIBLE);
        oxygenEmptyView.setVisibility(View.INVISIBLE);
        oxygenList = list;
        if (oxygenList != null && oxygenList.size() > 0) {
            drawOxygenChart();
            for (int i = 0; i < oxygenList.size(); i++) {
                BloodOxygen oxygen = (BloodOxygen) oxygenList.get(i);
                int value = oxygen.getValue();
                if (value > 0) {
                    oxygenValueText.setText(value + "%");
                    oxygenDateText.setText(DateUtils.formatTime("" + DateUtils.toTimestamp(oxygen.getDateTime()), getString(StringRes.app_date_format3)));
                }
            }
        } else {
            oxygenValueText.setText("0%");
        }
    }

    /**
     * Same rule as the oxygen list: the last positive glucose value stays on screen. Stored
     * glucose is in tenths, so 56 shows as 5.6 followed by a small grey mmol/L unit. A null or
     * empty list shows 0 with the unit.
     */
    @Override
    public void onGlucoseList(List list) {
        setBgImage(glucoseBgImage);
        glucoseDataView.setVisibility(View.VISIBLE);
        glucoseEmptyView.setVisibility(View.INVISIBLE);
        glucoseList = list;
        if (glucoseList != null && glucoseList.size() > 0) {
            drawGlucoseChart();
            for (int i = 0; i < glucoseList.size(); i++) {
                GlucoseData glucoseData = (GlucoseData) glucoseList.get(i);
                // The float cast happens before the division, so 56 gives 5.6; integer division
                // would give 5.
                float value = (float) glucoseData.getGlucose() / 10;
                LogUtils.info(TAG, "value = " + value + "time = " + glucoseData.getDateTimes());
                if (value > 0F) {
                    String glucoseUnit = AppUtils.toColoredHtml(" mmol/L", 10.67F, "#676E78");
                    glucoseValueText.setText(AppUtils.fromHtml(value + glucoseUnit));
                    glucoseDateText.setText(DateUtils.formatTime("" + DateUtils.toTimestamp(glucoseData.getDateTimes()), getString(StringRes.app_date_format3)));
                }

            }
        } else {
            String glucoseUnit = AppUtils.toColoredHtml(" mmol/L", 10.67F, "#676E78");
            glucoseValueText.setText(AppUtils.fromHtml("0" + glucoseUnit));
        }
    }

    /**
     * Switches a card's background to the filled style. Each data handler calls it when its card
     * receives data, and subclasses may override it.
     */
    protected void setBgImage(ImageView view) {
        view.setImageResource(DrawableRes2.ic_healthy_view_bg);
    }

    /**
     * data must be non-null, because toString is called on it before anything else.
     */
    @Override
    public void onSleepData(SleepData data) {
        super.onSleepData(data);
        LogUtils.d(TAG, "sleepData = " + data.toString());
        setBgImage(sleepBgImage);
        sleepDataView.setVisibility(View.VISIBLE);
        sleepEmptyView.setVisibility(View.INVISIBLE);
        sleepData = data;
        int lightSleepDetails = data.getLightSleepDuration();
        int deepSleepDetails = data.getDeepSleepDuration();
        int wakeSleepDetails = data.getAwakeDuration();

        // Durations are in minutes. The total covers light and deep sleep only, not awake time.
        // Example: light 300 plus deep 120 gives 420 min, shown as 7 h 0 min.
        int minuteTotal = lightSleepDetails + deepSleepDetails;
        // Integer division drops the remainder into the larger part. Light 301 gives a quarter of
        // 75 and a remaining part of 226, so the two bar segments always add up to the light
        // total.
        int lightQuarter = lightSleepDetails / 4;
        int hour = minuteTotal / 60;
        int remainMinute = minuteTotal % 60;

        sleepDateText.setText(DateUtils.formatTime("" + data.getTimestamp(), getString(StringRes.app_date_format3)));
        sleepValueText.setText("" + hour);
        sleepValueText2.setText("" + remainMinute);

        // The bar weights are deep sleep, three quarters of light sleep, the remaining quarter of
        // light sleep, then awake time. Example: light 300 splits into 225 and 75.
        float[] arr = {deepSleepDetails, lightSleepDetails - lightQuarter, lightQuarter, wakeSleepDetails};
        sleepProgress.setWeights(arr);
        sleepProgress.setVisibility(View.VISIBLE);

    }

    /**
     * Temperature can come from a single record or from the list, so both must be absent before
     * the card blanks.
     */
    @Override
    public void onResponseTemperatureEmpty() {
        super.onResponseTemperatureEmpty();
        if (temperatureData == null && temperatureList == null) {
            temperatureDataView.setVisibility(View.INVISIBLE);
            temperatureEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a record stamped with today's day-start timestamp changes the value text; any record
     * switches the card to its data view. The first detail entry's body temperature is preferred
     * over the record's summary value. Fahrenheit is C × 9 / 5 + 32, so 36.5 becomes 97.7.
     */
    @Override
    public void onTemperatureData(TemperatureData data) {
        LogUtils.d(HealthFragment.class.getSimpleName(), "onResponseTemperatureData");
        super.onTemperatureData(data);
        temperatureData = data;
        setBgImage(temperatureBgImage);
        temperatureDataView.setVisibility(View.VISIBLE);
        temperatureEmptyView.setVisibility(View.INVISIBLE);
        long timestamp = data.getTimestamp();
        if (timestamp == DateUtils.toDayTimestamp(DateUtils.formatDate(new Date()))) {
            //体温
            boolean temperature = (Boolean) SPUtils.get(context, "temperature", true);
            LogUtils.d(HealthFragment.class.getSimpleName(), "temperature bool:" + temperature);
            List<TemperatureDetailData> tempDetailData = data.getTempDetailData();
            double tempValue = (tempDetailData != null && tempDetailData.size() > 0) ? tempDetailData.get(0).getBodyTemp() : data.getBodyTemp();
            if (!temperature) {
                tempValue = NumberUtils.round(tempValue * 9 / 5 + 32, 2);
            }
            temperatureValueText.setText(tempValue + " " + (temperature ? "℃" : "℉"));
        }
    }

    /**
     * Same display rules as onHeartData, but with no measuring check and no chart redraw. It
     * forwards the data to the base class's onHeartData.
     */
    @Override
    public void onResponseLatestHeart(HeartData data) {
        super.onHeartData(data);
        setBgImage(heartBgImage);
        heartDataView.setVisibility(View.VISIBLE);
        heartEmptyView.setVisibility(View.GONE);
        heartDetails = data.getHeartDetails();
        if (heartDetails != null && heartDetails.size() > 0) {
            // Sorting uses HeartDetailData's natural order. The last element after sorting is
            // shown, while the card's date comes from the record's timestamp rather than the
            // detail's.
            Collections.sort(heartDetails);
            HeartDetailData detailData = heartDetails.get(heartDetails.size() - 1);
            heartValueText.setText(String.valueOf(detailData.getHeart()));
            heartDateText.setText(DateUtils.formatTime("" + data.getTimestamp(), getString(StringRes.app_date_format3)));
        } else {
            heartValueText.setText(String.valueOf(data.getHeartRate()));
        }
    }

    /**
     * While measuring, only the live text health_heart_value2 receives the record's heart rate,
     * and cached heartDetails stay untouched. Otherwise the card shows the last sorted detail and
     * redraws the chart, or falls back to getHeartRate when there are no details.
     */
    @Override
    public void onHeartData(HeartData data) {
        super.onHeartData(data);
        setBgImage(heartBgImage);
        if (!isMeasuring) {
            heartDataView.setVisibility(View.VISIBLE);
            heartEmptyView.setVisibility(View.GONE);
            heartDetails = data.getHeartDetails();
            if (heartDetails != null && heartDetails.size() > 0) {
                Collections.sort(heartDetails);
                HeartDetailData detailData = heartDetails.get(heartDetails.size() - 1);
                heartValueText.setText(String.valueOf(detailData.getHeart()));
                heartDateText.setText(DateUtils.formatTime("" + data.getTimestamp(), getString(StringRes.app_date_format3)));
                updateHeartChart();
            } else {
                heartValueText.setText(String.valueOf(data.getHeartRate()));
            }
        } else {
            TextView valueText = (TextView) heartView.findViewById(IdRes.health_heart_value2);
            valueText.setText(String.valueOf(data.getHeartRate()));
        }
    }

    @Override
    public void onSleepDataEmpty() {
        super.onSleepDataEmpty();
        if (sleepData == null) {
            sleepProgress.setVisibility(View.INVISIBLE);
            sleepDataView.setVisibility(View.INVISIBLE);
            sleepEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A blood empty reply blanks the card only if no blood details were cached.
     */
    @Override
    public void onResponseBloodEmpty() {
        super.onResponseBloodEmpty();
        if (bloodDetails == null) {
            bloodDataView.setVisibility(View.INVISIBLE);
            bloodEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every detail with a positive systolic value overwrites the text, so the last such entry
     * shows as systolic/diastolic with its own time. While measuring, the same pair also goes to
     * the live left and right texts. Without details, the record's averages and timestamp are
     * shown and the chart is left unchanged. data must be non-null for the log line.
     */
    @Override
    public void onBloodData(BloodData data) {
        super.onBloodData(data);
        LogUtils.info(TAG, "bloodData = " + data.toString());
        setBgImage(bloodBgImage);
        if (!isMeasuring) {
            bloodDataView.setVisibility(View.VISIBLE);
            bloodEmptyView.setVisibility(View.INVISIBLE);
        }
        bloodDetails = data.getBloodDetails();
        if (bloodDetails != null && bloodDetails.size() > 0) {
            for (int i = 0; i < bloodDetails.size(); i++) {
                BloodDetailData detailData = bloodDetails.get(i);
                int high = detailData.getSBP();
                int low = detailData.getDBP();
                if (high > 0) {
                    if (isMeasuring) {
                        TextView textView = (TextView) bloodView.findViewById(IdRes.tv_blood_left);
                        TextView textView2 = (TextView) bloodView.findViewById(IdRes.tv_blood_right);
                        textView.setText(String.valueOf(high));
                        textView2.setText(String.valueOf(low));
                    }
                    bloodValueText.setText(high + "/" + low);
                    bloodDateText.setText(DateUtils.formatTime("" + detailData.getTimestamp(), getString(StringRes.app_date_format3)));
                }
            }
            drawBloodChart();
        } else {
            bloodValueText.setText(data.getAvgSBP() + "/" + data.getAvgDBP());
            bloodDateText.setText(DateUtils.formatTime("" + data.getTimestamp(), getString(StringRes.app_date_format3)));
        }

    }

    @Override
    public void onDeviceSettingChanged() {
        super.onDeviceSettingChanged();
    }

    @Override
    public void onViewRefreshed() {
        super.onViewRefreshed();
    }

    @Override
    public void onUserDataChanged() {
        super.onUserDataChanged();
    }

    /**
     * Shown when no cycle start day is stored or the presenter finds no history. It does not check
     * for cached data, so it always blanks the card.
     */
    @Override
    public void onResponseMenstrualEmpty() {
        LogUtils.d(TAG, "onResponseMenstrualEmpty");
        femaleDataView.setVisibility(View.INVISIBLE);
        femaleEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the latest exercise: its date, its type name, a distance or calorie headline, the pace
     * and duration and, when track points exist, a route map. Sport types listed in
     * SportTypeHelper's order count as distance sports. Device type 8 is the exception, where
     * types 11, 20, 50 and 51 count as non-distance.
     */
    @Override
    public void onSportData(SportDetailData data) {
        super.onSportData(data);

        exerciseDataView.setVisibility(View.VISIBLE);
        exerciseEmptyView.setVisibility(View.INVISIBLE);
        sportDetail = data;
        exerciseDateText.setText(DateUtils.formatTime("" + data.getSportTimes(), getString(StringRes.app_date_format3)));
        exerciseTypeTitle.setText(SportTypeHelper.getInstance().getTypeName(data.getSportType()));

        int sportType = sportDetail.getSportType();
        boolean hasDistance = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder()).contains(sportType);
        if (BluetoothStateHolder.getInstance().getDeviceType() == 8) {
            Integer[] otherSports = new Integer[]{11, 20, 50, 51};
            boolean otherFound = Arrays.asList(otherSports).contains(sportType);
            hasDistance = otherFound ? false : hasDistance;
        }
        if (hasDistance) {
            paceUnitText.setVisibility(View.VISIBLE);
            paceText.setVisibility(View.VISIBLE);
            boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);

            // getDistance divided by 1000 gives the headline, so 5000 shows as 5.0 when metric, or
            // 3.10685 before rounding otherwise.
            double sportDistance = data.getDistance() / 1000.0;
            exerciseValueText.setText(String.valueOf(NumberUtils.round(isMetric ? sportDistance : sportDistance * 0.62137, 2)));
            exerciseUnitText.setText(context.getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
            double distance = data.getDistance();
            distance = isMetric ? distance : distance * 0.62137;
            // Pace is duration per 1000 of the converted distance, truncated to an int. With
            // duration 1500 and distance 5000 it is 300 when metric; otherwise 5000 × 0.62137 =
            // 3106.85 gives 1500 / 3.10685 ≈ 482. A zero distance yields 0 instead of a division
            // by zero.
            int pace = distance == 0 ? 0 : (int) (data.getDuration() / (distance / 1000));
            paceText.setText(NumberUtils.formatPace(pace));
            paceUnitText.setText("/" + (context.getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric)));
        } else {
            exerciseValueText.setText(String.valueOf(NumberUtils.round(data.getCalorie(), 2)));
            exerciseUnitText.setText(context.getString(StringRes.string_calorie_unit));
            paceUnitText.setVisibility(View.INVISIBLE);
            paceText.setVisibility(View.INVISIBLE);
            // Non-distance sports hide the map here, but drawRoute below shows it again if it
            // receives two or more points.
            mapLayout.setVisibility(View.INVISIBLE);
        }

        List locations = new ArrayList<>();
        String trajectoryContent = data.getSportTrajectoryDetails();
        String gpsStr = data.getGpsCoordinateArr();
        // Track points come from the trajectory string when present, else from the GPS string;
        // with neither, the map hides. Both formats drop points with a zero latitude or longitude,
        // and a non-numeric coordinate makes the parse throw.
        if (!TextUtils.isEmpty(trajectoryContent)) {
            String[] array = trajectoryContent.split(",");
            if (array.length > 0) {
                for (String s : array) {
                    // fields are "|"-separated, latitude and longitude at index 2 and 3
                    String[] fields = s.split("\\|");
                    // Entries with fewer than four fields are skipped, so one short entry does not
                    // stop the rest of the track.
                    if (fields.length < 4) continue;
                    double lat = Double.parseDouble(fields[2]);
                    double lng = Double.parseDouble(fields[3]);
                    if (lat != 0 && lng != 0) {
                        locations.add(new LatLng(lat, lng));
                    }
                }
                drawRoute(locations);
            }
        } else if (!TextUtils.isEmpty(gpsStr)) {
            String[] array = gpsStr.split(",");
            if (array.length > 0) {
                // sort points by their leading timestamp
                Arrays.sort(array, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        String[] parts1 = o1.split("\\|");
                        String[] parts2 = o2.split("\\|");
                        // Every GPS entry must begin with a numeric timestamp before its first |,
                        // or the sort throws.
                        long timestamp1 = Long.parseLong(parts1[0]);
                        long timestamp2 = Long.parseLong(parts2[0]);
                        return Long.compare(timestamp1, timestamp2);
                    }
                });

                for (String s : array) {
                    String[] fields = s.split("\\|");
                    // GPS coordinates are integers scaled by a million, so 12345678 becomes
                    // 12.345678.
                    double lat = Integer.parseInt(fields[1]) / 1E6;
                    double lng = Integer.parseInt(fields[2]) / 1E6;
                    if (lat != 0 && lng != 0) {
                        locations.add(new LatLng(lat, lng));
                    }
                }
                drawRoute(locations);
            }
        } else {
            mapLayout.setVisibility(View.INVISIBLE);
        }

        // The duration line is filled the same way for distance and non-distance sports.
        durationText.setText(DateUtils.formatDuration(data.getDuration()));
    }

    /**
     * Needs at least two points; with fewer, the map hides. The AMap instance is fetched and
     * styled only on first use, with the own-location dot hidden and zoom capped at 16. The label
     * language is set on every call: Chinese when NumberUtils.getLanguage is zh, English
     * otherwise.
     */
    private void drawRoute(List locations) {
        if (locations == null || locations.size() <= 1) {
            mapLayout.setVisibility(View.INVISIBLE);
            return;
        }
        mapLayout.setVisibility(View.VISIBLE);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMapType(1);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            myLocationStyle.showMyLocation(false);
            aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);//不显示定位按钮
            uiSettings.setZoomGesturesEnabled(true);
            aMap.setMaxZoomLevel(16);
            aMap.setMyLocationType(1);
        }

        String currentLanguage = NumberUtils.getLanguage();
        if ("zh".equals(currentLanguage)) {
            aMap.setMapLanguage("zh_cn");
        } else {
            aMap.setMapLanguage("en");
        }

        List<LatLng> latLngList = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng latLng = (LatLng) locations.get(0);
        // Whether to convert is decided from the first point alone. Unless
        // CoordTransform.isOutOfChina is true for it, every point goes through wgsToGcjLatLng, so
        // markers, bounds and the line all share one coordinate system.
        boolean outOfChina = CoordTransform.isOutOfChina(latLng.latitude, latLng.longitude);
        for (int i = 0; i < locations.size(); i++) {
            LatLng point = (LatLng) locations.get(i);
            if (!outOfChina)
                point = CoordTransform.wgsToGcjLatLng(point);
            latLngList.add(point);
            builder.include(point);
        }

        // Clearing first removes the previous route's markers and line, so only the newest route
        // stays on the map. The camera then fits all points with padding 60.
        aMap.clear();
        aMap.addMarker(new MarkerOptions()
                .position(latLngList.get(0))
                .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_start))
                .anchor(0.5f, 0.5f));
        aMap.addMarker(new MarkerOptions()
                .position(latLngList.get(latLngList.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(DrawableRes2.ic_sport_end))
                .anchor(0.5f, 0.5f));
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), 60));
        PolylineOptions mOverlayOptions = new PolylineOptions()
                .zIndex(1000)
                .width(10)
                .color(Color.parseColor("#00BF7C"))
                .addAll(latLngList);
        aMap.addPolyline(mOverlayOptions);

        aMap.getUiSettings().setAllGesturesEnabled(true);

        // toScreenLocation uses the camera as it is when it runs, so the trail overlay is computed
        // 2 s later, after the animated camera move. Any still-pending overlay from an earlier
        // route is cancelled, so older points cannot be painted after newer ones.
        if (routeRunnable != null)
            handler.removeCallbacks(routeRunnable);
        routeRunnable = new Runnable() {
            @Override
            public void run() {
                drawTrailPath(latLngList);
            }
        };
        handler.postDelayed(routeRunnable, 2000);
    }

    /**
     * Converts each route point to a screen pixel with the map's current projection and hands the
     * whole list to trailView.
     */
    private void drawTrailPath(List latLngList) {
        if (latLngList == null || latLngList.size() <= 0)
            return;

        List<Point> points = new ArrayList<Point>();
        Projection projection = aMap.getProjection();

        if (latLngList.size() > 0) {
            for (int i = 0; i < latLngList.size(); i++) {
                Point p = projection.toScreenLocation((LatLng) latLngList.get(i));
                LogUtils.d(TAG, "x = " + p.x + "y = " + p.y);
                points.add(p);
            }
            trailView.setPoints(points);
            LogUtils.d(TAG, "draw path end");
        }
    }

    /**
     * Only a record whose timestamp equals today's day-start timestamp is shown. All three rings
     * use the step goal (default 5000) as their maximum and the step total as their value, so 2500
     * steps fill each ring halfway. The distance is also kept in totalDistance for later unit
     * changes.
     */
    @Override
    public void onStepData(StepData data) {
        super.onStepData(data);
        long timestamp = data.getTimestamp();
        if (timestamp == DateUtils.toDayTimestamp(DateUtils.formatDate(new Date()))) {
            int stepGoal = (Integer) SPUtils.get(context, "step_goal", 5000);
            stepCircleProgress.setMaxValue(stepGoal);
            stepCircleProgress.setValue(data.getTotalStep());
            distanceCircleProgress.setMaxValue(stepGoal);
            distanceCircleProgress.setValue(data.getTotalStep());
            calcCircleProgress.setMaxValue(stepGoal);
            calcCircleProgress.setValue(data.getTotalStep());
            stepValueText.setText(String.valueOf(data.getTotalStep()));
            stepCalorieText.setText(String.valueOf(NumberUtils.round(data.getTotalCalorie(), 2)));
            int percent = data.getTotalStep() * 100 / stepGoal;
            totalDistance = data.getTotalDistance();
            boolean isMetric = (Boolean) SPUtils.get(context, "metric", true);
            double sportDistance = isMetric ? totalDistance : totalDistance * 0.62137;
            String text = String.valueOf(NumberUtils.round(sportDistance, 2));
            stepDistanceText.setText(text);
        }
    }

    /**
     * Setting the ring's own value again after the new maximum makes the step ring recompute its
     * fill against the new goal.
     */
    @Override
    public void onStepGoalChanged() {
        super.onStepGoalChanged();
        int stepGoal = (Integer) SPUtils.get(context, "step_goal", 5000);
        stepGoalText.setText("" + stepGoal);
        stepCircleProgress.setMaxValue(stepGoal);
        stepCircleProgress.setValue(stepCircleProgress.getValue());
    }

    /**
     * A unit change redraws the distance from totalDistance at once, then reloads today's step
     * records and the saved data list through the presenter.
     */
    @Override
    public void onMetricChanged() {
        LogUtils.d(HealthFragment.class.getSimpleName(), "onResponseChangeMetric");
        super.onMetricChanged();
        refreshDistance();
        refreshWeatherTemps();
        ((AmazonBannerPresenterApi) presenter).loadStepRecords(currentDate);

        ((AmazonBannerPresenterApi) presenter).loadSavedDataList();

    }

    private void refreshWeatherTemps() {
        HeWeatherBean heWeatherBean = UserOperationManager.get().getHeWeather(context);
        if (heWeatherBean == null || heWeatherBean.getTempMin() == null || heWeatherBean.getTempMax() == null) {
            setWeatherLoaded(false);
            return;
        }
        boolean isCel = (boolean) SPUtils.get(context, "temperature", true);
        double tempMin = Double.parseDouble(heWeatherBean.getTempMin());
        double tempMax = Double.parseDouble(heWeatherBean.getTempMax());
        if (!isCel) {
            tempMin = NumberUtils.round(tempMin * 9 / 5 + 32, 2);
            tempMax = NumberUtils.round(tempMax * 9 / 5 + 32, 2);
        }
        setWeatherLoaded(true);
    }

    /**
     * Pushes weather to a bound device. Type 3 goes through the BLE command set. Type 9 goes
     * through the command sender, using the detailed format when adapter data reports
     * isHasWeatherHour and the basic format otherwise or when adapter data is missing. Both
     * temperature strings are parsed as doubles first, so a non-numeric value throws before
     * anything is sent.
     */
    @Override
    public void onWeatherInfo(HeWeatherBean heWeatherBean) {
        super.onWeatherInfo(heWeatherBean);
        LogUtils.d(getClass().getName(), "weather onResponseWeatherInfo2");
        boolean isCel = (boolean) SPUtils.get(context, "temperature", true);
        double tempMin = Double.parseDouble(heWeatherBean.getTempMin());
        double tempMax = Double.parseDouble(heWeatherBean.getTempMax());
        if (!isCel) {
            tempMin = NumberUtils.round(tempMin * 9 / 5 + 32, 2);
            tempMax = NumberUtils.round(tempMax * 9 / 5 + 32, 2);
        }
        setWeatherLoaded(true);
        if (BluetoothStateHolder.getInstance().isBound() && BluetoothStateHolder.getInstance().getDeviceType() == 3) {
            BluetoothStateHolder.getInstance().getBleCommand().sendWeatherData(context);
        } else if (BluetoothStateHolder.getInstance().isBound() && BluetoothStateHolder.getInstance().getDeviceType() == 9) {
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            if (adapterData != null) {
                if (adapterData.isHasWeatherHour()) {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendDetailedWeatherData(context);
                } else {
                    BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(context);
                }
            } else {
                BluetoothStateHolder.getInstance().getDeviceCommandSender().sendWeatherData(context);
            }

        }
    }

    /**
     * A glucose reading from the device is saved through the presenter with 25, the same value the
     * load queries in refreshAllData pass.
     */
    @Override
    public void onGlucoseData(GlucoseData data) {
        super.onGlucoseData(data);
        ((AmazonBannerPresenterApi) presenter).saveGlucose(data, 25);
    }

    /**
     * list must be non-null, because its size is logged first. The adapter's list is refilled in
     * place, then the headline is recomputed from the stored cycle settings.
     */
    @Override
    public void onResponseMenstrual(List list) {
        LogUtils.d(TAG, "onResponseMenstrual" + list.size());
        setBgImage(femaleBgImage);
        femaleDataView.setVisibility(View.VISIBLE);
        femaleEmptyView.setVisibility(View.INVISIBLE);
        cycleList.clear();
        cycleList.addAll(list);
        cycleAdapter.notifyDataSetChanged();
        updateMenstrualInfo();
    }

    /**
     * The last positive value stays on screen, as in the other list handlers, converted to
     * Fahrenheit when the temperature preference is false. A null or empty list shows 0% in the
     * temperature text.
     */
    @Override
    public void onResponseTemperatureList(List t) {
        setBgImage(temperatureBgImage);
        temperatureDataView.setVisibility(View.VISIBLE);
        temperatureEmptyView.setVisibility(View.INVISIBLE);
        temperatureList = t;
        if (temperatureList != null && temperatureList.size() > 0) {
            drawTemperatureChart();
            for (int i = 0; i < temperatureList.size(); i++) {
                Tempature tempature = (Tempature) temperatureList.get(i);
                double value = tempature.getValue();
                LogUtils.info(TAG, "value = " + value + "time = " + tempature.getDateTime());
                if (value > 0) {
                    boolean temperature = (Boolean) SPUtils.get(context, "temperature", true);
                    if (!temperature) {
                        value = NumberUtils.round(value * 9 / 5 + 32, 2);
                    }
                    temperatureValueText.setText(value + " " + (temperature ? "℃" : "℉"));
                    temperatureDateText.setText(DateUtils.formatTime("" + DateUtils.toTimestamp(tempature.getDateTime()), getString(StringRes.app_date_format3)));
                }
            }
        } else {
            temperatureValueText.setText("0%");
        }
    }

    /**
     * Positions the chart from the newest detail's local time of day. 08:30 is 510 minutes, minus
     * 360 gives start index 150, and any time before 06:00 clamps to 0. The scale top is the
     * highest heart value plus 10 (112 gives 122) and the bottom is fixed at 40. Called only when
     * heartDetails is non-empty.
     */
    private void updateHeartChart() {
        long timestamp = heartDetails.get(heartDetails.size() - 1).getTimestamp();
        Date date = new Date();
        date.setTime(timestamp * 1000);
        // chart starts at 06:00
        int time = date.getHours() * 60 + date.getMinutes() - 6 * 60;
        int startIndex = time < 0 ? 0 : time;
        int delta = 10;
        int min = 40;
        int max = heartDetails.stream().mapToInt(HeartDetailData::getHeart).max().orElse(130);
        heartChart.setData(heartDetails, max + delta, min, startIndex);
    }

    /**
     * Plots systolic and diastolic values as dots only, because both lines are transparent, with
     * the list index as x. The third set puts a white dot at 0 for each index, which also keeps 0
     * inside the auto-scaled range.
     */
    private void drawBloodChart() {
        List<Entry> sbpValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            BloodDetailData power = bloodDetails.get(i);
            sbpValues.add(new Entry(i, (float) power.getSBP()));
        }
        LineDataSet sbpLine = new LineDataSet(sbpValues, getString(StringRes.string_blood));
        sbpLine.setDrawCircles(true);
        sbpLine.setDrawCircleHole(false);
        sbpLine.setCircleColor(getResources().getColor(ColorRes.cl_bp_sbp));
        sbpLine.setCircleRadius(1.5f);
        sbpLine.setColor(getResources().getColor(ColorRes.transparent));
        sbpLine.setLineWidth(1);//设置线宽
        sbpLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<Entry> dbpValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            BloodDetailData power = bloodDetails.get(i);
            dbpValues.add(new Entry(i, (float) power.getDBP()));
        }
        LineDataSet dbpLine = new LineDataSet(dbpValues, getString(StringRes.string_blood));
        dbpLine.setDrawCircles(true);
        dbpLine.setDrawCircleHole(false);
        dbpLine.setCircleColor(getResources().getColor(ColorRes.cl_bp_dbp));
        dbpLine.setCircleRadius(1.5f);
        dbpLine.setColor(getResources().getColor(ColorRes.transparent));
        dbpLine.setLineWidth(1);//设置线宽
        dbpLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<Entry> zeroValues = new ArrayList<>();
        for (int i = 0; i < bloodDetails.size(); i++) {
            zeroValues.add(new Entry(i, 0f));
        }
        LineDataSet zeroLine = new LineDataSet(zeroValues, getString(StringRes.string_blood));
        zeroLine.setDrawCircles(true);
        zeroLine.setDrawCircleHole(false);
        zeroLine.setCircleColor(getResources().getColor(ColorRes.white));
        zeroLine.setCircleRadius(2f);
        zeroLine.setColor(getResources().getColor(ColorRes.white));
        zeroLine.setLineWidth(1);//设置线宽
        zeroLine.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        List<ILineDataSet> allSessions = new ArrayList<>();
        allSessions.add(sbpLine);
        allSessions.add(dbpLine);
        allSessions.add(zeroLine);

        LineData lineData = new LineData(allSessions);
        lineData.setDrawValues(false);
        bloodChart.setData(lineData);
        bloodChart.invalidate();

    }

    /**
     * Each summary entry gets a max bar and a min bar at the same x. The min set is added second
     * and drawn in the card background colour over the max bar, so only the span from min to max
     * keeps the oxygen colour on the 90–100 axis.
     */
    private void drawOxygenChart() {
        LogUtils.d(TAG, "reDrawOxygenData");

        List<BarEntry> maxPower = new ArrayList<>();
        for (int i = 0; i < oxygenList.size(); i++) {
            BloodOxygen data = (BloodOxygen) oxygenList.get(i);
            maxPower.add(new BarEntry(i, data.getMax()));
        }
        BarDataSet powerSet = new BarDataSet(maxPower, getString(StringRes.string_oxygen));
        powerSet.setColor(getResources().getColor(ColorRes.cl_oxygen));
        powerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_bo_bg));
        powerSet.setBarBorderWidth(0.5f);

        List<BarEntry> minPower = new ArrayList<>();
        for (int i = 0; i < oxygenList.size(); i++) {
            BloodOxygen data = (BloodOxygen) oxygenList.get(i);
            minPower.add(new BarEntry(i, data.getMin()));
        }
        BarDataSet resetPowerSet = new BarDataSet(minPower, getString(StringRes.string_oxygen));
        resetPowerSet.setColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderWidth(0.5f);

        BarData barData = new BarData(powerSet);
        barData.addDataSet(resetPowerSet);
        barData.setDrawValues(false);
        oxygenChart.setData(barData);
        oxygenChart.invalidate();
    }

    /**
     * Detail version of the oxygen bars: each reading gets a one-unit band from value − 1 up to
     * value, so 97 paints the slice between 96 and 97.
     */
    private void drawOxygenDetailChart() {
        LogUtils.d(TAG, "reDrawOxygenData");

        List<BarEntry> maxPower = new ArrayList<>();
        for (int i = 0; i < oxygenDetails.size(); i++) {
            OxygenDetailData data = oxygenDetails.get(i);
            maxPower.add(new BarEntry(i, data.getOxygen()));
        }
        BarDataSet powerSet = new BarDataSet(maxPower, getString(StringRes.string_oxygen));
        powerSet.setColor(getResources().getColor(ColorRes.cl_oxygen));
        powerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_bo_bg));
        powerSet.setBarBorderWidth(0.5f);

        List<BarEntry> minPower = new ArrayList<>();
        for (int i = 0; i < oxygenDetails.size(); i++) {
            OxygenDetailData data = oxygenDetails.get(i);
            minPower.add(new BarEntry(i, data.getOxygen() - 1));
        }
        BarDataSet resetPowerSet = new BarDataSet(minPower, getString(StringRes.string_oxygen));
        resetPowerSet.setColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderWidth(0.5f);

        BarData barData = new BarData(powerSet);
        barData.addDataSet(resetPowerSet);
        barData.setDrawValues(false);
        oxygenChart.setData(barData);
        oxygenChart.invalidate();
    }

    /**
     * The masking bar's top is the lower of max − 0.5 and min, in display units, so every entry
     * keeps a band at least 0.5 tall. Max 72 and min 70 give 7.2 and 6.7, a 0.5 band; max 80 and
     * min 60 give 8.0 and 6.0.
     */
    private void drawGlucoseChart() {
        LogUtils.d(TAG, "reDrawGlucoseData");

        List<BarEntry> maxPower = new ArrayList<>();

        for (int i = 0; i < glucoseList.size(); i++) {
            GlucoseData data = (GlucoseData) glucoseList.get(i);
            LogUtils.info(TAG, "GlucoseData" + data.toString());
            maxPower.add(new BarEntry(i, (float) data.getMaxGlucose() / 10));
        }

        BarDataSet powerSet = new BarDataSet(maxPower, getString(StringRes.app_blood_sugar));
        powerSet.setColor(getResources().getColor(ColorRes.cl_glucose));
        powerSet.setBarBorderColor(Color.WHITE);
        powerSet.setBarBorderWidth(0.5f);

        List<BarEntry> minPower = new ArrayList<>();
        for (int i = 0; i < glucoseList.size(); i++) {
            GlucoseData data = (GlucoseData) glucoseList.get(i);
            minPower.add(new BarEntry(i, Math.min((float) data.getMaxGlucose() / 10 - 0.5f, (float) data.getMinGlucose() / 10)));
        }
        BarDataSet resetPowerSet = new BarDataSet(minPower, getString(StringRes.app_blood_sugar));
        resetPowerSet.setColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_bo_bg));
        resetPowerSet.setBarBorderWidth(0.5f);

        BarData barData = new BarData(powerSet);
        barData.addDataSet(resetPowerSet);
        barData.setDrawValues(false);
        glucoseChart.setData(barData);
        glucoseChart.invalidate();
    }


    /**
     * Each bar rises to its entry's max. The second set sits at 0 for every index, and because the
     * axes are unpinned the scale follows the max values.
     */
    private void drawTemperatureChart() {
        LogUtils.d(TAG, "reDrawTempData");
        List<BarEntry> maxPower = new ArrayList<>();
        for (int i = 0; i < temperatureList.size(); i++) {
            Tempature data = (Tempature) temperatureList.get(i);
            maxPower.add(new BarEntry(i, (float) data.getMax()));
        }
        BarDataSet powerSet = new BarDataSet(maxPower, getString(StringRes.string_oxygen));
        powerSet.setColor(getResources().getColor(ColorRes.cl_temp_line));
        powerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_temp_bg));
        powerSet.setBarBorderWidth(0.5f);

        List<BarEntry> minPower = new ArrayList<>();
        for (int i = 0; i < temperatureList.size(); i++) {
            minPower.add(new BarEntry(i, 0));
        }
        BarDataSet resetPowerSet = new BarDataSet(minPower, getString(StringRes.string_oxygen));
        resetPowerSet.setColor(getResources().getColor(ColorRes.cl_temp_bg));
        resetPowerSet.setBarBorderColor(getResources().getColor(ColorRes.cl_temp_bg));
        resetPowerSet.setBarBorderWidth(0.5f);

        BarData barData = new BarData(powerSet);
        barData.addDataSet(resetPowerSet);
        barData.setDrawValues(false);
        temperatureChart.setData(barData);
        temperatureChart.invalidate();
    }


    /**
     * x keeps the original list index, so with eight records the plotted points run from 3 to 7.
     * The area under the line is filled with the sp_weight drawable.
     */
    private void drawWeightChart() {
        List<Entry> powerValues = new ArrayList<>();
        int start = 0;
        // only the last five records
        if (weightList.size() > 5)
            start = weightList.size() - 5;
        for (int i = start; i < weightList.size(); i++) {
            Weight power = (Weight) weightList.get(i);
            powerValues.add(new Entry(i, (float) power.getWeight()));
        }

        LineDataSet powerSet = new LineDataSet(powerValues, getString(StringRes.string_heart));
        powerSet.setDrawCircles(true);
        powerSet.setDrawCircleHole(false);
        powerSet.setCircleColor(getResources().getColor(ColorRes.nor_di_band_chat));
        powerSet.setColor(getResources().getColor(ColorRes.nor_di_band_chat));
        powerSet.setLineWidth(1);//设置线宽
        powerSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        powerSet.setDrawFilled(true);
        powerSet.setFillDrawable(ContextCompat.getDrawable(getActivity(), DrawableRes.sp_weight));

        LineData lineData = new LineData(powerSet);
        lineData.setDrawValues(false);
        weightChart.setData(lineData);
        weightChart.invalidate();

    }

    /**
     * Seven columns per row. The list created here is the one onResponseMenstrual later refills.
     */
    private void initMenstrualList() {
        cycleList = new ArrayList<>();
        cycleAdapter = new MenstrualCycleAdapter(getActivity(), cycleList);
        femaleRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        femaleRecycler.setAdapter(cycleAdapter);
    }


    /**
     * Computes today's cycle headline from the stored start day (default today), period length
     * (default 5) and interval (default 28). If today is in menstrual_history, the headline counts
     * days since the start of today's unbroken run. Otherwise the position in the cycle,
     * intervalDays modulo the interval made non-negative, chooses one of four messages.
     */
    private void updateMenstrualInfo() {
        String defaultDate = DateUtils.formatDate(new Date());
        String recentDay = (String) SPUtils.get(context, "menstrual_recent_day", defaultDate);
        int periodDays = (Integer) SPUtils.get(context, "menstrual_period_duration", 5);
        int period = (Integer) SPUtils.get(context, "menstrual_interval_duration", 28);

        List<String> dateArr = (List<String>) SPUtils.getList(context, "menstrual_history", new ArrayList<String>());
        String selectDate = recentDay;
        // A listed today moves the start back to the first day of today's unbroken run of listed
        // days.
        if (dateArr.contains(currentDate)) {
            selectDate = findPreviousDate(dateArr, currentDate);
        }
        Date date1 = DateUtils.parseDate(currentDate, "yyyy-MM-dd");
        Date date2 = DateUtils.parseDate(selectDate, "yyyy-MM-dd");

        // The window length grows with the interval: under 18 gives 3, 18 gives 4, and each
        // further day adds 1 up to 9 at 23, while 24 or more gives 10. ovulationDay is the
        // interval minus 14 minus half the window, but never earlier than periodDays. Interval 28
        // gives window 10 and day 28 − 14 − 5 = 9.
        int ovulationDays = 5;
        if (period < 18) {
            ovulationDays = 3;
        } else if (period < 19) {
            ovulationDays = 4;
        } else if (period < 20) {
            ovulationDays = 5;
        } else if (period < 21) {
            ovulationDays = 6;
        } else if (period < 22) {
            ovulationDays = 7;
        } else if (period < 23) {
            ovulationDays = 8;
        } else if (period < 24) {
            ovulationDays = 9;
        } else {
            ovulationDays = 10;
        }
        int ovulationDay = period - 14 - ovulationDays / 2;
        ovulationDay = ovulationDay < periodDays ? periodDays : ovulationDay;
        double difference = date1.getTime() - date2.getTime();
        // Whole days from the selected start to today, rounded to the nearest day so a
        // daylight-saving hour does not change the count. Negative when the stored start date is
        // after today.
        int intervalDays = (int) Math.round(difference / (1000 * 60 * 60 * 24));
        // Java's % keeps the sign of the dividend, so the next line adds the interval back:
        // intervalDays −3 with interval 28 gives −3, corrected to 25.
        int cycleDay = (int) (intervalDays % period);
        cycleDay = cycleDay < 0 ? cycleDay + period : cycleDay;

        String color = AppUtils.getColorString(context, ColorRes.color_menstrual_value);
        if (dateArr.contains(currentDate)) {
            String text1 = getString(StringRes.app_menstrual_day1);
            // Counted from the run start with 1 on its first day, so a run that began two days ago
            // shows 3.
            String text = "" + (intervalDays + 1);
            String text2 = getString(StringRes.app_menstrual_day1_2);
            text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
            femaleCycleTitle.setText(AppUtils.fromHtml(text1));
        } else {
            // Worked case with interval 28, period 5, window 10 and ovulationDay 9. intervalDays
            // 40 gives cycle day 12, which is past the period and inside 9 to 18, so the third
            // message shows 12 − 9 + 1 = 4. Cycle day 7 is before 9 and shows 9 − 7 = 2, and cycle
            // day 22 shows 28 − 22 = 6.
            if (intervalDays < 0 || intervalDays >= periodDays) {
                if (cycleDay < periodDays) {
                    String text1 = getString(StringRes.app_menstrual_day2);
                    String text = "" + (cycleDay + 1);
                    String text2 = getString(StringRes.app_menstrual_day2_2);
                    text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
                    femaleCycleTitle.setText(AppUtils.fromHtml(text1));
                } else if (cycleDay >= ovulationDay && cycleDay < ovulationDay + ovulationDays) {
                    String text1 = getString(StringRes.app_menstrual_day3);
                    String text = "" + (cycleDay - ovulationDay + 1);
                    String text2 = getString(StringRes.app_menstrual_day3_2);
                    text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
                    femaleCycleTitle.setText(AppUtils.fromHtml(text1));
                } else if (cycleDay < ovulationDay) {
                    String text1 = getString(StringRes.app_menstrual_day5);
                    String text = "" + (ovulationDay - cycleDay);
                    String text2 = getString(StringRes.app_menstrual_day5_2);
                    text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
                    femaleCycleTitle.setText(AppUtils.fromHtml(text1));
                } else {
                    String text1 = getString(StringRes.app_menstrual_day4);
                    String text = "" + (period - cycleDay);
                    String text2 = getString(StringRes.app_menstrual_day4_2);
                    text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
                    femaleCycleTitle.setText(AppUtils.fromHtml(text1));
                }
            } else {
                // Today is within periodDays of the stored start but is not in the history list.
                // The count runs from that start, with 1 on the start day itself.
                String text1 = getString(StringRes.app_menstrual_day2);
                String text = "" + (intervalDays + 1);
                String text2 = getString(StringRes.app_menstrual_day1_2);
                text1 = text1 + " " + AppUtils.toColoredHtml(text, 23, color) + " " + text2;
                femaleCycleTitle.setText(AppUtils.fromHtml(text1));
            }
        }
    }


    //查找前一个日期
    private String findPreviousDate(List<String> dates, String selectedDate) {
        // Steps back one day at a time, recursing while the previous date is in the list, and
        // returns the earliest date of that unbroken run. If today and the two days before are
        // listed but the third is not, it returns the date two days back. Returns null when a date
        // string does not parse as yyyy-MM-dd; the recursion depth equals the run length.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date lastDate = sdf.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastDate);
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            String previousDate = sdf.format(calendar.getTime());
            if (dates.contains(previousDate)) {
                return findPreviousDate(dates, previousDate);
            }
            return selectedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A data change reported by the base class reloads every card through the presenter.
     */
    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        refreshAllData();
    }

    @Override
    public void onDataReload() {
        super.onDataReload();

        refreshAllData();

    }

    /**
     * Fires every presenter query the cards rely on; each reply comes back later through its own
     * view callback. Nothing is requested while the presenter is null.
     */
    private void refreshAllData() {
        if (presenter != null) {
            ((AmazonBannerPresenterApi) presenter).loadStepRecords(currentDate);
            ((AmazonBannerPresenterApi) presenter).loadLatestEcgReport();
            ((AmazonBannerPresenterApi) presenter).loadOxygenRecords(25);
            ((AmazonBannerPresenterApi) presenter).loadRecordsByType(25);
            ((AmazonBannerPresenterApi) presenter).requestTemperatureList(25);
            ((AmazonBannerPresenterApi) presenter).requestBloodList(25);
            ((AmazonBannerPresenterApi) presenter).loadSavedDataList();
            ((AmazonBannerPresenterApi) presenter).requestWeightData();
            ((AmazonBannerPresenterApi) presenter).requestAppConfig();
            requestPrimaryData();
            requestSecondaryData();
            requestMenstrualData();
        }
    }

    private void requestPrimaryData() {
        if (presenter != null)
            ((AmazonBannerPresenterApi) presenter).loadLatestHeart();
    }

    private void requestSecondaryData() {
        if (presenter != null)
            ((AmazonBannerPresenterApi) presenter).loadLatestSleep();
    }

    /**
     * Without a stored cycle start, the card is blanked directly and no history is requested.
     */
    private void requestMenstrualData() {
        String mSelectMDays = (String) SPUtils.get(context, "menstrual_recent_day", "");
        if (mSelectMDays == null || mSelectMDays.isEmpty()) {
            onResponseMenstrualEmpty();
        } else {
            LogUtils.info(TAG, "mSelectMDays = " + mSelectMDays);
            String mStartDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(DateUtils.getStartDate(new Date()));
            String mEndDay = DateUtils.addDays(13, mStartDay, "yyyy-MM-dd");
            LogUtils.info(TAG, "mStartDay = " + mStartDay + "mEndDay = " + mEndDay);
            ((AmazonBannerPresenterApi) presenter).loadMenstrualHistory();
        }
    }

    @Override
    public void onDeviceConnectionLost() {
        super.onDeviceConnectionLost();
        deviceStateIcon.setSelected(false);
    }

    /**
     * Returns the measuring card to its idle look: description shown, live value and animation
     * hidden, buttons reading manual measurement, and the card tappable again. The data or empty
     * view is chosen by whether cached data exists; for oxygen only the summary list is checked.
     * isMeasuring is cleared only when a card was recorded.
     */
    private void resetMeasuring() {
        if (measuringView == null) return;
        isMeasuring = false;
        measuringView.findViewById(IdRes.tv_des).setVisibility(View.VISIBLE);
        measuringView.findViewById(IdRes.rl_real_value).setVisibility(View.GONE);
        measuringView.findViewById(IdRes.iv_anim).setVisibility(View.GONE);
        final TextView opt = (TextView) measuringView.findViewById(IdRes.tv_opt);
        final TextView opt2 = (TextView) measuringView.findViewById(IdRes.tv_opt2);
        opt.setText(StringRes.string_manual_measurement);
        opt2.setText(StringRes.string_manual_measurement);
        String tag = (String) measuringView.getTag();
        if ("Heart".equals(tag)) {
            if (heartDetails != null) {
                heartDataView.setVisibility(View.VISIBLE);
                heartEmptyView.setVisibility(View.GONE);
            } else {
                heartDataView.setVisibility(View.GONE);
                heartEmptyView.setVisibility(View.VISIBLE);
            }
            heartLayout.setEnabled(true);
        } else if ("Oxygen".equals(tag)) {
            if (oxygenList != null) {
                oxygenDataView.setVisibility(View.VISIBLE);
                oxygenEmptyView.setVisibility(View.GONE);
            } else {
                oxygenDataView.setVisibility(View.GONE);
                oxygenEmptyView.setVisibility(View.VISIBLE);
            }
            oxygenLayout.setEnabled(true);
        } else if ("Blood".equals(tag)) {
            if (bloodDetails != null) {
                bloodDataView.setVisibility(View.VISIBLE);
                bloodEmptyView.setVisibility(View.GONE);
            } else {
                bloodDataView.setVisibility(View.GONE);
                bloodEmptyView.setVisibility(View.VISIBLE);
            }
            bloodLayout.setEnabled(true);
        }
    }

    /**
     * Switches the recorded card into measuring mode once the device confirms a start. The live
     * value and animation appear, the buttons read end measurement, and the card's own tap is
     * disabled with its data view hidden. With no recorded card or tag it returns early, and
     * isMeasuring stays false.
     */
    private void startMeasuringView() {
        if (measuringView == null) return;
        String tag = (String) measuringView.getTag();
        if (tag == null || "".equals(tag)) return;
        isMeasuring = true;
        measuringView.findViewById(IdRes.rl_real_value).setVisibility(View.VISIBLE);
        measuringView.findViewById(IdRes.iv_anim).setVisibility(View.VISIBLE);
        measuringView.findViewById(IdRes.tv_des).setVisibility(View.INVISIBLE);
        final TextView opt = (TextView) measuringView.findViewById(IdRes.tv_opt);
        final TextView opt2 = (TextView) measuringView.findViewById(IdRes.tv_opt2);
        opt.setText(StringRes.string_end_measurement);
        opt2.setText(StringRes.string_end_measurement);
        if ("Heart".equals(tag)) {
            heartDataView.setVisibility(View.GONE);
            heartEmptyView.setVisibility(View.VISIBLE);
            heartLayout.setEnabled(false);
            ImageLoader.with(getActivity()).loadGif(DrawableRes2.ic_health_heart, (ImageView) measuringView.findViewById(IdRes.iv_anim));
        } else if ("Oxygen".equals(tag)) {
            oxygenDataView.setVisibility(View.GONE);
            oxygenEmptyView.setVisibility(View.VISIBLE);
            oxygenLayout.setEnabled(false);
            ImageLoader.with(getActivity()).loadGif(DrawableRes2.ic_health_oxygen, (ImageView) measuringView.findViewById(IdRes.iv_anim));
        } else if ("Blood".equals(tag)) {
            bloodDataView.setVisibility(View.GONE);
            bloodEmptyView.setVisibility(View.VISIBLE);
            bloodLayout.setEnabled(false);
            ImageLoader.with(getActivity()).loadGif(DrawableRes2.ic_health_blood, (ImageView) measuringView.findViewById(IdRes.iv_anim));
        }

    }

    /**
     * Handles EventBus keys from the sync and measurement flows. A sync ends on
     * receive_data_success, which marks the pull successful and reloads all data, or on
     * receive_data_time_out, which marks it failed; either way the ring hides 2 s later. The
     * measurement error, busy and unsupported keys show a toast and run resetMeasuring, while the
     * end key only resets.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        switch (key) {
            case "receive_measurement_start":
                startMeasuringView();
                break;
            case "receive_data_success":
                syncing = false;
                refreshLayout.finishRefresh(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgress.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                refreshAllData();
                break;
            case "receive_data_time_out":
                syncing = false;
                refreshLayout.finishRefresh(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgress.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case "receive_measurement_error":
                showToast(getString(StringRes.string_start_measuring_fail));
                resetMeasuring();
                break;
            case "receive_measurement_end":
                resetMeasuring();
                break;
            case "receive_measurement_device_busy":
                showToast(getString(StringRes.string_device_busy));
                resetMeasuring();
                break;
            case "receive_measurement_not_supported":
                showToast(getString(StringRes.string_start_measuring_not_supported));
                resetMeasuring();
                break;
            // All three ECG keys must carry an Integer value, shown as the ECG headline; any other
            // value type throws on the cast.
            case "receive_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data":
                ecgDataView.setVisibility(View.VISIBLE);
                ecgEmptyView.setVisibility(View.INVISIBLE);
                String text = ((Integer) event.getValue()).intValue() + "";
                String unit = " " + getString(StringRes.heart_once);
                ecgTitleText.setText(AppUtils.fromHtml(AppUtils.toColoredHtml(text, 23, AppUtils.getColorString(context, ColorRes.color_menstrual_value)) + unit));
                break;
            case "weight_data_empty":
                if (weightList != null) {
                    weightList.clear();
                }
                showWeightEmpty();
                break;
            // Sync progress steps through 20, 40, 60, 80 and 100 as each data group arrives.
            // receive_progress_data_success sets the carried value instead and ignores a null one.
            case "receive_step_data_success":
                syncProgress.setVisibility(View.VISIBLE);
                syncProgress.setValue(20);
                break;
            case "receive_sleep_data_success":
                syncProgress.setValue(40);
                break;
            case "receive_heart_data_success":
                syncProgress.setValue(60);
                break;
            case "receive_four_data_success":
                syncProgress.setValue(80);
                break;
            case "receive_five_data_success":
                syncProgress.setValue(100);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncProgress.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
                break;
            case "receive_progress_data_success":
                Integer progress = (Integer) event.getValue();
                if (progress != null) {
                    syncProgress.setValue(progress);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes every click registered in initViews. Detail screens get the date part, before the
     * first space, of the newest cached record's date-time, falling back to currentDate. The cycle
     * card opens the guide when no start day is stored and the info screen otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.health_device_state_iv) {
            startSync();
        } else if (id == IdRes.health_step_layout) {
            StepDetailActivity.start(context, currentDate);
        } else if (id == IdRes.health_sleep_layout) {
            String sleepDate = currentDate;
            if (sleepData != null) {
                sleepDate = sleepData.getDateTimes();
            }
            SleepDetailActivity.launch(context, sleepDate);
        } else if (id == IdRes.health_heart_layout) {
            String heartDate = currentDate;
            if (heartDetails != null && heartDetails.size() > 0) {
                // The last element is the newest, because heartDetails was sorted when it was
                // stored.
                heartDate = heartDetails.get(heartDetails.size() - 1).getDateTimes().split(" ")[0];
            }
            HeartDetailActivity.start(context, heartDate);
        } else if (id == IdRes.health_blood_layout) {
            String bloodDate = currentDate;
            if (bloodDetails != null && bloodDetails.size() > 0) {
                bloodDate = bloodDetails.get(bloodDetails.size() - 1).getDateTimes().split(" ")[0];
            }
            BpDetailActivity.start(context, bloodDate);
        } else if (id == IdRes.health_oxygen_layout) {
            String spoDate = currentDate;
            if (oxygenList != null && oxygenList.size() > 0) {
                spoDate = ((BloodOxygen) oxygenList.get(oxygenList.size() - 1)).getDateTime().split(" ")[0];
            }
            Spo2DetailActivity.start(context, spoDate);
        } else if (id == IdRes.health_glucose_layout) {
            String bloodSugarDate = currentDate;
            if (glucoseList != null && glucoseList.size() > 0) {
                bloodSugarDate = ((GlucoseData) glucoseList.get(glucoseList.size() - 1)).getDateTimes().split(" ")[0];
            }
            BloodSugarDetailActivity.start(context, bloodSugarDate);
        } else if (id == IdRes.health_temperature_layout) {
            TemperatureActivity.launchTemperature(context);
        } else if (id == IdRes.health_female_layout) {

            String mSelectMDays = (String) SPUtils.get(context, "menstrual_recent_day", "");
            if (mSelectMDays == null || mSelectMDays.isEmpty()) {
                FemaleGuideActivity.start(context);
            } else {
                FemaleInfoActivity.start(context);
            }
        } else if (id == IdRes.health_exercise_layout) {
            SportHistoryActivity2.startActivity(context, -1);
        } else if (id == IdRes.health_report_layout) {
            HealthReportActivity.start(context);
        } else if (id == IdRes.health_ecg_layout) {
            EcgReportHistoryActivity.start(context);
        } else if (id == IdRes.health_weight_layout) {
            WeightActivity.start(context);
        } else if (id == IdRes.btn_order) {
            FeatureRouter.get().openHealthOrder(getActivity(), orderLauncher);
        } else if (id == IdRes.rl_watch_face) {
            openDialManager();
        } else if (id == IdRes.rl_sport) {
            openSport();
        } else if (id == IdRes.rl_course) {
            openCourse();
        } else if (id == IdRes.rl_manual) {
            openUserManual();
        } else if (id == IdRes.tv_all_course) {
            openCourse();
        }
    }

    /**
     * With no device bound, the banner hides. Otherwise cached banners are used only when both the
     * shop and merchant ids differ from −1 and at least one banner is cached. Any other case
     * requests banners from the server, and the reply lands in onResponseBannerData or
     * onResponseBannerDataEmpty.
     */
    @Override
    public void refreshBanner() {
        super.refreshBanner();
        if (!BluetoothStateHolder.getInstance().isBound()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }
        long shopId = UserOperationManager.get().getAmazonShopId();
        long merchantId = UserOperationManager.get().getAmazonMerchantId();
        banners = new ArrayList();
        // The cached banners are copied into a new list, so later changes to the cache do not
        // alter the adapter's list. getAmazonBanners must not return null, because
        // unmodifiableList throws on null.
        banners.addAll(Collections.unmodifiableList(UserOperationManager.get().getAmazonBanners()));
        if (shopId != -1 && merchantId != -1 && banners != null && banners.size() != 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            setupBanner();
            return;
        }
        //需要重新请求banner
        requestDeviceInfo();
    }

    /**
     * Sends the stored firmware code (default "0") as an int, together with the token, language
     * and device type. A stored code that is not a decimal integer makes parseInt throw.
     */
    private void requestDeviceInfo() {
        String versionName = (String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = BluetoothStateHolder.getInstance().getDeviceType();
        if (presenter != null)
            ((AmazonBannerPresenterApi) presenter).requestBanner(UserOperationManager.get().getToken(), NumberUtils.getLanguage(), Integer.parseInt(versionName), deviceType);
    }

    /**
     * Each server BannerBean becomes an AmazonBanner with only its image URL and link set. A null
     * or empty reply hides the banner area.
     */
    @Override
    public void onResponseBannerData(List data) {
        super.onResponseBannerData(data);
        banners = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                BannerBean banner = (BannerBean) data.get(i);

                AmazonBanner ab = new AmazonBanner();
                ab.setImageUrl(banner.getPic());
                ab.setLink(banner.getLink());
                banners.add(ab);
            }
        }
        if (banners == null || banners.size() == 0) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            setupBanner();
        }
    }

    /**
     * The adapter and the banner styling are created only once; later calls just hand the new list
     * to setDatas. Auto-loop turns pages every 5000 ms, and the lifecycle observer ties the banner
     * to this fragment's lifecycle.
     */
    private void setupBanner() {
        if (bannerAdapter == null) {
            bannerAdapter = new AmazonBannerAdapter(context, banners);
            banner.setAdapter(bannerAdapter);
            banner.setIndicator(new CircleIndicator(context));
            banner.setIndicatorSelectedColorRes(ColorRes.color_black);
            banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
            banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, BannerConfig.INDICATOR_MARGIN, BannerUtils.dp2px(12)));
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
            banner.setOnBannerListener((data, position) -> onBannerClick(data, position));
            banner.addBannerLifecycleObserver(this); //添加生命周期观察者
        }
        bannerAdapter.setDatas(banners);
    }

    /**
     * Invalid links are ignored. Normal banners open directly. Banners whose isComment is true
     * need a device MAC and open only while the per-MAC click count, stored under amz_banner_click
     * plus the MAC, is below 10.
     */
    private void onBannerClick(Object data, int position) {
        AmazonBanner ab = (AmazonBanner) data;
        String link = ab.getLink();
        if (!NumberUtils.isValidUrl(link)) return;
        if (!ab.isComment()) {
            openBannerLink(link);
        } else {
            String mac = UserOperationManager.get().getMac();
            if (mac == null || "".equals(mac)) return;
            // review banners open at most ten times per device
            int clickCount = SPUtils.getInt(context, "amz_banner_click" + mac, 0);
            if (clickCount < 10) {
                openBannerLink(link);
                // One second after opening, the count captured at click time plus one is stored,
                // the banner is re-evaluated and the clicks are uploaded.
                new Handler().postDelayed(() -> recordBannerClick(mac, clickCount), 1000);
            }
        }

    }

    private void recordBannerClick(String mac, int clickCount) {
        SPUtils.putInt(context, "amz_banner_click" + mac, (clickCount + 1));
        refreshBanner();
        ((AmazonBannerPresenterApi) presenter).uploadBannerClicks();
    }

    /**
     * Appends the device MAC as a mac parameter, joined with & when the link already has query
     * parameters and with ? otherwise, then opens it with ACTION_VIEW. A failure to start the
     * activity, such as no app handling the link, is caught and printed.
     */
    private void openBannerLink(String link) {
        if (NumberUtils.isValidUrl(link)) {
            Uri url = Uri.parse(link);
            Set<String> keys = url.getQueryParameterNames();
            String deeplink = "";
            if (keys != null && keys.size() > 0) {
                deeplink = link + "&mac=" + UserOperationManager.get().getMac();
            } else {
                deeplink = link + "?mac=" + UserOperationManager.get().getMac();
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys the map together with the view, matching the mapView.onCreate in initViews.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

    @Override
    public void onResponseBannerDataEmpty() {
        super.onResponseBannerDataEmpty();
        LogUtils.info(TAG, "onResponseBannerDataEmpty");
        bannerLayout.setVisibility(View.GONE);
    }

    /**
     * Blanks the ECG card every time, even when a report was shown earlier.
     */
    @Override
    public void onEcgReportEmpty() {
        LogUtils.info(TAG, "onRequestEcgReportDataEmpty");
        ecgDataView.setVisibility(View.INVISIBLE);
        ecgEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the latest ECG report: its date, its average heart value as the coloured headline, and
     * a preview built from the comma-separated details, passed with 25. The data view switches in
     * before the null check. Any detail that is not an integer makes parseInt throw.
     */
    @Override
    public void onEcgReport(EcgReportData data) {
        LogUtils.info(TAG, "onRequestEcgReportDataSuccess" + new Gson().toJson(data));
        setBgImage(ecgBgImage);
        ecgDataView.setVisibility(View.VISIBLE);
        ecgEmptyView.setVisibility(View.INVISIBLE);
        if (data != null) {
            ecgDateText.setText(DateUtils.formatTime("" + DateUtils.toTimestamp(data.getDateTimes()), getString(StringRes.app_date_format3)));
            String text = AppUtils.toColoredHtml("" + data.getAvgHeart(), 23, AppUtils.getColorString(context, ColorRes.color_menstrual_value)) + " " + getString(StringRes.heart_once);
            ecgTitleText.setText(AppUtils.fromHtml(text));
            String[] values = data.getDetails().split(",");
            List list = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                list.add(Integer.valueOf(Integer.parseInt(values[i])));
            }
            ecgPreview.setData(list, 25);
        }
    }

    /**
     * Rebuilds the home shortcuts from app config, with each flag compared to "Y". Dial market (id
     * 0) also needs adapter data with a positive getNewDialCenter; sport is id 1 and course is id
     * 2, and any non-empty user manual adds id 3. These are the ids that initHomeOptions switches
     * on, and a null config empties the shortcuts.
     */
    @Override
    public void onAppConfig(AppConfigData cfgData) {
        super.onAppConfig(cfgData);

        if (cfgData != null) {
            LogUtils.info(TAG, cfgData.toString());

            homeOptList.clear();
            String dialMarket = cfgData.getDialMarket();
            String sport = cfgData.getSport();
            String exerciseCourse = cfgData.getExerciseCourse();
            String userManual = cfgData.getUserManual();
            DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
            Integer integer = adapterData != null ? adapterData.getNewDialCenter() : null;
            if (dialMarket != null && "Y".equals(dialMarket) && integer != null && integer > 0) {
                HomeOpt homeOpt = new HomeOpt(0, DrawableRes2.healthy_clock_dial_market, StringRes.string_dial_manage_market);
                homeOptList.add(homeOpt);
            }
            if (sport != null && "Y".equals(sport)) {
                HomeOpt homeOpt = new HomeOpt(1, DrawableRes2.healthy_fitness, StringRes.string_sport);
                homeOptList.add(homeOpt);
            }

            if (exerciseCourse != null && "Y".equals(exerciseCourse)) {
                HomeOpt homeOpt = new HomeOpt(2, DrawableRes2.healthy_lesson, StringRes.app_sport_course);
                homeOptList.add(homeOpt);
            }

            if (!TextUtils.isEmpty(userManual)) {
                HomeOpt homeOpt = new HomeOpt(3, DrawableRes2.healthy_instructions, StringRes.app_manual);
                homeOptList.add(homeOpt);
            }
            homeOptAdapter.notifyDataSetChanged();
        } else {
            homeOptList.clear();
            homeOptAdapter.notifyDataSetChanged();
        }

    }
}
