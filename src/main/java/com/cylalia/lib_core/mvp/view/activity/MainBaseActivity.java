/*
 * Drives the app's home screen: a bottom TabLayout over four or five fragments, a login check on
 * start, periodic server notices, location-based weather, and collection of ECG values from bus
 * events. Start-up runs initData2, which installs the scan hook, starts services and calls
 * checkLoginState. From there either a login request is sent and its callback calls
 * initAfterLogin, or initAfterLogin runs directly. checkView is the one place that recomputes
 * which tabs exist, from the device adapter data plus the store flags set by
 * onResponseDiscoverSuccess. It rebuilds fragmentList, tabIcons, tabTitles and the tabs in that
 * order, because the lists are read by index in parallel. The static selectedTabIndex carries the
 * chosen tab across rebuilds and resumes, while the notice queue position lives in the shared
 * NotifyData, so each resume shows at most one more notice.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import callback.ActivityCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.core.RtkConfigure;
import com.realsil.sdk.core.RtkCore;
import com.realsil.sdk.dfu.RtkDfu;
import com.tencent.bugly.crashreport.CrashReport;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.AppNotifyRecord;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.bean.notify.NotifyData;
import com.cylalia.lib_core.common.AlarmPlayer;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.AppNotify;
import com.cylalia.lib_core.http.bean.NotifyStyle;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.HomePresenter;
import com.cylalia.lib_core.mvp.view.fragment.DeviceFragment;
import com.cylalia.lib_core.mvp.view.fragment.DiscoverFragment;
import com.cylalia.lib_core.mvp.view.fragment.HealthFragment;
import com.cylalia.lib_core.mvp.view.fragment.MineFragment;
import com.cylalia.lib_core.mvp.view.fragment.SportFragment;
import com.cylalia.lib_core.mvp.view.service.DataService;
import com.cylalia.lib_core.mvp.view.service.JobHandlerService;
import com.cylalia.lib_core.notification.NotificationReceiver;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.CacheUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.OverlayPermissionUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.ServiceUtils;
import com.cylalia.lib_core.widgets.CustomDialog;
import com.cylalia.lib_core.widgets.NewThemeDialog;
import com.cylalia.lib_core.widgets.PermissionDialogBuilder;
import com.cylalia.lib_core.widgets.StarDialogBuilder;
import com.cylalia.lib_core.widgets.UpgradeDialog;

import app.account.BluetoothStateHolder;

import bindListeners.ListenerBinder;
import bindListeners.SkinManager;

import manager.ActivityStack;

import contract2.MainPresenter;
import contract2.MainView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;


import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * @note 首页
 */

public class MainBaseActivity extends BaseBluetoothDataActivity<MainPresenter> implements MainView, ActivityCallback {
    private static final String TAG = "MainBaseActivity";
    /**
     * Static, so the chosen tab survives activity recreation; onResume reselects it and setupTabs
     * clamps it when the tab count shrinks.
     */
    public static int selectedTabIndex;
    /**
     * Set by checkView from DeviceAdapterData.isAppFound. When true the optional third tab uses
     * the discover icon and title, otherwise the store ones; onAdapterInfoChanged compares fresh
     * data against it to decide on a rebuild.
     */
    protected static boolean appFound;
    /**
     * Becomes true at the end of initEvents and, being static, stays true for the rest of the
     * process; MainHandler message 1 runs checkView only once it is set.
     */
    private static boolean sdkInitialized;

    protected BaseFragment healthFragment;
    protected BaseFragment sportFragment;
    protected BaseFragment discoverFragment;
    protected BaseFragment deviceFragment;
    protected BaseFragment mineFragment;

    /**
     * Ordered fragments behind the tabs: health, sport, optional discover, device, mine. Its
     * indexes must line up with tabIcons, tabTitles and tabs, so buildFragmentList keeps the
     * optional entry at index 2.
     */
    protected ArrayList fragmentList = new ArrayList(5);

    private AlertDialog tipDialog;
    protected TabLayout tabLayout;

    /**
     * Remembered dot state; setupTabs reapplies it to the last tab after every rebuild, because
     * each rebuild inflates fresh tab views.
     */
    private boolean showDot;
    /**
     * The fragment now shown. showFragment hides it before showing another, and setupTabs uses its
     * new position to keep the same page selected after the list changes.
     */
    protected Fragment currentFragment;

    /**
     * Tab objects in display order, parallel to fragmentList; adjustNavBarPadding and the dot
     * methods reach the tab views through it.
     */
    protected List<TabLayout.Tab> tabs = new ArrayList<>();
    protected List tabIcons = new ArrayList(5);
    protected List tabTitles = new ArrayList(5);
    /**
     * True when the app config response carried a store URL. Together with storeFromDevice it
     * decides whether the optional third tab exists, and store support is only switched off when
     * both are false.
     */
    protected boolean storeFromConfig = false;
    /**
     * True when the device adapter data carries a store URL; set in checkView and weighed against
     * storeFromConfig the same way.
     */
    protected boolean storeFromDevice = false;
    private TabLayout.Tab selectedTab;
    /**
     * Debounce handler shared by the config response and the adapter-change event. Each posting
     * first clears all pending work on it, so only the latest 500 ms task runs.
     */
    private Handler delayHandler = new Handler();
    /**
     * Handles message 1, a tab rebuild once SDKs are initialised, and message 2, the overlay
     * permission prompt.
     */
    private final Handler mainHandler = new MainBaseActivity.MainHandler(this);
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * closes every activity.
     */
    private long lastBackPressedTime;
    private AlertDialog firmwareDialog;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private AlertDialog gpsDialog;
    private PermissionDialogBuilder dialogBuilder;
    /**
     * ecgSum and ecgCount accumulate heart values for one ECG session; submitEcgReport divides
     * them with integer division to get the average.
     */
    private int ecgSum;
    private int ecgCount;
    /**
     * Comma-separated ECG sample values for the current session; resetEcgState empties it and
     * submitEcgReport only builds a report when it is non-empty.
     */
    private String ecgData = "";
    /**
     * 35 entries. Each generation round turns every entry into one sample within 10 of its
     * magnitude, positive for positive entries and negative for negative ones; see the
     * receive_ecg_data branch and generateEcgData.
     */
    private int[] ecgTemplate = new int[]{-168, 34, -34, 67, 101, 168, 236, 269, 337, 269, 236, 67, 101, 67, 67, 34, 0, 67, 34, 34, 101, 101, 67, 67, 101, 67, 0, -34, 34, 34, 202, 438, -168, 0, 67};

    private StarDialogBuilder starDialogBuilder;

