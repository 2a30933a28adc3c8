package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;

import mvp.RxModel;

import io.reactivex.Flowable;

import java.io.File;

public interface AmazonExchangeApi extends RxModel {
    /**
     * Returns a raw Flowable, so subscribers cast the emitted item.
     */
    Flowable uploadExchangeFile(String json, File file);

    Flowable submitExchange(String type, AmazonFastExchangeReq req);
}
