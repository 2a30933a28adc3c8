/*
 * A singleton that sends one or more binary images to a connected watch, one image at a time, by
 * working through a list of steps built for each image. Each public start method fills fileList
 * from a path, QR code byte arrays or a byte array, then startTransfer clears the stop flags and
 * startTask builds commandList from the image's function bits and runs its first step. Each step
 * sends a request through bleSender, and the watch's replies come back through onReceive and
 * onReceiveControl. Their handlers either move on with nextCommand, retry through the Handler, or
 * call fail. The shared state (current file, buffer address, offsets, indices and flags) is
 * cleared by reset, which runs after success, failure and cancel. Progress and the final result go
 * to OtaCallback.
 */
package com.cylalia.lib_core.common;

import org.greenrobot.eventbus.EventBus;

import android.os.Handler;

import com.cylalia.lib_core.bean.ext.AtkDial;
import com.cylalia.lib_core.bean.ext.QRCodeSetting;
import com.cylalia.lib_core.bean.music.SendMusic;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import app.account.DeviceCommandSender;
import app.account.BluetoothStateHolder;
import app.taldarex.AtkL1Packet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ATK OTA 管理器
 */
public class AtkOtaManager {

    public static final String TAG = "c";
    public static int MODE_SINGLE = 1; // 单文件升级
    public static int MODE_MUSIC = 2; // 音乐升级
    public static int MODE_SPP = 3;

    /**
     * Sent to the watch as the block size in sendInit, and used by parseFiles to align data sizes
     * when it steps from one packed block to the next.
     */
    public static int BLOCK_SIZE = 4 * 1024;

    /**
     * Each start method sets this before it checks its input, so validation failures also reach
     * onError.
     */
    private OtaCallback callback;

    public enum OtaCommand {
        INIT,
        HEADER,
        MD5,
        READ,
        ERASE,
        WRITE,
        REBOOT,
        UPDATE_BLE_PARAM,
        DIALFACEINSTALL,
        DIALFACEINSTALLEND
    }

    private OtaFile currentFile;

    /**
     * Device-side base address taken from the INIT reply. HEADER and MD5 requests and every write
     * chunk address are relative to it, and startTask sets it back to 0 for each file.
     */
    private int bufferAddress = 0;

    private int dialType;
    private int dialId;

    /**
     * parseFiles treats MODE_SINGLE as one whole-file image and any other mode as a file of packed
     * blocks. reset puts it back to MODE_SINGLE.
     */
    public int transferMode = MODE_SINGLE;

    /**
     * Set by startTask to 32778 for type-1 files and 32779 otherwise. It goes with every request,
     * and onTimeout compares it against timed-out packets.
     */
    private int commandCode = 0;

    private final List<OtaFile> fileList = new ArrayList<>();

    private int fileIndex = 0;

    /**
     * Index into commandList of the step in progress. nextCommand advances it and sets it back to
     * 0 when it moves to the next file.
     */
    private int commandIndex;

    private final List<OtaCommand> commandList = new ArrayList<>();

    /**
     * Set by the HEADER read-back. Together with a matching MD5 it lets onReadResponse skip
     * writing a file.
     */
    private boolean headerSame = false;

    /**
     * Shared by INIT retries and timeouts across the whole transfer and cleared only by reset.
     * Retries are allowed while it is 0 to 3, so the fifth failure ends with 10012.
     */
    private int retryCount = 0;

    /**
     * fail sets this just before calling onError, so it guards the callback within that call.
     * Every send step and incoming handler returns early while this or stopped is true.
     */
    private boolean cancelled = false;

    /**
     * True while a timeout retry is pending. Replies are ignored until resumeTask clears it.
     */
    private boolean waitingTimeout = false;

    /**
     * Set by reset and cleared only by startTransfer, so after success, failure or cancel nothing
     * more is sent until a new transfer starts.
     */
    private boolean stopped = false;

    private long startTime;

    /**
     * The no-argument Handler posts to the Looper of the thread that first creates the singleton.
     * reset removes every pending retry from it.
     */
    private final Handler handler = new Handler();

    private final DeviceCommandSender bleSender = BluetoothStateHolder.getInstance().getCommandSender();

    /**
     * chunkOffset is the position in the file data of the next byte to write. lastChunkOffset is
     * where the last chunk sent began, restored when the watch asks for a resend.
     */
    private int chunkOffset;
    private int lastChunkOffset;
    /**
     * readOffset and receivedData hold read-back state for READ. dialIndex is sent with both dial
     * face install commands.
     */
    private int readOffset;
    private byte[] receivedData;
    private int dialIndex;

    private static volatile AtkOtaManager instance;

    private AtkOtaManager() {
    }

    /**
     * Double-checked locking over the volatile field, so at most one instance is built even with
     * concurrent callers.
     */
    public static AtkOtaManager getInstance() {
        if (instance == null) {
            synchronized (AtkOtaManager.class) {
                if (instance == null)
                    instance = new AtkOtaManager();
            }
        }

        return instance;
    }

