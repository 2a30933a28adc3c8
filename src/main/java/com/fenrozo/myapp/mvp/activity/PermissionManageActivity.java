/*
 * Shows a list of runtime-permission rows and lets the user grant each one. buildPermissionItems
 * builds one DataEntity per row from the icon, title, description, permission array and a granted
 * flag computed by checkAllGranted, then hands the list to the adapter. The click listener set in
 * initEvents either opens the overlay settings screen for row 0 or asks PermissionHelper for the
 * row's permissions. The handler reads the permission array from dataArray slot 3 and the granted
 * flag from slot 4. The flag is updated in place after a successful request, or after returning
 * from the overlay screen with request code 1012, and only that row is then redrawn.
 */
package com.fenrozo.myapp.mvp.activity;

import android.Manifest;
import android.app.Activity;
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

import com.cylalia.lib_core.adapter.PermissionManageAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.OverlayPermissionUtils;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 权限管理界面（应用权限列表）
 *
 */
public class PermissionManageActivity extends BaseActivity {


    private String TAG = PermissionManageActivity.class.getSimpleName();
    /**
     * Created together with the activity, so buildPermissionItems and initEvents use this one
     * instance whichever of them the base class calls first.
     */
    private PermissionManageAdapter adapter = new PermissionManageAdapter();

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_manage;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_permission));
        buildPermissionItems();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Returns null, so this screen has no presenter and all of its logic lives in the
        // activity.
        return null;
    }

    @Override
    protected void initEvents(){
        RecyclerView recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PermissionManageAdapter.PermissionItemClickListener() {
            @Override
            public void onItemClick(final DataEntity entity, final int position) {
                // Row 0 is the overlay entry. Tapping it opens the system overlay screen only
                // while its flag is false, so tapping a granted overlay row does nothing.
                if(position == 0){
                    if(!(Boolean)entity.dataArray[4]){
                        openOverlaySettings();
                    }
                }else{
                    // Other rows pass their stored array to PermissionHelper. Only onSuccess is
                    // overridden here, so a refused request leaves the row's flag as it was.
                    String[] permissions = (String[])entity.dataArray[3];
                    if(permissions != null){
                        PermissionHelper.getInstance().requestPermissionsWithRationale(PermissionManageActivity.this,
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        entity.dataArray[4] = true;
                                        adapter.notifyItemChanged(position);
                                    }
                                },permissions
                        );
                    }
                }

            }
        });
    }

    private void buildPermissionItems(){
        List<DataEntity> data = new ArrayList<>();

        // 1) 悬浮窗
        data.add(new DataEntity(
                DrawableRes2.prerogative_icon2,
                getString(StringRes.window_popup),
                getString(StringRes.window_popup_des),
                null,
                OverlayPermissionUtils.isGranted(this)));

        // 2) 位置（前台 + 后台）
        String[] locationPermissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Background location can be requested together with foreground location only on API 29.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Background location is placed first in the array. On every other version the row
            // asks only for coarse and fine location.
            locationPermissions = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }
        // This row counts as granted only when coarse and fine location (and on API 29 also
        // background location) are all granted.
        data.add(new DataEntity(
                DrawableRes2.ic_permission_location,
                AppUtils.getString2(StringRes.string_permission_location),
                AppUtils.getString2(StringRes.string_permission_location_des),
                locationPermissions,
                checkAllGranted(locationPermissions)));

        // 3) 相机
        String[] cameraPermissions = {
                Manifest.permission.CAMERA,
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_camera,
                AppUtils.getString2(StringRes.string_permission_camera),
                AppUtils.getString2(StringRes.string_permission_camera_des),
                cameraPermissions,
                checkAllGranted(cameraPermissions)));

        // 4) 录音
        String[] audioPermissions = {
                Manifest.permission.RECORD_AUDIO
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission__mike,
                AppUtils.getString2(StringRes.string_permission_audio),
                AppUtils.getString2(StringRes.string_permission_audio_des),
                audioPermissions,
                checkAllGranted(audioPermissions)));

        // 5) 日历
        String[] calendarPermissions = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_calendar,
                AppUtils.getString2(StringRes.string_permission_calendar),
                AppUtils.getString2(StringRes.string_permission_calendar_des),
                calendarPermissions,
                checkAllGranted(calendarPermissions)));

        // 6) 存储
        String[] storagePermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_file,
                AppUtils.getString2(StringRes.string_permission_write_store),
                AppUtils.getString2(StringRes.string_permission_write_store_des),
                storagePermissions,
                checkAllGranted(storagePermissions)));

        // 7) 电话
        String[] callPermissions = {
                Manifest.permission.READ_CALL_LOG
        };
        // From API 26 on, ANSWER_PHONE_CALLS joins READ_CALL_LOG, so both must be granted for the
        // row to show as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callPermissions = new String[]{
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS
            };
        }
        data.add(new DataEntity(
                DrawableRes2.ic_permission_phone,
                AppUtils.getString2(StringRes.string_permission_call),
                AppUtils.getString2(StringRes.string_permission_call_des),
                callPermissions,
                checkAllGranted(callPermissions)));

        // 8) 短信
        String[] smsPermissions = {
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_sms,
                AppUtils.getString2(StringRes.string_permission_sms),
                AppUtils.getString2(StringRes.string_permission_sms_des),
                smsPermissions,
                checkAllGranted(smsPermissions)));

        // 9) 通讯录
        String[] contactsPermissions = {
                Manifest.permission.READ_CONTACTS
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_liaison,
                AppUtils.getString2(StringRes.string_permission_contacts),
                AppUtils.getString2(StringRes.string_permission_contacts_des),
                contactsPermissions,
                checkAllGranted(contactsPermissions)));

        // 10) 蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // This row is added only on API 31 and above, so the number of rows and the positions
            // of the rows after it depend on the version. Only row 0 is addressed by a fixed
            // index.
            String[] blePermissions = {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
            data.add(new DataEntity(
                    DrawableRes2.ic_permission_ble,
                    AppUtils.getString2(StringRes.string_nearby_devices),
                    AppUtils.getString2(StringRes.string_permission_ble_des),
                    blePermissions,
                    checkAllGranted(blePermissions)));
        }

        // 11) 身体活动
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Added only on API 29 and above. For example, on API 28 both this row and the
            // Bluetooth row are missing, and the device-info row moves up to position 9.
            String[] bodyPermissions = {
                    Manifest.permission.ACTIVITY_RECOGNITION
            };
            data.add(new DataEntity(
                    DrawableRes2.ic_permission_body,
                    AppUtils.getString2(StringRes.string_permission_body),
                    AppUtils.getString2(StringRes.string_permission_body_des),
                    bodyPermissions,
                    checkAllGranted(bodyPermissions)));
        }

        // 12) 设备信息
        String[] phoneStatePermissions = {
                Manifest.permission.READ_PHONE_STATE
        };
        data.add(new DataEntity(
                DrawableRes2.ic_permission_phone_state,
                AppUtils.getString2(StringRes.string_permission_phone_state),
                AppUtils.getString2(StringRes.string_permission_phone_state_des),
                phoneStatePermissions,
                checkAllGranted(phoneStatePermissions)));

        // The flags reflect each grant at this moment. Later changes reach the list only through
        // the click callback and onActivityResult.
        adapter.setData(data);
    }

    /**
     * Returns false at the first permission that is not granted and true only when every entry
     * passes, so an empty array gives true. Example: for calendar, with READ_CALENDAR granted and
     * WRITE_CALENDAR denied, the loop returns false on the second entry.
     */
    private boolean checkAllGranted(String[] permissions){
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // Dispatches by view id to the settings shortcuts. Any other id gets only the handling in
        // super.onClickView.
        int id = v.getId();
        if(id == IdRes.rl_brand) {
            onBrandClicked();
        }else if(id == IdRes.btn_set) {
            openBatteryOptimizationSettings();
        }else if(id == IdRes.btn_set2) {
            openOverlaySettings();
        }else if(id == IdRes.btn_set3) {
            openAppSettings(this);
        }
    }

    void onBrandClicked(){
    }

    void openBatteryOptimizationSettings(){
        try{
            // Asks the system to exempt this package, named through the package: URI, from battery
            // optimization. Any exception from startActivity, such as no activity handling the
            // action, is caught and printed, so the screen stays open.
            Intent intent =new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openOverlaySettings(){
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 1012 links this launch to onActivityResult, which rechecks the overlay
        // grant. Both entry points, the row 0 tap and btn_set2, come back through that path.
        startActivityForResult(intent, 1012);
    }

    private static void openAppSettings(Activity activity) {
        // Opens this app's details page in system settings. The method is static because it uses
        // only the activity passed in.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. Instead the flag is reread from OverlayPermissionUtils, and only
        // row 0 is redrawn.
        if(requestCode == 1012){
            // the overlay item is the first entry of the list
            DataEntity item = (DataEntity) adapter.getData().get(0);
            item.dataArray[4] = OverlayPermissionUtils.isGranted(this);
            adapter.notifyItemChanged(0);
        }
    }
}
