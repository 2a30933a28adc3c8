/*
 * Shows one watch face's preview, price and file size, then either installs it or takes payment
 * for it. A tap on the install button picks a path: free, bought or dial-VIP faces install at
 * once; remaining coupon tickets pay through the presenter; otherwise VIP prompts or an Alipay or
 * WeChat payment run, and a server status query by outTradeNo confirms the order. Installing
 * downloads the file through the presenter, and onPushStart hands it to one of several transfer
 * mechanisms chosen by dialSource. Install flags, the ConnectionManager busy flag and the
 * "dfu_mode_dial" preference are shared across these paths, and onInstallFinished or
 * resetInstallState clears them.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.caltenex.ble.conn.bean.CRPWatchFaceDetailsInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceStoreInfo;
import com.caltenex.ble.conn.callback.CRPWatchFaceDetailsCallback;
import com.caltenex.ble.conn.listener.CRPWatchFaceTransListener;
import com.caltenex.ble.scan.bean.CRPScanRecordInfo;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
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
import com.cylalia.lib_core.adapter.DialMarketItemAdapter2;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayOrder;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.FileTransferManager;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ConfirmDialog;
import com.cylalia.lib_core.widgets.InstallDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.ProgressDialogBuilder;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.account.BluetoothStateHolder;
import app.account.WatchFaceManager;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import contract2.PayCallback;
import contract2.PayResultCallback;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * The presenter comes from createPresenter as a DialPayPresenter and answers through the
 * PayResultCallback methods below. Several handlers recreate it when it is null before querying
 * payment status.
 */
public class DialDetailsActivity2 extends BaseActivity<PayCallback> implements PayResultCallback {

    protected static final String TAG = "DialDetailsActivity2";

    private RelativeLayout roundLayout;
    private ImageView roundImage;

    private RelativeLayout squareLayout;
    private ImageView squareImage;

    protected AppCompatTextView rewardText;
    protected AppCompatImageView rewardBackground;
    protected AppCompatTextView numText;

    protected AppCompatTextView installText;
    private ProgressBar installProgress;

    protected AppCompatTextView tipText1, tipText2, tipText3;

    private LinearLayoutCompat recommendLayout;
    private TextView moreText;
    private RecyclerView dialList;
    /**
     * Created with the field so initData2 can attach the item listener and layout manager before
     * setAdapter. onDialBought fills it.
     */
    private DialMarketItemAdapter2 dialAdapter = new DialMarketItemAdapter2();

    /**
     * Taken from the intent extra "data", replaced by the order's face when an order is passed,
     * and replaced again by onWatchFaceLoaded. onClick returns early on null, but the pay and
     * install paths dereference it without a check.
     */
    protected WatchFaceData watchFace;
    /**
     * When non-null, startPay skips the method picker and uses the order's own pay type and trade
     * number, and back navigation opens the order list instead of finishing.
     */
    protected PayOrder payOrder;
    protected com.cylalia.lib_core.widgets.PayDialog payDialog;
    private VipTipDialog vipTipDialog;
    private PlateTipDialog plateTipDialog;
    private InstallDialog installDialog;
    private ProgressDialogBuilder progressBuilder;
    private WechatPayReceiver wechatReceiver;
    /**
     * Set by onAliPay and onWxPay before the payment app opens. Every completion handler queries
     * the server with it and only dismisses the pay dialog when it is still null.
     */
    protected String outTradeNo;
    /**
     * Counts delayed status re-queries in retryPayCheck. onClick resets it to 0 before each
     * third-party payment, so each payment gets its own budget.
     */
    protected int retryCount = 0;
    /**
     * Read once in initData2 from the device adapter data. It selects the install path in
     * installDial, the transfer mechanism in onPushStart, and whether completion shows a dialog or
     * a toast.
     */
    private int dialSource;
    /**
     * Set after a WeChat request is sent. onResume then schedules message 6, which shows the
     * completed-payment tip only if the receiver has not cleared this flag first.
     */
    private boolean waitingPayReturn = false;
    private boolean wechatHandled = false;

    /**
     * Used only for the 15 second install timeout of the dialSource 8 path. onMessageEvent clears
     * it when the completion event arrives.
     */
    private Handler handler = new Handler();
    /**
     * Chooses which label shows install progress: rewardText when true, installText otherwise.
     * onClick sets it false before any install or payment.
     */
    protected boolean rewardMode = false;
    protected View rewardLayout;
    /**
     * Lets the WeChat receiver ignore a result broadcast when no request from this screen is
     * pending. The receiver clears it after the first matching broadcast, so a duplicate broadcast
     * is dropped.
     */
    private boolean waitingWechatResult;
    /**
     * Set true only by the dialSource 8 path in installDial. onMessageEvent acts on the completion
     * event only while it is true.
     */
    private boolean installing;
    /**
     * True between onStarted and onSuccess or onError of a FileTransferManager transfer.
     * onBackPressed reads it for dialSource 11.
     */
    private boolean transferring;
    /**
     * Its type string decides between the round and square preview layouts in refreshDetails. A
     * null value falls back to the round layout.
     */
    private WatchInfo watchInfo;

    /**
     * SDK and transfer callbacks call this from threads that may not be the main thread.
     * runOnUiThread runs the reset inline when already on the main thread and posts it otherwise,
     * so the view updates in resetInstallState stay on the UI thread.
     */
    private void resetInstallStateAsync() {
        runOnUiThread(this::resetInstallState);
    }

    /**
     * Registered once from initData2 and removed in onDestroy. Only local broadcasts in this
     * process with exactly this action string reach the receiver.
     */
    private void registerWechatReceiver() {
        wechatReceiver = new WechatPayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        LocalBroadcastManager.getInstance(context).registerReceiver(wechatReceiver, intentFilter);
    }

    /**
     * The dialog is created once and reused on later installs. Its only action dismisses it.
     */
    private void showInstallDialog() {
        if (installDialog == null) {
            installDialog = new InstallDialog(this);
            installDialog.setListener(new InstallDialog.InstallDialogListener() {
                @Override
                public void onConfirm() {
                    installDialog.dismiss();
                }
            });
        }
        installDialog.show();
    }

