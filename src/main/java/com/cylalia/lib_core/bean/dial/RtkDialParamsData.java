/*
 * Builds the single 20-byte packet that carries twelve int parameters plus two index values.
 * packData cuts each value to its low byte, or to two big-endian bytes for _4_p4 to _8_p8, and
 * writes them after the fixed leading byte 0xF1 in a fixed order. The byte count fills the buffer
 * exactly: 1 lead byte, 2 index bytes, 3 single-byte parameters, 5 two-byte parameters and 4 more
 * single-byte parameters make 20. Setters store values unchecked, so range limits only show up as
 * truncation during packing.
 */
package com.cylalia.lib_core.bean.dial;

/**
 * 自定义表盘参数
 */
public class RtkDialParamsData {

    /**
     * Single-byte field: only the low 8 bits survive packing, so 300 (0x12C) is sent as 0x2C.
     */
    private int _1_p1;

    private int _2_p2;

    private int _3_p3;

    /**
     * 两个字节
     */
    private int _4_p4;

    /**
     * 两个字节
     */
    private int _5_p5;

    /**
     * 两个字节
     */
    private int _6_p6;

    /**
     * 两个字节
     */
    private int _7_p7;

    /**
     * 两个字节
     */
    private int _8_p8;

    /**
     * _9_p9 to _c_p12 are single bytes again and fill the last four positions, bytes 16 to 19.
     */
    private int _9_p9;

    private int _a_p10;

    private int _b_p11;

    private int _c_p12;

    public int get_1_p1() {
        return _1_p1;
    }

    public int get_2_p2() {
        return _2_p2;
    }

    public int get_3_p3() {
        return _3_p3;
    }

    public int get_4_p4() {
        return _4_p4;
    }

    public int get_5_p5() {
        return _5_p5;
    }

    public int get_6_p6() {
        return _6_p6;
    }

    public int get_7_p7() {
        return _7_p7;
    }

    public int get_8_p8() {
        return _8_p8;
    }

    public int get_9_p9() {
        return _9_p9;
    }

    public int get_a_p10() {
        return _a_p10;
    }

    public int get_b_p11() {
        return _b_p11;
    }

    public int get_c_p12() {
        return _c_p12;
    }

    /**
     * 打包数据
     */
    public RtkDialSendData packData(int indexA, int indexB) {
        // Masking with 0xFF keeps only the low byte; an index of 256 is sent as 0, and values from
        // 128 to 255 become negative Java bytes with the same bit pattern.
        byte indexAValue = (byte) (indexA & 0xFF);
        byte indexBValue = (byte) (indexB & 0xFF);
        byte param2Value = (byte) (_2_p2 & 0xFF);
        byte param1Value = (byte) (_1_p1 & 0xFF);
        byte param3Value = (byte) (_3_p3 & 0xFF);

        // Two-byte values are split high byte first: 300 gives 0x01 then 0x2C, and anything above
        // 0xFFFF loses its upper bits.
        byte param4Value1 = (byte) ((_4_p4 >> 8) & 0xFF);
        byte param4Value2 = (byte) (_4_p4 & 0xFF);

        byte param5Value1 = (byte) ((_5_p5 >> 8) & 0xFF);
        byte param5Value2 = (byte) (_5_p5 & 0xFF);

        byte param6Value1 = (byte) ((_6_p6 >> 8) & 0xFF);
        byte param6Value2 = (byte) (_6_p6 & 0xFF);

        byte param7Value1 = (byte) ((_7_p7 >> 8) & 0xFF);
        byte param7Value2 = (byte) (_7_p7 & 0xFF);

        byte param8Value1 = (byte) ((_8_p8 >> 8) & 0xFF);
        byte param8Value2 = (byte) (_8_p8 & 0xFF);

        byte param9Value = (byte) (_9_p9 & 0xFF);
        byte param10Value = (byte) (_a_p10 & 0xFF);
        byte param11Value = (byte) (_b_p11 & 0xFF);
        byte param12Value = (byte) (_c_p12 & 0xFF);

        // The whole packet is built in one fixed-size array; every one of the 20 positions is
        // written below, so no byte keeps the default 0.
        byte[] buffer = new byte[20];
        // Fixed leading byte, written the same for every parameter set.
        buffer[0] = (byte) 0xF1;
        buffer[1] = indexAValue;
        buffer[2] = indexBValue;
        // Parameter 2 goes before parameter 1 in the packet, so reordering these two lines changes
        // what the receiver reads in bytes 3 and 4.
        buffer[3] = param2Value;
        buffer[4] = param1Value;
        buffer[5] = param3Value;
        // Bytes 6 to 15 hold _4_p4 to _8_p8, two bytes each in field order.
        buffer[6] = param4Value1;
        buffer[7] = param4Value2;
        buffer[8] = param5Value1;
        buffer[9] = param5Value2;
        buffer[10] = param6Value1;
        buffer[11] = param6Value2;
        buffer[12] = param7Value1;
        buffer[13] = param7Value2;
        buffer[14] = param8Value1;
        buffer[15] = param8Value2;
        buffer[16] = param9Value;
        buffer[17] = param10Value;
        buffer[18] = param11Value;
        buffer[19] = param12Value;

        // The result is one packet, unlike RtkDialData.packData, which returns a list.
        return new RtkDialSendData(true, false, buffer);
    }

    public void set_1_p1(int _1_p1) {
        this._1_p1 = _1_p1;
    }

    public void set_2_p2(int _2_p2) {
        this._2_p2 = _2_p2;
    }

    public void set_3_p3(int _3_p3) {
        this._3_p3 = _3_p3;
    }

    public void set_4_p4(int _4_p4) {
        this._4_p4 = _4_p4;
    }

    public void set_5_p5(int _5_p5) {
        this._5_p5 = _5_p5;
    }

    public void set_6_p6(int _6_p6) {
        this._6_p6 = _6_p6;
    }

    public void set_7_p7(int _7_p7) {
        this._7_p7 = _7_p7;
    }

    public void set_8_p8(int _8_p8) {
        this._8_p8 = _8_p8;
    }

    public void set_9_p9(int _9_p9) {
        this._9_p9 = _9_p9;
    }

    public void set_a_p10(int _a_p10) {
        this._a_p10 = _a_p10;
    }

    public void set_b_p11(int _b_p11) {
        this._b_p11 = _b_p11;
    }

    public void set_c_p12(int _c_p12) {
        this._c_p12 = _c_p12;
    }

    @Override
    public String toString() {
        return "RtkDialParamsData{" +
                "_1_p1=" + _1_p1 +
                ", _2_p2=" + _2_p2 +
                ", _3_p3=" + _3_p3 +
                ", _4_p4=" + _4_p4 +
                ", _5_p5=" + _5_p5 +
                ", _6_p6=" + _6_p6 +
                ", _7_p7=" + _7_p7 +
                ", _8_p8=" + _8_p8 +
                ", _9_p9=" + _9_p9 +
                ", _a_p10=" + _a_p10 +
                ", _b_p11=" + _b_p11 +
                ", _c_p12=" + _c_p12 +
                '}';
    }
}
