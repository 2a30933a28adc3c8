/*
 * Turns the comma-separated hex string in _4_d4 and the three int fields into a list of 20-byte
 * RtkDialSendData packets. packData first builds one header packet, then packets carrying 16 bytes
 * of the string each, and finally one closing packet. Every packet starts with the total packet
 * count as two big-endian bytes, and all packets except the closing one carry a one-based sequence
 * number in the next two bytes.
 */
package com.cylalia.lib_core.bean.dial;

import com.cylalia.lib_core.tool.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RtkDialData {

    private int _2_d2;
    private int _3_d3;
    // 逗号分隔的十六进制字节，如 0x1,0x50
    private String _4_d4;
    private int _5_d5;

    public int get_2_d2() {
        return _2_d2;
    }

    public int get_3_d3() {
        return _3_d3;
    }

    public String get_4_d4() {
        return _4_d4;
    }

    public int get_5_d5() {
        return _5_d5;
    }

    /**
     * 打包数据
     */
    public List<RtkDialSendData> packData(int indexA, int indexB) {
        List<RtkDialSendData> list = new ArrayList<>();

        // A null _4_d4 throws here; the string is split on commas only, so each token must be one
        // hex byte as in the field comment.
        String[] split = _4_d4.split(",");
        // 总包数
        int totalPackets = split.length / 16 + ((split.length % 16) > 0 ? 1 : 0);
        // 总包数+第一包+最后一包
        totalPackets += 2;

        // Example: 20 tokens give 20 / 16 = 1 plus 1 for the remainder of 4, then 2 more, so
        // totalPackets = 4; the loop then runs for i = 0 to 3 and the closing packet follows.
        int startIndex = 0;

        // startIndex tracks the next token to copy and advances by 16 per data packet, so packet i
        // takes tokens 16 * (i - 1) to 16 * (i - 1) + 15.
        for (int i = 0; i < totalPackets; i++) {
            byte[] buffer = new byte[20];
            RtkDialSendData sendData = new RtkDialSendData();

            if (i == 0) {
                // Values wider than 16 bits lose their upper bits: a totalPackets of 0x10005 would
                // be sent as 0x00 0x05.
                buffer[0] = (byte) ((totalPackets >> 8) & 0xFF);
                buffer[1] = (byte) (totalPackets & 0xFF);

                buffer[2] = (byte) (((i + 1) >> 8) & 0xFF);
                buffer[3] = (byte) ((i + 1) & 0xFF);

                // Header bytes 4 to 11 carry _2_d2 and _3_d3 as two bytes each, indexA and indexB
                // as one low byte each, then _5_d5 as two bytes; bytes 12 to 19 stay 0.
                buffer[4] = (byte) ((_2_d2 >> 8) & 0xFF);
                buffer[5] = (byte) (_2_d2 & 0xFF);

                buffer[6] = (byte) ((_3_d3 >> 8) & 0xFF);
                buffer[7] = (byte) (_3_d3 & 0xFF);

                buffer[8] = (byte) (indexA & 0xFF);

                buffer[9] = (byte) (indexB & 0xFF);

                buffer[10] = (byte) ((_5_d5 >> 8) & 0xFF);
                buffer[11] = (byte) (_5_d5 & 0xFF);

                sendData.setNeedCheck(false);
                sendData.setFirst(true);
            } else {
                buffer[0] = (byte) ((totalPackets >> 8) & 0xFF);
                buffer[1] = (byte) (totalPackets & 0xFF);

                buffer[2] = (byte) (((i + 1) >> 8) & 0xFF);
                buffer[3] = (byte) ((i + 1) & 0xFF);

                // Payload occupies bytes 4 to 19, one token per byte.
                for (int j = 0; j < 16; j++) {
                    int index = startIndex + j;
                    // Tokens past the end leave their payload bytes at 0, so the last data packet
                    // is zero-padded and a packet whose startIndex is already past the end carries
                    // only zeros.
                    if (index <= split.length - 1) {
                        String s = split[index].replace("0x", "");
                        byte[] bytes = ByteUtils.hexToBytes(s);
                        // Throws NullPointerException if ByteUtils.hexToBytes returns null for a
                        // token, which stops packing the whole list.
                        Objects.requireNonNull(bytes);
                        // Only the first byte of the converted token is kept.
                        buffer[j + 4] = bytes[0];
                    }
                }
                startIndex += 16;
                sendData.setNeedCheck(false);
                sendData.setFirst(false);
            }

            sendData.setBuffer(buffer);
            list.add(sendData);
        }

        // 最后一包
        byte[] buffer = new byte[20];
        // The closing packet repeats the total count in bytes 0 and 1, and every later byte,
        // including where a sequence number would be, is 0xFF.
        buffer[0] = (byte) ((totalPackets >> 8) & 0xFF);
        buffer[1] = (byte) (totalPackets & 0xFF);
        for (int j = 2; j < buffer.length; j++) {
            buffer[j] = (byte) 0xFF;
        }
        RtkDialSendData sendData = new RtkDialSendData(true, false, buffer);
        list.add(sendData);


        return list;
    }

    public void set_2_d2(int _2_d2) {
        this._2_d2 = _2_d2;
    }

    public void set_3_d3(int _3_d3) {
        this._3_d3 = _3_d3;
    }

    public void set_4_d4(String _4_d4) {
        this._4_d4 = _4_d4;
    }

    public void set_5_d5(int _5_d5) {
        this._5_d5 = _5_d5;
    }

    @Override
    public String toString() {
        return "RtkDialData{" +
                "_2_d2=" + _2_d2 +
                ", _3_d3=" + _3_d3 +
                ", _4_d4='" + _4_d4 + '\'' +
                ", _5_d5=" + _5_d5 +
                '}';
    }
}
