/*
 * Shows the user's report history as a pull-to-refresh, load-more list and offers two actions:
 * manual measurement and report generation. Each time the screen starts, the presenter is asked
 * for page 1 with queryLimit rows. The answer arrives in showReportList, which replaces the
 * adapter data and stores the quota counts, while appendReportList adds one page and advances
 * pageIndex and queryLimit. Generation switches to a loading layout and sets isGenerating;
 * showSavedReport, showSaveFailed and showNoData clear the flag, and onStop restores the default
 * layout only when no generation is pending. Manual measurement is gated on connection status,
 * sync progress and device adapter flags before the manual screen is launched.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.HealthReportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.health.HealthReportData;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.HealthReportPresenter;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.widgets.TipDialogBuilder;

import app.account.BluetoothStateHolder;

import contract2.DataQueryView;
import contract2.HealthReportView;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Report history screen. It lists reports page by page, and it gates manual measurement and new
 * report generation on device state and on the maxTimes/times from the last list result.
 */
public class HealthReportActivity extends BaseBluetoothDataActivity<DataQueryView> implements HealthReportView {

  /**
   * defaultLayout and loadingLayout are toggled as a pair, one visible and the other gone, with
   * loading shown while a generation request is outstanding.
   */
  private LinearLayoutCompat defaultLayout;
  private ConstraintLayout loadingLayout;
  private RecyclerView recyclerView;
  private ConstraintLayout emptyLayout;
  private SmartRefreshLayout refreshLayout;
  private HealthReportAdapter reportAdapter;
  /**
   * Total from the last showReportList; load-more is turned off once the adapter holds at least
   * this many rows.
   */
  private int totalCount;
  /**
   * Last page appended; only appendReportList increments it, while refresh and showReportList
   * leave it unchanged.
   */
  private int pageIndex = 1;
  private boolean isFull;
  /**
   * maxTimes and times come from the latest showReportList call and stay 0 until it
   * arrives, so the generate button does nothing before the first list result.
   */
  private int maxTimes;
  private int times;
  /**
   * Set just before generateReport and cleared by showSavedReport, showSaveFailed and showNoData;
   * while true, generate taps return early and onStop leaves the loading layout up.
   */
  private boolean isGenerating;

  /**
   * Rows requested per load-more page, and the step by which queryLimit grows after each appended
   * page.
   */
  int pageSize = 100;

  /**
   * Row limit for full reloads; it grows by pageSize per appended page, so after two appends it is
   * 300 and a reload of page 1 re-requests every row loaded so far.
   */
  int queryLimit = 100;

  /**
   * Opens the screen with no extras; the list is fetched in onStart rather than passed in.
   */
  public static void start(Context context) {
    context.startActivity(new Intent(context, HealthReportActivity.class));
  }

  @Override
  protected DataQueryView createPresenter() {
    return new HealthReportPresenter(this);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.activity_health_report;
  }

