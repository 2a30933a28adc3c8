/*
 * Packs height, weight, age and gender into one byte each under code 0x12. A null info yields
 * null.
 */
package com.caltenex.command;

import com.caltenex.ble.conn.bean.CRPUserInfo;

public class UserInfoCommands {

    private UserInfoCommands() {
    }

    public static byte[] setUserInfo(CRPUserInfo crpUserInfo) {
        if (crpUserInfo == null) {
            return null;
        }

        byte[] userBytes = new byte[4];
        int index = 0;
        // Each cast keeps the low eight bits, so a weight of 300 is sent as 44.
        userBytes[index++] = (byte) crpUserInfo.getHeight();
        userBytes[index++] = (byte) crpUserInfo.getWeight();
        userBytes[index++] = (byte) crpUserInfo.getAge();
        userBytes[index] = (byte) crpUserInfo.getGender();
        return CommandCodec.encode(0x12, userBytes);
    }


}
