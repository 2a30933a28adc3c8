/*
 * Connects a ConnectProgressView to the base presenter and supplies a BaseHttpServiceImpl built on
 * the presenter context as its CacheApi; it declares no requests itself.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import presenter.BasePresenter2;

import contract2.CacheApi;
import contract2.ConnectProgressView;

import app.health.data.BaseHttpServiceImpl;

/**
 * Presenter implementation for model contracts.
 */
public class ModelPresenter2 extends BasePresenter implements BasePresenter2 {
    public ModelPresenter2(ConnectProgressView view) {
        super(view);
    }

    @Override
    protected CacheApi createApi() {
        return new BaseHttpServiceImpl(context);
    }
}
