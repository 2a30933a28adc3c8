/*
 * Shows one stored ECG report. The launching Intent supplies a report id and a date-time string,
 * and the presenter loads that record. onReportDetail then fills the summary text views and the
 * EcgPreview waveform. The other EcgReportView2 callbacks have empty bodies here.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.mvp.presenter.EcgReportPresenter;
import com.cylalia.lib_core.widgets.EcgPreview;

import java.util.ArrayList;
import java.util.List;

import contract2.EcgPresenter;
import contract2.EcgReportView2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class EcgReportDetailActivity extends BaseBluetoothDataActivity<EcgPresenter> implements EcgReportView2 {
    private TextView timeText;
    private TextView heightText;
    private TextView weightText;
    private TextView heartText;
    private TextView avgText;

    private EcgPreview ecgPreview;

    private List dataList = new ArrayList();
    private int gridRows = 6;
    private int gridCols = 34;
    private int gridWidth = 350;
    private int gridStep = 10;

    @Override
    protected EcgPresenter createPresenter() {
        return new EcgReportPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ecg_report_detail;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.ecg_detection));

        Intent intent = getIntent();
        if (intent != null) {
            // The id defaults to 0 and dateTimes is null when the extras are missing. Both are
            // passed to the presenter unchanged.
            long id = intent.getLongExtra("id", 0);
            String dateTimes = intent.getStringExtra("dateTimes");
            presenter.loadReportDetail(id,dateTimes);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        timeText = findViewById(IdRes.detail_ecg_report_time);
        heightText = findViewById(IdRes.detail_ecg_report_height);
        weightText = findViewById(IdRes.detail_ecg_report_weight);
        heartText = findViewById(IdRes.detail_ecg_report_heart);
        avgText = findViewById(IdRes.tv_title_avg_value);
        ecgPreview = findViewById(IdRes.ep_ecg);

        ecgPreview.setTouch(true);
    }

    /**
     * Entry point for other screens. Navigation goes through FeatureRouter rather than an Intent
     * built here.
     */
    public static void openReport(Context context, long id,String dateTimes) {
        FeatureRouter.getInstance().openEcgReportDetail(context,id,dateTimes);
    }

    @Override
    public void onReportFailed() {

    }

    @Override
    public void onReportDetail(EcgReportData data) {
        // 基础数据显示
        timeText.setText(data.getDateTimes().split(" ")[0]);
        // Numbers become text through string concatenation. The time field above keeps only the
        // part of getDateTimes before the first space, so a "yyyy-MM-dd HH:mm:ss" value shows just
        // the date part.
        heightText.setText(data.getHeight() + "");
        weightText.setText(data.getWeight() + "");
        heartText.setText(data.getAvgHeart() + "");
        avgText.setText(data.getAvgHeart() + "");

        // 心电数据显示
        String[] arr = data.getDetails().split(",");
        // The waveform arrives as comma-separated integers, each parsed in order. Any token that
        // is not an integer makes parseInt throw NumberFormatException out of this callback before
        // the preview is updated.
        List list = new ArrayList();
        for (int i = 0; i < arr.length; i++) {
            list.add(Integer.parseInt(arr[i]));
        }
        ecgPreview.setData(list, 25);
    }

    @Override
    public void onReportsEmpty() {

    }

    @Override
    public void onReportSaved(EcgReportData data) {

    }

    @Override
    public void onReportList(List reports) {

    }
}
