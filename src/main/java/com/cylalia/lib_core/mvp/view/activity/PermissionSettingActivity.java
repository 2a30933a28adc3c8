/*
 * Guides the user through per-manufacturer background-run settings: on init it reads the device
 * brand and language, picks a setup video and a lock-screen video URL from string resources, and
 * calls showBrand to show or hide the auto-start help section and label the settings buttons. A
 * brand dialog lets the user override the detected brand, which re-runs setUp on the setup video
 * and calls showBrand again. Button clicks launch system settings screens, and onResume re-checks
 * the battery-optimization and overlay permissions through refreshSetButtons so the labels follow
 * changes made in those screens. The brand field set by showBrand is shared state that both
 * refreshSetButtons and the btn_set click handler depend on.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DeviceUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.OverlayPermissionUtils;
import com.cylalia.lib_core.widgets.BrandDialogBuilder;

import presenter.BasePresenter2;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class PermissionSettingActivity extends BaseActivity {
    private String tag = PermissionSettingActivity.class.getSimpleName();
    /**
     * Read by showBrand and the brand dialog listener after init, so a brand picked later keeps
     * the language chosen in initData2.
     */
    boolean isChinese = false;
    private RelativeLayout brandLayout;
    private TextView brandText;
    private JzvdStd videoSet;
    private JzvdStd lockVideo;
    private Button setButton;
    private Button setButton2;
    private Button setButton3;
    private Button setButton4;
    private View appAutoStartTitle;
    private View appAutoStartHint;
    private View appAutoStartLayout;
    private TextView autoStartChildTitle;
    private ImageView autoStartImage;
    private View autoStartLayout;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView title4;
    private ImageView autoStartImage1;
    private ImageView autoStartImage2;
    private ImageView autoStartImage3;
    private ImageView autoStartImage4;
    private TextView backRunSetText;
    /**
     * Setup-video URLs, one per brand and language, loaded from string resources in initData2 and
     * passed to videoSet.setUp; they are null until initData2 runs.
     */
    private String miZhUrl;
    private String hwZhUrl;
    private String oppoZhUrl;
    private String vivoZhUrl;
    private String samsungZhUrl;
    private String meizuZhUrl;
    private String miEnUrl;
    private String hwEnUrl;
    private String oppoEnUrl;
    private String vivoEnUrl;
    private String samsungEnUrl;
    private String meizuEnUrl;

    /**
     * Lock-screen video URLs used only for lockVideo; initData2 picks them by detected brand, and
     * the meizu pair also serves oppo, samsung, unrecognized and missing brands.
     */
    private String miLockZhUrl;
    private String hwLockZhUrl;
    private String oppoLockZhUrl;
    private String vivoLockZhUrl;
    private String samsungLockZhUrl;
    private String meizuLockZhUrl;
    private String miLockEnUrl;
    private String hwLockEnUrl;
    private String oppoLockEnUrl;
    private String vivoLockEnUrl;
    private String samsungLockEnUrl;
    private String meizuLockEnUrl;

    /**
     * Built on the first showBrandDialog call and reused afterwards, so its click listener is
     * attached only once.
     */
    BrandDialogBuilder dialog;

    /**
     * These final fields are initialized with literals, which makes them constant variables and
     * lets showBrand use them as switch case labels. Redmi is only matched in initData2, where it
     * is folded into the xiaomi key.
     */
    private final String brandXiaomi = "xiaomi";
    private final String brandRedmi = "redmi";
    private final String brandHuawei = "huawei";
    private final String brandOppo = "oppo";
    private final String brandVivo = "vivo";
    private final String brandSamsung = "samsung";
    private final String brandMeizu = "meizu";
    private final String brandOther = "other";
    /**
     * Brand key last passed to showBrand. It starts as other and stays other when no brand string
     * is available, because initData2 returns before calling showBrand.
     */
    private String brand = brandOther;

    /**
     * Touches setButton only for the other and samsung keys, where it reflects whether the app
     * already ignores battery optimizations. For the remaining brands, showBrand's app_to_set2
     * label is left in place, and that label is what steers a btn_set click to app details.
     * setButton2 always mirrors the overlay permission, and a granted permission disables its
     * button.
     */
    private void refreshSetButtons() {
        if (brand.equals(brandOther) || brand.equals(brandSamsung)) {
            if (!OverlayPermissionUtils.isIgnoringBatteryOptimizations(this)) {
                setButton.setText(StringRes.app_to_set);
                setButton.setEnabled(true);
            } else {
                setButton.setText(StringRes.app_has_set);
                setButton.setEnabled(false);
            }
        }
        if (!OverlayPermissionUtils.canDrawOverlays(this)) {
            setButton2.setText(StringRes.app_to_set);
            setButton2.setEnabled(true);
        } else {
            setButton2.setText(StringRes.app_has_set);
            setButton2.setEnabled(false);
        }
    }

    /**
     * Opens the system overlay-permission page for this package through the package: URI with
     * request code 6. The new permission state is picked up by refreshSetButtons when onResume
     * runs on return.
     */
    private void openOverlaySettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivityForResult(intent, 6);
    }

    /**
     * Static, so it works with any activity passed in; a failure to start the details screen is
     * printed and otherwise ignored.
     */
    private static void openAppDetailsSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPermissionSettings(Context context) {
        FeatureRouter.getInstance().openPermissionSetting(context);
    }

    /**
     * Tries fixed vendor auto-start screens in order (MIUI security center, Huawei system manager,
     * vivo power manager), whatever brand is selected. startActivity throws when a component is
     * not installed, which moves on to the next. The last fallback, the app details screen, sits
     * outside any try, so an exception there reaches the caller.
     */
    public void openAutoStartSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                context.startActivity(intent);
            } catch (Exception e1) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(
                            "com.vivo.abe",
                            "com.vivo.abe.ui.ExcessivePowerManagerActivity"));
                    context.startActivity(intent);
                } catch (Exception e2) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Asks the system to exempt this package from battery optimizations. Any exception from
     * startActivity is printed and swallowed, and the button label only updates on the next
     * onResume.
     */
    void openBatterySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a brand key in two passes. The first switch handles the auto-start help section: a
     * single image for xiaomi, four captioned steps for oppo and vivo, and hidden for every other
     * key. The second switch sets the background-run hint and the setButton label. Unknown keys
     * fall into both defaults, so they behave like other.
     */
    public void showBrand(String brand) {
        this.brand = brand;
        switch (brand) {
            case brandXiaomi:
                appAutoStartTitle.setVisibility(View.VISIBLE);
                appAutoStartLayout.setVisibility(View.VISIBLE);
                appAutoStartHint.setVisibility(View.VISIBLE);
                setButton4.setVisibility(View.VISIBLE);
                autoStartImage.setVisibility(View.VISIBLE);
                // Xiaomi uses the single image, so the four-step layout is hidden and its titles
                // and step images are not refreshed.
                autoStartLayout.setVisibility(View.GONE);
                autoStartChildTitle.setText(getString(StringRes.app_permission_auto_start3, getString(StringRes.app_name)));
                if (isChinese) {
                    autoStartImage.setImageResource(DrawableRes2.permission_auto_start_mi_z1);
                } else {
                    autoStartImage.setImageResource(DrawableRes2.permission_auto_start_mi_c1);
                }

                break;
            case brandOppo:
                appAutoStartTitle.setVisibility(View.VISIBLE);
                appAutoStartLayout.setVisibility(View.VISIBLE);
                appAutoStartHint.setVisibility(View.VISIBLE);
                setButton4.setVisibility(View.VISIBLE);
                autoStartLayout.setVisibility(View.VISIBLE);
                autoStartImage.setVisibility(View.GONE);
                autoStartChildTitle.setText(getString(StringRes.app_permission_auto_start2, getString(StringRes.app_name)));
                title1.setText(getString(StringRes.app_permission_auto_start_tip5));
                title2.setText(getString(StringRes.app_permission_auto_start_tip6));
                title3.setText(getString(StringRes.app_permission_auto_start_tip7, getString(StringRes.app_name)));
                title4.setText(getString(StringRes.app_permission_auto_start_tip8));
                if (isChinese) {
                    autoStartImage1.setImageResource(DrawableRes2.permission_auto_start_oppo_z1);
                    autoStartImage2.setImageResource(DrawableRes2.permission_auto_start_oppo_z2);
                    autoStartImage3.setImageResource(DrawableRes2.permission_auto_start_oppo_z3);
                    autoStartImage4.setImageResource(DrawableRes2.permission_auto_start_oppo_z4);
                } else {
                    autoStartImage1.setImageResource(DrawableRes2.permission_auto_start_oppo_c1);
                    autoStartImage2.setImageResource(DrawableRes2.permission_auto_start_oppo_c2);
                    autoStartImage3.setImageResource(DrawableRes2.permission_auto_start_oppo_c3);
                    autoStartImage4.setImageResource(DrawableRes2.permission_auto_start_oppo_c4);
                }
                break;
            case brandVivo:
                appAutoStartTitle.setVisibility(View.VISIBLE);
                appAutoStartLayout.setVisibility(View.VISIBLE);
                appAutoStartHint.setVisibility(View.VISIBLE);
                setButton4.setVisibility(View.VISIBLE);
                autoStartLayout.setVisibility(View.VISIBLE);
                autoStartImage.setVisibility(View.GONE);
                autoStartChildTitle.setText(getString(StringRes.app_permission_auto_start1, getString(StringRes.app_name)));
                title1.setText(getString(StringRes.app_permission_auto_start_tip1));
                title2.setText(getString(StringRes.app_permission_auto_start_tip2));
                title3.setText(getString(StringRes.app_permission_auto_start_tip3));
                title4.setText(getString(StringRes.app_permission_auto_start_tip4, getString(StringRes.app_name)));
                if (isChinese) {
                    autoStartImage1.setImageResource(DrawableRes2.permission_auto_start_vivo_z1);
                    autoStartImage2.setImageResource(DrawableRes2.permission_auto_start_vivo_z2);
                    autoStartImage3.setImageResource(DrawableRes2.permission_auto_start_vivo_z3);
                    autoStartImage4.setImageResource(DrawableRes2.permission_auto_start_vivo_z4);
                } else {
                    autoStartImage1.setImageResource(DrawableRes2.permission_auto_start_vivo_c1);
                    autoStartImage2.setImageResource(DrawableRes2.permission_auto_start_vivo_c2);
                    autoStartImage3.setImageResource(DrawableRes2.permission_auto_start_vivo_c3);
                    autoStartImage4.setImageResource(DrawableRes2.permission_auto_start_vivo_c4);
                }
                break;
            default:
                appAutoStartTitle.setVisibility(View.GONE);
                appAutoStartLayout.setVisibility(View.GONE);
                appAutoStartHint.setVisibility(View.GONE);
                setButton4.setVisibility(View.GONE);
                break;
        }

        // Made visible for every key, then hidden again only in the other/default case.
        backRunSetText.setVisibility(View.VISIBLE);
        switch (this.brand) {
            case brandXiaomi:
                backRunSetText.setText(getString(StringRes.app_xiaomi_set));
                // onClickView compares the button text against this app_to_set2 label to decide
                // whether to open app details or the battery-optimization prompt.
                setButton.setText(getString(StringRes.app_to_set2));
                setButton.setEnabled(true);
                break;
            case brandHuawei:
                backRunSetText.setText(getString(StringRes.app_huawei_set));
                setButton.setText(getString(StringRes.app_to_set2));
                setButton.setEnabled(true);
                break;
            case brandOppo:
                backRunSetText.setText(getString(StringRes.app_oppo_set));
                setButton.setText(getString(StringRes.app_to_set2));
                setButton.setEnabled(true);
                break;
            case brandVivo:
                backRunSetText.setText(getString(StringRes.app_vivo_set));
                setButton.setText(getString(StringRes.app_to_set2));
                setButton.setEnabled(true);
                break;
            case brandSamsung:
                backRunSetText.setText(getString(StringRes.app_samsung_set));
                setButton.setText(getString(StringRes.app_to_set2));
                // Samsung is the only named brand that defers to refreshSetButtons. That call
                // replaces the label just set with to_set or has_set, so for samsung the button
                // reflects the battery-optimization state.
                refreshSetButtons();
                break;
            case brandMeizu:
                backRunSetText.setText(getString(StringRes.app_mezu_set));
                setButton.setText(getString(StringRes.app_to_set2));
                setButton.setEnabled(true);
                break;
            case brandOther:
            default:
                backRunSetText.setVisibility(View.GONE);
                refreshSetButtons();
                break;
        }
    }

    /**
     * Each brand option updates the label, swaps only the setup video URL and calls showBrand;
     * lockVideo keeps the URL chosen at init. tv_pos just closes the dialog, and no option maps to
     * the other key.
     */
    void showBrandDialog() {
        if (dialog == null) {
            dialog = new BrandDialogBuilder(this).build();
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == IdRes.tv_title1) {
                        brandText.setText(StringRes.app_brand1);
                        dialog.dismiss();
                        videoSet.setUp(isChinese ? miZhUrl : miEnUrl, "");
                        showBrand(brandXiaomi);
                    } else if (id == IdRes.tv_title2) {
                        brandText.setText(StringRes.app_brand2);
                        dialog.dismiss();
                        videoSet.setUp(isChinese ? hwZhUrl : hwEnUrl, "");
                        showBrand(brandHuawei);
                    } else if (id == IdRes.tv_title3) {
                        brandText.setText(StringRes.app_brand3);
                        dialog.dismiss();
                        videoSet.setUp(isChinese ? oppoZhUrl : oppoEnUrl, "");
                        showBrand(brandOppo);
                    } else if (id == IdRes.tv_title4) {
                        brandText.setText(StringRes.app_brand4);
                        dialog.dismiss();
                        videoSet.setUp(isChinese ? vivoZhUrl : vivoEnUrl, "");
                        showBrand(brandVivo);
                    } else if (id == IdRes.tv_title5) {
                        brandText.setText(StringRes.app_brand5);
                        dialog.dismiss();
                        videoSet.setUp(isChinese ? samsungZhUrl : samsungEnUrl, "");
                        showBrand(brandSamsung);
                    } else if (id == IdRes.tv_title6) {
                        brandText.setText(StringRes.app_brand6);
                        videoSet.setUp(isChinese ? meizuZhUrl : meizuEnUrl, "");
                        dialog.dismiss();
                        showBrand(brandMeizu);
                    } else if (id == IdRes.tv_pos) {
                        dialog.dismiss();
                    }
                }
            });
        }
        dialog.show();
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_permission_setting;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_permission_setting));
        miZhUrl = getString(StringRes.MI_ZH_URL);
        hwZhUrl = getString(StringRes.HW_ZH_URL);
        oppoZhUrl = getString(StringRes.OPPO_ZH_URL);
        vivoZhUrl = getString(StringRes.VIVO_ZH_URL);
        samsungZhUrl = getString(StringRes.SM_ZH_URL);
        meizuZhUrl = getString(StringRes.MZ_ZH_URL);
        miEnUrl = getString(StringRes.MI_EN_URL);
        hwEnUrl = getString(StringRes.HW_EN_URL);
        oppoEnUrl = getString(StringRes.OPPO_EN_URL);
        vivoEnUrl = getString(StringRes.VIVO_EN_URL);
        samsungEnUrl = getString(StringRes.SM_EN_URL);
        meizuEnUrl = getString(StringRes.MZ_EN_URL);

        miLockZhUrl = getString(StringRes.MI_LOCK_ZH_URL);
        hwLockZhUrl = getString(StringRes.HW_LOCK_ZH_URL);
        oppoLockZhUrl = getString(StringRes.OPPO_LOCK_ZH_URL);
        vivoLockZhUrl = getString(StringRes.VIVO_LOCK_ZH_URL);
        samsungLockZhUrl = getString(StringRes.SM_LOCK_ZH_URL);
        meizuLockZhUrl = getString(StringRes.MZ_LOCK_ZH_URL);
        miLockEnUrl = getString(StringRes.MI_LOCK_EN_URL);
        hwLockEnUrl = getString(StringRes.HW_LOCK_EN_URL);
        oppoLockEnUrl = getString(StringRes.OPPO_LOCK_EN_URL);
        vivoLockEnUrl = getString(StringRes.VIVO_LOCK_EN_URL);
        samsungLockEnUrl = getString(StringRes.SM_LOCK_EN_URL);
        meizuLockEnUrl = getString(StringRes.MZ_LOCK_EN_URL);


        // isChinese is true only for exactly "zh"; null or any other value selects the English
        // URLs and images. It must be set before the setUp calls and showBrand below, which read it.
        String locale = NumberUtils.getLanguage();
        if (locale != null && locale.equals("zh")) {
            isChinese = true;
        } else {
            isChinese = false;
        }
        if (isChinese) {
            videoSet.posterImageView.setImageResource(DrawableRes2.play_backdrop_set_zh);
            lockVideo.posterImageView.setImageResource(DrawableRes2.play_backdrop_lock_zh);
        } else {
            videoSet.posterImageView.setImageResource(DrawableRes2.play_backdrop_set_en);
            lockVideo.posterImageView.setImageResource(DrawableRes2.play_backdrop_lock_en);
        }


        // This is a static Jzvd field, so the value applies to every player in the process, not
        // just these two.
        Jzvd.VIDEO_IMAGE_DISPLAY_TYPE = 1;
        String brand = DeviceUtils.getBrand();
        // With no brand string, the screen shows the generic label and fallback videos and returns
        // early, so showBrand never runs. The brand field stays other, and the background-run hint
        // stays hidden as initEvents left it.
        if (brand == null || brand.isEmpty()) {
            brandText.setText(StringRes.app_brand_other);
            // The fallback setup video is the xiaomi URL in Chinese and the samsung URL otherwise;
            // unrecognized brands below use the same pair.
            videoSet.setUp(isChinese ? miZhUrl : samsungEnUrl, "");

            lockVideo.setUp(isChinese ? meizuLockZhUrl : meizuLockEnUrl, "");
            return;
        }

        LogUtils.log(tag, "brand = " + brand);
        // The device brand is lowercased before each comparison, so "Xiaomi" or "Redmi" both map
        // to the xiaomi key, and a brand matching none of the six names gets the other key.
        if (brand.toLowerCase().equals(brandXiaomi) || brand.toLowerCase().equals(brandRedmi)) {
            brandText.setText(StringRes.app_brand1);
            videoSet.setUp(isChinese ? miZhUrl : miEnUrl, "");
            showBrand(brandXiaomi);
        } else if (brand.toLowerCase().equals(brandHuawei)) {
            brandText.setText(StringRes.app_brand2);
            videoSet.setUp(isChinese ? hwZhUrl : hwEnUrl, "");
            showBrand(brandHuawei);
        } else if (brand.toLowerCase().equals(brandOppo)) {
            brandText.setText(StringRes.app_brand3);
            videoSet.setUp(isChinese ? oppoZhUrl : oppoEnUrl, "");
            showBrand(brandOppo);
        } else if (brand.toLowerCase().equals(brandVivo)) {
            brandText.setText(StringRes.app_brand4);
            videoSet.setUp(isChinese ? vivoZhUrl : vivoEnUrl, "");
            showBrand(brandVivo);
        } else if (brand.toLowerCase().equals(brandSamsung)) {
            brandText.setText(StringRes.app_brand5);
            videoSet.setUp(isChinese ? samsungZhUrl : samsungEnUrl, "");
            showBrand(brandSamsung);
        } else if (brand.toLowerCase().equals(brandMeizu)) {
            brandText.setText(StringRes.app_brand6);
            videoSet.setUp(isChinese ? meizuZhUrl : meizuEnUrl, "");

            showBrand(brandMeizu);
        } else {
            brandText.setText(StringRes.app_brand_other);
            videoSet.setUp(isChinese ? miZhUrl : samsungEnUrl, "");
            showBrand(brandOther);
        }

        // The lock video is chosen separately from the setup video: xiaomi/redmi, huawei and vivo
        // have their own URLs, and every other brand, oppo and samsung included, uses the meizu
        // pair.
        if (brand.toLowerCase().equals(brandXiaomi) || brand.toLowerCase().equals(brandRedmi)) {
            lockVideo.setUp(isChinese ? miLockZhUrl : miLockEnUrl, "");
        } else if (brand.toLowerCase().equals(brandHuawei)) {
            lockVideo.setUp(isChinese ? hwLockZhUrl : hwLockEnUrl, "");
        } else if (brand.toLowerCase().equals(brandVivo)) {
            lockVideo.setUp(isChinese ? vivoLockZhUrl : vivoLockEnUrl, "");
        } else {
            lockVideo.setUp(isChinese ? meizuLockZhUrl : meizuLockEnUrl, "");
        }
    }

    @Override
    protected void initEvents() {
        brandLayout = findViewById(IdRes.rl_brand);
        brandText = findViewById(IdRes.tv_brand);
        videoSet = findViewById(IdRes.jz_video3);
        lockVideo = findViewById(IdRes.jz_video_lock);
        setButton = findViewById(IdRes.btn_set);
        setButton2 = findViewById(IdRes.btn_set2);
        setButton3 = findViewById(IdRes.btn_set3);
        setButton4 = findViewById(IdRes.btn_set4);

        appAutoStartTitle = findViewById(IdRes.tv_app_auto_start_title);
        appAutoStartHint = findViewById(IdRes.tv_app_auto_start_hint);
        appAutoStartLayout = findViewById(IdRes.layout_app_auto_start);
        autoStartChildTitle = findViewById(IdRes.tv_auto_start_child_title);
        autoStartImage = findViewById(IdRes.iv_auto_start);
        autoStartLayout = findViewById(IdRes.layout_auto_start);
        title1 = findViewById(IdRes.tv_title1);
        title2 = findViewById(IdRes.tv_title2);
        title3 = findViewById(IdRes.tv_title3);
        title4 = findViewById(IdRes.tv_title4);
        autoStartImage1 = findViewById(IdRes.iv_auto_start1);
        autoStartImage2 = findViewById(IdRes.iv_auto_start2);
        autoStartImage3 = findViewById(IdRes.iv_auto_start3);
        autoStartImage4 = findViewById(IdRes.iv_auto_start4);

        backRunSetText = findViewById(IdRes.tv_back_run_set);
        // Stays hidden until showBrand decides, and stays hidden for good when initData2 returns
        // early.
        backRunSetText.setVisibility(View.GONE);

        brandLayout.setOnClickListener(this);
        setButton.setOnClickListener(this);
        setButton2.setOnClickListener(this);
        setButton3.setOnClickListener(this);
        setButton4.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int id = v.getId();
        if (id == IdRes.rl_brand) {
            showBrandDialog();
        } else if (id == IdRes.btn_set) {
            // The label decides the action. showBrand sets app_to_set2 for xiaomi, huawei, oppo,
            // vivo and meizu, and that label opens this app's details page. The to_set label that
            // refreshSetButtons gives samsung and other opens the battery-optimization request
            // instead.
            if (getString(StringRes.app_to_set2).equals(setButton.getText().toString())) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                openBatterySettings();
            }
        } else if (id == IdRes.btn_set2) {
            openOverlaySettings();
        } else if (id == IdRes.btn_set3) {
            openAppDetailsSettings(this);
        } else if (id == IdRes.btn_set4) {
            openAutoStartSettings(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all Jzvd players whenever the screen is paused.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks both permissions each time the screen resumes, including after the settings
        // screens launched by the buttons close.
        refreshSetButtons();
    }
}
