/*
 * Connects a PayResultCallback view to a DialfacePayApi backend for watch-face listing, purchase,
 * payment-state queries, install reporting and file download. Each network method builds an Rx
 * request on api, moves it to the main thread with RxSchedulers.ioToMainTransformer, and registers
 * the subscription through addDisposable. Results go to a private handler that maps the response
 * code to one view callback, and errors go to a matching handler that reports failure. Several
 * requests also read the token from UserOperationManager, the watch type from BluetoothStateHolder
 * and a firmware code stored through SPUtils. downloadDial instead runs a blocking
 * HttpURLConnection download on a new thread, and its progress callbacks come from that thread.
 */
package com.cylalia.lib_core.mvp.presenter;

import android.os.Environment;

import com.cylalia.lib_core.bean.dao.WatchFaceData;
import com.cylalia.lib_core.bean.dial.DialBean;
import com.cylalia.lib_core.bean.pay.AliPayInfo;
import com.cylalia.lib_core.bean.pay.PayStatus;
import com.cylalia.lib_core.bean.pay.WXPayInfo;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.PayClass;
import com.cylalia.lib_core.http.bean.PayClassOrderRequest;
import com.cylalia.lib_core.http.bean.PayState;
import com.cylalia.lib_core.http.bean.PayTicketResponse;
import com.cylalia.lib_core.http.bean.ServerUserInfo;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;
import com.cylalia.lib_core.tool.SPUtils;

import base.BasePresenter;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import contract2.DialfacePayApi;
import contract2.PayCallback;
import contract2.PayResultCallback;

import app.health.data.WatchFaceApiImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * The view, api and context fields are not declared in this class, so they come from
 * BasePresenter. The PayCallback methods (onPayStart, onPayProgress, onPayCancel, onPayDone,
 * onWxPayProgress) take an order id and a user id and send them with the device MAC.
 */
public class DialPayPresenter extends BasePresenter<PayResultCallback, DialfacePayApi> implements PayCallback, contract.PayPresenter {

    /**
     * Hands the view to BasePresenter, which stores it in the inherited view field.
     */
    public DialPayPresenter(PayResultCallback view) {
        super(view);
    }

    @Override
    protected DialfacePayApi createApi() {
        // Every api call in this class goes to the object returned here, built with the inherited
        // context.
        return new WatchFaceApiImpl(context);
    }

    @Override
    public void queryPayStatus(String dialCode) {
        // Reads the token from UserOperationManager.getToken. checkToken and queryDialfacePay read
        // it from ServerUserInfo instead.
        String token = UserOperationManager.get().getToken();
        // A success response goes to handlePayStatus, which uses the same 5101/40003 code mapping
        // as the other pay handlers.
        addDisposable(api.queryPayStatus(token, dialCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayStatus, this::onPayStatusError));
    }

    @Override
    public void createPayClassOrder(PayClassOrderRequest request) {
        // The pay method is captured before the request so the error lambda, which receives only a
        // Throwable, can still tell the view which method failed.
        int payMethod = request.getPayMethod();
        addDisposable(api.addOrderNew2(request)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(response -> handlePayClassResult(payMethod, response),
                        error -> onPayClassError(payMethod, error)));
    }

    private void handlePayClassResult(int payMethod, BaseEntity<PayClass> response) {
        // On a non-success response the method returns without reading data. Code 40003 becomes a
        // toast only, and any other code goes to onPayClassFailed together with the server's code.
        if (response == null || !response.isSuccess()) {
            // 40003 is shown as a toast instead of being reported to the view
            if (response.getCode() == 40003) {
                AppUtils.showToast(response.getMessage());
            } else {
                if (view != null) {
                    view.onPayClassFailed(payMethod, response.getCode());
                }
            }
            return;
        }
        PayClass result = response.getData();
        if (result == null)
            return;
        // The switch uses the pay method echoed back in PayClass, not the requested one. For
        // example, a reply with payMethod 2 sends getAlipay() to onPayParams(2, ...). Values 3 and
        // any value outside 1, 2, 4, 5 and 6 produce no callback.
        int resultPayMethod = result.getPayMethod();
        switch (resultPayMethod) {
            case 1:
                if (view != null) {
                    view.onPayParams(resultPayMethod, result.getPayParam().getWxPay());
                }
                break;
            case 2:
                if (view != null) {
                    view.onPayParams(resultPayMethod, result.getPayParam().getAlipay());
                }
                break;
            case 4:
                if (view != null) {
                    view.onPayParams(resultPayMethod, result.getPayParam().getPaypal());
                }
                break;
            case 5:
                if (view != null) {
                    view.onPayParams(resultPayMethod, result.getPayParam().getDukPay());
                }
                break;
            // Case 6 is the last branch, so it needs no break.
            case 6:
                if (view != null) {
                    view.onPayParams(resultPayMethod, result.getPayParam().getPoint());
                }
        }
    }