  /**
   * Binds views, the adapter and listeners only; the first data request is made in onStart.
   */
  @Override
  protected void initEvents() {
    setToolbarTitle(getString(StringRes.app_history_report));
    defaultLayout = findViewById(IdRes.layout_default);
    loadingLayout = findViewById(IdRes.layout_loading);
    refreshLayout = findViewById(IdRes.refreshLayout);
    emptyLayout = findViewById(IdRes.layout_empty);
    AppCompatImageView loadingImg = findViewById(IdRes.iv_loading);
    // The loading animation is set up once here, so it is ready whenever generation shows the
    // loading layout.
    ImageLoader.with(context).load(DrawableRes2.gif_generate_report, loadingImg);

    recyclerView = findViewById(IdRes.rv_list);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    reportAdapter = new HealthReportAdapter(context);
    recyclerView.setAdapter(reportAdapter);

    findViewById(IdRes.btn_manual).setOnClickListener(this);
    findViewById(IdRes.btn_generate).setOnClickListener(this);

    refreshLayout.setEnableLoadMore(true);

    refreshLayout.setEnableRefresh(true);

    refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {

      //下拉刷新：重新查询第一页
      @Override
      public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Uses queryLimit rather than pageSize, so the refresh covers every row loaded so far; the
        // spinner is finished immediately, and showReportList finishes it again when data arrives.
        presenter.loadReports(1, queryLimit);
        refreshLayout.finishRefresh(true);
      }

      //上拉加载：查询下一页
      @Override
      public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // pageIndex is not advanced here; only appendReportList does that, so a load-more that
        // never appends asks for the same page next time.
        int nextPage = pageIndex + 1;
        presenter.loadMoreReports(nextPage, pageSize);
      }
    });

    reportAdapter.setListener(new HealthReportAdapter.ClickListener() {
      @Override
      public void onItemClick(HealthReportData data) {
        // Opens the details screen with the tapped report passed as a serializable extra.
        HealthReportDetailsActivity.start(context, data);
      }
    });

  }

  /**
   * Replaces the whole list and records the quota counts; for example, 100 rows with totalCount
   * 250 keep load-more on, while 250 rows with totalCount 250 turn it off, and an empty list shows
   * the empty layout instead.
   */
  @Override
  public void showReportList(List<HealthReportData> data, boolean isFull, int maxTimes,
      int times, int totalCount) {
    this.maxTimes = maxTimes;
    this.times = times;
    this.isFull = isFull;
    this.totalCount = totalCount;
    refreshLayout.finishRefresh(true);
    reportAdapter.setData(data);
    if (data.size() >= totalCount) {
      refreshLayout.setEnableLoadMore(false);//设置是否开启上拉加载功能
    } else {
      refreshLayout.setEnableLoadMore(true);//设置是否开启上拉加载功能
    }
    if (data.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Ends a generation attempt that found no data by restoring the default layout and offering a
   * dialog whose confirm button runs the same checks as btn_manual.
   */
  @Override
  public void showNoData() {
    isGenerating=false;
    defaultLayout.setVisibility(View.VISIBLE);
    loadingLayout.setVisibility(View.GONE);
    TipDialogBuilder dialog = new TipDialogBuilder(context).build();
    dialog.setDesText(getString(StringRes.string_report_no_data));
    dialog.setPosText(getString(StringRes.string_manual_measurement));
    dialog.setListener(new TipDialogBuilder.TipDialogListener() {
      @Override
      public void onConfirm() {
        // Only connection status 2 passes; any other status shows a toast and closes the dialog
        // without launching anything.
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
          Toast.makeText(context, getString(StringRes.please_connect_device_first),
              Toast.LENGTH_SHORT).show();
          dialog.dismiss();
          return;
        }

        if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
          Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT)
              .show();
          dialog.dismiss();
          return;
        }

        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
          // All three measurement flags must be on and the watch type must be 3, 9 or 10; any
          // other combination, or absent adapter data, shows the reminder toast instead.
          if (adapterData.isHeartStart() && adapterData.isBloodOxygenStart()
              && adapterData.isBloodPressureStart() && (
              BluetoothStateHolder.getInstance().getWatchType() == 3
                  || BluetoothStateHolder.getInstance().getWatchType() == 9
                  || BluetoothStateHolder.getInstance().getWatchType() == 10)
          ) {
            HealthReportManualActivity.launch(context, maxTimes, times);
          } else {
            showToast(getString(StringRes.munal_measure_reminder));
          }
        } else {
          showToast(getString(StringRes.munal_measure_reminder));
        }
        dialog.dismiss();
      }

      @Override
      public void onCancel() {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Appends one page, then advances pageIndex and grows queryLimit so later full reloads include
   * it; after the first append pageIndex is 2 and queryLimit 200.
   */
  @Override
  public void appendReportList(List<HealthReportData> data) {
    refreshLayout.finishLoadMore(true);
    pageIndex++;
    queryLimit += pageSize;
    reportAdapter.addData(data);
    if (reportAdapter.getData().size() >= totalCount) {
      refreshLayout.setEnableLoadMore(false);//设置是否开启上拉加载功能
    } else {
      refreshLayout.setEnableLoadMore(true);//设置是否开启上拉加载功能
    }
  }

  /**
   * Ends the refresh spinner as unsuccessful; the list contents are left as they were.
   */
  @Override
  public void stopRefreshing() {
    refreshLayout.finishRefresh(false);
  }

  /**
   * Clearing isGenerating and showing the default layout lets the generate button be used again
   * after a failure.
   */
  @Override
  public void showSaveFailed() {
    isGenerating=false;
    defaultLayout.setVisibility(View.VISIBLE);
    loadingLayout.setVisibility(View.GONE);
    showToast("Failed to upload server");
  }

  /**
   * The loading layout is not hidden here; starting the details screen stops this activity, and
   * onStop then restores the default layout because isGenerating is already false.
   */
  @Override
  public void showSavedReport(HealthReportData data) {
    isGenerating = false;
    HealthReportDetailsActivity.start(context, data);
    //重新查询
    presenter.loadReports(pageIndex, queryLimit);
  }

  @Override
  public void onClickView(View view) {
    super.onClickView(view);
    int id = view.getId();
    if (id == IdRes.btn_manual) {
      // Same gating as the confirm button of showNoData, but with no dialog to dismiss.
      if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
        Toast.makeText(context, getString(StringRes.please_connect_device_first),
            Toast.LENGTH_SHORT).show();

        return;
      }

      if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
        Toast.makeText(context, getString(StringRes.is_syn_data_wait),
            Toast.LENGTH_SHORT).show();
        return;
      }

      DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
      if (adapterData != null) {
        if (adapterData.isHeartStart() && adapterData.isBloodOxygenStart()
            && adapterData.isBloodPressureStart() && (
            BluetoothStateHolder.getInstance().getWatchType() == 3
                || BluetoothStateHolder.getInstance().getWatchType() == 9
                || BluetoothStateHolder.getInstance().getWatchType() == 10)
        ) {
          HealthReportManualActivity.launch(context, maxTimes, times);
        } else {
          showToast(getString(StringRes.munal_measure_reminder));
        }
      } else {
        showToast(getString(StringRes.munal_measure_reminder));
      }

    } else if (id == IdRes.btn_generate) {
      // A pending generation swallows further taps, so only one request is in flight.
      if (isGenerating) {
        return;
      }
      // With maxTimes 0, including before the first list result, the tap is ignored without any
      // message.
      if (maxTimes == 0) {
        return;
      }

      // When maxTimes equals times, only an informational dialog is shown and no request
      // is sent.
      if (maxTimes == times) {
        TipDialogBuilder dialog = new TipDialogBuilder(context).build();
        dialog.setDesText(
            getString(StringRes.generate_times, String.valueOf(maxTimes), String.valueOf(times)));
        dialog.setPosText(getString(StringRes.app_i_get));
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
        return;
      }



      // Otherwise a confirmation dialog shows maxTimes and times, and only confirming sends the
      // request; cancelling leaves the state unchanged.
      TipDialogBuilder dialog = new TipDialogBuilder(context).build();
      dialog.setDesText(
          getString(StringRes.string_report_produce_reminder, String.valueOf(maxTimes),String.valueOf(times)));
      dialog.setListener(new TipDialogBuilder.TipDialogListener() {
        @Override
        public void onConfirm() {
          dialog.dismiss();
          // The loading layout is shown and isGenerating set before generateReport, so any result
          // callback that clears the flag runs after it was set.
          defaultLayout.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.VISIBLE);
          isGenerating = true;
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

  @Override
  protected void onStart() {
    super.onStart();
    // Every return to the screen reloads page 1 with the current queryLimit, so rows appended
    // earlier are fetched again in one request.
    presenter.loadReports(1, queryLimit);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // While a generation is pending the loading layout stays visible across the stop, so coming
    // back still shows progress.
    if (!isGenerating) {
      defaultLayout.setVisibility(View.VISIBLE);
      loadingLayout.setVisibility(View.GONE);
    }
  }
}