    /**
     * Tests one bit of the current file's function value and returns false when there is no
     * current file. For example, function 36 (0x24) has bits 2 and 5 set.
     */
    private boolean hasFlag(int bit) {
        if (this.currentFile == null)
            return false;
        return (this.currentFile.getFunction() & (1 << bit)) != 0;
    }

    /**
     * Tells the watch the file type, target start address, size, block size, free range (end minus
     * start) and the file's position and count. The reply arrives as key 0 in onInitResponse.
     */
    private void sendInit() {
        LogUtils.debug(TAG, "init index = " + this.fileIndex + ", size = " + fileList.size());
        if (cancelled || stopped) {
            return;
        }

        if (this.currentFile == null) {
            fail(10013);
            return;
        }

        bleSender.sendFileInfo(
                this.commandCode,
                this.currentFile.getType(),
                this.currentFile.getStartAddr(),
                this.currentFile.getSize(),
                BLOCK_SIZE,
                this.currentFile.getRemainingSize(),
                this.fileIndex,
                this.fileList.size()
        );
    }

    /**
     * The packet's version field carries the status. A non-zero status with payload reason 1 is
     * retried after one second, counting toward retryCount, and any other reason fails with 10004.
     */
    private void onInitResponse(AtkL1Packet packet) {
        int status = packet.getVersion();
        LogUtils.debug(TAG, "initCb status = " + packet.getVersion());

        byte[] data = packet.getPayload();
        if (data == null || data.length == 0) {
            this.fail(10004);
            return;
        }

        if (status != 0) {
            int reason = NumberUtils.readInt(packet.getPayload(), 0);
            if (reason == 1) {
                if (this.retryCount > 3) {
                    this.fail(10012);
                } else {
                    this.retryCount += 1;
                    scheduleDelayed(1, this::executeCurrentCommand);
                }
            } else {
                this.fail(10004);
            }
            return;
        }

        // A status-0 payload holds a 4-byte buffer address, a 2-byte packet size and a 2-byte
        // return code, so at least 8 bytes are needed.
        if (data.length < 8) {
            this.fail(10004);
            return;
        }

        int bufferAddress = NumberUtils.readInt(data, 0);
        int packetSize = NumberUtils.readShort(data, 4);
        int returnCode = NumberUtils.readShort(data, 6);

        this.bufferAddress = bufferAddress;
        LogUtils.debug(TAG, "bufferAddress = " + bufferAddress + ", packetSize = " + packetSize + ", returnCode = " + returnCode);
        if (returnCode == 0) {
            nextCommand();
        } else if (returnCode == 1) {
            LogUtils.error(TAG, "dsp is so busy, please try again later");
            scheduleDelayed(1, this::executeCurrentCommand);
        } else {
            this.fail(10004);
        }
    }

    /**
     * Nothing here advances commandList. A key 6 reply in onReceive finishes the task if this is
     * the last file, and onReconnected calls nextCommand once a connection is reported.
     */
    private void sendRebootCommand() {
        LogUtils.debug(TAG, "rebootCommand");
        if (cancelled || stopped) {
            return;
        }
        this.bleSender.request800BSub6();
    }

    /**
     * onError is called only when cancelled was not already set. reset then leaves stopped true,
     * so queued steps and late replies do nothing.
     */
    private void fail(int code) {
        LogUtils.error(TAG, "code = " + code);
        if (callback != null && !cancelled) {
            cancelled = true;
            callback.onError(code);
        }
        reset();
    }

    /**
     * Calls onSuccess before it logs throughput, which is measured from when startTask began the
     * current file. Example: 512 KB in 8 s logs 64 KB/s, and under one second logs a speed of 0
     * instead of dividing by zero.
     */
    private void finishTask() {
        if (callback != null) {
            callback.onSuccess();
        }
        if (currentFile != null) {
            long time = (System.currentTimeMillis() - this.startTime) / 1000;
            long sizeKb = currentFile.getSize() / 1024;
            LogUtils.debug(TAG, "file size = " + (currentFile.getSize() / 1024) + "KB, cost time = " + time + "s, speed = " + (time != 0 ? (sizeKb / time) : 0) + "KB/s");
        }
        this.reset();
    }

    /**
     * No reply is awaited: the request is sent and the next step starts at once.
     */
    private void sendUpdateBleParam() {
        if (cancelled || stopped) {
            return;
        }
        LogUtils.debug(TAG, "updateBleConnectParamCommand");
        bleSender.send8003Sub8();
        nextCommand();
    }

    /**
     * The function bits map as follows: bit 0 skips the file, bit 1 reboots first, bit 2 updates
     * BLE parameters, bit 3 leaves out the HEADER/MD5 check, bit 4 reboots at the end, and bit 5
     * wraps the write in dial face install commands.
     */
    private boolean needSkip() {
        return this.hasFlag(0);
    }

    private boolean needReboot() {
        return this.hasFlag(1);
    }

    private boolean needUpdateBleParam() {
        return this.hasFlag(2);
    }

