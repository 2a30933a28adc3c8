/*
 * Drives the points screens of an IntegralView through a DataStatisticsApi model, from querying
 * pages, logs, tasks and goods to claiming task points and exchanging goods. Every method has the
 * same shape. It starts a request and passes the subscription to addSubscription. It then sends a
 * successful, non-null entity's data to a show method, and any other result or thrown error to the
 * matching failure method. The home-page, mine and store requests also carry the watch type from
 * BluetoothStateHolder and the firmware code saved under FIRMWARE_INFO, both read fresh on each
 * call.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.IntegralExchangeResponse;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.http.bean.IntegralLogResponse;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.http.bean.IntegralReceiveResponse;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.DataStatisticsApi;
import contract2.VibrationView;
import contract2.IntegralView;

import app.health.data.IntegralRepository;

import res.StringRes;

/**
 * 积分模块中间件，接收来自View的请求
 */
public class IntegralPresenter extends BasePresenter implements VibrationView {

    public IntegralPresenter(IntegralView view) {
        super(view);
    }

    @Override
    protected DataStatisticsApi createModel() {
        return new IntegralRepository(context);
    }

    @Override
    public void exchangeGoods(long goodsId) {
        addSubscription(((DataStatisticsApi) model).exchangeIntegral(goodsId).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showExchangeResult((IntegralExchangeResponse) baseEntity.getData());
                        }
                    } else {
                        // Only the exchange splits failures by response code: 5108 shows a toast
                        // built from StringRes.app_no_goods, 5109 calls showInsufficientPoints,
                        // and any other code calls showExchangeFailed.
                        if (baseEntity.getCode() == 5108) {
                            // Only this branch does not check view, because it reports through
                            // AppUtils rather than through the view.
                            AppUtils.showToast(AppUtils.getString2(StringRes.app_no_goods));
                        } else if (baseEntity.getCode() == 5109) {
                            if (view != null) {
                                ((IntegralView)view).showInsufficientPoints();
                            }
                        } else {
                            if (view != null) {
                                ((IntegralView)view).showExchangeFailed();
                            }
                        }
                    }
                }, e -> {
                    // Thrown errors never reach the code-based split above; they always produce
                    // the generic exchange failure.
                    if (view != null) {
                        ((IntegralView)view).showExchangeFailed();
                    }
                }));
    }

    @Override
    public void queryHomePage() {
        // The code is stored as a string with default "0", so a device that never saved one sends
        // firmware 0. Integer.parseInt throws NumberFormatException on text that is not a plain
        // integer, such as "1.2", before any request starts.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchPlatformType = BluetoothStateHolder.getInstance().getWatchType();
        // The third argument is true only when the user is not anonymous: a signed-in user sends
        // true and a guest sends false.
        addSubscription(((DataStatisticsApi) model).getIntegralHomePage(watchPlatformType, Integer.parseInt(firmwareCode), !UserOperationManager.get().isAnonymous())
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showHomePage((IntegralHomePageResponse) baseEntity.getData());
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showHomePageFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showHomePageFailed();
                    }
                }));
    }

    @Override
    public void queryIntegralLog(int page, int size) {
        // page and size go to the model unchanged; no range check is made here.
        addSubscription(((DataStatisticsApi) model).getIntegralLog(page, size).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showIntegralLog((IntegralLogResponse) baseEntity.getData());
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showIntegralLogFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showIntegralLogFailed();
                    }
                }));
    }

    @Override
    public void queryMineIntegral(int page, int size) {
        // Same firmware and watch-type lookup as queryHomePage, repeated on each call, so a device
        // changed between calls sends the new values.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchPlatformType = BluetoothStateHolder.getInstance().getWatchType();
        // Unlike queryHomePage, this request sends paging values instead of the anonymous flag.
        addSubscription(((DataStatisticsApi) model).getIntegralMineCard(watchPlatformType, Integer.parseInt(firmwareCode), page, size)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showMineIntegral((IntegralMineResponse) baseEntity.getData());
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showMineIntegralFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showMineIntegralFailed();
                    }
                }));
    }

    @Override
    public void queryIntegralTasks() {
        addSubscription(((DataStatisticsApi) model).getIntegralTabs().compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            // The task list goes to the view as a raw List; a success with null
                            // data reaches showTasks as null.
                            List list = (List) baseEntity.getData();
                            ((IntegralView)view).showTasks(list);
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showTasksFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showTasksFailed();
                    }
                }));
    }

    @Override
    public void receiveIntegral(int taskId) {
        // taskId is sent as given; the outcome arrives only through showReceiveResult or
        // showReceiveFailed, never as a return value.
        addSubscription(((DataStatisticsApi) model).receiveMissionPoints(taskId).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showReceiveResult((IntegralReceiveResponse) baseEntity.getData());
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showReceiveFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showReceiveFailed();
                    }
                }));
    }

    @Override
    public void queryStoreGoods(int page, int size) {
        // This is the third copy of the firmware and watch-type lookup; changing the preference
        // file or key means changing queryHomePage and queryMineIntegral too.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchPlatformType = BluetoothStateHolder.getInstance().getWatchType();
        addSubscription(((DataStatisticsApi) model).getIntegralStore(watchPlatformType, Integer.parseInt(firmwareCode), page, size)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            ((IntegralView)view).showStoreGoods((IntegralStoreResponse) baseEntity.getData());
                        }
                    } else {
                        if (view != null) {
                            ((IntegralView)view).showStoreGoodsFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((IntegralView)view).showStoreGoodsFailed();
                    }
                }));
    }
}
