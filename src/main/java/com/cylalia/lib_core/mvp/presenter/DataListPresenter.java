/*
 * Loads clock dial groups, then the dials of one group, through the PasswordApi that api is cast
 * to, passing the current user token. Each request is skipped without any view call when the token
 * is empty, runs through the io-to-main transformer and is registered with addDisposable. Results
 * become ChartView calls: onEmpty for an empty list, onGroupsLoaded or onDialsLoaded for a filled
 * one, and onLoadFailed or onError2 for failures.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.text.TextUtils;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.util.List;

import contract2.ChartView;
import contract2.PasswordApi;
import contract2.RefreshView;

import app.health.data.ClockDialApiImpl;

/**
 * Presenter implementation for data-list contracts.
 */
public class DataListPresenter extends BasePresenter implements RefreshView {
    public DataListPresenter(ChartView view) {
        super(view);
    }

    @Override
    public void loadDialGroups() {
        // TextUtils.isEmpty treats both a null and an empty token as absent, so a logged-out user
        // gets no request and no callback.
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addDisposable(((PasswordApi) api).findClockDialGroup2(token)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(resourceEntity -> onListLoaded(resourceEntity),
                        throwable -> onListError(throwable)));
    }


    @Override
    public void loadClockDials(Long groupId) {
        String token = UserOperationManager.get().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        addDisposable(((PasswordApi) api).findClockDialByGroupId2(token, groupId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(clockDialEntity -> onPageLoaded(clockDialEntity),
                        throwable -> onPageError(throwable)));
    }

    @Override
    protected PasswordApi createApi() {
        return new ClockDialApiImpl(context);
    }

    /**
     * A successful entity with null data makes no view call at all; a non-success entity reports
     * onLoadFailed, unlike a thrown error, which reports onError2.
     */
    private void onListLoaded(BaseEntity resourceEntity) {
        if (resourceEntity.isSuccess()) {
            List services = (List) resourceEntity.getData();
            if (services != null) {
                if (view != null) {
                    if (services.size() == 0) {
                        ((ChartView) view).onEmpty();
                    } else {
                        ((ChartView) view).onGroupsLoaded(services);
                    }
                }
            }
        } else {
            if (view != null) {
                ((ChartView) view).onLoadFailed();
            }
        }
    }

    private void onListError(Throwable throwable) {
        if (view != null) {
            ((ChartView) view).onError2();
        }
    }

    /**
     * Same branching as onListLoaded, except that a non-success entity reports onError2 rather
     * than onLoadFailed, so for dials both failure kinds look the same to the view.
     */
    private void onPageLoaded(BaseEntity clockDialEntity) {
        if (clockDialEntity.isSuccess()) {
            List dataList = (List) clockDialEntity.getData();
            if (dataList != null) {
                if (view != null) {
                    if (dataList.size() == 0) {
                        ((ChartView) view).onEmpty();
                    } else {
                        ((ChartView) view).onDialsLoaded(dataList);
                    }
                }
            }
        } else {
            if (view != null) {
                ((ChartView) view).onError2();
            }
        }
    }

    private void onPageError(Throwable throwable) {
        if (view != null) {
            ((ChartView) view).onError2();
        }
    }

}
