/*
 * Streams byte payloads to the watch and advances each transfer from the watch's reply packets. A
 * public send method stores the payloads and callbacks, arms a timeout on the main-thread handler
 * and issues the first command. The matching on...Packet handler then streams data, starts the
 * next phase or ends the transfer through the registered TransferCallback. Packetized sends go
 * through startPacketSend and onPacketReply, and each group is sent from AppUtils.executor.
 * Multi-step flows keep the caller's callback in stepCallback, finishCallback or fileCallback
 * while their own wrapper sits in callback.
 */
package com.cylalia.lib_core.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.bean.dao.StepData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.WatchDialUtils;

import app.account.BluetoothStateHolder;
import app.taldarex.AtkL1Packet;
import res.StringRes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives file transfers to the watch through BluetoothStateHolder's command helper. Data is cut into
 * numbered packets and sent in groups of packetSize. Each group's last packet carries a running
 * CRC16. The watch's replies arrive through the on...Packet methods and move the transfer forward.
 * Only one transfer is tracked at a time, so starting another replaces callback, payloads and the
 * packet map.
 */
public class FileTransferManager {

    /**
     * Local error codes start at 3001, so they stay apart from the watch status bytes that
     * failWithCode forwards, which fit in one byte.
     */
    public static int ERROR_NO_DATA = 3001;
    public static int ERROR_CHECKSUM = 3002;
    public static int ERROR_TIMEOUT = 3003;
    public static int ERROR_CANCELLED = 3004;
    public static int ERROR_REJECTED = 3005;
    public static int ERROR_NULL_DATA = 3006;
    public static int ERROR_INVALID_ID = 3007;
    public static int ERROR_EMPTY_PACKET = 3008;

    /**
     * Receives the events of the transfer in flight. startPacketSend and most send methods
     * overwrite it, so a packetized step of a longer flow replaces whatever was here before.
     */
    private TransferCallback callback;
    /**
     * Caller of sendFileByPath. onFinishPacket reports success here, and the 10 s posts made after
     * a packet send report ERROR_TIMEOUT here if no reply clears them first.
     */
    private TransferCallback finishCallback;
    /**
     * Caller of sendFileData, sendFileById, sendCombinedWithProgress and requestStatus. The ack,
     * result and start handlers report final success here after any packetized step has finished
     * through the wrapper held in callback.
     */
    private TransferCallback stepCallback;
    /**
     * Caller of sendFiles. It gets one overall percent across all files and a single onSuccess
     * after the last file.
     */
    private TransferCallback fileCallback;
    /**
     * First-phase data: a headered section, or only the first image's section for sendFileList.
     */
    private byte[] firstPayload;
    /**
     * Second-phase data. In sendCombined and sendCombinedWithProgress it is the whole combined
     * buffer.
     */
    private byte[] secondPayload;
    /**
     * Whole file read by sendFileWithName or sendFileById, which onChunkPacket or onStartPacket
     * streams later.
     */
    private byte[] fileBytes;
    /**
     * Maps an Integer packet index, counted from 0, to its chunk. startPacketSend builds it, and
     * the group sender, the CRC code and the status 9 check read it.
     */
    private Map packets;
    /**
     * Cumulative CRC of the final group, stored when onPacketReply sees the last group
     * acknowledged; sendFinalRecord passes it to send8023Sub1.
     */
    private Integer groupCrc;
    /**
     * Text from the watch's reply, with its length at byte 13 and its bytes from byte 14. It is
     * handed to onSuccess when a packetized send ends.
     */
    private String message;
    /**
     * Last percent reported. -1 means none yet, so a first computed value of 0 still differs from
     * it and is reported.
     */
    private int progress = -1;
    /**
     * Set for each packetized transfer from isSppBonded. It picks the chunk size and which helper
     * method sends each chunk.
     */
    private boolean sppMode;
    /**
     * Group being sent or next to send; its packets start at index groupIndex * packetSize.
     */
    private int groupIndex;
    /**
     * Packets per group, taken from byte 2 of the watch's first reply and raised to 1 when that
     * byte is 0.
     */
    private int packetSize;
    /**
     * Most on...Packet handlers return at once while this is false; onStatusPacket, onGroupDone
     * and onFinishPacket do not check it.
     */
    private boolean active;
    /**
     * Image count from sendFileList, passed on by send8014Sub4; startTransfer sets it to 0.
     */
    private int fileCount;
    /**
     * Bytes of the files already finished in sendFiles, used as the progress offset for the next
     * file.
     */
    private int sentBytes;
    /**
     * Sum of all file lengths in sendFiles and the divisor of its overall percent.
     */
    private int totalBytes;
    private boolean autoConfirm;
    /**
     * Remote folder that sendNextFile joins with each file name when it announces a finished file.
     */
    private String remotePath;
    private String targetName;
    /**
     * Position in the sendFiles list. onGroupDone resumes from it after each file is confirmed.
     */
    private Iterator fileIterator;
    /**
     * Set by ChunkCallback before the path request. onStatusPacket acts only while it is set and
     * clears it, so a single status reply settles the flow.
     */
    private boolean awaitingAck;
    /**
     * Bound to the main looper, so every timeout and delayed step runs on the main thread.
     * removeCallbacksAndMessages(null) drops all of those posts at once.
     */
    private Handler handler;
    /**
     * 300000 ms (five minutes). It is used while whole payloads stream and around the BLE pause.
     */
    private long longTimeoutMs;
    /**
     * 200000 ms. It is re-armed around each packetized step and group.
     */
    private long shortTimeoutMs;
    /**
     * Dial settings stored by startTransfer, sendFileList and sendWithAck, and sent by
     * send8014Sub4 when onDataPacket gets key 3.
     */
    private int paramOne, paramTwo, paramThree, paramFour, paramFive;
    /**
     * True while the first payload of the wallpaper flow is sent and false for the second; it is
     * passed to sendWallpaperBin each time.
     */
    private boolean twoPhase;
    /**
     * Milliseconds slept after each packet, from 0 to 255. It comes from byte 1 of the watch's
     * first reply or byte 5 of a group acknowledgement.
     */
    private int sendDelay;
    /**
     * Maps a group index to the CRC16 of all bytes from packet 0 through that group's last packet.
     * computeGroupCrcs fills it in the background and sendPacketsInGroup fills it on a miss; once
     * reset sets it to null, both writers stop.
     */
    private Map groupCrcs;

    /**
     * Used when a reply has too few bytes. It clears active, and only when a callback is set it
     * reports ERROR_NO_DATA and drops the callback and payloads; packets is left alone.
     */
    private void failNoData() {
        active = false;
        if (callback != null) {
            callback.onError(ERROR_NO_DATA);
            callback = null;
            firstPayload = null;
            secondPayload = null;
            fileBytes = null;
        }
    }

    /**
     * Used when a reply's status byte is not the expected value. It drops packets as well as the
     * callback and payloads.
     */
    private void failChecksum() {
        active = false;
        if (callback != null) {
            callback.onError(ERROR_CHECKSUM);
            callback = null;
            firstPayload = null;
            secondPayload = null;
            fileBytes = null;
            packets = null;
        }
    }

    /**
     * Forwards a watch status code. Payloads and packets are cleared before onError runs, so the
     * callback already sees them as null.
     */
    private void failWithCode(int code) {
        active = false;
        if (callback != null) {
            firstPayload = null;
            secondPayload = null;
            fileBytes = null;
            packets = null;
            callback.onError(code);
            new StringBuilder().append("fileData:dataReturnError2:").append(code);
        }
    }

    private static FileTransferManager instance;
    /**
     * The handler is bound to the main looper, so every timeout fires on the main thread whatever
     * thread armed it.
     */
    public FileTransferManager(){
        longTimeoutMs = 300000L;
        shortTimeoutMs = 200000L;
        progress = -1;
        handler = new Handler(Looper.getMainLooper());
        fileCount = 0;
        groupIndex = 0;
        message = "";
    }

    /**
     * Lazily creates the shared instance. Because the constructor is public, other instances each
     * carry their own separate transfer state.
     */
    public static FileTransferManager instance() {
        if (instance == null) {
            synchronized(FileTransferManager.class) {
                if (instance == null) {
                    instance = new FileTransferManager();
                }
            }
        }

        return instance;
    }

