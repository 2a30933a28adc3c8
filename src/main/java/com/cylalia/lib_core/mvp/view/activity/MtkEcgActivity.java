/*
 * Runs an ECG check screen that collects heart-rate samples and wave values from watch events,
 * then builds and saves one report when the check ends. onMessageEvent routes start events to
 * resetState, data events into heartSum, sampleCount and details, and end events to
 * finishDetection, which turns those fields into an EcgReportData for the presenter. For the "tjd"
 * events no wave data arrives, so a handler loop calls generateWave about once a second to append
 * synthetic values. A Bluetooth-off broadcast clears the same fields and views through
 * StateReceiver, and onDestroy stops the loop and unregisters the receiver.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.EcgReportData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.EcgReportPresenter;
import com.cylalia.lib_core.tool.DateUtils;

import app.account.BluetoothStateHolder;

import java.util.List;
import java.util.Random;

import contract2.EcgPresenter;
import contract2.EcgReportView2;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MtkEcgActivity extends BaseBluetoothDataActivity<EcgPresenter> implements EcgReportView2 {

    private LottieAnimationView animationView;
    private ImageView checkBackground;
    private TextView checkText;
    private LinearLayout listLayout;
    private LinearLayout againCheckLayout;

    /**
     * Guards finishDetection so each run saves at most one report; it starts false, so an end
     * event before any start still finishes once.
     */
    private boolean detectionFinished = false;
    /**
     * Running total and count of heart-rate samples; finishDetection divides them to get the
     * average.
     */
    private int heartSum = 0, sampleCount = 0;
    /**
     * Comma-separated wave values for the whole run; finishDetection saves a report only when this
     * is non-empty.
     */
    private String details = "";
    private EcgReportData reportData;
    private StateReceiver stateReceiver;

    /**
     * Each message reposts dataGenerator one second later, and generateWave sends a message when
     * it is done, so once started the two keep each other going until the callbacks and messages
     * are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.postDelayed(dataGenerator, 1000);
        }
    };
    /**
     * Template of 35 wave samples; each round adds random noise of up to ten to each sample's
     * magnitude and keeps its sign.
     */
    private int[] waveValues = {-168, 34, -34, 67, 101, 168, 236, 269, 337, 269, 236, 67, 101, 67, 67, 34, 0, 67, 34,
            34, 101, 101, 67, 67, 101, 67, 0, -34, 34, 34, 202, 438, -168, 0, 67};
    private Runnable dataGenerator = this::generateWave;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_mtk_ecg;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        setToolbarTitle(getString(StringRes.ecg_detection));
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(DrawableRes2.ic_ecg_history);
        // Watch type 2 gets this command enabled here and disabled under the same check in
        // onDestroy.
        if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
            PedometerCommandSender.getInstance().enableCommand16();
        }
        // Registered here and unregistered in onDestroy; the null check there covers a destroy
        // that happens before this line runs.
        stateReceiver = new StateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, intentFilter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        checkBackground = findViewById(IdRes.mtk_ecg_check_bg);
        checkText = findViewById(IdRes.mtk_ecg_check);
        againCheckLayout = findViewById(IdRes.mtk_ecg_again_check_layout);
        listLayout = findViewById(IdRes.mtk_ecg_list_layout);
        animationView = findViewById(IdRes.mtk_ecg_lottieAnimationView);
        animationView.setAnimation("ecg.json");
        animationView.setRepeatCount(LottieDrawable.INFINITE);

        checkText.setVisibility(View.VISIBLE);
        checkText.setText(getString(StringRes.ecg_used_tip));
        findViewById(IdRes.mtk_ecg_list_btn).setOnClickListener(this);
        findViewById(IdRes.mtk_ecg_again_check_btn).setOnClickListener(this);
    }

    @Override
    protected EcgPresenter createPresenter() {
        return new EcgReportPresenter(this);
    }

    @Override
    public void onReportSaved(EcgReportData reportData) {

    }

    @Override
    public void onReportLoaded(EcgReportData reportData) {
        // Keeping the report is what lets the list button open its detail screen.
        this.reportData = reportData;
        listLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReportSaveFailed() {
        reportData = null;
        listLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onShareClicked() {
        super.onShareClicked();
        EcgReportHistoryActivity.start(context);
    }

    @Override
    public void onHistoryLoaded(List histories) {

    }

    @Override
    public void onHistoryEmpty() {

    }

    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        int viewId = v.getId();
        // This clears the data but does not touch detectionFinished, so finishDetection stays
        // blocked until a start event runs resetState.
        if (viewId == IdRes.mtk_ecg_again_check_btn) {
            // Unlike resetState, this keeps the animation hidden and the share button as it was,
            // and only puts the tip text back.
            listLayout.setVisibility(View.GONE);
            againCheckLayout.setVisibility(View.GONE);
            checkText.setVisibility(View.VISIBLE);
            checkText.setText(getString(StringRes.ecg_used_tip));
            reportData = null;
            details = "";
            heartSum = 0;
            sampleCount = 0;
        } else if (viewId == IdRes.mtk_ecg_list_btn) {
            // The list button does nothing until a report is held, and nothing again after a
            // failed save or a reset.
            if (reportData != null) {
                EcgReportDetailActivity.openReport(context, reportData.getId(), reportData.getDateTimes());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
            PedometerCommandSender.getInstance().disableCommand16();
        }
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        // Passing null drops every pending message and runnable, which ends the generateWave loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        switch (event.getKey()) {
            case "receive_mtk_new_ecg_start":
            case "receive_frk_new_ecg_start":
            case "receive_ecg_start":   //开始检测心电
                resetState();
                break;
            case "receive_tjd_new_ecg_start": //开始
                resetState();
                // These watches send only one final heart rate, so the synthetic wave loop is
                // started here to fill details.
                handler.postDelayed(dataGenerator, 1000);
                break;
            case "receive_mtk_new_ecg_end":
            case "receive_frk_new_ecg_end":
            case "receive_ecg_end": //结束检测
                finishDetection();
                break;
            case "receive_tjd_new_ecg_end":
                // Stops the generator loop and closes the screen without saving a report.
                handler.removeCallbacksAndMessages(null);
                finish();
                break;
            case "receive_tjd_new_ecg_data":
                // The single value becomes the whole sample set, so with sampleCount 1 the average
                // equals it, e.g. 80 gives avgHeart 80; the wave values come from the generator
                // loop.
                handler.removeCallbacksAndMessages(null);
                heartSum = (int) event.getValue();
                sampleCount = 1;
                finishDetection();
                break;
            case "receive_mtk_new_ecg_data":
            case "receive_frk_new_ecg_data":
            case "receive_ecg_data":
                // Each sample adds its heart rate and one 36-value synthetic wave round, in the
                // same way as generateWave.
                int heartRate = (int) event.getValue();
                heartSum += heartRate;
                sampleCount++;
                Random random = new Random();
                for (int i = 0; i < waveValues.length; i++) {
                    int max, min, value;
                    value = waveValues[i] > 0 ? waveValues[i] : Math.abs(waveValues[i]);
                    max = value + 10;
                    min = value - 10;
                    value = random.nextInt(max) % (max - min + 1) + min;
                    value = waveValues[i] > 0 ? value : -value;
                    if (TextUtils.isEmpty(details)) {
                        details = details + value;
                    } else {
                        details = details + "," + value;
                    }
                    if (i == waveValues.length - 1) {
                        details = details + "," + 0;
                    }
                }
                break;
            case "receive_mtk_ecg_start_or_end":
                String startOrEnd = (String) event.getValue();
                // The value is a string flag: "0" ends the check, "1" starts it, and any other
                // value is ignored.
                if ("0".equals(startOrEnd)) {  //结束检测
                    finishDetection();
                } else if ("1".equals(startOrEnd)) { //开始检测心电
                    resetState();
                }
                break;
            case "receive_mtk_ecg_data":
                String data = (String) event.getValue();
                if (!TextUtils.isEmpty(data)) {
                    // Fields are split on "|": the first is a heart rate and the rest are wave
                    // values, e.g. "72|10|-5" adds 72 to heartSum and appends "10,-5" to details.
                    // A first field that is not a number makes parseInt throw
                    // NumberFormatException.
                    String[] values = data.split("\\|");
                    for (int i = 0; i < values.length; i++) {
                        String field = values[i];
                        if (i == 0) {
                            heartSum += Integer.parseInt(field);
                            sampleCount++;
                        } else {
                            if (TextUtils.isEmpty(details)) {
                                details = details + field;
                            } else {
                                details = details + "," + field;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts a new run. Clearing detectionFinished lets the next end event save a report again.
     */
    private void resetState() {
        // Clearing the fields here means data from an earlier run never reaches the next report.
        detectionFinished = false;
        animationView.setVisibility(View.VISIBLE);
        checkBackground.setVisibility(View.INVISIBLE);
        animationView.playAnimation();
        againCheckLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        checkText.setVisibility(View.VISIBLE);
        checkText.setText(getString(StringRes.ecg_detection_start));
        // Disabled while a run is in progress; finishDetection and the Bluetooth-off reset enable
        // it again.
        shareButton.setEnabled(false);
        reportData = null;
        details = "";
        heartSum = 0;
        sampleCount = 0;
    }

    private void finishDetection() {
        if (detectionFinished) return;
        detectionFinished = true;
        checkText.setText(getString(StringRes.ecg_detection_end));
        againCheckLayout.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        checkBackground.setVisibility(View.VISIBLE);
        shareButton.setEnabled(true);
        animationView.cancelAnimation();
        // An empty details means no wave data arrived, so nothing is saved and the list button
        // stays hidden.
        if (!TextUtils.isEmpty(details)) {
            // Milliseconds; details holds comma-separated wave values.
            long timestamp = System.currentTimeMillis();
            reportData = new EcgReportData();
            // Integer division truncates, e.g. samples 72, 75 and 77 give 224 / 3 = 74; a zero
            // count gives 0 rather than dividing by zero.
            reportData.setAvgHeart(sampleCount == 0 ? 0 : heartSum / sampleCount);
            reportData.setMid(UserOperationManager.get().getUid());
            reportData.setMacAddress(UserOperationManager.get().getMac());
            reportData.setTimestamp(timestamp);
            reportData.setDateTimes(DateUtils.format(timestamp, "yyyy-MM-dd HH:mm:ss"));
            reportData.setHeight(UserOperationManager.get().getHeight());
            reportData.setWeight((int) UserOperationManager.get().getWeight());
            reportData.setUpload(false);
            reportData.setDetails(details);
            // The list button only appears once the presenter calls back with the report.
            presenter.saveReport(reportData);
        } else {
            listLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one synthetic round of 35 values plus a trailing 0 to details, then sends the
     * message that schedules the next round.
     */
    private void generateWave() {
        Random random = new Random();
        for (int i = 0; i < waveValues.length; i++) {
            int max, min, value;
            value = waveValues[i] > 0 ? waveValues[i] : Math.abs(waveValues[i]);
            max = value + 10;
            min = value - 10;
            // nextInt(max) % 21 + min keeps the result inside min..max; for 168 that is 0..177 %
            // 21 + 158, giving 158..178. For a 0 sample the range is -10..-1, and the sign line
            // below turns it into 1..10.
            value = random.nextInt(max) % (max - min + 1) + min;
            value = waveValues[i] > 0 ? value : -value;
            if (TextUtils.isEmpty(details)) {
                details = details + value;
            } else {
                details = details + "," + value;
            }
            // A 0 closes each round, so every round adds exactly 36 values.
            if (i == waveValues.length - 1) {
                details = details + "," + 0;
            }
        }
        handler.sendEmptyMessage(0);
    }

    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to STATE_OFF and is also treated as off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Broadcasts arrive on the main thread, and runOnUiThread then runs resetViews
                    // straight away.
                    runOnUiThread(this::resetViews);
                }
            }
        }

        private void resetViews() {
            //移除的检测的timer
            handler.removeCallbacks(dataGenerator);
            //状态归位
            animationView.setVisibility(View.GONE);
            // This clears the data and the views but leaves detectionFinished as it is, so a later
            // end event without a new start saves nothing.
            animationView.cancelAnimation();
            checkBackground.setVisibility(View.VISIBLE);
            shareButton.setEnabled(true);
            animationView.cancelAnimation();
            listLayout.setVisibility(View.GONE);
            againCheckLayout.setVisibility(View.GONE);
            checkText.setVisibility(View.GONE);
            reportData = null;
            details = "";
            heartSum = 0;
            sampleCount = 0;
        }

    }

}
