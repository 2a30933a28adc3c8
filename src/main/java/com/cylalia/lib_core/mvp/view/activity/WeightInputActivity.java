/*
 * Lets the user pick a body weight on a ruler and save it as a new record. The ruler works in
 * tenths of the display unit (kg or lb), while the weight field always holds kilograms. initData2
 * asks for the record list, and onRecordsLoaded sets the ruler's range and starting value and
 * attaches the listener that keeps weight in step with the ruler. Saving builds a Weight and
 * uploads it through the presenter. The success and failure callbacks both write the weight into
 * the stored user info and close the screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.mvp.presenter.WeightPresenter;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.RulerView;

import java.util.Date;
import java.util.List;

import contract2.SettingsView;
import contract2.WeightPlanPresenter;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 体重输入
 */
public class WeightInputActivity extends BaseBluetoothDataActivity<WeightPlanPresenter> implements SettingsView {

    private static final String TAG = WeightInputActivity.class.getCanonicalName();


    //Ui实例声明
    private TextView weightValueView;
    private TextView unitView;
    private RulerView rulerView;
    private Button saveButton;

    boolean metric = true;

    /**
     * Always kilograms: set from a record or the profile in onRecordsLoaded, then from the ruler,
     * converting from pounds when the unit is imperial.
     */
    private float weight;

    public static void start(Context context) {
        Intent starter = new Intent(context, WeightInputActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_weight_input;
    }

    @Override
    protected WeightPlanPresenter createPresenter() {
        return new WeightPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_weight_add));
        // Chooses the unit label here; the same flag later picks the ruler range and how ruler
        // values are converted.
        metric = (boolean) SPUtils.get(context, "metric", true);
        if (metric) {
            unitView.setText(StringRes.app_weight_unit);
        } else {
            unitView.setText(StringRes.app_weight_unit2);
        }

        // The ruler is only set up in onRecordsLoaded, so this query is what makes the ruler
        // usable.
        presenter.queryWeightList();
    }

    @Override
    protected void initEvents() {
        weightValueView = findViewById(IdRes.tv_weight_value);
        unitView = findViewById(IdRes.tv_weight_unit);
        rulerView = findViewById(IdRes.rv_weight);
        saveButton = findViewById(IdRes.btn_save);
        saveButton.setOnClickListener(this);

    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Builds the new record from the current user id, the current time as a formatted string
        // and in seconds, and the kilogram weight last set by the ruler or the loaded data.
        if (id == IdRes.btn_save) {
            Weight weight1 = new Weight();
            weight1.setMid(UserOperationManager.get().getUid());
            weight1.setDateTimes(DateUtils.format(new Date()));
            weight1.setTimestamp(DateUtils.currentTimeMillis() / 1000);
            weight1.setWeight(weight);
            presenter.uploadWeight(weight1);
        }
    }

    @Override
    public void onBleOpen() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadingHidden() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onSportListLoaded(List mSportList, List mSportDataList) {

    }

    @Override
    public void onRecordsLoaded(List<Weight> recordList) {

        // Ruler values are tenths of the display unit, so these ranges are 5.0–300.0 kg or
        // 11.0–660.0 lb.
        if(metric){
            rulerView.setMinValue(50);
            rulerView.setMaxValue(3000);
        } else {
            rulerView.setMinValue(110);
            rulerView.setMaxValue(6600);
        }

        if (recordList != null && recordList.size() > 0) {

            int currentValue ;

            // The starting weight is taken from the last element of the loaded list.
            weight = (float) recordList.get(recordList.size() - 1).getWeight();
            if (metric) {
                // Scales kilograms to ruler tenths and truncates; for example, 65.5 kg becomes
                // 655.
                currentValue = (int) (weight * 10);
            } else {
                // Converts to pounds, rounds to one decimal, then scales by ten; for example,
                // 154.3 lb becomes 1543.
                currentValue = (int) (AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weight)) * 10);
            }
            rulerView.setCurrentValue(currentValue);

        } else {

            int currentValue ;
            // With no records, the user's profile weight is used as the starting point.
            weight = UserOperationManager.get().getWeight();
            if (metric) {
                currentValue = (int) (weight * 10);
            } else {
                currentValue = (int) (AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weight))*10);
            }
            rulerView.setCurrentValue(currentValue);

        }

        if (metric) {
            // Metric shows the raw float, while imperial shows pounds rounded to one decimal,
            // matching the ruler's starting value.
            weightValueView.setText(weight+"");
        } else {
            weightValueView.setText(AppUtils.roundToOneDecimal(AppUtils.kgToPounds(weight))+"");
        }

        rulerView.setScrollingListener(new RulerView.ScrollingListener() {
            @Override
            public void onScrollStart(RulerView rulerView) {

            }

            @Override
            public void onValueChange(RulerView rulerView, Object startPos, Object endPos) {

                if (metric) {
                    // The ruler reports its position as a string of tenths; for example, "655"
                    // becomes 65.5 kg, and in imperial "1543" becomes 154.3 lb, which is then
                    // converted to kilograms.
                    weight = Integer.parseInt((String) endPos) / 10.0f;
                } else {
                    weight = AppUtils.poundsToKg(Integer.parseInt((String) endPos) / 10.0f);
                }

                // The label shows the ruler value in the current display unit, not the kilogram
                // field.
                weightValueView.setText( Integer.parseInt((String) endPos) / 10.0f+"");
            }

            @Override
            public void onScrollEnd(RulerView rulerView) {

            }
        });

    }


    /**
     * Copies the saved weight into the cached server user info, stores it as JSON under the
     * user-info key, shows a toast and closes the screen.
     */
    @Override
    public void onUploadWeightSuccess() {
        LogUtils.log(TAG, "onUploadWeightSuccess");
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        serverUserInfo.setWeight(weight);
        SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
        showToast(getString(StringRes.save_success));
        finish();
    }

    @Override
    public void onUploadWeightFail() {
        // The failure path runs the same steps as success, including the save_success toast.
        LogUtils.log(TAG, "onUploadWeightFail");
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        serverUserInfo.setWeight(weight);
        SPUtils.put(context, SPUtils.KEY_USER_INFO, new Gson().toJson(serverUserInfo));
        showToast(getString(StringRes.save_success));
        finish();
    }

    @Override
    public void onUploadWeightPlanSuccess() {
        // Weight-plan upload results are only logged here.
        LogUtils.log(TAG, "onUploadWeightPlanSuccess");
    }

    @Override
    public void onUploadWeightPlanFail() {
        LogUtils.log(TAG, "onUploadWeightPlanFail");
    }

}