    // 16字节头：类型9、数据长度（3字节小端）、高度与版本号打包，后接数据
    private byte[] buildHeader(Object[] args, boolean headerFlag) {
        // args[0] and args[1] must be Integer and args[2] a byte[], or the casts throw
        // ClassCastException.
        int version = (Integer) args[0];
        int height = (Integer) args[1];
        byte[] data = (byte[]) args[2];
        // The length is stored in 24 bits, so any bits above 16777215 are dropped from the header.
        int length = data.length;
        byte[] header = new byte[16];
        header[0] = 9;
        header[1] = 0;
        // Example: 70000 data bytes is 0x011170, so bytes 2 to 4 become 0x70, 0x11 and 0x01.
        header[2] = (byte)(length & 255);
        header[3] = (byte)(length >> 8 & 255);
        header[4] = (byte)(length >> 16 & 255);
        header[5] = (byte)(height & 255);
        // Height takes 12 bits and version its low nibble here. Example: height 466 (0x1D2) with
        // version 35 (0x23) gives byte 5 = 0xD2, byte 6 = 0x31 and byte 7 = 0x02.
        header[6] = (byte)((height >> 8 & 15) | ((version & 15) << 4));
        header[7] = (byte)(version >> 4 & 255);
        // Bytes 8 to 15 stay zero, so the result is always 16 + data.length bytes.
        return this.concat(header, data);
    }


    /**
     * Does nothing without packets. Otherwise it runs the CRC pass on the executor, so group
     * sending does not wait for it.
     */
    private void startCrcComputation(int fileStartIndex) {
        if (packets == null){
            return;
        }
        Runnable crcRunnable = () -> computeGroupCrcs(fileStartIndex);
        AppUtils.executor.execute(crcRunnable);
    }

