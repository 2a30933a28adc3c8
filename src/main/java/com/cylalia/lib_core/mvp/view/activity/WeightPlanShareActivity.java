/*
 * Renders a summary card for one weight plan and shares it as a PNG image. start passes the plan
 * as a Parcelable under "plan"; initEvents reads it back and binds the views, and initData2 fills
 * the card with the plan's end date, the start-to-target difference, the start weight, the user's
 * current weight and a BMI from the user's weight and height, converting with kgToPounds when
 * "metric" is false. Tapping the share button draws the rl_share layout into a bitmap, writes it
 * to a timestamped file and opens a send chooser with a FileProvider URI for it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerAppVersionBean;
import com.cylalia.lib_core.mvp.presenter.AppVersionPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import contract2.AppUpdateView;
import contract2.ShutdownView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightPlanShareActivity extends BaseActivity<ShutdownView> implements AppUpdateView {

    private static final String TAG = WeightPlanShareActivity.class.getName();
    private RelativeLayout shareLayout;
    private TextView qrTitleText;
    private TextView dateText;
    private TextView valueText;
    private TextView unitText;
    private TextView beginWeightText;
    private TextView endWeightText;
    private TextView bmiText;
    private TextView shareButton;

    /**
     * When this stays null, initData2 fills only the title, the QR title and the unit.
     */
    private WeightPlan plan;
    boolean isMetric = true;

    /**
     * The key must match loadPlanFromIntent; unlike the result page, no type extra is sent.
     */
    public static void start(Context context, WeightPlan plan) {
        Intent intent = new Intent();
        intent.setClass(context, WeightPlanShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("plan", plan);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
            immersionBar
                    .navigationBarColor(ColorRes.color_write)
                    .navigationBarDarkIcon(true);

        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_plan_share;
    }

    @Override
    protected ShutdownView createPresenter() {
        return new AppVersionPresenter(this);
    }

    @Override
    public boolean isStatusBarEnabled() {

        return true;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_share_preview));

        // The cast to Object selects the format-args getString overload, so the app name fills the
        // title's placeholder.
        qrTitleText.setText(getString(StringRes.app_share_qr_title, (Object) getString(StringRes.app_name)));
        isMetric = (boolean) SPUtils.get(context, "metric", true);
        if (isMetric) {
            // setText(int) resolves the string resource id itself.
            unitText.setText(StringRes.app_weight_unit);
        } else {
            unitText.setText(StringRes.app_weight_unit2);
        }
        if (this.plan != null) {
            // The end time is formatted as a string with the app_date_format pattern, unlike the
            // start and end dates on the result page.
            dateText.setText(DateUtils.formatDate(plan.getEndTime() + "", getString(StringRes.app_date_format)));

            // Same rounded start-minus-target value as on the result page, such as 80 − 72 = 8.0;
            // the imperial branch converts this rounded kg value.
            float diff = AppUtils.roundToOneDecimal(plan.getWeight() - plan.getTargetWeight());
            if (isMetric) {
                valueText.setText("" + diff);
                beginWeightText.setText("" + plan.getWeight());
                // The end weight shown is the user's current weight, not the plan's target.
                endWeightText.setText("" + UserOperationManager.get().getWeight());

            } else {
                valueText.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(diff)));
                beginWeightText.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(plan.getWeight())));
                endWeightText.setText("" + AppUtils.roundToOneDecimal(AppUtils.kgToPounds(UserOperationManager.get().getWeight())));
            }
            // The BMI always comes from the user's current weight and height, whatever isMetric
            // is.
            float weight = UserOperationManager.get().getWeight();
            float height = UserOperationManager.get().getHeight();

            float bmi = calculateBmi(weight, height);
            bmiText.setText("" + bmi);
        }
    }

    /**
     * Treats height as centimetres. For 80 and 175: 1.75² = 3.0625 and 80 ÷ 3.0625 ≈ 26.12,
     * rounded to 26.1. A height of 0 makes the float division give Infinity or NaN before
     * rounding.
     */
    float calculateBmi(float weight, float height) {

        float height2 = height / 100.0f;
        LogUtils.log(TAG,"height2 = "+height2);

        height2 = height2 * height2;
        float bmi = weight / height2;

        bmi = (float) NumberUtils.round(bmi, 1);

        return bmi;
    }

    @Override
    protected void initEvents() {
        loadPlanFromIntent();
        shareLayout = (RelativeLayout) findViewById(IdRes.rl_share);
        qrTitleText = (TextView) findViewById(IdRes.tv_qr_title);
        dateText = (TextView) findViewById(IdRes.tv_date);
        valueText = (TextView) findViewById(IdRes.tv_value);
        unitText = (TextView) findViewById(IdRes.tv_unit);
        beginWeightText = (TextView) findViewById(IdRes.tv_begin_weight_value);
        endWeightText = (TextView) findViewById(IdRes.tv_end_weight_value);
        bmiText = (TextView) findViewById(IdRes.tv_bmi_value);
        shareButton = (TextView) findViewById(IdRes.tv_share);


        shareButton.setOnClickListener(this);

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The share button is the only id handled here; super sees every click first.
        if (id == IdRes.tv_share) {
            saveAndShareImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadPlanFromIntent() {
        // Missing Intent or extras leave plan null, which initData2 checks for.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                this.plan = bundle.getParcelable("plan");
            }
        }
    }

    private void saveAndShareImage() {
        // The layout is drawn into its drawing cache so it can be captured as a bitmap.
        shareLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareLayout.getDrawingCache();
        if (bitmap != null) {
            // The cache is copied before it is disabled, because disabling it can release the
            // cached bitmap.
            bitmap = Bitmap.createBitmap(bitmap);
        }
        shareLayout.setDrawingCacheEnabled(false);
        // When no bitmap could be captured, nothing happens and no toast is shown.
        if (bitmap != null) {
            // The file name comes from the current millisecond time, and a file with the same name
            // is deleted first.
            String filePath = FileUtils.getExternalDirPath(this.context, Environment.DIRECTORY_DOWNLOADS, "share") + "/" + System.currentTimeMillis() + ".png";
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

            // result stays false if createNewFile, opening the stream or compressing throws, and
            // that leads to the failure toast.
            boolean result = false;
            FileOutputStream outputStream = null;
            try {
                file.createNewFile();
                outputStream = new FileOutputStream(file.getPath());
                // PNG is lossless, so the quality value of 100 is ignored by compress.
                result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether compress succeeded or threw; a failure
                // on close is only printed.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (result) {
                //转发出去
                Intent intent = new Intent();
                // The authority string must equal the one a FileProvider is registered under, or
                // getUriForFile throws IllegalArgumentException.
                Uri shareUri = FileProvider.getUriForFile(this, AppConfig2.packageName + ".fileProvider", file);

                // The read grant lets the receiving app open the content URI without storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                intent.setType("image/*");

                startActivity(Intent.createChooser(intent, getString(StringRes.app_share_to)));
            } else {
                // Reached when compress returned false or an exception left result false.
                showToast(getString(StringRes.app_share_fail));
            }
        }
    }


    @Override
    public void showVersionError() {
        LogUtils.d(TAG, "checkUpdate fail");
    }

    @Override
    public void showAppVersion(ServerAppVersionBean variable) {

    }
}