    /**
     * When this bit is set, startTask leaves HEADER and MD5 out of the list. When it is clear,
     * they are added.
     */
    private boolean needHeader() {
        return this.hasFlag(3);
    }

    private boolean needRebootEnd() {
        return this.hasFlag(4);
    }

    private boolean needDialFaceInstall() {
        return this.hasFlag(5);
    }

    /**
     * Moves to the next step of the current file. When the list is used up it starts the next
     * file, or finishes after the last one.
     */
    private void nextCommand() {
        if (cancelled || stopped) {
            return;
        }

        this.commandIndex += 1;
        if (this.commandIndex < this.commandList.size()) {
            this.executeCurrentCommand();
        } else {
            this.commandIndex = 0;
            this.fileIndex += 1;
            if (this.fileIndex < this.fileList.size()) {
                this.startTask();
            } else {
                LogUtils.debug(TAG, "Atk OTA Finished!");
                this.finishTask();
            }
        }
    }

    /**
     * Runs the step at commandIndex. Each sender below checks the stop flags itself.
     */
    private void executeCurrentCommand() {
        OtaCommand currentCommand = this.commandList.get(this.commandIndex);
        if (OtaCommand.DIALFACEINSTALL.equals(currentCommand)) {
            this.sendDialFaceInstall();
        } else if (OtaCommand.INIT.equals(currentCommand)) {
            this.sendInit();
        } else if (OtaCommand.HEADER.equals(currentCommand)) {
            this.sendHeader();
        } else if (OtaCommand.MD5.equals(currentCommand)) {
            this.sendMd5Command();
        } else if (OtaCommand.READ.equals(currentCommand)) {
            this.sendReadCommand();
        } else if (OtaCommand.ERASE.equals(currentCommand)) {
            this.sendErase();
        } else if (OtaCommand.WRITE.equals(currentCommand)) {
            this.sendWriteChunks();
        } else if (OtaCommand.REBOOT.equals(currentCommand)) {
            this.sendRebootCommand();
        } else if (OtaCommand.UPDATE_BLE_PARAM.equals(currentCommand)) {
            this.sendUpdateBleParam();
        } else if (OtaCommand.DIALFACEINSTALLEND.equals(currentCommand)) {
            this.sendDialFaceInstallEnd();
        }
    }

    private void sendErase() {

    }

    /**
     * Asks the watch to read back data at bufferAddress. The reply arrives as key 2 in
     * onReadResponse while HEADER is the current step.
     */
    private void sendHeader() {
        LogUtils.debug(TAG, "headerCommand");
        if (cancelled || stopped) {
            return;
        }

        if (this.currentFile == null) {
            this.fail(10013);
            return;
        }

        this.bleSender.sendAddressBlock(this.commandCode, this.bufferAddress);
    }

    /**
     * The payload starts with a 4-byte offset followed by data, and any payload shorter than 16
     * bytes fails with 10008. What happens next depends on which step is current.
     */
    private void onReadResponse(AtkL1Packet packet) {
        LogUtils.debug(TAG, "readCb" + packet.toString());
        byte[] payload = packet.getPayload();
        if (payload == null || payload.length < 16) {
            this.fail(10008);
            return;
        }

        // Drops the 4-byte offset prefix and appends the rest to receivedData, which grows across
        // replies.
        byte[] actualData = new byte[payload.length - 4];
        if (receivedData == null) {
            receivedData = new byte[0];
        }
        System.arraycopy(payload, 4, actualData, 0, actualData.length);

        receivedData = NumberUtils.concat(receivedData, actualData);

        readOffset = payload.length - 4;

        byte[] fileData = currentFile.getData();
        // Arrays.equals also compares lengths, so the header matches only when the payload is
        // exactly 20 bytes and its last 16 equal the file's first 16.
        if (OtaCommand.HEADER.equals(this.commandList.get(this.commandIndex))) {
            byte[] header = new byte[16];
            System.arraycopy(fileData, 0, header, 0, header.length);
            headerSame = Arrays.equals(header, actualData);
            LogUtils.debug(TAG, "header is same = " + headerSame);
            nextCommand();
        } else {
            // The file's last 16 bytes are compared with the payload's last 16. If both the MD5
            // and the header match, the watch already holds this image: WRITE is skipped and the
            // next file starts.
            if (OtaCommand.MD5.equals(this.commandList.get(this.commandIndex))) {
                byte[] originMd5 = new byte[16];
                System.arraycopy(fileData, fileData.length - 16, originMd5, 0, originMd5.length);
                byte[] newMd5 = new byte[16];
                System.arraycopy(payload, payload.length - 16, newMd5, 0, newMd5.length);
                boolean md5IsSame = Arrays.equals(originMd5, newMd5);
                LogUtils.debug(TAG, "md5 is same = " + md5IsSame);
                if (md5IsSame && headerSame) {
                    this.commandIndex = 0;
                    this.fileIndex += 1;
                    if (this.fileIndex < this.fileList.size()) {
                        this.startTask();
                    } else {
                        this.finishTask();
                    }
                } else {
                    nextCommand();
                }
            } else {
                // For other steps, reading continues until the end offset passes receivedData's
                // length plus bufferAddress. Example: offset 0, a 20-byte payload, bufferAddress 0
                // and 16 bytes received give 16, which is not below 16, so reading is done.
                int read_offset = NumberUtils.readInt(payload, 0);

                int address = payload.length + read_offset - 4;
                if (address < receivedData.length + bufferAddress) {
                    LogUtils.debug(TAG, "current file read percent = " + ((read_offset + (payload.length - 4) + bufferAddress) * 100 / this.fileList.size()));
                    sendReadCommand();
                } else {
                    LogUtils.debug(TAG, "current file read done");
                    nextCommand();
                }
            }
        }
    }