    /**
     * Reached from message 6 when the user returns from WeChat and no result broadcast has
     * arrived. A new tip dialog is built on each call, and setCancelable(false) forces a choice.
     * Confirm starts the server status query, while cancel leaves everything as it is.
     */
    private void showPayCompletedTip() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        final VipTipDialog tip = new VipTipDialog(this);
        tip.show();
        tip.setCancelable(false);
        tip.setTipText(getString(StringRes.app_pay_completed_tip));
        tip.showConfirmAndCancel(getString(StringRes.app_pay_completed), getString(StringRes.app_pay_cancel));
        tip.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        tip.setListener(new VipTipDialog.VipTipListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    // The presenter can be null here, so it is rebuilt before use.
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayStatus(outTradeNo);
                } else {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 显示安装进度
     */
    private void updateInstallProgress(int progress) {
        // The dialog is built lazily on the first progress update and made non-cancelable so back
        // cannot hide it mid-transfer. show is called on every update. If the activity window is
        // no longer valid, show can throw, and the exception is only printed so later progress
        // callbacks keep running.
        if (progressBuilder == null) {
            progressBuilder = new ProgressDialogBuilder(this).build();
            progressBuilder.setCancelable(false);
        }
        progressBuilder.setProgress(progress);
        try {
            progressBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游客提示
     */
    private void showAnonymousTip() {
        // The dialog instance is shared with the uninstalled-app tips in startPay, so its listener
        // is set again on every call. Confirm signs the user out fully: it resets adapter data,
        // the sync flag, account data and user info, then disconnects the watch, then opens login.
        if (plateTipDialog == null) {
            plateTipDialog = new PlateTipDialog(this);
        }
        plateTipDialog.show();
        plateTipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
        plateTipDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
        plateTipDialog.setListener(new PlateTipDialog.PlateTipListener() {
            @Override
            public void onConfirm() {
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();// 清除标志
                UserOperationManager.get().clearAccountData();
                UserOperationManager.get().resetUserInfo();
                BluetoothStateHolder.getInstance().disconnectDevice();
                LoginActivity.startLogin(context);
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 表盘设备升级下载
     */
    private void startDfu(String file) {
        // 获取升级设备适配器
        final GattDfuAdapter dfuAdapter = GattDfuAdapter.getInstance(context);
        // 升级地址
        final String address = UserOperationManager.get().getMac();
        // Marks the connection busy before the DFU adapter starts, so onBackPressed blocks
        // leaving. resetInstallState or onInstallFinished clears it again.
        ConnectionManager.getInstance().setBusy(true);
        // The builder is captured here and built only when the adapter reports state 258. It
        // carries the stored MAC address and three reconnect attempts.
        final ConnectParams.Builder paramsBuilder = new ConnectParams.Builder().address(address).reconnectTimes(3);
        // The callback drives a small state machine: state 258 connects, state 527 configures and
        // starts the OTA transfer, states 4097 and 4098 toast and reset, and states 8192 and 8193
        // are only logged. Process state 258 finishes the install, and onError routes the code to
        // onPushFailed.
        dfuAdapter.initialize(new DfuAdapter.DfuHelperCallback() {
            // Always called through runOnUiThread from onProgressChanged, because it updates the
            // progress dialog and a text label.
            private void updateProgress(DfuProgressInfo progressInfo) {
                updateInstallProgress(progressInfo.getProgress());
                if (rewardMode) {
                    rewardText.setText(getString(StringRes.string_installing) + progressInfo.getProgress() + "%");
                } else {
                    installText.setText(getString(StringRes.string_installing) + progressInfo.getProgress() + "%");
                }
            }

            @Override
            public void onStateChanged(int state) {
                super.onStateChanged(state);
                // connectDevice is issued only after this state, because the adapter must finish
                // initialize first.
                if (state == 258) {// 初始化成功
                    LogUtils.debug(TAG, "STATE_INIT_OK");
                    // 连接配置
                    dfuAdapter.connectDevice(paramsBuilder.build());
                } else if (state == 527) {// 准备成功
                    LogUtils.debug(TAG, "STATE_PREPARED");
                    // May be null. The protocol type then falls back to 0 below.
                    DeviceInfo deviceInfo = dfuAdapter.getOtaDeviceInfo();
                    //配置升级参数
                    DfuConfig dfuConfig = new DfuConfig();
                    //配置目标地址
                    dfuConfig.setAddress(address);
                    dfuConfig.setOtaWorkMode(0);
                    dfuConfig.setFileLocation(0);
                    dfuConfig.setFilePath(file);
                    dfuConfig.setFileSuffix("bin");
                    if (deviceInfo != null) {
                        dfuConfig.setProtocolType(deviceInfo.getProtocolType());
                    } else {
                        dfuConfig.setProtocolType(0);
                    }
                    // The battery check is enabled with a threshold of 30. An error raised by the
                    // SDK arrives in onError, and showPushError maps code 269 to the low-battery
                    // message.
                    dfuConfig.setBatteryCheckEnabled(true);
                    dfuConfig.setLowBatteryThreshold(30);
                    // Stored just before the OTA starts. Both resetInstallState and
                    // onInstallFinished set it back to false.
                    SPUtils.put(context, "dfu_mode_dial", Boolean.TRUE);
                    dfuAdapter.startOtaProcedure(dfuConfig);
                } else if (state == 4097 || state == 4098) {
                    showToast(getString(StringRes.connect_fail));
                    resetInstallStateAsync();
                } else if (state == 8192 || state == 8193) {// 取消升级
                    LogUtils.debug(TAG, "dfu abort");
                } else {
                    LogUtils.debug(TAG, "onStateChanged state:" + state);
                }
            }

            @Override
            public void onProcessStateChanged(int processState, Throughput throughput) {
                super.onProcessStateChanged(processState, throughput);
                // Process state 258 is the only one that triggers completion. Every process state,
                // including this one, is logged afterwards.
                if (processState == 258) {
                    onInstallFinished();
                }
                LogUtils.debug(TAG, "onProcessStateChanged: " + processState);
            }

            @Override
            public void onProgressChanged(DfuProgressInfo progressInfo) {
                super.onProgressChanged(progressInfo);
                // DFU progress arrives on an SDK thread, so the UI update is posted to the main
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(progressInfo);
                    }
                });
            }

            @Override
            public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
                super.onTargetInfoChanged(deviceInfo);
                //获取到目标OTA设备信息时，回调此函数
                LogUtils.debug(TAG, "onTargetInfoChanged");
            }

            @Override
            public void onError(int errorType, int code) {
                super.onError(errorType, code);
                LogUtils.debug(TAG, "onError" + errorType + ", " + code);
                // The raw code reaches showPushError, so code 269 shows the low-battery text and
                // any other code shows the generic failure.
                onPushFailed(code);
            }

        });
    }

    private void unregisterWechatReceiver() {
        // Guards against onDestroy running before initData2 registered the receiver.
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wechatReceiver);
        }
    }

    /**
     * Picks one of three button states. Free, bought or VIP shows the plain install label.
     * Remaining tickets (selectedIndex > 0) show the ticket-charge label. Otherwise three tips and
     * the price are shown. The amount is in hundredths: 1299 becomes "12.99" after the currency
     * prefix, and Locale.US keeps the decimal point a period.
     */
    private void updatePriceText() {
        if (watchFace.isFree() || watchFace.isBuyed() || UserOperationManager.get().isVip()) {
            tipText1.setText("1. " + getString(StringRes.string_dial_details_tip2));
            tipText2.setText("2. " + getString(StringRes.string_dial_details_tip3));
            tipText3.setText("");
            installText.setText(getString(StringRes.string_app_install));
            installText.setBackgroundResource(DrawableRes.shape_login_btn_bg);
            installText.setTextColor(getResources().getColor(ColorRes.st_course_start));
        } else {
            // onPayTicket stores the remaining coupon count here, so a positive value means a tap
            // pays with a ticket instead of money.
            if (AppConfig2.selectedIndex > 0) {
                tipText1.setText("1. " + getString(StringRes.string_dial_details_tip2));
                tipText2.setText("2. " + getString(StringRes.string_dial_details_tip3));
                tipText3.setText("");
                installText.setText(getString(StringRes.app_ticket_charge));
                installText.setBackgroundResource(DrawableRes.shape_sleep_music_vip);
                installText.setTextColor(getResources().getColor(ColorRes.color_non_payment_btn_text));
            } else {
                tipText1.setText("1. " + getString(StringRes.string_dial_details_tip1));
                tipText2.setText("2. " + getString(StringRes.string_dial_details_tip2));
                tipText3.setText("3. " + getString(StringRes.string_dial_details_tip3));
                installText.setText(getString(StringRes.app_dial_pay_price, watchFace.getCurrency() + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0)));
                installText.setBackgroundResource(DrawableRes.shape_sleep_music_vip);
                installText.setTextColor(getResources().getColor(ColorRes.color_non_payment_btn_text));
            }
        }
    }

