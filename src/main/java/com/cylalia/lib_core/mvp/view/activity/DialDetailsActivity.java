/*
 * Shows one watch face's details, takes payment for it when it is neither free nor already bought,
 * and installs it on the connected watch. A click on the install button either starts a purchase
 * through the presenter, with WeChat Pay or Alipay, or starts an install whose route depends on
 * the watch type held by BluetoothStateHolder. When an existing PayOrder was passed in, the
 * purchase reuses that order's trade number. Payment results arrive through presenter callbacks, a
 * WeChat local broadcast or an Alipay Handler message, and each success path then calls
 * presenter.queryPayStatus(outTradeNo), which is polled again every five seconds until it reports
 * SUCCESS. Install progress, success and failure share the installing flag, the keep-screen-on
 * window flag, ConnectionManager's DFU mode and the "dfu_mode_dial" preference.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.realsil.sdk.dfu.model.DeviceInfo;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;
import com.realsil.sdk.dfu.utils.ConnectParams;
import com.realsil.sdk.dfu.utils.DfuAdapter;
import com.realsil.sdk.dfu.utils.GattDfuAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.common.AtkOtaManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;

import app.account.BluetoothStateHolder;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import contract2.PayCallback;
import contract2.PayResultCallback;

import org.greenrobot.eventbus.EventBus;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Implements PayResultCallback, so the presenter built in createPresenter reports order, payment,
 * download and push events back through the methods below; several of those callbacks have empty
 * bodies.
 */
