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

    private static int comparePlanStartTime(WeightPlan plan1, WeightPlan plan2) {
        return (int) (plan1.getStartTime() - plan2.getStartTime());
    }

    @Override
    public void queryWeightRecord(Weight weight) {
        WeightApi service = (WeightApi) api;
        addDisposable(service.queryWeightRecord(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightSaved(weight, entity),
                        throwable -> onWeightSaveError(weight, throwable)));
    }

    @Override
    public void createWeightPlan(WeightPlan weightPlan) {
        WeightApi service = (WeightApi) api;
        addDisposable(service.createWeightPlan(weightPlan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanSaved(weightPlan, entity),
                        throwable -> onPlanSaveError(weightPlan, throwable)));
    }

    @Override
    public void updateWeightPlan(WeightPlan plan) {
        WeightApi service = (WeightApi) api;
        addDisposable(service.updateWeightPlan(plan)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onPlanDeleted(plan, entity),
                        throwable -> onPlanDeleteError(plan, throwable)));
    }

    @Override
    protected WeightApi createApi() {
        return new WeightService(context);
    }

    @Override
    public void loadWeightPlans() {
        List<WeightPlan> weightPlans = ((WeightApi) api).loadWeightPlans();
        Collections.sort(weightPlans, (o1, o2) -> comparePlanStartTime(o1, o2));

        WeightApi service = (WeightApi) api;
        addDisposable(service.queryMenstrualCycles()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(menstrualCycles -> onMenstrualLoaded(weightPlans, menstrualCycles),
                        throwable -> onMenstrualError(weightPlans, throwable)));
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
        addDisposable(service.updateWeight(weight)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(entity -> onWeightAddResult(weight, entity),
                        throwable -> onWeightAddError(weight, throwable)));
    }

    private void onWeightAddResult(Weight weight, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            weight.setSId(entity.getData());
            saveWeight(weight);
            if (view != null) {
                ((SettingsView) view).showAddSuccess();
            }
        } else {
            saveWeight(weight);
            if (view != null) {
                ((SettingsView) view).showAddError();
            }
        }
    }

    private void onWeightAddError(Weight weight, Throwable throwable) {
        saveWeight(weight);
        if (view != null) {
            ((SettingsView) view).showAddError();
        }
    }

    private void onPlanSaved(WeightPlan weightPlan, BaseEntity<Integer> entity) {
        if (entity.isSuccess()) {
            int sid = entity.getData().intValue();
            LogUtils.verbose(tag, "sid = " + sid);
            weightPlan.setSId(sid);
            savePlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).showPlanSaved();
            }
        } else {
            savePlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).showPlanSaveError();
            }
        }
    }

    private void onPlanSaveError(WeightPlan weightPlan, Throwable throwable) {
        savePlan(weightPlan);
        if (view != null) {
            ((SettingsView) view).showPlanSaveError();
        }
    }

    private void onMenstrualLoaded(List<WeightPlan> weightPlans, List menstrualCycles) {
        if (menstrualCycles != null) {
            if (view != null) {
                LogUtils.debug(tag, "requestMenstrual not null ");
                ((SettingsView) view).showMenstrual(weightPlans, menstrualCycles);
            }
        } else {
            LogUtils.debug(tag, "requestMenstrual is null ");
            ((SettingsView) view).showMenstrual(weightPlans, null);
        }
    }

    private void onMenstrualError(List<WeightPlan> weightPlans, Throwable throwable) {
        LogUtils.debug(tag, "requestMenstrual is null ");
        ((SettingsView) view).showMenstrual(weightPlans, null);
    }

    public void deleteWeightPlan(WeightPlan weightPlan) {
        WeightApi service = (WeightApi) api;
        service.deleteWeightPlan(weightPlan);
    }

    private void onWeightSaved(Weight weight, BaseEntity<Weight> entity) {
        if (entity.isSuccess()) {
            WeightApi service = (WeightApi) api;
            service.deleteWeight2(weight);
            if (view != null) {
                ((SettingsView) view).showSaveSuccess();
            }
        } else {
            ((WeightApi) api).deleteWeight2(weight);
            if (view != null) {
                ((SettingsView) view).showSaveError();
            }
        }
    }

    private void onWeightSaveError(Weight weight, Throwable throwable) {
        ((WeightApi) api).deleteWeight2(weight);
        if (view != null) {
            ((SettingsView) view).showSaveError();
        }
    }

    private void onPlanDeleted(WeightPlan weightPlan, BaseEntity entity) {
        if (entity.isSuccess()) {
            deleteWeightPlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).showDeleteSuccess();
            }
        } else {
            deleteWeightPlan(weightPlan);
            if (view != null) {
                ((SettingsView) view).showDeleteError();
            }
        }
    }

    private void onPlanDeleteError(WeightPlan weightPlan, Throwable throwable) {
        deleteWeightPlan(weightPlan);
        if (view != null) {
            ((SettingsView) view).showDeleteError();
        }
    }
}
