/*
 * Fetches watch-face lists from the server and hands each result to a DialfaceView. Each load
 * method gathers the token or uid, the firmware code stored under FIRMWARE_INFO/FIRMWARE_CODE
 * (default "0") and the watch type from BluetoothStateHolder. It then calls a DialfaceQueryApi
 * query, switches the Flowable to the main thread through RxSchedulers and registers the
 * subscription with addDisposable. Most handlers map code 200 to the data callback and 402 to a
 * login_token_fail event on the EventBus; any other code or a thrown error goes to the view's
 * error callback. The list and page loaders pick their query by a fixed request name.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.ServerThemeHomeBean;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.RxSchedulers;
import base.BasePresenter;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import app.health.data.DialFaceService;

import contract2.DialfaceQueryApi;
import contract2.DialfaceContract;
import contract2.DialfaceView;

import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialfacePresenter2 extends BasePresenter<DialfaceView, DialfaceQueryApi>
        implements DialfaceContract {

    public DialfacePresenter2(DialfaceView view) {
        super(view);
    }

    /**
     * 加载主题表盘
     */
    @Override
    public void loadThemeDialfaces(int themeId) {
        // A missing ServerUserInfo falls back to an empty token instead of throwing.
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        String token = user != null ? user.getToken() : "";
        // The firmware code is stored as a string and parsed with Integer.parseInt below. A stored
        // value that is not a decimal integer throws NumberFormatException in the calling thread
        // before any request is sent. The default "0" sends firmware code 0.
        String fwCode =
                (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0") ;
        int deviceId = BluetoothStateHolder.getInstance().getWatchType();

        addDisposable(api
                .queryThemeDialface(themeId, token, deviceId, Integer.parseInt(fwCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleThemeResult, this::handleThemeError));
    }

    private void handleThemeResult(BaseEntity<ServerThemeHomeBean> entity) {
        // On 402 only the EventBus event is posted, so the view gets neither data nor an error
        // call for that response.
        switch (entity.getCode()) {
            case 200:
                view.showThemeDials(entity.getData().getWatchFaces());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.showThemeError();
                break;
        }
    }

    /**
     * Transport and parsing failures arrive here instead of at handleThemeResult; the view field
     * is checked for null before use.
     */
    private void handleThemeError(Throwable throwable) {
        if (view != null) view.showThemeError();
    }

    @Override
    protected DialfaceQueryApi createApi() {
        // Returns the DialfaceQueryApi for this presenter, a DialFaceService on its context.
        return new DialFaceService(context);
    }

    @Override
    public void loadMyDialfaces() {
        // Unlike the theme loader, the token comes straight from UserOperationManager.getToken().
        // The uid is sent as its decimal string, so uid 42 becomes "42".
        String token = UserOperationManager.get().getToken();
        int uid = UserOperationManager.get().getUid();
        String fwCode = (String) SPUtils.get(context, "FIRMWARE_INFO",
                "FIRMWARE_CODE", "0");
        int deviceId = BluetoothStateHolder.getInstance().getWatchType();
        addDisposable(api.payMyDialface(String.valueOf(uid), token,
                        deviceId, Integer.parseInt(fwCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleMyListResult, this::handleMyListError));
    }

    /**
     * Uses the same code mapping as handleListResult, so both "my" loaders fill showMyList and
     * report through showListError.
     */
    private void handleMyListResult(BaseEntity<List<DialBean>> entity) {
        switch (entity.getCode()) {
            case 200:
                view.showMyList(entity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.showListError();
                break;
        }
    }

    private void handleMyListError(Throwable throwable) {
        if (view != null) view.showListError();
    }

    @Override
    public void loadDynamicDialfaces() {
        requestDialfaceList("queryDialfaceDynamic");
    }

    /**
     * Maps a request name to one of four list queries. "queryDialfaceNew" calls api.queryDialface,
     * and each other name calls the method of the same name. A name that matches none leaves
     * flowable null and returns without a request or any view callback.
     */
    private void requestDialfaceList(final String methodName) {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        String token = user != null ? user.getToken() : "";
        String fwCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceId = BluetoothStateHolder.getInstance().getWatchType();
        Flowable<BaseEntity<List<DialBean>>> flowable = null;
        if ("queryDialfaceDynamic".equals(methodName)) {
            flowable = api.queryDialfaceDynamic(token, deviceId, Integer.parseInt(fwCode));
        } else if ("queryDialfaceHot".equals(methodName)) {
            flowable = api.queryDialfaceHot(token, deviceId, Integer.parseInt(fwCode));
        } else if ("queryDialfaceNew".equals(methodName)) {
            flowable = api.queryDialface(token, deviceId, Integer.parseInt(fwCode));
        } else if ("queryDialfacePay".equals(methodName)) {
            flowable = api.queryDialfacePay(token, deviceId, Integer.parseInt(fwCode));
        }
        if (flowable == null) {
            return;
        }
        addDisposable(flowable
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDialfaceResult, this::handleDialfaceError));
    }

    /**
     * Dynamic, hot and new lists all land in showDialfaces, so the callback itself does not say
     * which list answered.
     */
    private void handleDialfaceResult(BaseEntity<List<DialBean>> entity) {
        switch (entity.getCode()) {
            case 200:
                view.showDialfaces(entity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.showDialfaceError();
                break;
        }
    }

    private void handleDialfaceError(Throwable throwable) {
        if (view != null) view.showDialfaceError();
    }

    @Override
    public void loadTypedDialfaces() {
        // This query sends the uid, firmware code and watch type but no token. Its results skip
        // the 200/402 check: the emitted list goes straight to showList and errors are dropped by
        // ignoreError.
        int uid = UserOperationManager.get().getUid();
        String fwCode = (String) SPUtils.get(context, "FIRMWARE_INFO",
                "FIRMWARE_CODE", "0");
        int deviceId = BluetoothStateHolder.getInstance().getWatchType() ;
        addDisposable(api.queryDialfaceByType(uid, deviceId, Integer.parseInt(fwCode))
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::showList, this::ignoreError));
    }

    @Override
    public void loadHotDialfaces() {
        requestDialfaceList("queryDialfaceHot");
    }

    @Override
    public void loadMyDialfaceList(boolean isReload) {
        String token = UserOperationManager.get().getToken();
        String fwCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceId = BluetoothStateHolder.getInstance().getWatchType();
        addDisposable(api.queryMyDialfaces(token, deviceId, Integer.parseInt(fwCode), isReload)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleListResult, this::handleListError));
    }

    private void handleListResult(BaseEntity<List<DialBean>> entity) {
        switch (entity.getCode()) {
            case 200:
                view.showMyList(entity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.showListError();
                break;
        }
    }

    private void handleListError(Throwable throwable) {
        if (view != null) view.showListError();
    }

    @Override
    public void loadNewDialfaces() {
        requestDialfaceList("queryDialfaceNew");
    }

    @Override
    public void loadHotPage(int offset, int size) {
        requestDialfacePage("queryDialfaceHot", offset, size);
    }

    /**
     * Paged counterpart of requestDialfaceList, with the same four names and the same silent
     * return on an unknown name. offset and size go unchanged to the queries ending in 2, whose
     * entities carry a single DialBean rather than a list.
     */
    private void requestDialfacePage(final String methodName, int offset, int size) {
        ServerUserInfo user = UserOperationManager.get().getServerUserInfo();
        String token = user != null ? user.getToken() : "";
        String fwCode = (String) SPUtils.get(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int deviceId = BluetoothStateHolder.getInstance().getWatchType();
        Flowable<BaseEntity<DialBean>> flowable = null;
        if ("queryDialfaceDynamic".equals(methodName)) {
            flowable = api.queryDialfaceDynamic2(token, deviceId, Integer.parseInt(fwCode), offset, size);
        } else if ("queryDialfaceHot".equals(methodName)) {
            flowable = api.queryDialfaceHot2(token, deviceId, Integer.parseInt(fwCode), offset, size);
        } else if ("queryDialfaceNew".equals(methodName)) {
            flowable = api.queryDialfaceNew2(token, deviceId, Integer.parseInt(fwCode), offset, size);
        } else if ("queryDialfacePay".equals(methodName)) {
            flowable = api.queryDialfacePay2(token, deviceId, Integer.parseInt(fwCode), offset, size);
        }
        if (flowable == null) {
            return;
        }
        addDisposable(flowable
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDialResult, this::handleDialError));
    }

    /**
     * Every paged load reports through showDial or showDialError, whichever category was asked
     * for.
     */
    private void handleDialResult(BaseEntity<DialBean> entity) {
        switch (entity.getCode()) {
            case 200:
                view.showDial(entity.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.showDialError();
                break;
        }
    }

    private void handleDialError(Throwable throwable) {
        if (view != null) view.showDialError();
    }

    @Override
    public void loadDynamicPage(int offset, int size) {
        requestDialfacePage("queryDialfaceDynamic", offset, size);
    }

    @Override
    public void loadPayPage(int offset, int size) {
        requestDialfacePage("queryDialfacePay", offset, size);
    }

    @Override
    public void loadNewPage(int offset, int size) {
        requestDialfacePage("queryDialfaceNew", offset, size);
    }

    /**
     * Receives the list emitted by loadTypedDialfaces and forwards it to the view as is.
     */
    public void showList(List list) {
        view.showList(list);
    }

    /**
     * Failures of loadTypedDialfaces end here, so the view gets no error callback for that query.
     */
    private void ignoreError(Throwable throwable) {
    }
}
