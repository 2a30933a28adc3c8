/*
 * Builds and reads an 8-byte big-endian frame header: a check byte, a flags byte, then 16-bit
 * payload length, CRC and sequence id. buildHeader and buildPacket produce only the header, with
 * an 8-bit CRC over the payload from computeCrc. parse fills this object's fields from a received
 * buffer through the per-field helpers, all built on readField, and copies any trailing bytes as
 * the payload. It neither checks the CRC nor compares the length field with the bytes received.
 */
package app.taldarex;

import java.util.Arrays;

import app.ble.command.BleUuids;

public class BleFrame {

    public static int HEADER_SIZE = 8;
    private int length;
    private int headerVersion = 0;
    private int mark;
    private int version;
    private int errFlag;
    private int ackFlag;
    private int crc;
    private int sequenceId;
    private byte[] payload;
    private int reserve;

    /**
     *  CRC计算
     */
    private int computeCrc(byte[] data) {
        // Starts at 255 and XORs in each byte, then shifts right eight times, XORing in 184
        // whenever the dropped bit was 1. The value stays within 0..255, and an empty array
        // returns 255.
        int crc = 255;
        for (byte b : data) {
            crc ^= b & 255;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 184;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc;
    }

    /**
     *  获取头是否应答数据
     */
    private void parseAckFlag(byte[] data) {
        this.ackFlag = (readField(data, 1, 1) & 16) >> 4;
    }

    /**
     * 获取校验值
     */
    private void parseCrc(byte[] data) {
        this.crc = readField(data, 4, 2);
    }

    /**
     * 获取头错误标志值
     */
    private void parseErrFlag(byte[] data) {
        this.errFlag = (readField(data, 1, 1) & 32) >> 5;
    }

    /**
     * 获取帧长度
     */
    private void parseLength(byte[] data) {
        this.length = readField(data, 2, 2);
    }

    /**
     *  获取头预留
     */
    private void parseReserve(byte[] data) {
        this.reserve = (readField(data, 1, 1) & 64) >> 6;
    }

    /**
     * 获取帧序列
     */
    private void parseSequenceId(byte[] data) {
        this.sequenceId = readField(data, 6, 2);
    }

    /**
     * 获取头版本
     */
    private void parseVersion(byte[] data) {
        this.version = readField(data, 1, 1) & 1;
    }

    /**
     * 字段解析
     * @param data 数据包
     * @param offset 起始小标
     * @param width 字段宽度
     * @return  字段值
     */
    private int readField(byte[] data, int offset, int width) {
        // Reads width bytes, most significant first; e.g. bytes 0x01 and 0x2C at offset 2 with
        // width 2 give 256 + 44 = 300.
        int shift = width - 1;
        int value = 0;
        for (int index = 0; index < width; index++) {
            value |= (data[index + offset] & 255) << (shift * 8);
            shift--;
        }
        return value;
    }

    /**
     * The CRC has only 8 bits, so byte 4 is always 0. A null payload writes CRC 0, while an empty
     * array writes 255.
     */
    public byte[] buildHeader(int flag, int ack, int sequenceId, byte[] payload) {
        byte[] header = new byte[HEADER_SIZE];
        int dataLength = payload == null ? 0 : payload.length;
        int crc = payload == null ? 0 : computeCrc(payload);

        if (crc < 0) {
            crc = -crc;
        }

        int version = this.headerVersion;
        header[0] = BleUuids.CHECK_BYTE;
        // flag lands at bit 5 and ack at bit 4, the positions parse reads as errFlag and ackFlag;
        // headerVersion stays 0 in this class.
        header[1] = (byte) (flag << 5 | ack << 4 | version);
        header[2] = (byte) ((dataLength >> 8) & 0xFF);
        header[3] = (byte) (dataLength & 0xff);
        header[4] = (byte) ((crc >> 8) & 0xFF);
        header[5] = (byte) (crc & 0xff);
        header[6] = (byte) (sequenceId >> 8);
        header[7] = (byte) (sequenceId & 0xff);
        return header;
    }

    public void parse(byte[] data) {
         // Buffers that are null or shorter than 8 bytes are ignored, and earlier field values
         // remain.
         if (data != null && data.length >= 8) {
             // A header-only buffer leaves any payload from an earlier parse in place.
             if (data.length == 8) {
                 parseVersion(data);
                 parseAckFlag(data);
                 parseErrFlag(data);
                 parseLength(data);
                 parseCrc(data);
                 parseSequenceId(data);
                 parseReserve(data);
                 return;
             }
             parseVersion(data);
             parseAckFlag(data);
             parseErrFlag(data);
             parseLength(data);
             parseCrc(data);
             parseSequenceId(data);
             parseReserve(data);
             // Everything after byte 8 becomes the payload, whatever the length field says.
             byte[] body = new byte[(data.length - 8)];
             System.arraycopy(data, 8, body, 0, body.length);
             setPayload(body);
         }
    }

    /**
     * flag 1 and ack 0 give byte 1 = 32; returns only the header, without the payload bytes.
     */
    public byte[] buildPacket(int sequenceId, byte[] payload) {
        return buildHeader(1, 0, sequenceId, payload);
    }

    public int getAckFlag() {
        return this.ackFlag;
    }

    public int getCrc() {
        return this.crc;
    }

    public int getErrFlag() {
        return this.errFlag;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getLength() {
        return this.length;
    }

    public int getReserve() {
        return this.reserve;
    }

    public int getSequenceId() {
        return this.sequenceId;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    @Override                               // java.lang.Object
    public String toString() {
        return "BLE_Bean{HEADER_SIZE=" + HEADER_SIZE + ", HEADER_VERSION=" + this.headerVersion + ", mark=" + this.mark + ", version=" + this.version + ", errFlag=" + this.errFlag + ", ackFlag=" + this.ackFlag + ", length=" + this.length + ", crc=" + this.crc + ", sequenceId=" + this.sequenceId + ", payl2load=" + Arrays.toString(this.payload) + ", reserve=" + this.reserve + '}';
    }

}
