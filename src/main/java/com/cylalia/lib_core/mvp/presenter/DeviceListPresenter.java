/*
 * Presenter for contact data: loadAll fetches the stored contacts and saveContacts saves a batch,
 * and both pass their results to the ContactSyncView through RxSchedulers.ioToMainTransformer.
 * Each subscription is registered with addDisposable, and every view callback is skipped when view
 * is null. Fetch and save each have a result handler and an error handler, and errors are reported
 * the same way as empty results.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import app.health.data.ContactRepository;

import contract2.ContactSyncApi;
import contract2.ContactSyncPresenterContract;
import contract2.ContactSyncView;

public class DeviceListPresenter extends BluetoothDataPresenter<ContactSyncApi, ContactSyncView> implements ContactSyncPresenterContract {

    public DeviceListPresenter(ContactSyncView mBluetoothView) {
        super(mBluetoothView);
    }

    private void onListResult(List list) {
        if (list != null && list.size() > 0) {
            if (view != null) {
                view.onRequestContactDataSuccess(list);
            }
        } else {
            if (view != null) {
                view.onRequestContactDataEmpty();
            }
        }
    }

    /**
     * A failed fetch is shown as empty, so the view cannot tell an error from a list with no
     * contacts.
     */
    private void onListError(Throwable th) {
        if (view != null) {
            view.onRequestContactDataEmpty();
        }
    }

    /**
     * A null or empty saved list counts as a failed save; otherwise the saved items are appended
     * to list and that list is passed to setContactData.
     */
    private void onAppendResult(List list, List list2) {
        if (list2 == null || list2.size() <= 0) {
            if (view != null) {
                view.onSaveContactDataListFail();
            }
        } else {
            if (view != null) {
                list.addAll(list2);
                view.setContactData(list);
            }
        }
    }

    private void onAppendError(Throwable th) {
        if (view != null) {
            view.onSaveContactDataListFail();
        }
    }

    @Override
    public void loadAll() {
        addDisposable(
                model.getContacts() // ContactSyncApi
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                bluetoothDataList -> onListResult(bluetoothDataList),
                                th -> onListError(th)
                        )
        );
    }

    @Override
    public void saveContacts(List list) {
        // A fresh empty list on every call means setContactData receives only this call's items.
        // For example, a batch of 3 shows 3 items, not 3 added to earlier ones.
        List nextData = new ArrayList<>();
        // Flowable.just runs model.saveContacts at once on the calling thread, so only delivery
        // goes through the transformer; an exception thrown while saving reaches the caller
        // instead of onAppendError.
        addDisposable(
                Flowable.just(model.saveContacts(list)) // 实现是ContactRepository
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(
                                bluetoothDataList -> onAppendResult(nextData, bluetoothDataList),
                                th -> onAppendError(th)
                        )
        );
    }

    @Override
    protected ContactSyncApi createModel() {
        return new ContactRepository(context); // app.health.data.ContactRepository 实现 contract2.ContactSyncApi
    }

}