    /**
     * Example: with 25 packets and packetSize 10 there are 3 groups. Entries 0, 1 and 2 hold the
     * CRC over packets 0–9, 0–19 and 0–24, each continuing the previous value.
     */
    private void computeGroupCrcs(int startGroup) {
        try {
            // Rounds up, so a partial last group still gets an entry.
            int totalChunks = this.packets.size() / this.packetSize + (this.packets.size() % this.packetSize != 0 ? 1 : 0);
            // The running value always starts at 65535 whatever startGroup is; both callers pass
            // 0, so the stored values are cumulative from packet 0.
            int cumulativeCrc = 65535;
            // 从startGroup开始计算到totalGroups
            for (int group = startGroup; group < totalChunks; ++group) {
                // 收集当前组的所有包
                int startPacketIdx = group * this.packetSize;
                int totalBytes = 0;
                for (int i = startPacketIdx; i < startPacketIdx + this.packetSize && i < packets.size(); ++i) {
                    totalBytes += ((byte[]) packets.get(i)).length;
                }
                byte[] groupData = new byte[totalBytes];
                int offset = 0;
                for (int i = startPacketIdx; i < startPacketIdx + this.packetSize && i < packets.size(); ++i) {
                    byte[] pkt = (byte[]) packets.get(i);
                    System.arraycopy(pkt, 0, groupData, offset, pkt.length);
                    offset += pkt.length;
                }
                // 计算累积CRC
                cumulativeCrc = NumberUtils.crc16Update(groupData, cumulativeCrc);
                // reset sets groupCrcs to null, which ends this pass before it writes into a map
                // that no transfer owns.
                if (groupCrcs == null){
                    return;
                }
                // 保存结果
                groupCrcs.put(group, cumulativeCrc);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posted by scheduleLongTimeout. It reports ERROR_TIMEOUT only if a callback is still set,
     * then drops it and the payloads.
     */
    private void failAckTimeout() {
        if (this.callback != null) {
            this.callback.onError(ERROR_TIMEOUT);
            this.callback = null;
            this.firstPayload = null;
            this.secondPayload = null;
            this.fileBytes = null;
        }
    }

    /**
     * Runs on the executor. It sends the current group's packets in index order, sleeping
     * sendDelay after each, and returns early when packets runs out or has been set to null.
     */
    private void sendPacketsInGroup() {
        int startPacketIdx = groupIndex * packetSize;
        int i = startPacketIdx;
        while (i < startPacketIdx + packetSize) {
            if (packets == null || i >= packets.size()){
                return;
            }
            // Packets other than the group's last go out with CRC 0 and isLast false.
            int groupCrc = 0;
            boolean isLast = false;
            // Example: packetSize 10, 25 packets, group 2 covers indexes 20 to 29, but only 20 to
            // 24 exist, so index 24 is treated as last through the packets.size() - 1 test.
            if (packetSize + startPacketIdx - 1 == i || i == packets.size() - 1){
                Integer cachedCrc = (Integer) groupCrcs.get(groupIndex);

                // A hit means the background pass already stored this group's cumulative CRC.
                if (cachedCrc != null) {
                    new StringBuilder().append("fileGroupIndex:").append(groupIndex).append(",找到crc:").append(cachedCrc);
                    groupCrc = cachedCrc;
                } else {
                    new StringBuilder().append("fileGroupIndex:").append(groupIndex).append(",未找到crc");
                    // Group 0 starts from 65535, the same seed computeGroupCrcs uses, so both
                    // paths give equal values.
                    int startCrc = 65535;
                    if (groupIndex > 0) {
                        cachedCrc = (Integer) groupCrcs.get(groupIndex - 1);
                        if (cachedCrc != null) {
                            startCrc = cachedCrc;
                        } else {
                            // endPacketIdx equals groupIndex * packetSize. Example: groupIndex 3
                            // and packetSize 10 rebuild the CRC over packets 0 to 29.
                            int endPacketIdx = (groupIndex - 1) * packetSize + packetSize;
                            int totalLen = 0;
                            for (int packetIdx = 0; packetIdx < endPacketIdx; ++packetIdx) {
                                byte[] p = (byte[]) packets.get(packetIdx);
                                totalLen += p.length;
                            }
                            byte[] buf = new byte[totalLen];
                            int off = 0;
                            for (int packetIdx = 0; packetIdx < endPacketIdx; ++packetIdx) {
                                byte[] p = (byte[]) packets.get(packetIdx);
                                System.arraycopy(p, 0, buf, off, p.length);
                                off += p.length;
                            }
                            // 增量计算
                            startCrc = NumberUtils.crc16Update(buf, startCrc);
                            if (groupCrcs == null){
                                return;
                            }
                            // Stored so the next group can continue from it without rereading
                            // packets.
                            groupCrcs.put(groupIndex - 1, startCrc);
                        }
                    }
                    // 计算累积CRC
                    int groupEnd = i;
                    int totalLen = 0;
                    for (int packetIdx = startPacketIdx; packetIdx <= groupEnd; ++packetIdx) {
                        byte[] p = (byte[]) packets.get(packetIdx);
                        totalLen += p.length;
                    }
                    byte[] buf = new byte[totalLen];
                    int off = 0;
                    for (int packetIdx = startPacketIdx; packetIdx <= groupEnd; ++packetIdx) {
                        byte[] p = (byte[]) packets.get(packetIdx);
                        System.arraycopy(p, 0, buf, off, p.length);
                        off += p.length;
                    }

                    groupCrc = NumberUtils.crc16Update(buf, startCrc);

                    // 保存结果
                    if (groupCrcs == null){
                        return;
                    }
                    groupCrcs.put(groupIndex, groupCrc);
                }
                // The timer restarts before the group's last packet goes out, so the watch's group
                // acknowledgement must arrive within shortTimeoutMs of it.
                scheduleTimeout(shortTimeoutMs);
                new StringBuilder().append("onData数据已发送完,isSpp:").append(sppMode);
                isLast = true;
            }
            // Over SPP every packet goes straight to sendFileChunkImpl with no periodic pause.
            if (this.sppMode) {
                BluetoothStateHolder.getInstance().getCommandHelper().sendFileChunkImpl(groupIndex, groupCrc, isLast, (byte[]) packets.get(i), this.sppMode);
            } else {
                // Over BLE the sender pauses after every packetSize * 100 packets; with packetSize
                // 10 the pause comes just before packets 1001, 2001 and so on. The timer is
                // cancelled for the pause of 1000 to 2000 ms, and the long timeout is armed after
                // BluetoothStateHolder.release().
                if (i >= packetSize * 100  + 1 && ((i % (packetSize * 100) == 1))) {
                    try {
                        // 每发送100组暂停一次
                        long a = System.currentTimeMillis();
                        cancelTimeout();
                        Thread.sleep(1000 + new Random().nextInt(1001));
                        BluetoothStateHolder.getInstance().release();
                        scheduleLongTimeout();
                        new StringBuilder().append("暂停：").append(System.currentTimeMillis() - a);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                // BLE path; the same CRC and isLast values reach sendFileChunk.
                BluetoothStateHolder.getInstance().getCommandHelper().sendFileChunk(groupIndex, groupCrc, isLast, (byte[]) packets.get(i));
            }
            try {
                // Blocks the executor thread between packets; a delay of 0 sends back to back. An
                // interrupt ends the group with a RuntimeException.
                Thread.sleep(sendDelay);
                ++i;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs on the executor from checkAndSync because it queries the database.
     */
    private static void syncDailySteps() {
        // 获取当前时间对应的当天零点时间戳（毫秒）
        long timestampStartDay = DateUtils.parseDate(DateUtils.formatDate(new Date()), "yyyy-MM-dd").getTime();
        List<StepData> list = AppDatabase.getInstance(MyApp.getInstance()).stepDao().query(timestampStartDay, UserOperationManager.get().getUid());
        // An empty result changes nothing. Otherwise only the first row's total is passed on.
        if (!list.isEmpty()) {
            // 取第一个StepData的步数作为总步数
            int totalSteps = list.get(0).getTotalStep();
            // 通知FeatureRouter设置当天步数
            FeatureRouter.getInstance().setTodaySteps(totalSteps);
        }
    }

    /**
     * Sends one file per call. onGroupDone calls it again once the watch confirms the previous
     * file, until the iterator is exhausted.
     */
    private void sendNextFile(Iterator iterator, int sentSoFar, int totalSize) {
        if (iterator.hasNext()) {
            File file = (File) iterator.next();
            // Each file is read whole and sent as packets of format 10; the anonymous callback
            // becomes callback for the transfer.
            startPacketSend(FileUtils.readBytes(file.getAbsolutePath()), 10, new TransferCallback() {
                private int lastPercent = 0;

                private void notifyFinishError() {
                    if (finishCallback != null) {
                        finishCallback.onError(ERROR_TIMEOUT);
                    }
                }

                @Override
                public void onProgress(int percent, int current, int total) {
                    // Example: files of 1000 and 3000 bytes (totalSize 4000). With the second file
                    // at 50%, (1000 + 1500) / 4000 * 100 = 62.5, which becomes 62.
                    int totalPercent = (int) ((sentSoFar + file.length() * percent / 100.0F) / totalSize * 100.0F);
                    // Only changes are forwarded; lastPercent belongs to this file's callback, so
                    // it starts again at 0 for each file.
                    if (this.lastPercent == totalPercent)
                        return;
                    if (totalPercent > 100)
                        totalPercent = 100;
                    this.lastPercent = totalPercent;
                    if (fileCallback != null) {
                        fileCallback.onProgress(this.lastPercent, current, total);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    if (fileCallback != null) {
                        fileCallback.onError(errorCode);
                    }
                }

                @Override
                public void onSuccess(String msg) {
                    // Posts a 10 s timer that reports ERROR_TIMEOUT to finishCallback unless
                    // onGroupDone clears the handler first.
                    handler.postDelayed(this::notifyFinishError, 10000);

                    // sentBytes is set before the announce so onGroupDone resumes with the right
                    // progress offset.
                    sentBytes = (int) (sentSoFar + file.length());
                    BluetoothStateHolder.getInstance().getCommandHelper().sendStringPacket(msg, remotePath + "/" + file.getName());
                }

                @Override
                public void onStarted() {

                }
            });
        } else {
            // Also reached at once when sendFiles gets an empty list.
            if (fileCallback != null) {
                fileCallback.onSuccess("");
            }
        }
    }

    /**
     * Clears every pending post on the handler, delayed steps included, before arming the long
     * timeout.
     */
    private void scheduleLongTimeout() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::failAckTimeout, longTimeoutMs);
    }

    /**
     * Like scheduleLongTimeout, it replaces every pending post, so any re-arm also cancels a
     * delayed task posted earlier.
     */
    private void scheduleTimeout(long delayMs) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::failTimeout, delayMs);
    }

    /**
     * Posted by scheduleTimeout; it reports ERROR_TIMEOUT only if a callback is still set.
     */
    private void failTimeout() {
        if (this.callback != null) {
            this.callback.onError(ERROR_TIMEOUT);
            this.callback = null;
            this.firstPayload = null;
            this.secondPayload = null;
            this.fileBytes = null;
        }
    }

    /**
     * Example: 25 packets, packetSize 10. groupIndex 1 gives 1 * 10 * 100 / 25 = 40, groupIndex 2
     * gives 80, and groupIndex 3 gives 120, which is clamped to 100.
     */
    private void reportProgressAndContinue() {
        if (packets == null){
            return;
        }
        int calcProgress = groupIndex * packetSize * 100 / packets.size();
        int newProgress = Math.min(calcProgress, 100);
        // Re-armed before each group so the wait restarts for every group.
        scheduleTimeout(shortTimeoutMs);
        if (progress != newProgress) {
            progress = newProgress;
            if (callback != null) {
                callback.onProgress(newProgress, 1, 1);
            }
        }
        // A group index past the last packet counts as finished and hands the watch's message to
        // onSuccess.
        if (newProgress == 100) {
            if (callback != null) {
                callback.onSuccess(message);
            }
        } else {
            // Sent on the executor because sendPacketsInGroup sleeps between packets.
            Runnable task = this::sendPacketsInGroup;
            AppUtils.executor.execute(task);
        }
    }

    private void cancelTimeout() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns a new array holding first followed by second; neither input is changed.
     */
    public byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Each path becomes one headered section. Example: files of 100 and 50 bytes give 116 + 66 =
     * 182 bytes. A null or empty list gives an empty array.
     */
    public byte[] buildPayload(ArrayList list, int version, int maxHeight) {
        byte[] payload = new byte[0];
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); ++i) {
                byte[] fileData = FileUtils.readBytes((String) list.get(i));
                Object[] headerArgs = new Object[]{version, maxHeight, fileData};
                byte[] section = this.buildHeader(headerArgs, false);
                payload = this.concat(payload, section);
            }
        }
        return payload;
    }

    /**
     * Clears the transfer state. stepCallback, remotePath, fileIterator and pending handler posts
     * are left as they are. Nulling groupCrcs stops a running CRC pass.
     */
    public void reset() {
        finishCallback = null;
        fileCallback = null;
        callback = null;
        firstPayload = null;
        secondPayload = null;
        fileBytes = null;
        packets = null;
        groupCrcs = null;
        groupCrc = 0;
        message = "";
        sppMode = false;
        groupIndex = 0;
        fileCount = 0;
        progress = -1;
        active = false;
    }

    /**
     * Flow: packetized send of format 3, then send8022Sub1 with the watch's message, then
     * onAckPacket reports the final result to stepCallback.
     */
    public void sendFileData(byte[] fileData, TransferCallback callback) {
        this.stepCallback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        // Armed before the packets are built; startPacketSend re-arms it.
        this.scheduleTimeout(shortTimeoutMs);
        // The wrapper becomes callback, and the caller stays in stepCallback for the ack that
        // follows.
        startPacketSend(fileData, 3, new TransferCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int current, int total, int size) {
                // Every progress event restarts the timer, so a transfer that keeps moving does
                // not time out.
                scheduleTimeout(shortTimeoutMs);
                if (stepCallback != null) {
                    stepCallback.onProgress(current, 1, 1);
                }
            }

            @Override
            public void onSuccess(String msg) {
                scheduleTimeout(shortTimeoutMs);
                if (stepCallback != null) {
                    stepCallback.onProgress(100, 1, 1);
                }
                // Runs after the last group is acknowledged; the message from the watch's reply is
                // passed back with it.
                BluetoothStateHolder.getInstance().getCommandHelper().send8022Sub1(msg);
            }

            @Override
            public void onError(int code) {
                if (stepCallback != null) {
                    stepCallback.onError(code);
                }
            }
        });

    }
    /**
     * Two-phase flow: sendWallpaperBin with firstPayload, then onDataPacket key 3 sends
     * secondPayload, then send8014Sub4, and key 4 ends it.
     */
    public void startTransfer(Object[] firstCommandArgs, Object[] secondCommandArgs, int fontStyle,
                             int styleColor, int frameStyle, int layoutStyle, int shapeStyle, TransferCallback callback) {
        fileCount = 0;
        // Both payloads get full headers from their own args.
        firstPayload = buildHeader(firstCommandArgs, true);
        secondPayload = buildHeader(secondCommandArgs, false);
        paramOne = fontStyle;
        paramTwo = styleColor;
        paramThree = frameStyle;
        paramFour = layoutStyle;
        paramFive = shapeStyle;
        this.callback = callback;
        twoPhase = true;
        active = true;
        progress = 0;

        if (callback != null) {
            callback.onStarted();
        }

        // The long timeout covers the first sendWallpaperBin until the watch answers.
        scheduleLongTimeout();
        BluetoothStateHolder.getInstance().getCommandHelper().sendWallpaperBin(firstPayload, twoPhase);
    }


