/*
 * The save runs through ioToMainTransformer and is registered with addDisposable. Its completion
 * handler runs on the main thread and decides whether to call uploadSportData.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.EmptyView;
import contract2.SportDetailUploadApi;
import contract2.SportDetailView;

import app.health.data.SportDetailRepository;

/**
 * Saves the record passed to saveSportDetail, then uploads. The repository from createModel must
 * implement SportDetailUploadApi.
 */
public class SportUploadPresenter extends BluetoothDataPresenter implements SportDetailView {
    public SportUploadPresenter(EmptyView EmptyView) {
        super(EmptyView);
    }

    /**
     * The save's Boolean is not read. Upload starts only when the network is connected and the
     * passed record's upload flag is false, so a record already marked uploaded is not sent again.
     */
    private void onSportDetailSaved(SportDetailData sportDetailData, Boolean success) {
        if (NetworkUtils.isNetworkConnected(this.context) && !sportDetailData.getUpload())
            uploadSportData();
    }

    /**
     * Save errors are dropped and the view gets no call.
     */
    private static void onSaveError(Throwable th) {
    }

    @Override
    public void saveSportDetail(SportDetailData sportDetailData) {
        // The record is captured so the handler checks the object that was passed in, not whatever
        // the repository emits.
        addDisposable(((SportDetailUploadApi) this.model).saveSportDetail(sportDetailData).
                compose(RxSchedulers.ioToMainTransformer()).
                subscribe(booleanBaseEntity ->
                        onSportDetailSaved(sportDetailData, (Boolean) booleanBaseEntity),
                        th -> onSaveError((Throwable) th)
                ));
    }

    @Override
    protected SportDetailUploadApi createModel() {
        return new SportDetailRepository(context);
    }
}
