/*
 * Keeps a send window of up to 5 AtkL1Packet commands that await acknowledgement, and reassembles
 * incoming frames whose payload spans several chunks. addCommand queues a packet. moveToAckQueue
 * then dispatches from waitingQueue into pendingAckList as what 9, pausing 50 ms after each
 * dispatch. A received packet with ack 1 frees the slot for its CRC, and a self-reposting timer
 * expires old entries as what 11. receiveData parses each chunk: parsed packets can request a
 * reply (what 12) or deliver data (what 10). A chunk that does not parse is appended to
 * partialPacket until that frame's expected length is reached.
 */
package app.ble.command;

import android.os.Handler;
import android.os.Message;

import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.taldarex.AtkL1Packet;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class AtkFrameHandler {
    public static final String TAG = AtkFrameHandler.class.getSimpleName();

    /**
     * Both the sweep period and the age limit, in seconds.
     */
    private final int timeoutSeconds;
    private final int maxPending;  //发送指令数量

    /**
     * 命令等待队列
     */
    private final List waitingQueue;
    /**
     * 等待ack的命令列表
     */
    private final List pendingAckList;

    /**
     * The last parsed packet with cmd 228 or more. Its cmd is read as the total payload length
     * expected, and later unparsed chunks extend its payload.
     */
    private AtkL1Packet partialPacket;

    private final Handler handler;

    private boolean ackRequired = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeTimeoutAckItems();
            handler.postDelayed(this, timeoutSeconds * 1000);
        }
    };

    public AtkFrameHandler(Handler handler) {
        this.handler = handler;
        this.timeoutSeconds = 10;
        this.maxPending = 5;
        this.waitingQueue = new ArrayList();
        this.pendingAckList = new ArrayList(maxPending);
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
    }

    /**
     * Removes the first pending packet with the acknowledged CRC and refills the window. Any
     * exception is logged and skips the refill.
     */
    private void removeAckItem(int crc) {
        try {
            Iterator it = pendingAckList.iterator();
            while (it.hasNext()) {
                AtkL1Packet bean = (AtkL1Packet) it.next();
                if (bean.getCrc() == crc) {
                    it.remove();
                    break;
                }
            }
            moveToAckQueue();
        } catch (Exception e) {
            LogUtils.error(TAG, "removeAckCmdItem error");
        }
    }

    /**
     * Expired packets are posted with code 11. Freed slots are then refilled from waitingQueue.
     */
    private void removeTimeoutAckItems() {
        try {
            Iterator it = pendingAckList.iterator();
            long nowTime = System.currentTimeMillis();

            while (it.hasNext()) {
                AtkL1Packet bean = (AtkL1Packet) it.next();
                // Example: a packet stamped 10000 ms or more before this sweep is expired, and it
                // is posted with the packet as obj.
                if (nowTime - bean.getSentMillis() >= timeoutSeconds * 1000) {
                    it.remove();
                    postMessage(bean, 11);
                }
            }
            moveToAckQueue();
        } catch (ConcurrentModificationException e) {
            LogUtils.error(TAG, "removeTimeoutAckCmdItem error");
        }
    }

    private void moveToAckQueue() {
        while (pendingAckList.size() < maxPending && waitingQueue.size() > 0) {
            AtkL1Packet bean = (AtkL1Packet) waitingQueue.get(0);
            // The timeout sweep measures age from this stamp.
            bean.setSentMillis(System.currentTimeMillis());
            pendingAckList.add(bean);
            waitingQueue.remove(bean);
            postMessage(bean, 9);
            try {
                // Sleeps on the caller's thread. Queuing 5 packets at once therefore blocks
                // addCommand for about 250 ms, and a refill triggered by the timer delays the
                // Handler thread the same way.
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void postMessage(AtkL1Packet bean, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = bean;
        handler.sendMessage(message);
    }

    /**
     * Clears both queues and cancels the timer. partialPacket is kept.
     */
    public void stop() {
        waitingQueue.clear();
        pendingAckList.clear();
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void receiveData(byte[] receiveData) {


        LogUtils.info(TAG, "receiveData " + ByteUtils.toHexUpperOrLower(receiveData));
        // A null result is treated as a continuation chunk of partialPacket in the else branch.
        AtkL1Packet packet = AtkL1Packet.parseWithoutCrc(receiveData);
        if (packet != null) {
            LogUtils.info(TAG, "atkL1Bean bean not null");
            // cmd 228 or more marks the start of a multi-chunk frame. The same cmd value serves as
            // the expected payload length in the branch below.
            if (packet.getCmd() >= 228) {
                partialPacket = packet;
                if (packet.getAck() == 1) {
                    // 无需回应，直接从pendingAckList列表删除该命令
                    LogUtils.info(TAG, "no need send ack");
                    removeAckItem(packet.getCrc());
                } else {
                    // 需要回应
                    LogUtils.info(TAG, "need send ack");
                    // The reply is the received packet itself with ack set to 1, posted as what
                    // 12. The frame is not delivered as data until it is complete.
                    packet.setAck(1);
                    postMessage(packet, 12);
                }
            } else {
                if (packet.getAck() == 1) {
                    // 无需回应，直接从pendingAckList列表删除该命令
                    LogUtils.info(TAG, "no need send ack");
                    removeAckItem(packet.getCrc());
                } else {
                    // 需要回应
                    LogUtils.info(TAG, "need send ack");
                    // The reply's ack flag follows ackRequired.
                    if (ackRequired) {
                        packet.setAck(1);
                    } else {
                        packet.setAck(0);
                    }
                    postMessage(packet, 12);
                }
                // Packets with cmd below 228 are delivered as what 10 whether or not they carried
                // ack 1.
                postMessage(packet, 10);
            }
        } else {
            if (partialPacket != null) {
                int length = partialPacket.getCmd();
                byte[] curData = partialPacket.getPayload() != null ? partialPacket.getPayload() : new byte[0];
                int curLen = curData.length;
                int len = receiveData.length;
                LogUtils.info(TAG, "length = " + length + "curLen = " + curLen + "len = " + len);
                // Example: with cmd 300 and 180 bytes held, a 100-byte chunk gives 280 < 300 and
                // is appended. A further 40-byte chunk gives 320, so only its first 20 bytes are
                // copied and the 300-byte frame is posted.
                if (curLen + len < length) {
                    // 不够一帧
                    byte[] newData = new byte[curLen + len];
                    System.arraycopy(curData, 0, newData, 0, curLen);
                    System.arraycopy(receiveData, 0, newData, curLen, len);
                    partialPacket.setPayload(newData);
                    LogUtils.info(TAG, "not full");
                } else {
                    // 够一帧或超过了一帧，只取到一帧的长度
                    byte[] extraData = new byte[length];
                    System.arraycopy(curData, 0, extraData, 0, curLen);
                    System.arraycopy(receiveData, 0, extraData, curLen, length - curLen);
                    partialPacket.setPayload(extraData);
                    LogUtils.info(TAG, "full" + ByteUtils.toHexUpperOrLower(partialPacket.getPayload()));
                    postMessage(partialPacket, 10);
                }
            } else {
                LogUtils.info(TAG, "atk bean is null");
            }
        }

    }

    /**
     * Dispatches at once if the window has room. Otherwise the packet waits for an ack or a
     * timeout to free a slot.
     */
    public void addCommand(AtkL1Packet bean) {
        waitingQueue.add(bean);
        moveToAckQueue();
    }
}
