/*
 * Observes a Completable and discards the outcome, since all three callbacks have empty bodies.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

class IgnoringCompletableObserver implements CompletableObserver {

    private final DeviceFragment fragment;

    IgnoringCompletableObserver(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The Disposable is not stored, so this observer cannot cancel its subscription.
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