    /**
     * Asks for data from the region at bufferAddress for the file's size. The reply is matched in
     * onReadResponse while MD5 is the current step.
     */
    private void sendMd5Command() {
        LogUtils.debug(TAG, "md5Command");
        if (cancelled || stopped) {
            return;
        }

        if (this.currentFile == null) {
            this.fail(10013);
            return;
        }

        this.bleSender.sendAddressTail(
                this.commandCode,
                this.bufferAddress,
                this.currentFile.getSize()
        );
    }

    /**
     * Sends only when receivedData exists and readOffset is below its length, asking for the range
     * from readOffset.
     */
    private void sendReadCommand() {
        LogUtils.debug(TAG, "readCommand");
        if (cancelled || stopped) {
            return;
        }

        if (this.currentFile == null) {
            this.fail(10013);
            return;
        }

        if (receivedData != null) {
            int remained = receivedData.length;
            if ((readOffset < receivedData.length)) {
                bleSender.sendAddressRange(this.commandCode, this.bufferAddress, readOffset, remained);
            }
        }
    }

    /**
     * Write replies come as key 1, and the file must still be current.
     */
    private void onWriteResponse(AtkL1Packet packet) {
        if (currentFile == null) {
            fail(10013);
            return;
        }

        byte[] payload = packet.getPayload();
        // A payload under 10 bytes carries only a return code. 2011 rewinds chunkOffset to the
        // last chunk and sends it again, and anything else fails with 10009.
        if (payload == null || payload.length < 10) {
            int returnCode = NumberUtils.readInt(payload, 0);
            if (returnCode == 2011) {
                chunkOffset = lastChunkOffset;
                sendNextWriteChunk();
            } else {
                fail(10009);
            }
            return;
        }

        // A full payload holds a 4-byte acknowledged address, a 2-byte written size and a 2-byte
        // return code.
        int rspAddr = NumberUtils.readInt(payload, 0);
        int writeSize = NumberUtils.readShort(payload, 4);
        int returnCode = NumberUtils.readShort(payload, 6);

        LogUtils.debug(TAG, "write dsp rspAddr = " + rspAddr + ", writesize = " + writeSize + ", returnCode = " + returnCode);
        if (returnCode != 0) {
            LogUtils.error(TAG, "write dsp fail = " + returnCode);
            fail(10009);
            return;
        }

        byte[] fileData = currentFile.getData();

        // Each acknowledgement below the file's end sends exactly one more chunk, keeping the
        // number in flight set by sendWriteChunks. Example: bufferAddress 0, a 10000-byte file, an
        // ack at 4880 with size 480 give 5360*100/10000 = 53 percent.
        if ((rspAddr + writeSize) < (bufferAddress + fileData.length)) {
            sendNextWriteChunk();
            int percent = (rspAddr + writeSize - bufferAddress) * 100 / fileData.length;
            LogUtils.debug(TAG, "onProgressChanged percent = " + percent + ",index = " + this.fileIndex + ",size = " + this.fileList.size());
            if (this.callback != null) {
                this.callback.onProgress(percent, this.fileIndex, this.fileList.size());
            }
        } else {
            if (this.callback != null) {
                this.callback.onProgress(100, this.fileIndex, this.fileList.size());
            }
            nextCommand();
        }
    }

    /**
     * Builds one chunk from chunkOffset. It does nothing once the whole file has been sent.
     */
    private void sendNextWriteChunk() {
        if (cancelled || stopped) {
            return;
        }

        if (currentFile == null) {
            fail(10013);
            return;
        }

        byte[] data = currentFile.getData();

        // Each chunk is 488 bytes including its address header, or 230 when the watch subtype is
        // 1.
        int packageLength = 488;

        if (BluetoothStateHolder.getInstance().getWatchSubType() == 1) {
            packageLength = 230;
        }

        if (this.chunkOffset < data.length) {
            byte[] fullPackage = new byte[packageLength];
            // The header carries the absolute target address bufferAddress + chunkOffset, and file
            // data fills the rest of the chunk.
            int headerSize = NumberUtils.writeAddressHeader(fullPackage, 0, this.bufferAddress + this.chunkOffset);

            int copySize = Math.min(fullPackage.length - headerSize, data.length - chunkOffset);
            System.arraycopy(data, chunkOffset, fullPackage, headerSize, copySize);

            byte[] finalPackage = fullPackage;
            int actualLength = headerSize + copySize;

            // lastChunkOffset is recorded before advancing, so a 2011 reply can resend this exact
            // chunk.
            lastChunkOffset = chunkOffset;
            chunkOffset += copySize;

            // The last chunk is trimmed to its real length instead of being padded to the full
            // size.
            if (actualLength < packageLength) {
                byte[] shortPackage = new byte[actualLength];
                System.arraycopy(fullPackage, 0, shortPackage, 0, actualLength);
                finalPackage = shortPackage;
            }

            bleSender.sendBlockData(commandCode, finalPackage);
        }
    }