public class DialDetailsActivity extends BaseActivity<PayCallback>
        implements PayResultCallback {
    private static final String TAG = DialDetailsActivity.class.getSimpleName();
    private AppCompatTextView installButton;
    private ProgressBar progressBar;
    /**
     * The face on show. It comes from the "data" extra, or from the order when one is present, and
     * its isFree/isBuyed flags choose between the buy flow and the install flow.
     */
    private WatchFaceData watchFace;
    private AppCompatTextView tipView1;
    private AppCompatTextView tipView2;
    private AppCompatTextView tipView3;
    private PlateTipDialog tipDialog;
    private PayDialog payDialog;
    /**
     * Non-null only when the screen was opened through startForOrder. Buying then reuses this
     * order's trade number and pay type, and back opens the order list.
     */
    private PayOrder order;
    /**
     * Set after a WeChat request is sent and cleared by the first matching broadcast, so each
     * request's result is handled once and broadcasts with no pending request are ignored.
     */
    private boolean wxPaying;
    /**
     * Trade number of the latest WeChat or Alipay request. Status polling queries it, and when it
     * is null a poll only closes the pay dialog.
     */
    private String outTradeNo;
    private WechatPayReceiver wechatReceiver;
    /**
     * True from the start of a watch-type-10 install until success or reset; the completion event
     * counts as success only while this is true.
     */
    private boolean installing;

    /**
     * Only ever incremented here, and scheduleRetryPayCheck schedules a new poll only while it
     * stays below 7, so at most six delayed polls are scheduled over this activity's life.
     */
    private int retryCount = 0;
    /**
     * Carries only the 15-second install timeout, so removeCallbacksAndMessages(null) on it
     * cancels that timeout without touching other posted work.
     */
    private Handler installTimeoutHandler = new Handler();
    /**
     * Created on the main thread while the activity is constructed, so it brings the Alipay result
     * from the payment thread back to the UI thread; WeChat outcomes are posted through it as
     * well.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 233 is the code onAliPay puts on the message that carries payV2's result map.
            if (msg.what == 233) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                String resultStatus = result.get("resultStatus");
                // resultStatus 为“9000”代表支付成功
                if ("9000".equals(resultStatus)) {
                    // 支付成功
                    if (payDialog != null) {
                        // The app-side success alone does not mark the face as bought; the dialog
                        // waits while the server status is queried.
                        payDialog.showCreatingOrder();
                        payDialog.setHint(getString(StringRes.string_paying));
                    }
                    if (outTradeNo != null) {
                        // Rebuilds the presenter if it is missing before polling the trade.
                        if (presenter == null) presenter = createPresenter();
                        presenter.queryPayStatus(outTradeNo);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                } else {
                    // 支付失败
                    String output = getString(StringRes.string_pay_fail);
                    // Every other status, including a user cancel, is reported as failure and
                    // closes the dialog.
                    showToast(output);
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }

            }
        }
    };

    // DFU 错误处理
    private void showInstallError(int errType) {
        // Runs on DFU adapter threads, so the toast is posted to the UI thread. Error type 0x10D
        // gets the low-battery text from showPushError and every other type gets the generic
        // failure, after which the install UI is reset.
        runOnUiThread(() -> showPushError(errType));
        resetInstallUiAsync();
    }

    // DFU 成功处理
    private void onInstallSuccess() {
        // DFU state and the preference are cleared at once, but the UI part is deferred 500 ms
        // through the install button. The button posts it to the UI thread whether the call comes
        // from a DFU callback or from the completion event. The deferred step records the face as
        // paid with the presenter, pins progress at 100 and reports success.
        ConnectionManager.getInstance().setDfuMode(false);
        ConnectionManager.getInstance().clearDfuState();
        SPUtils.put(context, "dfu_mode_dial", false);

        installButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                installing = false;
                installButton.setSelected(false);
                installButton.setClickable(true);
                installButton.setEnabled(true);
                installButton.setText(getString(StringRes.string_app_install));
                presenter.onWatchFacePaid(watchFace);
                progressBar.setProgress(100);
                showToast(getString(StringRes.string_dial_push_success));
            }
        }, 500);
    }


    @Override
    protected PayCallback createPresenter() {
        // The presenter gets this activity as its callback target.
        return new DialPayPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_details;
    }

    @Override
    protected void setupStatusBar() {
        // Light grey page behind a white toolbar. ImmersionBar gives the status bar the same white
        // with dark icons so they stay readable.
        contentLayout.setBackgroundColor(Color.parseColor("#ECF0F6"));
        toolbar.setBackgroundColor(getResources().getColor(ColorRes.color_write));
        ImmersionBar.with(this).statusBarColor(ColorRes.color_write).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Either extra may be absent. refreshDetailView does nothing for a null face, lets an
        // order's face take precedence, and writes to views that initEvents binds.
        watchFace = (WatchFaceData) getIntent().getSerializableExtra("data");
        order = (PayOrder) getIntent().getSerializableExtra("order");
        refreshDetailView();

        // Stays registered until onDestroy unregisters it.
        registerWechatReceiver();
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_dial_details));

        installButton = findViewById(IdRes.tv_install);
        progressBar = findViewById(IdRes.pb_install);
        tipView1 = findViewById(IdRes.tv_tip_1);
        tipView2 = findViewById(IdRes.tv_tip_2);
        tipView3 = findViewById(IdRes.tv_tip_3);

        installButton.setOnClickListener(this);
    }

    /**
     * Redraws price, tips and button text from the current face. It runs at start and again after
     * a successful payment, once isBuyed has been set.
     */
    private void refreshDetailView() {
        if (order != null) {
            // An order carries its own face, which replaces whatever came in the data extra.
            watchFace = order.getWatchFace();
        }

        if (watchFace != null) {
            // File size is shown in megabytes with two decimals, for example 3,670,016 bytes /
            // 1024 / 1024 prints "3.50M".
            ImageLoader.with(context).load(watchFace.getPreview(), findViewById(IdRes.iv_icon));

            ((TextView) findViewById(IdRes.tv_file_size))
                    .setText(String.format(Locale.US, "%.2f", watchFace.getFileSize() / 1024.0 / 1024.0) + "M");

            // Amount is held in cents, so 1299 prints "￥12.99". Paid faces show all three tips and
            // a buy button; free or bought faces drop the first tip, move the other two up and
            // offer install.
            if (!watchFace.isFree() && !watchFace.isBuyed()) {
                ((TextView) findViewById(IdRes.tv_price))
                        .setText("￥" + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0));

                tipView1.setText("1. " + getString(StringRes.string_dial_details_tip1));
                tipView2.setText("2. " + getString(StringRes.string_dial_details_tip2));
                tipView3.setText("3. " + getString(StringRes.string_dial_details_tip3));

                installButton.setText(getString(StringRes.string_buy_now));
            } else {
                ((TextView) findViewById(IdRes.tv_price))
                        .setText(getString(StringRes.string_free));

                tipView1.setText("1. " + getString(StringRes.string_dial_details_tip2));
                tipView2.setText("2. " + getString(StringRes.string_dial_details_tip3));
                tipView3.setText("");

                installButton.setText(getString(StringRes.string_app_install));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.back) {
            onBackPressed();
        } else if (id == IdRes.tv_install) {
            // Nothing can be bought or installed until a face is loaded.
            if (watchFace == null) return;

            if (watchFace.isFree() || watchFace.isBuyed()) {
                // Install needs Bluetooth on and connection status 2; otherwise only a toast is
                // shown.
                if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
                    if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                        // Watch type 10 downloads nothing here. It sends the face id with
                        // send8012Sub0 and treats the receive_dial_install_completion event,
                        // handled in onMessageEvent, as success.
                        if (BluetoothStateHolder.getInstance().getWatchType() == 10) {
                            installing = true;
                            ConnectionManager.getInstance().setDfuMode(true);
                            BluetoothStateHolder.getInstance().getDeviceCommandSender().send8012Sub0((int) watchFace.getId());
                            installButton.setClickable(false);
                            installButton.setSelected(true);
                            installButton.setText(getString(StringRes.app_install_ing));
                            // Drops any earlier timeout so only one is pending. The new one shows
                            // the push failure and resets the UI if no completion event cancels it
                            // within 15 s.
                            installTimeoutHandler.removeCallbacksAndMessages(null);

                            // 延迟15秒执行推送失败逻辑
                            installTimeoutHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 推送失败处理（只会在无成功回调时执行）
                                    showToast(getString(StringRes.string_dial_push_fail));
                                    resetInstallUiAsync();
                                }
                            }, 15_000);
                        } else {
                            // Other watch types download the file through the presenter first, and
                            // the button stays unclickable until a success or reset path enables
                            // it again.
                            installButton.setClickable(false);
                            installButton.setSelected(true);
                            installButton.setText(getString(StringRes.string_downloading));
                            presenter.downloadDial(watchFace.getFile());
                        }
                    } else {
                        showToast(getString(StringRes.please_connect_device_first));
                    }
                } else {
                    showToast(getString(StringRes.please_open_bluetooth));
                }
            } else {
                // Buying needs a network connection; install does not check it.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getString(StringRes.string_connect_net));
                    return;
                }

                // Anonymous users are offered login instead of payment. Confirming clears device,
                // sync, account, user and Bluetooth state before opening login.
                if (UserOperationManager.get().isAnonymous()) {
                    if (tipDialog == null) tipDialog = new PlateTipDialog(this);

                    tipDialog.show();
                    tipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
                    tipDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
                    tipDialog.setListener(new PlateTipDialog.PlateTipListener() {
                        @Override
                        public void onConfirm() {
                            UserOperationManager.get().resetDeviceAdapterData();
                            HealthSyncManager.getInstance().clearWeekSync();
                            UserOperationManager.get().clearAccountData();
                            UserOperationManager.get().resetUserInfo();
                            BluetoothStateHolder.getInstance().reset();

                            LoginActivity.startLogin(context);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    return;
                }

                // With an existing order the pay method comes from its pay type: "WechatPay" goes
                // to WeChat and any other value goes to Alipay, and both reuse the order's trade
                // number.
                if (order != null) {
                    if (payDialog == null) {
                        // PayPal and Dukpay options are hidden, and their listener methods below
                        // are empty.
                        payDialog = new PayDialog(this);
                        payDialog.setPaypalVisible(false);
                        payDialog.setDukpayVisible(false);
                    }

                    if ("WechatPay".equals(order.getPayType())) {
                        if (!AppInstallChecker.isWechatInstalled(context)) {
                            if (tipDialog == null) tipDialog = new PlateTipDialog(this);
                            tipDialog.show();
                            tipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                            tipDialog.showConfirmOnly(getString(StringRes.string_good));
                            tipDialog.setListener(null);
                            return;
                        }

                        // Unlike the Alipay branch, this branch does not open the pay dialog
                        // first.
                        presenter.onWxPayProgress(watchFace.getId(), watchFace.getAmount(), order.getOutTradeNo());
                    } else {
                        if (!AppInstallChecker.isAlipayInstalled(context)) {
                            if (tipDialog == null) tipDialog = new PlateTipDialog(this);
                            tipDialog.show();
                            tipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                            tipDialog.showConfirmOnly(getString(StringRes.string_good));
                            tipDialog.setListener(null);
                            return;
                        }

                        // The dialog opens straight into its creating-order state, skipping method
                        // selection.
                        payDialog.show();
                        payDialog.showCreatingOrder();

                        presenter.onPayProgress(watchFace.getId(), watchFace.getAmount(), order.getOutTradeNo());
                    }

                    return;
                }

                // New purchase: the user picks the method in the pay dialog.
                if (payDialog == null) {
                    payDialog = new PayDialog(this);
                    payDialog.setPaypalVisible(false);
                    payDialog.setDukpayVisible(false);
                }

                payDialog.show();
                payDialog.showPayLayout();

                // A new listener is set on each click and replaces the previous one.
                payDialog.setListener(new PayDialog.PayListener() {
                    @Override
                    public void onWxPay() {
                        if (!AppInstallChecker.isWechatInstalled(context)) {
                            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                            if (tipDialog == null) tipDialog = new PlateTipDialog(DialDetailsActivity.this);
                            tipDialog.show();
                            tipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                            tipDialog.showConfirmOnly(getString(StringRes.string_good));
                            tipDialog.setListener(null);
                            return;
                        }
                        payDialog.showCreatingOrder();
                        // New WeChat orders go through onPayDone and Alipay ones through
                        // onPayStart, with amount in cents.
                        presenter.onPayDone(watchFace.getId(), watchFace.getAmount());
                    }

                    @Override
                    public void onAliPay() {
                        if (!AppInstallChecker.isAlipayInstalled(context)) {
                            if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
                            if (tipDialog == null) tipDialog = new PlateTipDialog(DialDetailsActivity.this);
                            tipDialog.show();
                            tipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                            tipDialog.showConfirmOnly(getString(StringRes.string_good));
                            tipDialog.setListener(null);
                            return;
                        }

                        payDialog.showCreatingOrder();
                        presenter.onPayStart(watchFace.getId(), watchFace.getAmount());
                    }

                    @Override
                    public void onPaypalPay() {
                    }

                    @Override
                    public void onDukpayPay() {
                    }
                });
            }
        }
    }

    @Override
    public void onPayRetry() {
        // A retry request uses the same capped five-second poll as a non-success state.
        scheduleRetryPayCheck();
    }

    @Override
    public void onPayResult(String state) {
        // Only "SUCCESS" marks the face bought. It tells other screens through the
        // receive_dial_buy_update event and redraws, so the button now offers install; any other
        // state polls again.
        if ("SUCCESS".equals(state)) {
            watchFace.setBuyed(true);
            showToast(getString(StringRes.string_pay_succeed));
            EventBus.getDefault().post(new KeyValuePair("receive_dial_buy_update", watchFace));
            refreshDetailView();
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            scheduleRetryPayCheck();
        }
    }

    private void scheduleRetryPayCheck() {
        // Example: the first call makes retryCount 1 and polls 5 s later; the seventh makes it 7
        // and schedules nothing, so the dialog stays as it is.
        retryCount++;
        if (retryCount < 7) {
            // Posted through the install button, so the poll runs on the UI thread after 5000 ms.
            installButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (outTradeNo != null) {
                        presenter.queryPayStatus(outTradeNo);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onUnfinishedOrder() {
        // The presenter found an open order, so the purchase stops here and the dialog closes.
        showToast(getString(StringRes.string_unfinished_order));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onRetryLater() {
        showToast(getString(StringRes.string_please_try_again_later));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayError(int type, int errCode) {

    }

    @Override
    public void onPaymentStarted() {

    }

    @Override
    public void onDownloadProgress(final int progress) {
        // Progress can arrive off the UI thread, so view updates are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                installButton.setText(getString(StringRes.string_downloading));
            }
        });
    }

    @Override
    public void onPushStart(final String filePath) {
        // Ensure UI updates are performed on the main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps the screen awake during the transfer. The ATK success and error paths, the
                // DFU connect-failure path and onInstallSuccess clear the flag again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                ConnectionManager.getInstance().setDfuMode(true);

                // Watch types 9 and 10 send the file through AtkOtaManager in single mode, type 3
                // uses the GATT DFU adapter, and other types get no transfer here.
                if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                    AtkOtaManager.getInstance().startFileTransfer(filePath, AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
                        @Override
                        public void onProgress(final int progress, final int sentPackets, final int totalPackets) {
                            runOnUiThread(() -> {
                                progressBar.setProgress(progress);
                                // Text is the installing label followed by the percent, so
                                // progress 42 reads as that label plus "42%".
                                installButton.setText(getString(StringRes.string_installing) + progress + "%");
                            });
                        }

                        @Override
                        public void onSuccess() {
                            // Clears DFU mode and state at once; unlike onInstallSuccess, this
                            // path leaves the dfu_mode_dial preference unchanged.
                            ConnectionManager.getInstance().setDfuMode(false);
                            ConnectionManager.getInstance().clearDfuState();

                            installButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    installing = false;
                                    installButton.setSelected(false);
                                    installButton.setClickable(true);
                                    installButton.setEnabled(true);
                                    installButton.setText(getString(StringRes.string_app_install));
                                    // 确保直接设置进度为100
                                    progressBar.setProgress(100);
                                    presenter.onWatchFacePaid(watchFace);
                                    showToast(getString(StringRes.string_dial_push_success));
                                }
                            }, 500);
                        }

                        @Override
                        public void onError(int errorCode) {
                            runOnUiThread(() -> {
                                showToast(getString(StringRes.string_dial_push_fail));
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            });
                            // Resets the button and DFU state on the UI thread after the toast.
                            resetInstallUiAsync();
                        }
                    });

                    return;
                } else if (BluetoothStateHolder.getInstance().getWatchType() == 3) {
                    startDfuInstall(filePath);
                    return;
                }
            }
        });
    }

    @Override
    public void onPushFinished() {
    }

    private void startDfuInstall(String filePath) {
        // Drives the GATT DFU adapter through its states. It connects to the stored MAC when
        // onStateChanged reports 258, configures and starts OTA at 527, and finishes when
        // onProcessStateChanged reports 258. The same number has a different meaning in each of
        // those two callbacks.
        final GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        String mac = UserOperationManager.get().getMac();
        ConnectionManager.getInstance().setDfuMode(true);

        //连接设备
        ConnectParams.Builder builder = new ConnectParams.Builder().address(mac).reconnectTimes(3);
        // The builder is only built inside onStateChanged, once initialization reports 258; it
        // allows three reconnect attempts.
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            @Override
            public void onError(int type, int errCode) {
                super.onError(type, errCode);
                LogUtils.d(TAG, "onError" + type + ", " + errCode);
                // errCode, not type, is what selects the low-battery message.
                showInstallError(errCode);
            }

            @Override
            public void onProcessStateChanged(int state, Throughput throughput) {
                super.onProcessStateChanged(state, throughput);
                // 258: process completed
                if (state == 258) {
                    onInstallSuccess();
                }

                LogUtils.d(TAG, "onProcessStateChanged: " + state);
            }

            @Override
            public void onProgressChanged(final DfuProgressInfo dfuProgressInfo) {
                super.onProgressChanged(dfuProgressInfo);
                runOnUiThread(() -> {
                    progressBar.setProgress(dfuProgressInfo.getProgress());
                    installButton.setText(getString(StringRes.string_installing) + dfuProgressInfo.getProgress() + "%");
                });

            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                if (state == 258) {
                    LogUtils.d(TAG, "STATE_INIT_OK");
                    dfuAdapter.connectDevice(builder.build());
                } else if (state == 527) {
                    LogUtils.d(TAG, "STATE_PREPARED");
                    // Protocol type comes from the adapter's device info when present, and 0
                    // otherwise.
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    DfuConfig dfuConfig = new DfuConfig();
                    dfuConfig.setAddress(mac);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(filePath);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // Set just before OTA starts; onInstallSuccess and resetInstallUi clear it.
                    SPUtils.put(context, "dfu_mode_dial", true);
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else {
                    // 4097 / 4098: connection errors, 8192 / 8193: DFU aborted
                    if (state == 4097
                            || state == 4098) {
                        // On a connection error the screen flag is cleared on the UI thread and
                        // the install UI is reset.
                        runOnUiThread(() -> {
                            showToast(getString(StringRes.connect_fail));
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        });
                        resetInstallUiAsync();
                    } else if (state == 8192
                            || state == 8193) {
                        // Abort states are only logged, and the UI is not reset on this branch.
                        LogUtils.d(TAG, "dfu abort");
                    } else {
                        LogUtils.d(TAG, "onStateChanged state:" + state);
                    }
                }
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo newTargetInfo) {
                super.onTargetInfoChanged(newTargetInfo);
                LogUtils.d(TAG, "onTargetInfoChanged");
            }
        });
    }

    @Override
    public void onWxPay(WXPayInfo payInfo) {
        // 检查微信是否安装
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, payInfo.getAppid());
        // Checked again with the SDK and the server's app id before anything is sent; on failure
        // nothing is stored and wxPaying stays unchanged.
        boolean isWXAppInstalled = msgApi.isWXAppInstalled();
        if (!isWXAppInstalled) {
            AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
            return;
        }

        // Stored before sending so the broadcast handler can poll this trade.
        outTradeNo = payInfo.getOutTradeNo();

        PayReq payReq = new PayReq();
        payReq.appId = payInfo.getAppid();
        payReq.partnerId = payInfo.getPartnerid();
        payReq.prepayId = payInfo.getPrepayid();
        payReq.packageValue = payInfo.getWxpackage();
        payReq.nonceStr = payInfo.getNoncestr();
        payReq.timeStamp = payInfo.getTimestamp();
        payReq.sign = payInfo.getSign();

        // The app id is registered before the request is sent. wxPaying is set only after sendReq,
        // and WechatPayReceiver handles the result broadcast.
        msgApi.registerApp(payInfo.getAppid());
        msgApi.sendReq(payReq);

        wxPaying = true;
    }

    @Override
    public void onAliPay(AliPayInfo aliPayInfo) {
        // Stored so the 9000 branch in payHandler can poll this trade.
        outTradeNo = aliPayInfo.getOutTradeNo();
        String info = aliPayInfo.getOrderInfo();

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result map
        // goes back to payHandler as message 233.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DialDetailsActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onBackPressed() {
        // While a push is in progress, back is refused with an information dialog.
        if (ConnectionManager.getInstance().isPushing()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(getString(StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringRes.string_good), null).create().show();
            return;
        }

        // When opened from an order, back opens the order list instead of leaving through the
        // default path.
        if (order != null) {
            DialOrderListActivity.start(context);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same checks and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);

        // Completion counts only while a type-10 install is pending. It cancels the 15 s timeout
        // before running the success path.
        if (event.getKey().equals("receive_dial_install_completion")) {
            if (installing) {
                installTimeoutHandler.removeCallbacksAndMessages(null);
                onInstallSuccess();
            }
        }
    }

    @Override
    public void onWatchFaceLoaded(WatchFaceData watchFace) {

    }

    @Override
    public void onDialogDismiss() {

    }
    /**
     * Returns the button and DFU flags to the idle install state. Progress is set to 100, not 0,
     * and the keep-screen-on flag is left as it is.
     */
    private void resetInstallUi() {
        installing = false;
        installButton.setSelected(false);
        installButton.setClickable(true);
        installButton.setEnabled(true);
        installButton.setText(getString(StringRes.string_app_install));
        progressBar.setProgress(100);
        ConnectionManager.getInstance().setDfuMode(false);
        SPUtils.put(context, "dfu_mode_dial", false);
        ConnectionManager.getInstance().clearDfuState();
    }
    private void resetInstallUiAsync() {
        // Lets callbacks on other threads request the reset, which then runs on the UI thread.
        runOnUiThread(() -> resetInstallUi());
    }
    private void showPushError(int errType) {
        // 0x10D selects the low-battery tip, and every other type selects the generic failure.
        if (errType == 0x10D) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }
    @Override
    public void onPayTicket(PayTicketResponse payInfo) {

    }

    @Override
    public void onPayState(PayState payInfo) {

    }

    @Override
    public void onVipOrder(int type, VipOrderResult vipOrder) {

    }

    @Override
    public void onVipOrderCanceled() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initData2 after the base teardown.
        unregisterWechatReceiver();
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onDeviceDisconnected() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onDialBought(DialBean dialBean) {
    }

    /**
     * Receives the WeChat outcome as a local broadcast and routes it by errCode to the three
     * handlers below, all of which run through payHandler.
     */
    private class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(action)) {
                // Ignores results when no WeChat request is pending, and clears the flag so a
                // repeated broadcast is not handled twice.
                if (!wxPaying) return;
                wxPaying = false;

                Bundle bundle = intent.getExtras();
                // The outcome is posted to payHandler so the dialog work runs on the main thread's
                // queue.
                int errCode = bundle.getInt("errCode");
                switch (errCode) {
                    // 0: success
                    case 0:
                        payHandler.post(() -> onPaySuccess());
                        break;

                    // -2: cancelled by user
                    case -2:
                        payHandler.post(() -> onPayCancel());
                        break;

                    default:
                        payHandler.post(() -> onPayFailure());
                        break;
                }
            }
        }

        /**
         * Same steps as the Alipay 9000 branch: wait in the dialog and query the server with the
         * stored trade number.
         */
        private void onPaySuccess() {
            if (payDialog != null) {
                payDialog.showCreatingOrder();
                payDialog.setHint(getString(StringRes.string_paying));
            }

            if (outTradeNo != null) {
                if (presenter == null) presenter = createPresenter();
                presenter.queryPayStatus(outTradeNo);
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void onPayCancel() {
            // A WeChat cancel gets its own message, whereas Alipay reports every non-9000 status
            // as failure.
            showToast(getString(StringRes.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void onPayFailure() {
            String output = getString(StringRes.string_pay_fail);
            showToast(output);
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    private void registerWechatReceiver() {
        // Builds a new receiver on each call; the only caller is initData2.
        wechatReceiver = new WechatPayReceiver();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        localBroadcastManager.registerReceiver(wechatReceiver, intentFilter);
    }

    private void unregisterWechatReceiver() {
        // Skips the unregister when registration never ran.
        if (wechatReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(wechatReceiver);
        }
    }

    public static void start(Context context, WatchFaceData watchFace) {
        // Opens the screen with a face and no order, so onClick and back use their normal paths;
        // the face is passed as a Serializable extra.
        context.startActivity(new Intent(context, DialDetailsActivity.class).putExtra("data", (Serializable) watchFace));
    }

    public static void startForOrder(Context context, PayOrder order) {
        // Opens the screen for an existing order. refreshDetailView then takes the face from the
        // order, and back leads to the order list.
        context.startActivity(new Intent(context, DialDetailsActivity.class).putExtra("order", (Serializable) order));
    }
}
