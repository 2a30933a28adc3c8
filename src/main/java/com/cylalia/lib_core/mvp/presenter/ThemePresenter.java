/*
 * Loads the user's paged theme list and the theme detail through ThemeMineApi, each with the token
 * that UserOperationManager holds at call time. Each request runs through ioToMainTransformer and
 * is registered with addDisposable. Its result reaches ThemeListView through one loaded/error
 * handler pair.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.theme.ThemeData;
import com.cylalia.lib_core.bean.theme.ThemeMineData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import contract2.ThemeMineApi;
import contract2.ThemeMinePresenter;
import contract2.ThemeListView;

import app.health.data.ThemeService;

public class ThemePresenter extends BasePresenter implements ThemeMinePresenter {

    public ThemePresenter(ThemeListView themeView) {
        super(themeView);
    }

    /**
     * Handles loadThemeMineDetail. The ThemeData of a successful entity goes to onThemeDataLoaded;
     * a null or unsuccessful entity goes to onThemeDataFailed, as an Rx error does.
     */
    private void onThemeLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            ((ThemeListView) this.view).onThemeDataLoaded((ThemeData) baseEntity.getData());
        } else {
            ((ThemeListView) this.view).onThemeDataFailed();
        }
    }

    private void onThemeError(Throwable throwable) {
        ((ThemeListView) this.view).onThemeDataFailed();
    }

    /**
     * Handles loadThemeMine pages in the same way, with ThemeMineData going to onThemeListLoaded
     * and failures going to onThemeListFailed.
     */
    private void onThemeMineLoaded(BaseEntity baseEntity) {
        if (baseEntity != null && baseEntity.isSuccess()) {
            ((ThemeListView) this.view).onThemeListLoaded((ThemeMineData) baseEntity.getData());
        } else {
            ((ThemeListView) this.view).onThemeListFailed();
        }
    }

    private void onThemeMineError(Throwable th) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("throwable:");
        stringBuilder.append(th.getMessage());
        ((ThemeListView) this.view).onThemeListFailed();
    }

    @Override
    public void loadThemeMine(int pageIndex, int pageSize) {
        // pageIndex and pageSize are passed to the API unchanged.
        addDisposable(((ThemeMineApi) this.model).queryThemeMine(UserOperationManager.get().getToken(), pageIndex, pageSize)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity ->
                        onThemeMineLoaded(baseEntity),
                        throwable -> onThemeMineError(throwable)));
    }

    @Override
    public void loadThemeMineDetail() {
        addDisposable(((ThemeMineApi) this.model).queryThemeMineDetail(UserOperationManager.get().getToken())
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(baseEntity ->
                                onThemeLoaded(baseEntity),
                        throwable -> onThemeError(throwable)));
    }

    @Override
    protected ThemeMineApi createModel() {
        // Builds a ThemeService from the presenter's context; both load methods cast this.model to
        // ThemeMineApi.
        return new ThemeService(this.context);
    }
}
