package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.MensturalHistory2;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.MapView2;
import contract2.MenstrualApi;
import contract2.MenstrualView;

import io.reactivex.Flowable;

import java.util.Map;

import app.health.data.MenstrualRepository;

/**
 * Presenter for menstrual-cycle day maps and history upload. Map queries run on the caller's
 * thread; only delivery goes through the Rx chain.
 */
public class MenstrualPresenter extends BluetoothDataPresenter<MenstrualApi, MapView2> implements MenstrualView {

    public MenstrualPresenter(MapView2 view2) {
        super(view2);
    }

    private void onMapRetrieved(Map<String, Integer> map) {
        if (map != null && view != null) {
            view.showMapData(map);
        }
    }

    /**
     * Errors are swallowed, so the view gets no callback when a stats query fails.
     */
    private static void ignoreRetrieveError(Throwable tt) {
    }

    private void onMapFetched(Map<String, Integer> map) {
        if (map != null && view != null) {
            view.showMapData(map);
        }
    }

    private static void ignoreFetchError(Throwable tt) {
    }

    /**
     * Requires a non-null entity and view. Success clears the map data; any failure refreshes it.
     */
    private void onHistorySaved(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            this.view.clearMapData();
        } else {
            this.view.refreshMap();
        }
    }

    private void onHistorySaveError(Throwable throwable) {
        this.view.refreshMap();
    }

    @Override
    protected MenstrualApi newService() {
        return new MenstrualRepository(context);
    }

    @Override
    public void showMenstrualTip(String month, String recordJson) {
        // Flowable.just evaluates the query immediately on the calling thread. An exception from
        // it reaches the caller, not ignoreFetchError, and a null map makes just() throw
        // NullPointerException.
        Flowable<Map<String, Integer>> flowable = Flowable.just(api.queryMenstrualDays(month, recordJson));
        addSubscription(flowable.compose(RxSchedulers.c()).subscribe(
                map -> onMapFetched(map),
                tt -> ignoreFetchError(tt)
        ));
    }

    @Override
    public void showMenstrualNote(String month, String recordJson) {
        // Same eager evaluation as showMenstrualTip. The scheduler transform only moves delivery
        // of the map, not the query itself.
        Flowable<Map<String, Integer>> flowable = Flowable.just(api.queryMenstrualStats(month, recordJson));
        addSubscription(flowable.compose(RxSchedulers.c()).subscribe(
                map -> onMapRetrieved(map),
                tt -> ignoreRetrieveError(tt)
        ));
    }

    @Override
    public void showMenstrualHistory(MensturalHistory2 mensturalHistory) {
        String token = UserOperationManager.get().getToken();
        Flowable<BaseEntity> flowable = api.submitMenstrualHistory(token, mensturalHistory);
        addSubscription(flowable.compose(RxSchedulers.c()).subscribe(
                baseEntity -> onHistorySaved(baseEntity),
                throwable -> onHistorySaveError(throwable)
        ));
    }
}
