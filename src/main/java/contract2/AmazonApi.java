/*
 * Declares one paged order query on an RxModel whose Flowable emits the server's raw BaseEntity.
 */
package contract2;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

public interface AmazonApi extends RxModel {
    Flowable<BaseEntity> queryAmazonOrders(String json, String page, int size, int start);
}
