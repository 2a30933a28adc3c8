package com.cylalia.lib_core.common;

import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the stored QR codes to the watch. Each code's image (the hex text the server made for it)
 * becomes one file of the ATK transfer into the watch's QR code area (AtkOtaManager, the address
 * range of the QR code setting); the transfer's end is reported to the screen's listener.
 */
public class QrCodeSyncManager {

    private static final String TAG = "QrCodeSyncManager";

    /** Hears how a sync ended. */
    public interface QrCodeSyncListener {
        void onSyncSuccess();

        void onSyncError();
    }

    private static final QrCodeSyncManager INSTANCE = new QrCodeSyncManager();

    private QrCodeSyncListener listener;
    /** True from the screen's start of a sync until it has handled the end. */
    private volatile boolean syncing;
    private boolean transferring;
    private List<QRCodeData> qrCodeList = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();

    public static QrCodeSyncManager getInstance() {
        return INSTANCE;
    }

    public void setOnSynDataListener(QrCodeSyncListener listener) {
        this.listener = listener;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /** Drops the codes of an earlier sync and stops its transfer if it still runs. */
    public void clearQrCodes() {
        qrCodeList = new ArrayList<>();
        images.clear();
        if (transferring) {
            transferring = false;
            AtkOtaManager.getInstance().cancel();
        }
    }

    public void setQrCodeList(List<QRCodeData> qrCodeList) {
        this.qrCodeList = qrCodeList == null ? new ArrayList<>() : qrCodeList;
    }

    /** Takes each code's image from the list; a code without one has nothing to send. */
    public void startQrSync() {
        images.clear();
        for (QRCodeData qrCodeData : qrCodeList) {
            byte[] image = ByteUtils.hexToBytes(qrCodeData.getData());
            if (image != null && image.length > 0) {
                images.add(image);
            }
        }
    }

    /**
     * Sends the images; maxPacketSize is the largest image the watch takes, so a larger one fails
     * the sync before anything is sent.
     */
    public void sendQrCodes(int maxPacketSize) {
        if (images.isEmpty()) {
            notifyResult(true);
            return;
        }
        for (byte[] image : images) {
            if (image.length > maxPacketSize) {
                LogUtils.e(TAG, "qr code image " + image.length + " > " + maxPacketSize);
                notifyResult(false);
                return;
            }
        }
        transferring = true;
        AtkOtaManager.getInstance().startQrCodeTransfer(new ArrayList<>(images), AtkOtaManager.MODE_SINGLE, new AtkOtaManager.OtaCallback() {
            @Override
            public void onProgress(int progress, int fileIndex, int fileCount) {
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.e(TAG, "qr code transfer error = " + errorCode);
                onTransferEnd(false);
            }

            @Override
            public void onSuccess() {
                onTransferEnd(true);
            }
        });
    }

    /** A transfer the screen already gave up on (cleared) reports nothing. */
    private void onTransferEnd(boolean success) {
        if (transferring) {
            transferring = false;
            notifyResult(success);
        }
    }

    private void notifyResult(boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSyncSuccess();
        } else {
            listener.onSyncError();
        }
    }
}