    /**
     * Handles the local broadcast carrying the WeChat payment result. Work is posted to
     * payHandler, which was created with the activity on the main thread, so the handlers below
     * update dialogs on that thread.
     */
    private class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "intent = " + intent.getAction());
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Cleared before the pending check, so a delayed message 6 from onResume finds
                // nothing to do once any result broadcast has arrived.
                waitingPayReturn = false;
                if (!waitingWechatResult) {
                    return;
                }
                waitingWechatResult = false;
                final int errCode = intent.getExtras().getInt("errCode");
                LogUtils.info(TAG, "errCode = " + errCode);
                // 0 routes to success and -2 to cancel. Every other code, including unexpected
                // ones, is treated as a failure.
                switch (errCode) {
                    case 0:// 微信支付成功的回调
                        payHandler.post(this::onPaySuccess);
                        break;
                    case -2:
                        payHandler.post(this::onPayCancel);
                        break;
                    default:
                        payHandler.post(this::onPayFailed);
                        break;
                }
                wechatHandled = true;
            }
        }

        /**
         * Switches the open pay dialog to its creating-order view with a paying hint, then asks
         * the server for the order status. onPayQueryResult or onRetryPay continues from there.
         */
        private void onPaySuccess() {
            if (payDialog != null) {
                payDialog.showCreatingOrder();
                payDialog.setHint(getString(StringRes.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayStatus(outTradeNo);
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void onPayCancel() {
            showErrorToast(getString(StringRes.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void onPayFailed() {
            showErrorToast(getString(StringRes.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    /**
     * 关闭升级对话框
     */
    private void dismissProgressBuilder() {
        if (progressBuilder != null) {
            progressBuilder.dismiss();
        }
    }

    /**
     * Opens another details screen for a recommended face only when the network is up. Otherwise
     * it shows the connect-network toast. The position argument is not used.
     */
    private void onDialSelected(WatchFaceData data, int position) {
        if (NetworkUtils.isNetworkConnected(context)) {
            FeatureRouter.getInstance().openDialDetails2(context, data);
        } else {
            showToast(getString(StringRes.string_connect_net));
        }
    }


    /**
     * Code 269 is the only special case and shows the low-battery message. Every other code gets
     * the generic push failure text.
     */
    private void showPushError(int code) {
        if (code == 269) {
            showToast(getString(StringRes.string_dial_push_low_battery_tip));
        } else {
            showToast(getString(StringRes.string_dial_push_fail));
        }
    }

    /**
     * Restores whichever button is active to a clickable install label, closes the progress
     * dialog, clears the busy flag and the "dfu_mode_dial" preference, and clears connection
     * state. It touches views, so off-thread callers go through resetInstallStateAsync.
     */
    private void resetInstallState() {
        installing = false;
        if (rewardMode) {
            rewardText.setSelected(false);
            rewardText.setClickable(true);
            rewardText.setEnabled(true);
            rewardText.setText(getString(StringRes.string_app_install));
        } else {
            installText.setSelected(false);
            installText.setClickable(true);
            installText.setEnabled(true);
            installText.setText(getString(StringRes.string_app_install));
        }
        dismissProgressBuilder();
        ConnectionManager.getInstance().setBusy(false);
        SPUtils.put(context, "dfu_mode_dial", Boolean.FALSE);
        ConnectionManager.getInstance().clearState();// 中断操作,清除状态
    }

    /**
     * Forwards taps on recommended faces to onDialSelected.
     */
    private class SelectDialListener implements DialMarketItemAdapter2.OnMarketItemClickListener {
        @Override
        public void onItemClick(WatchFaceData dial, int position) {
            onDialSelected(dial, position);
        }
    }

    /**
     * Pre-increment with a limit of 7: starting from 0, calls 1 to 6 schedule a query 5 s later
     * and call 7 does nothing, so at most six re-queries (about 30 s) follow one payment. After
     * that the pay dialog stays as it is. Posting on installText keeps the query on the UI thread.
     */
    private void retryPayCheck() {
        if ((++retryCount) < 7) {
            installText.postDelayed(new Runnable() {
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

    private void onPushFailed(int code) {
        // The toast is posted to the UI thread before the reset, so the failure message is queued
        // ahead of the button restore.
        runOnUiThread(() -> showPushError(code));
        resetInstallStateAsync();
    }

    /**
     * Runs on the main thread. Message 233 carries the Alipay result map from the worker thread in
     * onAliPay, and message 6 comes from onResume after a WeChat hand-off.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 233:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    // Only a resultStatus of exactly "9000" is taken as paid. Even then the order
                    // is confirmed by the server query, as in the WeChat path.
                    if (android.text.TextUtils.equals(resultStatus, "9000")) {
                        if (payDialog != null) {
                            payDialog.showCreatingOrder();
                            payDialog.setHint(getString(StringRes.string_paying));
                        }
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayStatus(outTradeNo);
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {// 判断resultStatus 为非"9000"则代表可能支付失败
                        showErrorToast(getString(StringRes.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                    break;
                case 6:
                    // Acts only if no WeChat broadcast cleared the flag during the 2 s delay. It
                    // clears the flag first, so the tip appears once per hand-off.
                    if (waitingPayReturn) {
                        waitingPayReturn = false;
                        showPayCompletedTip();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_details2;
    }

    /**
     * Binds the views and click targets after the layout from getLayoutId is set.
     */
    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_dial_details));
        roundLayout = findViewById(IdRes.rl_rounder);
        roundImage = findViewById(IdRes.iv_icon);
        squareLayout = findViewById(IdRes.rl_not_rounder);
        squareImage = findViewById(IdRes.iv_icon2);
        rewardText = findViewById(IdRes.tv_dial_reward);
        rewardBackground = findViewById(IdRes.iv_reward_bg);
        numText = findViewById(IdRes.tv_num);
        installText = findViewById(IdRes.tv_install);
        installProgress = findViewById(IdRes.pb_install);
        tipText1 = findViewById(IdRes.tv_tip_1);
        tipText2 = findViewById(IdRes.tv_tip_2);
        tipText3 = findViewById(IdRes.tv_tip_3);
        recommendLayout = findViewById(IdRes.ll_recommend);
        moreText = findViewById(IdRes.tv_more);
        dialList = findViewById(IdRes.rv_dial);
        try {
            // If the layout lacks the reward view, findViewById returns null and the
            // NullPointerException from setOnClickListener is swallowed, leaving rewardLayout
            // null. hideRewardLayout tolerates that the same way.
            rewardLayout = findViewById(IdRes.rl_reward);
            rewardLayout.setOnClickListener(this);// 领取按钮
        } catch (Exception e) {
            // 该界面两个分支,保证一个存在
        }
        // The activity itself handles clicks for the install and more buttons through onClick
        // below.
        installText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // For dialSource 11, a busy connection during a transfer whose progress dialog is no
        // longer showing is released, so back is not blocked. If progressBuilder was never built,
        // busy stays set and the warning below still shows.
        if (dialSource == 11 && ConnectionManager.getInstance().isBusy() && transferring) {
            if (progressBuilder != null) {
                if (!progressBuilder.getDialog().isShowing()) {
                    ConnectionManager.getInstance().setBusy(false);
                }
            }
        }
        // While busy, leaving is refused and only a warning dialog appears. Otherwise an order
        // screen returns to the order list, and any other launch clears the market's selected face
        // and finishes normally.
        if (ConnectionManager.getInstance().isBusy()) {
            new MaterialAlertDialogBuilder(context)
                    .setTitle(getString(StringRes.string_tip))
                    .setMessage(getString(StringRes.string_dial_push_prevent_tip))
                    .setPositiveButton(getString(StringRes.string_good), null)
                    .create()
                    .show();
        } else {
            if (payOrder != null) {
                DialOrderListActivity.start(context);
            } else {
                DialMarketActivity.selectedData = null;
                super.onBackPressed();
            }
        }
    }

    /**
     * Routes the install button through a decision tree: direct install, ticket payment, VIP
     * prompts, or third-party payment. The more button opens the store list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.back) {
            onBackPressed();
        } else if (id == IdRes.tv_install) {
            if (watchFace == null) return;
            rewardMode = false;
            // Free, already bought, or dial VIP installs directly, with no network check at this
            // point.
            if (watchFace.isFree() || watchFace.isBuyed() || UserOperationManager.get().isDialVip()) {
                installDial();
            } else {
                // Ticket payment and the paid flows both need the network. Without it they stop at
                // a toast.
                if (AppConfig2.selectedIndex > 0) {
                    if (!NetworkUtils.isNetworkConnected(context)) {// 检查网络
                        showToast(getString(StringRes.string_connect_net));
                    } else {
                        payWithTicket();
                    }
                } else {
                    if (!NetworkUtils.isNetworkConnected(context)) {// 检查网络
                        showToast(getString(StringRes.string_connect_net));
                    } else {
                        // Resets the re-query budget so this payment gets a full six retries in
                        // retryPayCheck.
                        retryCount = 0;
                        final DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
                        // Captured as finals so the dialog listeners below can read them later.
                        // The adapter data is assumed non-null here.
                        final boolean nonFreeWatchFace = data.isAppWatchFaceNonFree();
                        final boolean watchFaceMember = data.isAppWatchFaceMember();

                        boolean appMember = data.isAppMember();
                        // Members get a choice dialog. Its cancel button is labelled with the
                        // price, so cancel means paying for this single face: anonymous users get
                        // the login tip, and others go to startPay. Confirm opens the market with
                        // this face when both adapter flags are set, and the VIP page otherwise.
                        if (appMember || data.isAppWatchFaceMember()) {// VIP
                            VipTotal vipTotal = UserOperationManager.get().getVipTotal();
                            if (vipTotal != null && vipTotal.getWatchFaceMember() != null) {
                                // Membership type 2 uses hint3 and the join_vip2 label. Every
                                // other type, and a missing watch-face membership in the else
                                // branch further down, uses hint2 and join_vip. The listeners are
                                // otherwise the same.
                                if (vipTotal.getWatchFaceMember().getMembershipType() == 2) {
                                    if (vipTipDialog == null) {
                                        vipTipDialog = new VipTipDialog(this);
                                    }
                                    vipTipDialog.show();
                                    vipTipDialog.setTipText(getString(StringRes.app_dial_vip_hint3));
                                    vipTipDialog.showConfirmAndCancel(getString(StringRes.app_join_vip2),
                                            getString(StringRes.app_dial_pay_price, watchFace.getCurrency() + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0)));
                                    vipTipDialog.setListener(new VipTipDialog.VipTipListener() {
                                        @Override
                                        public void onConfirm() {
                                            if (nonFreeWatchFace && watchFaceMember) {
                                                DialMarketActivity.startWithData(context, true, watchFace);
                                            } else {
                                                FeatureRouter.getInstance().openVipMember(context);
                                            }
                                        }

                                        @Override
                                        public void cancel() {
                                            if (UserOperationManager.get().isAnonymous()) {
                                                showAnonymousTip();
                                            } else {
                                                startPay();
                                            }
                                        }
                                    });
                                } else {
                                    if (vipTipDialog == null) {
                                        vipTipDialog = new VipTipDialog(this);
                                    }
                                    vipTipDialog.show();
                                    vipTipDialog.setTipText(getString(StringRes.app_dial_vip_hint2));
                                    vipTipDialog.showConfirmAndCancel(getString(StringRes.app_join_vip),
                                            getString(StringRes.app_dial_pay_price, watchFace.getCurrency() + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0)));
                                    vipTipDialog.setListener(new VipTipDialog.VipTipListener() {
                                        @Override
                                        public void onConfirm() {
                                            if (nonFreeWatchFace && watchFaceMember) {
                                                DialMarketActivity.startWithData(context, true, watchFace);
                                            } else {
                                                FeatureRouter.getInstance().openVipMember(context);
                                            }
                                        }

                                        @Override
                                        public void cancel() {
                                            if (UserOperationManager.get().isAnonymous()) {
                                                showAnonymousTip();
                                            } else {
                                                startPay();
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (vipTipDialog == null) {
                                    vipTipDialog = new VipTipDialog(this);
                                }
                                vipTipDialog.show();
                                vipTipDialog.setTipText(getString(StringRes.app_dial_vip_hint2));
                                vipTipDialog.showConfirmAndCancel(getString(StringRes.app_join_vip),
                                        getString(StringRes.app_dial_pay_price, watchFace.getCurrency() + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0)));
                                vipTipDialog.setListener(new VipTipDialog.VipTipListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (nonFreeWatchFace && watchFaceMember) {
                                            DialMarketActivity.startWithData(context, true, watchFace);
                                        } else {
                                            FeatureRouter.getInstance().openVipMember(context);
                                        }
                                    }

                                    @Override
                                    public void cancel() {
                                        if (UserOperationManager.get().isAnonymous()) {
                                            showAnonymousTip();
                                        } else {
                                            startPay();
                                        }
                                    }
                                });
                            }
                        } else {
                            // 是否游客账号
                            if (UserOperationManager.get().isAnonymous()) {
                                showAnonymousTip();
                            } else {
                                startPay();
                            }
                        }
                    }
                }
            }
        } else if (id == IdRes.tv_more) {
            FeatureRouter.getInstance().openDialStoreList2(context, 6, 0, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps follow super.onDestroy. Removing pending payHandler messages stops a delayed
        // message 6 or a queued Alipay result from acting on a destroyed screen.
        unregisterWechatReceiver();
        payHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The hardware back key is consumed and routed through onBackPressed, so the busy guard
     * applies to it as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Completes only the dialSource 8 install, the only path that sets installing. Removing
        // the handler callbacks cancels its 15 second failure timeout, so the face is not reported
        // as both installed and failed.
        if (event.getKey().equals("receive_dial_install_completion")) {
            if (installing) {// 升级完成
                handler.removeCallbacksAndMessages(null);
                onInstallFinished();
            }
        }
    }

    /**
     * Reads the launch extras, shows the current details, registers the WeChat receiver, then
     * loads fuller face data. dialSource 6 and 10 ask the watch over BLE for file and size, and
     * the other values ask the presenter, which answers in onWatchFaceLoaded. It finally sets up
     * the recommendation grid and requests recommendations.
     */
    @Override
    protected void initData2(Bundle bundle) {
        watchFace = (WatchFaceData) getIntent().getSerializableExtra("data");
        try {
            // A failing cast or read of the order extra is only printed, leaving payOrder null, so
            // the screen behaves as a plain face detail.
            payOrder = (PayOrder) getIntent().getSerializableExtra("order");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 表盘来源
        dialSource = UserOperationManager.get().getDeviceAdapterData().getNewDialCenter();

        watchInfo = UserOperationManager.get().getWatchInfo();

        // An order's own face takes priority over the "data" extra.
        if (payOrder != null) {
            watchFace = payOrder.getWatchFace();
        }
        refreshDetails();
        registerWechatReceiver();

        if (watchFace != null) {
            if (dialSource == 6 || dialSource == 10) {
                // The loading indicator is hidden on either callback, error or new details.
                showLoading();
                BluetoothStateHolder.getInstance().getBleClientManager().getWatchFaceDetails((int) watchFace.getId(), new CRPWatchFaceDetailsCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        LogUtils.debug(TAG, "onError:" + errorMessage);
                        runOnUiThread(() -> hideLoading());
                    }

                    @Override
                    public void onNewWatchFaceChange(CRPWatchFaceDetailsInfo watchFaceDetailsInfo) {
                        // These values feed installDial: the dialSource 6 space check and
                        // pushWatchFace both pass this file size.
                        watchFace.setFile(watchFaceDetailsInfo.getFile());
                        watchFace.setFileSize(watchFaceDetailsInfo.getSize());
                        refreshDetails();

                        hideLoading();
                    }

                    @Override
                    public void onWatchFaceChange(CRPWatchFaceStoreInfo.WatchFaceBean watchFaceBean) {

                    }
                });
            } else {
                // 加载表盘详情
                presenter.queryWatchFace((int) watchFace.getId());
            }
        }
        // 设置适配器
        dialAdapter.setListener(new SelectDialListener());
        // Three columns with vertical scrolling disabled, so the grid must be sized to show every
        // row. The global layout listener below does that.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        dialList.setLayoutManager(layoutManager);
        dialList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so the sizing runs only on the first layout pass. If the
                // adapter has no items at that moment, the height is left unchanged.
                dialList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (dialAdapter.getItemCount() > 0) {
                    // 防止 RecyclerView 的高度为 0
                    View firstItem = layoutManager.findViewByPosition(0);
                    if (firstItem != null) {
                        layoutManager.measureChildWithMargins(firstItem, 0, 0);
                        int itemHeight = firstItem.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = dialList.getLayoutParams();
                        int count = dialList.getAdapter().getItemCount();
                        // Rows are the item count divided by 3, rounded up, times one measured
                        // item height. For example, 5 items give 5/3 + 1 = 2 rows, so 2h, and 6
                        // items also give 2h.
                        layoutParams.height = count % 3 == 0 ? count / 3 * itemHeight : (count / 3 + 1) * itemHeight;
                        dialList.setLayoutParams(layoutParams);
                    }
                }

            }
        });
        // Page 1 with size 6. The reply arrives in onDialBought or onDialListEmpty.
        dialList.setAdapter(dialAdapter);
        // 显示表盘推荐列表
        presenter.queryDialfacePay(1, 6);
    }

    @Override
    protected PayCallback createPresenter() {
        return new DialPayPresenter(this);
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onProgressChanged(int current, int progress) {

    }

    @Override
    public void onDialBought(DialBean dialBean) {
        List<WatchFaceData> list = dialBean.getList();
        if (list != null && list.size() > 0) {
            // Lists of 4 or 5 are trimmed to 3 so the three-column grid shows only full rows.
            // Removing index 3 repeatedly shrinks 5 items to 3 in two passes. Lists of 1 to 3 or
            // of 6 or more are kept as given.
            if (list != null && list.size() > 3 && list.size() < 6) {// 末尾可能多余的表盘, 过滤
                for (int i = 3; i < list.size(); ) {
                    list.remove(i);
                }
            }
            dialAdapter.setDatas(list);
            recommendLayout.setVisibility(View.VISIBLE);// 表盘列表
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialListEmpty() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the face with the loaded copy and refreshes only the button and tips. The preview,
     * price and size views keep their earlier values until the next refreshDetails.
     */
    @Override
    public void onWatchFaceLoaded(WatchFaceData watchFace) {
        if (watchFace != null) {
            this.watchFace = watchFace;
            updatePriceText();
            hideRewardLayout();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // The progress value is ignored. Only the downloading label is shown, on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardMode) {
                    rewardText.setText(getString(StringRes.string_downloading));
                } else {
                    installText.setText(getString(StringRes.string_downloading));
                }
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        // A failed download restores the button with no message from this screen.
        resetInstallStateAsync();
    }

    /**
     * Receives the downloaded file path and starts the transfer on the UI thread. It keeps the
     * screen on, marks the connection busy, and routes by dialSource: 7 uses AtkOtaManager, 2 and
     * 9 use the DFU adapter, 6 and 10 use the BLE client manager, and 11 uses FileTransferManager.
     * Any other value starts no transfer.
     */
    @Override
    public void onPushStart(String file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 不允许熄屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                ConnectionManager.getInstance().setBusy(true);// 设备繁忙
                if (dialSource == 7) {
                    com.cylalia.lib_core.common.AtkOtaManager.getInstance().startFileTransfer(file, com.cylalia.lib_core.common.AtkOtaManager.MODE_SINGLE, new com.cylalia.lib_core.common.AtkOtaManager.OtaCallback() {

                        private void showPushFailed() {
                            showToast(getString(StringRes.string_dial_push_fail));
                            // 允许熄屏
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        private void updateProgress(int progress) {
                            updateInstallProgress(progress);
                            if (rewardMode) {
                                rewardText.setText(getString(StringRes.string_installing) + progress + "%");
                            } else {
                                installText.setText(getString(StringRes.string_installing) + progress + "%");
                            }
                        }

                        @Override
                        public void onProgress(int current, int total, int index) {
                            // current is passed straight in as the percentage. total and index are
                            // not used.
                            runOnUiThread(() -> updateProgress(current));
                        }

                        @Override
                        public void onSuccess() {
                            // onInstallFinished posts its UI work itself, so it can be called from
                            // this callback thread.
                            onInstallFinished();
                        }

                        @Override
                        public void onError(int errorCode) {
                            // The failure toast also clears the keep-screen-on flag, and the reset
                            // that follows restores the button.
                            runOnUiThread(() -> showPushFailed());
                            resetInstallStateAsync();
                        }
                    });
                } else if (dialSource == 2 || dialSource == 9) {// 瑞昱表盘
                    startDfu(file);
                } else if (dialSource == 6 || dialSource == 10) {
                    CRPWatchFaceInfo info = new CRPWatchFaceInfo(new File(file), CRPWatchFaceInfo.WacthFaceType.SIFLI);

                    CRPWatchFaceTransListener listener = new CRPWatchFaceTransListener() {

                        private void showTransferError(int errorCode) {
                            // Error 0x26 shows the face-already-exists message. Every other code
                            // shows the generic failure and clears keep-screen-on.
                            if (errorCode == 0x26) {
                                showToast(getString(StringRes.string_dial_tip_existed));// 表盘已经存在
                            } else {
                                showToast(getString(StringRes.string_dial_push_fail));
                                // 允许熄屏
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }

                        private void updateProgress(int progress) {
                            updateInstallProgress(progress);
                            // 更新进度
                            if (rewardMode) {
                                rewardText.setText(getString(StringRes.string_installing) + progress + "%");
                            } else {
                                installText.setText(getString(StringRes.string_installing) + progress + "%");
                            }
                        }


                        @Override
                        public void onTransProgressStarting() {
                        }


                        @Override
                        public void onTransProgressChanged(int process) {
                            // Transfer progress arrives off the main thread, so it is posted
                            // before touching views.
                            runOnUiThread(() -> updateProgress(process));
                        }

                        @Override
                        public void onTransCompleted() {
                            // When the stored MCU platform preference matches the platform
                            // compared here, the face id is also sent to the watch through the
                            // connection before completion is handled.
                            if ((int) SPUtils.get(context, SPUtils.KEY_MCU_PLATFORM, 0) == CRPScanRecordInfo.McuPlatform.PLATFORM_JIELI.getValue()) {
                                BluetoothStateHolder.getInstance().getBleClientManager().getConnection().sendJieliWatchFaceId((int) watchFace.getId(), true);
                            }
                            onInstallFinished();
                        }

                        @Override
                        public void onError(int errorCode) {
                            runOnUiThread(() -> showTransferError(errorCode));
                            resetInstallStateAsync();
                        }

                        @Override
                        public void onInstallStateChange(boolean currentSet) {
                        }
                    };
                    // The size comes from the details fetched over BLE in initData2, cast down to
                    // int.
                    BluetoothStateHolder.getInstance().getBleClientManager().pushWatchFace(new File(file), (int) watchFace.getFileSize(), listener);
                } else if (dialSource == 11) {
                    // A name is required for this mechanism. Without one the screen toasts, resets
                    // and returns from the posted task before any transfer starts.
                    if (TextUtils.isEmpty(watchFace.getFileName())) {
                        showToast("dial fileName is null");
                        // 复位状态
                        resetInstallStateAsync();
                        return;
                    }
                    // isFirmwareNewer chooses sendFileById or sendFileWithName. The two callbacks
                    // are otherwise identical.
                    if (FileTransferManager.instance().isFirmwareNewer()) {
                        FileTransferManager.instance().sendFileById(file, watchFace.getFileName(), new FileTransferManager.TransferCallback() {
                            private void showProgress(int progress) {
                                updateInstallProgress(progress);
                                if (rewardMode) {
                                    rewardText.setText(getString(StringRes.string_installing) + progress + "%");
                                } else {
                                    installText.setText(getString(StringRes.string_installing) + progress + "%");
                                }
                            }

                            @Override
                            public void onStarted() {
                                // Lets onBackPressed release the busy flag while a transfer is
                                // running without its progress dialog on screen.
                                transferring = true;
                            }

                            @Override
                            public void onProgress(int current, int total, int index) {
                                runOnUiThread(() -> showProgress(current));
                            }

                            @Override
                            public void onSuccess(String fileName) {
                                transferring = false;
                                onInstallFinished();
                                // Runs after both success and error, so the shared
                                // FileTransferManager callback is dropped and the holder released
                                // whichever way the transfer ends.
                                BluetoothStateHolder.getInstance().release();
                                FileTransferManager.instance().clearCallback();
                            }

                            @Override
                            public void onError(int errorCode) {
                                transferring = false;
                                // FileTransferManager picks the message for the error code and
                                // falls back to the generic push failure text.
                                FileTransferManager.instance().showTransferError(errorCode, getString(StringRes.string_dial_push_fail));
                                // 允许熄屏
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                // 复位状态
                                resetInstallStateAsync();
                                BluetoothStateHolder.getInstance().release();
                                FileTransferManager.instance().clearCallback();
                            }
                        });
                    } else {
                        FileTransferManager.instance().sendFileWithName(file, watchFace.getFileName(), new FileTransferManager.TransferCallback() {
                            private void showProgress(int progress) {
                                updateInstallProgress(progress);
                                if (rewardMode) {
                                    rewardText.setText(getString(StringRes.string_installing) + progress + "%");
                                } else {
                                    installText.setText(getString(StringRes.string_installing) + progress + "%");
                                }
                            }

                            @Override
                            public void onStarted() {
                                transferring = true;
                            }

                            @Override
                            public void onProgress(int current, int total, int index) {
                                runOnUiThread(() -> showProgress(current));
                            }

                            @Override
                            public void onSuccess(String fileName) {
                                transferring = false;
                                onInstallFinished();
                                BluetoothStateHolder.getInstance().release();
                                FileTransferManager.instance().clearCallback();
                            }

                            @Override
                            public void onError(int errorCode) {
                                transferring = false;
                                FileTransferManager.instance().showTransferError(errorCode, getString(StringRes.string_dial_push_fail));
                                // 允许熄屏
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                // 复位状态
                                resetInstallStateAsync();
                                BluetoothStateHolder.getInstance().release();
                                FileTransferManager.instance().clearCallback();
                            }
                        });
                    }
                }
            }
        });


    }

    /**
     * The busy flag, connection state and "dfu_mode_dial" preference are cleared at once, even
     * from SDK threads. The UI work is delayed 500 ms through installText, so it runs on the main
     * thread. It then restores the button, records the face with the presenter, closes progress,
     * and reports to the server with id, number, -1 and null.
     */
    private void onInstallFinished() {
        ConnectionManager.getInstance().setBusy(false);
        ConnectionManager.getInstance().clearState();// 中断操作
        SPUtils.put(context, "dfu_mode_dial", Boolean.FALSE);
        installText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 允许熄屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                installing = false;
                if (rewardMode) {
                    rewardText.setSelected(false);
                    rewardText.setClickable(true);
                    rewardText.setEnabled(true);
                    rewardText.setText(getString(StringRes.string_app_install));
                    // Only the reward flow calls this hook after an install.
                    onInstallReset();
                } else {
                    installText.setSelected(false);
                    installText.setClickable(true);
                    installText.setEnabled(true);
                    installText.setText(getString(StringRes.string_app_install));
                }
                presenter.onWatchFacePaid(watchFace);
                // 关闭升级界面
                dismissProgressBuilder();
                // 通知服务器
                presenter.checkToken(watchFace.getId(), watchFace.getNo(), -1, null);

                // dialSource 6 and 7 end with a success toast. Every other source shows the
                // install dialog.
                if (dialSource != 6 && dialSource != 7) {
                    showInstallDialog();
                } else {
                    showToast(getString(StringRes.string_dial_push_success));
                }
            }
        }, 500);
    }

    /**
     * Empty hook, reached only from onInstallFinished in reward mode.
     */
    protected void onInstallReset() {

    }

    @Override
    public void onPushEnd() {

    }

    @Override
    public void onDataLoadStart() {

    }

    @Override
    public void onDataLoadEnd() {

    }

    @Override
    public void onPayState(PayState payState) {

    }

    @Override
    public void onAliPay(AliPayInfo aliPayInfo) {
        // Saved before the payment app opens, so the 9000 branch of payHandler can query this
        // order.
        outTradeNo = aliPayInfo.getOutTradeNo();
        final String orderInfo = aliPayInfo.getOrderInfo();   // 订单信息
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map
        // reaches the main thread as message 233.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DialDetailsActivity2.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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
    public void onWxPay(WXPayInfo wxPayInfo) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxPayInfo.getAppid());
        // Returns with only a toast, leaving any open pay dialog in its creating-order state.
        if (!wxApi.isWXAppInstalled()) {
            AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
            return;
        }
        // Each request field is copied unchanged from the server's WeChat pay info.
        outTradeNo = wxPayInfo.getOutTradeNo();
        PayReq request = new PayReq();
        request.appId = wxPayInfo.getAppid();
        request.partnerId = wxPayInfo.getPartnerid();
        request.prepayId = wxPayInfo.getPrepayid();
        request.packageValue = wxPayInfo.getWxpackage();
        request.nonceStr = wxPayInfo.getNoncestr();
        request.timeStamp = wxPayInfo.getTimestamp();
        request.sign = wxPayInfo.getSign();
        wxApi.registerApp(wxPayInfo.getAppid());
        wxApi.sendReq(request);

        // Set after sendReq. When the user comes back, onResume schedules the completed-payment
        // tip unless the result broadcast arrives first and clears waitingPayReturn.
        waitingPayReturn = true;
        waitingWechatResult = true;
    }


    @Override
    public void onRetryLater() {
        // Ends the payment attempt with a message and closes the pay dialog.
        showErrorToast(getString(StringRes.string_please_try_again_later));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onRetryPay() {
        // A pending result from the presenter reuses the same limited retry budget as an
        // unconfirmed status.
        retryPayCheck();
    }

    @Override
    public void onUnfinishedOrder() {
        showToast(getString(StringRes.string_unfinished_order));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayFailed2() {
        showErrorToast(getString(StringRes.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayFailed() {
        showErrorToast(getString(StringRes.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayRejected() {
        showErrorToast(getString(StringRes.string_pay_fail));
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * "SUCCESS" marks the face bought and posts "receive_dial_buy_update" on EventBus with the
     * face. refreshDetails then switches the button to install. Any other status re-queries
     * through retryPayCheck until its six tries run out.
     */
    @Override
    public void onPayQueryResult(String s) {
        if ("SUCCESS".equals(s)) {
            // 处理成功的支付
            watchFace.setBuyed(true);
            showSuccessToast(getString(StringRes.string_pay_succeed));
            // 发送更新消息
            EventBus.getDefault().post(new KeyValuePair("receive_dial_buy_update", watchFace));

            refreshDetails();

            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            // 继续查询
            retryPayCheck();
        }
    }

    @Override
    public void onVipOrder(int type, VipOrderResult vipOrderResult) {

    }


    /**
     * rewardLayout is null when the layout lacks it. The exception from that case is swallowed, so
     * callers need no check.
     */
    protected void hideRewardLayout() {
        try {
            rewardLayout.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * With an order, the pay type is fixed: "WechatPay" uses WeChat and any other value uses
     * Alipay, both passing the order's trade number. Without an order, the pay dialog lets the
     * user pick, and the pick calls onPayDone for WeChat or onPayStart for Alipay.
     */
    protected void startPay() {
        // 第三方支付
        if (payOrder != null) {// 订单
            if (payDialog == null) {
                payDialog = new com.cylalia.lib_core.widgets.PayDialog(this);
                payDialog.setCanceledOnTouchOutside(false);
                payDialog.setCancelable(false);
            }
            // 支付方式
            if ("WechatPay".equals(payOrder.getPayType())) {
                if (AppInstallChecker.isWechatInstalled(context)) {
                    // The WeChat branch does not open the pay dialog first, unlike the Alipay
                    // branch below.
                    presenter.onWxPayProgress(watchFace.getId(), watchFace.getAmount(), payOrder.getOutTradeNo());
                } else {
                    if (plateTipDialog == null) {
                        plateTipDialog = new PlateTipDialog(this);
                    }
                    plateTipDialog.show();
                    plateTipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                    plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                    // The tip dialog is shared with showAnonymousTip, whose listener signs the
                    // user out. Clearing it keeps this confirm from logging out.
                    plateTipDialog.setListener(null);
                }
            } else {
                if (AppInstallChecker.isAlipayInstalled(context)) {
                    payDialog.show();
                    payDialog.showCreatingOrder();
                    presenter.onPayProgress(watchFace.getId(), watchFace.getAmount(), payOrder.getOutTradeNo());
                } else {
                    if (plateTipDialog == null) {
                        plateTipDialog = new PlateTipDialog(this);
                    }
                    plateTipDialog.show();
                    plateTipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                    plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                    plateTipDialog.setListener(null);
                }
            }
        } else {
            if (payDialog == null) {
                payDialog = new com.cylalia.lib_core.widgets.PayDialog(this);
                payDialog.setCanceledOnTouchOutside(false);
                payDialog.setCancelable(false);
            }
            // The dialog starts on its payment-method layout. Close and cancel do nothing here.
            payDialog.show();
            payDialog.showPayLayout();
            payDialog.setListener(new com.cylalia.lib_core.widgets.PayDialog.PayListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWxPay() {// 微信
                    if (AppInstallChecker.isWechatInstalled(context)) {
                        // Each choice first checks that the app is installed. A missing app closes
                        // the pay dialog and shows the shared tip with its listener cleared.
                        payDialog.showCreatingOrder();
                        presenter.onPayDone(watchFace.getId(), watchFace.getAmount());
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        if (plateTipDialog == null) {
                            plateTipDialog = new PlateTipDialog(DialDetailsActivity2.this);
                        }
                        plateTipDialog.show();
                        plateTipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                        plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                        plateTipDialog.setListener(null);
                    }
                }

                @Override
                public void onAliPay() {// 支付宝
                    if (AppInstallChecker.isAlipayInstalled(context)) {
                        payDialog.showCreatingOrder();
                        presenter.onPayStart(watchFace.getId(), watchFace.getAmount());
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                        if (plateTipDialog == null) {
                            plateTipDialog = new PlateTipDialog(DialDetailsActivity2.this);
                        }
                        plateTipDialog.show();
                        plateTipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                        plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                        plateTipDialog.setListener(null);
                    }
                }
            });
        }
    }

    /**
     * The response's coupon count replaces selectedIndex, so when it drops to 0, updatePriceText
     * and onClick fall back to the priced flow. The rest repeats the success handling of
     * onPayQueryResult.
     */
    @Override
    public void onPayTicket(PayTicketResponse response) {
        // 更新票据
        AppConfig2.selectedIndex = response.getCouponCount();
        watchFace.setBuyed(true);
        showSuccessToast(getString(StringRes.string_pay_succeed));
        // 发送更新消息
        EventBus.getDefault().post(new KeyValuePair("receive_dial_buy_update", watchFace));

        refreshDetails();

        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Ticket payment shows the dialog in its creating-order state and asks the presenter through
     * onPayCancel with the face id and amount.
     */
    protected void payWithTicket() {
        if (payDialog == null) {
            payDialog = new com.cylalia.lib_core.widgets.PayDialog(this);
            payDialog.setCanceledOnTouchOutside(false);
            payDialog.setCancelable(false);
        }
        payDialog.show();
        payDialog.showCreatingOrder();
        presenter.onPayCancel(watchFace.getId(), watchFace.getAmount());
    }

    protected void installDial() {
        // Requires Bluetooth on and a connection state of 2. Each failed check shows a toast and
        // stops.
        if (ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()) {
            if (BluetoothStateHolder.getInstance().getConnectState() == 2) {
                // dialSource 8 sends a command with the face id and waits for the completion event
                // in onMessageEvent. dialSource 6 checks space on the watch first. Every other
                // source downloads the file, and onPushStart continues from there.
                if (dialSource == 8) {
                    installing = true;
                    ConnectionManager.getInstance().setBusy(true);
                    BluetoothStateHolder.getInstance().getCommandManager().send8012Sub0((int) watchFace.getId());
                    if (rewardMode) {
                        rewardText.setClickable(false);
                        rewardText.setSelected(true);
                        rewardText.setText(getString(StringRes.app_install_ing));
                    } else {
                        installText.setClickable(false);
                        installText.setSelected(true);
                        installText.setText(getString(StringRes.app_install_ing));
                    }
                    // Clears any earlier timeout so only one 15 s failure timer is pending per
                    // install.
                    handler.removeCallbacksAndMessages(null);
                    // 超时未收到安装完成则视为失败
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(StringRes.string_dial_push_fail));
                            resetInstallStateAsync();
                        }
                    }, 15000L);
                } else if (dialSource == 6) {
                    if (rewardMode) {
                        rewardText.setClickable(false);
                        rewardText.setSelected(true);
                        rewardText.setText(getString(StringRes.string_installing));
                    } else {
                        installText.setClickable(false);
                        installText.setSelected(true);
                        installText.setText(getString(StringRes.string_installing));
                    }
                    // The reply goes to WatchFaceCheckCallback, which downloads, asks about full
                    // memory, or reports the face already present.
                    BluetoothStateHolder.getInstance().getBleClientManager().checkWatchFaceSpace((int) watchFace.getId(), (int) watchFace.getFileSize(), new WatchFaceCheckCallback());
                } else {
                    if (rewardMode) {
                        rewardText.setClickable(false);
                        rewardText.setSelected(true);
                        rewardText.setText(getString(StringRes.string_downloading));
                    } else {
                        installText.setClickable(false);
                        installText.setSelected(true);
                        installText.setText(getString(StringRes.string_downloading));
                    }
                    presenter.downloadDial(watchFace.getFile());
                }
            } else {
                showToast(getString(StringRes.please_connect_device_first));
            }
        } else {
            showToast(getString(StringRes.please_open_bluetooth));
        }
    }

    /**
     * Does nothing without a face. A "round" watch type, or no watch info at all, uses the round
     * preview, and any other type uses the square one. The file size goes from bytes to MB:
     * 1572864 / 1024 / 1024 = 1.50, shown as "1.50M".
     */
    protected void refreshDetails() {
        if (watchFace != null) {
            if (watchInfo != null) {
                final String watchType = watchInfo.getType();
                if (watchType != null && watchType.equals("round")) {
                    roundLayout.setVisibility(View.VISIBLE);
                    squareLayout.setVisibility(View.GONE);
                    ImageLoader.with(context).load(watchFace.getPreview(), roundImage);
                } else {
                    roundLayout.setVisibility(View.GONE);
                    squareLayout.setVisibility(View.VISIBLE);
                    ImageLoader.with(context).load(watchFace.getPreview(), squareImage);
                }
            } else {
                roundLayout.setVisibility(View.VISIBLE);
                squareLayout.setVisibility(View.GONE);
                ImageLoader.with(context).load(watchFace.getPreview(), roundImage);
            }

            if (watchFace.isFree()) {
                ((TextView) findViewById(IdRes.tv_price)).setText(getString(StringRes.string_free));
            } else {
                ((TextView) findViewById(IdRes.tv_price)).setText(watchFace.getCurrency() + String.format(Locale.US, "%.2f", watchFace.getAmount() / 100.0));
            }
            // 计算文件大小
            ((TextView) findViewById(IdRes.tv_file_size)).setText(String.format(Locale.US, "%.2f", watchFace.getFileSize() / 1024.0 / 1024.0) + "M");
            updatePriceText();
            hideRewardLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a purchase or ticket change shows when the user returns.
        refreshDetails();

        if (waitingPayReturn) {
            // The 2 s delay gives the WeChat result broadcast time to arrive and clear
            // waitingPayReturn, after which message 6 does nothing.
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    /**
     * Receives the watch's space check for dialSource 6. Its replies may come off the main thread,
     * so each callback posts its work with runOnUiThread.
     */
    class WatchFaceCheckCallback implements WatchFaceManager.WatchFaceCheckListener {

        private void startDownload() {
            if (rewardMode) {
                rewardText.setClickable(false);
                rewardText.setSelected(true);
                rewardText.setText(getString(StringRes.string_downloading));
            } else {
                installText.setClickable(false);
                installText.setSelected(true);
                installText.setText(getString(StringRes.string_downloading));
            }
            presenter.downloadDial(watchFace.getFile());
        }

        /**
         * Confirm goes ahead with the download despite the full-memory warning. Cancel restores
         * the button.
         */
        private void showMemoryFullDialog() {
            final ConfirmDialog dialog = new ConfirmDialog(context).build();
            dialog.setMessage(getString(StringRes.app_memory_full_hint));
            dialog.setListener(new ConfirmDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    startDownload();
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    resetInstallStateAsync();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onSpaceFull() {
            runOnUiThread(this::showMemoryFullDialog);
        }

        @Override
        public void onSpaceReady() {
            runOnUiThread(this::startDownload);
        }

        @Override
        public void onWatchFaceExisted() {
            // The face is already on the watch, so the install is abandoned with a toast and the
            // button is restored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(StringRes.string_dial_tip_existed));
                    resetInstallStateAsync();
                }
            });
        }
    }

}
