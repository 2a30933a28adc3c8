/*
 * Binds a BaseDataView to a CommonService model and declares the backup, account, delete-account,
 * integral and sleep-music presenter contracts. It defines no method besides createModel.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.BackupApi;
import contract2.BackupContract;
import contract2.BackupView;
import contract2.BaseDataView;

import app.health.data.CommonService;

public class ServicePresenter extends BluetoothDataPresenter implements BackupContract, contract2.AccountPresenter, contract2.DeleteAccountPresenter,
        contract2.IntegralPresenter, contract2.SleepMusicPresenter {

    public ServicePresenter(BaseDataView view) {
        super(view);
    }

    @Override
    protected BackupApi createModel() {
        return new CommonService(context);
    }
}
