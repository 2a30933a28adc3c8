/*
 * Lets the user buy a watch-face membership and shows their membership status next to a short grid
 * of watch faces. On startup it asks the presenter for membership info, plans, order status and a
 * dial list, and the presenter answers through the show* callbacks that fill the views. A purchase
 * runs through startPayFlow, then the payment dialog, then an order request. The order result
 * launches either the WeChat SDK or the Alipay PayTask on a worker thread. Outcomes come back
 * through payHandler or a local broadcast, and the fragment confirms each one by asking the
 * presenter with outTradeNo, re-asking up to six times.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import org.greenrobot.eventbus.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.adapter.DialMarketItemAdapter2;
import com.cylalia.lib_core.adapter.DialVipTypeAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.TicketInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipConfig;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.mvp.presenter.DialfacePayPresenter;
import com.cylalia.lib_core.mvp.view.activity.DialMarketActivity;
import com.cylalia.lib_core.mvp.view.activity.LoginActivity;
import com.cylalia.lib_core.mvp.view.activity.TicketActivity;
import com.cylalia.lib_core.mvp.view.activity.WebActivity;
import com.cylalia.lib_core.tool.AppInstallChecker;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.CustomScrollbarView;
import com.cylalia.lib_core.widgets.MedalDialogBuilder;
import com.cylalia.lib_core.widgets.PayDialog;
import com.cylalia.lib_core.widgets.PlateTipDialog;
import com.cylalia.lib_core.widgets.VipDialogBuilder2;
import com.cylalia.lib_core.widgets.VipTextView;
import com.cylalia.lib_core.widgets.VipTipDialog;

import app.account.BluetoothStateHolder;

import contract2.PayResultView;
import contract2.VipPayView;

import res.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/**
 * 表盘模块
 */
public class DialVIPFragment extends BaseBluetoothDataFragment<VipPayView> implements PayResultView {

    /**
     * Set to true by showVipTotal when the app or watch-face membership reports the time unit
     * "ll", and never set back to false here; when true, the pay button opens the popup instead of
     * paying.
     */
    private boolean perpetualMember;//是否永久会员
    /**
     * 表盘会员提示
     */
    private VipTextView vipHintView,vipHintView2,vipHintView3;
    private TextView vipDateText;//会员有效期
    private TextView payDescText2;//支付说明
    
    private TextView moreText;
    private ConstraintLayout discountCouponLayout;
    private TextView couponDetailsText;
    private TextView payDescText;//支付说明
    private CustomScrollbarView scrollbarView;
    private RecyclerView typeRecyclerView;//会员类型
    /**
     * The selected position in this adapter is the single source for which plan is priced, ordered
     * and shown in the privacy popup.
     */
    protected DialVipTypeAdapter vipTypeAdapter = new DialVipTypeAdapter();

    private CheckBox payCheckBox;
    private Button payButton;//支付按钮

    private RecyclerView dialRecyclerView;

    private DialMarketItemAdapter2 marketItemAdapter = new DialMarketItemAdapter2();
    
    private VipDialogBuilder2 privacyPopup;//隐私弹窗
    
    /**
     * One dialog serves as both the payment-method chooser and the waiting indicator; every
     * success, failure and timeout path dismisses it if it is showing.
     */
    protected PayDialog progressDialog;
    private PlateTipDialog anonymousDialog;
    private WechatPayReceiver wechatPayReceiver;
    /**
     * Trade number of the last created order, set by showVipResult or showVipOrder; every
     * payment-result query uses it and gives up, closing the dialog, while it is null.
     */
    protected String outTradeNo;//订单号
    protected String pendingOrderId = "";
    /**
     * Counts pollPayResult calls for the current purchase; startPayFlow resets it to 0 so each
     * purchase gets a fresh set of retries.
     */
    protected int retryCount = 0;//重试次数
    private MedalDialogBuilder jurisdictionDialog;
    /**
     * Set just before a WeChat order is requested; the receiver only acts on a broadcast while
     * this is true, then clears it, so each launch is handled once.
     */
    private boolean wxPayPending;
    /**
     * True from the WeChat launch until its result broadcast or the delayed check in onResume,
     * whichever comes first; it decides whether the "payment completed?" dialog appears.
     */
    private boolean wxPayLaunched = false;
    private boolean wxPayResultHandled = false;
    protected String logTag = DialVIPFragment.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_dial_vip;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are looked up from rootView, which the base class inflates from getLayoutId before
        // this runs.
        discountCouponLayout = (ConstraintLayout)rootView.findViewById(IdRes.layout_discount_coupon);

