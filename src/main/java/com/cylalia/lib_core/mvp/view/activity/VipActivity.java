/*
 * Shows the membership purchase screen: the user's membership status, a grid of membership plans
 * supplied by the presenter, a pager of benefit images, and buttons that start an Alipay or WeChat
 * payment. Plans and status arrive through the PayResultView callbacks such as showOrderList,
 * showVipTotal and showPayState, while user choices become a VipOrderRequest built from vipConfigs
 * at selectedIndex. An Alipay payment runs the SDK on a worker thread and reports back through
 * payHandler. A WeChat payment returns either through a local broadcast handled by
 * PayResultReceiver or, if none arrives, through a delayed check posted from onResume. Both paths
 * then ask the presenter to query the order saved in outTradeNo, and non-success answers are
 * polled again every five seconds by retryPayQuery until its attempt limit is reached.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.adapter.VipBenefitsAdapter;
import com.cylalia.lib_core.adapter.VipTypeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOfferTime;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.DialfacePayPresenter;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MedalDialogBuilder;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.PrivacyDialogBuilder;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.account.BluetoothStateHolder;

import contract2.PayResultView;
import contract2.VipPayView;

import manager.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import res.ColorRes;
import res.DrawableRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Activity hosting the membership store and acting as the view for a DialfacePayPresenter, see
 * createPresenter. View fields are bound in initEvents and dereferenced in initData2, so
 * initEvents must have run before initData2.
 */
