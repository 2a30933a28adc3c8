/*
 * Runs two token-authenticated requests from ThemeQueryApi through ioToMainTransformer and reports
 * to PlayingView. The token is read from UserOperationManager at call time. Every failure path
 * ends in onPlayingError: a null entity, an unsuccessful entity or an Rx error. The view therefore
 * cannot tell which request failed.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.palying.PalyingInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import java.util.List;

import contract2.DeviceSyncApi;
import contract2.PlayingView;
import contract2.ThemeQueryApi;

import app.health.data.PlayingApiImpl;

/**
 * Implements DeviceSyncApi: loadPlayingBanner and loadPlayingList each issue one playing
 * request.
 */
public class PlayingPresenter extends BasePresenter implements DeviceSyncApi {

    public PlayingPresenter(PlayingView playingView) {
        super(playingView);
    }

    /**
     * Handles the loadPlayingBanner result: the payload is cast to a raw List and passed to
     * onPlayingLoaded.
     */
    private void onPlayingListLoaded(BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (this.view != null)
                ((PlayingView) this.view).onPlayingError();
        } else if (this.view != null) {
            ((PlayingView) this.view).onPlayingLoaded((List) baseEntity.getData());
        }
    }

    private void onPlayingListError(Throwable th) {
        if (this.view != null) ((PlayingView) this.view).onPlayingError();
    }

    /**
     * Handles the loadPlayingList result: the payload is cast to PalyingInfo and its getList is
     * passed to onBannerLoaded.
     */
    private void onPlayingInfoLoaded(BaseEntity baseEntity) {
        if (baseEntity == null || !baseEntity.isSuccess()) {
            if (this.view != null) ((PlayingView) this.view).onPlayingError();
        } else if (this.view != null) {
            ((PlayingView) this.view).onBannerLoaded(((PalyingInfo) baseEntity.getData()).getList());
        }
    }

    private void onPlayingInfoError(Throwable th) {
        if (this.view != null) ((PlayingView) this.view).onPlayingError();
    }

    @Override
    public void loadPlayingBanner() {
        addDisposable(((ThemeQueryApi) this.api).queryPlayingBanner(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onPlayingListLoaded(baseEntity), throwable -> onPlayingListError(throwable)));
    }

    @Override
    protected ThemeQueryApi createApi() {
        return new PlayingApiImpl(this.context);
    }

    @Override
    public void loadPlayingList() {
        // The arguments 0 and 999 are fixed, so every call asks the API for the same range.
        addDisposable(((ThemeQueryApi) this.api).queryPlayingList(UserOperationManager.get().getToken(), 0, 999)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity -> onPlayingInfoLoaded(baseEntity), throwable -> onPlayingInfoError(throwable)));
    }
}