        typeRecyclerView = (RecyclerView)rootView.findViewById(IdRes.rv_list);
        dialRecyclerView = (RecyclerView)rootView.findViewById(IdRes.rv_dial);
        vipHintView = (VipTextView) rootView.findViewById(IdRes.tv_vip_hint);
        vipHintView2 = (VipTextView) rootView.findViewById(IdRes.tv_vip_hint2);
        vipHintView3 = (VipTextView) rootView.findViewById(IdRes.tv_vip_hint3);
        vipDateText = (TextView) rootView.findViewById(IdRes.tv_vip_date);

        moreText = (TextView) rootView.findViewById(IdRes.tv_more);
        payDescText = (TextView) rootView.findViewById(IdRes.tv_pay_des);
        couponDetailsText = (TextView) rootView.findViewById(IdRes.tv_discount_coupon_details);
        scrollbarView = (CustomScrollbarView) rootView.findViewById(IdRes.csv_bar);

        payCheckBox = (CheckBox) rootView.findViewById(IdRes.cb_pay);
        payButton = (Button) rootView.findViewById(IdRes.btn_goto_pay);

        payDescText2 = (TextView)rootView.findViewById(IdRes.tv_pay_des2);
        // The membership hint is built at runtime so it can insert the app name.
        payDescText2.setText(getString(StringRes.string_menbership_hint,getString(StringRes.app_name)));

        // Plans scroll sideways, and the custom scrollbar below follows this list.
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        typeRecyclerView.setAdapter(vipTypeAdapter);

