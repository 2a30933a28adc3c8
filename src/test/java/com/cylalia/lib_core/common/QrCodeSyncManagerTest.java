package com.cylalia.lib_core.common;

import static org.junit.Assert.assertEquals;

import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.bean.dao.QRCodeData;
import com.cylalia.lib_core.tool.NumberUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.taldarex.AtkL1Packet;

/** Sending the stored QR codes to an ATK watch, as the QR code screens start it. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeSyncManagerTest {

    /** The QR file channel of the ATK transfer (type-1 files). */
    private static final int QR_FILE_CHANNEL = 32778;
    private static final int QR_AREA_START = 0x1000;
    private static final int IMAGE_LENGTH = 40;

    private final List<String> calls = new ArrayList<>();
    private final QrCodeSyncManager sync = QrCodeSyncManager.getInstance();
    private int sequence;

    @After
    public void forget() {
        sync.clearQrCodes();
        sync.setSyncing(false);
        sync.setOnSynDataListener(null);
        AtkOtaManager.getInstance().cancel();
        UserOperationManager.get().setDeviceAdapterData(null);
        AtkL1Packet.pendingPacket = null;
    }

    private void watchWithQrCodeArea(String area) {
        DeviceAdapterData adapterData = new DeviceAdapterData();
        adapterData.setExt("{\"qrCode\":{\"list\":[3,4],\"width\":100,\"height\":100,\"maxPacketSize\":165" + area + "}}");
        UserOperationManager.get().setDeviceAdapterData(adapterData);
    }

    /** Starts a sync of one code the way the screens do. */
    private void syncOneCode(int maxPacketSize) {
        sync.setOnSynDataListener(new QrCodeSyncManager.QrCodeSyncListener() {
            @Override
            public void onSyncSuccess() {
                calls.add("success");
            }

            @Override
            public void onSyncError() {
                calls.add("error");
            }
        });
        StringBuilder image = new StringBuilder();
        for (int i = 0; i < IMAGE_LENGTH; i++) {
            image.append(String.format("%02X", 0x80 + i));
        }
        QRCodeData code = new QRCodeData();
        code.setType(3);
        code.setData(image.toString());
        sync.setSyncing(true);
        sync.clearQrCodes();
        sync.setQrCodeList(Collections.singletonList(code));
        sync.startQrSync();
        sync.sendQrCodes(maxPacketSize);
    }

    /** An answer on the QR file channel, built and read back with the app's packet codec. */
    private void watchAnswers(int key, byte[] payload) {
        byte[] wire = new AtkL1Packet((byte) 0x55, 0, QR_FILE_CHANNEL, key, sequence++, 0, 0, 0, payload).toBytes();
        wire[0] = (byte) 0xAA;
        AtkOtaManager.getInstance().onReceive(AtkL1Packet.parse(wire));
    }

    /** The watch takes the file into its QR code area, finds it differs, and acknowledges it. */
    private void watchWritesTheImage() {
        byte[] init = new byte[8];
        NumberUtils.putInt(init, 0, QR_AREA_START);
        NumberUtils.putShort(init, 4, (short) 488);
        watchAnswers(0, init);
        // The watch holds something else: neither the header nor the digest match.
        watchAnswers(2, new byte[20]);
        watchAnswers(2, new byte[20]);
        byte[] written = new byte[10];
        NumberUtils.putInt(written, 0, QR_AREA_START);
        NumberUtils.putShort(written, 4, (short) IMAGE_LENGTH);
        watchAnswers(1, written);
    }

    @Test
    public void aCodeIsWrittenToTheWatchAndTheSyncEndsWhenItIsAcknowledged() {
        watchWithQrCodeArea(",\"startAddr\":4096,\"endAddr\":8192");
        syncOneCode(165);
        watchWritesTheImage();
        assertEquals(Collections.singletonList("success"), calls);
    }

    @Test
    public void anImageLargerThanTheWatchTakesFailsTheSync() {
        watchWithQrCodeArea(",\"startAddr\":4096,\"endAddr\":8192");
        syncOneCode(IMAGE_LENGTH - 1);
        assertEquals(Collections.singletonList("error"), calls);
    }

    @Test
    public void aWatchWithoutAQrCodeAreaFailsTheSync() {
        watchWithQrCodeArea("");
        syncOneCode(165);
        assertEquals(Collections.singletonList("error"), calls);
    }

    @Test
    public void aSyncTheScreenGaveUpOnReportsNothingLater() {
        watchWithQrCodeArea(",\"startAddr\":4096,\"endAddr\":8192");
        syncOneCode(165);
        // The screen's timeout resets the manager.
        sync.setSyncing(false);
        sync.clearQrCodes();
        watchWritesTheImage();
        assertEquals(Collections.emptyList(), calls);
    }
}
