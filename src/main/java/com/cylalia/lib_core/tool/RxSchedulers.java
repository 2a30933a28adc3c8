/*
 * Provides a Flowable transformer for compose() that subscribes on the RxJava io scheduler and
 * delivers items on the Android main thread, keeping upstream work off the UI thread.
 */
package com.cylalia.lib_core.tool;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class RxSchedulers {
    private static <T> Flowable<T> applySchedulers(Flowable<T> flowable) {
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<T, T> ioToMainTransformer() {
        return flowable -> applySchedulers(flowable);
    }
}
