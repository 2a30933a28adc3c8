/*
 * Builds device-setting packets under code 0xB7. Most queries go through queryDeviceSetting as
 * [0x0A, setting type]. queryDeviceSettingE sends the bare [0x07], and the two setters send a type
 * byte followed by two bytes from ByteUtils.shortToBytes. Several constants share values (A and E
 * are 0x07, B and F are 0x08, D and G are 0x0A). Method letters and constant letters are
 * independent, so check the constant passed: for example, queryDeviceSettingF uses SETTING_TYPE_H,
 * 0x0B.
 */
package com.caltenex.command;

import com.caltenex.util.ByteUtils;

public class DeviceSettingCommands {

    public static final byte SETTING_TYPE_A = 0x07;
    public static final byte SETTING_TYPE_B = 0x08;
    public static final byte SETTING_TYPE_C = 0x09;
    public static final byte SETTING_TYPE_D = 0x0A;
    public static final byte SETTING_TYPE_E = 0x07;
    public static final byte SETTING_TYPE_F = 0x08;
    public static final byte SETTING_TYPE_G = 0x0A;
    public static final byte SETTING_TYPE_H = 0x0B;
    public static final byte SETTING_TYPE_I = 0x0C;
    public static final byte SETTING_TYPE_J = 0x03;
    public static final byte SETTING_TYPE_K = 0x0F;

    public static final byte SETTING_TYPE_L = 0x11;

    private DeviceSettingCommands() {
    }

    public static byte[] queryDeviceSettingD() {
        // SETTING_TYPE_D is also the fixed first payload byte, so this sends [0x0A, 0x0A].
        return queryDeviceSetting(SETTING_TYPE_D);
    }

    public static byte[] queryDeviceSettingA() {
        return queryDeviceSetting(SETTING_TYPE_A);
    }

    public static byte[] queryDeviceSettingE() {
        // Uses a one-byte payload, unlike the two-byte queries built by queryDeviceSetting.
        return CommandCodec.encode((byte) 0xB7, new byte[]{SETTING_TYPE_E});
    }

    public static byte[] queryDeviceSettingF() {
        return queryDeviceSetting(SETTING_TYPE_H);
    }

    public static byte[] queryDeviceSettingG() {
        return queryDeviceSetting(SETTING_TYPE_I);
    }

    public static byte[] queryDeviceSettingH() {
        return queryDeviceSetting(SETTING_TYPE_J);
    }

    public static byte[] setDeviceSettingA(int flag) {
        // Three bytes: the 0x09 type byte, then the two bytes of flag.
        byte[] commandData = new byte[3];
        int index = 0;
        commandData[index++] = SETTING_TYPE_C;
        byte[] bytes = ByteUtils.shortToBytes(flag);
        System.arraycopy(bytes, 0, commandData, index, bytes.length);
        return CommandCodec.encode((byte) 0xB7, commandData);
    }

    /**
     * Query device setting
     */
    private static byte[] queryDeviceSetting(byte settingType) {
        // The leading 0x0A is the same for every caller; only the second byte varies.
        return CommandCodec.encode((byte) 0xB7, new byte[]{
                SETTING_TYPE_D,
                settingType
        });
    }

    public static byte[] setDeviceSettingB(int flag) {
        byte[] commandData = new byte[3];
        int index = 0;
        // Same shape as setDeviceSettingA but with type byte 0x08.
        commandData[index++] = SETTING_TYPE_B;
        byte[] bytes = ByteUtils.shortToBytes(flag);
        System.arraycopy(bytes, 0, commandData, index, bytes.length);
        return CommandCodec.encode((byte) 0xB7, commandData);
    }

    public static byte[] queryDeviceSettingC() {
        return queryDeviceSetting(SETTING_TYPE_K);
    }

    public static byte[] queryDeviceSettingL() {
        return queryDeviceSetting(SETTING_TYPE_L);
    }
}
