/*
 * Holds the five 32-bit values of a 20-byte little-endian file-transfer frame laid out in the
 * class comment. pack decodes a received frame into the fields and unPack encodes them in the same
 * order, so unPack's output fed to pack restores the same values.
 */
package com.cylalia.lib_core.bean.music;

/**
 * 小端
 * byte 0-3 文件标志 表示发送的是那个文件
 * byte 4-7 开始地址
 * byte 8-11 结束地址
 * byte 12-15 otaType
 * byte 16-19 功能ID
 */
public class SendMusic {
    private int fileFlag;
    private int startAddress;
    private int endAddress;
    private int otaType;
    private int functionID;

    public int getEndAddress() {
        return endAddress;
    }

    public int getFileFlag() {
        return fileFlag;
    }

    public int getFunctionID() {
        return functionID;
    }

    public int getOtaType() {
        return otaType;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public void pack(byte[] bs) {
        // Shorter arrays are ignored and leave the fields as they were; bytes past 20 are not
        // read.
        if (bs.length < 20) {
            return;
        }
        // Each byte is sign-extended when widened to int, so the masks keep only its own 8 bits:
        // bs[1] = (byte) 0x80 gives 0xFFFFFF80 << 8 = 0xFFFF8000, masked to 0x00008000.
        fileFlag = bs[0] & 0xFF | (bs[1] << 8 & 0x0000FF00) | (bs[2] << (8 * 2) & 0x00FF0000) | (bs[3] << (8 * 3) & 0xFF000000);
        startAddress = bs[4] & 0xFF | (bs[5] << 8 & 0x0000FF00) | (bs[6] << (8 * 2) & 0x00FF0000) | (bs[7] << (8 * 3) & 0xFF000000);
        endAddress = bs[8] & 0xFF | (bs[9] << 8 & 0x0000FF00) | (bs[10] << (8 * 2) & 0x00FF0000) | (bs[11] << (8 * 3) & 0xFF000000);
        otaType = bs[12] & 0xFF | (bs[13] << 8 & 0x0000FF00) | (bs[14] << (8 * 2) & 0x00FF0000) | (bs[15] << (8 * 3) & 0xFF000000);
        functionID = bs[16] & 0xFF | (bs[17] << 8 & 0x0000FF00) | (bs[18] << (8 * 2) & 0x00FF0000) | (bs[19] << (8 * 3) & 0xFF000000);
    }

    public void setEndAddress(int endAddress) {
        this.endAddress = endAddress;
    }

    public void setFileFlag(int fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setFunctionID(int functionID) {
        this.functionID = functionID;
    }

    public void setOtaType(int otaType) {
        this.otaType = otaType;
    }

    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    @Override
    public String toString() {
        return "SendMusic{" +
                "fileFlag=" + fileFlag +
                ", startAddress=" + startAddress +
                ", endAddress=" + endAddress +
                ", otaType=" + otaType +
                ", functionID=" + functionID +
                '}';
    }

    public byte[] unPack() {
        // Always exactly 20 bytes, with no header or length prefix.
        byte[] bs = new byte[20];
        bs[0] = (byte) (fileFlag & 0xFF);
        // The arithmetic shift copies the sign bit, but & 0xFF keeps only the wanted byte, so
        // negative values survive the round trip.
        bs[1] = (byte) (fileFlag >> 8 & 0xFF);
        bs[2] = (byte) (fileFlag >> (8 * 2) & 0xFF);
        bs[3] = (byte) (fileFlag >> (8 * 3) & 0xFF);

        // Lowest byte first: startAddress 0x00012345 becomes 45, 23, 01, 00 in bytes 4 to 7.
        bs[4] = (byte) (startAddress & 0xFF);
        bs[5] = (byte) (startAddress >> 8 & 0xFF);
        bs[6] = (byte) (startAddress >> (8 * 2) & 0xFF);
        bs[7] = (byte) (startAddress >> (8 * 3) & 0xFF);

        bs[8] = (byte) (endAddress & 0xFF);
        bs[9] = (byte) (endAddress >> 8 & 0xFF);
        bs[10] = (byte) (endAddress >> (8 * 2) & 0xFF);
        bs[11] = (byte) (endAddress >> (8 * 3) & 0xFF);

        bs[12] = (byte) (otaType & 0xFF);
        bs[13] = (byte) (otaType >> 8 & 0xFF);
        bs[14] = (byte) (otaType >> (8 * 2) & 0xFF);
        bs[15] = (byte) (otaType >> (8 * 3) & 0xFF);

        bs[16] = (byte) (functionID & 0xFF);
        bs[17] = (byte) (functionID >> 8 & 0xFF);
        bs[18] = (byte) (functionID >> (8 * 2) & 0xFF);
        bs[19] = (byte) (functionID >> (8 * 3) & 0xFF);
        return bs;
    }
}
