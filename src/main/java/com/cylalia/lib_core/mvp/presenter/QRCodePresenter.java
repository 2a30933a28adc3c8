/*
 * Presenter that parses QR code content through the QrCodeApi model and tells the QrCodeView
 * whether to show the parsed response or report the code as not supported.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.qr.QRCodeResp;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import base.BasePresenter;

import io.reactivex.Flowable;

import app.health.data.QrCodeRepository;

import contract2.NotificationView;
import contract2.QrCodeApi;
import contract2.QrCodeView;

public class QRCodePresenter extends BasePresenter<QrCodeView, QrCodeApi> implements NotificationView {
    public QRCodePresenter(QrCodeView qrCodeView) {
        super(qrCodeView);
    }

    /**
     * Each delivered response produces exactly one of onQrCodeResult or onQrCodeNotSupported,
     * chosen by isValid, and nothing when view is null.
     */
    private void handleQRCodeResult(QRCodeResp qrCodeResp) {
        if (view != null) {
            if (!qrCodeResp.isValid()) {
                view.onQrCodeResult(qrCodeResp);
            } else {
                view.onQrCodeNotSupported();
            }
        }
    }

    /**
     * A delivery error is shown as not supported and then logged with its message; the log line is
     * written even when view is null.
     */
    private void handleQRCodeError(Throwable x) {
        if (view != null) {
            view.onQrCodeNotSupported();
        }
        LogUtils.info(getClass().getSimpleName(), "handleQRCode error = " + x.getMessage());
    }

    @Override
    public void checkQRCode(String content) {
        // Flowable.just evaluates model.parseQrCode(content) at once on the calling thread. Only
        // delivery moves to the main thread, and an exception from parseQrCode reaches the caller,
        // not handleQRCodeError.
        addDisposable(
                Flowable.just(model.parseQrCode(content))  // QrCodeApi
                        .compose(RxSchedulers.ioToMainTransformer())
                        .subscribe(this::handleQRCodeResult, this::handleQRCodeError)
        );
    }

    @Override
    protected QrCodeApi createModel() {
        return new QrCodeRepository(context); // app.health.data.QrCodeRepository 实现 contract2.QrCodeApi
    }
}
