/*
 * Binds a LoginView to BluetoothDataPresenter and supplies, as its ShareApi model, a
 * FeedbackRepository built from the inherited context; it adds no other behaviour.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.ShareApi;
import contract2.LoginPresenter;
import contract2.LoginView;

import app.health.data.FeedbackRepository;

public class BluetoothSyncPresenter extends BluetoothDataPresenter implements LoginPresenter
{
    public BluetoothSyncPresenter(LoginView view)
    {
        super(view);
    }

    @Override
    protected ShareApi createModel()
    {
        return new FeedbackRepository(context);
    }
}
