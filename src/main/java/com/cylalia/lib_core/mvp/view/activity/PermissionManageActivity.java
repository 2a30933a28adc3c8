package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.cylalia.lib_core.adapter.PermissionManageAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.OverlayPermissionUtils;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PermissionManageActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to refresh the overlay row.
     */
    private static final int REQUEST_OVERLAY = 1012;

    private String TAG = PermissionManageActivity.class.getSimpleName();
    private PermissionManageAdapter adapter = new PermissionManageAdapter();

    public static void openPermissionManage(Context context) {
        FeatureRouter.getInstance().openPermissionManage(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_manage;
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_permission));
        loadPermissionItems();
    }

    @Override
    protected void initEvents() {
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PermissionManageAdapter.PermissionItemClickListener() {
            @Override
            public void onItemClick(DataEntity item, int position) {
                // Positions follow the order in loadPermissionItems: 0 is battery, 1 is locking, 2
                // is overlay, and 3 onward are runtime permission groups. Reordering the list
                // breaks this mapping.
                if (position == 0 || position == 1) {
                    PermissionSettingActivity.startPermissionSettings(context);
                    return;
                } else if (position == 2) {
                    // Index 4 is read as the row's granted flag and index 3 as its permission
                    // array, matching the last two constructor arguments used in
                    // loadPermissionItems.
                    boolean settingOn = (boolean) item.dataArray[4];
                    if (!settingOn) {
                        requestOverlayPermission();
                    }
                } else {
                    Object object = item.dataArray[3];
                    if (object != null) {
                        String[] permissions = (String[]) object;
                        PermissionHelper.getInstance().requestPermissionsWithRationale(PermissionManageActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                // Only the success callback updates the row; a denial leaves its
                                // flag and display unchanged.
                                item.dataArray[4] = true;
                                adapter.notifyItemChanged(position);
                            }
                        }, permissions);
                    }
                }

            }
        });
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            // The overlay row is re-checked on any return from settings, whatever resultCode says.
            // The actual permission state is the source of truth.
            DataEntity dataEntity = (DataEntity) adapter.getData().get(2);
            dataEntity.dataArray[4] = OverlayPermissionUtils.hasOverlayPermission(this);
            adapter.notifyItemChanged(2);
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets the back press first; when it reports it handled it, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true only if every permission is granted; an empty array counts as granted.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the overlay screen for this app rather than the list of all apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY);
    }

    private static void openAppDetailsSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // If no activity handles the intent, startActivity throws ActivityNotFoundException, which
        // is caught here so the tap does nothing instead of crashing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPermissionItems() {
        List<DataEntity> permissions = new ArrayList<>();
        // Only foreground location is in this group, since background location cannot be
        // requested together with it.
        String[] location = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        String[] camera = new String[]{Manifest.permission.CAMERA};
        String[] audio = new String[]{Manifest.permission.RECORD_AUDIO};
        String[] calendar = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        String[] call = new String[]{Manifest.permission.READ_CALL_LOG};
        // ANSWER_PHONE_CALLS exists only from API 26, so older devices check and request
        // READ_CALL_LOG alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            call = new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS};
        }
        String[] sms = new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
        String[] contact = new String[]{Manifest.permission.READ_CONTACTS};
        String[] phoneState = new String[]{Manifest.permission.READ_PHONE_STATE};

        permissions.add(new DataEntity(DrawableRes.purview_battery_icon,
                getString(StringRes.app_battery_optimization), getString(StringRes.app_battery_des), null, false));
        permissions.add(new DataEntity(DrawableRes.purview_lock_icon,
                getString(StringRes.app_locking), getString(StringRes.app_locking_des), null, false));
        permissions.add(new DataEntity(DrawableRes.prerogative_icon2,
                getString(StringRes.window_popup), getString(StringRes.window_popup_des), null, OverlayPermissionUtils.hasOverlayPermission(this)));

        permissions.add(new DataEntity(DrawableRes.ic_permission_location,
                AppUtils.getString2(res.StringRes.string_permission_location),
                AppUtils.getString2(res.StringRes.string_permission_location_des),
                location, hasPermissions(location)));
        permissions.add(new DataEntity(DrawableRes.ic_permission_camera,
                AppUtils.getString2(res.StringRes.string_permission_camera),
                AppUtils.getString2(res.StringRes.string_permission_camera_des),
                camera, hasPermissions(camera)));
        permissions.add(new DataEntity(DrawableRes.ic_permission__mike,
                AppUtils.getString2(res.StringRes.string_permission_audio),
                AppUtils.getString2(res.StringRes.string_permission_audio_des),
                audio, hasPermissions(audio)));
        permissions.add(new DataEntity(DrawableRes.ic_permission_calendar,
                AppUtils.getString2(res.StringRes.string_permission_calendar),
                AppUtils.getString2(res.StringRes.string_permission_calendar_des),
                calendar, hasPermissions(calendar)));

        permissions.add(new DataEntity(DrawableRes.ic_permission_phone,
                AppUtils.getString2(res.StringRes.string_permission_call),
                AppUtils.getString2(res.StringRes.string_permission_call_des),
                call, hasPermissions(call)));
        permissions.add(new DataEntity(DrawableRes.ic_permission_sms,
                AppUtils.getString2(res.StringRes.string_permission_sms),
                AppUtils.getString2(res.StringRes.string_permission_sms_des),
                sms, hasPermissions(sms)));
        permissions.add(new DataEntity(DrawableRes.ic_permission_liaison,
                AppUtils.getString2(res.StringRes.string_permission_contacts),
                AppUtils.getString2(res.StringRes.string_permission_contacts_des),
                contact, hasPermissions(contact)));

        // Bluetooth scan/connect are runtime permissions only from API 31, and activity
        // recognition from API 29. Because of this, how many rows precede phone state depends on
        // the SDK; the click handler reads each row's own array instead of relying on these
        // positions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] bluetooth = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
            permissions.add(new DataEntity(DrawableRes.ic_permission_ble,
                    AppUtils.getString2(res.StringRes.string_nearby_devices),
                    AppUtils.getString2(res.StringRes.string_permission_ble_des),
                    bluetooth, hasPermissions(bluetooth)));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] activityRecognition = new String[]{Manifest.permission.ACTIVITY_RECOGNITION};
            permissions.add(new DataEntity(DrawableRes.ic_permission_body,
                    AppUtils.getString2(res.StringRes.string_permission_body),
                    AppUtils.getString2(res.StringRes.string_permission_body_des),
                    activityRecognition, hasPermissions(activityRecognition)));
        }


        permissions.add(new DataEntity(DrawableRes.ic_permission_phone_state,
                AppUtils.getString2(res.StringRes.string_permission_phone_state),
                AppUtils.getString2(res.StringRes.string_permission_phone_state_des),
                phoneState, hasPermissions(phoneState)));

        adapter.setData(permissions);
    }


    @Override
    public void onClickView(View view) {
        super.onClickView(view);
        int id = view.getId();
        if (id == IdRes.rl_brand) {
            onBrandClick();
        } else if (id == IdRes.btn_set) {
            // 打开电池优化白名单设置
            openBatteryOptimizationSettings();
        } else if (id == IdRes.btn_set2) {
            // 打开悬浮窗权限设置
            requestOverlayPermission();
        } else if (id == IdRes.btn_set3) {
            openAppDetailsSettings(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void openBatteryOptimizationSettings() {
        try {
            // Asks the system to exempt this package from battery optimization. The catch covers
            // devices without a handler for this action.
            Intent i = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            i.setData(Uri.parse("package:" + getPackageName()));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onBrandClick() {
    }
}
