/*
 * Two RxModel calls that each take a token: one uploads a File, the other submits an exchange
 * request, and both emit a BaseEntity.
 */
package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;

import mvp.RxModel;

import com.cylalia.lib_core.http.BaseEntity;
import io.reactivex.Flowable;

import java.io.File;

public interface AmazonExchangeApi extends RxModel {
    Flowable<BaseEntity> uploadExchangeFile(String token, File file);

    Flowable<BaseEntity> submitExchange(String token, AmazonFastExchangeReq req);
}