    /**
     * Same flow as startTransfer, with payloads built from image files.
     */
    public void sendFileList(List fileArrayList, int fontStyle, int styleColor, int frameStyle, int layoutStyle,
                             int shapeStyle, TransferCallback callback) {
        // Example: three paths give firstPayload = section 0 and secondPayload = sections 0 + 1 +
        // 2, and fileCount 3.
        byte[] secondPayload = new byte[0];
        byte[] firstPayload = new byte[0];
        // With a null or empty list nothing is stored or sent, and no callback is called.
        if (fileArrayList != null && !fileArrayList.isEmpty()) {
            for (int i = 0; i < fileArrayList.size(); ++i) {
                // Each path is loaded as a dial bitmap and encoded at scale 1.0 into the args
                // buildHeader expects.
                Object[] imageArgs = BitmapUtils2.encodeImage(WatchDialUtils.loadDialBitmap((String) fileArrayList.get(i)), 1.0F);
                byte[] section = this.buildHeader(imageArgs, false);
                if (i == 0) {
                    firstPayload = section;
                }
                secondPayload = this.concat(secondPayload, section);
            }
            fileCount = fileArrayList.size();
            this.firstPayload = firstPayload;
            this.secondPayload = secondPayload;
            paramOne = fontStyle;
            paramTwo = styleColor;
            paramThree = frameStyle;
            paramFour = layoutStyle;
            paramFive = shapeStyle;
            this.callback = callback;
            twoPhase = true;
            active = true;
            progress = 0;
            if (callback != null) {
                callback.onStarted();
            }
            scheduleLongTimeout();
            BluetoothStateHolder.getInstance().getCommandHelper().sendWallpaperBin(this.firstPayload, twoPhase);
        }
    }

    /**
     * Flow: firstPayload as packets of format 2 (step 1 of 2). One second later secondPayload as
     * format 1 (step 2 of 2), then sendPathRequest, then onStatusPacket settles the result.
     */
    public void sendWithAck(Object[] firstCommandArgs, Object[] secondCommandArgs, int videoMode, int pointerMode,
                                      int dialStyle, int color, int layoutStyle, int timeX, int timeY,
                                      int dataX, int dataY, TransferCallback callback) {
        firstPayload = buildHeader(firstCommandArgs, true);
        // When videoMode is 1 or 2, secondCommandArgs[2] is sent raw, with no header. The same
        // test in ChunkCallback then reads Integer values at args[3] and args[4], so such args
        // need at least five entries.
        if (videoMode != 2 && videoMode != 1) {
            secondPayload = buildHeader(secondCommandArgs, true);
        } else {
            secondPayload = (byte[]) secondCommandArgs[2];
        }
        // paramThree and paramFive are not set here and keep the values from an earlier call.
        paramOne = dialStyle;
        paramTwo = color;
        paramFour = layoutStyle;
        twoPhase = true;
        active = true;
        progress = 0;

        if (callback != null) {
            callback.onStarted();
        }
        // The caller's callback is never stored in this.callback; it is reached only through
        // StepCallback and the callbacks it creates.
        scheduleTimeout(shortTimeoutMs);
        // StepCallback's slot order differs from this method's: its first slot receives
        // pointerMode and its fifth receives videoMode.
        startPacketSend(firstPayload, 2, new StepCallback(this, callback, pointerMode, dialStyle, color,
                layoutStyle, videoMode, timeX, timeY, dataX, dataY, secondCommandArgs));
    }
    /**
     * Replaces callback with the given one and sends the dial description; the result comes back
     * through onStatusPacket when awaitingAck is set.
     */
    public void sendPathRequest(String filePath, String fileUrl, int pointerMode, int dialStyle, int color, int layoutStyle,
                                int videoMode, int timeX, int timeY, int dataX, int dataY,
                                int frameCount, int videoCount, TransferCallback callback) {
        this.callback = callback;
        active = true;
        if (callback != null) {
            callback.onStarted();
        }

        scheduleTimeout(shortTimeoutMs);
        BluetoothStateHolder.getInstance().getCommandHelper().sendDialInfo(filePath, fileUrl, pointerMode, dialStyle, color, layoutStyle, videoMode, timeX,
                timeY, dataX, dataY, frameCount, videoCount);
    }

    /**
     * Starts a packetized send. The header command gives the packet count and format, and
     * onPacketReply then drives the groups.
     */
    public void startPacketSend(byte[] data, int format, TransferCallback callback) {
        this.callback = callback;
        active = true;
        // -1 makes sure the first progress value, even 0, is reported.
        progress = -1;
        groupIndex = 0;
        message = "";
        sppMode = false;
        if (callback != null) {
            callback.onStarted();
        }

        scheduleTimeout(shortTimeoutMs);

        // Null data reports ERROR_NULL_DATA and returns before any command is sent; the armed
        // timer stays.
        if (data == null) {
            if (this.callback != null) {
                this.callback.onError(ERROR_NULL_DATA);
            }
            return;
        }

        // New maps replace the previous transfer's packets and CRCs.
        packets = new HashMap();
        groupCrcs = new HashMap();
        sppMode = BluetoothStateHolder.getInstance().getCommandHelper().isSppBonded();
        int j;


        if (sppMode) {

            // The stored SPP MTU minus 19 gives the chunk size; the default 668 gives 649. A
            // stored value of 19 or less falls back to 649.
            int mtu = (int) SPUtils.get(MyApp.getInstance(), "spp_file_mtu", 668) - 19;
            if (mtu <= 0){
                mtu = 649;
            }
            // Rounds up. Example: 1500 bytes with chunk size 649 gives 3 packets of 649, 649 and
            // 202 bytes.
            j = data.length / mtu + (data.length % mtu > 0 ? 1 : 0);

            for (int i = 0; i < j; ++i) {
                int start = i * mtu;
                int end = Math.min((i + 1) * mtu, data.length);
                if (packets == null){
                    return;
                }
                packets.put(i, Arrays.copyOfRange(data, start, end));
            }
            // The header goes out only after every chunk is in packets, so a reply to it finds the
            // map complete.
            BluetoothStateHolder.getInstance().getCommandHelper().sendFileHeaderTo(data, j, format, true);
        } else {
            // BLE chunks are 225 bytes. Example: 500 bytes gives 3 packets of 225, 225 and 50;
            // empty data gives 0 packets and still sends the header.
            j = data.length / 225 + (data.length % 225 > 0 ? 1 : 0);
            int i = 0;
            while (true) {
                if (i >= j) {
                    BluetoothStateHolder.getInstance().getCommandHelper().sendFileHeader(data, j, format);
                    return;
                }
                int start2 = i * 225;
                int end2 = Math.min((i + 1) * 225, data.length);
                if (packets == null){
                    return;
                }
                packets.put(i, Arrays.copyOfRange(data, start2, end2));
                i++;
            }
        }
    }

    /**
     * The combined buffer holds the second args' section first, then the first args' section.
     * onControlPacket key 1 decides when startSending streams it.
     */
    public void sendCombined(Object[] firstCommandArgs, Object[] secondCommandArgs, TransferCallback callback) {
        secondPayload = this.concat(this.buildHeader(secondCommandArgs, false), this.buildHeader(firstCommandArgs, false));
        this.callback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        this.scheduleLongTimeout();
        // The long timeout covers the photo info exchange.
        BluetoothStateHolder.getInstance().getCommandHelper().sendPhotoInfo(secondPayload);
    }

    /**
     * Same buffer as sendCombined, but announced with sendCRC; onResultPacket then streams it,
     * skips it or rejects it.
     */
    public void sendCombinedWithProgress(Object[] firstCommandArgs, Object[] secondCommandArgs, TransferCallback callback) {
        secondPayload = this.concat(this.buildHeader(secondCommandArgs, false), this.buildHeader(firstCommandArgs, false));
        this.stepCallback = callback;
        this.callback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        scheduleTimeout(shortTimeoutMs);
        // The reply goes to onResultPacket. Code 0 sends the buffer as packets; code 7 sends only
        // its CRC.
        BluetoothStateHolder.getInstance().getCommandHelper().sendCRC(secondPayload);
    }



    /**
     * Files are sent one after another; each needs the watch's confirmation through onGroupDone
     * before the next starts.
     */
    public void sendFiles(List fileList, String path, TransferCallback callback) {
        remotePath = path;
        fileCallback = callback;
        if (callback != null) {
            callback.onStarted();
        }

        totalBytes = 0;
        // The list must hold File objects. Lengths are summed as ints for the overall percent.
        for (File file : (List<File>) fileList) {
            totalBytes += (int) file.length();
        }

        fileIterator = fileList.iterator();
        this.sendNextFile(fileIterator, 0, totalBytes);
    }



