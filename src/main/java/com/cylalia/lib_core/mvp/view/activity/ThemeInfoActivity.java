/*
 * Shows one theme passed in the intent's "data" extra: its title, a carousel of preview images,
 * and either an apply panel or a price panel chosen from VIP status, purchase state and buy type.
 * Purchases go to the presenter as orders, and onOrderResult then marks a points exchange as
 * bought, launches WeChat Pay, or runs Alipay on a worker thread. For the two paid channels the
 * order number is polled through queryPayState, and onPayState and retryPayCheck decide whether to
 * stop or try again. WeChat outcomes arrive as a local broadcast, with a delayed check from
 * onResume as fallback, and the flags wxPayInFlight and pendingPayCheck decide which of the two
 * acts. Applying a theme downloads its package, saves the theme as JSON under "skin_path" and a
 * per-user key, and applies it through SkinManager; initData2 relies on the views bound in
 * initEvents.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.adapter.ThemePreviewAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.bean.theme.ThemeInfo;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.PayChannel;
import com.cylalia.lib_core.common.PurchaseType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.mvp.presenter.DialPayPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.ExchangeDialog;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.ScaleTransformer;
import com.cylalia.lib_core.widgets.ThemeTipDialog;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.account.BluetoothStateHolder;

import bindListeners.SkinManager;

import contract.OnPayResultListener;
import contract.PayPresenter;

import h4.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * des 主题详情
 */
public class ThemeInfoActivity extends BaseActivity<PayPresenter> implements OnPayResultListener {

    private TextView payView;
    private TextView nextTextView;
    private TextView descView;
    private ImageView vipIconView;
    private RelativeLayout freeLayout;
    private RelativeLayout payLayout;
    private ImageButton backImageButton;
    protected ThemeInfo themeInfo;
    private TextView themeNameView;
    private ViewPager previewPager;
    private View nextButton;
    private View vipView;
    protected PayDialog payDialog;
    private ThemePreviewAdapter previewAdapter;
    private PlateTipDialog tipDialog;
    /**
     * Order number from the latest WeChat or Alipay order; every state query reads it, and where
     * it is null the pending dialogs are simply dismissed instead.
     */
    protected String outTradeNo;
    private PayResultReceiver payResultReceiver;
    protected String logTag = ThemeInfoActivity.class.getSimpleName();
    /**
     * Polling rounds used by retryPayCheck; it is only ever incremented, so the limit applies
     * across all payments made while this activity lives.
     */
    private int payCheckCount = 0;
    /**
     * Set once a WeChat request has been sent; PayResultReceiver acts on a broadcast only while it
     * is true and clears it, so each request's result is handled once.
     */
    private boolean wxPayInFlight;
    /**
     * Also set when a WeChat request is sent; if it is still true when the page resumes, message 6
     * asks the user whether payment finished. The broadcast clears it first, so the two paths
     * don't both run.
     */
    private boolean pendingPayCheck = false;
    /**
     * Sent with every payment-state query; defaults to the theme-skin purchase code.
     */
    protected int themeType = PurchaseType.THEME_SKIN.getCode();
    private boolean wxResultReceived = false;

    /**
     * Static accessor that lets PreviewSourceUpdater, a separate class in this package, reach the
     * private pager.
     */
    static ViewPager getPreviewPager(ThemeInfoActivity activity) {
        return activity.previewPager;
    }

