/*
 * Queues outgoing byte arrays and returns the head array in pieces no larger than maxChunk
 * (readChunk) or 512 bytes (readSmallChunk). The caller reads until isEmpty, then calls dequeue to
 * load the next array. enqueue loads the first array at once, listener.onHeadLoaded fires on each
 * load, and a size from setChunkSize applies only from the next load.
 */
package bluetooth;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 蓝牙系统的单次写入大小有限制，这里将待写入的数据缓存并分包取出。
 */
public class WriteBuffer {
    private String tag = "WriteDataBuffer";
    final Lock lock = new ReentrantLock();
    ArrayList buffers = new ArrayList();
    private byte[] currentChunk = null;
    private int currentLength = 0;
    private int offset = 0;
    /**
     * 20 * 12 = 240 bytes until setChunkSize takes effect.
     */
    private int maxChunk = 20 * 12; //最大传输上限，单位字节

    private boolean useNewChunkSize = false;
    private int newChunkSize = 20;
    private WriteListener listener;

    /**
     * 构造函数
     */
    public WriteBuffer(WriteListener listener) {
        buffers.clear();
        this.listener = listener;
    }

    /**
     * 将当前头部的缓存段载入
     */
    private void loadHead() {
        currentChunk = (byte[]) buffers.get(0);
        currentLength = currentChunk.length;
        offset = 0; // 位置
        if (useNewChunkSize) {
            maxChunk = newChunkSize; // 传输包上限修改
            useNewChunkSize = false;
        }
        if (listener != null) {
            listener.onHeadLoaded();
        }
    }

    /**
     * 将缓存段加入缓冲区
     *
     * @param buffer 缓存段
     * @return 总是返回 true
     */
    public boolean enqueue(byte[] buffer) {
        lock.lock();
        if (buffers == null) {
            buffers = new ArrayList();
        }

        int siz = buffers.size();
        // 如果当前缓冲区是空，则将该段设为当前缓存段
        buffers.add(buffer);
        // Only an empty queue makes the new array the head at once; otherwise it waits behind the
        // arrays ahead of it until dequeue reaches it.
        if (siz == 0) {
            loadHead();
        }
        lock.unlock();
        return true;
    }

    /**
     * 取出下一包
     *
     * @return 返回值
     */
    public byte[] readChunk() {
        // Example: a 500-byte head with maxChunk 240 yields 240, 240, then 20 bytes, after which
        // isEmpty is true; with nothing left it returns an empty array.
        int len = currentLength > maxChunk ? maxChunk : currentLength;
        byte[] chunk = new byte[len];
        System.arraycopy(currentChunk, offset, chunk, 0, len);
        currentLength -= len;
        offset += len;
        return chunk;
    }

    public byte[] readSmallChunk(boolean isBindingOrWifi) {
        int len = currentLength > 512
                ? 512
                : currentLength;

        byte[] chunk = new byte[len];
        System.arraycopy(currentChunk, offset, chunk, 0, len);
        currentLength -= len;
        offset += len;
        return chunk;
    }

    /**
     * 返回缓冲区是否为空
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        // Counts only the current head's unread bytes, not arrays still queued behind it.
        return currentLength == 0;
    }

    /**
     * 移除头部的缓存段
     */
    public void dequeue() {
        lock.lock();
        // Requires at least one queued array; when the last is removed no head is loaded, so
        // currentLength stays 0 and isEmpty stays true.
        buffers.remove(0);
        if (buffers.size() > 0) {
            loadHead();
        }
        lock.unlock();
    }

    /**
     * 设置分包大小，在载入下一缓存段时生效
     */
    public void setChunkSize(int mtu) {
        // Example: set to 20 partway through an array, the rest of that array still comes in
        // 240-byte pieces, and the next loaded array uses 20.
        useNewChunkSize = true;
        newChunkSize = mtu;
    }

}
