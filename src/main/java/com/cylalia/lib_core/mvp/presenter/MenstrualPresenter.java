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
 * Presenter for menstrual-cycle day maps and history upload. Map queries run on subscription,
 * on the schedulers of the Rx chain, as does delivery.
 */
public class MenstrualPresenter extends BluetoothDataPresenter implements MenstrualView {

    public MenstrualPresenter(MapView2 view2) {
        super(view2);
    }

    private void onMapRetrieved(Map<String, Integer> map) {
        if (map != null && view != null) {
            ((MapView2) view).showMapData(map);
        }
    }

    /**
     * Errors are swallowed, so the view gets no callback when a stats query fails.
     */
    private static void ignoreRetrieveError(Throwable tt) {
    }

    private void onMapFetched(Map<String, Integer> map) {
        if (map != null && view != null) {
            ((MapView2) view).showMapData(map);
        }
    }

    private static void ignoreFetchError(Throwable tt) {
    }

    /**
     * Requires a non-null entity and view. Success and any failure each have their own view call.
     */
    private void onHistorySaved(BaseEntity baseEntity) {
        if (baseEntity.isSuccess()) {
            ((MapView2) this.view).showHistorySaved();
        } else {
            ((MapView2) this.view).showHistorySaveFailed();
        }
    }

    private void onHistorySaveError(Throwable throwable) {
        ((MapView2) this.view).showHistorySaveFailed();
    }

    @Override
    protected MenstrualApi createApi() {
        return new MenstrualRepository(context);
    }

    @Override
    public void loadMenstrualDays(String startDate, String endDate) {
        // Flowable.fromCallable defers the query until subscription, so it runs on the scheduler
        // chosen by the transform. An exception from it, or a null map, reaches
        // ignoreFetchError.
        Flowable<Map<String, Integer>> flowable = Flowable.fromCallable(() -> (Map<String, Integer>) ((MenstrualApi) api).queryMenstrualDays(startDate, endDate));
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                map -> onMapFetched((Map<String, Integer>) map),
                tt -> ignoreFetchError(tt)
        ));
    }

    @Override
    public void loadMenstrualStats(String startDate, String endDate) {
        // Same deferred evaluation as loadMenstrualDays. The scheduler transform moves the query
        // itself as well as delivery of the map.
        Flowable<Map<String, Integer>> flowable = Flowable.fromCallable(() -> (Map<String, Integer>) ((MenstrualApi) api).queryMenstrualStats(startDate, endDate));
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                map -> onMapRetrieved((Map<String, Integer>) map),
                tt -> ignoreRetrieveError(tt)
        ));
    }

    @Override
    public void submitMenstrualHistory(MensturalHistory2 mensturalHistory) {
        String token = UserOperationManager.get().getToken();
        Flowable<BaseEntity> flowable = ((MenstrualApi) api).submitMenstrualHistory(token, mensturalHistory);
        addSubscription(flowable.compose(RxSchedulers.ioToMainTransformer()).subscribe(
                baseEntity -> onHistorySaved((BaseEntity) baseEntity),
                throwable -> onHistorySaveError(throwable)
        ));
    }
}
