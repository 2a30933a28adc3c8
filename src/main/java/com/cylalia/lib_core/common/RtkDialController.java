/*
 * Sends watch-face data through BluetoothStateHolder.sendTjdData as a queue of 20-byte packets.
 * The queue is built either from JSON packet lists in a zip (loadDialZip) or from an image split
 * into three RGB565 strips (buildDialPackets). Both reset state, fill sendQueue and call
 * sendNextPacket, which walks the queue with 20 ms gaps and pauses on packets that need a reply.
 * onPacketReceived advances, ignores, or rewinds to the current group start depending on the
 * reply's last byte. The listener must be set before starting for progress, finish or failure to
 * be reported.
 */
package com.cylalia.lib_core.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalia.lib_core.bean.dial.RtkDialData;
import com.cylalia.lib_core.bean.dial.RtkDialParamsData;
import com.cylalia.lib_core.bean.dial.RtkDialSendData;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.ZipUtils;

import app.account.BluetoothStateHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RtkDialController {

    private static final String TAG = "RtkDialController";

    private int currentDialIndex;
    /**
     * Queue index of the most recent packet flagged first; a failure reply rewinds
     * currentDialIndex here so the whole group is resent.
     */
    private int groupDialIndex;
    /**
     * Set while a rewind is pending; it stops sendNextPacket from scheduling further timed sends
     * until resumeGroup clears it.
     */
    private boolean retrying;

    private static RtkDialController instance;
    private List<RtkDialData> dataList = new ArrayList<>();
    private List<RtkDialParamsData> paramsList = new ArrayList<>();

    private List<RtkDialSendData> sendQueue = new ArrayList<>();

    private RtkDialUpgradeListener upgradeListener;

    /**
     * Created without a Looper argument, so its delayed sends run on the looper of the thread that
     * first built the singleton.
     */
    private Handler handler = new Handler();

    private RtkDialController() {
    }

    private void clearState() {
        paramsList.clear();
        dataList.clear();
        currentDialIndex = 0;
        groupDialIndex = 0;
        sendQueue.clear();
        retrying = false;
    }


    public static RtkDialController getInstance() {
        if (instance == null) {
            synchronized (RtkDialController.class) {
                if (instance == null) {
                    instance = new RtkDialController();
                }
            }
        }
        return instance;
    }

    private void resumeGroup() {
        retrying = false;
        sendNextPacket();
    }

    /**
     * Progress example: after advancing past the 50th of 200 packets, currentDialIndex is 50 and
     * 50/200 gives 25. The else branch is reached once the index passes the last packet.
     */
    private void sendNextPacket() {
        if (currentDialIndex < sendQueue.size()) {
            RtkDialSendData rtkDialSendData = sendQueue.get(currentDialIndex);
            if (rtkDialSendData.isFirst()) {
                groupDialIndex = currentDialIndex;
            }
            BluetoothStateHolder.getInstance().sendTjdData(rtkDialSendData.getBuffer());
            // A packet flagged needCheck ends the timed chain; the next send then comes from
            // onPacketReceived when the device replies.
            if (rtkDialSendData.isNeedCheck()) {
                return;
            }
            // The first packet waits for the device's reply before moving on
            if (currentDialIndex != 0) {
                currentDialIndex++;
                LogUtils.d(TAG, "mCurrentDialIndex = " + currentDialIndex + " ; mByteList = " + sendQueue.size());
                float p = currentDialIndex * 1.0f / sendQueue.size();
                int progress = (int) (p * 100);
                if (upgradeListener != null) {
                    upgradeListener.onProgress(progress);
                }
                if (!retrying) {
                    handler.postDelayed(() -> sendNextPacket(), 20L);
                }

            }
        } else {
            // The finish callback and the state reset both sit inside the listener check, so with
            // no listener the finished queue stays loaded.
            if (upgradeListener != null) {
                upgradeListener.onFinish();
                clearState();
            }

        }
    }

    /**
     * The reply must be non-empty, since only its last byte is read. 0x02 is ignored and 0x01
     * advances past the awaited packet. Any other value rewinds to the group start, cancels all
     * pending timed sends, and resends after one second.
     */
    public void onPacketReceived(byte[] date) {

        if (date[date.length - 1] == 0x02) {
            //接收完一个文件
            return;
        } else if (date[date.length - 1] == 0x01) {
            //继续发送
            currentDialIndex++;
        } else {
            currentDialIndex = groupDialIndex;
            handler.removeCallbacksAndMessages(null);
            retrying = true;

        }
        LogUtils.d(TAG, "mCurrentDialIndex = " + currentDialIndex + " ; mGroupDialIndex = " + groupDialIndex + " ; mByteList = " + sendQueue.size());
        float p = currentDialIndex * 1.0f / sendQueue.size();
        int progress = (int) (p * 100);
        if (upgradeListener != null) {
            upgradeListener.onProgress(progress);
        }
        if (retrying) {
            handler.postDelayed(() -> resumeGroup(), 1000L);
        } else {
            sendNextPacket();
        }
    }

    /**
     * Unzips next to the archive. "/a/b/dial.zip" splits into "", "a", "b" and "dial.zip", which
     * rebuild "/a/b/dial" as the target folder. Every ".zip" in the last segment is removed.
     */
    public void loadDialZip(String zipPath) {
        clearState();
        String[] strings = zipPath.split("/");
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 0; j < strings.length; j++) {
            if (j != strings.length - 1) {
                stringBuilder.append(strings[j]).append("/");
            } else {
                stringBuilder.append(strings[j].replace(".zip", ""));
            }
        }
        try {
            ZipUtils.unzip(zipPath, stringBuilder.toString());
            File dataDir = new File(stringBuilder.toString());
            File[] files = dataDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // A name containing "data" fills the data list and one containing "param" the
                    // parameter list. A name with both goes to data only, and a later matching
                    // file replaces an earlier one.
                    if (file.getName().contains("data")) {
                        dataList.clear();
                        List<RtkDialData> dialInfo = new Gson().fromJson(FileUtils.readText(file), new TypeToken<List<RtkDialData>>() {}.getType());
                        if (dialInfo != null && dialInfo.size() > 0)
                            dataList.addAll(dialInfo);
                    } else if (file.getName().contains("param")) {
                        paramsList.clear();
                        List<RtkDialParamsData> paramsInfo = new Gson().fromJson(FileUtils.readText(file), new TypeToken<List<RtkDialParamsData>>() {}.getType());
                        if (paramsInfo != null && paramsInfo.size() > 0)
                            paramsList.addAll(paramsInfo);
                    }
                }
                // Both lists must be non-empty, otherwise the transfer fails before anything is
                // queued.
                if (paramsList.size() <= 0 || dataList.size() <= 0) {
                    if (upgradeListener != null)
                        upgradeListener.onFail();
                    return;
                }
                // Queue order is every data entry's packets, then one packet per parameter entry,
                // then the trailer. Each is packed with its list size and a 1-based position.
                for (int k = 0; k < dataList.size(); k++) {
                    sendQueue.addAll(dataList.get(k).packData(dataList.size(), k + 1));
                }
                for (int i = 0; i < paramsList.size(); i++) {
                    sendQueue.add(paramsList.get(i).packData(paramsList.size(), i + 1));
                }
                // Trailer: 0xF2, the parameter count in one byte, then 0xFF filler to 20 bytes.
                byte[] resultData = new byte[20];
                resultData[0] = (byte) 0xF2;
                resultData[1] = (byte) paramsList.size();
                for (int i = 2; i < resultData.length; i++) {
                    resultData[i] = (byte) 0xFF;
                }
                sendQueue.add(new RtkDialSendData(true, false, resultData));
                sendNextPacket();
            } else {
                if (upgradeListener != null)
                    upgradeListener.onFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (upgradeListener != null)
                upgradeListener.onFail();
        }
    }

    public interface RtkDialUpgradeListener {
        void onProgress(int progress);

        void onFinish();

        void onFail();
    }

    public void buildDialPackets(String filePath, int id) {
        clearState();
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            if (upgradeListener != null)
                upgradeListener.onFail();
            return;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Integer division drops leftover rows: a 241-pixel-high image yields three 80-row strips,
        // and its last row is never sent.
        int splitHeight = height / 3;
        List<List<Byte>> pic = new ArrayList<>();
        for (int p = 0; p < 3; p++) {
            List<Byte> bytes = new ArrayList<>();
            for (int h = 0; h < splitHeight; h++) {
                for (int w = 0; w < width; w++) {
                    int pixel = bitmap.getPixel(w, p * splitHeight + h);
                    // Converts to RGB565 by keeping the top 5, 6 and 5 bits of red, green and
                    // blue. Pure red 0xFF0000 gives r 31 and s 0xF800, stored high byte first as
                    // F8 00.
                    int r = (pixel & 0xff0000) >> 16;
                    int g = (pixel & 0xff00) >> 8;
                    int b = pixel & 0xff;
                    r = r >> 3;
                    g = g >> 2;
                    b = b >> 3;
                    int s = (int) ((r << 11) | (g << 5) | b);
                    byte back = (byte) (s >> 8 & 0xff);
                    bytes.add(back);
                    byte high = (byte) (s & 0xff);
                    bytes.add(high);
                }
            }
            pic.add(bytes);
        }

        for (int w = 0; w < pic.size(); w++) {
            List<Byte> dialByte = pic.get(w);
            int verify = NumberUtils.checksum(dialByte);
            // Packet count per strip is one header plus one packet per 16 data bytes, rounded up.
            // A 240-wide, 80-row strip is 38400 bytes, so it needs 2400 + 1 = 2401 packets.
            int size = dialByte.size() / 16 + (dialByte.size() % 16 > 0 ? 1 : 0) + 1;
            int co = 0;
            //组
            for (int c = 0; c < size; c++) {
                RtkDialSendData rtkDialSendData = new RtkDialSendData();
                byte[] packageData = new byte[20];
                // Header layout: packet count, sequence 1, two zero bytes, strip byte length (low
                // 16 bits), strip count, 1-based strip number, checksum (low 16 bits), 0x01, then
                // the id's low byte. The remaining bytes stay zero. Marking it first makes it this
                // strip's rewind point.
                if (c == 0) {
                    packageData[0] = (byte) (size >> 8 & 0xff);
                    packageData[1] = (byte) (size & 0xff);
                    packageData[2] = (byte) ((c + 1) >> 8 & 0xff);
                    packageData[3] = (byte) ((c + 1) & 0xff);
                    packageData[4] = (byte) 0x00;
                    packageData[5] = (byte) 0x00;
                    packageData[6] = (byte) (dialByte.size() >> 8 & 0xff);
                    packageData[7] = (byte) (dialByte.size() & 0xff);
                    packageData[8] = (byte) (pic.size() & 0xff);
                    packageData[9] = (byte) (w + 1 & 0xff);
                    packageData[10] = (byte) (verify >> 8 & 0xff);
                    packageData[11] = (byte) (verify & 0xff);
                    packageData[12] = (byte) 0x01;
                    packageData[13] = (byte) (id & 0xff);
                    rtkDialSendData.setNeedCheck(false);
                    rtkDialSendData.setFirst(true);
                } else {
                    packageData[0] = (byte) (size >> 8 & 0xff);
                    packageData[1] = (byte) (size & 0xff);
                    packageData[2] = (byte) ((c + 1) >> 8 & 0xff);
                    packageData[3] = (byte) ((c + 1) & 0xff);
                    // The last data packet of a strip ends in zeros, because indexes past the
                    // strip end are skipped and a new array starts zeroed.
                    for (int q = 0; q < 16; q++) {
                        if ((co + q) <= dialByte.size() - 1)
                            packageData[q + 4] = dialByte.get(co + q);
                    }
                    co += 16;
                    rtkDialSendData.setNeedCheck(false);
                    rtkDialSendData.setFirst(false);
                }
                rtkDialSendData.setBuffer(packageData);
                sendQueue.add(rtkDialSendData);
            }

            byte[] resultData = new byte[20];
            resultData[0] = (byte) (size >> 8 & 0xff);
            resultData[1] = (byte) size;
            for (int i = 2; i < resultData.length; i++) {
                resultData[i] = (byte) 0xFF;
            }
            sendQueue.add(new RtkDialSendData(true, false, resultData));
        }
        sendNextPacket();
    }

    public void setOnRtkDialUpgradeListener(RtkDialUpgradeListener rtkDialUpgradeListener) {
        this.upgradeListener = rtkDialUpgradeListener;
    }
}
