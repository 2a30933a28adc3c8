/*
 * Loads the watch-face store screen: banners, theme listings and the watch-face index. Each is
 * requested through the HomeBannerApi model and shown on a WatchFaceIndexView. The three loaders
 * follow the same steps. Each takes the token from the stored server user info, adds the watch
 * type and firmware code where the request needs them, and subscribes a result handler and an
 * error handler. Result handlers switch on the response code: 200 shows the data, 402 posts a
 * "login_token_fail" event and leaves the view untouched, and any other code shows the matching
 * error.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.http.bean.ServerWatchFaceIndexBean;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import contract2.HomeBannerApi;
import contract2.WatchFaceIndexView;
import contract2.WatchFaceSettingsView;

import org.greenrobot.eventbus.EventBus;

import app.health.data.HomeContentRepository;

import java.util.List;

public class WatchFacePresenter extends WatchFaceDownloadPresenter implements WatchFaceSettingsView, contract2.IWatchFacePresenter {
    public WatchFacePresenter(WatchFaceIndexView view) {
        super(view);
    }

    @Override
    public void loadBanners() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // With no stored user info, an empty token is sent rather than the request being skipped.
        String token = serverUserInfo!=null?serverUserInfo.getToken():"";
        addDisposable(((HomeBannerApi) model).getBanners(token).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleBannerResult(entity), e->handleBannerError(e)));
    }

    @Override
    public void loadThemeHome() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo!=null?serverUserInfo.getToken():"";
        // The firmware code defaults to "0" when none is stored. A stored value that is not a
        // decimal integer makes parseInt throw NumberFormatException.
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        int firmwareCode = Integer.parseInt(firmwareVersion);
        addDisposable(((HomeBannerApi) model).requestThemeHome(token,watchType, firmwareCode).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleThemeResult(entity), e->handleThemeError(e)));
    }

    @Override
    public void loadWatchFaceIndex() {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = serverUserInfo!=null?serverUserInfo.getToken():"";
        String firmwareVersion = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        // Uses the same token, watch type and firmware inputs as loadThemeHome, sent to the index
        // request instead.
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        int firmwareCode = Integer.parseInt(firmwareVersion);
        addDisposable(((HomeBannerApi) model).requestWatchFaceIndex(token, watchType,firmwareCode).compose(RxSchedulers.ioToMainTransformer()).subscribe(entity->handleIndexResult(entity), e->handleIndexError(e)));
    }

    private void handleIndexResult(BaseEntity<ServerWatchFaceIndexBean> entity) {
        int code = entity.getCode();
        switch (code){
            case 200:
                ServerWatchFaceIndexBean watchFaceIndexBean = entity.getData();
                ((WatchFaceIndexView)view).showWatchFaceIndex(watchFaceIndexBean);
                break;
            // For 402 the event is the only effect: the view gets neither data nor an error call.
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                ((WatchFaceIndexView)view).showIndexError();
                break;
        }
    }

    /**
     * A thrown error shows the same index error as a code other than 200 or 402, after a null
     * check on the view.
     */
    private void handleIndexError(Throwable e) {
        if(view!=null){
            ((WatchFaceIndexView)view).showIndexError();
        }
    }

    private void handleThemeError(Throwable e) {
        if(view!=null){
            ((WatchFaceIndexView)view).showThemeError();
        }
    }

    private void handleBannerError(Throwable e) {
        if(view!=null){
            ((WatchFaceIndexView)view).showBannerError();
        }
    }

    private void handleBannerResult(BaseEntity entity) {
        int code = entity.getCode();
        switch (code){
            case 200:
                // The banner data is passed on as a raw List.
                List bannerBean = (List) entity.getData();
                ((WatchFaceIndexView)view).showBanners(bannerBean);
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                ((WatchFaceIndexView)view).showBannerError();
                break;
        }
    }

    private void handleThemeResult(BaseEntity entity) {
        int code = entity.getCode();
        switch (code){
            case 200:
                // Themes arrive as a raw List and go straight to showThemes.
                List dialListBeans = (List) entity.getData();
                ((WatchFaceIndexView)view).showThemes(dialListBeans);
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                ((WatchFaceIndexView)view).showThemeError();
                break;
        }
    }

    @Override
    protected HomeBannerApi createModel() {
        return new HomeContentRepository(context);
    }
}
