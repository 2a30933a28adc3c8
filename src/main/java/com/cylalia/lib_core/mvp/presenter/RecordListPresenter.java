/*
 * Presenter that fetches the device logo list with the current token and reports it to the
 * ListContentView as a list, an empty list or a failure. loadDeviceLogos does nothing when no
 * token is stored; otherwise the KeyQueryApi request goes through RxSchedulers.ioToMainTransformer
 * and its response is read in onListResponse.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.util.List;

import app.health.data.DeviceLogoRepository;

import contract2.KeyQueryApi;
import contract2.ListContentView;
import contract2.SimpleActionView;

public class RecordListPresenter extends BasePresenter<ListContentView, KeyQueryApi> // 注意，Model是KeyQueryApi
    implements SimpleActionView {
    public RecordListPresenter(ListContentView view) {
        super(view);
    }

    /**
     * On success, null data or a missing view does nothing. Size 0 gives showItemListEmpty, and any
     * other size gives showItemList. An unsuccessful response is treated like a failure.
     */
    private void onListResponse(BaseEntity baseResp) {
        if (baseResp.isSuccess()) {
            // getData is cast to a raw List; a non-List payload throws ClassCastException inside
            // the consumer, which RxJava 2 passes on to onListFailure.
            List list = (List) baseResp.getData();
            if (list != null && view != null) {
                if (list.size() == 0) { // 列表为空
                    view.showItemListEmpty();
                } else {
                    view.showItemList(list); // 显示数据
                }
            }
        } else {
            if (view != null) {
                view.showItemListFailed();
            }
        }
    }

    private void onListFailure(Throwable x) {
        if (view != null) {
            view.showItemListFailed();
        }
    }

    @Override
    public void loadDeviceLogos() {
        String token = UserOperationManager.get().getToken();
        // An empty or null token returns before any request, so the view receives no callback at
        // all.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addDisposable(
                model.queryDeviceLogos(token) // DeviceLogoRepository
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                baseResp -> onListResponse(baseResp),
                                x -> onListFailure(x)
                        )
        );
    }

    @Override
    protected KeyQueryApi createModel() {
        return new DeviceLogoRepository(context); // app.health.data.DeviceLogoRepository 实现 interface KeyQueryApi
    }
}
