/*
 * A range query returning an AmzOrderBean; startTime is a String while endTime and interval are
 * longs.
 */
package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.AmzOrderBean;
import io.reactivex.Flowable;

import mvp.RxModel;

public interface QueryApi extends RxModel {
    Flowable<BaseEntity<AmzOrderBean>> queryRangeData(String startTime, long endTime, long interval, String values);
}
