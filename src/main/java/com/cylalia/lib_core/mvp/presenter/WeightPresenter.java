/*
 * Handles weight records and weight plans through WeightApi. Each change is first sent as an Rx
 * request returning a BaseEntity, and a direct WeightApi call (saveWeight, savePlan, deleteWeight2
 * or deleteWeightPlan) follows in every outcome; only the SettingsView callback tells success from
 * failure. Plan lists come synchronously from loadWeightPlans, are sorted by start time and are
 * delivered together with the list from getAllWeight. The public upload and delete methods simply
 * forward to these request methods.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.Weight;
import com.cylalia.lib_core.bean.dao.WeightPlan;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.Collections;
import java.util.List;

import contract2.SettingsView;
import contract2.WeightApi;
import contract2.WeightPlanPresenter;

import app.health.data.WeightService;

/**
 * Presenter implementation for weight-related contracts.
 */
public class WeightPresenter extends BluetoothDataPresenter implements WeightPlanPresenter {
    public WeightPresenter(SettingsView view) {
        super(view);
    }

    private String tag = WeightPresenter.class.getSimpleName();

    /**
     * Orders plans by ascending start time; Long.compare avoids the overflow that subtracting two
     * longs could give.
     */
    private static int comparePlanStartTime(WeightPlan plan1, WeightPlan plan2) {
        return Long.compare(plan1.getStartTime(), plan2.getStartTime());
    }

    @Override
    public void queryWeightRecord(Weight weight) {
        WeightApi service = (WeightApi) api;
        // The weight is captured in the lambdas so that onWeightSaved can pass the same record to
        // deleteWeight2 once the reply arrives.
        addDisposable(service.queryWeightRecord(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightSaved(weight, (BaseEntity<Weight>) entity),
                        throwable -> onWeightSaveError(weight, (Throwable) throwable)));
    }

    @Override
    public void createWeightPlan(WeightPlan weightPlan) {
        WeightApi service = (WeightApi) api;
        // On a successful reply the Integer data becomes the plan's sId before savePlan is called.
        addDisposable(service.createWeightPlan(weightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanSaved(weightPlan, (BaseEntity<Integer>) entity),
                        throwable -> onPlanSaveError(weightPlan, (Throwable) throwable)));
    }

    @Override
    public void updateWeightPlan(WeightPlan plan) {
        WeightApi service = (WeightApi) api;
        // Whatever the reply, onPlanDeleted and onPlanDeleteError pass this plan to
        // deleteWeightPlan.
        addDisposable(service.updateWeightPlan(plan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanDeleted(plan, (BaseEntity) entity),
                        throwable -> onPlanDeleteError(plan, (Throwable) throwable)));
    }

    @Override
    protected WeightApi createApi() {
        return new WeightService(context);
    }

    @Override
    public void loadWeightPlans() {
        // Plans are read and sorted on the calling thread before the request starts, so both
        // callbacks capture the sorted list; Collections.sort reorders the returned list in place,
        // so start times 300 and 100 come out as 100, 300.
        List<WeightPlan> weightPlans = ((WeightApi) api).loadWeightPlans();
        Collections.sort(weightPlans, (o1, o2) -> comparePlanStartTime(o1, o2));

        WeightApi service = (WeightApi) api;
        addDisposable(service.getAllWeight()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(menstrualCycles -> onMenstrualLoaded(weightPlans, (List) menstrualCycles),
                        throwable -> onMenstrualError(weightPlans, (Throwable) throwable)));
    }

    @Override
    public void saveWeight(Weight weight) {
        ((WeightApi) api).saveWeight(weight);
    }

    @Override
    public void savePlan(WeightPlan weightPlan) {
        ((WeightApi) api).savePlan(weightPlan);
    }

    @Override
    public void updateWeight(Weight weight) {
        WeightApi service = (WeightApi) api;
        // Every outcome ends in saveWeight; only a success first copies the returned id into the
        // weight through setSId.
        addDisposable(service.updateWeight(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightAddResult(weight, (BaseEntity<Integer>) entity),
                        throwable -> onWeightAddError(weight, (Throwable) throwable)));
    }

    @Override
    public void queryWeight() {
        // Unlike the other requests, this one has no io-to-main transformer, so callbacks run on
        // whatever thread getAllWeight emits on; any error is shown as onDataEmpty.
        addDisposable(((WeightApi) api).getAllWeight()
                .subscribe(weights -> ((SettingsView) view).onWeightDataLoaded((List) weights),
                        throwable -> ((SettingsView) view).onDataEmpty()));
    }

    @Override
    public void queryWeightList() {
        // Same as queryWeight, but hands the list to onRecordsLoaded.
        addDisposable(((WeightApi) api).getAllWeight()
                .subscribe(weights -> ((SettingsView) view).onRecordsLoaded((List<Weight>) weights),
                        throwable -> ((SettingsView) view).onDataEmpty()));
    }

