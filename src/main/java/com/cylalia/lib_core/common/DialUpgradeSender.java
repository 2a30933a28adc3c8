/*
 * Sends a custom dial, either a photo or a raw file, to the watch as a queue of framed packets.
 * sendDial clears earlier state and turns the input into bytes, and enqueuePackets splits them
 * into a 7-byte header followed by numbered sub-packets, then sends the first entry. The header
 * waits for onPacketAck, whose positive reply advances the index; each later entry is sent by
 * sendNextPacket itself on a 100 ms timer. byteList and currentIndex are shared by these methods,
 * and the listener receives progress, success and failure.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.cylalia.lib_core.tool.BitmapUtils2;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.LogUtils;

import app.account.BluetoothStateHolder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import yd.f_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DialUpgradeSender {
    private static final String TAG = "r1";
    private static DialUpgradeSender instance;

    public static DialUpgradeSender getInstance() {
        if (instance == null) {
            synchronized (DialUpgradeSender.class) {
                if (instance == null) {
                    instance = new DialUpgradeSender();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the header followed by the sub-packets; it stores a reference to the header field, not
     * a copy.
     */
    private List byteList = new ArrayList();
    /**
     * Index of the next queue entry to send.
     */
    private int currentIndex;
    //每包数据大小，单位字节
    private static final int PACKET_SIZE = 166;
    private DialUpgradeListener listener;
    private byte[] header = new byte[7];
    /**
     * A Handler built with no Looper binds to the Looper of the thread that first calls
     * getInstance, so delayed sends run on that thread.
     */
    private Handler handler = new Handler();

    private void reset() {
        currentIndex = 0;
        byteList.clear();
    }

    private static boolean acceptAll(String path) {
        return true;
    }

    private static List<File> scanImageFiles(Context mContext, String imageFilePath) throws IOException {
        return f_2.g(mContext)
                .k(imageFilePath)
                .h(photoPath -> {
                    return acceptAll(photoPath);
                })
                .j(100)
                .i();
    }

    /**
     * Only the first file is sent, scaled to the target size as sendDial scales. An empty list
     * queues nothing and fires no listener callback.
     */
    private void onImagesLoaded(List<File> photos, int targetWidth, int targetHeight) {
        LogUtils.log(TAG, "onSuccess = " + photos.toString());
        // An empty list queues nothing and fires no listener callback.
        if (photos.size() > 0) {
            File file = photos.get(0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap b = BitmapFactory.decodeFile(file.getPath(), options);
            if (b.getWidth() != targetWidth || b.getHeight() != targetHeight) {
                b = BitmapUtils2.scale(b, targetWidth, targetHeight);
            }
            byte[] after = BitmapUtils2.compress(b, 50);
            LogUtils.log(TAG, "after data = " + after.length);
            enqueuePackets(after, true);
        }
    }

    private void onImageLoadError(Throwable throwable) {
        LogUtils.log(TAG, "onError = " + throwable.getMessage());
        if (listener != null) {
            listener.onUpgradeFailed();
        }
    }

    /***
     * 将字节数组分割成多个子包，并将其封装成特定格式的字节数据包，并将其添加到字节队列中。
     */
    private void enqueuePackets(byte[] data, boolean isImg) {
        // Rounds up: 400 bytes gives 400 / 166 = 2 with 68 left over, so 3 packets of 166, 166 and
        // 68 bytes; empty data gives 0 packets and only the header is queued.
        int packetNum = data.length / PACKET_SIZE + (data.length % PACKET_SIZE > 0 ? 1 : 0);
        header[0] = (byte) 0x55;
        header[1] = (byte) 0x07;
        // The header carries 0xA3 for an image or 0xA1 for a file, with the packet count split
        // into high and low bytes.
        header[2] = (byte) (isImg ? 0xA3 : 0xA1);
        header[3] = (byte) ((packetNum >> 8) & 0xff);
        header[4] = (byte) (packetNum & 0xff);
        header[5] = (byte) 0x01;
        header[6] = (byte) 0x0f;
        byteList.add(header);
        int offset = 0;
        for (int i = 0; i < packetNum; i++) {
            int packetLen;
            // Every packet is full except the last, which carries what is left.
            if ((i + 1) * PACKET_SIZE <= data.length) {
                packetLen = PACKET_SIZE;
            } else {
                packetLen = data.length - (i * PACKET_SIZE);
            }
            // Each sub-packet is 4 bytes of frame (0x55, type 0xA4 or 0xA2, index high, index low)
            // plus its payload.
            byte[] subPacket = new byte[packetLen + 4];
            subPacket[0] = (byte) 0x55;
            subPacket[1] = (byte) (isImg ? 0xA4 : 0xA2);
            subPacket[2] = (byte) ((i >> 8) & 0xff);
            subPacket[3] = (byte) (i & 0xff);
            System.arraycopy(data, offset, subPacket, 4, packetLen);
            offset += subPacket.length - 4;
            byteList.add(subPacket);
        }
        if (byteList.size() > 0) {
            sendNextPacket();
        }
    }

    private void sendNextPacket() {
        if (currentIndex < byteList.size()) {
            BluetoothStateHolder.getInstance().sendTjdData((byte[]) byteList.get(currentIndex));
            // The header at index 0 is sent once and then waits for onPacketAck; every later entry
            // reports progress, advances the index itself and schedules the next send 100 ms
            // later.
            if (currentIndex != 0) {
                LogUtils.d(TAG, "mCurrentDialIndex = " + currentIndex + " ; mByteList = " + byteList.size());
                // Progress is the share of entries sent so far: index 3 of 10 gives 30.
                int progress = (int) ((currentIndex * 1.0f / byteList.size()) * 100);
                if (listener != null) {
                    listener.onUpgradeProgress(progress);
                }
                currentIndex++;
                handler.postDelayed(() -> sendNextPacket(), 100);
            }
        } else {
            if (listener != null) {
                listener.onUpgradeSuccess();
                reset();
            }
        }
    }

    /**
     * 手表蓝牙接收的监听收回调
     */
    public void onPacketAck(byte[] data) {
        // Replies shorter than 4 bytes are ignored, and only the last byte is read: 1 advances and
        // sends the next entry after 2000 ms, any other value fails and clears the queue.
        if (data.length < 4) return;
        int value = data[data.length - 1] & 0xff;
        if (value == 1) {
            currentIndex++;
            handler.postDelayed(() -> sendNextPacket(), 2000);
        } else {
            if (listener != null)
                listener.onUpgradeFailed();
            reset();
        }
    }

    /**
     * 处理表盘制作发送
     */
    public void sendDial(Context context, String path, boolean isPhoto, int targetWidth, int targetHeight) {
        // Clears any queue left from an earlier send, since enqueuePackets appends without
        // clearing.
        reset();
        byte[] after = null;
        // A photo is decoded as RGB_565 and compressed at quality 50 into image packets, while any
        // other path is sent as its raw bytes in file packets.
        if (isPhoto) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap b = BitmapFactory.decodeFile(path, options);
            LogUtils.print(TAG, "before width = " + b.getWidth() + " ; height = " + b.getHeight());
            // Scales when either dimension differs from the target. An image matching both
            // width and height is kept at its own size.
            if (b.getWidth() != targetWidth || b.getHeight() != targetHeight) {
                b = BitmapUtils2.scale(b, targetWidth, targetHeight);
                LogUtils.print(TAG, "after width = " + b.getWidth() + " ; height = " + b.getHeight());
            }
            after = BitmapUtils2.compress(b, 50);
            LogUtils.log(TAG, "before data = " + after.length);
            // Above 81920 bytes after quality-50 compression, these bytes are dropped. The file
            // goes through scanImageFiles on the io scheduler and is decoded and scaled again in
            // onImagesLoaded on the main thread.
            if (after.length > 80 * 1024) {
                //数据过大时先压缩图片
                Flowable.just(path)
                        .observeOn(Schedulers.io())
                        .map(imagePath -> scanImageFiles(context, imagePath))    //压缩图片
                        .observeOn(AndroidSchedulers.mainThread())   //压缩完成后返回主线程
                        .subscribe(photos ->
                                onImagesLoaded(photos, targetWidth, targetHeight), throwable ->
                                onImageLoadError(throwable));
            } else {
                enqueuePackets(after, true);
            }
        } else {
            after = FileUtils.readBytes(path);
            enqueuePackets(after, false);
        }
    }

    public void setOnTjdDialUpgradeListener(DialUpgradeListener listener) {
        this.listener = listener;
    }

    public interface DialUpgradeListener {
        void onUpgradeSuccess();

        void onUpgradeProgress(int progress);

        void onUpgradeFailed();
    }
}
