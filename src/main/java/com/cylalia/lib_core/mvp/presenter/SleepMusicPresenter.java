/*
 * Loads sleep music data through DiscoverApi with two independent requests. loadSleepMusicInfo
 * sends a page number to queryDiscoverPage and expects a SleepMusicInfo. loadSleepMusicList sends
 * a DiscoverItemRequest to queryDiscoverItems and expects a SleepMusicResponse. Each success
 * handler casts the payload and passes it to the view. A null or unsuccessful entity, or a stream
 * error, triggers that request's own failure callback.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.http.bean.SleepMusicResponse;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.DiscoverApi;
import contract2.SleepMusicCallback;
import contract2.SleepMusicContract;

import data.DiscoverRepository;

public class SleepMusicPresenter extends BasePresenter<SleepMusicCallback, DiscoverApi> implements SleepMusicContract, contract2.SleepMusicPresenterContract {

    public SleepMusicPresenter(SleepMusicCallback sleepMusicCallback) {
        super(sleepMusicCallback);
    }

    @Override
    protected DiscoverApi createModel() {
        return new DiscoverRepository(context);
    }

    /**
     * A null entity and an unsuccessful one are handled alike, with onSleepMusicListFailed.
     */
    private void dispatchSleepMusicList(BaseEntity entity) {
        if (null != entity && entity.isSuccess()) {
            // The cast assumes the list request's payload is a SleepMusicResponse. The data itself
            // may still be null and is passed on as is.
            SleepMusicResponse musicResponse = (SleepMusicResponse) entity.getData();
            if (null != view) {
                view.onSleepMusicList(musicResponse);
            }
        } else {
            if (null != view) {
                view.onSleepMusicListFailed();
            }
        }
    }

    /**
     * The throwable is not logged or forwarded. The view only learns that the list failed.
     */
    private void dispatchSleepMusicListError(Throwable throwable) {
        if (null != view) {
            view.onSleepMusicListFailed();
        }
    }

    private void dispatchSleepMusicInfo(BaseEntity entity) {
        if (null != entity && entity.isSuccess()) {
            // The payload is cast to SleepMusicInfo and may be null when the server sends no data.
            SleepMusicInfo musicInfo = (SleepMusicInfo) entity.getData();
            if (null != view) {
                view.onSleepMusicInfo(musicInfo);
            }
        } else {
            if (null != view) {
                view.onSleepMusicInfoFailed();
            }
        }
    }

    /**
     * The throwable is dropped, so the view cannot tell a transport error from an unsuccessful
     * response.
     */
    private void dispatchSleepMusicInfoError(Throwable throwable) {
        if (null != view) {
            view.onSleepMusicInfoFailed();
        }
    }

    @Override
    public void loadSleepMusicInfo(int page) {
        // The model's stream is untyped, so each item and error is cast before dispatch. The page
        // number is forwarded unchanged.
        addDisposable(model.queryDiscoverPage(page)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> dispatchSleepMusicInfo((BaseEntity) entity),
                        throwable -> dispatchSleepMusicInfoError((Throwable) throwable)));
    }

    @Override
    public void loadSleepMusicList(DiscoverItemRequest request) {
        // The request object is passed to the model as is. This flow is independent of
        // loadSleepMusicInfo and has its own callbacks.
        addDisposable(model.queryDiscoverItems(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> dispatchSleepMusicList((BaseEntity) entity),
                        throwable -> dispatchSleepMusicListError((Throwable) throwable)));
    }

}