public class VipActivity extends BaseBluetoothDataActivity<VipPayView>
    implements PayResultView {

    private boolean payResultHandled = false;
    private VipTypeAdapter vipTypeAdapter;

    private RecyclerView vipRecycler;

    private RelativeLayout vipStatusLayout;
    private RelativeLayout headLayout;
    private RelativeLayout rightLayout1;
    private RelativeLayout rightLayout2;
    private RelativeLayout rightLayout3;
    private RelativeLayout rightLayout4;
    private RelativeLayout rightLayout5;
    private RelativeLayout expiredLayout;
    private RelativeLayout notVipLayout;
    private LinearLayout configLayout;
    private LinearLayout autoRenewLayout2;
    private LinearLayout autoRenewLayout;

    private ViewPager benefitsPager;

    private VipBenefitsAdapter benefitsAdapter;

    private List benefitIcons;

    private ImageView avatarImage;

    private ImageView avatarImage3;

    private TextView vipNameText;

    private TextView vipNameText2;

    private TextView vipNameText3;

    private TextView endDateText;

    private TextView notVipDateText;

    private TextView userNameText3;

    private TextView userNameText;

    private TextView payDescText;

    private TextView payDescText2;

    /**
     * Scroll offsets in pixels used by onScrollChange. Past 156dp the compact header appears, and
     * past 386dp the second pay button appears; scrolling back above either offset hides that view
     * again.
     */
    private float topThreshold = AppUtils.dipToPx(156.0F);
    private float bottomThreshold = AppUtils.dipToPx(386.0F);

    private ImageButton backImageButton;

    private ImageButton backImageButton2;
    private ScrollView scrollView;

    private CheckBox payCheckBox;

    private Button vipButton2;

    private Button vipButton;

    /**
     * Shared by the anonymous-user login prompt and the app-not-installed notices. Each use resets
     * its text, buttons and listener, so no earlier listener carries over.
     */
    private PlateTipDialog tipDialog;
    private MedalDialogBuilder vipPopup;
    private PrivacyDialogBuilder optionDialog;

    /**
     * Registered in initData2 and unregistered in onDestroy.
     */
    private PayResultReceiver payResultReceiver;

    /**
     * Set once a WeChat pay request has been sent; onResume then posts message 6 after two
     * seconds. Whichever comes first, the result broadcast or that message, clears the flag, so
     * only one of them acts.
     */
    private boolean awaitingWxPay = false;
    /**
     * Set when the user picks WeChat in the pay dialog and cleared by the first result broadcast.
     * A broadcast arriving while it is false is dropped, after awaitingWxPay has still been
     * cleared.
     */
    private boolean wxPayPending;

    /**
     * VipConfig plans shown in the grid, ordered by ascending sort value. Created empty in
     * initData2, refilled in place by showOrderList and emptied by showPayNotice, so it must exist
     * before either callback arrives.
     */
    protected List vipConfigs;


    private CircleIndicator pageIndicator;

    /**
     * Trade number of the latest order from showVipOrder or showWxPayOrder. Every status query
     * passes it to presenter.onPayResult, and where it is null those paths only dismiss the pay
     * dialog.
     */
    protected String outTradeNo;

    protected String TAG = VipActivity.class.getSimpleName();

    /**
     * Starts an Alipay payment for the order the presenter created. PayTask.payV2 blocks until the
     * Alipay flow ends, so it runs on a new thread and hands its result map to payHandler as
     * message 233, which is handled on the UI thread.
     */
    @Override
    public void showVipOrder(VipOrderResult vipOrderResult) {
        hideLoading();
        // Saved before the thread starts so that the later status query can find this order.
        outTradeNo = vipOrderResult.getOutTradeNo();
        final String orderInfo = vipOrderResult.getOrderInfo();

        Runnable paymentTask = new Runnable() {
            @Override
            public void run() {
                PayTask pay = new PayTask(VipActivity.this);
                Map<String, String> result = pay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread paymentThread = new Thread(paymentTask);
        paymentThread.start();
    }

    /**
     * Sends a WeChat pay request filled field by field from the server order. If WeChat is
     * missing, only a toast is shown: outTradeNo stays unchanged and awaitingWxPay stays false, so
     * onResume schedules no delayed check.
     */
    @Override
    public void showWxPayOrder(VipOrderResult vipOrderResult) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, vipOrderResult.getAppid());
        if (!wxApi.isWXAppInstalled()) {
            AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
            return;
        }
        outTradeNo = vipOrderResult.getOutTradeNo();
        PayReq payReq = new PayReq();
        payReq.appId = vipOrderResult.getAppid();
        payReq.partnerId = vipOrderResult.getPartnerid();
        payReq.prepayId = vipOrderResult.getPrepayid();
        payReq.packageValue = vipOrderResult.getWxpackage();
        payReq.nonceStr = vipOrderResult.getNoncestr();
        payReq.timeStamp = vipOrderResult.getTimestamp();
        payReq.sign = vipOrderResult.getSign();
        // The WeChat SDK expects the app id to be registered before sendReq is called.
        wxApi.registerApp(vipOrderResult.getAppid());
        wxApi.sendReq(payReq);
        // Arms the onResume fallback for when the user comes back from WeChat without a result
        // broadcast.
        awaitingWxPay = true;
    }

    /**
     * Fallback used when WeChat returns without a broadcast: a non-cancelable dialog asks whether
     * the payment was completed. Confirming queries the order status, creating a presenter first
     * if it is null. The cancel callback is empty.
     */
    private void showPaymentSuccess() {
        // Closes the pay dialog so that only the question dialog is left on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        VipTipDialog dialog = new VipTipDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringRes.app_pay_completed_tip));
        dialog.showConfirmAndCancel(
            getString(StringRes.app_pay_completed),
            getString(StringRes.app_pay_cancel)
        );
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(
            new VipTipDialog.VipTipListener() {
                @Override
                public void onConfirm() {
                    if (outTradeNo != null) {
                        if (presenter == null) {
                            presenter = createPresenter();
                        }
                        presenter.onPayResult(outTradeNo);
                    } else {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void cancel() {
                }
            }
        );
    }

    @Override
    public void showVipOrderAt(int index, VipOrderResult vipOrderResult) {
    }

    @Override
    public void showPayStatus(int payStatus) {
    }

    @Override
    public void showVipRenew(VipOrderResult renewOrderResult) {
    }

    /**
     * Builds the order request for the plan at selectedIndex and sends it through
     * onVipRenewCreated. Precondition: selectedIndex must be inside vipConfigs, which checkAndPay
     * checks before the pay dialog opens. The amount is the plan's discounted price joined to an
     * empty string, and device plan, number and MAC address are fixed at 0, 0 and empty.
     */
    private void requestAliOrder() {
        VipConfig vipConfig = (VipConfig) vipConfigs.get(selectedIndex);
        VipOrderRequest orderRequest = new VipOrderRequest();
        orderRequest.setAmount("" + vipConfig.getCardDiscountAmount());
        orderRequest.setDevicePlan(0);
        orderRequest.setNumber(0);
        orderRequest.setSource("Android");
        orderRequest.setMembershipCardId("" + vipConfig.getId());
        orderRequest.setMacAddress("");
        presenter.onVipRenewCreated(orderRequest);
    }

    /**
     * Runs the checks in order before any payment. A missing plan list or an out-of-range
     * selection (for example selectedIndex 3 with three plans) shows a load-failure toast. No
     * network shows a connect toast. An anonymous user is offered login instead. Only a signed-in
     * user with a valid selection reaches the pay-method dialog.
     */
    private void checkAndPay() {
        if (vipConfigs == null || selectedIndex >= vipConfigs.size()) {
            showToast(getString(StringRes.app_get_vip_fail));
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            showToast(getString(StringRes.string_connect_net));
        } else {
            if (UserOperationManager.get().isAnonymous()) {
                if (tipDialog == null) {
                    tipDialog = new PlateTipDialog(this);
                }

                tipDialog.show();
                tipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
                tipDialog.showConfirmAndCancel(
                    getString(StringRes.string_go_to_login),
                    getString(StringRes.string_withhold)
                );

                tipDialog.setListener(
                    new PlateTipDialog.PlateTipListener() {
                        @Override
                        public void onConfirm() {
                            // Before login opens, the anonymous session is wiped: device adapter
                            // data, weekly sync state, account data and user info are cleared and
                            // the Bluetooth device is disconnected.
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
                    }
                );
            } else {
                showPayMethodDialog();
            }
        }
    }

    /**
     * Public entry point that delegates to FeatureRouter rather than starting this activity
     * itself, so the router decides which screen opens.
     */
    public static void openVipPage(Context context) {
        FeatureRouter.getInstance().openVipMember(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_vip;
    }

    /**
     * Uses ImmersionBar for dark status-bar text and a color_write navigation bar with dark icons,
     * applied after the base setup.
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true)
            .navigationBarColor(ColorRes.color_write)
            .navigationBarDarkIcon(true);
        immersionBar.init();
    }

    /**
     * Shows the purchase layout for a user without membership: the active and expired panels are
     * hidden, the plan list is shown and the auto-renew panel is removed from layout.
     */
    private void showNotVipLayout() {
        vipStatusLayout.setVisibility(View.INVISIBLE);
        expiredLayout.setVisibility(View.INVISIBLE);
        notVipLayout.setVisibility(View.VISIBLE);
        configLayout.setVisibility(View.VISIBLE);
        autoRenewLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }


    /**
     * Receives the WeChat pay result, which arrives as a local broadcast with an errCode extra,
     * and maps it to success, cancel or failure. The work is posted to payHandler so it runs on
     * the UI thread alongside the other pay messages.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Any WeChat pay broadcast clears awaitingWxPay, so the onResume fallback dialog will
            // not also appear.
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(action)) {
                awaitingWxPay = false;
                // A result that arrives while no WeChat payment is pending from this screen is
                // ignored.
                if (!wxPayPending) {
                    return;
                }
                wxPayPending = false;
                Bundle extras = intent.getExtras();
                int errCode = extras.getInt("errCode");

                // ERR_OK goes on to the server query and ERR_USER_CANCEL shows a cancel toast.
                // Every other code, ERR_AUTH_DENIED included, is handled as a failure.
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        payHandler.post(() -> handlePaySuccess());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        payHandler.post(() -> handlePayCancel());
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    default:
                        payHandler.post(() -> handlePayFailure());
                        break;
                }
                payResultHandled = true;
            }
        }

        /**
         * An OK from WeChat is followed by a server query. The dialog switches to its
         * creating-order view with the paying hint while presenter.onPayResult checks outTradeNo,
         * and a null trade number just closes the dialog.
         */
        private void handlePaySuccess() {
            if (progressDialog != null) {
                progressDialog.showCreatingOrder();
                progressDialog.setHint(
                    getString(StringRes.string_paying)
                );
            }

            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.onPayResult(outTradeNo);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Cancel and failure end the attempt on the device: a toast is shown, the dialog is
         * closed, and no server query is made.
         */
        private void handlePayCancel() {
            showErrorToast(
                getString(StringRes.string_pay_cancel)
            );
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void handlePayFailure() {
            showErrorToast(
                getString(StringRes.string_pay_fail)
            );
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fills the page once views are bound. It sets the profile name and avatar, with defaults; the
     * agreement text with a tappable privacy link; the plan grid, which starts empty until
     * showOrderList fills it; and the benefit pager. It then requests prices from the presenter
     * and registers the WeChat result receiver.
     */
    @Override
    protected void initData2(Bundle args) {
        ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
        // A missing user or an empty name falls back to the default nickname string on both header
        // variants.
        if (
            userInfo != null &&
                !(TextUtils.isEmpty(userInfo.getName()))
        ) {
            userNameText.setText(userInfo.getName());
            userNameText3.setText(userInfo.getName());
        } else {
            userNameText.setText(getString(StringRes.string_nickname));
            userNameText3.setText(getString(StringRes.string_nickname));
        }

        // Without a head image URL both avatars show the default drawable instead of loading.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getHeadImage())) {
            ImageLoader.get(context).load(userInfo.getHeadImage(), avatarImage);
            ImageLoader.get(context).load(userInfo.getHeadImage(), avatarImage3);
        } else {
            avatarImage.setImageResource(DrawableRes2.ic_user_icon_default);
            avatarImage3.setImageResource(DrawableRes2.ic_user_icon_default);
        }

        vipNameText2.setText(getString(StringRes.app_vip_title2, getString(StringRes.app_name)));
        vipNameText.setText(getString(StringRes.app_vip_title3, getString(StringRes.app_name)));
        vipNameText3.setText(getString(StringRes.app_vip_title3, getString(StringRes.app_name)));

        String title = getString(StringRes.app_vip_privacy);
        // The privacy title is wrapped in 《》 and appended to the agreement sentence.
        String desc = getString(StringRes.app_agree_des1) + "《" + title + "》";
        SpannableString privacy = new SpannableString(desc);

        // The span covers only the title inside the brackets. With a 10-character prefix, the
        // opening bracket sits at index 10, the title starts at 11, and end is 11 plus the title
        // length. indexOf takes the first match, so a prefix that contains the title text moves
        // the span there.
        int position = desc.indexOf(title);
        int end = position + title.length();

        // If building the span throws, the trace is printed and the text is still set, without a
        // link.
        try {
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebActivity.start(context, 7);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colors the link with cl_login_privacy and turns off the default underline.
                    ds.setColor(context.getResources().getColor(ColorRes.cl_login_privacy));
                    ds.setUnderlineText(false);
                }
            };
            privacy.setSpan(
                privacySpan,
                desc.indexOf(title),
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 超链接文字设置
        payDescText.setText(privacy);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        payDescText.setMovementMethod(LinkMovementMethod.getInstance());
        payDescText2.setText(getString(StringRes.string_menbership_hint, getString(StringRes.app_name)));

        vipConfigs = new ArrayList<>();
        // Plans are laid out three per row.
        vipRecycler.setLayoutManager(
            new GridLayoutManager(
                context,
                3
            )
        );
        vipTypeAdapter = new VipTypeAdapter(context, vipConfigs);

        AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
        // A two-for-one offer turns on the plans' discount badge. The stored config is JSON parsed
        // into VipOfferTime, and a missing config, missing JSON or null parse result leaves the
        // badge off.
        if (appConfigData != null) {
            LogUtils.log("hq", appConfigData.toString());
            String vip234 = appConfigData.getMemberTwoForOne();
            if (vip234 != null) {
                VipOfferTime vipOfferTime = new Gson().fromJson(
                    vip234,
                    VipOfferTime.class
                );
                if (vipOfferTime != null) {
                    long endTime = vipOfferTime.getTwoForOneEndTime();
                    long nowTime = DateUtils.now();
                    // The comparison is inclusive, so at exactly the end time the badge still
                    // shows. Both values must use the same time unit.
                    if (nowTime <= endTime) {
                        vipTypeAdapter.setDiscountVisible(true);
                    }
                }
            }
        }

        vipRecycler.setAdapter(vipTypeAdapter);
        vipTypeAdapter.setOnItemClickListener(
            new VipTypeAdapter.OnVipTypeClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Selection and highlight change before the bounds check, so a position
                    // outside vipConfigs still moves the highlight but leaves both button labels
                    // unchanged.
                    selectedIndex = position;
                    vipTypeAdapter.setSelectedIndex(position);
                    vipTypeAdapter.notifyDataSetChanged();
                    if (
                        vipConfigs == null ||
                            position >= vipConfigs.size()
                    ) return;

                    VipConfig vipConfig = (VipConfig) vipConfigs.get(position);
                    // Both pay buttons get the same label: the currency joined to the discounted
                    // price and placed into app_pay_vip, so currency "$" and price 12 give "$12".
                    vipButton.setText(
                        getString(
                            StringRes.app_pay_vip,
                            vipConfig.getCurrency() +
                                vipConfig.getCardDiscountAmount()
                        )
                    );
                    vipButton2.setText(
                        getString(
                            StringRes.app_pay_vip,
                            vipConfig.getCurrency() +
                                vipConfig.getCardDiscountAmount()
                        )
                    );
                }
            }
        );

        // Seven fixed benefit images feed the pager.
        benefitIcons = new ArrayList<>();
        benefitIcons.add(DrawableRes2.hot_recommend_piece_1);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_2);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_3);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_4);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_5);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_6);
        benefitIcons.add(DrawableRes2.hot_recommend_piece_7);

        benefitsAdapter = new VipBenefitsAdapter(context, benefitIcons);
        benefitsPager.setAdapter(benefitsAdapter);
        // 16dp of spacing between benefit pages, converted to pixels.
        int defaultRate = (int) AppUtils.dipToPx(16.0F);
        benefitsPager.setPageMargin(defaultRate);
        // Binds the dots to the pager once its adapter is in place.
        pageIndicator.setViewPager(benefitsPager);

        // Prices depend on the device adapter data. The cached data is tried first, then
        // presenter.loadDeviceAdapter, and if neither yields any, prices are requested with number
        // 0 and device plan 0.
        DeviceAdapterData adapterData = UserOperationManager.get()
            .getDeviceAdapterData();
        if (adapterData == null) {
            adapterData = presenter.loadDeviceAdapter();
        }
        if (adapterData != null) {
            presenter.onPriceResult(
                adapterData.getNumber(),
                adapterData.getDevicePlan()
            );
        } else {
            presenter.onPriceResult(0, 0);
        }
        presenter.setOrderStatus(1);
        registerPayReceiver();
    }

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach the receiver. The matching unregister is in onDestroy.
     */
    private void registerPayReceiver() {
        payResultReceiver = new PayResultReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * The null check lets onDestroy run even when initData2 never registered a receiver.
     */
    private void unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * Binds every view field and routes clicks to onClick; initData2 dereferences these fields, so
     * this must run first. The scroll listener toggles the compact header and the second pay
     * button against the two pixel thresholds.
     */
    @Override
    protected void initEvents() {
        scrollView = findViewById(IdRes.sv_info);
        headLayout = findViewById(IdRes.rl_head);
        backImageButton = findViewById(IdRes.ib_back);
        backImageButton2 = findViewById(IdRes.ib_back2);
        vipButton2 = findViewById(IdRes.btn_vip2);
        vipStatusLayout = findViewById(IdRes.rl_is_vip);
        avatarImage = findViewById(IdRes.mine_icon);
        vipNameText = findViewById(IdRes.tv_vip_name);
        userNameText = findViewById(IdRes.tv_user_name);
        endDateText = findViewById(IdRes.tv_date);
        expiredLayout = findViewById(IdRes.rl_vip_end);
        avatarImage3 = findViewById(IdRes.mine_icon3);
        vipNameText3 = findViewById(IdRes.tv_vip_name3);
        userNameText3 = findViewById(IdRes.tv_user_name3);
        notVipDateText = findViewById(IdRes.tv_date3);
        notVipLayout = findViewById(IdRes.rl_not_vip);
        vipNameText2 = findViewById(IdRes.tv_vip_name2);
        vipRecycler = findViewById(IdRes.rcy_vip);
        autoRenewLayout2 = findViewById(IdRes.ll_auto2);
        vipButton = findViewById(IdRes.btn_vip);
        payCheckBox = findViewById(IdRes.cb_pay);
        payDescText = findViewById(IdRes.tv_pay_des);
        payDescText2 = findViewById(IdRes.tv_pay_des2);
        configLayout = findViewById(IdRes.ll_config);
        autoRenewLayout = findViewById(IdRes.ll_auto);
        benefitsPager = findViewById(IdRes.vp_vip);
        pageIndicator = findViewById(IdRes.indicator);
        rightLayout1 = findViewById(IdRes.rl_right1);
        rightLayout2 = findViewById(IdRes.rl_right2);
        rightLayout3 = findViewById(IdRes.rl_right3);
        rightLayout4 = findViewById(IdRes.rl_right4);
        rightLayout5 = findViewById(IdRes.rl_right5);
        backImageButton.setOnClickListener(this);
        backImageButton2.setOnClickListener(this);
        vipStatusLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        vipButton2.setOnClickListener(this);
        rightLayout1.setOnClickListener(this);
        rightLayout2.setOnClickListener(this);
        rightLayout3.setOnClickListener(this);
        rightLayout4.setOnClickListener(this);
        rightLayout5.setOnClickListener(this);
        scrollView.setOnScrollChangeListener(
            new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Visibility changes only when the state flips. If the thresholds convert to
                    // 468 and 1158 px, a scrollY of 500 shows the header and keeps the second
                    // button hidden.
                    if (scrollY > topThreshold) {
                        if (headLayout.getVisibility() == View.INVISIBLE) {
                            headLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headLayout.getVisibility() == View.VISIBLE) {
                            headLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    if (scrollY > bottomThreshold) {
                        if (vipButton2.getVisibility() == View.INVISIBLE) {
                            vipButton2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (vipButton2.getVisibility() == View.VISIBLE) {
                            vipButton2.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        );
    }

    /**
     * Index into vipConfigs of the chosen plan. It starts at 0 and is set by grid taps, and
     * checkAndPay compares it with the list size before paying.
     */
    protected int selectedIndex = 0;

    @Override
    public void showTicketList(TicketResult list) {

    }

    /**
     * Stores the membership summary in UserOperationManager and as JSON through SPUtils under
     * vip_total, then posts a vip_result EventBus event. It then picks a panel by membership type:
     * 1 shows the active panel, 2 shows the expired panel with days since expiry, and any other
     * type or a missing member record shows the not-a-member panel.
     */
    @Override
    public void showVipTotal(VipTotal vipTotal) {
        LogUtils.log(TAG, "onResponseVipData" + vipTotal.toString());
        UserOperationManager.get().setVipTotal(vipTotal);
        SPUtils.put(context, "vip_total", new Gson().toJson(vipTotal));
        EventBus.getDefault().post(new KeyValuePair("vip_result"));
        if (vipTotal.getAppMember() != null) {
            VipResult vipResult = vipTotal.getAppMember();
            if (vipResult.getMembershipType() == 1) {
                vipStatusLayout.setVisibility(View.VISIBLE);
                expiredLayout.setVisibility(View.INVISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);
                String validTimeUnit = vipResult.getValidTimeUnit();
                String endTime = vipResult.getEndTime();
                // Keeps only the text before the first space of the end time, so a date-time value
                // is shown as its date.
                String time = endTime.split(" ")[0];
                if (validTimeUnit != null) {
                    // A cont-m validity unit hides the plan list and shows the auto-renew panel;
                    // any other unit keeps the plan list. With a null unit, neither the panels nor
                    // the end date text are updated.
                    if (validTimeUnit.equals("cont-m")) {
                        configLayout.setVisibility(View.GONE);
                        autoRenewLayout.setVisibility(View.VISIBLE);
                    } else {
                        configLayout.setVisibility(View.VISIBLE);
                        autoRenewLayout.setVisibility(View.GONE);
                    }
                    endDateText.setText(getString(StringRes.app_vip_date, time));
                }
            } else if (
                vipResult.getMembershipType() == 2
            ) {
                vipStatusLayout.setVisibility(View.INVISIBLE);
                expiredLayout.setVisibility(View.VISIBLE);
                notVipLayout.setVisibility(View.INVISIBLE);
                // Days since expiry: the millisecond validity time is turned into seconds text,
                // parsed, and converted back to seconds, then compared with the current time in
                // seconds. The millisecond difference divided by 86,400,000 is truncated to whole
                // days, so a gap of 200,000,000 ms shows 2.
                long vipExpiredTime = vipResult.getVipValidityTime();
                long todayTime = DateUtils.toSeconds(
                    DateUtils.parse(vipExpiredTime / 1000 + "")
                );
                long todayTimeSecond = todayTime * 1000;
                long currentTimeInSecond = DateUtils.toSeconds(
                    DateUtils.format(new Date())
                );
                long days =
                    (currentTimeInSecond * 1000 - todayTimeSecond) / (1000 * 3600 * 24);
                notVipDateText.setText(
                    getString(StringRes.app_not_vip, days + "")
                );
            } else {
                showNotVipLayout();
            }
        } else {
            showNotVipLayout();
        }
    }

    /**
     * Clears the cached membership in memory and in storage, writing an empty string rather than
     * removing the key, and shows the not-a-member panel. Unlike showNotVipLayout, it leaves the
     * plan and auto-renew panels as they were.
     */
    @Override
    public void showPayEmpty() {
        UserOperationManager.get().setVipTotal(null);
        SPUtils.put(context, "vip_total", "");
        vipStatusLayout.setVisibility(View.INVISIBLE);
        expiredLayout.setVisibility(View.INVISIBLE);
        notVipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayLoading() {
    }

    @Override
    public void showPayRetry() {
    }

    /**
     * Schedules another status query through retryPayQuery rather than ending the flow.
     */
    @Override
    public void showPayDone() {
        retryPayQuery();
    }

    /**
     * Pending and failed results are handled the same way: the dialog is closed, the failure toast
     * is shown, and no further query is scheduled.
     */
    @Override
    public void showPayPending() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showErrorToast(getString(StringRes.app_pay_vip_fail));
    }

    @Override
    public void showPayFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showErrorToast(getString(StringRes.app_pay_vip_fail));
    }

    /**
     * Only status SUCCESS completes the purchase. The membership popup opens, prices are requested
     * again with the current device adapter data or 0, 0, and the dialog closes. Any other status
     * goes to retryPayQuery, which queries again after five seconds.
     */
    @Override
    public void showPayState(PayState payState) {
        if ("SUCCESS".equals(payState.getStatus())) {
            showVipPopup();
            DeviceAdapterData adapterData = UserOperationManager.get()
                .getDeviceAdapterData();
            if (adapterData != null) {
                presenter.onPriceResult(
                    adapterData.getNumber(),
                    adapterData.getDevicePlan()
                );
            } else {
                presenter.onPriceResult(0, 0);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            retryPayQuery();
        }
    }

    @Override
    public void showPayCancel() {
    }

    @Override
    public void showPayTimeout() {
    }

    /**
     * Empties the plan grid. The pay buttons keep their last label, and checkAndPay then stops any
     * purchase because the list is empty.
     */
    @Override
    public void showPayNotice() {
        vipConfigs.clear();
        vipTypeAdapter.notifyDataSetChanged();
    }

    /**
     * If the main screen is already in the activity stack, this screen finishes back to it;
     * otherwise the main screen is started.
     */
    @Override
    public void onBackPressed() {
        if (ActivityStack.getInstance().findActivity(MainActivity.class) != null) {
            finish();
        } else {
            MainBaseActivity.startMain(context);
        }
    }

    /**
     * Both back buttons share the back-press logic. The pay buttons require the agreement
     * checkbox, and when it is unchecked the agreement dialog asks first. Tapping the
     * active-member panel opens the membership popup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back || id == IdRes.ib_back2) {
            if (ActivityStack.getInstance().findActivity(MainActivity.class) != null) {
                finish();
            } else {
                MainBaseActivity.startMain(context);
            }
        } else if (id == IdRes.btn_vip || id == IdRes.btn_vip2) {
            if (payCheckBox.isChecked()) {
                checkAndPay();
            } else {
                showPayOptionDialog();
            }
        } else if (id == IdRes.rl_right1) {
        } else if (id == IdRes.rl_right2) {
        } else if (id == IdRes.rl_right3) {
        } else if (id == IdRes.rl_right4) {
        } else if (id == IdRes.rl_right5) {
        } else if (id == IdRes.rl_is_vip) {
            showVipPopup();
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message and runnable on payHandler,
     * including pending status queries and the WeChat check, so none runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        payHandler.removeCallbacksAndMessages(null);
        unregisterPayReceiver();
    }

    /**
     * Coming back while a WeChat request is outstanding schedules message 6 two seconds later,
     * which gives the result broadcast time to arrive and clear awaitingWxPay first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (awaitingWxPay) {
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    @Override
    public void showDialface(DialBean dialbean) {
    }

    /**
     * The PayDialog is created once with two of its methods hidden and is then reused; each call
     * shows its method layout and replaces the listener. WeChat and Alipay each first check that
     * their app is installed. If not, the dialog closes and tipDialog explains with a single
     * button; otherwise the dialog switches to its creating-order view and the order is requested.
     */
    protected void showPayMethodDialog() {
        if (progressDialog == null) {
            progressDialog = new PayDialog(this);
            progressDialog.setPaypalVisible(false);
            progressDialog.setDukpayVisible(false);
        }

        progressDialog.show();
        progressDialog.showPayLayout();
        progressDialog.setListener(
            new PayDialog.PayListener() {
                @Override
                public void onWxPay() {
                    if (!AppInstallChecker.isWeChatInstalled(context)) {
                        // 如果没有安装
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (tipDialog == null) {
                            tipDialog = new PlateTipDialog(VipActivity.this);
                        }
                        tipDialog.show();
                        tipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                        tipDialog.showConfirmOnly(getString(StringRes.string_good));
                        tipDialog.setListener(null);
                    } else {
                        progressDialog.showCreatingOrder();
                        // Marked pending before the order request so that the later result
                        // broadcast is accepted.
                        wxPayPending = true;
                        requestWxOrder();
                    }
                }

                @Override
                public void onAliPay() {
                    if (!AppInstallChecker.isAliPayInstalled(context)) {
                        // 如果没有安装
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (tipDialog == null) {
                            tipDialog = new PlateTipDialog(VipActivity.this);
                        }
                        tipDialog.show();
                        tipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                        tipDialog.showConfirmOnly(getString(StringRes.string_good));
                        tipDialog.setListener(null);
                    } else {
                        progressDialog.showCreatingOrder();
                        requestAliOrder();
                    }
                }

                @Override
                public void onPaypalPay() {
                }

                @Override
                public void onDukpayPay() {
                }
            }
        );
    }

    /**
     * Builds a new membership popup on every call, replacing the previous reference. Only a tap on
     * iv_close dismisses it.
     */
    protected void showVipPopup() {
        vipPopup = new MedalDialogBuilder(this).build();
        vipPopup.setClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == IdRes.iv_close) {
                        vipPopup.dismiss();
                    }
                }
            }
        );

        vipPopup.show();
    }

    @Override
    public void showGameOrder(SMGameOrder gameOrder) {
    }

    /**
     * Polls the order status every five seconds, counting attempts in retryCount. Because of the
     * pre-increment, starting from 0 the first six calls each schedule a query and the seventh
     * closes the dialog and shows the failure toast. The delayed query reads outTradeNo when it
     * runs, and a null value just closes the dialog.
     */
    protected void retryPayQuery() {
        if (++retryCount < 7) {
            payHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (outTradeNo != null) {
                            presenter.onPayResult(outTradeNo);
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                5000
            );
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showErrorToast(getString(StringRes.app_pay_vip_fail));
        }
    }

    /**
     * Also called on demand from the payment paths whenever presenter is null.
     */
    @Override
    protected VipPayView createPresenter() {
        return new DialfacePayPresenter(this);
    }

    /**
     * Serves as both the payment-method chooser and the progress indicator. It is null until
     * showPayMethodDialog first runs, which is why every dismiss path checks it.
     */
    protected PayDialog progressDialog;
    /**
     * Shared by all status polls on this screen; retryPayQuery compares it against 7.
     */
    protected int retryCount = 0;

    /**
     * Replaces the plans: sorts the given list in place by sort value, copies it into vipConfigs,
     * and labels both pay buttons with the first plan's price, matching the default selectedIndex
     * of 0. A null or empty list leaves the grid empty and the buttons unchanged.
     */
    @Override
    public void showOrderList(List vipConfigList) {
        vipConfigs.clear();
        if (vipConfigList != null && vipConfigList.size() > 0) {
            Collections.sort(
                vipConfigList,
                new Comparator<VipConfig>() {
                    @Override
                    public int compare(VipConfig p0, VipConfig p1) {
                        // Ascending by sort value, so values 3, 1, 2 end up in the order 1, 2, 3.
                        return p0.getSort() - p1.getSort();
                    }
                }
            );
            vipConfigs.addAll(vipConfigList);
            VipConfig vipConfig = (VipConfig) vipConfigs.get(0);
            vipButton.setText(
                getString(
                    StringRes.app_pay_vip,
                    vipConfig.getCurrency() +
                        vipConfig.getCardDiscountAmount()
                )
            );
            vipButton2.setText(
                getString(
                    StringRes.app_pay_vip,
                    vipConfig.getCurrency() +
                        vipConfig.getCardDiscountAmount()
                )
            );
        }
        vipTypeAdapter.notifyDataSetChanged();
    }

    // 支付宝结果（233）与微信支付返回后的延时检查（6）
    protected Handler payHandler = new Handler() {
        // Runs on the UI thread, where the activity and this handler are created. Message 233
        // carries the Alipay result map from showVipOrder, and message 6 is the delayed WeChat
        // check from onResume. Runnables posted by PayResultReceiver and retryPayQuery also run
        // here.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 233:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");

                    LogUtils.log(TAG, "resultStatus = " + resultStatus);

                    // Only resultStatus 9000 is taken as paid, after which the server is asked for
                    // the order state. Any other status, including a missing key, counts as
                    // failure.
                    if ("9000".equals(resultStatus)) {
                        // 显示正在创建订单的状态
                        if (progressDialog != null) {
                            progressDialog.showCreatingOrder();
                            progressDialog.setHint(
                                getString(StringRes.string_paying)
                            );
                        }

                        // 支付成功后查询实际的支付结果
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.onPayResult(outTradeNo);
                        } else {
                            if (progressDialog != null &&
                                progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } else {
                        // 支付失败
                        showErrorToast(
                            getString(StringRes.string_pay_fail)
                        );
                        if (progressDialog != null &&
                            progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case 6:
                    // Acts only if no broadcast has cleared the flag in the meantime. Clearing it
                    // first stops repeated resumes from showing the dialog twice.
                    if (awaitingWxPay) {
                        awaitingWxPay = false;
                        showPaymentSuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same request as requestAliOrder but sent through onVipOrderCreated. selectedIndex must be
     * inside vipConfigs, which checkAndPay checks before the dialog opens.
     */
    private void requestWxOrder() {
        VipConfig vipConfig = (VipConfig) vipConfigs.get(selectedIndex);
        VipOrderRequest orderRequest = new VipOrderRequest();
        orderRequest.setAmount("" + vipConfig.getCardDiscountAmount());
        orderRequest.setDevicePlan(0);
        orderRequest.setNumber(0);
        orderRequest.setSource("Android");
        orderRequest.setMembershipCardId("" + vipConfig.getId());
        orderRequest.setMacAddress("");
        presenter.onVipOrderCreated(orderRequest);
    }

    /**
     * Asks the user to accept the agreement; the dialog is created once and reused. Only tv_pos
     * acts: it ticks the checkbox and continues to checkAndPay, so later taps on a pay button skip
     * this dialog.
     */
    private void showPayOptionDialog() {
        if (optionDialog == null) {
            optionDialog = new PrivacyDialogBuilder(this).build();
            optionDialog.setConfirmListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == IdRes.tv_pos) {
                            payCheckBox.setChecked(true);
                            checkAndPay();
                        }
                    }
                }
            );
        }

        optionDialog.show();
    }
}