    /**
     * Sends the size in KiB, rounded up: 2049 bytes gives 3 and 2048 gives 2.
     */
    private void sendDialFaceInstall() {
        if (cancelled || stopped) {
            return;
        }

        if (currentFile == null) {
            fail(10013);
            return;
        }

        bleSender.send800FSub1(
                this.dialId,
                this.dialIndex,
                this.currentFile.getSize() % 1024 != 0 ?
                        (this.currentFile.getSize() / 1024 + 1) :
                        (this.currentFile.getSize() / 1024)
        );
    }

    private void sendDialFaceInstallEnd() {
        if (cancelled || stopped) {
            return;
        }

        bleSender.send800FSub2(this.dialId, this.dialType, this.dialIndex);
    }

    /**
     * On the first call (chunkOffset 0) it sends four chunks plus one, so five are in flight.
     * Later calls send a single chunk.
     */
    private void sendWriteChunks() {
        if (cancelled || stopped) {
            return;
        }

        if (chunkOffset == 0) {
            for (int i = 0; i < 4; i++) {
                sendNextWriteChunk();
            }
        }

        sendNextWriteChunk();
    }

    /**
     * Control key 2: a first byte of 0 moves on. Any other value becomes an error code by
     * appending it to "2000", so 3 gives 20003.
     */
    private void onRangeResponse(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload.length < 1) {
            return;
        }

        int result = payload[0];