    /**
     * Shows the permission guide dialog, building it and its click handler on the first call only
     * and reusing it afterwards. The overlay permission is read before building so the status row
     * starts correct, and canOverlay is captured by the click handler when the dialog is built.
     * Both tv_nav and tv_pos store Overlays_Permission as true, which stops initAfterLogin from
     * scheduling this prompt again.
     */
    private void setupPermissionDialog() {
        OverlayPermissionUtils.refresh(this);

        boolean canOverlay = OverlayPermissionUtils.canDrawOverlays(this);
        if (dialogBuilder == null) {
            dialogBuilder = new PermissionDialogBuilder(this)
                    .build();

            dialogBuilder.updateStatus(canOverlay);

            dialogBuilder.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == IdRes.rl_view || id == IdRes.cl_item4) {
                        PermissionManageActivity.openPermissionManage(context);
                    } else if (id == IdRes.cl_item1) {
                        PermissionSettingActivity.startPermissionSettings(context);
                    } else if (id == IdRes.cl_item2) {
                        PermissionSettingActivity.startPermissionSettings(context);
                    } else if (id == IdRes.cl_item3) {
                        // This uses the value captured when the dialog was first built; the row
                        // opens the system overlay screen only while that value was false.
                        if (!canOverlay) {
                            openOverlaySettings();
                        }
                    } else if (id == IdRes.tv_nav) {
                        SPUtils.put(MainBaseActivity.this, "Overlays_Permission", true);
                        dialogBuilder.dismiss();
                    } else if (id == IdRes.tv_pos) {
                        dialogBuilder.dismiss();
                        SPUtils.put(MyApp.getInstance(), "Overlays_Permission", true);
                        PermissionManageActivity.openPermissionManage(context);
                    }
                }
            });
        }
        dialogBuilder.show();
    }

    /**
     * The package URI opens the overlay setting for this app only; the result returns to
     * onActivityResult under request code 1012, which refreshes the dialog status.
     */
    private void openOverlaySettings() {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1012);
    }

    /**
     * Request 1010 returns from the location settings screen opened by the GPS dialog and retries
     * the weather flow only if location is now on. Request 1012 returns from the overlay screen
     * and updates the permission dialog, but only while that dialog is still showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            if (NumberUtils.isLocationEnabled(this)) {
                loadWeatherIfNeeded();
            }
        } else if (requestCode == 1012) {
            if (dialogBuilder != null && dialogBuilder.getDialog().isShowing()) {
                boolean canDrawOverlays = OverlayPermissionUtils.canDrawOverlays(this);
                dialogBuilder.updateStatus(canDrawOverlays);
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Uri data = getIntent().getData();
        if (data != null) {
            String query = data.getQueryParameter("code");
        }
    }

    /**
     * Fallback for when the decor view has no insets yet: a device with neither a permanent menu
     * key nor a hardware back key is taken to draw an on-screen navigation bar.
     */
    private boolean hasOnScreenNavBar() {
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_main;
    }

    /**
     * Sizes the v_empty spacer at the bottom of each tab view to the navigation bar height, or 0
     * when no bar is visible, so the tab content sits above the bar. From API R visibility comes
     * from the navigationBars inset type; before that a non-zero bottom system inset counts as
     * visible. It ends with checkView, so every onStart also refreshes which tabs exist.
     */
    private void adjustNavBarPadding(View decorView) {
        boolean isNavigationBarVisible = false;
        // getRootWindowInsets returns null while the view is not attached to a window, hence the
        // key-based fallback below.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                isNavigationBarVisible = insets.isVisible(WindowInsets.Type.navigationBars());
            } else {
                isNavigationBarVisible = insets.getSystemWindowInsetBottom() > 0;
            }
        } else {
            isNavigationBarVisible = hasOnScreenNavBar();
        }
        int navHeight = 0;
        if (isNavigationBarVisible) {
            navHeight = AppUtils.getNavigationBarHeight(context);
        }

        // Stored so setupTabs can give the same spacer height to tabs it inflates later.
        this.navBarVisible = isNavigationBarVisible;
        if (tabs != null && !tabs.isEmpty()) {
            View firstSpacer = tabs.get(0).getCustomView().findViewById(IdRes.v_empty);
            ViewGroup.LayoutParams firstSpacerParams = firstSpacer.getLayoutParams();
            // Only the first spacer is compared because all spacers are always set to the same
            // height; a match there means no tab needs updating.
            if (firstSpacerParams.height != navHeight) {
                for (TabLayout.Tab tab : tabs) {
                    View spacer = tab.getCustomView().findViewById(IdRes.v_empty);
                    ViewGroup.LayoutParams lp = spacer.getLayoutParams();
                    lp.height = navHeight;
                    spacer.setLayoutParams(lp);
                }
            }
        }

        checkView();
    }

    /**
     * Shows the dot on the tab at index and records showDot so setupTabs keeps it after a rebuild.
     * Indexes at or beyond the tab count change only the flag.
     */
    protected void showTabDot(int index) {
        this.showDot = true;
        if (index < this.tabs.size()) {
            View customView = this.tabs.get(index).getCustomView();
            customView.findViewById(IdRes.tv_dot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is cleared even when index is out of range, so the next rebuild drops the dot.
     */
    protected void hideTabDot(int index) {
        this.showDot = false;
        if (index < this.tabs.size()) {
            View customView = this.tabs.get(index).getCustomView();
            customView.findViewById(IdRes.tv_dot).setVisibility(View.GONE);
        }
    }

    /**
     * Entry point of the location flow. With location services on, permissions are requested only
     * while the location_Permission preference is still false; with them off, a dialog that cannot
     * be cancelled sends the user to location settings under request 1010.
     */
    private void checkLongLocationPermission() {
        if (NumberUtils.isLocationEnabled(this)) {
            Boolean granted = (Boolean) SPUtils.get(this, "location_Permission", false);
            if (!granted) {
                requestLocationPermissions();
            }
        } else {
            AlertDialog.Builder gpsBuilder = new AlertDialog.Builder(context);
            gpsBuilder.setTitle(StringRes.string_tip);
            gpsBuilder.setMessage(StringRes.please_open_Gps);
            gpsBuilder.setPositiveButton(StringRes.sure, (dialog, which) -> openLocationSettings(dialog, which));
            // The reference lets onDestroy dismiss the dialog; the dismiss listener clears it
            // again.
            gpsDialog = gpsBuilder.create();
            gpsDialog.setOnDismissListener(dialog -> onGpsDialogDismiss(dialog));
            gpsDialog.setCancelable(false);
            gpsDialog.setCanceledOnTouchOutside(false);
            gpsDialog.show();
        }

    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1010);
    }

    private void onGpsDialogDismiss(DialogInterface dialog) {
        gpsDialog = null;
    }

    /**
     * Asks for coarse and fine location only when the stored user profile has a bound device with
     * a MAC address; once granted, startLocationFetch runs. An empty profile string, unparsable
     * profile or missing device does nothing.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationPermissions() {
        String userInfo = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(userInfo)) {
            ServerUserInfo info = new Gson().fromJson(userInfo, ServerUserInfo.class);
            if (info != null) {
                ServerUserInfo.ServerUserDevice device = info.getDevice();
                if (device != null && !TextUtils.isEmpty(device.getMac())) {
                    PermissionHelper.getInstance().requestPermissionsWithRationale(MainBaseActivity.this, () -> startLocationFetch(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
            }
        }
    }

    private void startLocationFetch() {
        // AMap is used where available, Google location services otherwise
        if (!MapSelector.shouldUseAMap(context)) {
            startGoogleLocation();
        } else {
            try {
                startAmapLocation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * One-shot high-accuracy fix through the fused provider: setNumUpdates(1) limits it to one
     * result and the callback also removes itself. The fix is reverse-geocoded to set
     * AppConfig2.lastIndex, then used for the weather request and reloadLocationData. If neither
     * fine nor coarse location is granted it returns before requesting.
     */
    @SuppressLint("MissingPermission")
    private void startGoogleLocation() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(MainBaseActivity.this);

        if (ContextCompat.checkSelfPermission(MainBaseActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainBaseActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationClient.requestLocationUpdates(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1).setInterval(3000), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locations = locationResult.getLocations();
                if (locations.size() > 0) {
                    double latitude = locations.get(0).getLatitude();
                    double longitude = locations.get(0).getLongitude();
                    List<Address> addresses;
                    Geocoder gcd = new Geocoder(context);
                    try {
                        // Up to 10 addresses are requested, but the loop breaks after the first,
                        // so only the first address decides lastIndex.
                        addresses = gcd.getFromLocation(latitude, longitude, 10);
                        if (addresses != null && addresses.size() > 0) {
                            for (int i = 0; i < addresses.size(); i++) {
                                Address address = addresses.get(i);
                                LogUtils.e(TAG, "address = " + address.toString());
                                String countryCode = address.getCountryCode();
                                int chinaByCountryCode = (countryCode != null && countryCode.equals("CN")) ? 1 : 0;
                                String countryName = address.getCountryName();
                                // A country name of "China" gives 1; otherwise the country code
                                // decides, 1 for "CN" and 0 for anything else, including null.
                                AppConfig2.lastIndex = (countryName != null && countryName.equals("China")) ? 1 : chinaByCountryCode;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        // A geocoder failure only leaves lastIndex unchanged; the weather request
                        // below still runs with the raw coordinates.
                        e.printStackTrace();
                    }
                    if (presenter != null) {
                        presenter.loadWeather(latitude, longitude);
                    }
                    fusedLocationClient.removeLocationUpdates(this);
                    reloadLocationData();
                }
            }
        }, Looper.getMainLooper());
    }

    /**
     * AMap variant of the one-shot fix. The client and its option are created once and reused; the
     * option turns off the location cache and asks for a single, latest, high-accuracy result.
     * Anything thrown here propagates to startLocationFetch, which prints it.
     */
    private void startAmapLocation() throws Exception {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
        }
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationCacheEnable(false);
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        if (null != locationClient) {
            locationClient.setLocationListener(location -> onLocationResult(location));
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 停止上次定位
            locationClient.stopLocation();
            // 开始定位
            locationClient.startLocation();
        }
    }

    /**
     * Handles the AMap result. A fix is used only when it succeeded and a presenter exists:
     * lastIndex is set from the country, the client is stopped, weather is loaded, and the cached
     * profile is updated when the place changed. Failed fixes are only logged.
     */
    private void onLocationResult(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (presenter != null) {
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    AppConfig2.lastIndex = "中国".equals(location.getCountry()) ? 1 : 0;
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    presenter.loadWeather(lat, lon);
                    ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
                    if (userInfo != null) {
                        // The province is compared with, and written into, the profile's country
                        // field, and the city into its city field; the profile is saved to
                        // preferences and reloadLocationData runs only when either differs.
                        if (!Objects.equals(userInfo.getCountry(), location.getProvince()) || !Objects.equals(userInfo.getCity(), location.getCity())) {
                            userInfo.setCountry(location.getProvince());
                            userInfo.setCity(location.getCity());
                            SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(userInfo));
                            reloadLocationData();
                        }
                    }
                }
            } else {
                LogUtils.e(TAG, "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    /**
     * Called after every Google fix and after an AMap fix that changed the stored place.
     */
    public void reloadLocationData() {
        if (presenter != null) {
            presenter.updateUserInfo();
        }
    }

    /**
     * Dismisses the three dialogs this activity keeps references to, then stops and releases the
     * AMap client so its listener does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (firmwareDialog != null) {
            firmwareDialog.dismiss();
            firmwareDialog = null;
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

    }

    /** Opens the app's main screen as a new task, closing the screens that led to it. */
    public static void startMain(Context context) {
        Intent intent = new Intent(context, com.fenrozo.myapp.mvp.activity.MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openSleepPage(Context context) {
        FeatureRouter.getInstance().openMain(context);
    }

    /**
     * Switches the visible page by hiding the current fragment and showing the one at index,
     * adding it to the container the first time. Nothing happens when index is already the shown
     * page or lies outside fragmentList. commitAllowingStateLoss lets the switch commit even after
     * the activity state was saved, instead of throwing.
     */
    protected synchronized void showFragment(int index) {
        // indexOf is used rather than a stored index because positions shift when the optional
        // third tab is added or removed.
        if (currentFragment == null || fragmentList.indexOf(currentFragment) != index) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (index >= 0 && index < fragmentList.size()) {
                Fragment fragment = (Fragment) fragmentList.get(index);
                if (!fragment.isAdded()) {
                    transaction.add(IdRes.container, fragment);
                }
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                transaction.show(fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }

    /**
     * When the tab was not already selected, selectTab also fires tabSelectListener, which calls
     * showFragment; the call here then returns early because that page is already current.
     */
    public void selectTab(int index) {
        if (tabLayout != null && tabs != null && index < tabs.size()) {
            tabLayout.selectTab(tabs.get(index));
        }

        this.showFragment(index);
    }

    /**
     * Runs on every return to the screen. Notices are re-fetched once 4 hours (14,400,000 ms) have
     * passed since notify_time; otherwise a stored forced-upgrade notice is shown again while its
     * version is newer than the app. It then handles the find-phone alarm, refreshes weather
     * hourly, reselects the saved tab, may show the rating dialog, and moves to the next queued
     * notice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(getClass().getSimpleName(), "onResume");
        presenter.loadUnreadCount();
        long oldTime = (long) SPUtils.get(context, "notify_time", 0l);
        long currentTime = System.currentTimeMillis();
        if (currentTime - oldTime >= 4 * 60 * 60 * 1000) {
            // Clearing force_upgrade before a new fetch lets the fresh notice list decide whether
            // a forced upgrade is still pending.
            SPUtils.put(context, "force_upgrade", "");
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData != null) {
                presenter.loadAppNotices(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
            } else {
                presenter.loadAppNotices(null, null);
            }
        } else {
            String notifyJson = (String) SPUtils.get(context, "force_upgrade", "");
            if (notifyJson != null && !notifyJson.isEmpty()) {
                AppNotify notify = new Gson().fromJson(notifyJson, AppNotify.class);
                if (notify != null) {
                    String versionName = notify.getTitle();
                    if (versionName != null && !versionName.isEmpty()) {
                        // Versions are compared as integers after removing the dots: a title of
                        // "2.1.0" gives 210 and app version "2.0.5" gives 205, so 210 > 205 shows
                        // the dialog. Once the app is at least as new, the stored notice is
                        // cleared instead.
                        if (Integer.parseInt(versionName.replaceAll("\\.", "")) > Integer.parseInt(AppConfig2.appVersionName.replaceAll("\\.", ""))) {
                            showUpgradeDialog(notify);
                        } else {
                            SPUtils.put(context, "force_upgrade", "");
                        }
                    }
                }
            }
        }
        // The alarm is stopped when FindPhoneActivity is not on the activity stack, or whenever
        // the alarm is playing.
        if (ActivityStack.getInstance().findActivity(FindPhoneActivity.class) == null || AlarmPlayer.getInstance().isPlaying()) {
            AlarmPlayer.getInstance().stopAlarm();
        }

        if (NumberUtils.isLocationEnabled(this)) {
            long now = System.currentTimeMillis();
            // A missing timestamp defaults to exactly one hour ago, so the check passes and
            // weather loads when no timestamp has been stored.
            Long weatherTime = (Long) SPUtils.get(context, "weather_timestamp", now - 1000 * 60 * 60);
            if (now - weatherTime >= 1000 * 60 * 60) {
                loadWeatherIfNeeded();
            }
        }

        selectTab(selectedTabIndex);

        // star_version_number holds the version code at which the rating dialog last appeared.
        // With star_flag set, the dialog shows once for each higher version code, and that code is
        // stored so it does not repeat.
        int lastVersionCode = SPUtils.getInt(context, "star_version_number", 0);
        boolean dailyOpen = (boolean) SPUtils.get(context, "star_flag", false);

        int versionCode = 0;
        try {
            // If the lookup fails versionCode stays 0, which is never greater than the stored
            // value, so the dialog stays hidden.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionCode > lastVersionCode && dailyOpen) {
            showStarDialog();
            SPUtils.put(context, "star_version_number", versionCode);
        }

        // Each resume advances the notice queue by at most one shown dialog.
        showNextNotify();
    }

    /**
     * View.post queues the check until the decor view is attached, giving getRootWindowInsets a
     * chance to return real insets; the check then also runs checkView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        postNavBarCheck();
    }

    private void postNavBarCheck() {
        View decorView = getWindow().getDecorView();
        decorView.post(() -> adjustNavBarPadding(decorView));
    }

    /**
     * Start-up work: installs the scan action used by ConnectionManager, starts DataService and
     * JobHandlerService when they are not already running, and then checks the login state, which
     * may finish this activity.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        ConnectionManager.getInstance().scanAction = () -> {
            // From API S scanning needs the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime
            // permissions, so the scan starts only from the permission-granted callback; older
            // versions scan directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionHelper.getInstance().requestPermissionsWithRationale(MainBaseActivity.this, () -> startBleScan(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
            } else {
                ConnectionManager.getInstance().startScan();
            }
        };

        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), DataService.class.getName())) {
            // From API O a plain startService call is restricted for background apps, so
            // startForegroundService is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService((new Intent(this, DataService.class)));
            } else {
                startService((new Intent(this, DataService.class)));
            }
        }
        if (!ServiceUtils.isServiceRunning(MyApp.getInstance(), JobHandlerService.class.getName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService((new Intent(this, JobHandlerService.class)));
            } else {
                startService((new Intent(this, JobHandlerService.class)));
            }
        }

        checkLoginState();
    }

    @Override
    public void onSyncStart() {
        super.onSyncStart();
    }

    /**
     * A fresh device connection triggers the weather flow; loadWeatherIfNeeded only proceeds while
     * connected.
     */
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        loadWeatherIfNeeded();
    }

    /**
     * Weather is fetched only for a connected device whose adapter data enables weather forecast;
     * the path then goes through location permission, a location fix and presenter.loadWeather.
     */
    private void loadWeatherIfNeeded() {
        if (!BluetoothStateHolder.getInstance().isConnected()) {
            LogUtils.w(TAG, "not connected");
            return;
        }
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null && deviceAdapterData.getWeatherForecast()) {
            checkLongLocationPermission();
        }
    }

    /**
     * Recomputes which tabs exist and rebuilds them. appFound and storeFromDevice come from the
     * device adapter data, falling back to the presenter's stored copy when the in-memory one is
     * null; storeFromConfig keeps whatever the config response set. The order matters:
     * fragmentList first, then icons and titles, then setupTabs, which reads all three by index.
     */
    private void checkView() {
        LogUtils.i(getClass().getSimpleName(), "checkView");
        DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        if (data == null && presenter != null) {
            data = presenter.loadDeviceAdapterData();
        }
        if (data != null && data.isAppFound()) {
            appFound = true;
        } else {
            appFound = false;
        }

        if (data != null) {
            String deviceStoreUrl = data.getStore();
            if (deviceStoreUrl != null && !deviceStoreUrl.isEmpty()) {
                LogUtils.i(TAG, "store2=" + deviceStoreUrl);
                storeFromDevice = true;
                UserOperationManager.get().setSupportStore(true);
                UserOperationManager.get().setStoreUrl(deviceStoreUrl);
            } else {
                storeFromDevice = false;
                // Store support is switched off only when the config response did not enable it
                // either, so one source with a URL keeps the store on.
                if (!storeFromConfig) {
                    UserOperationManager.get().setSupportStore(false);
                }
            }
        } else {
            LogUtils.i(TAG, "store2 is null");
            storeFromDevice = false;
            if (!storeFromConfig) {
                UserOperationManager.get().setSupportStore(false);
            }
        }
        buildFragmentList();
        buildTabIcons();
        buildTabTitles();
        setupTabs();
    }

    /**
     * The base class keeps the returned presenter in presenter, which every request in this screen
     * goes through.
     */
    @Override
    protected MainPresenter createPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Undoes a failed bind: clears the cached adapter data and the week sync, resets the bind
     * preferences, announces response_bind, and disconnects. The event is posted before
     * disconnectDevice, so its value is the device read while still connected.
     */
    @Override
    public void onBindFail() {
        super.onBindFail();
        showToast(getString(StringRes.string_bind_fail) + ", 17");
        UserOperationManager.get().resetDeviceAdapterData();
        HealthSyncManager.getInstance().clearWeekSync();
        // SPUtils.edit batches these four writes into a single apply.
        SPUtils.edit(context).putBoolean("bind_device", false).putString("deviceName", "").putString("mac", "").putInt("battery", 0).apply();
        EventBus.getDefault().post(new KeyValuePair("response_bind", BluetoothStateHolder.getInstance().getConnectedDevice()));
        BluetoothStateHolder.getInstance().disconnectDevice();
    }

    /**
     * Tab change reported through the callback interface. It mirrors tabSelectListener: store the
     * index, show the page, refresh the unread count, and reload notices once the 4-hour window
     * has passed. Unlike onResume it leaves force_upgrade untouched.
     */
    @Override
    public void onTabChanged(int index) {
        selectedTabIndex = index;
        this.showFragment(index);
        this.presenter.loadUnreadCount();
        long oldTime = (long) SPUtils.get(context, "notify_time", 0l);
        long currentTime = System.currentTimeMillis();
        if (currentTime - oldTime >= 4 * 60 * 60 * 1000) {
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            if (deviceAdapterData != null) {
                presenter.loadAppNotices(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
            } else {
                presenter.loadAppNotices(null, null);
            }
        }
    }

    /**
     * Requests the app configuration and initialises the OTA, DFU and crash-report SDKs.
     * sdkInitialized is set last, so MainHandler message 1 rebuilds tabs only after this point.
     */
    @Override
    protected void initEvents() {
        presenter.loadAppConfig();

        RtkConfigure rtkConfigure = new RtkConfigure.Builder().debugEnabled(false).printLog(false).logTag("OTA").build();
        RtkCore.initialize(this, rtkConfigure);
        RtkDfu.initialize(this, false);

        CrashReport.initCrashReport(getApplicationContext(), AppConfig2.crashReportAppId, false);

        sdkInitialized = true;
    }

    /**
     * Configures ImmersionBar with dark status bar text, the color_write navigation bar color and
     * dark navigation icons; immersionBar is a base class field.
     */
    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        immersionBar.init();
    }

    private ArrayList cachedList = new ArrayList(5);

    /**
     * Builds the icons in the same order as buildFragmentList. The third icon exists only when
     * appFound or either store flag is set, and is the discover icon when appFound and the store
     * icon otherwise.
     */
    protected void buildTabIcons() {
        tabIcons.clear();
        tabIcons.add(DrawableRes.st_tab_health);
        tabIcons.add(DrawableRes.st_tab_sport);
        if (appFound || storeFromConfig || storeFromDevice) {
            if (appFound) {
                tabIcons.add(DrawableRes.st_tab_discover);
            } else {
                tabIcons.add(DrawableRes.st_tab_store);
            }
        }
        tabIcons.add(DrawableRes.st_tab_device);
        tabIcons.add(DrawableRes.st_tab_mine);

    }

    /**
     * Same shape as buildTabIcons; setupTabs creates one tab per title, so the title count sets
     * the tab count.
     */
    protected void buildTabTitles() {
        tabTitles.clear();
        tabTitles.add(getString(StringRes.string_health));
        tabTitles.add(getString(StringRes.string_sport));
        if (appFound || storeFromConfig || storeFromDevice) {
            if (appFound) {
                tabTitles.add(getString(StringRes.app_discover));
            } else {
                tabTitles.add(getString(StringRes.app_store));
            }
        }
        tabTitles.add(getString(StringRes.string_device));
        tabTitles.add(getString(StringRes.string_mine));
    }

    /**
     * Brings fragmentList to four or five entries without recreating fragments that already exist.
     * Trace: a first call with no optional tab gives [health, sport, device, mine]; a later call
     * with appFound true inserts discover at index 2, giving five; clearing the flags again
     * removes index 2, back to four.
     */
    protected void buildFragmentList() {
        if (!fragmentList.contains(healthFragment)) {
            // Each fragment field is created once and reused, so a page keeps its state across
            // list rebuilds.
            if (healthFragment == null) {
                healthFragment = createHealthFragment();
            }
            fragmentList.add(healthFragment);
        }
        if (!fragmentList.contains(sportFragment)) {
            if (sportFragment == null) {
                sportFragment = createSportFragment();
            }
            fragmentList.add(sportFragment);
        }
        if (appFound || storeFromConfig || storeFromDevice) {
            if (!fragmentList.contains(discoverFragment)) {
                if (discoverFragment == null) {
                    discoverFragment = createDiscoverFragment();
                }
                // With four entries the list already holds device and mine, so discover must be
                // inserted at index 2 to stay the third tab; appending is only right on the first
                // build, when the list has two entries.
                if (fragmentList.size() == 4) {
                    fragmentList.add(2, discoverFragment);
                } else {
                    fragmentList.add(discoverFragment);
                }
            }
        } else {
            // With five entries index 2 is the discover fragment, so removing it restores the
            // four-tab order.
            if (fragmentList.size() == 5) {
                fragmentList.remove(2);
            }
        }
        if (!fragmentList.contains(deviceFragment)) {
            if (deviceFragment == null) {
                deviceFragment = createDeviceFragment();
            }
            fragmentList.add(deviceFragment);
        }
        if (!fragmentList.contains(mineFragment)) {
            if (mineFragment == null) {
                mineFragment = createMineFragment();
            }
            fragmentList.add(mineFragment);
        }
    }

    /**
     * The create methods are overridable factories, so a subclass can supply its own page for any
     * tab.
     */
    protected BaseFragment createHealthFragment() {
        return new HealthFragment();
    }

    public BaseFragment createSportFragment() {
        return new SportFragment();
    }

    public BaseFragment createDiscoverFragment() {
        return new DiscoverFragment();
    }

    public BaseFragment createDeviceFragment() {
        return new DeviceFragment();
    }

    public BaseFragment createMineFragment() {
        return new MineFragment();
    }

    /**
     * Handles user tab taps: stores the index, switches the page, refreshes the unread count, and
     * reloads notices when at least 4 hours have passed since notify_time. setupTabs detaches it
     * while rebuilding.
     */
    private TabLayout.OnTabSelectedListener tabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int index = tab.getPosition();
            // getPosition returns -1 for a tab that is not in a TabLayout; such a tab is ignored.
            if (index != -1) {
                MainBaseActivity.selectedTabIndex = index;

                MainBaseActivity.this.showFragment(index);
                MainBaseActivity.this.presenter.loadUnreadCount();
                long oldTime = (long) SPUtils.get(context, "notify_time", 0l);
                long currentTime = System.currentTimeMillis();
                if (currentTime - oldTime >= 4 * 60 * 60 * 1000) {
                    DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
                    if (deviceAdapterData != null) {
                        presenter.loadAppNotices(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
                    } else {
                        presenter.loadAppNotices(null, null);
                    }
                }
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Rebuilds every tab view from tabTitles and tabIcons and reselects the saved tab.
     * selectedTabIndex is clamped to the last page, then replaced by the current fragment's new
     * position if it is still listed. For example, on the mine page at index 4, removing discover
     * moves mine to 3, and 3 is selected.
     */
    protected void setupTabs() {
        this.tabLayout = this.findViewById(IdRes.tabLayout2);
        if (selectedTabIndex > fragmentList.size() - 1) {
            selectedTabIndex = fragmentList.size() - 1;
        }

        this.tabLayout.removeAllTabs();
        // Detached before tabs are removed and added, because TabLayout selects the first tab
        // added to an empty layout; with the listener attached that would switch pages and trigger
        // reloads in the middle of the rebuild.
        this.tabLayout.removeOnTabSelectedListener(this.tabSelectListener);
        this.tabs.clear();

        if (currentFragment != null && fragmentList.indexOf(currentFragment) >= 0) {
            selectedTabIndex = fragmentList.indexOf(currentFragment);
        }

        int navHeight = 0;
        View orgView;
        if (navBarVisible) {
            navHeight = AppUtils.getNavigationBarHeight(context);
        }
        for (int i = 0; i < this.tabTitles.size(); ++i) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            // Each tab gets a freshly inflated layout_main_tab view, so spacer height, icon, title
            // and dot are all set again on every rebuild.
            View view = LayoutInflater.from(context).inflate(LayoutRes.layout_main_tab, (ViewGroup) null);
            ImageView iv_logo = view.findViewById(IdRes.iv_logo);
            TextView tv_sportType = view.findViewById(IdRes.tv_sport_type);
            orgView = view.findViewById(IdRes.v_empty);
            ViewGroup.LayoutParams lp = orgView.getLayoutParams();
            lp.height = navHeight;
            orgView.setLayoutParams(lp);
            SkinManager.getInstance().loadIcon(iv_logo, (Integer) tabIcons.get(i));
            tv_sportType.setText((CharSequence) this.tabTitles.get(i));
            tab.setCustomView(view);
            this.tabs.add(tab);
            if (i == selectedTabIndex) {
                this.selectedTab = tab;
            }
            // The dot goes on the last tab only, which is always the mine page because
            // buildFragmentList adds mine last.
            if (i == this.tabTitles.size() - 1 && this.showDot) {
                view = tab.getCustomView();
                view.findViewById(IdRes.tv_dot).setVisibility(View.VISIBLE);
            }

            this.tabLayout.addTab(tab);
        }

        if (this.selectedTab != null) {
            this.tabLayout.selectTab(this.selectedTab);
        }

        // Called directly because the listener is not attached yet, and selecting an
        // already-selected tab would not fire onTabSelected anyway.
        this.showFragment(selectedTabIndex);
        // Attached last so only selections made after the rebuild reach it.
        this.tabLayout.addOnTabSelectedListener(this.tabSelectListener);
    }


    /**
     * A new intent to the running activity re-runs checkLoginState, which may open login or setup,
     * or continue to initAfterLogin.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        checkLoginState();
    }

    /**
     * Decides from the profile JSON in preferences whether to open login, open the base-settings
     * screen, or continue. loginType selects which identifier must be present. Types 0, 3, 4 and 6
     * send a request when no session is held in memory and set loginPending, so initAfterLogin
     * runs later from the login callbacks rather than here. The other listed types install the
     * stored profile as the session directly, and any unlisted type counts as logged out.
     */
    private void checkLoginState() {
        boolean isLogin = true;
        boolean isReg = true;
        // A login request was sent; its result continues the start-up flow
        boolean loginPending = false;
        String userInfo = (String) SPUtils.get(context, SPUtils.KEY_USER_INFO, "");
        if (TextUtils.isEmpty(userInfo)) {
            isLogin = false;
        } else {
            ServerUserInfo info = new Gson().fromJson(userInfo, ServerUserInfo.class);
            if (info != null) {
                LogUtils.i(TAG, info.toString());
                ServerUserInfo.ServerUserDevice device = info.getDevice();
                // From API S a user with a bound device is asked for location and Bluetooth
                // permissions when BLUETOOTH_CONNECT is missing, and a scan starts once they are
                // granted.
                if (device != null && !TextUtils.isEmpty(device.getMac())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.getInstance().requestPermissionsWithRationale(MainBaseActivity.this, () -> startBleScan(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT});
                        }
                    }
                }
                int loginType = info.getLoginType();
                if (loginType == 0) {
                    if (TextUtils.isEmpty(info.getEmail())) {
                        isLogin = false;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            // With an email but no stored password and no session, no request is
                            // sent and loginPending stays false, so the flow goes on to
                            // initAfterLogin with isReg left true.
                            if (!TextUtils.isEmpty(info.getPassword())) {
                                this.presenter.loginByEmail(info.getEmail(), info.getPassword());
                                loginPending = true;
                            }
                        } else {
                            isReg = UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (loginType == 2) {
                    String qqOpenid = info.getQqOpenid();
                    if (TextUtils.isEmpty(qqOpenid)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 1) {
                    String wxOpenid = info.getWxOpenid();
                    if (TextUtils.isEmpty(wxOpenid)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 3) {
                    String facebookId = info.getFacebookId();
                    if (TextUtils.isEmpty(facebookId)) {
                        isLogin = false;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            this.presenter.facebookLogin(facebookId);
                            loginPending = true;
                        } else {
                            isReg = UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (loginType == 4) {
                    String twitterId = info.getTwitterId();
                    if (TextUtils.isEmpty(twitterId)) {
                        isLogin = false;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            this.presenter.loginWithTwitter(twitterId);
                            loginPending = true;
                        } else {
                            isReg = UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (loginType == 6) {
                    String uniqueId = info.getDeviceUniqueId();
                    if (TextUtils.isEmpty(uniqueId)) {
                        isLogin = false;
                    } else {
                        if (UserOperationManager.get().getServerUserInfo() == null) {
                            this.presenter.queryDeviceInfo(uniqueId);
                            loginPending = true;
                        } else {
                            isReg = UserOperationManager.get().getServerUserInfo().isFinishBaseSetting();
                        }
                    }
                } else if (loginType == 7) {
                    String googleId = info.getGoogleId();
                    if (TextUtils.isEmpty(googleId)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 8) {
                    String phone = info.getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 9) {
                    String phone = info.getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 10) {
                    String phone = info.getPhone();
                    if (TextUtils.isEmpty(phone)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else if (loginType == 11) {
                    String email = info.getEmail();
                    if (TextUtils.isEmpty(email)) {
                        isLogin = false;
                    } else {
                        UserOperationManager.get().setServerUserInfo(info);
                        isReg = info.isFinishBaseSetting();
                    }
                } else {
                    isLogin = false;
                }
            } else {
                isLogin = false;
            }
        }
        // Without a usable profile the login screen opens and this activity finishes, so no
        // further setup runs.
        if (!isLogin) {
            LoginActivity.startLogin(context);
            finish();
        } else {
            // The VIP totals load for every logged-in user, before the setup branch.
            presenter.loadVipTotal();
            // Users who have not finished base settings go to UnitSettingActivity2, and
            // initAfterLogin is not called on this path.
            if (!isReg) {
                UnitSettingActivity2.start(context);
            } else {
                // With a request pending, onLoginSuccess or onLoginError calls initAfterLogin
                // instead, so it runs once per check.
                if (!loginPending) {
                    initAfterLogin();
                }
                // A sport saved with sport_save_temporarily set is resumed by reopening
                // SportActivity with the saved type and goal; the defaults are type 2, goal type
                // 1000 and an empty goal value.
                boolean tempRecord = (boolean) SPUtils.get(context, "sport_save_temporarily", false);
                if (tempRecord) {
                    int type = (int) SPUtils.get(context, "sport_save_type", 2);
                    int targetType = (int) SPUtils.get(context, "sport_save_goal_type", 1000);
                    String targetValue = (String) SPUtils.get(context, "sport_save_goal_value", "");
                    SportActivity.startSport(context, type, targetType, targetValue);
                }
            }
        }
    }

    /**
     * Post-login setup: the location flow, the notification receiver, a firmware prompt when DFU
     * mode was left set, and 1000 ms later, through message 2, the overlay permission prompt
     * unless Overlays_Permission is already true.
     */
    private void initAfterLogin() {
        checkLongLocationPermission();
        enableNotificationReceiver();

        boolean isDfuMode = (boolean) SPUtils.get(context, "dfu_mode", false);
        int firmwareType = 0;
        try {
            // Any exception while reading is ignored and leaves firmwareType at 0.
            firmwareType = (int) SPUtils.getFrom(context, "FIRMWARE_INFO", "FIRMWARE_TYPE", -1);
        } catch (Exception ex) {
        }
        // The prompt needs dfu_mode set plus either connection status 2 or firmware type 8.
        if ((BluetoothStateHolder.getInstance().getConnectionStatus() == 2 || firmwareType == 8) && isDfuMode) {
            showFirmwareDialog();
        }
        boolean overlayPromptDone = (boolean) SPUtils.get(this, "Overlays_Permission", false);
        if (overlayPromptDone != true) {
            this.mainHandler.sendEmptyMessageDelayed(2, 1000l);
        }
    }

    /**
     * Runs only when notification access is enabled for the app. The receiver component is
     * disabled and enabled again with DONT_KILL_APP, so the toggle does not kill the process, and
     * then started.
     */
    private void enableNotificationReceiver() {
        if (NumberUtils.isNotificationServiceEnabled(context)) {
            PackageManager pm = getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(this, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService((new Intent(this, NotificationReceiver.class)));
            } else {
                startService((new Intent(this, NotificationReceiver.class)));
            }
        }
    }

    /**
     * Only one instance shows at a time: the reference is non-null while the dialog is up and its
     * dismiss listener clears it. Back and outside touches cannot cancel it, so the user must
     * confirm.
     */
    private void showFirmwareDialog() {
        if (firmwareDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringRes.string_tip);
            builder.setMessage(StringRes.string_firmware_device_no_upgrade_again);
            builder.setPositiveButton(StringRes.sure, (dialog, which) -> onFirmwareConfirm(dialog, which));
            builder.setCancelable(false);
            firmwareDialog = builder.create();
            firmwareDialog.setOnDismissListener(dialog -> onFirmwareDialogDismiss(dialog));
            firmwareDialog.setCancelable(false);
            firmwareDialog.setCanceledOnTouchOutside(false);
            firmwareDialog.show();
        }
    }

    private void onFirmwareDialogDismiss(DialogInterface dialog) {
        firmwareDialog = null;
    }

    /**
     * Picks the upgrade screen: device plan 8 opens the Xky screen with true, data with
     * getXFwUpdate set opens it with false, and every other case, missing adapter data included,
     * opens FirmwareUpgradeActivity.
     */
    private void onFirmwareConfirm(DialogInterface dialog, int which) {
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData != null) {
            boolean isXky = deviceAdapterData.getXFwUpdate();
            if (deviceAdapterData.getDevicePlan() == 8){
                FirmwareXkyUpgradeActivity.launch(context,true);
            } else if (isXky){
                FirmwareXkyUpgradeActivity.launch(context,false);
            } else {
                FirmwareUpgradeActivity.start(context, true);
            }
        } else {
            FirmwareUpgradeActivity.start(context, true);
        }
    }

    @Override
    public void onResponseAppNotifyFail() {
        LogUtils.i(TAG, "onResponseAppNotifyFail");
    }

    @Override
    public void onResponseWeatherInfoFail() {
        LogUtils.w(TAG, "onResponseWeatherInfoFail");
    }

    /**
     * Applies the app configuration: caches it as help_config, sets the ad switch for one specific
     * app name, may show the floating help button, and records whether the config supplies a store
     * URL. The tab rebuild is delayed 500 ms on delayHandler.
     */
    @Override
    public void onResponseDiscoverSuccess(AppConfigData data) {
        LogUtils.i(TAG, "onResponseDiscoverSuccess");
        if (data != null) {
            SPUtils.put(context, "help_config", new Gson().toJson(data));
            if ("WearPro_huawei".equalsIgnoreCase(AppConfig2.appName)) {
                boolean huaweiAdFlag = "Y".equals(data.getHuaweiAdSwitch());
                AppConfig2.huaweiAdEnabled = huaweiAdFlag;
                SPUtils.put(context, "huawei_ad_switch", huaweiAdFlag);
            }
            String quickSwitch = data.getQuickHelpSwitch();
            // The floating help button needs both the server switch set to "Y" and the local
            // fast_help preference, which defaults to true.
            if (quickSwitch != null && "Y".equals(quickSwitch)) {
                boolean isFastHelp = (boolean) SPUtils.get(context, "fast_help", true);
                if (isFastHelp) {
                    setupFloatingMagnet();
                }
            }

            String storeUrl = data.getStore();
            if (storeUrl != null && !storeUrl.isEmpty()) {
                LogUtils.i(TAG, "store1 = " + storeUrl);
                storeFromConfig = true;
                UserOperationManager.get().setSupportStore(true);
                UserOperationManager.get().setStoreUrl(storeUrl);
            } else {
                LogUtils.i(TAG, "store is null1");
                storeFromConfig = false;
                if (!storeFromDevice) {
                    UserOperationManager.get().setSupportStore(false);
                }
            }

            // removeCallbacksAndMessages(null) drops every pending task on delayHandler, including
            // an adapter-change check; the checkView posted here rebuilds unconditionally and
            // covers that work.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> onResponseAppConfigSuccess(), 500);
        }
    }

    private void onResponseAppConfigSuccess() {
        LogUtils.i(getClass().getSimpleName(), "onResponseAppConfigSuccess");
        checkView();
    }

    private boolean navBarVisible;

    @Override
    public void onResponseUnreadCount(int count) {

    }

    /**
     * Used as the permission-granted callback for scans; it only starts the ConnectionManager
     * scan.
     */
    private static void startBleScan() {
        ConnectionManager.getInstance().startScan();
    }

    /**
     * When the app_resource string is "0", ListenerBinder.bind runs before super.onCreate, so its
     * binding is in place before the base class sets up the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isResource = "0".equals(getString(StringRes.app_resource));
        if (isResource) {
            ListenerBinder.bind(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Debounced handler for change_device_adapter_info. It rebuilds the tabs only when the
     * discover flag or the presence of a device store URL differs from what the tabs were built
     * with; missing adapter data always rebuilds.
     */
    private void onAdapterInfoChanged() {
        LogUtils.i(getClass().getSimpleName(), "CHANGE_DEVICE_ADPATER_INFO");
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        if (deviceAdapterData == null) {
            deviceAdapterData = presenter.loadDeviceAdapterData();
        }
        boolean refresh = true;
        if (deviceAdapterData != null) {
            refresh = deviceAdapterData.isAppFound() != appFound;
            String store = deviceAdapterData.getStore();
            if (store != null && !store.isEmpty()) {
                if (!storeFromDevice) {
                    refresh = true;
                }
            } else if (storeFromDevice) {
                refresh = true;
            }
        }
        if (refresh) {
            checkView();
        }
    }

    /**
     * The sport page is always index 1, since only the optional third tab moves, so index 1 is
     * stored and selected before the sport fragment shows its plan view.
     */
    public void openPlanTab() {
        selectedTabIndex = 1;
        selectTab(1);
        if (sportFragment instanceof SportFragment) {
            ((SportFragment) sportFragment).showPlan();
        }
    }

    /**
     * Also index 1: the discover view opened here belongs to the sport fragment, not to the
     * optional third tab.
     */
    public void openDiscoverTab() {
        selectedTabIndex = 1;
        selectTab(1);
        if (sportFragment instanceof SportFragment) {
            ((SportFragment) sportFragment).showDiscover();
        }
    }

    /**
     * The rating dialog is built once and reused. Its buttons open the app's market page, open
     * feedback, or just close; when no app handles the market link, startActivity throws and
     * app_no_store is shown.
     */
    public void showStarDialog() {
        if (starDialogBuilder == null) {
            starDialogBuilder = new StarDialogBuilder(this).build();
            starDialogBuilder.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == IdRes.tv_pos) {
                        starDialogBuilder.dismiss();
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception err) {
                            showToast(getString(StringRes.app_no_store));
                            err.printStackTrace();
                        }
                    } else if (id == IdRes.tv_pos2) {
                        starDialogBuilder.dismiss();
                        FeedbackListActivity.start(context);
                    } else if (id == IdRes.tv_pos3) {
                        starDialogBuilder.dismiss();
                    }
                }
            });
        }
        starDialogBuilder.show();
    }

    /**
     * Logout clears local user data and replaces this screen with login.
     */
    @Override
    public void onLogout() {
        super.onLogout();
        clearUserData();
        LoginActivity.startLogin(context);
        finish();
    }

    /**
     * Resets the account-bound preferences in one batched apply, then clears firmware info, both
     * DFU flags and two more token and login keys. Cache, dial files and the cache directory are
     * deleted on AppUtils.executor to keep that file work off the main thread. For loginType 7,
     * which checkLoginState ties to googleId, the Google sign-in client is signed out too.
     */
    private void clearUserData() {
        SPUtils.edit(context).putBoolean("bind_device", false)
                .putString(SPUtils.KEY_USER_INFO, "").putString("deviceName", "")
                .putString("mac", "").putInt("battery", 0)
                .putString("amz_shop_id", "").putString("amz_merchant_id", "")
                .putString("amz_banners", "[]").putString("weather_day", "")
                .putString("weather_info", "").putString("wechat_code", "")
                .putString("qq_access_token", "").putString("google_id", "")
                .putString("bind_device_server_sessionkey", "").putString("ra_firmware_cu", "")
                .putString("ra_dial", "").putString("step_updateTimes", "")
                .putLong("step_updateTimes2", 0l).putString("sleep_updateTimes", "")
                .putLong("sleep_updateTimes2", 0l).putString("temperature_updateTimes", "")
                .putLong("temperature_updateTimes2", 0l).putString("heart_updateTimes", "")
                .putLong("heart_updateTimes2", 0l).putString("blood_updateTimes", "")
                .putLong("blood_updateTimes2", 0l).putString("oxygen_updateTimes", "")
                .putLong("oxygen_updateTimes2", 0l).putString("sport_updateTimes", "")
                .putLong("sport_updateTimes2", 0l).putString("menstrual_recent_day", "")
                .putInt("menstrual_period_duration", 0).putInt("menstrual_interval_duration", 0)
                .apply();
        // Empties the FIRMWARE_INFO file that initAfterLogin reads for the firmware type.
        SPUtils.clearFile(context, "FIRMWARE_INFO");
        SPUtils.put(context, "dfu_mode", false);
        SPUtils.put(context, "dfu_mode_dial", false);
        SPUtils.put(context, "ALEXA_TOKEN", "");
        SPUtils.put(context, "ALEXA_LOGIN", false);

        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                CacheUtils.clearCache(context);
                // getDialDir and getDialAlbumDir run on the executor thread; each creates its
                // directory just before it is deleted.
                FileUtils.deleteFile(getDialDir());
                FileUtils.deleteFile(getDialAlbumDir());
                FileUtils.deleteDir(FileUtils.getCacheDir(context));
                SPUtils.clearFile(context, "dail");
            }
        });

        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        if (userInfo != null) {
            int loginType = userInfo.getLoginType();
            if (loginType == 7) {
                // Sign-out completes asynchronously; its result is only logged.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().build();
                GoogleSignIn.getClient(context, gso).signOut()
                        .addOnCompleteListener(task -> {
                            LogUtils.d("google sign out success");
                        });
            }
        }
    }

    /**
     * The "dailAlbum" folder under the per-uid Pictures directory; it is created when needed so a
     * usable File is returned.
     */
    private File getDialAlbumDir() {
        File file = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dailAlbum");
        FileUtils.createDir(file);
        return file;
    }

    private File getDialDir() {
        File file = new File(FileUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES, String.valueOf(UserOperationManager.get().getUid())), "dail");
        FileUtils.createDir(file);
        return file;
    }

    /**
     * Shows an upgrade prompt built from the notice. Type 1 is forced: the ignore option is hidden
     * and the notice is saved under force_upgrade so onResume shows it again until the app version
     * catches up. Other types are recorded for today through saveNotifyRecord so showNotifyAt can
     * skip them.
     */
    private void showUpgradeDialog(AppNotify notify) {
        UpgradeDialog dialog = new UpgradeDialog(this);
        dialog.setContent(getString(StringRes.app_version, notify.getTitle()), notify.getDesc(), notify.getDescColor());
        dialog.setButtonTexts(notify.getMainButton(), notify.getSecondaryButton());
        if (notify.getType() == 1) {
            dialog.hideIgnore();
            String json = new Gson().toJson(notify);
            SPUtils.put(context, "force_upgrade", json);
        }
        dialog.setIcon(notify.getImg());
        dialog.setListener(new UpgradeDialog.UpgradeListener() {
            @Override
            public void onUpgrade() {
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception err) {
                    showToast(getString(StringRes.app_no_store));
                    err.printStackTrace();
                }
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

        if (notify.getType() != 1) {
            String today = DateUtils.formatDate(new Date());
            // Same computation as in showNotifyAt, today's date string parsed to seconds and
            // scaled to milliseconds, so a record and the later check match whenever the date
            // string is the same.
            long time = DateUtils.parseToSeconds(today);
            time *= 1000;
            AppNotifyRecord record = new AppNotifyRecord();
            record.setMid(UserOperationManager.get().getUid());
            record.setReleaseTime(notify.getReleaseTime());
            record.setTimestamp(time);
            presenter.saveNotifyRecord(record);
        }
    }

    /**
     * Starts a new ECG session: clears samples, heart sum and count, the stored report, and the
     * uploaded flag so submitEcgReport can send again.
     */
    private void resetEcgState() {
        ecgUploaded = false;
        ecgReport = null;
        ecgData = "";
        ecgSum = 0;
        ecgCount = 0;
    }

    private boolean ecgUploaded;
    private EcgReportData ecgReport;

    /**
     * Sends at most one report per session: ecgUploaded is set even when ecgData is empty and
     * nothing is sent. The average uses integer division, e.g. heart values 72, 75 and 74 give 221
     * / 3 = 73, and a count of 0 gives 0.
     */
    private void submitEcgReport() {
        if (ecgUploaded) return;
        this.ecgUploaded = true;
        if (!TextUtils.isEmpty(ecgData)) {
            long time = System.currentTimeMillis();
            ecgReport = new EcgReportData();
            ecgReport.setAvgHeart(ecgCount == 0 ? 0 : ecgSum / ecgCount);
            ecgReport.setMid(UserOperationManager.get().getUid());
            ecgReport.setMacAddress(UserOperationManager.get().getMac());
            ecgReport.setTimestamp(time);
            ecgReport.setDateTimes(DateUtils.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss"));
            ecgReport.setHeight(UserOperationManager.get().getHeight());
            // The cast truncates, so a weight of 70.9 is stored as 70.
            ecgReport.setWeight((int) UserOperationManager.get().getWeight());
            ecgReport.setUpload(false);
            ecgReport.setDetails(ecgData);
            presenter.uploadEcgReport(ecgReport);
        }
    }

    /**
     * Dispatches bus events by key: VIP reload, debounced adapter changes, tab shortcuts, and ECG
     * session events whose start, data and end keys differ by prefix.
     */
    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        switch (event.getKey()) {
            case "query_vip":
                presenter.loadVipTotal();
                break;
            case "change_device_adapter_info":
                delayHandler.removeCallbacksAndMessages(null);
                // Shares delayHandler with the config response, so a burst of adapter changes
                // collapses into one check 500 ms after the last one.
                delayHandler.postDelayed(() -> onAdapterInfoChanged(), 500);
                break;
            case "go_mainactivity_sport":
                openPlanTab();
                break;
            case "go_mainactivity_course":
                openDiscoverTab();
                break;
            case "receive_ecg_start":
            case "receive_mtk_new_ecg_start":
            case "receive_frk_new_ecg_start": {
                resetEcgState();
            }
            break;
            case "receive_tjd_new_ecg_start": {
                resetEcgState();
                // For the tjd start key, ecgData is generated once by ecgFakeRunnable after 1000
                // ms unless the tjd data event cancels it first.
                mainHandler.postDelayed(ecgFakeRunnable, 1000);
            }
            break;
            case "receive_ecg_data":
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data": {
                // Each data event carries one heart value, added to the running sum for the
                // average.
                int heartValue = (int) event.getValue();
                ecgSum += heartValue;
                ecgCount++;
                Random random = new Random();
                // Each data event appends one value per entry of ecgTemplate, 35 in all, and then a
                // trailing 0. So one event adds 36 comma-separated values to ecgData.
                for (int i = 0; i < ecgTemplate.length; i++) {
                    int max = ecgTemplate[i] > 0 ? ecgTemplate[i] : Math.abs(ecgTemplate[i]);
                    max += 10;
                    int min = ecgTemplate[i] > 0 ? ecgTemplate[i] - 10 : Math.abs(ecgTemplate[i]) - 10;
                    // For a zero entry max is 10 and min is -10, so nextInt(10) % 21 - 10 lies in
                    // -10..-1 and the negation gives 1..10. For -168, max is 178 and min is 158,
                    // giving -178..-158.
                    int sample = ecgTemplate[i] > 0 ? (random.nextInt(max) % (max - min + 1) + min) : (-(random.nextInt(max) % (max - min + 1) + min));
                    if (TextUtils.isEmpty(ecgData)) {
                        ecgData += sample;
                    } else {
                        ecgData += ("," + sample);
                    }
                    if (i == ecgTemplate.length - 1) {
                        ecgData += ",0";
                    }
                }
            }
            break;
            case "receive_ecg_end":
            case "receive_mtk_new_ecg_end":
            case "receive_frk_new_ecg_end":
                submitEcgReport();
                break;
            case "receive_tjd_new_ecg_data":
                // The tjd data event carries the heart value for the whole session, so it replaces
                // the sum with a count of 1 and submits at once; submitEcgReport sends only if
                // ecgData already holds generated values.
                int heartValue = (int) event.getValue();
                mainHandler.removeCallbacks(ecgFakeRunnable);
                ecgSum = heartValue;
                ecgCount = 1;
                submitEcgReport();
                break;
            case "receive_tjd_new_ecg_end":
                mainHandler.removeCallbacks(ecgFakeRunnable);
                // The tjd end event only cancels the pending generation.
                // The report was already submitted on the data event.
                break;
            case "receive_mtk_ecg_start_or_end":
                String startOrEnd = (String) event.getValue();
                // "1" starts a session and "0" ends it; any other value is ignored.
                if ("0".equals(startOrEnd)) {
                    submitEcgReport();
                }else if ("1".equals(startOrEnd)){
                    resetEcgState();
                }
                break;

            case "receive_mtk_ecg_data":
                String data = (String) event.getValue();
                if (!TextUtils.isEmpty(data)) {
                    // Fields are split on "|": the first is a heart value for the average, the
                    // rest are samples appended to ecgData. For example, "72|10|-5" adds 72 to
                    // ecgSum, 1 to ecgCount and "10,-5" to the samples. A non-numeric first field
                    // makes parseInt throw.
                    String[] fields = data.split("\\|");
                    for (int i = 0; i < fields.length; i++) {
                        String field = fields[i];
                        if (i == 0) {
                            ecgSum += Integer.parseInt(field);
                            ecgCount++;
                        }else {
                            if(TextUtils.isEmpty(ecgData)){
                                ecgData+=field;
                            }else {
                                ecgData+="," + field;
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * One Runnable instance kept in a field so removeCallbacks can cancel the exact task that
     * postDelayed queued.
     */
    private Runnable ecgFakeRunnable = () -> generateEcgData();

    /**
     * Appends one full round of ecgTemplate-based values plus a trailing 0 to ecgData. It runs
     * once, 1000 ms after "receive_tjd_new_ecg_start", unless a "receive_tjd_new_ecg_data" event
     * cancels it first.
     */
    private void generateEcgData() {
        Random random = new Random();
        for (int i = 0; i < ecgTemplate.length; i++) {
            int max = ecgTemplate[i] > 0 ? ecgTemplate[i] : Math.abs(ecgTemplate[i]);
            max += 10;
            int min = ecgTemplate[i] > 0 ? ecgTemplate[i] - 10 : Math.abs(ecgTemplate[i]) - 10;
            // The same formula as the "receive_ecg_data" branch. For ecgTemplate[i] = 67, max is 77
            // and min is 57, so sample falls in 57..77.
            int sample = ecgTemplate[i] > 0 ? (random.nextInt(max) % (max - min + 1) + min) : (-(random.nextInt(max) % (max - min + 1) + min));
            if (TextUtils.isEmpty(ecgData)) {
                ecgData += sample;
            } else {
                ecgData += ("," + sample);
            }
            if (i == ecgTemplate.length - 1) {
                ecgData += ",0";
            }
        }
        mainHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSaveEcgReportDataSuccess(EcgReportData data) {
        LogUtils.i(TAG, "onSaveEcgReportDataSuccess");
    }

    @Override
    public void onSaveEcgReportDataFail() {
        LogUtils.i(TAG, "onSaveEcgReportDataFail");
    }

    /**
     * If a session is already held in memory, start-up continues with initAfterLogin; otherwise
     * the user goes to login and this screen closes.
     */
    @Override
    public void onLoginError(String error) {
        super.onLoginError(error);
        if (UserOperationManager.get().getServerUserInfo() != null) {
            initAfterLogin();
        } else {
            LoginActivity.startLogin(context);
            finish();
        }
    }

    /**
     * Continues the flow checkLoginState left pending: the base-settings screen opens when needed,
     * and initAfterLogin runs in both cases.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        showToast(context.getString(StringRes.string_login_success));
        if (!UserOperationManager.get().getServerUserInfo().isFinishBaseSetting()) {
            UnitSettingActivity2.start(context);
        }
        initAfterLogin();
    }

    /**
     * Back sends the user to the home screen instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    /**
     * Double-press exit: a back press more than 2000 ms after the last recorded one only shows
     * quit_app and is consumed, while a second press within 2000 ms finishes every activity.
     * Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the toast twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressedTime > 2000) {
                Toast.makeText(this, StringRes.quit_app, Toast.LENGTH_SHORT).show();
                lastBackPressedTime = currentTime;
                return true;
            }
            ActivityStack.getInstance().finishAll();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Plain notice dialog. The main button routes by notice type to a web page, an external link,
     * medals, VIP, dial stores, weight, sleep or heart details; types without a case only close
     * the dialog. The notice is recorded for today right after showing so showNotifyAt can skip it
     * later.
     */
    private void showNotifyDialog(AppNotify appNotify) {
        NewThemeDialog dialog = new NewThemeDialog(this);
        dialog.setTitleText(appNotify.getTitle());
        dialog.setDes(appNotify.getDesc(),appNotify.getDescColor());
        dialog.setImage(appNotify.getImg());
        dialog.setOptButton(appNotify.getMainButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String today = DateUtils.formatDate(new Date());
                // The notification type decides where the button leads
                switch (appNotify.getType()) {
                    case 4:
                        BrowserActivity.start(context, appNotify.getMainButtonValue());
                        break;
                    case 5:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appNotify.getMainButtonValue()));
                            startActivity(intent);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        break;
                    case 6:
                        MedalListActivity.start(context);
                        break;
                    case 7:
                        VipActivity.openVipPage(context);
                        break;
                    case 8:
                        if (NetworkUtils.isNetworkConnected(context)){
                            // Type 8 reads the theme id from mainButtonValue as an integer and
                            // needs a network connection.
                            FeatureRouter.getInstance().openDialStoreList2ByTheme(context, Integer.parseInt(appNotify.getMainButtonValue()),"", "",0 ,  null);
                        } else {
                            showToast(getString(StringRes.string_connect_net));
                        }
                        break;
                    case 11:
                        FeatureRouter.getInstance().openDialStoreList2(context, 6, 0,  null);
                        break;
                    case 12:
                        FeatureRouter.getInstance().openDialStoreList2(context, 1, 0,  null);
                        break;
                    case 13:
                        FeatureRouter.getInstance().openDialStoreList2(context, 2, 0,  null);

                        break;

                    case 14:
                        FeatureRouter.getInstance().openDialStoreList2(context, 3, 0,  null);

                        break;
                    case 23:
                        DialMarketActivity.start(context);
                        break;
                    case 15:
                        if (UserOperationManager.get().getWatchInfo() == null) {
                            showToast("Server configuration error , Error code is 20001");
                        } else {
                            DialCustomHomeActivity.start(context, 0);
                        }
                        break;
                    case 16:
                        WeightActivity.start(context);
                        break;
                    case 17:
                        SleepDetailActivity.launch(context, today);
                        break;
                    case 18:
                        HeartDetailActivity.start(context, today);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setListener(new NewThemeDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();

        String today = DateUtils.formatDate(new Date());
        long time = DateUtils.parseToSeconds(today);
        time *= 1000;
        AppNotifyRecord record = new AppNotifyRecord();
        record.setMid(UserOperationManager.get().getUid());
        record.setReleaseTime(appNotify.getReleaseTime());
        record.setTimestamp(time);
        presenter.saveNotifyRecord(record);
    }

    /**
     * Notice dialog laid out from the JSON style string, with NotifyStyle supplying colors, sizes,
     * button position and button background. Its button routing matches showNotifyDialog, minus
     * nothing, and adds types 19 to 22: the female-health guide or info page depending on
     * menstrual_recent_day, the plan tab, permission management and the sport discover view.
     */
    private void showStyledNotify(AppNotify appNotify) {
        String style = appNotify.getStyle();
        NotifyStyle config = new Gson().fromJson(style, NotifyStyle.class);
        CustomDialog dialog = new CustomDialog(this);
        dialog.configure(appNotify.getImg(), config.getWidth(), appNotify.getTitle(), config.getTitleColor(), appNotify.getDesc(), config.getDescColor(), appNotify.getMainButton(), config.getButtonTitleColor(), config.getButtonBackgroundColor(), config.getButtonBackImage(), config.getButtonWidth(), config.getButtonHeight(), config.getButtonX(), config.getButtonY(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String today = DateUtils.formatDate(new Date());
                // The notification type decides where the button leads
                switch (appNotify.getType()) {
                    case 4:
                        BrowserActivity.start(context, appNotify.getMainButtonValue());
                        break;
                    case 5:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appNotify.getMainButtonValue()));
                            startActivity(intent);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        break;
                    case 6:
                        MedalListActivity.start(context);
                        break;
                    case 7:
                        VipActivity.openVipPage(context);
                        break;
                    case 8:
                        if (NetworkUtils.isNetworkConnected(context)){
                            FeatureRouter.getInstance().openDialStoreList2ByTheme(context, Integer.parseInt(appNotify.getMainButtonValue()),"", "",0 ,  null);
                        } else {
                            showToast(getString(StringRes.string_connect_net));
                        }
                        break;
                    case 11:
                        FeatureRouter.getInstance().openDialStoreList2(context, 6, 0,  null);
                        break;
                    case 12:
                        FeatureRouter.getInstance().openDialStoreList2(context, 1, 0,  null);
                        break;
                    case 13:
                        FeatureRouter.getInstance().openDialStoreList2(context, 2, 0,  null);
                        break;

                    case 14:
                        FeatureRouter.getInstance().openDialStoreList2(context, 3, 0,  null);
                        break;
                    case 15:
                        if (UserOperationManager.get().getWatchInfo() == null) {
                            showToast("Server configuration error , Error code is 20001");
                        } else {
                            DialCustomHomeActivity.start(context, 0);
                        }
                        break;
                    case 16:
                        WeightActivity.start(context);
                        break;
                    case 17:
                        SleepDetailActivity.launch(context, today);
                        break;
                    case 18:
                        HeartDetailActivity.start(context, today);
                        break;
                    case 19:
                        String firstDate = (String) SPUtils.get(context, "menstrual_recent_day", "");
                        if (firstDate == null || firstDate.isEmpty()) {
                            FemaleGuideActivity.start(context);
                        } else {
                            FemaleInfoActivity.start(context);
                        }
                        break;
                    case 20:
                        openPlanTab();
                        break;
                    case 21:
                        PermissionManageActivity.openPermissionManage(context);
                        break;
                    case 22:
                        openDiscoverTab();
                        break;
                    case 23:
                        DialMarketActivity.start(context);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setListener(new CustomDialog.CloseListener() {
            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
        dialog.show();

        String today = DateUtils.formatDate(new Date());
        long time = DateUtils.parseToSeconds(today);
        time *= 1000;
        AppNotifyRecord record = new AppNotifyRecord();
        record.setMid(UserOperationManager.get().getUid());
        record.setReleaseTime(appNotify.getReleaseTime());
        record.setTimestamp(time);
        presenter.saveNotifyRecord(record);
    }

    /**
     * Clears the VIP totals in memory and in preferences, where an empty string marks none stored.
     */
    @Override
    public void onVipTotalCleared() {
        UserOperationManager.get().setVipTotal(null);
        SPUtils.put(context, "vip_total", "");
    }

    /**
     * Hides the dot on whichever tab is selected now.
     */
    @Override
    public void onHideTabDot() {
        hideTabDot(selectedTabIndex);
    }

    /**
     * Keeps the VIP totals in memory and as JSON in preferences, then posts vip_result so
     * listeners can reload.
     */
    @Override
    public void onVipTotalLoaded(VipTotal vipTotal) {
        UserOperationManager.get().setVipTotal(vipTotal);
        SPUtils.put(context, "vip_total", new Gson().toJson(vipTotal));
        EventBus.getDefault().post(new KeyValuePair("vip_result"));
    }

    /**
     * New replies are the server count minus the stored replay_num: 7 from the server and 5 stored
     * gives 2, which shows the dot on the mine tab, while 0 or less hides it.
     */
    @Override
    public void onResponseReplayNum(int replayNum) {
        UserOperationManager.get().setReplayNum(replayNum);
        int newReplies = replayNum - SPUtils.getInt(context, "replay_num", 0);
        if (fragmentList != null) {
            if (mineFragment != null) {
                int index = fragmentList.indexOf(mineFragment);
                if (newReplies > 0) {
                    showTabDot(index);
                } else {
                    hideTabDot(index);
                }
            }
        }
        EventBus.getDefault().post(new KeyValuePair("receive_repay_num"));
    }

    /**
     * This shows the notification at position index, or skips it, and always stores index as the
     * current index. That way showNextNotify resumes after it. When a notification is skipped,
     * showNextNotify recurses to the following one, so one call shows at most one dialog.
     */
    private void showNotifyAt(List list, int index) {
        AppNotify appNotify = (AppNotify) list.get(index);
        List<AppNotifyRecord> notifyRecords = presenter.loadNotifyRecords(appNotify.getReleaseTime());
        // Mechanism 1 allows one showing per day, so only a record with today's timestamp skips
        // the notice. Any other mechanism shows a notice once, and any stored record skips it.
        if (appNotify.getMechanism() == 1) {
            if (notifyRecords != null && notifyRecords.size() > 0) {
                String today = DateUtils.formatDate(new Date());
                long time = DateUtils.parseToSeconds(today);
                time *= 1000;
                boolean shownToday = false;
                for (AppNotifyRecord notifyRecord : notifyRecords) {
                    if (notifyRecord.getTimestamp() == time) {
                        shownToday = true;
                    }
                }
                if (!shownToday) {
                    String style = appNotify.getStyle();
                    // A non-empty style selects the styled dialog; otherwise types 1 and 2 are
                    // upgrade prompts and every other type is a plain notice.
                    if (style != null && !style.isEmpty()) {
                        showStyledNotify(appNotify);
                    } else {
                        switch (appNotify.getType()) {
                            case 1:
                            case 2:
                                showUpgradeDialog(appNotify);
                                break;
                            default:
                                showNotifyDialog(appNotify);
                                break;
                        }
                    }
                    // The index is stored after showing, so the next showNextNotify call moves
                    // past this notice.
                    NotifyData notifyData = UserOperationManager.get().getNotifyData();
                    notifyData.setIndex(index);
                    UserOperationManager.get().setNotifyData(notifyData);
                } else {
                    NotifyData notifyData = UserOperationManager.get().getNotifyData();
                    notifyData.setIndex(index);
                    UserOperationManager.get().setNotifyData(notifyData);
                    showNextNotify();
                }
            } else {
                String style = appNotify.getStyle();
                if (style != null && !style.isEmpty()) {
                    showStyledNotify(appNotify);
                } else {
                    switch (appNotify.getType()) {
                        case 1:
                        case 2:
                            showUpgradeDialog(appNotify);
                            break;
                        default:
                            showNotifyDialog(appNotify);
                            break;
                    }
                }
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
            }
        } else {
            if (notifyRecords != null && notifyRecords.size() > 0) {
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
                showNextNotify();
            } else {
                String style = appNotify.getStyle();
                if (style != null && !style.isEmpty()) {
                    showStyledNotify(appNotify);
                } else {
                    switch (appNotify.getType()) {
                        case 1:
                        case 2:
                            showUpgradeDialog(appNotify);
                            break;
                        default:
                            showNotifyDialog(appNotify);
                            break;
                    }
                }
                NotifyData notifyData = UserOperationManager.get().getNotifyData();
                notifyData.setIndex(index);
                UserOperationManager.get().setNotifyData(notifyData);
            }
        }

    }

    /**
     * The index is advanced before bounds checking. With 3 entries and index 2, nextIndex is 3 and
     * nothing is shown. It does nothing when no NotifyData has been stored yet.
     */
    private void showNextNotify() {
        NotifyData notifyData = UserOperationManager.get().getNotifyData();
        if (notifyData != null) {
            int nextIndex = notifyData.getIndex() + 1;
            List notifies = notifyData.getDatas();
            if (notifies != null && nextIndex < notifies.size()) {
                showNotifyAt(notifies, nextIndex);
            }
        }
    }

    /**
     * Fresh notice list from the server. notify_time is stamped even when the list is empty, which
     * holds off the next fetch for 4 hours; a non-empty list resets the queue to index 0 and
     * starts from its first entry.
     */
    @Override
    public void onAppNotifyDataReceived(List list) {
        LogUtils.i(TAG, "onResponseAppNotifyData");
        long time = System.currentTimeMillis();
        SPUtils.put(context, "notify_time", time);
        if (list != null && list.size() > 0) {
            NotifyData notifyData = new NotifyData();
            notifyData.setDatas(list);
            notifyData.setIndex(0);
            UserOperationManager.get().setNotifyData(notifyData);
            showNotifyAt(list, 0);
        }
    }

    /**
     * Static handler holding the activity through a WeakReference, so delayed messages in the
     * queue do not keep a destroyed activity alive; messages that arrive after it is collected are
     * dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference activityRef;

        MainHandler(MainBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainBaseActivity activity = (MainBaseActivity) activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1: {
                        if (sdkInitialized) activity.checkView();
                    }
                    break;
                    case 2: {
                        // The permission prompt is shown only while the app is in the foreground;
                        // otherwise the message is dropped without a retry.
                        boolean isForeground = ((MyApp) activity.getApplication()).isAppInForeground();
                        if (isForeground) {
                            activity.setupPermissionDialog();
                        }
                    }
                    break;
                }
            }
        }
    }

}