        // The grid must not scroll by itself because it sits inside the page's own scrolling; its
        // height is set by hand below so every row shows.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                //RecyclerView不需要自己滚动
                return false;
            }
        };
        dialRecyclerView.setLayoutManager(gridLayoutManager);
        // One-shot listener: on the first layout it measures the first cell and sizes the grid to
        // rows × cell height. For example, 5 items give 5/3 = 1 plus one row for the remainder, so
        // 2 rows. If the adapter is still empty at that first layout, nothing is resized and the
        // listener is already gone.
        dialRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs only once and setting the layout params does
                // not trigger the listener again.
                dialRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(marketItemAdapter.getItemCount()>0) {
                    View view = gridLayoutManager.findViewByPosition(0);
                    if (view != null) {
                        // The view is measured again so getMeasuredHeight includes its margins as
                        // the grid lays it out.
                        gridLayoutManager.measureChildWithMargins(view, 0, 0);
                        int childHeight = view.getMeasuredHeight();
                        ViewGroup.LayoutParams layoutParams = dialRecyclerView.getLayoutParams();
                        int itemCount = dialRecyclerView.getAdapter().getItemCount();
                        int lines = itemCount % 3 == 0 ? itemCount / 3 : (itemCount / 3 + 1);
                        layoutParams.height = childHeight * lines;
                        dialRecyclerView.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        dialRecyclerView.setAdapter(marketItemAdapter);

        scrollbarView.setRecyclerView(typeRecyclerView);

        String privacyAgreementName = getString(StringRes.app_vip_privacy4);
        // The agreement name is placed inside a longer sentence, so its position is found with
        // indexOf to make only that part clickable.
        String desStr = getString(StringRes.app_vip_privacy5,getString(StringRes.app_name),privacyAgreementName);
        SpannableString spannableString = new SpannableString(desStr);
        int startIndex = desStr.indexOf(privacyAgreementName);
        int endIndex = startIndex + privacyAgreementName.length();
        // If the name is not found, indexOf gives -1 and setSpan throws; the catch keeps the text
        // plain instead of crashing the screen.
        try {
            //新建1个点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //点击事件实现的功能
                    WebActivity.start(context, 7);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#795422"));
                    ds.setUnderlineText(false);
                }
            };
            //设置点击事件
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
        payDescText.setText(spannableString);
        // Without LinkMovementMethod a TextView does not pass touches to ClickableSpan, so the
        // agreement link would not respond.
        payDescText.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件

        bindClickListeners();
    }

    /**
     * The fragment itself handles clicks (see onClick); the two adapters report selections through
     * lambdas.
     */
    private void bindClickListeners() {
        payButton.setOnClickListener(this);
        moreText.setOnClickListener(this);
        couponDetailsText.setOnClickListener(this);

        vipTypeAdapter.setListener((position, item) -> {
            updateVipPriceText(position,item);
        });

        marketItemAdapter.setListener((data, position) -> {
            onDialItemSelected(data,position);
        });
    }

    /**
     * Marks the tapped plan as selected, then reads the selection back from the adapter and puts
     * its price on the pay button. The "#.##" pattern drops trailing zeros and keeps at most two
     * decimals, so 30.0 shows as "30" and 19.999 rounds to "20".
     */
    private void updateVipPriceText(int pos, VipConfig data) {
        vipTypeAdapter.setSelectedPosition(pos);
        VipConfig item = vipTypeAdapter.getSelectedItem();
        if(item == null){
            return;
        }
        final NumberFormat format = new DecimalFormat("#.##");//精确到小数2位
        payButton.setText(getString(StringRes.app_pay_vip,item.getCurrency() +
                format.format(item.getCardDiscountAmount())));
    }

    /**
     * The detail screen needs network access, so the tap is stopped early with a toast when
     * offline.
     */
    private void onDialItemSelected(WatchFaceData data, int position) {
        if(!NetworkUtils.isNetworkConnected(context)){
            showToast(getString(StringRes.string_connect_net));
            return;
        }
        FeatureRouter.getInstance().openDialDetails2(context,data);
    }

    @Override
    protected VipPayView createPresenter() {
        return new DialfacePayPresenter(this);
    }

    /**
     * Starts the first presenter requests using the bound device's number and plan, then registers
     * the WeChat result receiver so a result broadcast can be caught for the rest of the
     * fragment's life.
     */
    @Override
    protected void initData() {
        final DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
        presenter.onPriceResult(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
        presenter.setOrderStatus(2);
        presenter.onRangeResult(1, 6);
        presenter.onDialfaceList(1, 1, deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan()); //表盘数据信息
        registerWechatPayReceiver();
    }

    @Override
    protected void initListeners() {
        setUserVisibleHint(true);
    }

    /**
     * A "SUCCESS" status ends the purchase: it shows the benefits dialog, reloads membership and
     * price info, and closes the waiting dialog. Any other status schedules another query through
     * pollPayResult, which caps the retries.
     */
    @Override
    public void showPayState(PayState response) {
        if ("SUCCESS".equals(response.getStatus())) {
            showGameVipDialog();
            //成功关闭等待对话框
            final DeviceAdapterData deviceAdapterData = UserOperationManager.get().getDeviceAdapterData();
            presenter.onPriceResult(deviceAdapterData.getNumber(), deviceAdapterData.getDevicePlan());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {//5秒后再次查询支付结果
            pollPayResult();
        }
    }

    @Override
    public void showPayCancel() {
    }

    /**
     * Hands over to the same capped 5-second polling used for non-success states.
     */
    @Override
    public void showPayDone() {
        pollPayResult();
    }

    /**
     * Closes the wait indicator and reports failure with a toast.
     */
    @Override
    public void showPayPending() {
        // 关闭等待对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showCustomToast(getString(StringRes.app_pay_vip_fail));
    }

    @Override
    public void showPayTimeout() {

    }

    @Override
    public void showPayLoading() {
    }

    @Override
    public void showOrderFailed() {

    }

    @Override
    public void hidePayLoading() {

    }

    @Override
    public void showPayResultCode(int code) {

    }

    /**
     * WeChat path: if the WeChat app is missing it stops with a toast before outTradeNo is
     * recorded. Otherwise it copies the server-signed order fields into a PayReq and sends it
     * through the SDK. wxPayLaunched makes onResume schedule a check in case no result broadcast
     * arrives.
     */
    @Override
    public void showVipResult(VipOrderResult order) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), order.getAppid());
        if(!wxapi.isWXAppInstalled()){
            AppUtils.showToast(getString(StringRes.string_uninstalled_wx1));
            return;
        }
        outTradeNo = order.getOutTradeNo();
        final PayReq payReq = new PayReq();
        payReq.appId = order.getAppid();
        payReq.partnerId = order.getPartnerid();
        payReq.prepayId = order.getPrepayid();
        payReq.packageValue = order.getWxpackage();
        payReq.nonceStr = order.getNoncestr();
        payReq.timeStamp = order.getTimestamp();
        payReq.sign = order.getSign();
        // The app id is registered with the SDK before sendReq so the request goes out under the
        // same id as the order.
        wxapi.registerApp(order.getAppid());
        wxapi.sendReq(payReq);
        wxPayLaunched = true;
    }

    @Override
    public void showVipRenew(VipOrderResult order) {

    }

    /**
     * Alipay path: payV2 blocks until the user finishes in the Alipay flow, so it runs on a new
     * thread, and its result map is handed to payHandler as message 233 to be handled on the
     * handler's thread.
     */
    @Override
    public void showVipOrder(VipOrderResult response) {
        hideLoading();
        outTradeNo = response.getOutTradeNo();
        final String orderInfo = response.getOrderInfo();   // 订单信息
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                final PayTask alipay = new PayTask(getActivity());//调用支付宝支付
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                final Message msg = new Message();
                msg.what = 233;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    @Override
    public void showVipOrderAt(int i, VipOrderResult result) {

    }

    /**
     * Handles this callback like a failed payment: it closes the wait indicator and shows the
     * failure toast.
     */
    @Override
    public void showVipLoading() {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        showCustomToast(getString(StringRes.app_pay_vip_fail));
    }

    /**
     * Saves the membership totals globally, stores them as JSON under "vip_total", and posts a
     * "vip_result" event before the null check, so these happen even when the result is null. The
     * rest of the method updates the hint views only when watch-face membership data is present.
     */
    @Override
    public void showVipTotal(VipTotal vipResult) {
        UserOperationManager.get().setVipTotal(vipResult);
        SPUtils.put(context,"vip_total",new Gson().toJson(vipResult));
        EventBus.getDefault().post(new KeyValuePair("vip_result"));

        if(vipResult == null){
            return;
        }
        VipResult appMember = vipResult.getAppMember();
        if(appMember != null && "ll".equals(appMember.getValidTimeUnit())){
            perpetualMember = true;
        }
        VipResult vipResult1 = vipResult.getWatchFaceMember();
        if(vipResult1 == null){
            return;
        }
        if("ll".equals(vipResult1.getValidTimeUnit())){//表盘会员永久
            perpetualMember = true;
        }
        // A membership type of 1 shows the member name and expiry date; any other type shows the
        // "not opened" hint. The validity time is divided by 1000 before formatting, and a
        // perpetual membership replaces the date text.
        if(vipResult1.getMembershipType() == 1){
            vipHintView.setVisibility(View.VISIBLE);
            vipHintView2.setVisibility(View.VISIBLE);
            vipHintView3.setVisibility(View.GONE);
            long time = vipResult1.getVipValidityTime();
            String dateString = DateUtils.formatDate(time/1000, "yyyy.MM.dd");
            if(perpetualMember){
                dateString = getString(StringRes.app_perpetual);
            }
            vipHintView.setText(getString(StringRes.app_dial_vip_honourable,vipResult1.getCardName()));//会员名称
            vipDateText.setText(getString(StringRes.app_dial_vip_timeout,dateString));
        }else{
            vipHintView.setVisibility(View.GONE);
            vipHintView2.setVisibility(View.GONE);
            vipHintView3.setVisibility(View.VISIBLE);
            vipDateText.setText(getString(StringRes.app_not_open_dial_vip_hint));
        }
    }

    /**
     * Lists of 4 or 5 faces are cut to 3 so the grid shows one full row of 3 columns; lists of 0
     * to 3 or 6 or more are kept whole.
     */
    @Override
    public void showDialface(DialBean response) {
        List<WatchFaceData> list = response.getList();
        if(list.size()>3 && list.size()<6) {
            // The index is not advanced because each remove shifts the next item into position 3.
            // For 5 items it removes twice and the loop ends when the size reaches 3.
            for (int i = 3; i < list.size();) {
                list.remove(i);
            }
        }

        marketItemAdapter.setDatas(list);
    }

    @Override
    public void showGameOrder(SMGameOrder data) {

    }

    /**
     * Only ever shows the coupon area; an empty or null list leaves it as the layout set it.
     */
    @Override
    public void showTicketList(TicketResult response) {
        List<TicketInfo> list = response.getList();
        if(list != null && list.size()>0){//有优惠券
            discountCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPayNotice() {

    }

    /**
     * The last plan is selected by default. The backward scan then moves the selection to the last
     * plan flagged isSelected, if any. For example, with 3 plans where only index 1 is flagged,
     * index 1 ends up selected and priced. Unlike updateVipPriceText, this price text joins the
     * amount to the currency without formatting.
     */
    @Override
    public void showOrderList(List<VipConfig> result) {
        if(result.size()>0){
            vipTypeAdapter.setItems(result);
            VipConfig vipConfig = result.get(result.size()-1);
            vipTypeAdapter.setSelectedPosition(result.size()-1);
            payButton.setText(getString(StringRes.app_pay_vip,vipConfig.getCurrency() + "" + vipConfig.getCardDiscountAmount()));

            for(int i=result.size()-1; i>=0; i--){
                vipConfig = result.get(i);
                if(vipConfig.isSelected()){
                    vipTypeAdapter.setSelectedPosition(i);
                    payButton.setText(getString(StringRes.app_pay_vip,vipConfig.getCurrency() + "" + vipConfig.getCardDiscountAmount()));
                    break;
                }
            }
        }
    }

    /**
     * super.onClick runs first so the base fragment can handle its own views before the ids below
     * are checked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == IdRes.tv_discount_coupon_details){//查看代金券
            TicketActivity.start(context);
        }else if (v.getId() == IdRes.rl_not_vip) {
            FeatureRouter.getInstance().openVipMember(context);
        }else if(v.getId() == IdRes.btn_goto_pay) {//去支付
            // Paying goes straight ahead only when the agreement box is ticked and the user is not
            // a perpetual member; otherwise the popup asks for consent or explains the lifelong
            // membership.
            if (payCheckBox.isChecked() && !perpetualMember) { //打开支付弹窗
                startPayFlow();
            } else {//显示隐私弹窗
                showPrivacyPopup();
            }
        }else if(v.getId() == IdRes.tv_more){//表盘市场
            FeatureRouter.getInstance().openDialStoreList2(context,6,0,null);
        }
    }

    /**
     * 展示隐私弹窗
     */
    private void showPrivacyPopup() {
        if (privacyPopup == null) {
            privacyPopup = new VipDialogBuilder2(context).build();
            privacyPopup.setSureClickListener(view -> {
                payCheckBox.setChecked(true);
                startPayFlow();
            });
        }
        if (perpetualMember) {
            privacyPopup.showLifelongVipHint();
        } else {
            String vipProtocol = getString(StringRes.app_vip_privacy4);
            VipConfig config = vipTypeAdapter.getSelectedItem();
            // The consent text names the selected plan, so with no selected plan the content is
            // left unchanged but the popup still shows.
            if (config != null) {
                String content = getString(StringRes.app_dial_vip_open_hint, vipProtocol, config.getCardName());
                SpannableString spannableString = new SpannableString(content);
                int startIndex = content.indexOf(vipProtocol);
                int endIndex = startIndex + vipProtocol.length();
                try {
                    //新建1个点击事件
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            WebActivity.start(context, 7);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#FFECC3"));
                            ds.setUnderlineText(false);
                        }
                    };
                    //设置点击事件
                    spannableString.setSpan(clickableSpan, content.indexOf(vipProtocol), endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                privacyPopup.showSpannableContent(vipProtocol, spannableString);
            }
        }
        privacyPopup.show();
    }

    /**
     * Checks in order, each stopping the flow: a plan is selected, the network is up, and the user
     * is not anonymous. The retry counter is cleared first so earlier polling does not reduce the
     * retries for this purchase.
     */
    private void startPayFlow() {
        retryCount = 0; // 清零重试次数
        VipConfig item = vipTypeAdapter.getSelectedItem();
        if(item == null){
            showToast(getString(StringRes.app_get_vip_fail));
            return;
        }
        if(!NetworkUtils.isNetworkConnected(context)){
            showToast(getString(StringRes.string_connect_net));
            return;
        }
        // Anonymous users cannot buy. Confirming the prompt clears device data, weekly sync data,
        // account data and user info, and disconnects the watch before opening login, so the new
        // session starts empty.
        if(UserOperationManager.get().isAnonymous()){//匿名
            if(anonymousDialog == null){
                anonymousDialog = new PlateTipDialog(getActivity());
            }
            // The dialog is shown before its text and buttons are set, and the listener is set
            // each time because the WeChat and Alipay notices reuse this dialog with a null
            // listener.
            anonymousDialog.show();
            anonymousDialog.setTipText(getString(StringRes.string_anonymity_user_tip));
            anonymousDialog.showConfirmAndCancel(getString(StringRes.string_go_to_login), getString(StringRes.string_withhold));
            anonymousDialog.setListener(new PlateTipDialog.PlateTipListener() {
                @Override
                public void onConfirm() {
                    UserOperationManager.get().resetDeviceAdapterData();
                    HealthSyncManager.getInstance().clearWeekSync(); // 清空数据
                    UserOperationManager.get().clearAccountData();
                    UserOperationManager.get().resetUserInfo();
                    BluetoothStateHolder.getInstance().disconnectDevice();
                    LoginActivity.startLogin(context);
                }

                @Override
                public void cancel() {

                }
            });
            return;
        }

        showPaymentDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending poll runnables and the delayed WeChat check so they cannot run against a
        // destroyed fragment.
        payHandler.removeCallbacksAndMessages(null);
        unregisterWechatPayReceiver();
    }


    /**
     * Coming back from WeChat with no result broadcast yet schedules message 6 two seconds later.
     * This gives the broadcast time to arrive and clear wxPayLaunched before the "payment
     * completed?" dialog appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wxPayLaunched) {
            payHandler.sendEmptyMessageDelayed(6, 2000);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)typeRecyclerView.getLayoutManager();
        // 0.8 ms per pixel gives a slow scroll that brings the selected plan into view each time
        // the page resumes.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 0.8f;
            }
        };
        linearSmoothScroller.setTargetPosition(vipTypeAdapter.getSelectedPosition());
        linearLayoutManager.startSmoothScroll(linearSmoothScroller);
    }
    
    @Override
    protected void onUserInvisible() {

    }

    /**
     * Created without an explicit Looper, so it uses the thread that builds the fragment; Alipay
     * results and WeChat follow-ups are handled there so they can touch views.
     */
    protected Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 233: {    //支付宝支付结果
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String resultStatus = map.get("resultStatus");
                    LogUtils.log(logTag, "resultStatus = " + resultStatus);
                    // Only status "9000" counts as paid; the server is then asked about
                    // outTradeNo. Any other status shows a failure toast and closes the dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {   //支付宝订单支付成功
                        //成功
                        if (progressDialog != null) {
                            progressDialog.showCreatingOrder();
                            progressDialog.setHint(getString(StringRes.string_paying));
                        }
                        if (outTradeNo != null) {
                            // The presenter is created again here if it was released, so the
                            // result query can still be sent.
                            if (presenter == null) {
                                presenter = createPresenter();
                            }
                            presenter.onPayResult(outTradeNo);
                        } else {
                            //关闭等待,失败
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } else {    //支付宝支付失败
                        showCustomToast(getString(StringRes.string_pay_fail));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                }
                // Runs only while wxPayLaunched is still true, meaning no broadcast arrived;
                // clearing it first keeps the dialog to one showing per launch.
                case 6: {   //微信支付没有回调，两秒后检查
                    if (wxPayLaunched) {
                        wxPayLaunched = false;
                        showPayCompletedDialog();
                    }
                    break;
                }
            }
        }
    };
    
    /**
     * Re-queries the order 5 seconds later while retryCount stays below 7. Counting from 0, calls
     * 1–6 each schedule a query and call 7 gives up with a failure toast, so a purchase gets at
     * most 6 re-queries, about 30 seconds.
     */
    protected void pollPayResult() {
        retryCount++;
        if (retryCount < 7) {
            payHandler.postDelayed(new Runnable() {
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
            },5*1000);
        } else {
            // 关闭等待对话框
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showCustomToast(getString(StringRes.app_pay_vip_fail));
        }
    }
    
    /**
     * The dialog is built once with PayPal and Dukpay hidden. The listener is set again each time
     * it opens so callbacks act on the current state.
     */
    protected void showPaymentDialog() {
        if (progressDialog == null) {
            progressDialog = new PayDialog(getActivity());
            progressDialog.setPaypalVisible(false);
            progressDialog.setDukpayVisible(false);
        }
        progressDialog.show();
        progressDialog.showPayLayout();
        progressDialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onPaypalPay() {

            }

            @Override
            public void onWxPay() {
                // A missing WeChat app closes the chooser and reuses anonymousDialog as a plain
                // notice; the null listener stops its OK button from running the login-reset
                // actions set in startPayFlow.
                if (!AppInstallChecker.isWxInstalled(context)) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(anonymousDialog == null){
                        anonymousDialog = new PlateTipDialog(getActivity());
                    }
                    anonymousDialog.show();
                    anonymousDialog.setTipText(getString(StringRes.string_uninstalled_wx));
                    anonymousDialog.showConfirmOnly(getString(StringRes.string_good));
                    anonymousDialog.setListener(null);
                    return;
                }
                progressDialog.showCreatingOrder();
                // Marked before the order request so the receiver accepts the result broadcast for
                // this purchase.
                wxPayPending = true;
                requestWxPayOrder();
            }

            @Override
            public void onAliPay() {
                if (!AppInstallChecker.isAliInstalled(context)) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(anonymousDialog == null){
                        anonymousDialog = new PlateTipDialog(getActivity());
                    }
                    anonymousDialog.show();
                    anonymousDialog.setTipText(getString(StringRes.string_uninstalled_ali));
                    anonymousDialog.showConfirmOnly(getString(StringRes.string_good));
                    anonymousDialog.setListener(null);
                    return;
                }
                progressDialog.showCreatingOrder();
                requestAliPayOrder();
            }

            @Override
            public void onDukpayPay() {

            }
        });
    }

    /**
     * Built anew for each success. Closing it reopens the detail page of the watch face last
     * chosen in the dial market, if DialMarketActivity still holds one.
     */
    protected void showGameVipDialog() {
        jurisdictionDialog = new MedalDialogBuilder(getActivity()).build();
        jurisdictionDialog.setTitle(getString(StringRes.app_dial_vip));
        jurisdictionDialog.setDes(getString(StringRes.app_dial_vip_jurisdiction));
        jurisdictionDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == IdRes.iv_close){//关闭
                    jurisdictionDialog.dismiss();
                    //打开刚才要开启的表盘
                    WatchFaceData selectedData = DialMarketActivity.selectedData;
                    if(selectedData != null) {
                        FeatureRouter.getInstance().openDialDetails2(context,selectedData);
                    }
                }
            }
        });
        jurisdictionDialog.show();
    }

    /**
     * Builds the order from the selected plan and the bound device; amount and card id are sent as
     * strings made by concatenation. With no selected plan it returns silently, leaving the dialog
     * in its creating-order state.
     */
    private void requestWxPayOrder(){
        final VipConfig item = vipTypeAdapter.getSelectedItem();
        if(item == null){
            return;
        }
        final VipOrderRequest request = new VipOrderRequest();
        request.setAmount(item.getCardDiscountAmount() + "");
        final DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        request.setDevicePlan(data.getDevicePlan());
        request.setNumber(data.getNumber());
        request.setSource("Android");
        request.setMembershipCardId(item.getId() + "");
        request.setMacAddress(UserOperationManager.get().getMac());
        presenter.onVipOrderCreated(request);
    }
    
    /**
     * Builds the same request as requestWxPayOrder but passes it to onVipRenewCreated instead of
     * onVipOrderCreated.
     */
    private void requestAliPayOrder() {
        final VipConfig item = vipTypeAdapter.getSelectedItem();
        if(item == null){
            return;
        }
        final VipOrderRequest request = new VipOrderRequest();
        request.setAmount(item.getCardDiscountAmount() + "");
        final DeviceAdapterData data = UserOperationManager.get().getDeviceAdapterData();
        request.setDevicePlan(data.getDevicePlan());
        request.setNumber(data.getNumber());
        request.setSource("Android");
        request.setMembershipCardId(item.getId() + "");
        request.setMacAddress(UserOperationManager.get().getMac());
        presenter.onVipRenewCreated(request);
    }

    /**
     * 显示支付完成弹窗
     */
    private void showPayCompletedDialog() {

        //关闭等待对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        VipTipDialog vipTipDialog = new VipTipDialog(getActivity());
        vipTipDialog.show();
        vipTipDialog.setCancelable(false);
        vipTipDialog.setTipText(getString(StringRes.app_pay_completed_tip));
        vipTipDialog.showConfirmAndCancel(getString(StringRes.app_pay_completed), getString(StringRes.app_pay_cancel));
        vipTipDialog.setConfirmStyle(DrawableRes.shape_login_btn_bg, ColorRes.st_course_start);
        vipTipDialog.setListener(new VipTipDialog.VipTipListener() {

            @Override
            public void onConfirm() {
                // 确认后查询支付结果
                if (outTradeNo != null) {
                    if (presenter == null) {
                        presenter = createPresenter();
                    }
                    presenter.onPayResult(outTradeNo);
                } else {
                    //查询结果失败，关闭等待对话框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Receives the WeChat result broadcast and turns its errCode into success, cancel or failure
     * handling, posted to payHandler.
     */
    private class WechatPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // wxPayLaunched is cleared for any broadcast with this action, even one that is
            // ignored, so the delayed check in onResume will not show its dialog.
            if ("BROADCAST_ACTION_WECHAT_PAY_BY_WX".equals(intent.getAction())) {
                wxPayLaunched = false;
                if (!wxPayPending) {
                    return;
                }
                wxPayPending = false;
                // The errCode extra is read with getInt, which returns 0 if the key is absent.
                final int errCode = intent.getExtras().getInt("errCode");
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK: //支付成功, 查询交易结果
                        // Posting keeps all dialog and presenter work on payHandler's thread, in
                        // step with the Alipay and polling paths.
                        payHandler.post(() -> onPaySuccess());
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消支付
                        payHandler.post(() -> onPayCancelled());
                        break;
                    default:
                        payHandler.post(() -> onPayFailed());
                        break;
                }
                wxPayResultHandled = true;
            }
        }

        /**
         * Mirrors the Alipay success branch: the dialog switches to a paying hint and the server
         * is asked to confirm outTradeNo, since the client result alone is not treated as proof.
         */
        private void onPaySuccess() {
            if (progressDialog != null) {
                progressDialog.showCreatingOrder();
                progressDialog.setHint(getString(StringRes.string_paying));
            }
            if (outTradeNo != null) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
                presenter.onPayResult(outTradeNo);
            } else {
                //关闭等待,失败
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        private void onPayCancelled() {
            showCustomToast(getString(StringRes.string_pay_cancel));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void onPayFailed() {
            showCustomToast(getString(StringRes.string_pay_fail));
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Registered once in initData and removed in onDestroy; LocalBroadcastManager only delivers
     * broadcasts sent inside this app's process.
     */
    private void registerWechatPayReceiver() {
        wechatPayReceiver = new WechatPayReceiver();
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        final IntentFilter wechatPayFilter = new IntentFilter();
        wechatPayFilter.addAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
        lbm.registerReceiver(wechatPayReceiver, wechatPayFilter);
    }

    private void unregisterWechatPayReceiver() {

        // The null check covers a fragment destroyed before initData registered the receiver.
        if (wechatPayReceiver != null) {
            final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            lbm.unregisterReceiver(wechatPayReceiver);
        }
    }
}