        if (result == 0) {
            nextCommand();
        } else {
            fail(Integer.parseInt("2000" + result));
        }
    }

    /**
     * Control key 1: after a result byte of 0, two 2-byte values give the range in KiB. For
     * example, 64 and 512 set the range to 65536 to 524288, and either value being 0 fails with
     * 404.
     */
    private void onRangeUpgradeFlag(AtkL1Packet packet) {
        byte[] payload = packet.getPayload();
        if (payload.length < 5) {
            return;
        }

        int result = payload[0];

        if (result == 0) {
            int startAddr = NumberUtils.readShort(packet.getPayload(), 1);
            int endAddr = NumberUtils.readShort(packet.getPayload(), 3);
            if (startAddr == 0 || endAddr == 0) {
                fail(404);
                return;
            }
            currentFile.setRange(
                    startAddr * 1024,
                    endAddr * 1024
            );
            nextCommand();
        } else {
            fail(Integer.parseInt("2000" + result));
        }
    }

    /**
     * Runs three seconds after a timeout. It restarts the current file from its first step,
     * because startTask clears the offsets, or finishes if every file is done.
     */
    private void resumeTask() {
        waitingTimeout = false;
        if (this.fileIndex < this.fileList.size()) {
            this.startTask();
        } else {
            if (this.fileList.size() > 0) {
                finishTask();
            }
        }
    }

    /**
     * The per-file offsets and the command index are cleared before the stop check, so they are
     * fresh even if the run has stopped.
     */
    private void startTask() {
        LogUtils.debug(TAG, "startTaskFunc = " + this.fileIndex + ", size = " + this.fileList.size());

        this.bufferAddress = 0;
        this.chunkOffset = 0;
        this.readOffset = 0;
        this.headerSame = false;
        this.commandIndex = 0;

        if (cancelled || stopped) {
            return;
        }

        if (this.fileList.size() == 0 || this.fileIndex >= this.fileList.size()) {
            return;
        }

        this.currentFile = this.fileList.get(this.fileIndex);
        // The type decides the command code that goes with every request for this file.
        this.commandCode = this.currentFile.getType() == 1 ? 32778 : 32779;

        this.commandList.clear();

        // checkParams has already called fail on a bad range, so this only returns.
        if (!checkParams(currentFile.getStartAddr(), currentFile.getEndAddr(), currentFile.getSize())) {
            return;
        }

        startTime = System.currentTimeMillis();

        // A skipped file sends nothing and moves straight on to the next file.
        if (this.needSkip()) {
            this.fileIndex += 1;
            if (this.fileIndex < this.fileList.size()) {
                this.startTask();
            } else {
                this.finishTask();
            }
            return;
        }

        // Steps are added in order: dial install, reboot, BLE update, INIT, HEADER and MD5, WRITE,
        // dial install end, reboot. For function 36 this gives DIALFACEINSTALL, UPDATE_BLE_PARAM,
        // INIT, HEADER, MD5, WRITE, DIALFACEINSTALLEND.
        if (this.needDialFaceInstall()) {
            this.commandList.add(OtaCommand.DIALFACEINSTALL);
        }

        if (this.needReboot()) {
            this.commandList.add(OtaCommand.REBOOT);
        }

        if (this.needUpdateBleParam()) {
            this.commandList.add(OtaCommand.UPDATE_BLE_PARAM);
        }

        this.commandList.add(OtaCommand.INIT);
        if (!this.needHeader()) {
            this.commandList.add(OtaCommand.HEADER);
            this.commandList.add(OtaCommand.MD5);
        }

        this.commandList.add(OtaCommand.WRITE);

        if (this.needDialFaceInstall()) {
            this.commandList.add(OtaCommand.DIALFACEINSTALLEND);
        }

        if (this.needRebootEnd()) {
            this.commandList.add(OtaCommand.REBOOT);
        }

        this.executeCurrentCommand();
    }

    /**
     * Leaves stopped true and cancelled false, so a new transfer must go through startTransfer
     * before anything runs.
     */
    private void reset() {
        this.waitingTimeout = false;
        this.cancelled = false;
        this.stopped = true;
        this.fileList.clear();
        this.currentFile = null;
        this.bufferAddress = 0;
        this.chunkOffset = 0;
        transferMode = MODE_SINGLE;
        this.commandList.clear();
        this.commandIndex = 0;
        this.headerSame = false;
        this.retryCount = 0;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Functions 36 and 4 bypass the checks. Otherwise: start ≥ 0 and end > start, else 10003; size
     * > 0, else 10001; size fits in end minus start, else 10014. Example: start 65536, end 131072
     * and 70000 bytes fails with 10014.
     */
    private boolean checkParams(int startAddress, int endAddress, int size) {
        LogUtils.debug(TAG, "startAddr = " + startAddress + ", endAddr = " + endAddress + ", size = " + size + ",Function = " + currentFile.getFunction());
        if (currentFile.getFunction() == 36 || currentFile.getFunction() == 4) {// 这两种功能不判断地址大小
            return true;
        }
        if (startAddress < 0 || endAddress <= 0 || endAddress <= startAddress) {
            this.fail(10003);
            return false;
        } else {
            if (size <= 0) {
                this.fail(10001);
                return false;
            } else if (size > (endAddress - startAddress)) {
                this.fail(10014);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The delay is in seconds and is posted in milliseconds.
     */
    private void scheduleDelayed(int delay, Runnable runnable) {
        handler.postDelayed(runnable, delay * 1000);
    }

    /**
     * Needs an enabled dial configuration with positive addresses. The file is then parsed
     * according to mode, and an empty result fails in startTransfer with 10002.
     */
    public void startFileTransfer(String filePath, int mode, OtaCallback callback) {
        this.callback = callback;

        if (filePath == null || "".equals(filePath)) {
            fail(10001);
            return;
        }

        AtkDial atkDial = UserOperationManager.get().getAtkDial();

        if (atkDial == null || !atkDial.isEnable() || atkDial.getStartAddr() <= 0 || atkDial.getEndAddr() <= 0) {
            LogUtils.error(TAG, "parse file error addr");
            fail(10003);
            return;
        }

        int dialStartAddress = atkDial.getStartAddr();
        int dialEndAddress = atkDial.getEndAddr();

        fileIndex = 0;

        transferMode = mode;

        fileList.clear();

        fileList.addAll(Collections.unmodifiableList(OtaFile.parseFiles(transferMode, dialStartAddress, dialEndAddress, filePath)));

        startTransfer();
    }

    /**
     * Each byte array becomes its own type-1 file with function 0, and they all target the same QR
     * code range.
     */
    public void startQrCodeTransfer(List<byte[]> qrCodeList, int mode, OtaCallback callback) {
        this.callback = callback;

        if (qrCodeList == null || qrCodeList.size() == 0) {
            fail(10001);
            return;
        }

        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();

        if (qrCodeSetting == null || qrCodeSetting.getStartAddr() <= 0 || qrCodeSetting.getEndAddr() <= 0) {
            LogUtils.error(TAG, "parse file error qrcode");
            fail(10003);
            return;
        }

        int dialStartAddress = qrCodeSetting.getStartAddr();
        int dialEndAddress = qrCodeSetting.getEndAddr();

        fileIndex = 0;

        transferMode = mode;

        fileList.clear();

        for (byte[] imageData : qrCodeList) {
            OtaFile item = new OtaFile(dialStartAddress, dialEndAddress, 1, 0, 0, 0, 16, imageData.length, imageData);
            fileList.add(item);
        }

        startTransfer();
    }

    /**
     * Sends one byte array as a single type-1 file, function 0, into the QR code range.
     */
    public void startBytesTransfer(byte[] data, int mode, OtaCallback callback) {
        this.callback = callback;

        if (data == null || data.length == 0) {
            fail(10001);
            return;
        }

        QRCodeSetting qrCodeSetting = UserOperationManager.get().getQRCodeSetting();

        if (qrCodeSetting == null || qrCodeSetting.getStartAddr() <= 0 || qrCodeSetting.getEndAddr() <= 0) {
            LogUtils.error(TAG, "parse file error qrcode");
            fail(10003);
            return;
        }

        int dialStartAddress = qrCodeSetting.getStartAddr();
        int dialEndAddress = qrCodeSetting.getEndAddr();

        fileIndex = 0;

        transferMode = mode;

        fileList.clear();

        OtaFile item = new OtaFile(dialStartAddress, dialEndAddress, 1, 0, 0, 0, 16, data.length, data);
        fileList.add(item);

        startTransfer();
    }

    /**
     * The dial values are stored before validation for use by the dial face install steps. The
     * whole file becomes one image with range 0 to 0 and function 0x24, which checkParams accepts
     * without range checks.
     */
    public void startSppTransfer(String filePath, int id, int dialType, int dialIndex, OtaCallback callback) {
        this.callback = callback;
        this.dialId = id;
        this.dialType = dialType;
        this.dialIndex = dialIndex;

        if (filePath == null || "".equals(filePath)) {
            fail(10001);
            return;
        }

        fileIndex = 0;

        fileList.clear();

        byte[] content = FileUtils.readBytes(new File(filePath));
        if (content == null || content.length == 0) {
            LogUtils.error(TAG, "getSppDataModelsFromBytes empty bytes");
            // An empty SPP file fails like an empty file list.
            fail(10002);
            return;
        }
        OtaFile item = new OtaFile(0, 0, 1, 0x24, 0, 0, 16, content.length, content);
        fileList.add(item);
        startTransfer();
    }

    /**
     * The mode is fixed to MODE_MUSIC, so the file is parsed as packed blocks in the range given
     * by sendMusic.
     */
    public void startMusicTransfer(String filePath, SendMusic sendMusic, OtaCallback callback) {
        this.callback = callback;

        if (filePath == null || "".equals(filePath)) {
            fail(10001);
            return;
        }

        if (sendMusic == null || sendMusic.getStartAddress() <= 0 || sendMusic.getEndAddress() <= 0) {
            LogUtils.error(TAG, "parse file error addr");
            fail(10003);
            return;
        }

        int dialStartAddress = sendMusic.getStartAddress();
        int dialEndAddress = sendMusic.getEndAddress();

        fileIndex = 0;

        transferMode = MODE_MUSIC;

        fileList.clear();

        fileList.addAll(Collections.unmodifiableList(OtaFile.parseFiles(transferMode, dialStartAddress, dialEndAddress, filePath)));

        startTransfer();

    }

    /**
     * Clears the stop flags that reset left set, then starts from the first file.
     */
    private void startTransfer() {
        if (fileList.isEmpty()) {
            LogUtils.error(TAG, "files is empty");
            fail(10002);
            return;
        }

        cancelled = false;
        stopped = false;
        fileIndex = 0;
        startTask();
    }

    /**
     * Data-channel replies: key 0 is INIT, 1 is a write acknowledgement and 2 is a read-back. Key
     * 6 finishes the transfer only while on the last file.
     */
    public void onReceive(AtkL1Packet packet) {
        if (waitingTimeout) {
            return;
        }

        if (cancelled || stopped) {
            return;
        }
        int key = packet.getKey();
        if (key == 0) {
            onInitResponse(packet);
        } else if (key == 1) {
            onWriteResponse(packet);
        } else if (key == 2) {
            onReadResponse(packet);
        } else if (key == 6) {
            if (this.fileIndex + 1 >= this.fileList.size()) {
                LogUtils.debug(TAG, "Atk OTA Finished!");
                finishTask();
            }
        }
    }

    /**
     * Control-channel replies: key 1 sets the upgrade range and key 2 reports a range result.
     */
    public void onReceiveControl(AtkL1Packet packet) {
        if (waitingTimeout) {
            return;
        }

        if (cancelled || stopped) {
            return;
        }
        int key = packet.getKey();
        if (key == 1) {
            onRangeUpgradeFlag(packet);
        } else if (key == 2) {
            onRangeResponse(packet);
        }
    }

    public void cancel() {
        this.reset();
    }

    /**
     * Every timeout is posted on the EventBus, but only packets matching commandCode lead to a
     * retry or a failure. While waitingTimeout is set, replies are ignored until resumeTask runs
     * three seconds later.
     */
    public void onTimeout(AtkL1Packet packet) {
        EventBus.getDefault().post(new KeyValuePair("receive_atk_cmd_timeout", packet));
        if (packet.getCmd() == commandCode) {
            LogUtils.error(TAG, "timeout = " + packet);
            if (retryCount > 3) {
                this.fail(10012);
            } else {
                waitingTimeout = true;
                retryCount += 1;
                scheduleDelayed(3, this::resumeTask);
            }
        }
    }

    /**
     * Goes on with the step after the current one, but only when a connection is reported.
     */
    public void onReconnected() {
        if (ConnectionManager.getInstance().isConnected()) {
            this.nextCommand();
        }
    }

    /**
     * One image to send: its target range, type, function bits and data. setRange can change the
     * range after INIT.
     */
    public static class OtaFile {
        private int startAddr;

        private int endAddr;
        private final int type;
        private final int function;
        private final int channel;
        private final int flag;
        private final int alignment;
        private final int size;
        private final byte[] data;
        /**
         * Free space in the target range (end minus start). It is sent in INIT and recalculated by
         * setRange.
         */
        private int remainingSize;

        public OtaFile(int startAddr, int endAddr, int type, int function, int channel, int flag, int alignment, int size, byte[] data) {
            this.startAddr = startAddr;
            this.endAddr = endAddr;
            this.type = type;
            this.function = function;
            this.channel = channel;
            this.flag = flag;
            this.alignment = alignment;
            this.size = size;
            this.data = data;
            this.remainingSize = (endAddr - startAddr);
        }

        /**
         * In single mode the whole file becomes one type-1 image with function 4. Otherwise blocks
         * are read one after another: each has a header at its start and data 1024 bytes later,
         * and the next block follows after 1024 plus the size aligned by alignUp with BLOCK_SIZE.
         */
        public static List<OtaFile> parseFiles(int mode, int addressStart, int endAddr, String filePath) {
            List<OtaFile> list = new ArrayList<>();
            try {
                byte[] fileBuffer = FileUtils.readBytes(new File(filePath));
                if (fileBuffer == null || fileBuffer.length == 0) {
                    LogUtils.error(TAG, "getSppDataModelsFromBytes empty bytes");
                    return list;
                }
                LogUtils.debug(TAG, "buffer size = " + fileBuffer.length);
                if (mode == MODE_SINGLE) {
                    OtaFile item = new OtaFile(addressStart, endAddr, 1, 0x4, 0, 0, 16, fileBuffer.length, fileBuffer);
                    list.add(item);
                } else {
                    int offset = 0;
                    while (offset < fileBuffer.length) {
                        OtaFile item = parseBlock(fileBuffer, offset);
                        if (item != null) {
                            list.add(item);
                            offset += 1024;
                            offset += NumberUtils.alignUp(item.getSize(), BLOCK_SIZE);
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "get spp data error");
            }

            return list;
        }

        private static OtaFile parseBlock(byte[] buffer, int offset) {
            // Read the 36-byte header info; the data starts 1024 bytes after the block start
            byte[] header = new byte[36];
            // The header needs 36 bytes from offset.
            if (offset < 0 || buffer.length - offset < header.length) {
                LogUtils.error(TAG, "getSppDataModelsFromBytes header out of range");
                return null;
            }
            System.arraycopy(buffer, offset, header, 0, header.length);

            // The header holds nine 4-byte fields, and the first is read but not used.
            NumberUtils.readInt(header, 0);
            int startAddr = NumberUtils.readInt(header, 4);
            int endAddr = NumberUtils.readInt(header, 8);
            int type = NumberUtils.readInt(header, 12);
            int function = NumberUtils.readInt(header, 16);
            int channel = NumberUtils.readInt(header, 20);
            int flag = NumberUtils.readInt(header, 24);
            int alignment = NumberUtils.readInt(header, 28);
            int size = NumberUtils.readInt(header, 32);

            // Read actual data based on size info
            if (size < 0 || buffer.length - offset - 1024 < size) {
                LogUtils.error(TAG, "getSppDataModelsFromBytes size out of range");
                return null;
            }
            byte[] realBuffer = new byte[size];
            System.arraycopy(buffer, offset + 1024, realBuffer, 0, realBuffer.length);

            // Check MD5
            boolean check = NumberUtils.checkMd5(realBuffer);
            // A block is accepted only when checkMd5 returns true for its data.
            if (check) {
                return new OtaFile(
                        startAddr,
                        endAddr,
                        type,
                        function,
                        channel,
                        flag,
                        alignment,
                        size,
                        realBuffer
                );
            } else {
                LogUtils.error(TAG, "getSppDataModelsFromBytes check md5 error");
                return null;
            }
        }

        public byte[] getData() {
            return data;
        }

        public int getEndAddr() {
            return endAddr;
        }

        public int getFunction() {
            return function;
        }

        public int getRemainingSize() {
            return remainingSize;
        }

        public int getSize() {
            return size;
        }

        public int getStartAddr() {
            return startAddr;
        }

        public int getType() {
            return type;
        }

        /**
         * Also recalculates remainingSize, so a following INIT reports the new range.
         */
        public void setRange(int startAddr, int endAddr) {
            this.startAddr = startAddr;
            this.endAddr = endAddr;
            this.remainingSize = endAddr - startAddr;
        }
    }

    /**
     * Progress is a percentage of the current file, with a zero-based file index and the total
     * count. onSuccess comes after the last file.
     */
    public interface OtaCallback {
        void onProgress(int progress, int fileIndex, int fileCount);

        void onError(int errorCode);

        void onSuccess();
    }

}
