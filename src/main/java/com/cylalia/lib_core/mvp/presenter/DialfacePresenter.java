/*
 * The local list read by the first stage is carried through lambdas into each outcome of the
 * server call, so each list shown pairs the server result, or null, with it. Both stages use
 * ioToMainTransformer and addDisposable. A failure in the local read stops the chain before any
 * server request, and then only showListError is called.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.util.List;

import contract2.DialfaceApi;
import contract2.ListLoadView;
import contract2.StepView;

import app.health.data.WatchFaceRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * Two-step load. loadDialfaces reads the locally stored dial faces, then requestDialfaces asks the
 * server for those that match the watch type and firmware code. The view receives both lists
 * together.
 */
public class DialfacePresenter extends BluetoothDataPresenter implements StepView {

    public DialfacePresenter(ListLoadView listLoadView) {
        super(listLoadView);
    }

    private void onDialfacesLoaded(List local, BaseEntity baseEntity) {
        // Code 200 shows the server list beside the local one. Code 402 posts a login_token_fail
        // event on EventBus and leaves the view untouched. Any other code shows the local list
        // with a null server list, then an error.
        switch (baseEntity.getCode()) {
            case 200:
                ((ListLoadView) this.view).showDialfaceList((List) baseEntity.getData(), local);
                return;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                return;
            default:
                ((ListLoadView) this.view).showDialfaceList(null, local);
                ((ListLoadView) this.view).showListError();
        }
    }

    private void onDialfacesError(List list, Throwable throwable) {
        if (this.view != null) {
            ((ListLoadView) this.view).showDialfaceList(null, list);
            ((ListLoadView) this.view).showListError();
        }
    }

    private void requestDialfaces(List local) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no server user the request is sent with an empty token.
        String str = "";
        if (serverUserInfo != null) {
            str = serverUserInfo.getToken();
        }
        // The firmware code defaults to "0" when nothing is stored; parseInt below throws
        // NumberFormatException if the stored text is not a decimal integer.
        String firmwareCode = (String) SPUtils.get(this.context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceCode = BluetoothStateHolder.getInstance().getWatchType();

        addDisposable(((DialfaceApi) this.api).queryAdapterDialface(str, deviceCode, Integer.parseInt(firmwareCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onDialfacesLoaded(local, baseEntity)
                        , Throwable -> onDialfacesError(local, Throwable)));
    }

    /**
     * Reached only when the local read fails. No list is shown, whereas onDialfacesError still
     * shows the local list.
     */
    private void onDialfaceListError(Throwable th) {
        if (this.view != null)
            ((ListLoadView) this.view).showListError();
    }

    @Override
    protected DialfaceApi createApi() {
        return new WatchFaceRepository(this.context);
    }

    @Override
    public void loadDialfaces() {
        addDisposable(((DialfaceApi) this.api).queryDialfaceAll()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(dialfaceList -> requestDialfaces(dialfaceList),
                        throwable -> onDialfaceListError(throwable)));
    }
}
