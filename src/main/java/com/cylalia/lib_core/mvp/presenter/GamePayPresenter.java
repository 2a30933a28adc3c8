/*
 * Handles paid game content and payment. It lists games, loads one game's details, pages through
 * the user's game orders, creates pay orders and polls their state, all through the GameApiImpl
 * model made in createModel. Game and order requests carry a token, the firmware code read from
 * the FIRMWARE_INFO file and the device type from BluetoothStateHolder. Every request runs on the
 * io-to-main transformer and is tracked with addDisposable. Replies go to the view cast to
 * SportMusicCallback; on the game calls, a 402 code is instead broadcast on EventBus as
 * login_token_fail.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.game.MySMGameInfo;
import com.cylalia.lib_core.bean.pay.SMGameOrder;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PayChannel;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.LogUtils;

import base.BasePresenter;

import app.account.BluetoothStateHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import contract2.GameApi;
import contract2.SportMusicCallback;

import app.health.data.GameApiImpl;

/**
 * One class implements two presenter contracts from contract2. Because the view type parameter is
 * Object, every handler casts view to SportMusicCallback before calling it.
 */
public class GamePayPresenter extends BasePresenter<Object, GameApi> implements contract2.GamePayPresenter, contract2.IGamePayPresenter {

    public GamePayPresenter(SportMusicCallback view) {
        super(view);
    }

