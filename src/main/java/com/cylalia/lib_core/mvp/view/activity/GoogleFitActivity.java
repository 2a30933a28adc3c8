/*
 * Lets the user grant this app write access to Google Fit. initEvents binds the views and the
 * button's click listener. initData2 then picks a Chinese or English example image from the system
 * language, fills two description texts with the app name, and calls refreshAuthState.
 * refreshAuthState sets the button label from the current permission check and caches the result
 * in isGoogleFitAuthorized. Clicking the button while unauthorized starts a GoogleSignIn
 * permission request for six fitness data types.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.GoogleFitUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;

import presenter.BasePresenter2;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GoogleFitActivity extends BaseActivity {

    private TextView setButton;
    private final String tag = "GoogleFitActivity";
    private ImageView exampleImage;
    private TextView desc8Text;
    private TextView desc11Text;
    private boolean supportsGoogleFit;
    private boolean isGoogleFitAuthorized;
    /**
     * Passed to GoogleSignIn.requestPermissions so the result arrives in onActivityResult with
     * this code.
     */
    private final int requestCode = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, GoogleFitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_google_fit;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_google_fit));

        String lang = NumberUtils.getSystemLanguage();

        // A null language is treated like "zh". Any other value, such as "en" or "de", gets the
        // English image.
        if (null == lang || lang.equals("zh")) {
            ImageLoader.getInstance(context).displayImage(DrawableRes.google_fit_zh, exampleImage);
        } else {
            ImageLoader.getInstance(context).displayImage(DrawableRes.google_fit_en, exampleImage);
        }

        supportsGoogleFit = NumberUtils.isGoogleFitSupported(this);

        desc8Text.setText(getString(StringRes.app_google_fit_des8, getString(StringRes.app_name)));
        desc11Text.setText(getString(StringRes.app_google_fit_des11, getString(StringRes.app_name)));

        refreshAuthState();
    }

    private void refreshAuthState() {
        // The flag is set only here, and this method is called from initData2, so it holds the
        // permission state at screen setup.
        isGoogleFitAuthorized = GoogleFitUtils.getInstance(MyApp.getInstance()).hasFitPermissions();
        if (isGoogleFitAuthorized) {
            setButton.setText(StringRes.app_has_get);
        } else {
            setButton.setText(StringRes.app_to_get);
        }
    }

    private void requestFitPermissions() {
        // Requests write access for step count, calories, distance, heart rate, height and weight.
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MyApp.getInstance());
        GoogleSignIn.requestPermissions(GoogleFitActivity.this, requestCode, account, fitnessOptions);
    }

    @Override
    protected void initEvents() {
        setButton = findViewById(IdRes.tv_set);
        exampleImage=findViewById(IdRes.iv_example);
        desc8Text=findViewById(IdRes.tv_des8);
        desc11Text=findViewById(IdRes.tv_des11);
        setButton.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the superclass handler runs here; the flag and the button label are not refreshed.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_set) {
            // Clicks while already authorized do nothing.
            if (!isGoogleFitAuthorized) {
                requestFitPermissions();
            }
        }

    }

}
