package contract2;

import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverRequest;

import io.reactivex.Flowable;

/**
 * Every call returns a raw Flowable. Most action queries take one int; submitAction sends an
 * ActionRequest.
 */
public interface DiscoverApi2 extends HealthDataApi {
    Flowable queryDiscoverAll();
    Flowable queryDiscoverByRequest(DiscoverRequest discoverRequest);
    Flowable queryBreathInfo(int id);
    Flowable queryActionRange(int start, int size);
    Flowable queryActionById(int id);
    Flowable queryActionType(int type);
    Flowable queryActionCount(int page);
    Flowable queryActionStatus(int time);
    Flowable queryActionList2();
    Flowable submitAction(ActionRequest actionRequest);
    Flowable queryActionTime(int time2);
    Flowable queryActionEmpty();
}
