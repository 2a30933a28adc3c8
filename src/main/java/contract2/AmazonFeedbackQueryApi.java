package contract2;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.RedeemCodeResult;

import io.reactivex.Flowable;

import mvp.RxModel;

public interface AmazonFeedbackQueryApi extends RxModel {
    /**
     * start and end are ints; appId, key and sort are positional Strings.
     */
    Flowable<BaseEntity<RedeemCodeResult>> queryAmzFeedback(String appId, int start, int end, String key, String sort);
}
