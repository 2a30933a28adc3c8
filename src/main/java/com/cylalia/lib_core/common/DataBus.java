/*
 * Moves whole byte buffers to and from the device in chunks of at most 212 bytes, on two channels
 * (bus code and IoT) that each keep their own buffer, offset and length in maps keyed by
 * DataBusType. Every incoming packet enters through onReceive, whose key picks the step: a write
 * is answered one chunk per request until the total is reported, and a read allocates a buffer,
 * asks for ranges in order and, on the finish key, hands the assembled bytes to handleReceived.
 * IoT data is a JSON envelope whose Base64 body is sliced into connection fields; bus-code data is
 * uploaded unchanged.
 */
package com.cylalia.lib_core.common;

import android.content.Context;
import android.util.Base64;

import app.account.DeviceCommandSender;
import app.taldarex.AtkL1Packet;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.tool.ByteUtils;
import com.cylalia.lib_core.tool.IotManager;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBus {

    public static final String TAG = "d";

    public static enum DataBusType {
        /**
         * 公交码
         */
        BUS_CODE(1),

        /**
         * 物联网
         */
        IOT(2);

        int code;

        DataBusType(int code) {
            this.code = code;
        }

        /**
         * 0xB001 is also the value onReceive maps back to IOT, so the two mappings must change
         * together; any other type yields 0xB000.
         */
        public static int commandOf(DataBusType type) {
            return type == BUS_CODE ? 0xB000 : 0xB001;
        }


        /**
         * Gives the same numbers as the code field, but by comparing against BUS_CODE instead of
         * reading the field.
         */
        public static int indexOf(DataBusType type) {
            return type == BUS_CODE ? 1 : 2;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile DataBus instance;
    /**
     * Read once in the private constructor, so the singleton keeps the sender that existed when
     * getInstance first ran.
     */
    private final DeviceCommandSender protocol;

    /**
     * Upper bound in bytes for one chunk, shared by reads and writes.
     */
    private final int chunkSize = 212;

    /**
     * Per-type state: the buffer maps hold the whole payload; the offset maps hold the next byte
     * to send or request; readLengths holds the size of the range last requested, which
     * onReadChunk copies. The offset and length maps are seeded with 0 so their (int) unboxing
     * never meets null, while buffers start absent.
     */
    private final Map writeBuffers = new HashMap(2);
    private final Map readBuffers = new HashMap(2);
    private final Map writeOffsets = new HashMap(2){{put(DataBusType.BUS_CODE, 0);put(DataBusType.IOT, 0);}};
    private final Map readOffsets = new HashMap(2){{put(DataBusType.BUS_CODE, 0);put(DataBusType.IOT, 0);}};
    private final Map readLengths = new HashMap(2){{put(DataBusType.BUS_CODE, 0);put(DataBusType.IOT, 0);}};

    private DataBus() {
        protocol = BluetoothStateHolder.getInstance().getDeviceCommandSender();
    }

    public static DataBus getInstance() {
        if (instance == null) {
            synchronized (DataBus.class) {
                if (instance == null) {
                    instance = new DataBus();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the next range, or reports the read done. A 500-byte buffer gives l = 499 and
     * ranges 0+212, 212+212 and 424+76; the offset then reaches 636 > 499, so sendSessionSub4
     * reports 500. A zero-length buffer finishes at once because 0 > -1.
     */
    private void readNextChunk(DataBusType type) {
        final int o = (int) readOffsets.get(type);
        final int l = ((byte[]) readBuffers.get(type)).length - 1;
        if (o > l) {
            LogUtils.log("read data finished");
            protocol.sendSessionSub4(type, l + 1);
            return;
        }
        int end = Math.min(o + chunkSize - 1, l);
        final int len = end - o + 1;
        readLengths.put(type, len);
        LogUtils.d(TAG, "type = " + type + ", offset = " + o + ", len = " + len);
        protocol.sendSessionRange(type, o, len); // 读
    }

    /**
     * Copies one answered range into the read buffer at the current offset, then immediately
     * requests the next, so reads stay strictly sequential.
     */
    private void onReadChunk(DataBusType type, byte[] payload) {
        if (payload != null && payload.length != 0) {
            byte[] buffer = (byte[]) readBuffers.get(type);
            final int offset = (int) readOffsets.get(type);
            final int len = (int) readLengths.get(type);
            // Drops a reply that is shorter than the length last requested, or that would overrun
            // the buffer; the offset is left unchanged.
            if (buffer == null || len < 0 || len > payload.length || offset < 0 || offset > buffer.length - len) {
                LogUtils.d(TAG, "read data callback does not match request, len = " + payload.length);
                return;
            }
            System.arraycopy(payload, 0, buffer, offset, len);
            readBuffers.put(type, buffer);
            // Advances by chunkSize rather than len, which only differs on the last range, after
            // which the offset is past the end anyway.
            readOffsets.put(type, offset + chunkSize);
            readNextChunk(type);
            return;
        }
        LogUtils.d(TAG, "read data callback is empty");
    }

    /**
     * Hands a copy of the assembled buffer to handleReceived, then clears the read state whether
     * or not handling succeeded.
     */
    private void finishRead(DataBusType type) {
        byte[] buffer = (byte[]) readBuffers.get(type);
        if (buffer == null) {
            LogUtils.d(TAG, "read data is empty");
            return;
        }
        int length = buffer.length;
        byte[] data = new byte[length];
        System.arraycopy(buffer, 0, data, 0, length);
        try {
            handleReceived(type, data);
        } catch (JSONException | RuntimeException e) {
            LogUtils.d(TAG, "read data handle failed: " + e);
        }
        readOffsets.put(type, 0);
        readBuffers.put(type, null);
    }

    /**
     * Accepts only 4-byte payloads, whose first two bytes give the total length as a little-endian
     * unsigned short. Payloads of any other size are ignored.
     */
    private void onReadRequest(DataBusType type, byte[] keyed) {
        if (keyed.length == 4) {
            int length = NumberUtils.readUnsignedShortLe(keyed, 0);
            LogUtils.d(TAG, "read req = " + length);
            if (length < 0) {
                LogUtils.d(TAG, "read req length is invalid");
                return;
            }
            readBuffers.put(type, new byte[length]);
            readOffsets.put(type, 0);
            readNextChunk(type);
        }
    }

    /**
     * IoT bytes must be UTF-8 JSON containing string fields sid and data. Every other type goes
     * straight to the bus-code upload.
     */
    private void handleReceived(DataBusType type, byte[] payload) throws JSONException {
        LogUtils.d(TAG, "receivedData = " + ByteUtils.toHexUpperOrLower(payload));
        LogUtils.d(TAG, "receivedData = " + payload.length);

        if (type == DataBusType.IOT) {

            String receivedData0 = new String(payload, StandardCharsets.UTF_8);

            JSONObject jsonObject = new JSONObject(receivedData0);
            String sid = jsonObject.getString("sid");
            // Envelopes with any other sid are ignored; a missing sid or data key throws
            // JSONException to finishRead.
            if (!"FND".equals(sid)) {
                return;
            }

            String data = jsonObject.getString("data");
            if (data == null || "".equals(data)) {
                return;
            }

            byte[] decodeData = Base64.decode(data, Base64.NO_WRAP);
            LogUtils.d(TAG, "receivedData hex = " + ByteUtils.toHexUpperOrLower(decodeData));

            // Slices the decoded body after a 3-byte header: bytes 3..13 (11), then 14..42 (29),
            // then 43..82 (40). copyOfRange pads with zeros past the end, and throws if a start
            // index exceeds the length.
            byte[] sn = Arrays.copyOfRange(decodeData, 3, 14);
            byte[] chipId = Arrays.copyOfRange(decodeData, 3 + sn.length, 3 + sn.length + 29);
            byte[] signature = Arrays.copyOfRange(decodeData, 3 + sn.length + chipId.length, 3 + sn.length + chipId.length + 40);

            String strSn = new String(sn);
            String strChipId = new String(signature);
            String signatureData = new String(chipId);

            // The timestamp stored by sendAuthRequest, or an empty string if none was saved.
            String busTimeStamp = (String) SPUtils.get(MyApp.getInstance().getApplicationContext(), "bus_code_timestamp", "");

            IotManager.getInstance().connect(new IotManager.IotConnectInfo(strSn, signatureData, strChipId, busTimeStamp));


        } else {
            IotManager.getInstance().uploadBusCode(payload);
        }
    }

    /**
     * Sends the next slice and advances the offset. For 300 bytes, slices 0..211 and 212..299 go
     * out; on the third request start = 300, so sendSessionSub5 reports 300 instead of sending
     * data.
     */
    private void writeNextChunk(DataBusType type) {
        byte[] buffer = (byte[]) writeBuffers.get(type);
        if (buffer == null || buffer.length == 0) {
            LogUtils.d(TAG, "write data is empty");
            return;
        }

        int start = (int) writeOffsets.get(type);

        if (start >= buffer.length) {
            LogUtils.d(TAG, "write data finished");
            protocol.sendSessionSub5(type, buffer.length);
            return;
        }

        int end = Math.min(start + chunkSize - 1, buffer.length - 1);

        int chunkLength = end - start + 1;
        byte[] chunk = new byte[chunkLength];
        System.arraycopy(buffer, start, chunk, 0, chunkLength);

        LogUtils.d(TAG, "write start = " + start + ", end = " + end);
        // The offset moves before sending, so the next write request continues after this slice.
        writeOffsets.put(type, end + 1);

        protocol.sendSessionPayload(type, chunk);
    }

    /**
     * Clears the write state for the type so later write requests log "empty" until sendBuffer
     * runs again.
     */
    private void resetWrite(DataBusType type) {
        writeOffsets.put(type, 0);
        writeBuffers.put(type, null);
    }

    /**
     * Routes one device packet. Command 0xB001 selects IOT and any other command selects BUS_CODE;
     * the packet key selects the step.
     */
    public void onReceive(AtkL1Packet receiveData) {
        LogUtils.d(TAG, "receiveData type = " + receiveData.getAttempts() + ", cmd = 0x" + Integer.toHexString(receiveData.getCmd()).toUpperCase() + ", key = " + receiveData.getKey());

        final int cmd = receiveData.getCmd();
        final int mode = receiveData.getKey();

        DataBusType type = (cmd == 0xb001) ? DataBusType.IOT : DataBusType.BUS_CODE;

        // Keys 0x00 and 0x02 both pull the next write chunk, and any unlisted key is ignored.
        switch (mode) {
            case 0x00:
            case 0x02:
                writeNextChunk(type);
                break;
            case 0x01:
                onReadRequest(type, receiveData.getPayload());
                break;
            case 0x03:
                onReadChunk(type, receiveData.getPayload());
                break;
            case 0x04:
                finishRead(type);
                break;
            case 0x05:
                resetWrite(type);
                break;
        }
    }

    /**
     * Saves the current millisecond time, as decimal text, under bus_code_timestamp, and wraps it
     * in a Base64 FND envelope sent on the IoT channel.
     */
    public void sendAuthRequest(Context context) {

        String unixTime = Long.toString(System.currentTimeMillis());

        LogUtils.d(TAG, "sentAuthRequest " + unixTime);

        SPUtils.put(context, "bus_code_timestamp", unixTime);

        // Header: version 1, 13-byte timestamp, reserved 0
        byte[] payload = new byte[16];
        payload[0] = 1;
        payload[1] = 13;
        payload[2] = 0;

        // Exactly 13 bytes are copied, so the time string must be at least 13 characters long or
        // arraycopy throws.
        System.arraycopy(unixTime.getBytes(StandardCharsets.UTF_8), 0, payload, 3, 13);

        String base64Str = Base64.encodeToString(payload, Base64.NO_WRAP);

        // A TreeMap iterates its keys in sorted order: data, sid, ver.
        Map data = new TreeMap<>();
        data.put("sid", "FND");
        data.put("data", base64Str);
        data.put("ver", 1);

        LogUtils.d(TAG, "sentAuthRequest1 = " + ByteUtils.toHexUpperOrLower(payload));

        JSONObject jObj = new JSONObject(data);

        String jsonString = jObj.toString();
        LogUtils.d(TAG, "sentAuthRequest2 = " + jsonString);

        sendBuffer(DataBusType.IOT, jsonString.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces any write in progress for this type, resets its offset and announces the total
     * length; chunks go out only as the device asks for them through onReceive.
     */
    public void sendBuffer(DataBusType type, byte[] buffer) {
        LogUtils.d(TAG, "buffer = " + ByteUtils.toHexUpperOrLower(buffer));
        LogUtils.d(TAG, "write buffer len = " + buffer.length);
        writeBuffers.put(type, buffer);
        writeOffsets.put(type, 0);
        protocol.sendSessionSub0(type, buffer.length);
    }
}
