package contract2;

import com.cylalia.lib_core.bean.amz.AmazonFastExchangeReq;

import presenter.BasePresenter2;

import java.io.File;

public interface AmazonExchangeCallback extends BasePresenter2 {
    /**
     * The request object and the file go through separate calls.
     */
    void submitExchange(AmazonFastExchangeReq req);

    void uploadExchangeFile(File file);
}
