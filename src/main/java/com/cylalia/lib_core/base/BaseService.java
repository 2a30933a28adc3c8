/*
 * Gives services the same presenter lifecycle as fragments. onCreate creates and attaches the
 * presenter, and onDestroy detaches and drops it, then disposes every subscription collected
 * through addDisposable. The service refuses binding, shows toasts with its own context and has no
 * loading UI.
 */
package com.cylalia.lib_core.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import presenter.BasePresenter2;
import mvp.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseService<P extends BasePresenter2>
        extends Service
        implements BaseView {

    protected P presenter;

    protected CompositeDisposable compositeDisposable;

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext2() {
        return this;
    }

    protected abstract P createPresenter();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        presenter = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable disposable) {
        // The container is created on first use. After onDestroy disposes it, any later add
        // disposes the new item at once.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

}
