/*
 * Drives dial-face purchase and VIP payment screens. Each VipPayView call becomes a VipPayApi
 * Flowable that goes through the RxSchedulers transform into addSubscription, and its result is
 * routed to a private callback that calls PayResultView. For most requests, a null or unsuccessful
 * BaseEntity and a thrown error fall back to the same view call, and only a successful entity
 * delivers data. Class orders carry the requested pay channel into both callbacks: failures are
 * chosen by the requested channel, successes by the channel the server returns. The dial-face and
 * device requests read the user token from UserOperationManager, the firmware code from SPUtils
 * and the watch type from BluetoothStateHolder just before calling the api.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import app.account.BluetoothStateHolder;

import app.health.data.VipOrderApiImpl;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PayChannel;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.http.bean.VipOrderRequest;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import com.cylalia.lib_core.http.bean.VipTotal;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import contract2.PayResultView;
import contract2.VipPayApi;
import contract2.VipPayView;

import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialfacePayPresenter extends BasePresenter<PayResultView, VipPayApi> implements VipPayView {

    public DialfacePayPresenter(PayResultView view) {
        super(view);
    }

    /**
     * 订单创建结果❗
     */
    private void onGameOrderResult(BaseEntity<SMGameOrder> baseEntity) {
        // Result of onDeviceStatus: a failed or null entity shows the cancel state, the same call
        // onGameOrderError makes.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayCancel();
            }
        } else {
            if (view != null) {
                view.showGameOrder(baseEntity.getData());
            }
        }
    }

    /**
     * 订单创建异常
     */
    private void onGameOrderError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            view.showPayCancel();
        }
    }

    /**
     * 查询券结果
     */
    private void onTicketResult(BaseEntity<TicketResult> baseEntity) {
        // Fed by onDialfaceList. The TicketResult is shown as a ticket list, and failure falls
        // back to showPayLoading, as onTicketError does.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayLoading();
            }
        } else {
            if (view != null) {
                view.showTicketList(baseEntity.getData());
            }
        }
    }

    /**
     * 查询券异常
     */
    private void onTicketError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            view.showPayLoading();
        }
    }

    private void onVipTotalResult(BaseEntity<VipTotal> baseEntity) {
        // Result of onPriceResult; a missing or failed entity shows the empty state, matching
        // onVipTotalError.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayEmpty();
            }
        } else {
            if (view != null) {
                view.showVipTotal(baseEntity.getData());
            }
        }
    }

    private void onVipTotalError(Throwable throwable) {
        if (view != null) {
            view.showPayEmpty();
        }
    }

    /**
     * 获取订单列表异常
     */
    private void onGameListError(Throwable throwable) {
        if (view != null) {
            view.showPayNotice();
        }
    }

    /**
     * 获取订单列表结果❗
     */
    private void onGameListResult(BaseEntity<List<DialBean>> baseEntity) {
        // Fed by setOrderStatus; a failed or null entity and onGameListError both show the notice.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayNotice();
            }
        } else {
            if (view != null) {
                // The raw List cast drops the DialBean type argument before the list reaches
                // showOrderList.
                view.showOrderList((List) baseEntity.getData());
            }
        }
    }

    /**
     * 获取订单结果异常
     */
    private void onPayStateError(Throwable throwable) {
        if (view != null) {
            view.showPayDone();
        }
    }

    /**
     * 获取订单结果❗
     */
    private void onPayStateResult(BaseEntity<PayState> baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayDone();
            }
        } else {
            if (view != null) {
                view.showPayState(baseEntity.getData());
            }
        }
    }

    /**
     * 查询支付状态异常
     */
    private void onPayStatusError(Throwable throwable) {
        if (view != null) {
            view.showPayDone();
        }
    }

    /**
     * 查询支付状态结果❗
     */
    private void onPayStatusResult(BaseEntity<PayState> baseEntity) {
        // Same mapping as onPayStateResult, but fed by onPayHistory, so the query with a times
        // count and the single result query end in the same view calls.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayDone();
            }
        } else {
            if (view != null) {
                view.showPayState(baseEntity.getData());
            }
        }
    }

    /**
     * 提交支付类型订单异常
     */
    private void onPayClassError(PayChannel payChannel, int code, Throwable throwable) {
        // Picks the failure view call by the channel the caller requested, not by a server value.
        // code is the raw pay method and is shown only for DUKPAY. throwable is null when this is
        // called from onPayClassResult and is never read. Channels other than the four listed make
        // no view call.
        switch (payChannel) {
            default:
                break;
            case WXPAY:
                if (view != null) {
                    view.showPayPending();
                }
                break;
            case ALIPAY:
                if (view != null) {
                    view.showVipLoading();
                }
                break;
            case PAYPAL:
                if (view != null) {
                    view.showPayTimeout();
                }
                break;
            case DUKPAY:
                if (view != null) {
                    view.showPayStatus(code);
                }
                break;
        }
    }

    /**
     * 提交支付类型订单结果❗
     */
    private void onPayClassResult(PayChannel payChannel, int payCode, BaseEntity<PayClass> baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            // No exception was thrown, so null is passed as the throwable; the failure path picks
            // its view call from the requested channel.
            onPayClassError(payChannel, payCode, null);
        } else {
            PayClass payClass = baseEntity.getData();
            if (payClass != null) {
                // Success is dispatched by the pay method the server returns, which can differ
                // from the requested one. For example, a request coded WXPAY whose PayClass
                // reports ALIPAY reaches showVipOrder with the Alipay parameters. A null PayClass
                // makes no view call at all.
                int payMode = payClass.getPayMethod();
                PayChannel payUnit = PayChannel.fromCode(payMode);
                switch (payUnit) {
                    default:
                        break;
                    case ALIPAY:
                        if (view != null) {
                            view.showVipOrder(payClass.getPayParam().getAlipay());
                        }
                        break;
                    case PAYPAL:
                        if (view != null) {
                            view.showVipRenew(payClass.getPayParam().getPaypal());
                        }
                        break;
                    case DUKPAY:
                        if (view != null) {
                            // DUKPAY also receives the server's raw pay method code.
                            view.showVipOrderAt(payMode, payClass.getPayParam().getDukPay());
                        }
                        break;
                    case WXPAY:
                        if (view != null) {
                            view.showVipResult(payClass.getPayParam().getWxPay());
                        }
                        break;
                }
            }
        }
    }

    /**
     * 续费异常
     */
    private void onAlipayVipOrderError(Throwable throwable) {
        if (view != null) {
            view.showVipLoading();
        }
    }

    /**
     * 续费回调❗
     */
    private void onAlipayVipOrderResult(BaseEntity<VipOrderResult> baseEntity) {
        // Fed by onVipRenewCreated: failure shows the VIP loading state, the same call the ALIPAY
        // branch of onPayClassError makes.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showVipLoading();
            }
        } else {
            if (view != null) {
                view.showVipOrder(baseEntity.getData());
            }
        }
    }

    /**
     * 提交会员订单异常
     */
    private void onWxVipOrderError(Throwable throwable) {
        if (view != null) {
            view.showPayPending();
        }
    }

    /**
     * 提交会员订单结果❗
     */
    private void onWxVipOrderResult(BaseEntity<VipOrderResult> baseEntity) {
        // Fed by onVipOrderCreated: failure shows the pending state, the same call as the WXPAY
        // branch of onPayClassError.
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (view != null) {
                view.showPayPending();
            }
        } else {
            if (view != null) {
                view.showVipResult(baseEntity.getData());
            }
        }
    }

    private void onDialDataResult(BaseEntity<DialBean> baseEntity) {
        // Fed by dispatchQuery, and it requires a non-null entity and view, since neither is
        // checked. The branch depends only on the response code, not on isSuccess. 200 shows the
        // dial face, and 402 posts a "login_token_fail" KeyValuePair on the default EventBus with
        // no view call. Any other code, such as 500, shows the retry state.
        int code = baseEntity.getCode();
        switch (code) {
            default:
                view.showPayRetry();
                break;
            case 200:
                view.showDialface(baseEntity.getData());
                break;
            case 402:
                // 登录令牌失效
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
        }
    }

    private void onDialDataError(Throwable throwable) {
        if (view != null) {
            view.showPayRetry();
        }
    }

    // 按查询类型分发表盘支付查询
    private void dispatchQuery(String queryType, int count, int pageIndex) {
        // The token is empty when no server user info exists. The firmware code is read from the
        // FIRMWARE_INFO preferences with default "0" and parsed by Integer.parseInt. A non-numeric
        // stored value therefore throws NumberFormatException on the calling thread before any
        // request is made.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String dpTokenReader = serverUserInfo != null ? serverUserInfo.getToken() : "";
        String dpCodeStr = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int dpDeviceType = BluetoothStateHolder.getInstance().getWatchType();
        Flowable<BaseEntity<DialBean>> flowable;
        // Only "queryDialfacePay" maps to a request; any other type leaves flowable null and
        // returns with nothing subscribed. Here the device type is passed before the firmware
        // code.
        if ("queryDialfacePay".equals(queryType)) {
            flowable = api.queryDialfacePay2(dpTokenReader, dpDeviceType, Integer.parseInt(dpCodeStr), count, pageIndex);
        } else {
            flowable = null;
        }
        if (flowable == null) return;
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onDialDataResult(baseEntity),
                throwable -> onDialDataError(throwable)
        ));
    }

    @Override
    public void setOrderStatus(int orderStatus) {
        Flowable<BaseEntity<List<DialBean>>> flowable = api.queryOrderStatus(orderStatus);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onGameListResult(baseEntity),
                throwable -> onGameListError(throwable)
        ));
    }

    @Override
    public void onVipOrderCreated(VipOrderRequest request) {
        Flowable<BaseEntity<VipOrderResult>> flowable = api.createVipOrder(request);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onWxVipOrderResult(baseEntity),
                throwable -> onWxVipOrderError(throwable)
        ));
    }

    @Override
    public void onPayResult(String orderId) {
        Flowable<BaseEntity<PayState>> flowable = api.queryPayResult(orderId);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onPayStateResult(baseEntity),
                throwable -> onPayStateError(throwable)
        ));
    }

    @Override
    public void onPayHistory(String orderId, int times) {
        Flowable<BaseEntity<PayState>> flowable = api.queryPayHistory(orderId, times);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onPayStatusResult(baseEntity),
                throwable -> onPayStatusError(throwable)
        ));
    }

    @Override
    public void onClassOrderCreated(PayClassOrderRequest request) {
        // The pay method is read before the request and captured by both lambdas, so each callback
        // knows the requested channel even when the response carries none.
        int payCode = request.getPayMethod();
        PayChannel payUnit = PayChannel.fromCode(payCode);
        Flowable<BaseEntity<PayClass>> flowable = api.createClassOrder(request);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onPayClassResult(payUnit, payCode, baseEntity),
                throwable -> onPayClassError(payUnit, payCode, throwable)
        ));
    }

    @Override
    public void onDialfaceList(int count, int pageIndex, Integer categoryId, Integer deviceId) {
        // Dial-face list results go to the ticket callbacks, so the view receives them through
        // showTicketList.
        Flowable<BaseEntity<TicketResult>> flowable1 = api.queryDialfaceList(count, pageIndex, categoryId, deviceId);
        addSubscription(flowable1.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onTicketResult(baseEntity),
                throwable -> onTicketError(throwable)
        ));
    }

    @Override
    public void onVipRenewCreated(VipOrderRequest request) {
        Flowable<BaseEntity<VipOrderResult>> flowable = api.createVipRenewOrder(request);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onAlipayVipOrderResult(baseEntity),
                throwable -> onAlipayVipOrderError(throwable)
        ));
    }

    @Override
    public void onDeviceStatus(int pageIndex, int pageSize) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // Same inputs as dispatchQuery, but queryDialfacePageList takes the firmware code before
        // the device type, and the result goes to the game-order callbacks.
        String token = serverUserInfo != null ? serverUserInfo.getToken() : "";
        String codeStr = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = BluetoothStateHolder.getInstance().getWatchType();
        Flowable<BaseEntity<SMGameOrder>> flowable = api.queryDialfacePageList(token, Integer.parseInt(codeStr), deviceType, pageIndex, pageSize);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onGameOrderResult(baseEntity),
                throwable -> onGameOrderError(throwable)
        ));
    }

    @Override
    public DeviceAdapterData loadDeviceAdapter() {
        // Runs synchronously on the calling thread, with no Flowable. It returns null unless a
        // device is bound and both the stored watch and firmware code differ from -1. For example,
        // bind_device true, WATCH 3 and FIRMWARE_CODE "120" query the adapter with (3, 120). The
        // firmware default here is "-1", unlike "0" in the request methods, so an unset code is
        // skipped rather than sent. Whatever the api returns is stored in UserOperationManager
        // before it is returned.
        boolean isDeviceBind = (Boolean) SPUtils.get(context, "bind_device", Boolean.FALSE);
        if (isDeviceBind) {
            int watch = (Integer) SPUtils.get(context, "WATCH", -1);
            int code = Integer.parseInt((String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "-1"));
            if (watch != -1 && code != -1) {
                DeviceAdapterData data = api.queryDeviceAdapter(watch, code);
                UserOperationManager.get().setDeviceAdapterData(data);
                return data;
            }
        }
        return null;
    }

    @Override
    public void onRangeResult(int count, int pageIndex) {
        // Dial-face pages are always requested through the queryDialfacePay branch of
        // dispatchQuery.
        dispatchQuery("queryDialfacePay", count, pageIndex);
    }

    @Override
    protected VipPayApi createApi() {
        // Supplies the VipPayApi held in the inherited api field, built on the inherited context.
        return new VipOrderApiImpl(context);
    }

    @Override
    public void onPriceResult(int channel, int code) {
        // channel and code are passed through unchanged; results go to the VIP total callbacks.
        Flowable<BaseEntity<VipTotal>> flowable = api.queryPayPrice(channel, code);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onVipTotalResult(baseEntity),
                throwable -> onVipTotalError(throwable)
        ));
    }
}
