/*
 * Fetches the device adapter table for the signed-in user and the bound watch, loads the stored
 * watch faces, and reads the cached adapter entry for the bound device. Requests take the token
 * from UserOperationManager, the firmware code from the FIRMWARE_INFO file and the device type
 * from BluetoothStateHolder. They run through the model built in createModel on the io-to-main
 * transformer, and each subscription goes to addDisposable. Replies go to the DeviceView, but a
 * 402 code is broadcast on EventBus as login_token_fail instead.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import app.account.BluetoothStateHolder;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;

import java.util.List;

import contract2.DeviceAdapterApi;
import contract2.DevicePresenter;
import contract2.DeviceView;

import app.health.data.DeviceAdapterRepository;
import app.health.data.DialFaceService;

/**
 * 设备适配表请求类
 */
public class DeviceAdapterPresenter extends BluetoothDataPresenter<DeviceAdapterApi, DeviceView> implements DevicePresenter {
    public DeviceAdapterPresenter(DeviceView deviceView) {
        super(deviceView);
    }

    @Override
    public void loadDevices() {
        requestDeviceList();
    }

    /**
     * The firmware code is stored as a string that defaults to "0", so an absent entry sends 0. A
     * stored value that is not an integer makes parseInt throw before any request is made.
     */
    private void requestDeviceList() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // A missing ServerUserInfo sends an empty token rather than stopping the request.
        String token = serverUserInfo == null ? "" : serverUserInfo.getToken();
        int firmwareCode = Integer.parseInt(
                (String) SPUtils.getFromFile(
                        context
                        , "FIRMWARE_INFO"
                        , "FIRMWARE_CODE"
                        , "0"));

        int deviceType = BluetoothStateHolder.getInstance().getDeviceType();
        Flowable<? extends BaseEntity> mFlowable = model.queryAdapter(token, deviceType, firmwareCode);
        // When the model returns no Flowable, nothing is subscribed and the view gets no callback
        // at all.
        if (mFlowable == null) {
            return;
        }
        addDisposable(
                mFlowable
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleDeviceListResponse, this::handleDeviceListError));
    }

    private void handleDeviceListResponse(BaseEntity entity) {
        // Code 200 shows the data as a raw list, and 402 posts the token-failure event without
        // touching the view. Any other code, for example 500, shows the load error.
        switch (entity.getCode()) {
            case 200:
                ((DeviceView) view).showDeviceList((List) entity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                ((DeviceView) view).showLoadError();
                break;
        }
    }

    /**
     * A thrown error ends in the same showLoadError as a reply whose code is neither 200 nor 402.
     */
    private void handleDeviceListError(Throwable throwable) {
        if (view != null) {
            ((DeviceView) view).showLoadError();
        }
    }

    @Override
    public void loadWatchFace(String date) {
        // The faces stored for the bound watch (its plan, the user, its firmware code, flag 1);
        // the view shows the first one, or its placeholder when there is none.
        int firmwareCode = Integer.parseInt((String) SPUtils.getFromFile(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0"));
        addDisposable(new DialFaceService(context)
                .queryDialfaceByType(BluetoothStateHolder.getInstance().getWatchType(), UserOperationManager.get().getUid(), firmwareCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(list -> onWatchFacesLoaded((List) list), throwable -> onWatchFacesLoaded(null)));
    }

    /**
     * A failed face query also lands here with null, so the view handles both an empty result and
     * an error through this one call.
     */
    private void onWatchFacesLoaded(List watchFaces) {
        if (view != null) {
            ((DeviceView) view).onWatchFacesLoaded(watchFaces);
        }
    }

    @Override
    protected DeviceAdapterApi createModel() {
        return new DeviceAdapterRepository(context);
    }

    /**
     * Returns an entry only when bind_device is true and both the stored WATCH type and the
     * firmware code are present. The entry that is looked up is also handed to
     * UserOperationManager before it is returned. In every other case null is returned and nothing
     * is stored.
     */
    @Override
    public DeviceAdapterData getDeviceAdapter() {
        boolean bind_device= (Boolean) SPUtils.get(context, "bind_device", false);
        if (bind_device) {
            int  deviceType = (int) SPUtils.get(context, "WATCH", -1);
            // Here the firmware default is "-1" rather than "0", so a missing entry can be told
            // apart from a real code 0.
            int firmwareCode = Integer.parseInt(
                    (String) SPUtils.getFromFile(
                            context
                            , "FIRMWARE_INFO"
                            , "FIRMWARE_CODE"
                            , "-1"));
            // Example: WATCH stored as 5 with no firmware entry gives firmwareCode -1, so the
            // method falls through and returns null.
            if (deviceType != -1 && firmwareCode != -1) {
                DeviceAdapterData deviceAdapterData = model.queryAdapterData(deviceType, firmwareCode);
                UserOperationManager.get().setDeviceAdapterData(deviceAdapterData);
                return deviceAdapterData;
            }
        }
        return null;
    }

}
