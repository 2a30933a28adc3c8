/*
 * Looks up sport detail by timestamp synchronously: querySportDetailByTime returns the
 * repository's result directly, with no Rx scheduling, so the lookup runs on the caller's thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.SportDetailData;

import base.BasePresenter;

import contract2.EmptyContentView;
import contract2.SportDetailApi;
import contract2.SportDetailQueryView;

import data.SportDetailQueryRepository;

public class SportDetailPresenter extends BasePresenter implements SportDetailQueryView {
    public SportDetailPresenter(EmptyContentView emptyContentView) {
        super(emptyContentView);
    }

    @Override
    public SportDetailData querySportDetailByTime(long timestamp) {
        return ((SportDetailApi) this.api).querySportDetailByTime(timestamp);
    }

    @Override
    protected SportDetailApi createModel() {
        return new SportDetailQueryRepository(this.context);
    }
}
