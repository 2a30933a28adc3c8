/*
 * Periodic watchdog for BleSendThread. On each run, while the connection's send state is not
 * stopped, it counts a timeout if a command is still queued and reports a failed ack to the send
 * thread. That failed ack posts what 3 and 4, clears sending and wakes the thread. The task then
 * reposts itself 3 seconds later, and ten counted timeouts force a Bluetooth disconnect.
 */
package app.ble.command;

import android.os.Handler;

import com.cylalia.lib_core.common.ConnectionManager;
import com.cylalia.lib_core.tool.LogUtils;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;

public class SendTimeoutTask implements Runnable {

    private Handler handler;
    private String tag = SendTimeoutTask.class.getSimpleName();
    private BleSendThread sendThread;
    private BleConnection connection;

    /**
     * Reset only by resetTimeoutCount or by the forced disconnect, so the ten timeouts need not
     * come in a row.
     */
    private int timeoutCount;

    public SendTimeoutTask(BleSendThread sendThread, BleConnection connection, Handler handler) {
        this.sendThread = sendThread;
        this.connection = connection;
        this.handler = handler;
    }

    public void resetTimeoutCount() {
        timeoutCount = 0;
    }

    @Override
    public void run() {
        if (sendThread != null) {
            // Once the send state is stopped, the task stops reposting and must be posted again to
            // resume.
            if (!connection.getSendState().stopped) {
                if (sendThread.hasPendingCommand()) {
                    LogUtils.info(tag, "Send timeout data:" + sendThread.getCurrentCommandHex());
                    timeoutCount++;
                }
                sendThread.onAckResult(false, new ArrayList<>());
                handler.postDelayed(this, 3000);

                // 计数达到10次，强制断开
                if (timeoutCount == 10) {
                    LogUtils.info(tag, "send time out do disconnect");
                    BluetoothStateHolder.getInstance().release();
                    BluetoothStateHolder.getInstance().disconnectDevice();
                    ConnectionManager.getInstance().reset();
                    timeoutCount = 0;
                }
            }
        }
    }
}
