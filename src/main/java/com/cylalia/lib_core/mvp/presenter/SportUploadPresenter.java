package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.tool.NetworkUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.EmptyView;
import contract2.SportDetailUploadApi;
import contract2.SportDetailView;

import app.health.data.SportDetailRepository;

/**
 * Uploads the record passed to showSportDetail. The repository from createModel must implement
 * SportDetailUploadApi.
 */
public class SportUploadPresenter extends BluetoothDataPresenter implements SportDetailView {
    public SportUploadPresenter(EmptyView EmptyView) {
        super(EmptyView);
    }

    /**
     * The Boolean result is ignored. A further upload starts only when the network is connected
     * and the record's upload flag is still false.
     */
    private void onUploadChecked(SportDetailData sportDetailData, Boolean success) {
        if (NetworkUtils.isNetworkConnected(this.context) && !sportDetailData.getUpload())
            uploadSportData();
    }

    /**
     * Upload errors are dropped and the view gets no call.
     */
    private static void onUploadError(Throwable th) {
    }

    @Override
    public void showSportDetail(SportDetailData sportDetailData) {
        addDisposable(((SportDetailUploadApi) this.model).uploadSportDetail(sportDetailData).
                compose(RxSchedulers.ioToMainTransformer()).
                subscribe(booleanBaseEntity ->
                        onUploadChecked(sportDetailData, (Boolean) booleanBaseEntity),
                        th -> onUploadError((Throwable) th)
                ));
    }

    @Override
    protected SportDetailUploadApi createModel() {
        return new SportDetailRepository(context);
    }
}
