package contract;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.http.bean.VipOrderResult;
import contract2.PayResultCallback;

public interface OnPayResultListener extends PayResultCallback {
    void showMessage(String message);

    void onDataLoaded();

    void onEmpty();

    void onDataError();

    void onLoadStart();

    void onLoadEnd();

    void onPayTypeChanged(int payType);

    void onWatchFaceData(WatchFaceData watchFaceData);

    void onDownloadFail();

    void onDownloadSuccess(String path);

    void onRefresh();

    void onDismiss();

    void onNetworkError();

    void onOrderResult(int type, VipOrderResult orderResult);

    void onDataEmpty();

    void onPayCheckFailed();

    void onPayError(int payType, int code);

    void onShowLoading();

    void onRefreshList();
}
