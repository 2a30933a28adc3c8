/*
 * Loads discovery content for a HealthIntroView through a DiscoverItemApi model: a list of items,
 * or one introduction page by id. Both methods subscribe to the model's request and pass the
 * subscription to addSubscription. A successful, non-null entity goes to the view's show method,
 * and any other result or error goes to the matching failure method. The callbacks run after the
 * call returns, so view is null-checked inside each one rather than beforehand.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.DiscoverItemRequest;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

import contract2.DiscoverItemApi;
import contract2.DiscoverItemView;
import contract2.HealthIntroView;

import data.DiscoverItemApiImpl;

/**
 * <p>健康发现Presenter</p>
 */
public class HealthDiscoverPresenter extends BasePresenter implements DiscoverItemView {

    public HealthDiscoverPresenter(HealthIntroView view) {
        super(view);
    }

    @Override
    protected DiscoverItemApi createModel() {
        return new DiscoverItemApiImpl(context);
    }

    @Override
    public void loadDiscoverItems(DiscoverItemRequest request) {
        // A failed response or an error calls showIntroListFailed. Success passes the raw data list
        // straight to the view.
        addSubscription(((DiscoverItemApi) model).queryDiscoverItem(request).compose(RxSchedulers.ioToMainTransformer())
                .subscribe((Consumer<BaseEntity>) baseEntity -> {
                    // A null entity counts as a failure, so the else branch covers it too.
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            // A successful entity whose data is null still reaches showIntroList,
                            // as a null list; the cast to a raw List does no element checks.
                            List data = (List) baseEntity.getData();
                            ((HealthIntroView) view).showIntroList(data);
                        }
                    } else {
                        if (view != null) {
                            ((HealthIntroView) view).showIntroListFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((HealthIntroView) view).showIntroListFailed();
                    }
                }));
    }

    @Override
    public void loadDiscoverPage(int id) {
        // On failure or error this calls showIntroduceFailed rather than showIntroListFailed,
        // which differs from loadDiscoverItems.
        addSubscription(((DiscoverItemApi) model).queryDiscoverPage(id).compose(RxSchedulers.ioToMainTransformer())
                .subscribe((Consumer<BaseEntity>) baseEntity -> {
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        if (view != null) {
                            // Here too a null payload is passed to showIntroduce as null rather
                            // than treated as a failure.
                            HealthIntroduceInfo responses = (HealthIntroduceInfo) baseEntity.getData();
                            ((HealthIntroView) view).showIntroduce(responses);
                        }
                    } else {
                        if (view != null) {
                            ((HealthIntroView) view).showIntroduceFailed();
                        }
                    }
                }, e -> {
                    if (view != null) {
                        ((HealthIntroView) view).showIntroduceFailed();
                    }
                }));
    }
}
