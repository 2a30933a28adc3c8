/*
 * Runs a three-step manual health measurement on a connected watch and then asks the presenter for
 * a report. Clicking the button checks the connection and any data sync, then startMeasuring calls
 * advanceMeasureStep, which sends measurement types 2, 5 and 7 in turn. Each
 * "receive_measurement_end" event moves step forward and sends the next type. An error event calls
 * onMeasureFailed instead. After the third step reportReady is set, so the next click opens the
 * report dialog, and the presenter answers through showNoData, showSaveFailed or showSavedReport.
 * The boolean flags are shared state that updateGenerateButton reads to set the button's label.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.HealthReportManualAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.mvp.presenter.HealthReportPresenter;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.TipDialogBuilder;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.DataQueryView;
import contract2.HealthReportView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HealthReportManualActivity extends BaseBluetoothDataActivity<DataQueryView> implements HealthReportView {
    private HealthReportManualAdapter adapter = new HealthReportManualAdapter();
    private AppCompatButton generateButton;
    private LinearLayoutCompat defaultLayout;
    private ConstraintLayout loadingLayout;

    /**
     * Both values come from the launch extras and are only compared in showGenerateReportDialog.
     * For example, maxTimes 3 and times 3 give an information-only dialog, while maxTimes 3 and
     * times 2 let the user generate a report.
     */
    private int times;
    private int maxTimes;

    //三步测量
    private int step = 0;

    //测量中
    private boolean measuring;
    //测量失败重试中
    private boolean retesting;
    //测量成功生成报告中
    private boolean uploading;
    //所有测量都完成，按钮状态为生成报告
    private boolean reportReady;

    /**
     * The extra keys "maxtimes" and "times" must match those read back in handleIntent.
     */
    public static void launch(Context context, int maxTimes, int times) {
        context.startActivity(new Intent(context, HealthReportManualActivity.class)
                .putExtra("maxtimes", maxTimes)
                .putExtra("times", times));
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing extra gives 0, and a maxTimes of 0 makes the report button do nothing once
        // every step is done.
        maxTimes = intent.getIntExtra("maxtimes", 0);
        times = intent.getIntExtra("times", 0);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_health_report_manual;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.health_detection));
        backButton.setImageResource(DrawableRes2.equipment_add_icon);
        backButton.setRotation(45);

        defaultLayout = findViewById(IdRes.layout_default);
        loadingLayout = findViewById(IdRes.layout_loading);
        final AppCompatImageView loading = findViewById(IdRes.iv_loading);

        ImageLoader.with(context).loadResource(DrawableRes2.gif_generate_report, loading);

        generateButton = findViewById(IdRes.btn_generate_report);
        // The activity is the click listener, so this button and the back view both end up in
        // onClick.
        generateButton.setOnClickListener(this);

        RecyclerView list = findViewById(IdRes.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // All flags are still false here, so the button starts enabled with the start-measure
        // label.
        updateGenerateButton();

    }

    @Override
    protected DataQueryView createPresenter() {
        return new HealthReportPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Going through onBackPressed means the exit confirmation also applies while measuring.
        if (v.getId() == IdRes.back) {
            onBackPressed();
        } else if (v.getId() == IdRes.btn_generate_report) {
            if (reportReady) {
                showGenerateReportDialog();
            } else {
                // Only connection status 2 is accepted; any other value shows a toast and returns
                // before any flag changes.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
                    Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
                    return;
                }

                // While isDataSyncInProgress returns true, measuring is refused with a wait toast.
                if (HealthSyncManager.getInstance().isDataSyncInProgress()){
                    Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both checks passed, so a fresh run or a retry starts from the current step.
                startMeasuring();
            }
        }
    }

    private void showGenerateReportDialog() {
        // With no limit from the intent, the click is ignored without any feedback.
        if (maxTimes == 0) {
            return;
        }
        // When the used count equals the limit, the dialog only informs the user and both buttons
        // just dismiss it.
        if (maxTimes == times) {
            final TipDialogBuilder dialog =
                    new TipDialogBuilder(context)
                            .build();
            dialog.setDesText(getString(StringRes.generate_times, String.valueOf(maxTimes), String.valueOf(times)));
            dialog.setListener(new TipDialogBuilder.TipDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final TipDialogBuilder dialog =
                    new TipDialogBuilder(context)
                            .build();
            dialog.setDesText(getString(StringRes.string_report_produce_reminder, String.valueOf(maxTimes), String.valueOf(times)));
            dialog.setListener(new TipDialogBuilder.TipDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    defaultLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    // The layouts switch to the loading animation before the request, and the
                    // presenter callbacks below switch them back.
                    uploading = true;
                    presenter.generateReport();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void updateGenerateButton() {
        // For the label, reportReady takes priority over retesting, and the start-measure text is
        // the fallback.
        if (reportReady) {
            generateButton.setText(getString(StringRes.app_generate_report));
        } else if (retesting) {
            generateButton.setText(getString(StringRes.ecg_retest));
        } else {
            generateButton.setText(getString(StringRes.app_start_measure));
        }

        // While measuring, the label is overridden and the button is disabled, so no second run
        // can start until a failure or the last step clears measuring.
        if (measuring) {
            generateButton.setText(getString(StringRes.app_generate_report));
            generateButton.setEnabled(false);
        } else {
            generateButton.setEnabled(true);
        }
    }

    private void startMeasuring() {
        // The keep-screen-on flag stays set after the sequence ends and is cleared only in
        // onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        measuring = true;
        updateGenerateButton();
        // The adapter rows are reset but step is not, so after a failure a retry resumes at the
        // failed step. For example, a failure at step 1 re-sends type 5 and sets row 0 back to
        // status 1.
        adapter.resetStatus();
        advanceMeasureStep();
    }

    //开始测量
    private void advanceMeasureStep() {
        int type = -1;
        // Steps 0, 1 and 2 send types 2, 5 and 7. On each later step the row of the step that just
        // ended gets status 1.
        switch (step) {
            case 0:
                type = 2;
                break;
            case 1:
                type = 5;
                adapter.setStatus(0, 1);
                break;
            case 2:
                type = 7;
                adapter.setStatus(1, 1);
                break;
            case 3:
                // Step 3 is reached only after the third end event. It resets step to 0 for a
                // later run and switches the button to report mode without sending a command.
                step = 0;
                measuring = false;
                retesting = false;
                reportReady = true;
                adapter.setStatus(2, 1);
                updateGenerateButton();
                break;
        }

        // Type stays -1 only in the finishing case, or if step is ever outside 0..3.
        if (type != -1) {
            startDeviceMeasurement(type);
        }
    }

    //测量失败，重新测量
    private void onMeasureFailed() {
        // Step is left unchanged so that the row set below and the next retry both point at the
        // step that failed.
        retesting = true;
        measuring = false;
        updateGenerateButton();

        adapter.setStatus(step, 2);
    }

    //测量中
    public void startDeviceMeasurement(int action) {
        // Watch types 9 and 10 go through the DeviceCommandSender; every other type uses the WatchCommandSender.
        if(BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
            // Both senders receive 1 followed by the measurement type from advanceMeasureStep.
            BluetoothStateHolder.getInstance().getDeviceCommandSender().send8003Sub7(1, action);
        }else {
            BluetoothStateHolder.getInstance().getWatchCommandSender().sendTwoBytes(1, action);
        }
    }

    @Override
    public void showNoData() {
        // This is the presenter's answer when no measurement data is available. Confirming starts
        // measuring directly, without the connection and sync checks that onClick makes.
        uploading = false;
        defaultLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        final TipDialogBuilder dialog =
                new TipDialogBuilder(context)
                        .build();
        dialog.setDesText(getString(StringRes.string_report_no_data));
        dialog.setPosText(getString(StringRes.app_start_measure));
        dialog.setListener(new TipDialogBuilder.TipDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                startMeasuring();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showSaveFailed() {
        uploading = false;
        defaultLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        // The upload failure restores the default layout so the user can try generating again.
        showToast("Failed to upload server");
    }

    @Override
    public void showSavedReport(HealthReportData report) {
        uploading = false;
        defaultLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        HealthReportDetailsActivity.start(context, report);

        // The activity closes after opening the details screen, so back navigation skips this
        // screen.
        finish();
    }

    /**
     * The list-related callbacks of HealthReportView are not needed on this screen and do nothing.
     */
    @Override
    public void onLoadFinished() {

    }

    @Override
    public void showReportList(List list, boolean isCurrentReport, int maxTimes, int currentTimes, int isShowIcon) {

    }

    @Override
    public void showReports(List list) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the screen-on flag that startMeasuring added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {

        // Only an active measurement asks for confirmation; a failed or finished run exits
        // straight away.
        if (measuring) {
            final TipDialogBuilder dialog =
                    new TipDialogBuilder(context)
                            .build();
            dialog.setDesText(getString(StringRes.measuring_remind));
            dialog.setPosText(getString(StringRes.string_exit));
            dialog.setListener(new TipDialogBuilder.TipDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        // The base class handles the event first, and any key not listed below is ignored here.
        super.onMessageEvent(event);
        switch (event.getKey()) {
            // The four failure keys differ only in their toast, and each one marks the current
            // step as failed through onMeasureFailed.
            case "receive_measurement_error":
                showToast(getString(StringRes.string_start_measuring_fail));
                onMeasureFailed();
                break;
            case "receive_measurement_end":
                // Step is incremented before advanceMeasureStep, so the end of step 2 leads into
                // the finishing case 3.
                step += 1;
                advanceMeasureStep();
                break;
            case "response_connect_fail":
                showToast(getString(StringRes.app_pair_fail));
                onMeasureFailed();
                break;
            case "receive_measurement_not_supported":
                showToast(getString(StringRes.string_start_measuring_not_supported));
                onMeasureFailed();
                break;
            case "receive_measurement_device_busy":
                showToast(getString(StringRes.string_device_busy));
                onMeasureFailed();
                break;
        }
    }

}
