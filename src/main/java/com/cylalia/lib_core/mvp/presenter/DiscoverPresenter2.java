/*
 * Loads the discover screen's app config, cached locally for one day, and several sport record
 * queries for a SportView. Each call takes a Flowable from the DeviceConfigApi, a SportRepository
 * on the presenter's context. It switches the Flowable to the main thread through RxSchedulers and
 * registers the subscription with addDisposable. The config path reads the stored AppConfigData
 * first and only asks the server when none is stored or it dates from another day; a fetched
 * config is timestamped, saved and shown. The sport handlers show a list that has elements and
 * otherwise call the matching empty callback, skipping the view when it is null.
 */
package com.cylalia.lib_core.mvp.presenter;

import base.BasePresenter;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.List;

import contract2.DeviceConfigApi;
import contract2.SportDataPresenter;
import contract2.SportView;

import app.health.data.SportRepository;

/**
 * Presenter for the discover screen's app config and the sport record lists. An empty result and a
 * failed request look the same to the view.
 */
public class DiscoverPresenter2 extends BasePresenter<SportView, DeviceConfigApi>
        implements SportDataPresenter {


    public DiscoverPresenter2(SportView view) {
        super(view);
    }

    @Override
    protected DeviceConfigApi createApi() {
        // The same SportRepository answers both the stored-config lookup and the server calls
        // below.
        return new SportRepository(context);
    }

 
    /**
     * The stored config is reused only while its timestamp falls on the same day as now, as
     * compared through DateUtils.formatDay. Otherwise it is fetched again.
     */
    @Override
    public void loadAppConfig() {
        AppConfigData localConfig = api.getLocalAppConfig();
        // 如果本地有配置，且时间戳是今天的，则使用本地配置
        if (null != localConfig) {
            long timestamp = localConfig.getTimestamp();
            if (DateUtils.formatDay(new Date(timestamp)).equals(DateUtils.formatDay(new Date()))) {
                // 使用本地配置
                if (null != view) {
                    view.onAppConfig(localConfig);
                }
                // The early return also skips the request, so no subscription is added on a
                // same-day hit.
                return;
            }
        }
        // 如果本地没有配置，或者时间戳不是今天的，则从服务器获取
        String token = UserOperationManager.get().getToken();
        addDisposable(api.getAppConfig()
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(new Consumer<BaseEntity<AppConfigData>>() {
                            @Override
                            public void accept(BaseEntity<AppConfigData> entity) {
                                // A non-success entity, a null config and any thrown error (sent
                                // to ignoreError) all end without a view callback. The view keeps
                                // whatever it showed before.
                                if (entity.isSuccess()) {
                                    AppConfigData config = entity.getData();
                                    if (null != config) {
                                        // This fresh timestamp is what the same-day check reads on
                                        // the next call.
                                        config.setTimestamp(System.currentTimeMillis());
                                        // Carries over the id of the stored config, or null when
                                        // nothing was stored, before saveAppConfig is called.
                                        config.setId(null == localConfig ? null : localConfig.getId());
                                        api.saveAppConfig(config);
                                        // A second copy of the fetch time is kept in
                                        // SharedPreferences under discover_timestamp. The same-day
                                        // check above reads the saved config's own timestamp, not
                                        // this key.
                                        SPUtils.put(context, "discover_timestamp", System.currentTimeMillis());
                                        if (null != view) {
                                            view.onAppConfig(config);
                                        }
                                    }
                                }
                            }
                        },
                        throwable -> ignoreError(throwable)));
    }

    @Override
    public void loadAllSports() {
        addDisposable(api.queryAllSports()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onAllSportList, this::onAllSportListError));
    }

    /**
     * Null or empty lists and request errors both end in showAllSportEmpty.
     */
    private void onAllSportList(List list) {
        if (null != list && list.size() > 0) {
            if (null != view) {
                view.showAllSportList(list);
            }
        } else {
            if (null != view) {
                view.showAllSportEmpty();
            }
        }
    }

    private void onAllSportListError(Throwable throwable) {
        if (null != view) {
            view.showAllSportEmpty();
        }
    }


    /**
     * The by-types, date-range and single-type queries all report through showSportList and showSportEmpty.
     */
    @Override
    public void loadSportsOfTypes(int[] sportTypes) {
        addDisposable(api.querySportsOfTypes(sportTypes)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onRecordList, this::onRecordListError));
    }

    @Override
    public void loadSportsInRange(String startDate, String endDate, int sportType) {
        // startDate and endDate go to the repository unchanged, so their format is not checked
        // here.
        addDisposable(api.querySportsInRange(startDate, endDate, sportType)
                   .compose(RxSchedulers.ioToMainTransformer())
                   .subscribe(this::onSportsInRange, this::onSportsInRangeError));
    }

    @Override
    public void querySportData(String startDate, String endDate) {
        // Shares onSportsInRange with loadSportsInRange but sends no sport type.
        addDisposable(api.querySportData(startDate, endDate)
                   .compose(RxSchedulers.ioToMainTransformer())
                   .subscribe(this::onSportsInRange, this::onSportsInRangeError));
    }

    /**
     * A null list and an empty one both count as no data. A range with no records therefore calls
     * showSportEmpty rather than showSportList with an empty list.
     */
    private void onSportsInRange(List list) {
        if (null != list && list.size() > 0) {
            if (null != view) {
                view.showSportList(list);
            }
        } else {
            if (null != view) {
                view.showSportEmpty();
            }
        }
    }

    private void onSportsInRangeError(Throwable throwable) {
        if (null != view) {
            view.showSportEmpty();
        }
    }

    @Override
    public void loadSportsOfType(int sportType) {
        addDisposable(api.querySportsOfType(sportType)
                         .compose(RxSchedulers.ioToMainTransformer())
                         .subscribe(this::onSportList, this::onSportListError));
    }

    /**
     * Follows the same rule as onSportsInRange: only a list with at least one element reaches
     * showSportList.
     */
    private void onSportList(List list) {
        if (null != list && list.size() > 0) {
            if (null != view) {
                view.showSportList(list);
            }
        } else {
            if (null != view) {
                view.showSportEmpty();
            }
        }
    }

    private void onSportListError(Throwable throwable) {
        if (null != view) {
            view.showSportEmpty();
        }
    }

    /**
     * Handles loadSportsOfTypes results with the same list-or-empty rule.
     */
    private void onRecordList(List list) {
        if (null != list && list.size() > 0) {
            if (null != view) {
                view.showSportList(list);
            }
        } else {
            if (null != view) {
                view.showSportEmpty();
            }
        }
    }

    private void onRecordListError(Throwable throwable) {
        if (null != view) {
            view.showSportEmpty();
        }
    }


    private void ignoreError(Throwable throwable) {
    }


}
