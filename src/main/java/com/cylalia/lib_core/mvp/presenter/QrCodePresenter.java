/*
 * Stores and looks up QR codes for a QrCodeView2 through a ThemeQueryCallback model. Saves and
 * deletes call the model directly and report nothing to the view. The three queries subscribe to
 * the model's stream and answer through view callbacks. Saved records take the current user's uid
 * from UserOperationManager as their mid.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import java.util.List;

import contract2.QrCodeContract;
import contract2.QrCodeView2;
import contract2.ThemeQueryCallback;

import app.health.data.QrCodeApiImpl;

/**
 * 二维码业务逻辑处理
 */
public class QrCodePresenter extends BluetoothDataPresenter implements QrCodeContract, contract2.QrCodeAction, contract2.QrCodePresenter2 {

    public QrCodePresenter(QrCodeView2 view) {
        super(view);
    }

    /**
     * Not subscribed and not reported to the view; the model call is the whole effect.
     */
    @Override
    public void deleteQrCode(int type) {
        ((ThemeQueryCallback) model).deleteQrCodeByType(type);
    }

    @Override
    public void queryQrCodes(int type) {
        addSubscription(((ThemeQueryCallback) model).queryQrCodes(type).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeDataList -> {
                            if (view != null) {
                                // Exactly one match is required: zero codes, or two or more for
                                // the same type, both end in showNoQrCode.
                                if (qrCodeDataList != null && qrCodeDataList.size() == 1) {
                                    ((QrCodeView2) view).showQrCode((QRCodeData) qrCodeDataList.get(0));
                                } else {
                                    ((QrCodeView2) view).showNoQrCode();
                                }
                            }
                        },
                        e -> {
                            if (view != null) {
                                ((QrCodeView2) view).showNoQrCode();
                            }
                        }));
    }

    @Override
    public void saveQrCode(String qrCodeText, int type, int mid, String remark) {
        // The current uid is stored as the record's mid and the mid argument as its index; for
        // example, mid 3 for user 42 gives mid 42 and index 3.
        int uid = UserOperationManager.get().getUid();
        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setMid(uid);
        qrCodeData.setIndex(mid);
        qrCodeData.setType(type);
        qrCodeData.setQrCodeText(qrCodeText);
        qrCodeData.setRemark(remark);
        ((ThemeQueryCallback) model).saveQrCode(qrCodeData);
    }

    @Override
    public void deleteLocalQrCode(int category, int type) {
        ((ThemeQueryCallback) model).deleteQrCodesByCategoryType(category, type);
    }

    @Override
    public void queryFilteredQrCodes(int type, int category) {
        addSubscription(((ThemeQueryCallback) model).queryQrCodesByCategory(type, category).compose(RxSchedulers.ioToMainTransformer()).subscribe(qrCodeDataList -> {
                    if (view != null) {
                        // Same one-match rule as queryQrCodes, applied to the type and category
                        // filter.
                        if (qrCodeDataList != null && qrCodeDataList.size() == 1) {
                            ((QrCodeView2) view).showQrCode((QRCodeData) qrCodeDataList.get(0));
                        } else {
                            ((QrCodeView2) view).showNoQrCode();
                        }
                    }
                },
                e -> {
                    if (view != null) {
                        ((QrCodeView2) view).showNoQrCode();
                    }
                }));
    }

    @Override
    public void saveQrCodeWithCategory(String qrCodeText, int type, int category) {
        // Unlike saveQrCode, this sets category but leaves index and remark unset on the new
        // record.
        int uid = UserOperationManager.get().getUid();
        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setMid(uid);
        qrCodeData.setType(type);
        qrCodeData.setCategory(category);
        qrCodeData.setQrCodeText(qrCodeText);
        ((ThemeQueryCallback) model).saveQrCode(qrCodeData);
    }

    @Override
    public void loadQrCodeList(Integer type) {
        // The stored codes of the type, or of every type when type is null; none, or a failed
        // query, is reported as empty.
        addSubscription(((ThemeQueryCallback) model).getQrCodesByType(type).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(qrCodeDataList -> {
                            if (view != null) {
                                // Any non-empty list is passed through, so unlike the single-code
                                // queries, several results are accepted here.
                                if (qrCodeDataList != null && !((List) qrCodeDataList).isEmpty()) {
                                    ((QrCodeView2) view).onResponseQRCodeData((List) qrCodeDataList);
                                } else {
                                    ((QrCodeView2) view).onResponseQRCodeEmptyData();
                                }
                            }
                        },
                        e -> {
                            if (view != null) {
                                ((QrCodeView2) view).onResponseQRCodeEmptyData();
                            }
                        }));
    }

    @Override
    protected ThemeQueryCallback createModel() {
        // Builds a QrCodeApiImpl from the inherited context; every method casts model to
        // ThemeQueryCallback.
        return new QrCodeApiImpl(context);
    }
}
