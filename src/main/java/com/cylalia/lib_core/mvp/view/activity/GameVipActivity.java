/*
 * Game-membership purchase screen. It shows the user's game membership state, lists the membership
 * plans on sale and the user's game orders, and takes the user through paying by WeChat or Alipay.
 * The pay button leads through startPayFlow and showPaymentDialog to requestPayOrder. The order
 * reply then either starts the Alipay task in showVipOrder or sends a WeChat request in
 * showVipResult. Payment outcomes come back on the handler (Alipay) or through the local-broadcast
 * receiver (WeChat), and are then checked against the server by outTradeNo; retryPayQuery repeats
 * that check until showPayState reports SUCCESS or the retries run out. The fields outTradeNo,
 * wxPayPending and wxPayLaunched carry one payment attempt across these asynchronous steps.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinotor.smlibrary.entity.SMGameInfo;
import com.brinotor.smlibrary.utils.SMGameClient;
import com.cylalia.lib_core.adapter.DialVipTypeAdapter;
import com.cylalia.lib_core.adapter.GameOrderAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.bean.pay.SMGameOrderInfo;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.PayChannel;
import com.cylalia.lib_core.common.PurchaseType;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.DialfacePayPresenter;
import com.cylalia.lib_core.mvp.view.fragment.DialVIPFragment;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.widgets.CustomScrollbarView;
import com.cylalia.lib_core.widgets.VipTextView;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.MedalDialogBuilder;
import com.cylalia.lib_core.widgets.VipTipDialog;
import com.cylalia.lib_core.widgets.VipDialogBuilder2;
import com.cylalia.lib_core.widgets.PayDialog;

import app.account.BluetoothStateHolder;

import contract2.PayResultView;
import contract2.VipPayView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class GameVipActivity extends BaseBluetoothDataActivity<VipPayView> implements PayResultView {

    /**
     * Opening goes through FeatureRouter's game-member route, so callers need only a Context.
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openGameMember(context);
    }

    /**
     * Scroll distance in pixels over which the header fades in from transparent. Past it, the
     * header switches to the solid colour with dark icons.
     */
    private float scrollThreshold = AppUtils.dipToPx(20);
    /*支付方式对话框*/
    protected PayDialog payDialog;
    /**
     * Built the first time it is needed and reused after that; its confirm listener is bound only
     * once, at creation.
     */
    private VipDialogBuilder2 vipDialog;
    /**
     * Set just before a WeChat order is requested. The WeChat receiver ignores any result
     * broadcast while this is false and clears it after handling one, so each request uses at most
     * one result.
     */
    private boolean wxPayPending;
    /**
     * Set to true by showVipTotal when the app or game membership has validity unit "ll". While it
     * is true, the expiry reads as perpetual and the pay button opens the hint dialog instead of
     * paying.
     */
    private boolean perpetualMember;
    /**
     * Plan list adapter. Its selected item is what requestPayOrder buys and what the pay button
     * price shows.
     */
    protected DialVipTypeAdapter vipTypeAdapter = new DialVipTypeAdapter();
    private GameOrderAdapter orderAdapter = new GameOrderAdapter();
    private boolean wxPayResultHandled;
    private WechatPayReceiver wechatPayReceiver; //微信支付回调接收者
    private MedalDialogBuilder medalDialog;
    /**
     * One tip dialog shared by the missing-app messages and the anonymous-user prompt; each use
     * sets its text and listener again.
     */
    private PlateTipDialog plateTipDialog;
    /**
     * True from the moment a WeChat PayReq is sent until a result broadcast arrives or message 6
     * is handled. onResume uses it to detect a return from WeChat that came without a broadcast.
     */
    private boolean wxPayLaunched = false;
    /**
     * Status re-queries done in the current attempt. startPayFlow resets it to 0, and
     * retryPayQuery gives up once it reaches 7.
     */
    private int retryCount = 0;
    /*当前支付订单号*/
    protected String outTradeNo;
    private ScrollView scrollView;

    //标题栏
    private RelativeLayout headerLayout;
    private AppCompatImageButton backButton;
    private AppCompatTextView toolbarTitle;
    private AppCompatImageView avatarView;
    private AppCompatImageView moreButton;

    private ConstraintLayout vipTimeoutLayout;
    private ConstraintLayout vipHeaderLayout;
    private ConstraintLayout userInfoLayout;
    private AppCompatTextView vipTipHintText;
    private AppCompatTextView emptyText;
    private RecyclerView vipRecycler;
    private RecyclerView orderRecycler;
    private VipTextView hintText;
    private VipTextView hintText2;
    private VipTextView hintText3;
    private TextView vipDateText;
    private TextView payDescText;
    private CheckBox payCheckBox;
    private TextView payDescText2;
    private TextView userNameText;
    private Button payButton;
    private CustomScrollbarView scrollbarView;
    protected String logTag = DialVIPFragment.class.getSimpleName();

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Asks for the prices for this device's number and plan, plus the order and device status.
        // The answers come back through the view callbacks further down.
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        presenter.onPriceResult(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
      presenter.setOrderStatus(3);
        presenter.onDeviceStatus(1, 3);
        // Registered here and unregistered in onDestroy, so WeChat results are only received while
        // this activity exists.
        registerWechatPayReceiver();
        // Uses payDescText2, which initEvents binds.
        payDescText2.setText(getString(StringRes.string_menbership_hint,getString(StringRes.app_name)));
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    protected void initEvents() {
        scrollView = findViewById(IdRes.sv_dial);
        headerLayout = findViewById(IdRes.layout_heard);

        vipTimeoutLayout = findViewById(IdRes.layout_vip_timeout);
        vipHeaderLayout = findViewById(IdRes.layout_vip_heard);
        userInfoLayout = findViewById(IdRes.layout_user_info);
        vipTipHintText = findViewById(IdRes.tv_vip_tip_hint);
        emptyText = findViewById(IdRes.tv_list_empty);
        backButton = findViewById(IdRes.ib_back);
        toolbarTitle = findViewById(IdRes.tv_toolbar);
        vipRecycler = findViewById(IdRes.rv_list);
        orderRecycler = findViewById(IdRes.rv_order);
        scrollbarView = findViewById(IdRes.csv_bar);
        hintText = findViewById(IdRes.tv_vip_hint);
        hintText2 = findViewById(IdRes.tv_vip_hint2);
        hintText3 = findViewById(IdRes.tv_vip_hint3);
        vipDateText = findViewById(IdRes.tv_vip_date);
        userNameText = findViewById(IdRes.tv_user_name);
        avatarView = findViewById(IdRes.iv_user_avatar);
        moreButton = findViewById(IdRes.iv_more);

        payDescText2 = findViewById(IdRes.tv_pay_des2);
        // Must stay below the bindings above it: updateVipState reads the layouts, hint texts,
        // back button, title, avatar, recycler, scroll view and header bound earlier in this
        // method.
        updateVipState();
        payDescText = findViewById(IdRes.tv_pay_des);
        payCheckBox = findViewById(IdRes.cb_pay);
        payButton = findViewById(IdRes.btn_goto_pay);

        // Plans scroll horizontally, and scrollbarView is attached to this recycler further down.
        vipRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        vipTypeAdapter.enableVipStyle();
        vipRecycler.setAdapter(vipTypeAdapter);

        // Vertical scrolling is turned off so the order list never scrolls on its own inside the
        // ScrollView; instead, its height is set to fit all rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        orderRecycler.setLayoutManager(layoutManager);
        // The listener removes itself at the first global layout and sizes the list once. It
        // measures row 0 and sets the height to row height times item count; for example, 3 rows
        // of 80 px give 240 px. If the adapter is empty or row 0 isn't laid out at that moment,
        // the height stays as declared in the layout.
        orderRecycler.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听器，避免重复调用
                        orderRecycler.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // 获取第一个 item 的高度
                        if (orderAdapter.getItemCount() > 0) {
                            View child = layoutManager.findViewByPosition(0);
                            if (child != null) {
                                // 测量子项高度
                                layoutManager.measureChildWithMargins(child, 0, 0);
                                int itemHeight = child.getMeasuredHeight();
                                int totalHeight = itemHeight * orderRecycler.getAdapter()
                                        .getItemCount();

                                // 设置 RecyclerView 高度
                                ViewGroup.LayoutParams params = orderRecycler.getLayoutParams();
                                params.height = totalHeight;
                                orderRecycler.setLayoutParams(params);
                            }
                        }
                    }
                });
        orderRecycler.setAdapter(orderAdapter);

        scrollbarView.setRecyclerView(vipRecycler);

        // Makes the privacy words in the agreement line a link that opens WebActivity with
        // argument 7. If the formatted text doesn't contain privacyWords, indexOf gives -1,
        // setSpan throws, and the catch leaves the text without a link.
        String privacyWords = getString(StringRes.app_vip_privacy4);
        String text = getString(StringRes.app_vip_privacy5, getString(StringRes.app_name), privacyWords);
        SpannableString spannableString = new SpannableString(text);
        int privacyEndIndex = text.indexOf(privacyWords) + privacyWords.length();
        try {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    WebActivity.start(context, 7);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#351B86"));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, text.indexOf(privacyWords), privacyEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        payDescText.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpan never receives taps.
        payDescText.setMovementMethod(LinkMovementMethod.getInstance());
        bindClickListeners();
    }

    /**
     * Picks one of three header styles from the membership state. An active game membership shows
     * the card name and expiry; game vip type 2 shows the user's name and avatar with the tip
     * hint; any other state shows the join prompt. Each branch also sets the plan list's top
     * margin and the icon and status bar colours. The scroll listener at the end replaces the
     * previous one on every call.
     */
    private void updateVipState() {
        int margin = 0;
        if (UserOperationManager.get().isGameVip()) {
            VipResult watchFaceMember = UserOperationManager.get().getVipTotal().getGameMember();
            vipTimeoutLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.INVISIBLE);
            vipHeaderLayout.setVisibility(View.VISIBLE);
            vipTipHintText.setVisibility(View.GONE);
            String date = DateUtils.formatDate(
                    watchFaceMember.getVipValidityTime() / 1000, "yyyy.MM.dd");
            String date2;
            // A perpetual membership shows the perpetual label in place of the formatted expiry
            // date.
            if (perpetualMember) {
                date2 = getString(StringRes.app_perpetual);
            } else {
                date2 = date;
            }
            hintText.setText(getString(StringRes.app_dial_vip_honourable, watchFaceMember.getCardName()));
            vipDateText.setText(getString(StringRes.app_dial_vip_timeout, date2));
            hintText2.setText(getString(StringRes.app_game_vip_jurisdiction));
            // A negative top margin pulls the plan list up over the header: 10 dp here and in the
            // join branch, 30 dp in the type-2 branch.
            margin = (int) AppUtils.dipToPx(-10);
            ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
            backButton.setImageTintList(colorStateList);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
            // White icons and light status bar text over the coloured member header.
            ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarDarkFont(false)
                .init();
        } else if (UserOperationManager.get().getGameVipType() == 2) {
            vipTimeoutLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.VISIBLE);
            vipHeaderLayout.setVisibility(View.INVISIBLE);
            vipTipHintText.setVisibility(View.VISIBLE);
            ServerUserInfo userInfo = UserOperationManager.get().getServerUserInfo();
            // With no server user info, the name and avatar keep whatever the layout shows.
            if (userInfo != null) {
                String name = userInfo.getName();
                String headImage = userInfo.getHeadImage();
                userNameText.setText(name);
                ImageLoader
                        .with(this)
                        .load(headImage, avatarView);
            }
            margin = (int) AppUtils.dipToPx(-30);
            ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
            backButton.setImageTintList(colorStateList);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
            ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarDarkFont(false)
                .init();
        } else
            {
            vipTimeoutLayout.setVisibility(View.INVISIBLE);
            userInfoLayout.setVisibility(View.INVISIBLE);

            vipHeaderLayout.setVisibility(View.VISIBLE);
            vipTipHintText.setVisibility(View.GONE);
            hintText.setText(getString(StringRes.app_open_game_vip));
            hintText2.setText(getString(StringRes.app_enjoy_vip));
            margin = (int) AppUtils.dipToPx(-10);
           ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(ColorRes.color_black));
            backButton.setImageTintList(colorStateList);
            toolbarTitle.setTextColor(getResources().getColor(ColorRes.color_black));
            // The join state gets black icons and dark status bar text over the light header.
            ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarDarkFont(true)
                .init();
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) vipRecycler.getLayoutParams();
        layoutParams.topMargin = margin;
        vipRecycler.setLayoutParams(layoutParams);

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Game vip type 3 keeps a fixed header colour; every other state fades the header
                // in as the page scrolls.
                if (UserOperationManager.get().getGameVipType() != 3) {
                    // At or below the threshold, the header colour's alpha byte is scrollY /
                    // scrollThreshold * 255. For example, with a 60 px threshold, scrollY 30 gives
                    // 127, hex "7f", colour "#7fF0F3F8". Past the threshold, the header turns
                    // solid with black icons.
                    if (scrollY > scrollThreshold) {
                        // 滚动超过阈值，显示颜色
                        headerLayout.setBackgroundColor(getResources().getColor(ColorRes.color_bg));
                        ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(ColorRes.color_black));
                        backButton.setImageTintList(colorStateList);
                        toolbarTitle.setTextColor(getResources().getColor(ColorRes.color_black));
                        ImmersionBar.with(GameVipActivity.this)
                            .titleBar(toolbar)
                            .statusBarDarkFont(true)
                            .init();
                    } else {
                        // 根据滚动距离计算透明度
                        int alpha = (int) (scrollY / scrollThreshold * 255);
                        // Clamping matters because a negative alpha would format as eight hex
                        // digits and make parseColor throw.
                        if (alpha < 0) alpha = 0;
                        String hex = String.format("%02x", alpha); // "00" ~ "ff"
                        headerLayout.setBackgroundColor(Color.parseColor("#" + hex + "F0F3F8"));
                        ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(ColorRes.white));
                        backButton.setImageTintList(colorStateList);
                        toolbarTitle.setTextColor(getResources().getColor(ColorRes.white));
                        ImmersionBar.with(GameVipActivity.this)
                            .titleBar(toolbar)
                            .statusBarDarkFont(false)
                            .init();
                    }
                } else {
                    headerLayout.setBackgroundColor(Color.parseColor("#F0F3F8"));
                }
            }
        });
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
     * with this action reach the receiver.
     */
    private void registerWechatPayReceiver() {
        wechatPayReceiver = new WechatPayReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        localBroadcastManager.registerReceiver(wechatPayReceiver, intentFilter);
    }

    /**
     * Turns the WeChat pay result broadcast into UI actions. The errCode in the extras picks
     * success, cancel or failure, and the chosen handler is posted to run after onReceive returns.
     */
    private class WechatPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                // Cleared first, even for broadcasts that are then ignored, so the delayed message
                // 6 check won't also ask the user whether payment finished.
                wxPayLaunched = false;

                // 检查是否正在等待微信支付结果
                if (!wxPayPending) {
                    return; // 如果不是我们主动请求的支付，直接返回
                }

                wxPayPending = false; // 重置标志位

                Bundle bundle = intent.getExtras();
                int code = bundle.getInt("errCode");
                switch (code) {
                    case BaseResp.ErrCode.ERR_OK: //支付成功
                        handler.post(this::handlePaySuccess);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                        handler.post(this::handlePayCancel);
                        break;
                    default: // 其他 errCode 视为支付失败
                        handler.post(this::handlePayFail);
                        break;
                }
                // Set after each accepted result; no method in this class reads it.
                wxPayResultHandled = true; // 标记为已处理结果
            }
        }

        /**
         * A WeChat success is followed by a server check: the dialog switches to its paying state
         * and the order is queried by outTradeNo, and that query's answer goes on to showPayState
         * or the retry loop.
         */
        private void handlePaySuccess() {
            if (payDialog != null) {
                payDialog.showCreatingOrder();
                payDialog.setHint(getString(StringRes.string_paying));
            }
            if (outTradeNo != null) {
                // Creates a presenter when the field is null, so the query call doesn't fail on a
                // null reference.
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.onPayHistory(outTradeNo, PurchaseType.WATCH_GAME_MEMBER.getCode());
            } else {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }

        private void handlePayCancel() {
            showErrorToast(getString(StringRes.string_pay_cancel));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }

        private void handlePayFail() {
            showErrorToast(getString(StringRes.string_pay_fail));
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    /**
     * Shown when the user comes back from WeChat and no result broadcast has cleared wxPayLaunched
     * within 2 s. Confirming asks the server for the order result by outTradeNo; cancelling does
     * nothing. setCancelable(false) means back or an outside tap can't close it.
     */
    private void showPayCompletedDialog() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        VipTipDialog dialog = new VipTipDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setTipText(getString(StringRes.app_pay_completed_tip));
        dialog.showConfirmAndCancel(getString(StringRes.app_pay_completed),getString(StringRes.app_pay_cancel));
        dialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        dialog.setListener(new VipTipDialog.VipTipListener() {
            @Override
            public void onConfirm() {
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.onPayResult(outTradeNo);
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
     * Shown after a confirmed purchase. Closing it opens the dial details for
     * DialMarketActivity.selectedData when that static field is non-null; otherwise it just
     * closes.
     */
    private void showVipSuccessDialog() {
        medalDialog = new MedalDialogBuilder(this).build();
        medalDialog.setTitle(getString(StringRes.app_game_vip));
        medalDialog.setDes(getString(StringRes.app_game_vip_jurisdiction));
        medalDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == IdRes.iv_close) {
                    medalDialog.dismiss();
                    if(DialMarketActivity.selectedData != null){
                        FeatureRouter.getInstance().openDialDetails2(context, DialMarketActivity.selectedData);
                    }
                }
            }
        });
        medalDialog.show();
    }

    /**
     * The price comes from the adapter's selected item after position is selected, so a null item
     * leaves the button text unchanged. "#.##" drops trailing zeros: 19.90 shows as 19.9 and 30.0
     * as 30.
     */
    private void updateVipPriceText(int position, VipConfig vipConfig) {
        vipTypeAdapter.setSelectedPosition(position);
        VipConfig item = vipTypeAdapter.getSelectedItem();
        if (item == null) {
            return;
        }
        NumberFormat df = new DecimalFormat("#.##");
        payButton.setText(getString(StringRes.app_pay_vip, item.getCurrency() + df.format(item.getCardDiscountAmount())));
    }

    /**
     * The dialog is created once, with the PayPal and Dukpay options hidden, and reused; its
     * listener is set again on every show. Each channel first checks that its app is installed,
     * closing the pay dialog and showing a tip if it isn't. Otherwise the dialog moves to its
     * creating-order state and an order is requested for that channel.
     */
    protected void showPaymentDialog() {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.setPaypalVisible(false);
            payDialog.setDukpayVisible(false);
        }
        payDialog.show();
        payDialog.showPayLayout();
        payDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWxPay() {
                boolean wx = AppInstallChecker.isWechatInstalled(context);
                if (!wx) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (plateTipDialog == null) {
                        plateTipDialog = new PlateTipDialog(GameVipActivity.this);
                    }
                    plateTipDialog.show();
                    plateTipDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                    plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                    plateTipDialog.setListener(null);
                } else {
                    payDialog.showCreatingOrder();
                    // 设置等待微信支付结果的标志位
                    wxPayPending = true;
                    requestPayOrder(PayChannel.WXPAY.getCode()); // 微信支付的枚举值
                }
            }

            @Override
            public void onAliPay() {
                if (!AppInstallChecker.isAlipayInstalled(context)) {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    if (plateTipDialog == null) {
                        plateTipDialog = new PlateTipDialog(GameVipActivity.this);
                    }
                    plateTipDialog.show();
                    plateTipDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                    plateTipDialog.showConfirmOnly(getString(StringRes.string_good));
                    plateTipDialog.setListener(null);
                    return;
                }
                payDialog.showCreatingOrder();
                requestPayOrder(PayChannel.ALIPAY.getCode()); // 支付宝支付的枚举值
            }

            @Override
            public void onPaypalPay() {

            }

            @Override
            public void onDukpayPay() {

            }
        });
    }

    /**
     * Reached when the agreement box isn't ticked or the user is perpetual. Perpetual members see
     * only the game-vip hint. Others see the agreement text with the selected plan's name, and
     * confirming ticks the box and starts paying. With no plan selected it shows a toast and no
     * dialog.
     */
    private void showVipOpenDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialogBuilder2(context).build();
            vipDialog.setSureClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payCheckBox.setChecked(true);
                    startPayFlow();
                }
            });
            vipDialog.applyTheme();
        }
        if (perpetualMember) {
            vipDialog.showGameVipHint();
        } else {
            String privacyWords = getString(StringRes.app_vip_privacy4);
            VipConfig selected = vipTypeAdapter.getSelectedItem();
            if (selected == null) {
                showToast(getString(StringRes.app_get_vip_fail));
                return;
            }
            String agreementText = getString(StringRes.app_dial_vip_open_hint, privacyWords, selected.getCardName());
            SpannableString spannableString = new SpannableString(agreementText);
            int privacyEndIndex = agreementText.indexOf(privacyWords) + privacyWords.length();
            try {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebActivity.start(context, 7);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#7852E1"));
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, agreementText.indexOf(privacyWords), privacyEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            vipDialog.showSpannableContent(privacyWords, spannableString);
        }
        vipDialog.show();
    }

    // 按钮点击监听器
    private void bindClickListeners() {
        payButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        vipTypeAdapter.setListener((adapterPosition, vipConfig) -> updateVipPriceText(adapterPosition, vipConfig));
        orderAdapter.setListener((orderInfo, adapterPosition) -> startGameFromOrder(orderInfo, adapterPosition));
    }

    /**
     * Copies the order's game id, tag, resource URL and vertical flag into a new SMGameInfo. It
     * then records the id and tag as the current game in UserOperationManager and launches the
     * game through SMGameClient.
     */
    private void startGameFromOrder(SMGameOrderInfo orderInfo, int adapterPosition) {
        SMGameInfo smGameInfo = new SMGameInfo();
        smGameInfo.setGid(orderInfo.getGid());
        smGameInfo.setTagId(orderInfo.getTagId());
        smGameInfo.setResourceUrl(orderInfo.getResourceUrl());
        smGameInfo.setVertical(orderInfo.getVertical());
        UserOperationManager.get().setGameID(smGameInfo.getGid());
        UserOperationManager.get().setGameType(smGameInfo.getTagId());
        SMGameClient.getInstance().startGame(smGameInfo, this);
    }

    /**
     * Checks in order before any order is made: it resets the retry counter, then requires a
     * selected plan, a network connection and a non-anonymous account. Anonymous users get a
     * prompt whose confirm clears device, sync, account and user data, disconnects the device and
     * opens login; cancel does nothing.
     */
    private void startPayFlow() {
        retryCount = 0;
        VipConfig item = vipTypeAdapter.getSelectedItem();
        if (item == null) {
            showToast(getString(StringRes.app_get_vip_fail));
            return;
        } else {
            // netWorkError is true when the device is connected, whatever its name says.
            boolean netWorkError = NetworkUtils.isNetworkConnected(context);
            if (!netWorkError) {
                showToast(getString(StringRes.string_connect_net));
                return;
            } else {
                if (UserOperationManager.get().isAnonymous()) {
                    if (plateTipDialog == null) {
                        plateTipDialog = new PlateTipDialog(this);
                    }
                    plateTipDialog.show();
                    plateTipDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
                    plateTipDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login),getString(StringRes.string_withhold));
                    plateTipDialog.setListener(new PlateTipDialog.PlateTipListener() {
                        @Override
                        public void onConfirm() {
                            UserOperationManager.get().resetDeviceAdapterData();
                            HealthSyncManager.getInstance().clearWeekSync();
                            UserOperationManager.get().clearAccountData();
                            UserOperationManager.get().resetUserInfo();
                            BluetoothStateHolder.getInstance()
                                .disconnectDevice();
                            LoginActivity.startLogin(context);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                } else {
                    showPaymentDialog();
                }
            }
        }
    }

    /**
     * Each call adds one to retryCount; while it stays below 7, another status query is sent 5 s
     * later. After startPayFlow resets it to 0, the sixth call still schedules a query and the
     * seventh gives up, closing the dialog with a failure toast. That makes at most 6 delayed
     * queries, about 30 s.
     */
    private void retryPayQuery() {
        retryCount++;
        if (retryCount < 7) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (outTradeNo != null) {
                        presenter.onPayHistory(outTradeNo, PurchaseType.WATCH_GAME_MEMBER.getCode());
                    } else {
                        if (payDialog != null && payDialog.isShowing()) {
                            payDialog.dismiss();
                        }
                    }

                }
            }, 5 * 1000);
        } else {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            showErrorToast(getString(StringRes.app_pay_vip_fail));
        }
    }

    // 支付回调处理：233 为支付宝支付结果，6 为微信返回后的检查
    private Handler handler = new Handler() {
        // The Handler is created when the activity is constructed on the main thread, so it uses
        // that thread's looper and these messages run on the UI thread.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 233:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultStatus = map.get("resultStatus");
                    LogUtils.log(logTag, "resultStatus = " + resultStatus);
                    // Only "9000" counts as paid, and it is then checked with the server the same
                    // way as a WeChat success. Any other resultStatus ends the attempt as a
                    // failure.
                    if ("9000".equals(resultStatus)) {
                        if (payDialog != null) {
                            payDialog.showCreatingOrder();
                            payDialog.setHint(getString(StringRes.string_paying));
                        }
                        if (outTradeNo != null) {
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.onPayHistory(outTradeNo, PurchaseType.WATCH_GAME_MEMBER.getCode());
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
                    // Message 6 is posted by onResume 2 s after returning from WeChat. If no
                    // broadcast has cleared the flag by then, the user is asked whether payment
                    // finished.
                    if (wxPayLaunched) {
                        wxPayLaunched = false;
                        showPayCompletedDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showPayRetry() {

    }

    @Override
    public void showPayTimeout() {

    }

    @Override
    public void showPayPending() {
        // Ends the attempt: closes the pay dialog and shows the membership payment failure toast.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringRes.app_pay_vip_fail));
    }

    @Override
    public void showPayDone() {
        // This status is treated as not yet settled, so it starts or continues the delayed
        // re-query loop.
        retryPayQuery();
    }

    @Override
    public void showPayLoading() {

    }

    @Override
    public void showPayCancel() {
        // Shows the empty-list text and hides the order list; nothing in the pay flow is touched.
        emptyText.setVisibility(View.VISIBLE);
        orderRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showVipOrder(VipOrderResult result) {
        // Alipay path: stores the order number for later status checks, then runs PayTask.payV2,
        // which blocks until the Alipay flow ends. It runs on a new thread, and the result map
        // comes back to the handler as message 233.
        hideLoading();
        outTradeNo = result.getOutTradeNo();
        String orderInfo = result.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(GameVipActivity.this);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showVipResult(VipOrderResult result) {
        // WeChat path: if WeChat isn't installed, it shows a toast and leaves outTradeNo and the
        // flags as they were. Otherwise it stores the order number, fills a PayReq from the
        // server's signed fields and sends it. wxPayLaunched is set only after sendReq, for
        // onResume's return check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, result.getAppid());
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
        } else {
            outTradeNo = result.getOutTradeNo();
            PayReq req = new PayReq();
            req.appId = result.getAppid();
            req.partnerId = result.getPartnerid();
            // 预支付订单号
            req.prepayId = result.getPrepayid();
            req.packageValue = result.getWxpackage();
            req.nonceStr = result.getNoncestr();
            req.timeStamp = result.getTimestamp();
            // 签名
            req.sign = result.getSign();
            api.registerApp(result.getAppid());
            api.sendReq(req);
            // 标记微信支付已启动
            wxPayLaunched = true;
        }
    }

    @Override
    public void showVipLoading() {
        // Ends the attempt the same way as showPayPending.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        showErrorToast(getString(StringRes.app_pay_vip_fail));
    }

    @Override
    public void showVipRenew(VipOrderResult result) {

    }

    @Override
    public void showVipTotal(VipTotal vipTotal) {
        // Caches the totals in UserOperationManager and as JSON under "vip_total", posts a
        // "vip_result" key on EventBus, and redraws the header. It then sets perpetualMember when
        // the app member or game member has unit "ll" and redraws again. With no game member, it
        // returns after the first redraw.
        UserOperationManager.get().setVipTotal(vipTotal);
        SPUtils.putString(
                context,
                "vip_total", new Gson().toJson(vipTotal));
        EventBus.getDefault().post(new KeyValuePair("vip_result"));
        updateVipState();
        if (vipTotal == null) {
            return;
        }
        VipResult watchFaceMember = vipTotal.getAppMember();
        if (watchFaceMember != null && "ll".equals(watchFaceMember.getValidTimeUnit())) {
            perpetualMember = true;
        }
        VipResult gameMember = vipTotal.getGameMember();
        if (gameMember == null) {
            return;
        }
        if ("ll".equals(gameMember.getValidTimeUnit())) {
            perpetualMember = true;
        }
        updateVipState();
    }

    public void showVipBenefits() {

    }

    @Override
    public void showVipOrderAt(int position, VipOrderResult result) {

    }

    @Override
    public void showPayStatus(int position) {
    }

    @Override
    public void showPayState(PayState result) {
        // Only status "SUCCESS" completes the purchase: it shows the medal dialog, requests the
        // device prices again and closes the pay dialog. Any other status goes to retryPayQuery.
        if ("SUCCESS".equals(result.getStatus())) {
            showVipSuccessDialog();
            DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            presenter.onPriceResult(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        } else {
            retryPayQuery();
        }
    }

    @Override
    public void showPayNotice() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 with RESULT_OK moves the dialog to its paying state and queries the
        // order with type 4. Any other result code fails the attempt and closes the dialog.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.log(logTag, "approval");
                if (payDialog != null) {
                    payDialog.showCreatingOrder();
                    payDialog.setHint(getString(StringRes.string_paying));
                }
                if (outTradeNo != null) {
                    presenter.onPayHistory(outTradeNo, 4);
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

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_game_vip;
    }

    @Override
    protected DialfacePayPresenter createPresenter() {
        return new DialfacePayPresenter(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The more icon opens the game order history. The pay button pays directly only when the
        // agreement box is ticked and the user isn't perpetual; otherwise the open dialog asks for
        // agreement or shows the perpetual hint.
        if(v.getId() ==IdRes.iv_more){
            GameOrderActivity.start(this);
        }
        if (v.getId() == IdRes.btn_goto_pay) {
            if (payCheckBox.isChecked() && !perpetualMember) {
                startPayFlow();
            } else {
                showVipOpenDialog();
            }
        } else if (v.getId() == IdRes.ib_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from WeChat with wxPayLaunched still set schedules the check. If the
        // broadcast clears the flag first, message 6 does nothing.
        if (wxPayLaunched) {
            // 延迟2秒检查是否收到广播
            handler.sendEmptyMessageDelayed(6, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending retries and the message 6 check so none run after destruction, then
        // unregisters the receiver that initData2 registered.
        handler.removeCallbacksAndMessages(null);
        if (wechatPayReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wechatPayReceiver);
        }
        super.onDestroy();
    }

    /**
     * Both return false; the header and status bar colours are handled through ImmersionBar in
     * updateVipState.
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
    @Override
    public void showDialface(DialBean dialBean) {

    }

    @Override
    public void showTicketList(TicketResult result) {

    }

    @Override
    public void showGameOrder(SMGameOrder vipList) {
        List<SMGameOrderInfo> list = vipList.getList();
        // Shows either the order list or the empty text depending on the list size, then gives the
        // list to the adapter.
        if(list.size()>0){
            emptyText.setVisibility(View.GONE);
            orderRecycler.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
            orderRecycler.setVisibility(View.GONE);
        }
        orderAdapter.setDatas(list);
    }

    @Override
    public void showOrderList(List vipList) {
        // Selects the last plan by default, then scans from the end for the first plan flagged
        // selected; with flags on indices 1 and 2 of four plans, index 2 wins. The price text here
        // joins the raw amount, without updateVipPriceText's formatting. Finally it smooth-scrolls
        // the plan list to the chosen item. An empty list changes nothing.
        if (vipList.size() > 0) {
            vipTypeAdapter.setItems(vipList);
            int vipPosition = vipList.size() - 1;
            VipConfig vipConfig = (VipConfig) vipList.get(vipPosition);
            payButton.setText(getString(StringRes.app_pay_vip, vipConfig.getCurrency() + vipConfig.getCardDiscountAmount()));
            vipTypeAdapter.setSelectedPosition(vipPosition);
            for (int i = vipList.size() - 1; i >= 0; i--) {
                VipConfig vipConfig2 = (VipConfig) vipList.get(i);
                if (vipConfig2.isSelected()) {
                    vipTypeAdapter.setSelectedPosition(i);
                    payButton.setText(getString(StringRes.app_pay_vip, vipConfig2.getCurrency() + vipConfig2.getCardDiscountAmount()));
                    break;
                }
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) vipRecycler.getLayoutManager();
            LinearSmoothScroller scroller = new LinearSmoothScroller(this) {
                @Override
                protected float calculateSpeedPerPixel(
                        DisplayMetrics displayMetrics) {
                    // LinearSmoothScroller reads this as milliseconds per pixel, so a 500 px
                    // scroll takes about 400 ms.
                    return 0.8f; // 控制滚动速度
                }
            };
            scroller.setTargetPosition(vipTypeAdapter.getSelectedPosition());
            layoutManager.startSmoothScroll(scroller);
        }

    }

    /**
     * Builds the order for the selected plan from the chosen pay channel, the game-member purchase
     * type, the device's plan, number and MAC address, and the plan id, then sends it through the
     * presenter. With no selected plan, nothing is sent.
     */
    protected void requestPayOrder(int type) {
        VipConfig item = vipTypeAdapter.getSelectedItem();
        if (item == null) {
            return;
        }
        PayClassOrderRequest request = new PayClassOrderRequest();
        request.setPayMethod(type);
        request.setPayType(PurchaseType.WATCH_GAME_MEMBER.getCode());
        DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        request.setDevicePlan(deviceAdapterData.getDevicePlan());
        request.setNumber(deviceAdapterData.getNumber());
        request.setId(item.getId());
        request.setMacAddress(UserOperationManager.get().getMac());
        presenter.onClassOrderCreated(request);
    }
}
