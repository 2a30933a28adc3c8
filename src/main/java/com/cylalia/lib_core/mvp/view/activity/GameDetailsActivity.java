/*
 * Shows one game's details and sets its buttons from the user's game info: play it, buy it, or
 * open a VIP membership, with purchases paid through WeChat or Alipay. handleIntent reads the
 * game, initData2 asks the presenter for the user's game info, and onGameInfo stores the result
 * and redraws the buttons through refreshButtons. A purchase runs onStartPay, then
 * showPayMethodDialog, then requestPay, and the order comes back in onPayInfo, which launches the
 * chosen payment SDK. The SDK result returns through the handler (Alipay thread message, or a
 * delayed check after WeChat) or through WechatPayReceiver, and every success path ends in
 * queryPayState. onPayState then reloads the game info or polls again through scheduleOrderRetry.
 * outTradeNo, payDialog, retryCount and the WeChat flags hold the state shared along this path.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.PayChannel;
import com.cylalia.lib_core.common.PurchaseType;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.presenter.GamePayPresenter;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.account.BluetoothStateHolder;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import contract2.IGamePayPresenter;
import contract2.SportMusicCallback;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GameDetailsActivity extends BaseActivity<IGamePayPresenter> implements SportMusicCallback {
    /**
     * Filled from the "info" intent extra in handleIntent; initEvents dereferences it without a
     * null check, so the activity needs that extra to open.
     */
    protected SMGameInfo gameInfo;
    protected AppCompatButton enterButton;
    protected AppCompatButton vipButton;
    protected AppCompatTextView vipTipView;

    /**
     * Order number from the latest onPayInfo; every payment status query uses it, and wherever it
     * is still null the pay dialog is dismissed instead of querying.
     */
    protected String outTradeNo;
    /**
     * Stays null until onGameInfo arrives; while null, refreshButtons shows only a wait hint and
     * onStartPay and requestPay do nothing.
     */
    protected MySMGameInfo myGameInfo;

    protected PayDialog payDialog;
    private PlateTipDialog tipDialog;
    /**
     * Counts status re-queries for the current payment; onStartPay resets it and
     * scheduleOrderRetry increments it.
     */
    private int retryCount = 0;
    protected String TAG = GameDetailsActivity.class.getSimpleName();
    private WechatPayReceiver wechatPayReceiver;
    /**
     * wxPaying is set just before a WeChat order is requested, and the receiver ignores broadcasts
     * unless it is set, so only payments started on this screen are acted on.
     */
    private boolean wxPaying, wxResultReceived;
    /**
     * Set after the WeChat request is sent; onResume uses it to schedule a fallback check in case
     * no payment broadcast clears it first.
     */
    private boolean wxLaunched;
    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_details;
    }

    /**
     * Navigation goes through FeatureRouter; no intent is built here.
     */
    public static void start(Context context, SMGameInfo info) {
        FeatureRouter.getInstance().startGameDetails(context, info);
    }


    @Override
    protected GamePayPresenter createPresenter() {
        return new GamePayPresenter(this);
    }


    /**
     * Game info is only requested when a game was passed in. The receiver is registered either
     * way, so the unregister in onDestroy always has a matching registration.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        if (gameInfo != null) {
            presenter.loadGameInfo(gameInfo.getGid());
        }
        registerWxReceiver();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.gameInfo = intent.getParcelableExtra("info");
    }

    @Override
    protected void initEvents() {
        // Only static content from the intent's game is bound here; the buttons stay without
        // handlers until refreshButtons runs with server data.
        setToolbarTitle(gameInfo.getGname());
        MyRoundImageView iv_image = this.findViewById(IdRes.iv_image);
        AppCompatTextView tv_des = this.findViewById(IdRes.tv_des);
        enterButton = this.findViewById(IdRes.btn_enter);
        vipButton = this.findViewById(IdRes.btn_vip);
        vipTipView = this.findViewById(IdRes.tv_vip_tip_hint);
        ImageLoader.with(this).load(
                gameInfo.getBackground(), iv_image);

        // The description is optional; without it the layout's own text is kept.
        if (gameInfo.getDetails() != null) {
            tv_des.setText(gameInfo.getDetails());
        }
    }

    /**
     * Free games always show a single play button, whatever the VIP status. For paid games, a VIP
     * user gets a play button with the price struck through. A non-VIP user who has bought the
     * game gets play plus a membership button. A non-VIP user who has not bought it gets the price
     * on vipButton, which starts payment, and a membership prompt on enterButton. onStart calls
     * this before the data arrives, which is why the null branch exists.
     */
    protected void refreshButtons() {
        if (myGameInfo != null) {
            vipTipView.setText(getString(StringRes.app_open_vip_tip));
           boolean isVip= UserOperationManager.get().isGameVip();
            boolean isFree = myGameInfo.isFree();
            boolean isBuy = myGameInfo.isBuy();
            if (isFree) {
                vipButton.setVisibility(View.GONE);
                enterButton.setVisibility(View.VISIBLE);
                enterButton.setOnClickListener(this::onGameClick);
            } else {
                // The amount is divided by 100 and shown to two decimals, so 1999 with currency
                // "¥" gives "¥19.99". Locale.US keeps the separator a dot whatever the device
                // locale.
                String price = myGameInfo.getCurrency() + String.format(Locale.US, "%.2f",
                        myGameInfo.getAmount() / 100f);
                if (isVip) {
                    vipButton.setVisibility(View.GONE);
                    enterButton.setVisibility(View.VISIBLE);
                    // The spans cover only the price. With a label of length 4, the price starts
                    // at index 6 (label plus two spaces) and ends at 6 + price length. indexOf
                    // takes the first match, so a label that contained the same text would shift
                    // the span.
                    String originalText = getString(StringRes.tv_vip_free) + "  " + price;
                    int priceIndex = originalText.indexOf(price);
                    int endIndex = priceIndex + price.length();
                    SpannableString spannableString = new SpannableString(originalText);
                    spannableString.setSpan(new StrikethroughSpan(), priceIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), priceIndex, endIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    enterButton.setText(spannableString);
                    enterButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gameInfo != null) {
                                //去游戏
                                UserOperationManager.get().setGameID(gameInfo.getGid());
                                UserOperationManager.get().setGameType(gameInfo.getTagId());
                                SMGameClient.getInstance().startGame(gameInfo, GameDetailsActivity.this);
                            }
                        }
                    });
                } else {
                    vipButton.setVisibility(View.VISIBLE);
                    enterButton.setVisibility(View.VISIBLE);
                    if (isBuy) {
                        vipButton.setText(getString(StringRes.app_open_vip));
                        enterButton.setText(getString(StringRes.app_start_game));
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (gameInfo != null) {
                                    //去游戏
                                    UserOperationManager.get().setGameID(gameInfo.getGid());
                                    UserOperationManager.get().setGameType(gameInfo.getTagId());
                                    SMGameClient.getInstance().startGame(gameInfo, GameDetailsActivity.this);
                                }
                            }
                        });
                        vipButton.setOnClickListener(this::onVipClick);
                    } else {
                        vipButton.setText(price);
                        enterButton.setText(getString(StringRes.app_open_vip));
                        enterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //去开通会员
                                GameVipActivity.start(context);
                            }
                        });

                        vipButton.setOnClickListener(this::onPayClick);
                    }
                }
            }
        } else {
            vipTipView.setText(getString(StringRes.app_game_prepare_please_wait));
        }
    }

    /**
     * Every play path stores the game id and tag on UserOperationManager before starting the game,
     * so the launched game can read them.
     */
    private void onGameClick(View view) {
        if (gameInfo != null) {
            //去游戏
            UserOperationManager.get().setGameID(gameInfo.getGid());
            UserOperationManager.get().setGameType(gameInfo.getTagId());
            SMGameClient.getInstance().startGame(gameInfo, this);
        }

    }

    private void onVipClick(View view) {
        //去开通会员
        GameVipActivity.start(context);

    }

    private void onPayClick(View view) {
        onStartPay();

    }
    /**
     * Builds the order from the device plan and number, the game record id and the MAC address.
     * The answer arrives later in onPayInfo or onPayClassError. Without game info this returns
     * silently, leaving whatever the dialog is showing.
     */
    protected void requestPay(int payMethod) {
        if (myGameInfo == null) {
            return;
        }
        PayClassOrderRequest requestParam = new PayClassOrderRequest();
        requestParam.setPayMethod(payMethod);
        requestParam.setPayType(PurchaseType.WATCH_GAME_ORDER.getCode());
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        requestParam.setDevicePlan(deviceAdapterData.getDevicePlan());
        requestParam.setNumber(deviceAdapterData.getNumber());
        requestParam.setId(myGameInfo.getId());
        requestParam.setMacAddress(UserOperationManager.get().getMac());
        presenter.requestPayClass(requestParam);
    }
    @Override
    public void onGameOrder(SMGameOrder result) {
    }

    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, here
     * the main thread. This lets the Alipay worker thread and the delayed retries touch dialogs
     * safely. Message 233 carries the Alipay result and message 6 is the WeChat fallback check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 233: {
                    // The object is the map returned by PayTask.payV2 in onPayInfo.
                    Map<String, String> resultObj = (Map<String, String>) msg.obj;
                    String resultStatus = resultObj.get("resultStatus");
                    LogUtils.info(TAG, "resultStatus = " + resultStatus);
                    // Only the status string "9000" goes on to the server query; any other value,
                    // including a missing one, counts as failure.
                    if ("9000".equals(resultStatus)) {
                        if (payDialog != null) {
                            payDialog.showCreatingOrder();
                            payDialog.setHint(getString(StringRes.string_paying));
                        }
                        if (outTradeNo != null) {
                            // The presenter is rebuilt if it has been cleared, so the status query
                            // can still be sent.
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayState(outTradeNo, PurchaseType.WATCH_GAME_ORDER.getCode());
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {
                        //支付失败
                        showErrorToast(getString(StringRes.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }
                break;
                case 6: {
                    // If the WeChat broadcast arrived during the 2 s delay, the receiver has
                    // already cleared wxLaunched and no dialog appears. Otherwise the user is
                    // asked whether payment finished.
                    if (wxLaunched) {
                        wxLaunched = false;
                        showPayCompletedDialog();
                    }
                }
                break;
            }
        }
    };

    public void onListLoaded(List result) {
    }

    @Override
    public void onGameInfo(MySMGameInfo result) {
        // This also runs after a successful payment, when onPayState reloads the game info, so the
        // buttons switch to their bought or play state.
        myGameInfo = result;
        refreshButtons();
    }
    @Override
    public void onGameLoadFailed() {
        // Both buttons are hidden when the game fails to load.
        vipButton.setVisibility(View.GONE);
        enterButton.setVisibility(View.GONE);
    }

    @Override
    public void onGameOrderFailed() {

    }


    /**
     * Checks run in order: game info, then network, then anonymous account, then the pay method
     * dialog. Resetting retryCount here gives each new payment a full polling budget.
     */
    protected void onStartPay() {
        retryCount = 0;
        if (myGameInfo != null) {
            // 判断网络
            if (!NetworkUtils.isNetworkConnected(context)) {
                // 网络异常
                showToast(getString(StringRes.string_connect_net));
                return;
            }
            // 判断是否是匿名用户
            if (UserOperationManager.get().isAnonymous()) {
                // One tip dialog is created lazily and reused. Its listener is set every time
                // because the install prompts reuse it with a null listener.
                if (tipDialog == null) {
                    tipDialog = new PlateTipDialog(this);
                }
                tipDialog.show();
                tipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
                tipDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login),
                        getString(StringRes.string_withhold));
                tipDialog.setListener(new PlateTipDialog.PlateTipListener() {
                    @Override
                    public void onConfirm() {
                        // 重置用户身份信息
                        UserOperationManager.get().resetDeviceAdapterData();
                        HealthSyncManager.getInstance().clearWeekSync();
                        UserOperationManager.get().clearAccountData();
                        UserOperationManager.get().resetUserInfo();
                        // 断开蓝牙连接
                        BluetoothStateHolder.getInstance().disconnectDevice();
                        LoginActivity.startLogin(context);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            } else {
                showPayMethodDialog();
            }
        }
    }

    /**
     * The dialog is created once with the PayPal and Dukpay options hidden. The listener is
     * replaced on every show, and only the Alipay and WeChat callbacks do anything.
     */
    protected void showPayMethodDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showPayLayout();
        payDialog.setListener(new PayDialog.PayListener() {

            @Override
            public void onAliPay() {
                // When the payment app is missing, no order is requested: the pay dialog closes
                // and a confirm-only tip replaces it.
                if (!AppInstallChecker.isAliPayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new PlateTipDialog(GameDetailsActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                    tipDialog.showConfirmOnly(getString(StringRes.string_good));
                    tipDialog.setListener(null);
                    return;
                }
                // The dialog shows progress from here until onPayInfo launches the SDK or
                // onPayClassError closes it.
                payDialog.showCreatingOrder();

                requestPay(PayChannel.ALIPAY.getCode());
            }

            @Override
            public void onWxPay() {
                if (!AppInstallChecker.isWxInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new PlateTipDialog(GameDetailsActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                    tipDialog.showConfirmOnly(getString(StringRes.string_good));
                    tipDialog.setListener(null);
                    return;
                }
                payDialog.showCreatingOrder();
                // Set before the request so the WeChat broadcast for this payment is accepted by
                // WechatPayReceiver.
                wxPaying = true;
                requestPay(PayChannel.WXPAY.getCode());
            }

            @Override
            public void onDukpayPay() {

            }

            @Override
            public void onPaypalPay() {

            }
        });
    }

    @Override
    public void onPayInfo(int payMethod, VipOrderResult result) {
        // Method codes other than 1 and 2 are ignored, so the dialog keeps showing its progress
        // state.
        switch (payMethod) {
            case 1: {
                // 微信支付
                IWXAPI msgApi = WXAPIFactory.createWXAPI(this, result.getAppid()); // 注册到微信
                // The SDK's own install check runs again here; on failure outTradeNo is left
                // unchanged and wxLaunched stays false.
                if (!msgApi.isWXAppInstalled()) {
                    AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
                    return;
                }
                outTradeNo = result.getOutTradeNo();
                PayReq request = new PayReq();
                request.appId = result.getAppid();
                request.partnerId = result.getPartnerid();
                request.prepayId = result.getPrepayid();
                request.packageValue = result.getWxpackage();
                request.nonceStr = result.getNoncestr();
                request.timeStamp = result.getTimestamp();
                request.sign = result.getSign();
                // The app id is registered before sendReq, and wxLaunched is set only after the
                // request is sent, so onResume reacts only to a real launch.
                msgApi.registerApp(result.getAppid());
                msgApi.sendReq(request);
                wxLaunched = true;

            }
            break;
            case 2: {
                // 阿里支付
                outTradeNo = result.getOutTradeNo();
                final String orderInfo = result.getOrderInfo();
                // payV2 returns only once the Alipay flow ends, so it runs off the main thread.
                // Its result map is posted back as message 233 for the UI handling.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(GameDetailsActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 233;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // 在子线程中调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
            break;
        }
    }

    @Override
    public void onPayClassError(int errorCode) {
        // 订单请求服务器失败, 支付失败
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringRes.string_pay_fail));
    }
    @Override
    public void onPayStateError() {
        scheduleOrderRetry();
    }

    @Override
    public void onPayState(PayState result) {
        // Only the exact status "SUCCESS" ends the payment. Reloading the game info lets
        // onGameInfo redraw the buttons with the purchase included.
        if ("SUCCESS".equals(result.getStatus())) {
            // 支付成功
            showSuccessToast(getString(StringRes.string_pay_succeed));
            UserOperationManager.get().getDeviceAdapterData();
            if (gameInfo != null) {
                presenter.loadGameInfo(gameInfo.getGid());
            }
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            scheduleOrderRetry();
        }
    }

    /**
     * With retryCount at 0, calls one through six each schedule a query 5 s later, and the seventh
     * call gives up with a failure toast. That is up to six re-queries, about 30 s after the
     * first.
     */
    private void scheduleOrderRetry() {
        if (++retryCount < 7) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // outTradeNo is read when the delayed task runs, not when it was scheduled.
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo, PurchaseType.WATCH_GAME_ORDER.getCode());
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }

                }
            }, 5 * DateUtils.SECOND_IN_MILLIS);
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            showErrorToast(getString(StringRes.string_pay_fail));
        }
    }
    /**
     * Only request code 1000 is handled. An OK result queries the saved order with type 5 rather
     * than the watch-game order code; any other result code closes the dialog as a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.info(TAG, "approval");
                if (payDialog != null) {
                    payDialog.showCreatingOrder();
                    payDialog.setHint(getString(StringRes.string_paying));
                }
                if (outTradeNo != null) {
                    presenter.queryPayState(outTradeNo, 5);
                } else {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                }
            } else {
                showToast(getString(StringRes.string_pay_fail));
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }
    }

    /**
     * Uses LocalBroadcastManager, so only in-process broadcasts with this action arrive. onDestroy
     * unregisters the receiver.
     */
    private void registerWxReceiver() {
        wechatPayReceiver = new WechatPayReceiver();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        instance.registerReceiver(wechatPayReceiver, intentFilter);
    }

    /**
     * Returning from WeChat waits 2 s before message 6, which gives the payment broadcast time to
     * arrive and clear wxLaunched first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wxLaunched) {
            handler.sendEmptyMessageDelayed(6, 2000);
        }
    }
    /**
     * VIP status is read from UserOperationManager on every refresh, so a change made on another
     * screen shows here without reloading the game info.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshButtons();
    }

    @Override
    protected void onDestroy() {
        // Pending retries and message 6 are removed first, so none of them can run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wechatPayReceiver);
            wechatPayReceiver = null;
        }
        super.onDestroy();
    }
    /**
     * Fallback for when WeChat returned but no payment broadcast arrived. The dialog cannot be
     * dismissed by back or outside taps. Confirm runs one status query; cancel leaves the order
     * unchecked.
     */
    private void showPayCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog tipsDialog = new VipTipDialog(this);
        tipsDialog.show();
        tipsDialog.setCancelable(false);
        tipsDialog.setTipText(getString(StringRes.app_pay_completed_tip));
        tipsDialog.showConfirmAndCancel(getString(StringRes.app_pay_completed), getString(StringRes.app_pay_cancel));
        tipsDialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        tipsDialog.setListener(new VipTipDialog.VipTipListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayState(outTradeNo, PurchaseType.WATCH_GAME_ORDER.getCode());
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
     * Receives the WeChat payment result broadcast, whose "errCode" extra holds a BaseResp error
     * code. Each outcome is posted to the handler, so the dialog work runs after onReceive
     * returns.
     */
    private class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // wxLaunched is cleared before the wxPaying check, so even an ignored broadcast
                // stops the fallback dialog in message 6.
                wxLaunched = false;
                if (!wxPaying) {
                    return;
                }
                wxPaying = false;
                wxResultReceived = true;
                int errorCode = intent.getExtras().getInt("errCode");
                switch (errorCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        handler.post(this::onWxPaySuccess);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        handler.post(this::onWxPayCancel);
                        break;
                    default:
                        handler.post(this::onWxPayFail);
                        break;
                }
            }
        }

        /**
         * Follows the same path as an Alipay success: show progress, then confirm the order with
         * the server rather than trust the client result.
         */
        private void onWxPaySuccess() {
            // 微信支付成功
            if (payDialog != null) {
                payDialog.showCreatingOrder();
                payDialog.setHint(getString(StringRes.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayState(outTradeNo, PurchaseType.WATCH_GAME_ORDER.getCode());
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void onWxPayCancel() {
            // 微信支付取消
            showErrorToast(getString(StringRes.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void onWxPayFail() {
            // 微信支付失败
            showErrorToast(getString(StringRes.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }
}