    /**
     * Flow: packets of format 9, then send8028Sub0 with the watch's message and the target path,
     * then onFinishPacket reports to finishCallback.
     */
    public void sendFileByPath(String filePath, final String targetFilePath, TransferCallback callback) {
        targetName = targetFilePath;
        finishCallback = callback;

        // The wrapper forwards start, progress and errors to finishCallback, so failures from any
        // step reach the caller.
        startPacketSend(FileUtils.readBytes(filePath), 9, new TransferCallback() {
            private void notifyFinishError() {
                if (finishCallback != null) {
                    finishCallback.onError(ERROR_TIMEOUT);
                }
            }

            @Override
            public void onProgress(int current, int total, int size) {
                if (finishCallback != null) {
                    finishCallback.onProgress(current, total, size);
                }
            }

            @Override
            public void onError(int code) {
                if (finishCallback != null ) {
                    finishCallback.onError(code);
                }
            }

            @Override
            public void onStarted() {
                if (finishCallback != null ) {
                    finishCallback.onStarted();
                }
            }

            @Override
            public void onSuccess(String msg) {
                // If onFinishPacket does not clear the handler within 10 s, finishCallback gets
                // ERROR_TIMEOUT.
                handler.postDelayed(this::notifyFinishError, 10000);
                BluetoothStateHolder.getInstance().getCommandHelper().send8028Sub0(msg, targetFilePath);
            }
        });

    }


    /**
     * Headers the data, then sends it as packets of format 7 straight to the caller's callback.
     */
    public void sendPreparedData(Object[] commandArgs, TransferCallback callback) {
        groupIndex = 0;
        byte[] dataBytes = buildHeader(commandArgs, false);
        startPacketSend(dataBytes, 7, callback);
    }


    /**
     * Reads the file into fileBytes, then announces it by name. onChunkPacket streams it once the
     * watch is ready.
     */
    public void sendFileWithName(String filePath, String fileName, TransferCallback callback) {
        this.callback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        this.scheduleLongTimeout();
        File file = new File(filePath);
        this.fileBytes = FileUtils.fileToBytes(file);
        BluetoothStateHolder.getInstance().getCommandHelper().sendNamedFileInfo(fileBytes, fileName);
    }

    /**
     * The caller is both callback and stepCallback. send8022Sub0 announces the file, and
     * onStartPacket or onResultPacket continues the flow.
     */
    public void sendFileById(String filePath, String crcId, TransferCallback callback) {
        this.stepCallback = callback;
        this.callback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        // Only the first run of digits counts. Example: "dial_42a7" gives 42. A run too large for
        // an int throws NumberFormatException.
        Matcher matcher = Pattern.compile("\\d+").matcher(crcId);
        if (matcher.find()) {
            int id = Integer.parseInt(matcher.group());
            this.scheduleTimeout(shortTimeoutMs);
            File file = new File(filePath);
            this.fileBytes = FileUtils.fileToBytes(file);
            new StringBuilder().append("id:").append(id);
            BluetoothStateHolder.getInstance().getCommandHelper().send8022Sub0(fileBytes, id);
        } else {
            // An id without digits ends the transfer before any file is read.
            this.failWithCode(ERROR_INVALID_ID);
        }
    }

    /**
     * An empty stored version counts as newer.
     */
    public boolean isFirmwareNewer() {
        int firmVersionNumber = 0;
        String firmVersion = (String) SPUtils.getFromFile(MyApp.getInstance(), "FIRMWARE_INFO", "FIRMWARE_VERSION", "");


        if (!TextUtils.isEmpty(firmVersion)){

            // Both cases of the letter v are removed so only dotted numbers remain.
            boolean containsUpper = firmVersion.contains("V");
            if (containsUpper) {
                firmVersion = firmVersion.replace("V", "");
            }
            boolean containsLower = firmVersion.contains("v");
            if (containsLower) {
                firmVersion = firmVersion.replace("v", "");
            }
            // Needs at least two numeric parts; one part or a non-number throws.
            String[] versions = firmVersion.split("\\.");
            // Major, minor and patch are weighted by 1000000, 10000 and 1. Example: "V1.2.3" gives
            // 1020003 and "v2.5" gives 2050000. Any fourth part is ignored.
            if (versions.length >= 3){
                int firmVersionNumber1 = Integer.parseInt(versions[0]) * 1000000;
                firmVersionNumber = firmVersionNumber1 + Integer.parseInt(versions[1]) * 10000 + Integer.parseInt(versions[2]);
            } else {
                firmVersionNumber = Integer.parseInt(versions[0]) * 1000000 + Integer.parseInt(versions[1]) * 10000;
            }
            // The result is compared against a fixed threshold with >=.
            int minVersionNumber = 1320039;

            return firmVersionNumber >= minVersionNumber;
        } else {
           return true;
        }

    }

    /**
     * Drops every pending handler post, then reports ERROR_CANCELLED once if a callback is set.
     */
    public void cancelTransfer() {
        handler.removeCallbacksAndMessages(null);
        if (this.callback != null) {
            this.callback.onError(ERROR_CANCELLED);
            this.callback = null;
            this.firstPayload = null;
            this.secondPayload = null;
            this.fileBytes = null;
        }
    }

