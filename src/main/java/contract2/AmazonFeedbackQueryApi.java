package contract2;

import io.reactivex.Flowable;

import mvp.RxModel;

public interface AmazonFeedbackQueryApi extends RxModel {
    /**
     * start and end are ints; appId, key and sort are positional Strings.
     */
    Flowable queryAmzFeedback(String appId, int start, int end, String key, String sort);
}
