/*
 * Presenter that loads one page of AI records for the current user id and passes the list to the
 * SportRecordView's showRecords.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.util.List;

import app.health.data.AiRecordRepository;

import contract2.DeviceStatusView;
import contract2.HealthStatisticsApi;
import contract2.SportRecordView;

public class PagedListPresenter extends BasePresenter<SportRecordView, HealthStatisticsApi> implements DeviceStatusView {
    public PagedListPresenter(SportRecordView sportRecordView) {
        super(sportRecordView);
    }

    private void onListLoaded(List aiRecords) {
        if (view != null) {
            view.showRecords(aiRecords);
        }
    }

    /**
     * Errors are swallowed: a failed page load leaves the view without any callback, while an
     * empty list still goes to showRecords.
     */
    private static void ignoreListError(Throwable throwable) {
    }

    @Override
    public void loadPage(int page, int pageSize) {
        // page and pageSize go to the model unchanged; the uid is read from UserOperationManager
        // on each call.
        int uid = UserOperationManager.get().getUid();
        addDisposable(
                model.getAiRecords(uid, page, pageSize)
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                list -> onListLoaded(list),
                                PagedListPresenter::ignoreListError
                        )
        );
    }

    @Override
    protected HealthStatisticsApi createModel() {
        return new AiRecordRepository(context); // app.health.data.AiRecordRepository
    }
}
