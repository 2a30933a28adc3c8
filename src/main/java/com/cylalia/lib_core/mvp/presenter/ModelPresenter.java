/*
 * Binds an EmptyBaseView to a NoticeRepository model. Apart from supplying that model through
 * createModel, it adds nothing to BluetoothDataPresenter.
 */
package com.cylalia.lib_core.mvp.presenter;

import contract2.EmptyApi;
import contract2.EmptyBaseView;
import contract2.EmptyPresenterView;

import app.health.data.NoticeRepository;

public class ModelPresenter extends BluetoothDataPresenter implements EmptyPresenterView {

    public ModelPresenter(EmptyBaseView view) {
        super(view);
    }

    @Override
    protected EmptyApi createModel() {
        return new NoticeRepository(context);
    }
}
