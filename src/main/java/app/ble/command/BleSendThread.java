/*
 * Runs a worker thread that sends queued byte commands one at a time and waits on a Condition
 * between attempts. addCommand wraps the bytes in a BleCommand with an increasing sequence number
 * and wakes the thread. run takes the head through nextCommandForSend, posts it to the Handler as
 * what 1 and what 5, and sets sending until onSendResult or onAckResult reports the outcome. A
 * matching write or a suitable ack removes the head, a failure posts what 3 and 4, and every
 * outcome signals the Condition so the loop looks again.
 */
package app.ble.command;

import android.os.Handler;
import android.os.Message;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.taldarex.BleCommand;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BleSendThread extends Thread {

    /**
     * Static, so numbering continues across every BleSendThread instance. The first command gets
     * 1.
     */
    private static int commandSeq = 0;
    /**
     * The head is the command in flight. It leaves only on a matching write, an ack, the retry
     * limit or reset.
     */
    private final Queue<BleCommand> commandQueue = new LinkedList<>();
    /**
     * Set by run when it dispatches and cleared by a result callback or reset. While it is true,
     * run does not dispatch.
     */
    private boolean sending = false;
    private boolean running = true;
    private Handler handler;
    private Lock lock;
    private Condition condition;


    public BleSendThread(Handler handler) {
        this.handler = handler;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    private void signalWaiters() {
        if (lock != null && condition != null) {
            lock.lock();
            condition.signalAll();
            lock.unlock();
        }
    }


    /**
     * Runs on AppUtils.executor. The head is popped only if the written bytes equal its content,
     * so a callback for other data leaves the queue alone. The 500 ms sleep holds the queue
     * monitor, so addCommand and nextCommandForSend block until it ends.
     */
    private void onSendFinished(byte[] sendData) {
        synchronized (commandQueue) {
            BleCommand command = commandQueue.peek();
            if (null != command) {
                if (Arrays.equals(sendData, command.content)) {
                    commandQueue.poll();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            LogUtils.debug("BleSend", "timer is cancel22");
            sending = false;
            // The wake-up is queued on the UI thread, after sending has been cleared.
            AppUtils.runOnUiThread(() -> {
                signalWaiters();
            });
        }

    }


    private void sendWhat(int what) {
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessage(message);
    }

    private void postData(byte[] data, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        handler.sendMessage(message);
    }


    /**
     * Empty arrays are ignored, and a null array throws at the length check. The wake-up is
     * skipped while a send is in flight, because that send's result callback signals instead.
     */
    public synchronized void addCommand(byte[] data) {
        if (data.length > 0) {
            BleCommand command = new BleCommand();
            ++commandSeq;
            command.content = data;
            command.retry = 0;
            command.sequenceId = commandSeq;
            synchronized (commandQueue) {
                commandQueue.add(command);
            }

            if (!sending) {
                lock.lock();
                condition.signalAll();
                lock.unlock();
            }
        }

    }

    /**
     * Wakes run and empties the queue. running is unchanged, so the loop carries on with an empty
     * queue.
     */
    public void reset() {
        if (lock != null && condition != null) {
            lock.lock();
            condition.signalAll();
            lock.unlock();
        }
        commandQueue.clear();
        sending = false;
    }

    /**
     * Ends run() after its current wait and drops the queued commands.
     */
    public void stopThread() {
        // Set before reset's signal, so the woken loop sees false and exits.
        running = false;
        reset();
    }

    /**
     * Every call counts as an attempt, including wakes while a send is still in flight. Example: a
     * new head goes retry 0 to 1, then 2, then 3. On the fourth call it is polled, and the next
     * head is returned without its retry being checked or raised. A head with empty content
     * returns null and stays queued.
     */
    public BleCommand nextCommandForSend() {
        synchronized (commandQueue) {
            BleCommand command = commandQueue.peek();
            if (command != null) {
                if (command.content == null || command.content.length <= 0) {
                    return null;
                }
                // 重发超过次数则丢弃
                if (command.retry > 2) {
                    commandQueue.poll();
                } else {
                    command.retry = command.retry + 1;
                }
                command = commandQueue.peek();
            }
            return command;
        }
    }

    public String getCurrentCommandHex() {
        String hex = "";
        BleCommand command = commandQueue.peek();
        if (command == null) {
            return hex;
        }
        if (command.content == null) {
            return hex;
        }
        if (command.content.length <= 0) {
            return hex;
        }
        return ByteUtils.toHexUpperOrLower(command.content);
    }

    public int getQueueSize() {
        return commandQueue.size();
    }

    /**
     * 队列头是否有待发送的指令
     */
    public boolean hasPendingCommand() {
        BleCommand command = commandQueue.peek();
        if (command == null) {
            return false;
        }
        if (command.content == null) {
            return false;
        }
        return command.content.length > 0;
    }

    /**
     * Reports an ack outcome for the head and wakes run. A failed ack posts what 3 and 4 and
     * leaves the head for another attempt.
     */
    public void onAckResult(boolean isAck, List<byte[]> ack) {
        if (isAck) {
            synchronized (commandQueue) {
                BleCommand command = commandQueue.peek();
                if (null != command) {
                    boolean isRetryAck = false;
                    for (byte[] ackdata : ack
                    ) {
                        if (Arrays.equals(ackdata, command.content)) {
                            isRetryAck = true;
                        }

                    }
                    // If any ack array equals the command's own bytes, the head stays queued.
                    // Otherwise the head is popped.
                    if (isRetryAck)
                        ;
                    else
                        commandQueue.poll();
                }
            }


            LogUtils.debug("BleSend", "timer is cancel");
            sending = false;
        } else {
            sendWhat(3);
            sendWhat(4);
            sending = false;
        }
        if (lock != null && condition != null) {
            lock.lock();
            condition.signalAll();
            lock.unlock();
        }
    }

    /**
     * On success, sending stays true until onSendFinished runs on the executor. The immediate
     * signal wakes run, but run does not dispatch while sending is set.
     */
    public void onSendResult(boolean isSend, byte[] data) {
        if (isSend) {
            AppUtils.executor.execute(() -> {
                onSendFinished(data);
            });
        } else {
            sendWhat(3);
            sendWhat(4);
            sending = false;
        }
        if (lock != null && condition != null) {
            lock.lock();
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void run() {
        while (running) {
            // The lock is held for the whole iteration and released only inside await. Because
            // signalling also takes the lock, a signal cannot slip in between the check and the
            // wait.
            lock.lock();
            try {
                BleCommand command = nextCommandForSend();
                if (command != null && !sending) {
                    postData(command.content, 1);
                    // sending has not been set yet at this point, so what 5 follows what 1 on
                    // every dispatch.
                    if (!sending) {
                        postData(command.content, 5);
                    }
                    sending = true;
                }
                if (!running) {
                    break;
                }
                LogUtils.debug("BleSend", ("waiting the sendCommand."));
                condition.await();
            } catch (Exception e) {
                // An interrupt of await lands here. The loop keeps going while running is true.
                e.printStackTrace();
                LogUtils.debug("BleSend", ("await() is fails."));

            } finally {
                lock.unlock();
            }
        }
    }
}