    @Override
    public void queryWeightPlans() {
        loadWeightPlans();
    }

    @Override
    public void queryWeightPlanList() {
        List<WeightPlan> weightPlans = ((WeightApi) api).loadWeightPlans();
        Collections.sort(weightPlans, (o1, o2) -> comparePlanStartTime(o1, o2));
        // On error the view still gets the sorted plans, with null in place of the weight list.
        addDisposable(((WeightApi) api).getAllWeight()
                .subscribe(weights -> ((SettingsView) view).onSportListLoaded(weightPlans, (List) weights),
                        throwable -> ((SettingsView) view).onSportListLoaded(weightPlans, null)));
    }

    @Override
    public void uploadWeight(Weight weight) {
        updateWeight(weight);
    }

    @Override
    public void deleteWeight(Weight weight) {
        queryWeightRecord(weight);
    }

    @Override
    public void deletePlan(WeightPlan weightPlan) {
        updateWeightPlan(weightPlan);
    }

    /**
     * With entity data 17, the weight gets sId 17 before saveWeight; on a non-success reply it is
     * passed to saveWeight with its sId unchanged.
     */
    private void onWeightAddResult(Weight weight, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            weight.setSId(entity.getData());
            saveWeight(weight);
            if (view != null) {
                ((SettingsView) view).onUploadWeightSuccess();
            }
        } else {
            saveWeight(weight);
            if (view != null) {
                ((SettingsView) view).onUploadWeightFail();
            }
        }
    }

    private void onWeightAddError(Weight weight, Throwable throwable) {
        saveWeight(weight);
        if (view != null) {
            ((SettingsView) view).onUploadWeightFail();
        }
    }

    private void onPlanSaved(WeightPlan weightPlan, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            // intValue unboxes the returned id, so a successful reply must carry non-null data
            // here.
            int sid = entity.getData().intValue();
            LogUtils.verbose(tag, "sid = " + sid);
            weightPlan.setSId(sid);
            savePlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).onUploadWeightPlanSuccess();
            }
        } else {
            savePlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).onUploadWeightPlanFail();
            }
        }
    }

    private void onPlanSaveError(WeightPlan weightPlan, Throwable throwable) {
        savePlan(weightPlan);
        if (view != null) {
            ((SettingsView) view).onUploadWeightPlanFail();
        }
    }

    /**
     * A non-null weight list reaches onDataLoaded only while a view is attached; a null list and
     * an error both deliver the plans with null weights.
     */
    private void onMenstrualLoaded(List<WeightPlan> weightPlans, List menstrualCycles) {
        if (menstrualCycles != null) {
            if (view != null) {
                LogUtils.debug(tag, "requestMenstrual not null ");
                ((SettingsView) view).onDataLoaded(weightPlans, menstrualCycles);
            }
        } else {
            LogUtils.debug(tag, "requestMenstrual is null ");
            ((SettingsView) view).onDataLoaded(weightPlans, null);
        }
    }

    private void onMenstrualError(List<WeightPlan> weightPlans, Throwable throwable) {
        LogUtils.debug(tag, "requestMenstrual is null ");
        ((SettingsView) view).onDataLoaded(weightPlans, null);
    }

    /**
     * Calls the service's deleteWeightPlan directly, without Rx scheduling, so it runs on the
     * caller's thread.
     */
    public void deleteWeightPlan(WeightPlan weightPlan) {
        WeightApi service = (WeightApi) api;
        service.deleteWeightPlan(weightPlan);
    }

    /**
     * deleteWeight2 runs in both branches and in onWeightSaveError, so a failed request still
     * removes the record through the service; only the view callback differs.
     */
    private void onWeightSaved(Weight weight, BaseEntity<Weight> entity) {
        if (entity.isSuccess()) {
            WeightApi service = (WeightApi) api;
            service.deleteWeight2(weight);
            if (view != null) {
                ((SettingsView) view).onUploadWeightSuccess();
            }
        } else {
            ((WeightApi) api).deleteWeight2(weight);
            if (view != null) {
                ((SettingsView) view).onUploadWeightFail();
            }
        }
    }

    private void onWeightSaveError(Weight weight, Throwable throwable) {
        ((WeightApi) api).deleteWeight2(weight);
        if (view != null) {
            ((SettingsView) view).onUploadWeightFail();
        }
    }

    /**
     * As with weights, deleteWeightPlan runs in every outcome, and the view hears success only
     * when isSuccess is true.
     */
    private void onPlanDeleted(WeightPlan weightPlan, BaseEntity entity) {
        if (entity.isSuccess()) {
            deleteWeightPlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).onUploadWeightPlanSuccess();
            }
        } else {
            deleteWeightPlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).onUploadWeightPlanFail();
            }
        }
    }

    private void onPlanDeleteError(WeightPlan weightPlan, Throwable throwable) {
        deleteWeightPlan(weightPlan);
        if (view != null) {
            ((SettingsView) view).onUploadWeightPlanFail();
        }
    }
}
