/*
 * Queues outgoing AtkL1Packet commands and caps how many can wait for an acknowledgement at once.
 * Each dispatch, timeout and received packet is handed to the Handler as a Message, with what 6, 8
 * and 7 respectively. addCommand appends to waitingQueue and calls moveToAckQueue, which moves
 * packets from the head of waitingQueue into pendingAckList while that list holds fewer than
 * maxPending entries. An incoming packet with ack 1 removes its CRC from pendingAckList, which
 * frees a slot. A self-reposting timer drops pending packets older than timeoutSeconds, and
 * reaching 10 counted timeouts tears down the Bluetooth connection.
 */
package app.ble.command;

import android.os.Handler;
import android.os.Message;

import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.account.BluetoothStateHolder;
import app.taldarex.AtkL1Packet;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AtkCommandSender {
    public static final String TAG = AtkCommandSender.class.getSimpleName();

    /**
     * 超时时间
     */
    private final int timeoutSeconds;

    /**
     * Counts timeouts since the device last answered. Any received packet with ack 1 resets it to
     * 0, and so does the forced disconnect at 10.
     */
    private volatile int timeoutCount;
    /**
     * 最大等待ack值
     */
    private int maxPending;

    /**
     * 命令等待队列
     */
    private final List waitingQueue;
    /**
     * 等待ack的命令列表
     */
    private final List pendingAckList;

    /**
     * Receives every Message posted here and also runs timeoutRunnable, so the sweep executes on
     * this Handler's thread.
     */
    private final Handler handler;

    // 缓存重发队列
    private final List retryList = new ArrayList<>();
    /**
     * Guards the add to pendingAckList in moveToAckQueue and the removal in removeAckItem.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Reposts itself after each sweep, so the check repeats every timeoutSeconds (10 s) until stop
     * removes it.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            removeTimeoutAckItems();
            handler.postDelayed(this, timeoutSeconds * 1000);
        }
    };

    public AtkCommandSender(Handler handler) {
        this.handler = handler;
        this.timeoutSeconds = 10;
        this.maxPending = 5;
        this.waitingQueue = new ArrayList();
        this.pendingAckList = new ArrayList(maxPending);
        // The sweep is already scheduled here, so start is only needed after stop.
        handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
    }

    /**
     * Removes only the first pending packet whose CRC equals the acknowledged one, then refills
     * the window. A CRC that matches nothing still triggers the refill.
     */
    private void removeAckItem(int crc) {
        lock.lock();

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
        } finally {
            lock.unlock();
        }

    }

    /**
     * 超时没收到应答
     */
    private void removeTimeoutAckItems() {

        try {
            Iterator it = pendingAckList.iterator();
            long nowTime = System.currentTimeMillis();

            while (it.hasNext()) {
                AtkL1Packet bean = (AtkL1Packet) it.next();
                // Example: a packet sent 1 s after construction is 9 s old at the first sweep (10
                // s) and is kept. It is 19 s old at the next sweep (20 s) and is expired then.
                if (bean != null && nowTime - bean.getSentMillis() >= timeoutSeconds * 1000) {
                    // 超时计数
                    timeoutCount++;
                    it.remove();
                    // what 8 carries the expired packet itself as the Message obj.
                    postMessage(bean, 8);

                    byte[] data = bean.getPayload();
                    String dataHex = "";
                    if (data != null && data.length > 0) {
                        dataHex = ByteUtils.toHexUpperOrLower(data);
                    }
                    LogUtils.info(TAG, "ATK time out data: "
                            + "cmd:" + Integer.toHexString(bean.getCmd()) + ","
                            + "key:" + bean.getKey() + "," + "data:" + dataHex);

                    // Tested with == right after each increment, so the disconnect fires exactly
                    // when the count reaches 10, and the count then restarts from 0.
                    if (timeoutCount == 10) {//超时达到10次 强制断开连接
                        LogUtils.info(TAG, "ATK : send time out do disconnect,The timeout data is greater than 10");
                        BluetoothStateHolder.getInstance().release();
                        BluetoothStateHolder.getInstance().disconnectDevice();
                        ConnectionManager.getInstance().reset();
                        timeoutCount = 0;
                    }
                }
            }
            //有超时的包，发下一个包
            moveToAckQueue();
        } catch (ConcurrentModificationException e) {
            // A concurrent change to pendingAckList ends the sweep early and skips the refill. The
            // next scheduled sweep tries again.
            LogUtils.error(TAG, "removeTimeoutAckCmdItem error");
        }
    }

    /**
     * 移动到ACK队列中
     */
    private void moveToAckQueue() {

        //每次发两条指令，不能积累太多
        if (BluetoothStateHolder.getInstance().getWatchSubType() == 1) {
            // Watch sub-type 1 lowers the window to 2 for the rest of this object's life. Nothing
            // in this class raises it back to 5.
            maxPending = 2;
        }

        // Example: with maxPending 5, 3 pending and 4 waiting, two packets move over and two stay
        // waiting.
        while (pendingAckList.size() < maxPending && waitingQueue.size() > 0) {
            AtkL1Packet bean = (AtkL1Packet) waitingQueue.get(0);

            // A null head is discarded and the loop ends, so later waiting packets wait for the
            // next trigger.
            if (bean == null) {
                waitingQueue.remove(0);
                break;
            }
            // The timeout sweep measures each packet's age from this stamp.
            bean.setSentMillis(System.currentTimeMillis());


            // A packet added with retry is sent (code 6) but never tracked in pendingAckList, so
            // it gets no ack match or timeout.
            if (!retryList.contains(bean)) {
                lock.lock();//加锁，避免多线程同时操作同一个集合
                try {
                    pendingAckList.add(bean);
                } finally {
                    lock.unlock();
                }

            } else {
                retryList.remove(bean);
            }

            // 不能让此处报错 堵塞重发的发送
            try {
                // remove(Object) drops the first element equal to bean, which is the head just
                // read with get(0).
                waitingQueue.remove(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }

            postMessage(bean, 6);
        }
    }

    private void postMessage(AtkL1Packet bean, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = bean;
        handler.sendMessage(message);
    }

    /**
     * Empties both queues and cancels the sweep. retryList and timeoutCount keep their contents.
     */
    public void stop() {
        waitingQueue.clear();
        pendingAckList.clear();
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void start() {
        if (handler != null) {
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
        }

    }

    /**
     * A write to the watch finished: slots freed meanwhile are refilled from the waiting queue.
     */
    public synchronized void onWriteComplete() {
        // Also synchronized on this, so it cannot interleave with addCommand.
        moveToAckQueue();
    }

    /**
     * 底层手环应答时，解析命令
     */
    public void receiveData(byte[] receiveData) {
        AtkL1Packet packet = AtkL1Packet.parse(receiveData);
        if (packet == null) {
            LogUtils.error(TAG, "receiveData error");
            return;
        }

        // Any packet with ack 1 resets the timeout run, because the device is answering.
        if (packet.getAck() == 1) {
            // 无需回应，直接从pendingAckList列表删除该命令
            timeoutCount = 0;
            removeAckItem(packet.getCrc());
        }


        // Sets attempts to 2 for cmd 45057, 1 for cmd 45056 and 0 for any other cmd, then forwards
        // the packet as what 7.
        if (packet.getCmd() == 45057) {
            packet.setAttempts(2);
        } else if (packet.getCmd() == 45056) {
            packet.setAttempts(1);
        } else {
            packet.setAttempts(0);
        }

        postMessage(packet, 7);
    }

    /**
     * 添加指令并触发整体队列移动到ACK队列
     */
    public void addCommand(AtkL1Packet bean, boolean retry) {
        // The monitor on this is shared with onWriteComplete.
        synchronized (this) {
            waitingQueue.add(bean);

            if (retry) {
                retryList.add(bean);
            }
            moveToAckQueue();
        }
    }
}
