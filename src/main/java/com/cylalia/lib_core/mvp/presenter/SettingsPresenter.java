/*
 * Binds a UserInfoView to a MessageRepository model and declares the settings and user-info
 * presenter contracts. It defines no method besides createModel.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.MessageApi;
import contract2.SettingsContract;
import contract2.UserInfoView;

import app.health.data.MessageRepository;

public class SettingsPresenter extends BluetoothDataPresenter implements SettingsContract, contract2.UserInfoPresenter {

    public SettingsPresenter(UserInfoView view) {
        super(view);
    }

    @Override
    protected MessageApi createModel() {
        return new MessageRepository(context);
    }
}
