/*
 * Fetches the firmware entries for the signed-in user and the connected device type, then passes
 * them to the view's showOrders or onLoadFail. loadFirmwareInfo builds the query from the token,
 * the uid, the stored firmware code and the device type. dispatchFirmwareInfo and
 * dispatchFirmwareInfoError turn the outcome into exactly one view callback, or none if the view
 * is gone.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.AmazonApi;
import contract2.FirmwareInfoContract;
import contract2.OrderView;

import app.health.data.DevicePlanRepository;

public class FirmwareInfoPresenter extends BasePresenter<OrderView, AmazonApi> implements FirmwareInfoContract, contract2.OrderPresenter {

    public FirmwareInfoPresenter(OrderView firmwareInfoView) {
        super(firmwareInfoView);
    }

    @Override
    protected AmazonApi createModel() {
        return new DevicePlanRepository(context);
    }

    private void dispatchFirmwareInfo(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            List firmwareInfos = (List) baseEntity.getData();
            // A successful response with null data is treated as a failure. An empty list still
            // reaches showOrders.
            if (null != firmwareInfos && null != view) {
                view.showOrders(firmwareInfos);
            } else {
                if (null != view) {
                    view.onLoadFail();
                }
            }
        } else {
            if (null != view) {
                view.onLoadFail();
            }
        }
    }

    private void dispatchFirmwareInfoError(Throwable throwable) {
        if (null != view) {
            view.onLoadFail();
        }
    }

    @Override
    public void loadFirmwareInfo() {
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();

        // The code is stored as a string with default "0". A non-numeric value makes
        // Integer.parseInt throw before the request is sent.
        String firmwareCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceType = BluetoothStateHolder.getInstance().getDeviceType();

        // The uid is sent as text, so 42 becomes "42".
        addDisposable(model.queryAmazonOrders(token, uid + "", deviceType, Integer.parseInt(firmwareCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::dispatchFirmwareInfo,
                        this::dispatchFirmwareInfoError));
    }


}