    /**
     * Leaves themeInfo null when the intent or its extras are missing; a "data" extra that isn't a
     * ThemeInfo fails the cast.
     */
    private void readThemeFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                themeInfo = (ThemeInfo) bundle.getSerializable("data");
            }
        }
    }

    /**
     * Shows the status bar again on the activity that hosts the popup, undoing the hide done in
     * showImagePreview.
     */
    private static void showStatusBarForPopup(BasePopupView popupView) {
        ImmersionBar.with((Activity) popupView.getActivityContentView().getContext()).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    private void showImagePreview(ImageView imageView, List list, int position) {
        // The viewer gets its own copy of the list, while PreviewSourceUpdater keeps the original
        // to wrap positions against its size.
        List images = new ArrayList<>();
        images.addAll(list);
        BasePopupView popupView = new f_2.a_2(context)
                .f(false)
                .b(imageView, position, images, true, false, -1, -1, -1, true,
                        Color.BLACK, new PreviewSourceUpdater(this, list), new SmartGlideImageLoader(), null)
                .P(false)
                .R(false)
                .H();
        popupView.p(() -> showStatusBarForPopup(popupView));
        // Hides the system bars while the viewer is up; the lambda handed to the popup on the line
        // above calls showStatusBarForPopup to bring the status bar back.
        ImmersionBar.with((Activity) popupView.getActivityContentView().getContext()).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * Dismiss action for the dialog shown after resetting to the default theme (id 0) in onClick.
     */
    private void returnToMainFromDialog() {
        FeatureRouter.getInstance().openMain(this);
    }

    /**
     * Dismiss action for the dialog shown once a downloaded skin has been applied.
     */
    private void returnToMainAfterSkin() {
        FeatureRouter.getInstance().openMain(this);
    }

    /**
     * Confirms the applied skin with its in-use image and title; closing the dialog returns to the
     * main screen.
     */
    private void showSkinSetDialog() {
        ThemeTipDialog dialog = new ThemeTipDialog(context).create();
        dialog.setContent(themeInfo.getUsedImg(), themeInfo.getTitle());
        dialog.setDismissListener(() -> returnToMainAfterSkin());
        dialog.show();
    }

    // Checks the payment state again after 5 s, up to six times in all
    private void retryPayCheck() {
        // Pre-increment: calls one to six give counts 1 to 6 and schedule another query, while the
        // seventh gives 7 and just closes the pay dialog.
        if (++payCheckCount < 7) {
            // Posted through a view so the check runs on the main thread 5000 ms later.
            themeNameView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // outTradeNo is read when the delayed task runs, not when it was posted.
                    if (outTradeNo != null) {
                        presenter.queryPayState(outTradeNo, themeType);
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                }
            }, 5000L);
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    /**
     * Switches to the apply panel; vip only decides whether the VIP icon shows. Used for VIP
     * users, bought themes, buy types other than 1 and 2, and after a successful exchange or
     * payment.
     */
    private void showFreeState(boolean vip) {
        freeLayout.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);
        descView.setText(getString(StringRes.string_obtain_skin));
        nextButton.setVisibility(View.VISIBLE);
        vipIconView.setVisibility(vip ? View.VISIBLE : View.GONE);
    }

    /**
     * Fallback when the page resumes after WeChat without a result broadcast: asks the user
     * whether payment is done, and confirming starts the same state query as the broadcast path.
     * Cancel leaves everything as it is.
     */
    private void showPayCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog dialog = new VipTipDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringRes.app_pay_completed_tip));
        dialog.showConfirmAndCancel(getString(StringRes.app_pay_completed), getString(StringRes.app_pay_cancel));
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(new VipTipDialog.VipTipListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.queryPayState(outTradeNo, themeType);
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
     * Offered to anonymous users who try to buy; the dialog instance is reused across calls and
     * its listener replaced each time.
     */
    private void showLoginDialog() {
        if (tipDialog == null) {
            tipDialog = new PlateTipDialog(this);
        }
        tipDialog.show();
        tipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
        tipDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
        tipDialog.setListener(new PlateTipDialog.PlateTipListener() {
            @Override
            public void onConfirm() {
                // Going to login first clears device adapter data, weekly sync state, account data
                // and user info, then drops the Bluetooth connection, in that order.
                UserOperationManager.get().resetDeviceAdapterData();
                HealthSyncManager.getInstance().clearWeekSync();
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
     * Opening goes through FeatureRouter.openThemeDetail; this class itself only reads the theme
     * back from the "data" extra.
     */
    public static void launch(Context context, ThemeInfo themeInfo) {
        FeatureRouter.getInstance().openThemeDetail(context, themeInfo);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_theme_info;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onPayTicket(PayTicketResponse response) {

    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the local manager in
     * this process arrive; onDestroy unregisters it.
     */
    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    private void unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * Builds and sends an order for this theme, always with pay type 6; payChannel is one of the
     * PayChannel codes its callers pass (points, WeChat or Alipay).
     */
    protected void submitPayOrder(int payChannel, int themeId) {
        PayClassOrderRequest payClassRequest = new PayClassOrderRequest();
        payClassRequest.setPayMethod(payChannel);
        payClassRequest.setPayType(6);

        // Device plan and number are added only when adapter data is present; otherwise the
        // request goes without them.
        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        if (adapterData != null) {
            payClassRequest.setDevicePlan(adapterData.getDevicePlan());
            payClassRequest.setNumber(adapterData.getNumber());
        }

        payClassRequest.setId(themeId);
        payClassRequest.setMacAddress(UserOperationManager.get().getMac());
        presenter.createPayClassOrder(payClassRequest);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readThemeFromIntent();
        // When no theme came in, all of the setup inside this block is skipped.
        if (themeInfo != null) {
            themeNameView.setText(themeInfo.getTitle());

            List<String> images = themeInfo.getDescImg();
            previewAdapter = new ThemePreviewAdapter(context, images);
            previewPager.setPageMargin((int) AppUtils.dipToPx(32.0F));
            previewPager.setAdapter(previewAdapter);
            previewPager.setPageTransformer(false, new ScaleTransformer());
            // The negative 90 dp margin set last is the one the pager keeps, drawing neighbouring
            // pages in toward the current one.
            previewPager.setPageMargin((int) -AppUtils.dipToPx(90.0F));

            // Panel choice in order: VIP users and bought themes get the apply panel; otherwise
            // buy type 1 prices in points, 2 in money, and any other type is free.
            int buyType = themeInfo.getBuyType();
            if (UserOperationManager.get().isVip()) {
                showFreeState(true);
            } else if (themeInfo.isBuyed()) {
                showFreeState(false);
            } else {
                if (buyType == 1) {
                    freeLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    payView.setText(getString(StringRes.app_points, themeInfo.getPoint() + ""));
                } else if (buyType == 2) {
                    freeLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    // Amount is in hundredths: 990 becomes "9.90" after the currency text;
                    // Locale.US keeps the decimal point a dot.
                    payView.setText(themeInfo.getCurrency() + String.format(Locale.US, "%.2f", themeInfo.getAmount() / 100f));
                } else {
                    showFreeState(false);
                }
            }

            // Compares with the skin currently applied, stored as JSON under "skin_path". With
            // nothing stored skinId stays 0, so the default theme (id 0) shows as already set. A
            // parse error is swallowed and leaves the button enabled.
            try {
                String skinJson = (String) SPUtils.get(context, "skin_path", "");
                int skinId = 0;
                if (!TextUtils.isEmpty(skinJson)) {
                    ThemeInfo current = new Gson().fromJson(skinJson, ThemeInfo.class);
                    skinId = current.getId();
                }
                if (themeInfo.getId() == skinId) {
                    // Disabling the button stops the theme already in use from being applied
                    // again.
                    nextButton.setEnabled(false);
                    vipIconView.setVisibility(View.GONE);
                    nextTextView.setText(getString(StringRes.string_set_skin));
                }
            } catch (Exception ignored) {
            }
        }

        // Tapping a preview opens it full screen through showImagePreview.
        previewAdapter.setListener((imageView, list, position) -> showImagePreview(imageView, list, position));

        registerPayReceiver();
    }

    @Override
    protected PayPresenter createPresenter() {
        return new DialPayPresenter(this);
    }

    @Override
    public void onDataError() {

    }

    /**
     * Dark status-bar text, plus dark navigation icons on the color_write navigation bar.
     */
    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();

        immersionBar.statusBarDarkFont(true)
                .navigationBarColor(ColorRes.color_write)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onLoadStart() {

    }

    /**
     * Binds every view used later and sends all four clicks to onClick; initData2 reads these
     * fields.
     */
    @Override
    protected void initEvents() {
        backImageButton = findViewById(IdRes.ib_back2);
        themeNameView = findViewById(IdRes.tv_theme_name);
        previewPager = findViewById(IdRes.vp_preview);
        freeLayout = findViewById(IdRes.rl_free);
        vipIconView = findViewById(IdRes.iv_vip_icon);
        descView = findViewById(IdRes.tv_theme_des);
        nextButton = findViewById(IdRes.btn_next);
        nextTextView = findViewById(IdRes.tv_next);
        payLayout = findViewById(IdRes.rl_pay);
        vipView = findViewById(IdRes.tv_vip);
        payView = findViewById(IdRes.tv_pay);

        backImageButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        vipView.setOnClickListener(this);
        payView.setOnClickListener(this);
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onAliPay(AliPayInfo aliPayInfo) {

    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onPayTypeChanged(int payType) {

    }

    @Override
    public void onWatchFaceData(WatchFaceData watchFaceData) {

    }

    /**
     * Download failure just ends loading and reports it; nothing is stored.
     */
    @Override
    public void onDownloadFail() {
        hideLoading();
        showToast(getString(StringRes.app_download_fail));
    }

    /**
     * Order matters: the local package path goes into themeInfo before it is serialised, so the
     * saved JSON includes it. The same JSON is stored globally under "skin_path" (read by
     * initData2) and per user, then the skin is applied and reported.
     */
    @Override
    public void onDownloadSuccess(String path) {
        hideLoading();
        themeInfo.setLocationPack(path);
        String themeJson = new Gson().toJson(themeInfo);
        SPUtils.put(context, "skin_path", themeJson);
        SPUtils.put(context, "set_skin_user_id" + UserOperationManager.get().getUid(), themeJson);
        SkinManager.getInstance().applySkin(path);
        presenter.reportCoupon(themeInfo.getId());
        // The dialog is posted with runOnUiThread; the steps above run on whichever thread
        // delivers this callback.
        runOnUiThread(() -> showSkinSetDialog());
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The pay dialog is built once with PayPal and Dukpay hidden; each call shows it again and
     * replaces its listener.
     */
    protected void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showPayLayout();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onDukpayPay() {

            }

            @Override
            public void onPaypalPay() {

            }

            @Override
            public void onWxPay() {
                // Without WeChat installed no order is created: the pay dialog closes and a tip
                // with a single confirm button appears.
                if (!AppInstallChecker.isWeChatInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new PlateTipDialog(ThemeInfoActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                    tipDialog.showConfirmOnly(getString(StringRes.string_good));
                    tipDialog.setListener(null);
                } else {
                    // Shows the order-creation state while the WeChat order is sent.
                    payDialog.showCreatingOrder();
                    submitPayOrder(PayChannel.WXPAY.getCode(), themeInfo.getId());
                }
            }

            @Override
            public void onAliPay() {
                if (!AppInstallChecker.isAlipayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (tipDialog == null) {
                        tipDialog = new PlateTipDialog(ThemeInfoActivity.this);
                    }
                    tipDialog.show();
                    tipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                    tipDialog.showConfirmOnly(getString(StringRes.string_good));
                    tipDialog.setListener(null);
                } else {
                    payDialog.showCreatingOrder();
                    submitPayOrder(PayChannel.ALIPAY.getCode(), themeInfo.getId());
                }
            }
        });
    }

    @Override
    public void onWxPay(WXPayInfo wxPayInfo) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onNetworkError() {

    }

    /**
     * type selects the follow-up: 6 is a points exchange settled at once, 1 launches WeChat with
     * the server's signed fields, and 2 starts Alipay. Any other type is ignored.
     */
    @Override
    public void onOrderResult(int type, VipOrderResult orderResult) {
        if (type == 6) {
            if (orderResult.isSuccess()) {
                themeInfo.setBuyed(true);
                showFreeState(UserOperationManager.get().isVip());
                showToast(getString(StringRes.app_redeem));
            } else {
                showToast(getString(StringRes.app_exchange_fail));
            }

        } else if (type == 1) {
            // A second install check via the WeChat SDK; if it fails, outTradeNo and the flags are
            // left unchanged.
            IWXAPI api = WXAPIFactory.createWXAPI(this, orderResult.getAppid());
            if (!api.isWXAppInstalled()) {
                AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
            } else {
                // outTradeNo is stored before sendReq so the broadcast or resume path can query it
                // afterwards.
                outTradeNo = orderResult.getOutTradeNo();
                PayReq req = new PayReq();
                req.appId = orderResult.getAppid();
                req.partnerId = orderResult.getPartnerid();
                req.prepayId = orderResult.getPrepayid();
                req.packageValue = orderResult.getWxpackage();
                req.nonceStr = orderResult.getNoncestr();
                req.timeStamp = orderResult.getTimestamp();
                req.sign = orderResult.getSign();
                api.registerApp(orderResult.getAppid());
                api.sendReq(req);
                // Both flags are set after launching WeChat: the broadcast clears them, and
                // onResume uses pendingPayCheck if no broadcast came.
                pendingPayCheck = true;
                wxPayInFlight = true;
            }
        } else if (type == 2) {
            // Alipay payV2 returns its result map only when the payment flow ends, so it runs on a
            // new thread and hands the map to payHandler as message 233.
            outTradeNo = orderResult.getOutTradeNo();
            final String orderInfo = orderResult.getOrderInfo();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ThemeInfoActivity.this);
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
    }

    @Override
    public void onDataEmpty() {

    }

    /**
     * A failed query counts as a polling round, the same as an unpaid status.
     */
    @Override
    public void onPayCheckFailed() {
        retryPayCheck();
    }

    @Override
    public void onPayState(PayState payState) {
        // Only status "SUCCESS" ends polling; any other status schedules another round.
        if ("SUCCESS".equals(payState.getStatus())) {
            themeInfo.setBuyed(true);
            showSuccessToast(getString(StringRes.string_pay_succeed));
            showFreeState(false);
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayCheck();
        }
    }

    @Override
    public void onPayError(int payType, int code) {
        // Code 5109 shows the no-points toast and leaves the pay dialog open; every other code
        // closes it with a generic failure.
        if (code == 5109) {
            showToast(getString(StringRes.app_no_point));
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            showErrorToast(getString(StringRes.string_pay_fail));
        }
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back2) {
            finish();
        } else if (id == IdRes.btn_next) {
            // Id 0 is the default theme: it needs no download, so the skin is reset and both
            // stored keys are cleared before the confirmation shows.
            if (themeInfo.getId() == 0) {
                SkinManager.getInstance().resetSkin();
                SPUtils.put(context, "skin_path", "");
                SPUtils.remove(context, "set_skin_user_id" + UserOperationManager.get().getUid());
                ThemeTipDialog dialog = new ThemeTipDialog(context).create();
                dialog.setContent(themeInfo.getUsedImg(), themeInfo.getTitle());
                dialog.setDismissListener(() -> returnToMainFromDialog());
                dialog.show();
            } else {
                // Other themes download their Android package under a loading indicator before
                // they can be applied.
                if (themeInfo != null) {
                    showLoading();
                    presenter.downloadDial(themeInfo.getAndroidPack());
                }
            }
        } else if (id == IdRes.tv_vip) {
            VipActivity.openVipPage(context);
        } else if (id == IdRes.tv_pay) {
            if (themeInfo != null) {
                int buyType = themeInfo.getBuyType();
                // Buy type 1 pays in points through ExchangeDialog and 2 in money through the pay
                // dialog; anonymous users get the login dialog instead, and other types do nothing
                // here.
                if (buyType == 1) {
                    if (UserOperationManager.get().isAnonymous()) {
                        showLoginDialog();
                        return;
                    }
                    ExchangeDialog exchangeDialog = new ExchangeDialog(context).build();
                    exchangeDialog.setTitle(getString(StringRes.app_point_pay));
                    exchangeDialog.setPoints(themeInfo.getId(), themeInfo.getPoint());
                    exchangeDialog.setListener(new ExchangeDialog.ExchangeListener() {
                        @Override
                        public void onExchange(long points, int type) {
                            // Confirming the exchange sends a points order for this theme and
                            // closes the dialog.
                            submitPayOrder(PayChannel.POINT.getCode(), themeInfo.getId());
                            exchangeDialog.dismiss();
                        }
                    }).show();
                } else if (buyType == 2) {
                    if (UserOperationManager.get().isAnonymous()) {
                        showLoginDialog();
                        return;
                    }
                    showPayDialog();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPayReceiver();
        // Drops pending Alipay results, resume checks and posted receiver callbacks so none run
        // after destruction.
        payHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPayCheck) {
            // The 2 s delay lets a WeChat result broadcast arrive first and clear pendingPayCheck;
            // if none has come, message 6 asks the user.
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    @Override
    public void onDialBought(DialBean bean) {

    }

    @Override
    public void onRefreshList() {

    }

    // 233: Alipay result, 6: ask about a WeChat payment after returning to the page
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper: the handler is created with the activity, and both its
            // messages and the receiver's posts are handled here.
            switch (msg.what) {
                case 233:
                    Map<String, String> payResultMap = (Map<String, String>) msg.obj;
                    String payResultStatus = payResultMap.get("resultStatus");
                    // Only resultStatus "9000" moves on to the server check; any other status
                    // counts as failure and closes the pay dialog.
                    if (TextUtils.equals(payResultStatus, "9000")) {
                        if (payDialog != null) {
                            payDialog.showCreatingOrder();
                            payDialog.setHint(getString(StringRes.string_paying));
                        }
                        // The theme isn't marked bought here; for paid orders that happens only in
                        // onPayState after the server query.
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.queryPayState(outTradeNo, themeType);
                        } else {
                            if (payDialog != null && payDialog.isShowing()) {
                                payDialog.dismiss();
                            }
                        }
                    } else {
                        showErrorToast(getString(StringRes.string_pay_fail));
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }
                    break;

                case 6:
                    // Checked and cleared here so the dialog appears at most once per WeChat
                    // request, and not at all if the broadcast came first.
                    if (pendingPayCheck) {
                        pendingPayCheck = false;
                        showPayCompletedDialog();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the WeChat pay result broadcast and maps its errCode to a follow-up on payHandler.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log(logTag, "intent = " + intent.getAction());
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Cleared before the in-flight check, so even an ignored broadcast stops the
                // resume fallback dialog.
                pendingPayCheck = false;
                if (!wxPayInFlight) {
                    return;
                }
                wxPayInFlight = false;
                Bundle bundle = intent.getExtras();
                int errorCode = bundle.getInt("errCode");
                LogUtils.log(logTag, "errCode = " + errorCode);
                // errCode 0 starts the server check, -2 reports cancellation, and any other code
                // reports failure.
                switch (errorCode) {
                    case 0:
                        // Posted to payHandler, so each follow-up runs after onReceive returns.
                        payHandler.post(this::showPayRetry);
                        break;
                    case -2:
                        payHandler.post(this::showPayCancelled);
                        break;
                    default:
                        payHandler.post(this::showPayFailed);
                        break;
                }
                wxResultReceived = true;
            }
        }

        private void showPayCancelled() {
            showErrorToast(getString(StringRes.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void showPayFailed() {
            showErrorToast(getString(StringRes.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        /**
         * Runs for errCode 0: shows the paying hint and starts the same server query as the Alipay
         * "9000" path.
         */
        private void showPayRetry() {
            if (payDialog != null) {
                payDialog.showCreatingOrder();
                payDialog.setHint(getString(StringRes.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.queryPayState(outTradeNo, themeType);
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }
    }
}