    private void onPayClassError(int payMethod, Throwable throwable) {
        if (view != null) {
            // The code -1 marks a transport failure, so the view can tell it apart from the server
            // codes passed by handlePayClassResult.
            view.onPayClassFailed(payMethod, -1);
        }
    }


    private void handleTokenResult(BaseEntity<Boolean> response) {
        // 402 is passed to EventBus.getDefault().post(...) as "login_token_fail" and the view gets neither
        // onTokenValid nor onTokenInvalid. Every other non-200 code counts as invalid.
        switch (response.getCode()) {
            case 200:
                view.onTokenValid();
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.onTokenInvalid();
        }
    }

    @Override
    public void checkToken(long time, String deviceMac, int payType, String productId) {
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        // If there is no ServerUserInfo, the request is still sent, with an empty token.
        String token = "";
        if(serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        // The firmware code is stored as a string with a default of "0". If the stored value is
        // not numeric, Integer.parseInt throws here before any request is made.
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int sportType = BluetoothStateHolder.getInstance().getWatchType();
        // The reply is read as a token check by handleTokenResult, so only code 200 lets the view
        // proceed. The time and deviceMac values are forwarded unchanged.
        addDisposable(api.dialInstallSucceedUpload2(token, sportType, Integer.parseInt(firmwareVersion), time, deviceMac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleTokenResult, this::onTokenError));
    }

    private void onTokenError(Throwable throwable) {
        if (view != null) {
            // Any transport error counts as an invalid token.
            view.onTokenInvalid();
        }
    }

    @Override
    public void downloadDial(String url) {
        // HttpURLConnection blocks, so the download runs on a new thread. Every view callback from
        // downloadDialFile therefore arrives on that worker thread, not the main thread.
        new Thread(() -> downloadDialFile(url)).start();
    }

    private void downloadDialFile(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            LogUtils.log(getClass().getSimpleName(), "url = " + url);
            URL url2 = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
            // Connect and read timeouts are both 10 seconds. A timeout raises an IOException,
            // which ends in onDownloadFailed.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity encoding keeps the body uncompressed, so getContentLength
            // matches the bytes read from the stream, and the progress math and existing-file
            // check depend on that.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            int statusCode = conn.getResponseCode();
            //重定向文件下载失败处理
            if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Only one 302 hop is followed here. It uses the Location header and the same
                // connection settings. A second redirect leaves a non-200 status and ends in
                // onDownloadFailed.
                String location = conn.getHeaderField("Location");
                URL urlRedirect = new URL(location);
                conn = (HttpURLConnection) urlRedirect.openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                statusCode = conn.getResponseCode();
            }

            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (view != null) {
                    view.onDownloadProgress(0);
                }
                // getContentLength returns -1 when the server sends no length, and that value
                // feeds both the existing-file check and the progress total.
                int fileLength = conn.getContentLength();
                LogUtils.log(getClass().getSimpleName(), "fileLength = " + fileLength);
                is = conn.getInputStream();
                //手机存在位置
                File target = new File(FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "dial"));
                FileUtils.createDir(target);
                // The file name is the last segment of the requested url, not of a redirect
                // location, and any query string stays in the name. For example, a url ending in
                // "/dials/face01.bin" is saved as "face01.bin" in the download "dial" directory.
                String[] split = url.split("/");
                String fileName = split[split.length - 1];
                File dialFile = new File(target, fileName);
                int current = 0;
                // An existing file is reused only when its size equals the reported length. With a
                // length of -1 nothing matches, so the file is downloaded again. In the reuse case
                // the input stream is opened but never read.
                if(dialFile.exists() && dialFile.length() == fileLength) {
                    LogUtils.d(getClass().getSimpleName(), "file exists");
                    if (view != null) {
                        view.onDownloadProgress(100);
                    }
                } else {
                    // FileOutputStream without append truncates any partial or outdated file with
                    // the same name.
                    fos = new FileOutputStream(dialFile.getAbsolutePath());
                    byte[] buf = new byte[2048];
                    //读到的字节数
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        current += len;
                        //当前下载的百分比
                        long total = fileLength > 0 ? fileLength : dialFile.length();
                        // For example, a file of 1,024,000 bytes with 512,000 bytes read gives
                        // round(0.5 * 100) = 50. Progress is reported after every 2048-byte read.
                        int progress = Math.round(current / (float) total * 100);
                        // This clamp caps progress at 100 when the server delivers more bytes than
                        // its reported length.
                        if (progress > 100) {
                            progress = 100;
                        }
                        if (view != null) {
                            view.onDownloadProgress(progress);
                        }
                    }
                }
                if (view != null) {
                    // Both the reused-file branch and the freshly written branch report success
                    // with the same path.
                    view.onDownloadSuccess(dialFile.getPath());
                }
            } else {
                // Any final status other than 200 fails here, including 404 or a 3xx response
                // other than 302.
                if (view != null) {
                    view.onDownloadFailed();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (view != null) {
                view.onDownloadFailed();
            }
        } finally {
            // Each stream is closed in its own try, so a failure closing the input stream does not
            // stop the output stream from closing.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWatchFacePaid(WatchFaceData watchFace) {
        // Records a paid watch face with the server using the user's uid, the watch type and the
        // firmware code. The request does not use the token.
        int uid = UserOperationManager.get().getUid();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int sportType = BluetoothStateHolder.getInstance().getWatchType();
        // A successful reply is discarded by onUploadResult, so the view hears only about a
        // failure.
        addDisposable(api.insertWatchFace(uid, sportType, Integer.parseInt(firmwareVersion), watchFace)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(DialPayPresenter::onUploadResult, this::onUploadError));
    }

    /**
     * Does nothing on purpose, so the insert's Boolean result has no effect.
     */
    private static void onUploadResult(Boolean ignored) {
    }

    /**
     * Only transport errors reach the view here. The upload reply itself is never inspected.
     */
    private void onUploadError(Throwable throwable) {
        if (view != null) {
            view.onWatchFaceUploadFailed();
        }
    }

    @Override
    public void queryPayState(String uid, int dialfaceCode) {
        // The uid is passed as a string here, while onWatchFacePaid sends an int uid from
        // UserOperationManager.
        addDisposable(api.syncStateNew2(uid, dialfaceCode)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayState, this::onPayStateError));
    }

    private void handlePayState(BaseEntity<PayState> response) {
        // A null or non-success response fails. On success the data is passed to onPayState
        // without a null check.
        if(response == null || !response.isSuccess()) {
            if(view != null) {
                view.onPayStateFailed();
            }
            return;
        }
        if(view != null) {
            // getData() may be null even when isSuccess() is true, and the view receives it as is.
            view.onPayState(response.getData());
        }
    }

    private void onPayStateError(Throwable throwable) {
        if(view != null) {
            // A transport error produces the same onPayStateFailed callback as a rejected
            // response, so the view cannot tell the two apart.
            view.onPayStateFailed();
        }
    }

    @Override
    public void reportCoupon(int couponId) {
        // Sends the couponId as a one-way report. Both the result and any error are swallowed by
        // the two no-op handlers below, so the view is never told.
        addDisposable(api.themeSkinInstallUpload2(couponId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(DialPayPresenter::onIgnoredResult, DialPayPresenter::onIgnoredError));
    }

    private static void onIgnoredResult(BaseEntity ignored) {

    }

    private static void onIgnoredError(Throwable throwable) {

    }

    @Override
    public void queryWatchFace(int productId) {
        // The reply is routed by response code in handleWatchFaceResult. A 402 posts
        // "login_token_fail" and produces no view callback.
        addDisposable(api.queryDialface2(productId)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleWatchFaceResult, this::onWatchFaceError));
    }

    private void handleWatchFaceResult(BaseEntity<WatchFaceData> response) {
        // As in handleTokenResult, 402 is passed to EventBus.getDefault().post(...) and the view gets no callback.
        switch (response.getCode()) {
            case 200:
                view.onWatchFace(response.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.onWatchFaceFailed();
        }
    }

    private void onWatchFaceError(Throwable throwable) {
        // A transport error leads to onWatchFaceFailed, the same callback used for every code
        // except 200 and 402.
        if(view!=null) view.onWatchFaceFailed();
    }

    @Override
    public void queryDialfacePay(int keyword, int pageNum) {
        // As in checkToken, a missing ServerUserInfo still sends the request with an empty token.
        ServerUserInfo serverUserInfo = UserOperationManager.get().getServerUserInfo();
        String token = "";
        if(serverUserInfo != null) {
            token = serverUserInfo.getToken();
        }
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        // The keyword and pageNum values go to the server unchanged, along with the watch type and
        // firmware code that select which faces apply.
        addDisposable(api.queryDialfacePay2(token, watchType, Integer.parseInt(firmwareVersion), keyword, pageNum)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleDialResult, this::onDialError));
    }

    private void handleDialResult(BaseEntity<DialBean> response) {
        // Same code mapping as handleWatchFaceResult: 200 delivers the data, 402 is passed to
        // EventBus.getDefault().post(...), and everything else is a failure.
        switch (response.getCode()) {
            case 200:
                view.onDial(response.getData());
                break;
            case 402:
                EventBus.getDefault().post(new KeyValuePair("login_token_fail"));
                break;
            default:
                view.onDialFailed();
        }
    }

    private void onDialError(Throwable throwable) {
        if(view != null) {
            // A transport error and any non-200, non-402 code both end in onDialFailed.
            view.onDialFailed();
        }
    }

    @Override
    public void onPayStart(long payOrderId, long userId) {
        // Sends the order and user ids with the device MAC from UserOperationManager to create the
        // payment parameters used by handleAliPayQuery.
        String token = UserOperationManager.get().getToken();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        String deviceMac = UserOperationManager.get().getMac();
        addDisposable(api.payAliCreate2(token, watchType, Integer.parseInt(firmwareVersion), payOrderId, userId, deviceMac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleAliPayQuery, this::onAliPayQueryError));
    }

    private void handleAliPayQuery(BaseEntity<AliPayInfo> response) {
        // On success, non-null data goes to onAliPayInfo and null data to onAliPayFailed. On
        // failure, 5101 goes to onOrderError, 40003 to onPayRejected, and any other code to
        // onAliPayFailed. handleAliPayResponse, handlePayStatus, handleWxPayInfo and
        // handleWxPayQuery use the same mapping, so changing one code means changing all of them.
        if (response.isSuccess()) {
            AliPayInfo aliPayInfo = response.getData();
            if (aliPayInfo != null) {
                if(view != null) {
                    view.onAliPayInfo(aliPayInfo);
                }
            } else {
                if(view != null) {
                    view.onAliPayFailed();
                }
            }
        } else {
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onAliPayFailed();
                }
            }

        }
    }

    /**
     * A transport error gives onAliPayFailed, the same callback as a null payload or an unlisted
     * code.
     */
    private void onAliPayQueryError(Throwable e) {
        if(view != null) {
            view.onAliPayFailed();
        }
    }

    @Override
    public void onPayProgress(long payOrderId, long userId, String payStatus) {
        String token = UserOperationManager.get().getToken();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        String deviceMac = UserOperationManager.get().getMac();
        // Same request shape as onPayStart, plus the caller's payStatus string, which is forwarded
        // unchanged.
        addDisposable(api.payAliCreateWithTradeNo(token, watchType, Integer.parseInt(firmwareVersion), payOrderId, userId, deviceMac, payStatus)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleAliPayResponse,
                        this::onAliPayResponseError));
    }

    /**
     * Produces the same callbacks as handleAliPayQuery for the same input.
     */
    private void handleAliPayResponse(BaseEntity<AliPayInfo> response) {
        if (response.isSuccess()) {
            AliPayInfo aliPayInfo = response.getData();
            if (aliPayInfo != null) {
                if(view != null) {
                   view.onAliPayInfo(aliPayInfo);
                }
            } else {
                if(view != null) {
                    view.onAliPayFailed();
                }
            }
        } else {
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onAliPayFailed();
                }

            }
        }
    }

    /**
     * A failed request reports onAliPayFailed, as in onAliPayQueryError.
     */
    private void onAliPayResponseError(Throwable e) {
        if(view != null) {
               view.onAliPayFailed();
        }
    }

    /**
     * Only the status value inside PayStatus reaches the view. A success with null data counts as
     * a failure.
     */
    private void handlePayStatus(BaseEntity<PayStatus> response) {
        if (response.isSuccess()) {
            PayStatus payStatus = response.getData();
            if (payStatus != null) {
                if(view != null) {
                    view.onPayStatus(payStatus.getStatus());
                }
            } else {
                if(view != null) {
                    view.onPayStatusFailed();
                }
            }
        } else {
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onPayStatusFailed();
                }

            }
        }
    }

    /**
     * A transport error gives onPayStatusFailed, the same callback used for unlisted server codes.
     */
    private void onPayStatusError(Throwable e) {
        if(view != null) {
            view.onPayStatusFailed();
        }
    }

    @Override
    public void onPayCancel(long payOrderId, long userId) {
        String token = UserOperationManager.get().getToken();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        String deviceMac = UserOperationManager.get().getMac();
        // Although this is the cancel step, it sends the queryPayInfo request, and the reply is a
        // PayTicketResponse handled by handlePayTicket.
        addDisposable(api.queryPayInfo(token, watchType, Integer.parseInt(firmwareVersion), payOrderId, userId, deviceMac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handlePayTicket, this::onPayTicketError));
    }

    private void handlePayTicket(BaseEntity<PayTicketResponse> response) {
        // Unlike the other pay handlers, success passes the data to onPayTicket without a null
        // check.
        if (response.isSuccess()) {
            if(view != null) {
                PayTicketResponse payTicketResponse = response.getData();
                view.onPayTicket(payTicketResponse);
            }
        } else {
            // Codes 5101 and 40003 share onOrderError and onPayRejected with the other pay
            // handlers. The fallback is onPayTicketFailed.
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onPayTicketFailed();
                }
            }
        }
    }

    /**
     * A transport error gives onPayTicketFailed.
     */
    private void onPayTicketError(Throwable e) {
        if(view != null) {
            view.onPayTicketFailed();
        }
    }

    @Override
    public void onPayDone(long payOrderId, long userId) {
        String token = UserOperationManager.get().getToken();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        String deviceMac = UserOperationManager.get().getMac();
        // Despite the name onPayDone, this requests payWXCreate2 payment parameters, which reach
        // the view through handleWxPayInfo.
        addDisposable(api.payWXCreate2(token, watchType, Integer.parseInt(firmwareVersion), payOrderId, userId, deviceMac)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleWxPayInfo, this::onWxPayInfoError));

    }

    private void handleWxPayInfo(BaseEntity<WXPayInfo> response) {
        // Uses the shared code mapping, with onWxPayInfo on success and onWxPayFailed both for
        // null data and for unlisted codes.
        if (response.isSuccess()) {

            WXPayInfo wxPayInfo = response.getData();
            if (wxPayInfo != null) {
                if(view != null) {
                    view.onWxPayInfo(wxPayInfo);
                }
            } else {
                if(view != null) {
                    view.onWxPayFailed();
                }
            }
        } else {
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onWxPayFailed();
                }

            }
        }
    }

    /**
     * A transport error gives onWxPayFailed.
     */
    private void onWxPayInfoError(Throwable e) {
        if(view != null) {
            view.onWxPayFailed();
        }
    }

    @Override
    public void onWxPayProgress(long payOrderId, long userId, String payStatus) {
        String token = UserOperationManager.get().getToken();
        String firmwareVersion = (String) SPUtils.getValue(context, "FIRMWARE_INFO", "FIRMWARE_CODE", "0");
        int watchType = BluetoothStateHolder.getInstance().getWatchType();
        String deviceMac = UserOperationManager.get().getMac();
        // Same request shape as onPayDone, plus the caller's payStatus string.
        addDisposable(api.payWXCreateWithTradeNo(token, watchType, Integer.parseInt(firmwareVersion), payOrderId, userId, deviceMac, payStatus)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::handleWxPayQuery, this::onWxPayQueryError));
    }

    /**
     * Produces the same callbacks as handleWxPayInfo for the same input.
     */
    private void handleWxPayQuery(BaseEntity<WXPayInfo> response) {
        if (response.isSuccess()) {
            WXPayInfo wxPayInfo = response.getData();
            if (wxPayInfo != null) {
                if(view != null) {
                    view.onWxPayInfo(wxPayInfo);
                }
            } else {
                if(view != null) {
                    view.onWxPayFailed();
                }
            }
        } else {
            if (response.getCode() == 5101) {
                if(view != null) {
                    view.onOrderError();
                }
            } else if (response.getCode() == 40003) {
                if(view != null) {
                    view.onPayRejected();
                }
            } else {
                if(view != null) {
                    view.onWxPayFailed();
                }

            }
        }
    }

    /**
     * A failed request reports onWxPayFailed, as in onWxPayInfoError.
     */
    private void onWxPayQueryError(Throwable error) {
        if(view != null) {
            view.onWxPayFailed();
        }
    }

}
