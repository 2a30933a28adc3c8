package app.ble.command;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Writes queued packets one at a time on its own thread: each is posted with code 1 only after the
 * write of the one before was reported through setWriteDone(true).
 */
public class PacketSender {

    private final Handler handler;
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();
    private final Lock lock = new ReentrantLock();
    private final Condition writeDoneCondition = lock.newCondition();
    private boolean writeDone = true;
    private volatile boolean running;
    private Thread worker;

    public PacketSender(Handler handler) {
        this.handler = handler;
    }

    public void enqueue(byte[] packet) {
        packets.add(packet);
    }

    public void setWriteDone(boolean writeDone) {
        lock.lock();
        try {
            this.writeDone = writeDone;
            writeDoneCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this::sendLoop, "PacketSender");
        worker.start();
    }

    /**
     * Packets still queued are dropped.
     */
    public synchronized void stop() {
        running = false;
        packets.clear();
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void sendLoop() {
        try {
            while (running) {
                byte[] packet = packets.take();
                lock.lock();
                try {
                    while (!writeDone) {
                        writeDoneCondition.await();
                    }
                    writeDone = false;
                } finally {
                    lock.unlock();
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = packet;
                handler.sendMessage(message);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
