package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;

import presenter.BasePresenter2;

import java.io.File;

public interface AmazonExchangeCallback extends BasePresenter2 {
    /**
     * The request object and the file arrive through separate callbacks.
     */
    void onExchangeRequest(AmazonFastExchangeReq req);

    void onExchangeFile(File file);
}
