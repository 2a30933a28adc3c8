/*
 * Requests runtime permissions through RxPermissions and, when some are denied with no rationale
 * left to show, can offer a dialog that takes the user to a permission settings screen. That
 * screen is chosen from Build.MANUFACTURER, with seven vendor components each falling back to the
 * app details page when starting it throws. The static needSettingsReturn records which kind of
 * screen was last opened: false after a vendor screen, true after the app details page.
 * requestPermissions gathers one result per permission into two lists and acts on them only once
 * the stream completes.
 */
package com.cylalia.lib_core.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.AlertDialogBuilder;
import com.cylalia.lib_core.widgets.PermissionDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;

public class PermissionHelper {
    /**
     * Holder for the double-checked singleton in getInstance.
     */
    private static volatile PermissionHelper instance;
    /**
     * Dismissed and cleared at the start of each requestPermissions call.
     */
    private AlertDialogBuilder dialog;

    /**
     * Written only by the vendor open methods and openAppDetailsPage; openGeneralSettings and
     * openAppInfo leave it as it was.
     */
    public static boolean needSettingsReturn;

    // 打开华为应用管理界面
    private void openHuaweiSettings(Activity activity) {
        // The vendor methods share one pattern: an explicit component, a "packageName" extra from
        // AppConfig2.packageName, and NEW_TASK; if startActivity throws, for example because the
        // component is absent on the device, the app details page is opened instead.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppConfig2.packageName);
            ComponentName comBg = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comBg);
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开LG的Settings
    private void openLgSettings(Activity activity) {
        try {
            // Unlike the other vendor intents, this one carries ACTION_MAIN and targets a
            // component inside the platform settings app.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppConfig2.packageName);
            ComponentName comBg = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comBg);
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开乐视应用管理界面
    private void openLetvSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppConfig2.packageName);
            ComponentName comBg = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");
            intent.setComponent(comBg);
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开魅族应用管理界面
    private void openMeizuSettings(Activity activity) {
        try {
            // Uses an implicit action with the default category rather than an explicit component,
            // and sets no NEW_TASK flag.
            Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra("packageName", AppConfig2.packageName);
            activity.startActivity(localIntent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开OPPO应用管理界面
    private void openOppoSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppConfig2.packageName);
            ComponentName comBg = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
            intent.setComponent(comBg);
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开索尼应用管理界面
    private void openSonySettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", AppConfig2.packageName);
            ComponentName comBg = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comBg);
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            openAppDetailsPage(activity);
        }
    }

    // 打开系统设置界面（通用）
    private void openGeneralSettings(Activity activity) {
        // Reached only from the default branch when opening the app details page throws.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }

    private void openXiaomiSettings(Activity activity) {
        // Two MIUI editor classes are tried in turn before the app details page. They read the
        // package from "extra_pkgname", which is filled from activity.getPackageName() rather than
        // AppConfig2.packageName.
        try {
            // 尝试直接打开应用权限管理界面
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
            needSettingsReturn = false;
        } catch (Exception e) {
            try {
                // 尝试另一个应用权限编辑界面
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
                needSettingsReturn = false;
            } catch (Exception ex) {
                // 上述方法都失败，跳转到应用详情页
                openAppDetailsPage(activity);
            }
        }
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a "package:<name>" URI from the calling activity's own package, not from
     * AppConfig2.packageName.
     */
    private Intent buildAppDetailsIntent(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    // 打开应用详情页
    private void openAppDetailsPage(Activity activity) {
        Intent intent = buildAppDetailsIntent(activity);
        activity.startActivity(intent);
        // Set after startActivity returns, so if starting throws the flag keeps its previous
        // value.
        needSettingsReturn = true;
    }

    // 根据设备制造商跳转到对应的权限设置界面
    public void openSettingsByManufacturer(Activity activity) {
        // Exact, case-sensitive string match; a manufacturer value that differs from a label even
        // in letter case goes to default.
        switch (Build.MANUFACTURER) {
            case "Huawei":
                openHuaweiSettings(activity);
                break;
            case "Xiaomi":
                openXiaomiSettings(activity);
                break;
            case "Meizu":
                openMeizuSettings(activity);
                break;
            case "OPPO":
                openOppoSettings(activity);
                break;
            case "Sony":
                openSonySettings(activity);
                break;
            case "Letv":
                openLetvSettings(activity);
                break;
            case "LG":
                openLgSettings(activity);
                break;
            default:
                // Only this branch guards the details page with a try; the vendor branches rely on
                // their own catch.
                try {
                    openAppDetailsPage(activity);
                } catch (Exception e) {
                    openGeneralSettings(activity);
                }
                break;
        }
    }

    // 打开应用详情页
    public void openAppInfo(Activity activity) {
        // Unlike buildAppDetailsIntent, this uses AppConfig2.packageName, sets no NEW_TASK flag
        // and does not touch needSettingsReturn.
        Uri packageURI = Uri.parse("package:" + AppConfig2.packageName);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
    }

    /**
     * @param activity             the activity that requests the permissions
     * @param callback             called when all permissions are granted
     * @param showPermissionDialog whether to show permission dialogue automatically
     * @param permission           all permissions which you want to request
     */
    public void requestPermissions(final Activity activity, final PermissionCallback callback, boolean showPermissionDialog, String... permission) {
        // Runs before the activity checks, so a held dialog is dismissed even when the request
        // returns early.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // unallowed receives every denied permission and permanentDenied the subset denied with no
        // rationale to show; both are filled in onNext and read in onComplete.
        final List<Permission> unallowed = new ArrayList<>();
        final List<Permission> permanentDenied = new ArrayList<>();

        // invalid activity
        if (activity == null) return;

        // invalid activity which is finishing or destroyed
        if (activity.isFinishing() || activity.isDestroyed()) return;

        // requestEach emits one Permission per requested name and then completes, so decisions
        // wait for onComplete.
        new RxPermissions(activity).requestEach(permission)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        handlePermission(permission);
                    }

                    void handlePermission(Permission permission) {
                        LogUtils.d(activity.getClass().getSimpleName(), "permission = " + permission.granted + " ; " + permission.name + " ; " + permission.shouldShowRequestPermissionRationale);
                        // denied without rationale: the user has to enable it in the system settings
                        if (!permission.shouldShowRequestPermissionRationale && !permission.granted)
                            permanentDenied.add(permission);

                        // permission not granted
                        if (!permission.granted) unallowed.add(permission);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only shows a toast; the callback is not called.
                        if (!activity.isFinishing()) {
                            Toast.makeText(activity, activity.getString(StringRes.string_please_open_the_permission), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Example: CAMERA granted and RECORD_AUDIO denied with "don't ask again"
                        // leaves unallowed and permanentDenied both holding RECORD_AUDIO, so
                        // onSuccess is skipped and the branch below runs.
                        if (unallowed.size() == 0) {
                            LogUtils.print("hq", "onComplete1");
                            if (callback != null)
                                callback.onSuccess();
                        } else {
                            LogUtils.print("hq", "onComplete2");
                            for (Permission permission : unallowed) {
                                LogUtils.print("hq", "permission = " + permission.name);
                            }
                            // Needs all three conditions; permissions that were denied but may
                            // still be asked again show no dialog and call nothing.
                            if (permanentDenied.size() > 0 && !activity.isFinishing() && showPermissionDialog) {
                                PermissionDialog rationale = new PermissionDialog(activity).create();
                                for (Permission permission : permanentDenied)
                                    rationale.addPermission(permission.name);
                                rationale.setListener(new PermissionDialog.PermissionListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Settings are opened before the rationale dialog is
                                        // dismissed.
                                        PermissionHelper.getInstance().openSettingsByManufacturer(activity);
                                        rationale.dismiss();
                                    }

                                    @Override
                                    public void onCancel() {
                                        rationale.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                });
    }

    /**
     * Same as requestPermissions with showPermissionDialog false.
     */
    public void requestPermissions(final Activity activity, final PermissionCallback callback, String... permission) {
        requestPermissions(activity, callback, false, permission);
    }

    /**
     * Behaves exactly like the three-argument requestPermissions: no rationale dialog.
     */
    public void requestPermission(final Activity activity, final PermissionCallback callback, String... permission) {
        requestPermissions(activity, callback, false, permission);
    }

    /**
     * Same request, but a dialog listing permanently denied permissions is offered.
     */
    public void requestPermissionsWithRationale(final Activity activity, final PermissionCallback callback, String... permission) {
        requestPermissions(activity, callback, true, permission);
    }

    /**
     * Only success is reported; denial or error gives no callback.
     */
    public interface PermissionCallback {
        void onSuccess();
    }
}