    @Override
    public void loadGames(int page) {
        // The token comes straight from UserOperationManager.getToken(), while loadGameOrders takes
        // it from ServerUserInfo and falls back to "". The firmware code defaults to "0" and must
        // parse as an int.
        addDisposable(model.getGames(
                UserOperationManager.get().getToken(),
                Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")),
                BluetoothStateHolder.getInstance().getDeviceType(),
                page)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleGamesResponse, this::handleGamesError));
    }

    /**
     * Takes the same token, firmware code and device type as loadGames, plus the game number. Its
     * reply handling mirrors the list case.
     */
    @Override
    public void loadGameInfo(int gameNo) {
        addDisposable(model.getGameInfo(
                UserOperationManager.get().getToken(),
                Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0")),
                BluetoothStateHolder.getInstance().getDeviceType(),
                gameNo)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleGameInfoResponse, this::handleGameInfoError));
    }

    /**
     * Example: page 1 and pageSize 20, with a stored firmware entry "312", sends (token, 312,
     * deviceType, 1, 20) to queryGameOrder2.
     */
    @Override
    public void loadGameOrders(int page, int pageSize) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo == null? "": serverUserInfo.getToken();
        int firmwareCode = Integer.parseInt(
                (String) SPUtils.getFromFile(
                        context
                        , "FIRMWARE_INFO"
                        , "FIRMWARE_CODE"
                        , "0"));
        int deviceType = BluetoothStateHolder.getInstance().getDeviceType();

        addDisposable(model.queryGameOrder2(token, firmwareCode, deviceType, page, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleOrderResponse, this::handleOrderError));

    }

    private void handleOrderResponse(BaseEntity<SMGameOrder> entity) {
        if (entity != null && entity.isSuccess()) {
            if (view != null) {
                ((contract2.SportMusicCallback)view).onGameOrder(entity.getData());
            }
        } else {
            // Order failure, whether an unsuccessful response or a thrown error, is reported
            // through onGameOrderFailed.
            if (view != null) {
                ((contract2.SportMusicCallback)view).onGameOrderFailed();
            }
        }
    }

    /**
     * Logs the message under the "hq" tag before reporting the failure.
     */
    private void handleOrderError(Throwable throwable) {
        LogUtils.log("hq", throwable.getMessage());
        if (view != null) {
            ((SportMusicCallback)view).onGameOrderFailed();
        }
    }

    /**
     * The 402 check runs before isSuccess, so an expired token never reaches onGameLoadFailed.
     */
    private void handleGamesResponse(BaseEntity<List<MySMGameInfo>> entity) {
        if (entity.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            return;
        }
        // A successful response with null data produces no callback. An unsuccessful one is
        // reported through onGameLoadFailed.
        if (entity.isSuccess()) {
            List<MySMGameInfo> smGameList = entity.getData();
            if (smGameList != null) {
                if (view != null) {
                    ((contract2.SportMusicCallback)view).onGames(smGameList);
                }
            }
        } else {
            if (view != null) {
                ((SportMusicCallback)view).onGameLoadFailed();
            }
        }
    }

    /**
     * A thrown error reports through the same onGameLoadFailed as an unsuccessful reply.
     */
    private void handleGamesError(Throwable throwable) {
        ((SportMusicCallback)view).onGameLoadFailed();
    }

    /**
     * Mirrors handleGamesResponse for a single game. Code 402 posts the token-failure event,
     * success with data calls onGameInfo, success with null data calls nothing, and any other
     * outcome calls onGameLoadFailed.
     */
    private void handleGameInfoResponse(BaseEntity<MySMGameInfo> entity) {
        if (entity.getCode() == 402) {
            EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
            return;
        }
        if (entity.isSuccess()) {
            MySMGameInfo smGameList = entity.getData();
            if (smGameList != null) {
                if (view != null) {
                    ((contract2.SportMusicCallback)view).onGameInfo(smGameList);
                }
            }
        } else {
            if (view != null) {
                ((SportMusicCallback)view).onGameLoadFailed();
            }
        }
    }

    /**
     * Detail errors share onGameLoadFailed with the game list, so the view receives the same
     * callback for both.
     */
    private void handleGameInfoError(Throwable throwable) {
        ((SportMusicCallback)view).onGameLoadFailed();
    }

    @Override
    protected GameApi createModel() {
        return new GameApiImpl(context);
    }

    /**
     * Polls the state of an existing order by its id and pay method. An unsuccessful reply and a
     * thrown error both end in onPayStateError.
     */
    @Override
    public void queryPayState(String orderId, int payMethod) {
        addDisposable(model.syncStateNew3(orderId, payMethod)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayStateResponse, this::handlePayStateError));
    }
    private void handlePayStateResponse(BaseEntity<PayState> response) {
        if (response != null && response.isSuccess()) {
            if (view != null) {
                ((contract2.SportMusicCallback)view).onPayState(response.getData());
            }
        } else {
            if (view != null) {
                ((contract2.SportMusicCallback)view).onPayStateError();
            }
        }
    }

    private void handlePayStateError(Throwable throwable) {
        if (view != null) {
            ((contract2.SportMusicCallback)view).onPayStateError();
        }
    }

    /**
     * The pay method is read from the request before sending, so either failure path can report
     * which method was tried even when no reply data exists.
     */
    @Override
    public void requestPayClass(PayClassOrderRequest payClassOrderRequest) {
        int payMethod = payClassOrderRequest.getPayMethod();
        addDisposable(model.addOrderNew3(payClassOrderRequest)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handlePayClassResponse(payMethod, response),
                        throwable -> handlePayClassError(payMethod, throwable)));
    }

    /**
     * On success the channel comes from the pay method in the reply, not the one that was
     * requested. PayChannel.fromCode decides which field of the pay parameters is handed to
     * onPayInfo. Example: a reply whose code maps to ALIPAY passes getPayParam().getAlipay()
     * together with that code.
     */
    private void handlePayClassResponse(int payMethod, BaseEntity<PayClass> payClassBaseEntity) {
        if (payClassBaseEntity != null && payClassBaseEntity.isSuccess()) {
            PayClass payClass = payClassBaseEntity.getData();
            // A successful reply that carries no PayClass calls nothing on the view.
            if (payClass != null) {
                int payMeth = payClass.getPayMethod();
                PayChannel payChannel = PayChannel.fromCode(payMeth);
                // Only these four cases call the view. Any other channel value leaves the switch
                // with no callback.
                switch (payChannel) {
                    case WXPAY:
                        if (view != null) {
                            ((contract2.SportMusicCallback)view).onPayInfo(payMeth, payClass.getPayParam().getWxPay());
                        }
                        break;
                    case ALIPAY:
                        if (view != null) {
                            ((contract2.SportMusicCallback)view).onPayInfo(payMeth, payClass.getPayParam().getAlipay());
                        }
                        break;
                    case PAYPAL:
                        if (view != null) {
                            ((contract2.SportMusicCallback)view).onPayInfo(payMeth, payClass.getPayParam().getPaypal());
                        }
                        break;
                    case DUKPAY:
                        if (view != null) {
                            ((contract2.SportMusicCallback)view).onPayInfo(payMeth, payClass.getPayParam().getDukPay());
                        }
                        break;
                }
            }
        } else {
            if (view != null) {
                ((SportMusicCallback)view).onPayClassError(payMethod);
            }
        }
    }

    /**
     * Reports the method captured from the request, because a thrown error has no reply to read it
     * from.
     */
    private void handlePayClassError(int payMethod, Throwable throwable) {
        if (view != null) {
            ((SportMusicCallback)view).onPayClassError(payMethod);
        }
    }
}
