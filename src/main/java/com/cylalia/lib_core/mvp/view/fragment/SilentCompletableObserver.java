/*
 * Completable observer whose three callbacks are all empty, so completion and any error are
 * ignored.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

class SilentCompletableObserver implements CompletableObserver {


    private final DeviceFragment fragment;

    SilentCompletableObserver(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The Disposable is dropped, so this observer gives no way to cancel the subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