    /**
     * Settles the flow started by sendFileData. Key 0 failures carry the watch code; key 1
     * failures become ERROR_CHECKSUM.
     */
    public void onAckPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            cancelTimeout();
            // An empty payload ends the flow with ERROR_NO_DATA.
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                // Codes 0 and 7 both count as success.
                if (code != 0 && code != 7) {
                    failWithCode(code);
                } else {
                    // Success goes only to stepCallback; without one, the state stays as it is.
                    if (stepCallback != null) {
                        stepCallback.onSuccess("");
                        stepCallback = null;
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }

                }
            } else {
                failNoData();
            }
        } else if (key == 1) {
            cancelTimeout();
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                if (code != 0 && code != 7) {
                    failChecksum();
                } else {
                    if (stepCallback != null) {
                        stepCallback.onSuccess("");
                        stepCallback = null;
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }

                }
            } else {
                failNoData();
            }
        }
    }
    /**
     * Answers the path request made by ChunkCallback. It does nothing unless awaitingAck is set,
     * and an empty payload throws.
     */
    public void onStatusPacket(AtkL1Packet packet){
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0 && this.awaitingAck) {
            // 重置确认标志
            this.awaitingAck = false;
            // 处理确认结果
            if (payload[0] == 0x0) {
                // 传输成功
                if (callback != null){
                    // callback here is the ResultCallback, which cancels the timer and tells the
                    // sendWithAck caller.
                    callback.onSuccess("");
                    callback = null;
                    firstPayload = null;
                    secondPayload = null;
                    fileBytes = null;
                    packets = null;
                    message = "";
                }

            } else {
                // 传输失败
                failChecksum();
            }
        }

    }

    /**
     * Drives the two-phase flows: key 1 streams the clock image payloads, key 3 advances the
     * wallpaper flow and key 4 ends it.
     */
    public void onDataPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        // Byte 1 must be 1. Byte 0 then selects firstPayload (0) or secondPayload (any other
        // value).
        if (key == 1) {
            this.cancelTimeout();
            if (payload.length >= 2) {
                if (payload[1] == 1) {
                    if (payload[0] == 0) {
                        // Progress in this phase is measured against both payloads together, so it
                        // ends short of 100.
                        BluetoothStateHolder.getInstance().getCommandHelper().sendClockImageData(this.firstPayload, new ProgressListener() {
                            @Override
                            public void onSent(int totalBytes) {
                                // Example: with payloads of 4000 and 6000 bytes, 2000 sent bytes
                                // give 2000 * 100 / 10000 = 20.
                                int progressVal = (totalBytes * 100) / (firstPayload.length + secondPayload.length);
                                scheduleLongTimeout();
                                if (progress != progressVal) {
                                    progress = progressVal;
                                    if (callback != null) {
                                        callback.onProgress(progress, 1, 1);
                                    }
                                }
                            }

                            @Override
                            public int computeProgress(int writtenOffset, int total) {
                                if (firstPayload == null || secondPayload == null){
                                    return -1;
                                }
                                int progressVal = writtenOffset * 100 / (firstPayload.length + secondPayload.length);
                                scheduleLongTimeout();
                                if (progress != progressVal) {
                                    progress = progressVal;
                                    if (callback != null) {
                                        callback.onProgress(progress, 1, 1);
                                    }
                                }

                                return 1;
                            }
                        });
                    } else {
                        // The second phase reports 100 when the whole payload is sent.
                        BluetoothStateHolder.getInstance().getCommandHelper().sendClockImageData(this.secondPayload, new ProgressListener() {
                            @Override
                            public void onSent(int totalBytes) {
                                int progressVal = 100;
                                scheduleLongTimeout();
                                if (progress != progressVal) {
                                    progress = progressVal;
                                    if (callback != null) {
                                        callback.onProgress(progress, 1, 1);
                                    }
                                }
                            }
                            @Override
                            public int computeProgress(int writtenOffset, int total) {
                                if (firstPayload == null || secondPayload == null){
                                    return -1;
                                }
                                // Example: 4000 and 6000 byte payloads with 3000 second-phase
                                // bytes written give (4000 + 3000) * 100 / 10000 = 70.
                                int progressVal = (firstPayload.length + writtenOffset) * 100 / (firstPayload.length + secondPayload.length);
                                scheduleLongTimeout();
                                if (progress != progressVal) {
                                    progress = progressVal;
                                    if (callback != null) {
                                        callback.onProgress(progress, 1, 1);
                                    }
                                }

                                return 1;
                            }
                        });
                    }
                } else {
                    this.failChecksum();
                }

            } else {
                this.failNoData();
            }
        } else if (key == 3){
            // Byte 1 must be 1. Byte 0 = 0 sends secondPayload with twoPhase false; any other
            // value sends the dial settings.
            cancelTimeout();
            if (payload.length >= 2) {
                if (payload[1] == 1) {
                    scheduleLongTimeout();
                    if (payload[0] == 0) {
                        this.twoPhase = false;
                        BluetoothStateHolder.getInstance().getCommandHelper().sendWallpaperBin(this.secondPayload, this.twoPhase);
                    } else {
                        // Example: fileCount 12 gives flag 1 and moveCount 2; fileCount 3 gives
                        // flag 1 and moveCount 0; fileCount 0 gives 0 and 0.
                        int fileCountFlag = 0;
                        if (fileCount > 0) {
                            fileCountFlag = 1;
                        }
                        int moveCount = fileCount / 5;
                        BluetoothStateHolder.getInstance().getCommandHelper().send8014Sub4(paramOne, paramTwo, paramThree, paramFour, paramFive, fileCountFlag, fileCount, moveCount);
                    }
                } else {
                    failChecksum();
                }

            } else {
                failNoData();
            }
        } else if (key == 4){
            // Ends the wallpaper flow: active is cleared before the result, and byte 0 = 1 means
            // success.
            cancelTimeout();
            this.active = false;
            if (payload.length > 0) {
                if (payload[0] == 1) {
                    if (callback != null){
                        callback.onSuccess("");
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    failChecksum();
                }
            } else {
                this.failNoData();
            }
        }
    }
    /**
     * Handles the watch's replies to a packetized send. Key 0 answers the header, key 1
     * acknowledges or asks for a group again, and key 2 reports an error.
     */
    public void onPacketReply(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            // The payload must hold at least three bytes: status, delay and packets per group.
            int statusClassification = payload[0];
            this.sendDelay = payload[1] & 255;
            int packetType = payload[2];
            int messageLengthDesign;
            if (payload.length >= 14) {
                // The length byte is signed, so a value above 127 reads as negative and the
                // message is skipped.
                messageLengthDesign = payload[13];

                if (messageLengthDesign > 0 && messageLengthDesign + 14 <= payload.length) {
                    byte[] messageBytes3 = Arrays.copyOfRange(payload, 14, 14 + messageLengthDesign);
                    this.message = new String(messageBytes3, StandardCharsets.UTF_8);
                }

            }
            this.packetSize = packetType & 255;
            if (this.packetSize == 0) {
                this.packetSize = 1;
            }

            // Status 0 starts from group 0 and starts the background CRC pass at the same time.
            if (statusClassification == 0) {
                this.groupIndex = 0;
                startCrcComputation(groupIndex);
                reportProgressAndContinue();
            } else if (statusClassification == 1) {

                // Status 1 reads a group index from bytes 1 and 2 with readUnsignedShortLe and
                // resends from that group.
                int crcCalculationResult = NumberUtils.readUnsignedShortLe(payload, 1);
                new StringBuilder().append("重发组序号：").append(crcCalculationResult);
                groupIndex = crcCalculationResult;
                // The CRC pass starts at 0 here, so every stored value stays cumulative from
                // packet 0.
                startCrcComputation(0);
                reportProgressAndContinue();

            } else if (statusClassification == 7) {
                if (packets == null){
                    return;
                }
                // Status 7 skips the data. Example: 25 packets, packetSize 10 gives groupIndex 3,
                // so progress reaches 100 and onSuccess gets the message.
                this.groupIndex = this.packets.size() / this.packetSize + 1;
                if (payload.length >= 14) {
                    messageLengthDesign = payload[13];
                    if (messageLengthDesign > 0 && messageLengthDesign + 14 <= payload.length) {
                        byte[] messageBytes = Arrays.copyOfRange(payload, 14, 14 + messageLengthDesign);
                        this.message = new String(messageBytes, StandardCharsets.UTF_8);
                    } else {
                        this.message = "";
                    }
                }

                this.reportProgressAndContinue();
            } else if (statusClassification == 6) {
                // Statuses 6 and any unlisted value end the transfer with that code.
                this.failWithCode(statusClassification);
            } else if (statusClassification == 9) {
                if (packets == null){
                    return;
                }
                // Status 9: the watch reports a cached packet index and a CRC16 over packets 0
                // through that index. A match resumes at the group holding packet
                // cache_packet_index + 1 and a mismatch
                // restarts at group 0. An index past the stored packets ends handling with no
                // callback.
                int cache_packet_index = NumberUtils.readUnsignedShortLe(payload, 3);
                // Read for logging only; the resume decision uses the index and the checksum.
                int cache_packet_length = NumberUtils.readUnsignedShortLe(payload, 7);
                new StringBuilder().append("cache_packet_index:").append(cache_packet_index);
                new StringBuilder().append("cache_packet_length:").append(cache_packet_length);
                new StringBuilder().append("fileData.size():").append(packets.size());
                // The CRC16 over packets 0 through cache_packet_index is compared with this value.
                int cache_packet_checksum = NumberUtils.bytesToShort(payload, 11);
                int assembledLength = 0;
                int i;
                // If an index has no stored packet, handling stops silently with the timer still
                // armed.
                for (i = 0; i <= cache_packet_index; ++i) {
                    byte[] p = (byte[]) this.packets.get(i);
                    if (p == null){
                        return;
                    }
                    assembledLength += p.length;
                }
                byte[] assembled = new byte[assembledLength];
                int offset = 0;
                for (i = 0; i <= cache_packet_index; ++i) {
                    byte[] p = (byte[]) this.packets.get(i);
                    if (p == null){
                        return;
                    }
                    System.arraycopy(p, 0, assembled, offset, p.length);
                    offset += p.length;
                }
                int crc16 = NumberUtils.crc16(assembled);
                new StringBuilder().append("cache_packet_checksum:").append(cache_packet_checksum);
                new StringBuilder().append("crc16:").append(crc16);
                if (cache_packet_checksum == crc16) {
                    // Example: with packetSize 10, index 24 gives group 2, so packets 20 to 29 are
                    // sent again; index 29 gives group 3.
                    this.groupIndex = (cache_packet_index + 1) / this.packetSize;
                } else {
                    this.groupIndex = 0;
                }

                this.reportProgressAndContinue();
            } else {
                this.failWithCode(statusClassification);
            }
        } else if (key == 1) {
            // Key 1 acknowledges a group (status 0) or asks for one again (status 1); any other
            // status ends the transfer.
            int status = payload[0];
            if (status == 0) {
                // Moves on to the group after the one acknowledged; byte 5, when present, replaces
                // sendDelay.
                groupIndex = NumberUtils.readUnsignedShortLe(payload, 1) + 1;
                if (payload.length >= 6) {
                    sendDelay = payload[5] & 255;
                }
                if (packets == null){
                    return;
                }
                new StringBuilder().append("组序号：").append(groupIndex).append(",包开始序号：").append(groupIndex * packetSize)
                        .append(",总包大小：").append(packets.size());
                // Example: 25 packets, packetSize 10. An ack for group 1 sends group 2. An ack for
                // group 2 gives 30 >= 25, so the transfer succeeds.
                if (groupIndex * packetSize >= packets.size()) {
                    if (callback != null) {
                        // The final group's cumulative CRC is kept for sendFinalRecord;
                        // reportProgressAndContinue is skipped, so onSuccess runs once here.
                        groupCrc = (Integer) groupCrcs.get(groupIndex - 1);
                        callback.onSuccess(message);
                    }
                } else {
                    reportProgressAndContinue();
                }
            } else if (status == 1) {
                // The named group is sent again; progress goes back to that group's share.
                int resendGroupIndex = NumberUtils.readUnsignedShortLe(payload, 1);
                new StringBuilder().append("重发组序号：").append(resendGroupIndex);
                groupIndex = resendGroupIndex;
                reportProgressAndContinue();
            } else {
                failWithCode(status);
            }
        } else if (key == 2) {
            // Key 2 forwards byte 0 as a signed value, or ERROR_EMPTY_PACKET when there is none.
            if (payload.length > 0) {
                failWithCode(payload[0]);
            } else {
                failWithCode(ERROR_EMPTY_PACKET);
            }
        }

    }
    /**
     * Follows sendCombined. On key 1, byte 1 = 1 streams the buffer, 2 succeeds and 3 rejects; key
     * 3 confirms the streamed data.
     */
    public void onControlPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 1) {
            if (payload.length >= 2) {
                int cmdType2 = payload[1];
                if (cmdType2 == 1) {
                    // The watch is ready, so the combined buffer streams with its own progress.
                    this.startSending();
                } else if (cmdType2 == 2) {
                    this.cancelTimeout();
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else if (cmdType2 == 3) {
                    // Rejection reports ERROR_REJECTED but keeps the callback and payloads
                    // registered.
                    if (callback != null) {
                        callback.onError(ERROR_REJECTED);
                    }
                } else {
                    this.failChecksum();
                }
            } else {
                this.failNoData();
            }
        } else if (key == 3) {
            // Byte 1 = 1 means the watch accepted the streamed data.
            this.cancelTimeout();
            if (payload.length >= 2) {
                if (payload[1] == 1) {
                    if (callback != null){
                        callback.onSuccess("");
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    failChecksum();
                }
            } else {
                this.failNoData();
            }
        }
    }
    /**
     * Follows sendCombinedWithProgress. Key 0 chooses whether to send the buffer, only its CRC or
     * nothing; key 1 gives the final result.
     */
    public void onResultPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                if (code == 0) {
                    // Code 0 sends secondPayload as packets of format 4.
                    sendFinalRecord();
                } else if (code == 7) {
                    // Code 7 sends only the CRC16 of the buffer, with an empty message, in place
                    // of the packets.
                    if (secondPayload != null) {
                        int pkt = NumberUtils.crc16(secondPayload);
                        String message = "";
                        BluetoothStateHolder.getInstance().getCommandHelper().send8023Sub1(message, pkt);
                    } else if (stepCallback != null) {
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                        stepCallback.onSuccess("");
                    }
                } else if (code == 15) {
                    // Code 15 reports ERROR_REJECTED to stepCallback without clearing anything.
                    if (stepCallback != null) {
                        stepCallback.onError(ERROR_REJECTED);
                    }
                } else {
                    failWithCode(code);
                }
            } else {
                failNoData();
            }
        } else if (key == 1) {
            // Key 1 is the final result: codes 0 and 7 succeed, and any other code becomes
            // ERROR_CHECKSUM.
            cancelTimeout();
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                if (code != 0 && code != 7) {
                    failChecksum();
                } else {
                    if (stepCallback != null) {
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                        stepCallback.onSuccess("");
                    }

                }
            } else {
                failNoData();
            }
        }
    }
    /**
     * Confirms one file of sendFiles. Clearing the handler cancels that file's 10 s timer before
     * the next file starts.
     */
    public void onGroupDone(AtkL1Packet packet){
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            handler.removeCallbacksAndMessages(null);
            // Byte 0 is read signed, so values above 127 reach failWithCode as negative codes.
            int code = payload[0];
            if (code == 0) {
                sendNextFile(fileIterator, sentBytes, totalBytes);
            } else {
                failWithCode(code);
            }
        }
    }
    /**
     * Final reply of sendFileByPath. Clearing the handler cancels its 10 s timer.
     */
    public void onFinishPacket(AtkL1Packet packet){
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            handler.removeCallbacksAndMessages(null);
            int code = payload[0];
            if (code == 0) {
                if (finishCallback != null) {
                    finishCallback.onSuccess("");
                }
            } else {
                // failWithCode reports to callback, which still holds the sendFileByPath wrapper
                // unless another send replaced it; the wrapper forwards the code to
                // finishCallback.
                failWithCode(code);
            }
        }
    }

    /**
     * Follows sendFileWithName. On key 1, byte 1 = 1 streams fileBytes and 2 succeeds; key 3
     * confirms the streamed file.
     */
    public void onChunkPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 1) {
            if (payload.length >= 2) {
                int msgType = payload[1];
                if (msgType == 1) {
                    BluetoothStateHolder.getInstance().getCommandHelper().sendFileData(this.fileBytes, new ProgressListener() {
                        @Override
                        public void onSent(int totalBytes) {
                            int progressVal = 100;
                            scheduleLongTimeout();
                            if (progress != progressVal) {
                                progress = progressVal;
                                if (callback != null) {
                                    callback.onProgress(progress, 1, 1);
                                }
                            }

                        }

                        @Override
                        public int computeProgress(int writtenOffset, int total) {
                            if (fileBytes == null){
                                return -1;
                            }
                            // Example: 2000 of 8000 bytes written gives 25.
                            int progressVal = writtenOffset * 100 / fileBytes.length;
                            scheduleLongTimeout();
                            if (progress != progressVal) {
                                progress = progressVal;
                                if (callback != null) {
                                    callback.onProgress(progress, 1, 1);
                                }
                            }
                            return 1;
                        }

                    });
                } else if (msgType == 2) {
                    cancelTimeout();
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    this.failChecksum();
                }
            } else {
                this.failNoData();
            }
        } else if (key == 3) {
            this.cancelTimeout();
            if (payload.length >= 2) {
                if (payload[1] == 1) {
                    if (callback != null) {
                        callback.onSuccess("");
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    this.failChecksum();
                }
            } else {
                this.failNoData();
            }
        }
    }
    /**
     * Follows sendFileById. On key 0, code 0 sends fileBytes as packets and code 7 skips them; key
     * 1 gives the final result.
     */
    public void onStartPacket(AtkL1Packet packet){
        if (!active) {
            return;
        }
        int key = packet.getKey();
        byte[] payload = packet.getPayload();
        if (key == 0) {
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                if (code == 0) {
                    byte[] fileContent = fileBytes;
                    // Packets of format 6. The wrapper becomes callback while stepCallback keeps
                    // the caller.
                    startPacketSend(fileContent, 6, new TransferCallback() {
                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onProgress(int current, int total, int size) {
                            scheduleTimeout(shortTimeoutMs);
                            if (stepCallback != null) {
                                stepCallback.onProgress(current, 1, 1);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            scheduleTimeout(shortTimeoutMs);
                            if (stepCallback != null) {
                                stepCallback.onProgress(100, 1, 1);
                            }
                            // After the last group is acknowledged, send8024Sub0 carries the
                            // watch's message; key 1 of this handler then settles the flow.
                            BluetoothStateHolder.getInstance().getCommandHelper().send8024Sub0(msg);
                        }

                        @Override
                        public void onError(int code) {
                            if (stepCallback != null) {
                                stepCallback.onError(code);
                            }
                        }
                    });
                } else if (code == 7) {
                    // Code 7 ends the flow at once as a success without sending the file.
                    cancelTimeout();
                    if (stepCallback != null) {
                        stepCallback.onSuccess("");
                        stepCallback = null;
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    failWithCode(code);
                }
            } else {
                failNoData();
            }
        } else if (key == 1) {
            // Codes 0 and 7 both count as success; other codes are forwarded as they are.
            if (payload.length >= 1) {
                int code = payload[0] & 255;
                if (code == 0 || code == 7) {
                    if (stepCallback != null) {
                        stepCallback.onSuccess("");
                        stepCallback = null;
                        callback = null;
                        firstPayload = null;
                        secondPayload = null;
                        fileBytes = null;
                    }
                } else {
                    failWithCode(code);
                }
            } else {
                failNoData();
            }
        }
    }
    /**
     * Streams the combined buffer; progress is measured against secondPayload alone.
     */
    public void startSending() {
        BluetoothStateHolder.getInstance().getCommandHelper().sendPhotoData(this.secondPayload, new ProgressListener() {
            @Override
            public void onSent(int totalBytes) {
                int progressVal = 100;
                scheduleLongTimeout();
                if (progress != progressVal) {
                    progress = progressVal;
                    if (callback != null) {
                        callback.onProgress(progress, 1, 1);
                    }
                }

            }

            @Override
            public int computeProgress(int writtenOffset, int total) {
                if (secondPayload == null){
                    return -1;
                }
                // Example: 2500 of 10000 bytes written gives 25.
                int progressVal = writtenOffset * 100 / secondPayload.length;
                scheduleLongTimeout();
                if (progress != progressVal) {
                    progress = progressVal;
                    if (callback != null) {
                        callback.onProgress(progress, 1, 1);
                    }
                }
                return 1;
            }
        });
    }
    /**
     * Sends secondPayload as packets of format 4; on success, send8023Sub1 carries the message and
     * the final group CRC.
     */
    public void sendFinalRecord() {
        startPacketSend(secondPayload, 4, new TransferCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int current, int total, int size) {
                scheduleTimeout(shortTimeoutMs);
                if (stepCallback != null) {
                    stepCallback.onProgress(current, 1, 1);
                }
            }

            @Override
            public void onSuccess(String msg) {
                scheduleTimeout(shortTimeoutMs);
                if (stepCallback != null) {
                    stepCallback.onProgress(100, 1, 1);
                }
                // groupCrc was stored by onPacketReply when the last group was acknowledged.
                BluetoothStateHolder.getInstance().getCommandHelper().send8023Sub1(msg, groupCrc);
            }

            @Override
            public void onError(int code) {
                if (stepCallback != null) {
                    stepCallback.onError(code);
                }
            }
        });
    }

    public void setAutoConfirm(boolean flag) {
        autoConfirm = flag;
    }

    /**
     * Status codes 6, 11 and 15 get their own strings; any other code shows defaultMsg.
     */
    public void showTransferError(int errorCode, String defaultMsg) {
        String msg = defaultMsg;

        if (errorCode == 6) {
            msg = AppUtils.getString2(StringRes.app_jx_transfer_files_tip6);

        } else if (errorCode == 11) {
            msg = AppUtils.getString2(StringRes.app_jx_transfer_files_tip11);
        } else if (errorCode == 15) {
            msg = AppUtils.getString2(StringRes.app_jx_transfer_files_tip15);
        }
        AppUtils.showToast(msg);
    }

    /**
     * Runs the step sync only for watch type 10, subtype 2 and a stored flag set to true.
     */
    public void checkAndSync() {
        boolean shouldSync = BluetoothStateHolder.getInstance().getWatchType() == 10
                && BluetoothStateHolder.getInstance().getWatchSubType() == 2
                && ((Boolean) SPUtils.get(MyApp.getInstance(), SPUtils.KEY_SYNC_STEPS, false)).booleanValue();
        if (shouldSync) {
            Runnable task = FileTransferManager::syncDailySteps;
            AppUtils.executor.execute(task);
        }
    }

    /**
     * Drops the callback and payloads without reporting, and only when a callback is set.
     */
    public void clearCallback() {
        if (callback != null) {
            callback = null;
            firstPayload = null;
            secondPayload = null;
            fileBytes = null;
        }
    }

    /**
     * The caller goes only into stepCallback; the reply is expected through the handlers that
     * report to stepCallback.
     */
    public void requestStatus(TransferCallback callback) {
        this.stepCallback = callback;
        this.active = true;
        this.progress = 0;
        if (callback != null) {
            callback.onStarted();
        }
        this.scheduleTimeout(shortTimeoutMs);
        BluetoothStateHolder.getInstance().getCommandHelper().request8024Sub1();
    }


    /**
     * Second step of sendWithAck. It reaches the manager through step.manager and turns the second
     * payload's success into the path request.
     */
    class ChunkCallback implements TransferCallback {

        final StepCallback step;
        final TransferCallback callback;
        final String fileName;
        final int pointerMode;
        final int dialStyle;
        final int color;
        final int layoutStyle;
        final int videoMode;
        final int timeX;
        final int timeY;
        final int dataX;
        final int dataY;
        final Object[] args;

        ChunkCallback(StepCallback step, TransferCallback callback, String fileName, int pointerMode, int dialStyle, int color,
                int layoutStyle, int videoMode, int timeX, int timeY, int dataX, int dataY, Object[] args) {
            this.step = step;
            this.callback = callback;
            this.fileName = fileName;
            this.pointerMode = pointerMode;
            this.dialStyle = dialStyle;
            this.color = color;
            this.layoutStyle = layoutStyle;
            this.videoMode = videoMode;
            this.timeX = timeX;
            this.timeY = timeY;
            this.dataX = dataX;
            this.dataY = dataY;
            this.args = args;
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int current, int total, int size) {
            // Restarts the short timeout on each progress event so a moving transfer does not time
            // out.
            step.manager.scheduleTimeout(step.manager.shortTimeoutMs);
            if (this.callback != null) {
                // Reported as step 2 of 2.
                this.callback.onProgress(current, 2, 2);
            }

        }

        @Override
        public void onSuccess(String msg) {
            if (this.callback != null) {
                this.callback.onProgress(100, 2, 2);
            }
            this.step.manager.scheduleTimeout(this.step.manager.shortTimeoutMs);
            // Set before the path request so that the status reply to it is accepted by
            // onStatusPacket.
            this.step.manager.awaitingAck = true;
            // The last two values come from args[3] and args[4] only when videoMode is 1 or 2;
            // otherwise they are 0. sendPathRequest replaces the manager's callback with a
            // ResultCallback.
            step.manager.sendPathRequest(this.fileName, msg, this.pointerMode, this.dialStyle, this.color, this.layoutStyle, this.videoMode,
                    this.timeX, this.timeY, this.dataX, this.dataY, ((this.videoMode == 2 || this.videoMode == 1) ? ((int) this.args[3]) : 0),
                    ((this.videoMode == 2 || this.videoMode == 1) ? ((int) this.args[4]) : 0),new ResultCallback(this));
        }

        @Override
        public void onError(int code) {
            if (callback != null) {
                callback.onError(code);
            }
        }
    }
    /**
     * First step of sendWithAck. It reports step 1 of 2 and then schedules the second payload.
     */
    class StepCallback implements TransferCallback {

        final int pointerMode;
        final int dialStyle;
        final int color;
        final int layoutStyle;
        final TransferCallback callback;
        final FileTransferManager manager;
        final int videoMode;
        final int timeX;
        final int timeY;
        final int dataX;
        final int dataY;
        final Object[] args;

        StepCallback(FileTransferManager manager, TransferCallback callback, int pointerMode, int dialStyle, int color, int layoutStyle,
                int videoMode, int timeX, int timeY, int dataX, int dataY, Object[] args) {
            this.manager = manager;
            this.callback = callback;
            this.pointerMode = pointerMode;
            this.dialStyle = dialStyle;
            this.color = color;
            this.layoutStyle = layoutStyle;
            this.videoMode = videoMode;
            this.timeX = timeX;
            this.timeY = timeY;
            this.dataX = dataX;
            this.dataY = dataY;
            this.args = args;
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int current, int total, int size) {
            this.manager.scheduleTimeout(this.manager.shortTimeoutMs);
            if (this.callback != null) {
                this.callback.onProgress(current, 1, 2);
            }

        }

        @Override
        public void onSuccess(String msg) {
            if (this.callback != null) {
                this.callback.onProgress(100, 1, 2);
            }

            // The timer is armed before the delayed task is posted, because scheduleTimeout clears
            // every pending post and would otherwise drop the task; any re-arm in the next second
            // still does.
            this.manager.scheduleTimeout(this.manager.shortTimeoutMs);
            Runnable task = () -> sendSecondPayload(msg, this.callback, this.pointerMode, this.dialStyle, this.color, this.layoutStyle,
                    this.videoMode, this.timeX, this.timeY, this.dataX, this.dataY, this.args);
            this.manager.handler.postDelayed(task, 1000);
        }
        /**
         * fileName receives the first step's success message, and ChunkCallback later passes it as
         * the path request's filePath.
         */
        private void sendSecondPayload(String fileName, TransferCallback callback, int pointerMode, int dialStyle, int color,
                int layoutStyle, int videoMode, int timeX, int timeY, int dataX, int dataY, Object[] args){
            manager.startPacketSend(manager.secondPayload, 1, new ChunkCallback(this, callback, fileName, pointerMode, dialStyle,
                    color, layoutStyle, videoMode, timeX, timeY, dataX, dataY, args));
        }

        @Override
        public void onError(int code) {
            if (this.callback != null) {
                this.callback.onError(code);
            }

        }
    }
    /**
     * Final step of sendWithAck: it passes the status result to the caller that sendWithAck
     * received.
     */
    class ResultCallback implements TransferCallback {

        final ChunkCallback chunk;

        ResultCallback(ChunkCallback chunk) {
            this.chunk = chunk;
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int current, int total, int size) {
        }

        @Override
        public void onSuccess(String msg) {
            // Success stops the pending timeout before the caller is told.
            this.chunk.step.manager.cancelTimeout();
            if (this.chunk.callback != null) {
                this.chunk.callback.onSuccess(msg);
            }
        }

        @Override
        public void onError(int code) {
            if (this.chunk.callback != null) {
                this.chunk.callback.onError(code);
            }
        }
    }


    /**
     * onProgress carries a percent plus a step number and step count: 1 of 1 for single sends, 1
     * of 2 and 2 of 2 in sendWithAck.
     */
    public interface TransferCallback{
        void onStarted();
        void onProgress(int percent, int step, int stepCount);
        void onSuccess(String msg);
        void onError(int code);
    }

    /**
     * Given to the helper's streaming methods. computeProgress returns -1 once the payload it
     * measures has been cleared and 1 otherwise.
     */
    public interface ProgressListener{
        void onSent(int total);
        int computeProgress(int written, int total);
    }
}
