/*
 * Holds fixed UUID constants, grouped by shared digits, and one check byte for other Bluetooth
 * code to use. Each UUID is built once at class load with UUID.fromString.
 */
package app.ble.command;

import java.util.UUID;

/**
 * Abstract with only static members, so it is used through the class name and never instantiated.
 */
public abstract class BleUuids {

    /**
     * UUID_01 to UUID_03 and UUID_04 to UUID_06 differ only in the first block, giving two
     * families of three.
     */
    public static final UUID UUID_01 = UUID.fromString("C3E6FEA0-E966-1000-8000-BE99C223DF6A");
    public static final UUID UUID_02 = UUID.fromString("C3E6FEA1-E966-1000-8000-BE99C223DF6A");
    public static final UUID UUID_03 = UUID.fromString("C3E6FEA2-E966-1000-8000-BE99C223DF6A");
    public static final UUID UUID_04 = UUID.fromString("C3E6C1A0-E966-1000-8000-BE99C223DF6A");
    public static final UUID UUID_05 = UUID.fromString("C3E6C1A1-E966-1000-8000-BE99C223DF6A");
    public static final UUID UUID_06 = UUID.fromString("C3E6C1A2-E966-1000-8000-BE99C223DF6A");
    /**
     * Two families that share the last four blocks and differ in the first block.
     */
    public static final UUID UUID_07 = UUID.fromString("75728ae0-dfe6-4657-9427-178458b911a1");
    public static final UUID UUID_08 = UUID.fromString("75728ae1-dfe6-4657-9427-178458b911a1");
    public static final UUID UUID_09 = UUID.fromString("75728ae1-dfe6-4657-9427-178458b911a1");
    public static final UUID UUID_10 = UUID.fromString("26078ae0-dfe6-4657-9427-178458b911a1");
    public static final UUID UUID_11 = UUID.fromString("26078ae1-dfe6-4657-9427-178458b911a1");
    public static final UUID UUID_12 = UUID.fromString("26078ae1-dfe6-4657-9427-178458b911a1");

    /**
     * Three values that differ only in the last digit of the first block.
     */
    public static final UUID UUID_13 = UUID.fromString("e49a3001-f69a-11e8-8eb2-f2801f1b9fd1");
    public static final UUID UUID_14 = UUID.fromString("e49a3002-f69a-11e8-8eb2-f2801f1b9fd1");
    public static final UUID UUID_15 = UUID.fromString("e49a3003-f69a-11e8-8eb2-f2801f1b9fd1");

    /**
     * Strings ending -0000-1000-8000-00805f9b34fb follow the Bluetooth base UUID form, with a
     * 16-bit value in hex digits five to eight.
     */
    public static final UUID UUID_16 = UUID.fromString("00003802-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_17 = UUID.fromString("00004a02-0000-1000-8000-00805f9b34fb");

    /**
     * Not in base form; the last block holds the distinguishing digits.
     */
    public static final UUID UUID_18 = UUID.fromString("00000000-0000-0000-0000-00280002fd50");
    public static final UUID UUID_19 = UUID.fromString("00000000-0000-0000-0000-28000200fd50");

    public static final UUID UUID_20 = UUID.fromString("2beea05b-1879-4bb4-8a2f-72641f82420b");
    public static final UUID UUID_21 = UUID.fromString("f04eb177-3005-43a7-ac61-a390ddf83076");

    /**
     * Five values that differ only in the last two hex digits of the first block.
     */
    public static final UUID UUID_22 = UUID.fromString("506EF92C-BECB-4D82-9E0F-6097A2AD2C33");
    public static final UUID UUID_23 = UUID.fromString("506EF922-BECB-4D82-9E0F-6097A2AD2C33");
    public static final UUID UUID_24 = UUID.fromString("506EF924-BECB-4D82-9E0F-6097A2AD2C33");
    public static final UUID UUID_25 = UUID.fromString("506EF921-BECB-4D82-9E0F-6097A2AD2C33");
    public static final UUID UUID_26 = UUID.fromString("506EF923-BECB-4D82-9E0F-6097A2AD2C33");

    public static final UUID UUID_27 = UUID.fromString("00000fb0-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_28 = UUID.fromString("0000fea0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_29 = UUID.fromString("0000c1a0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_30 = UUID.fromString("00008AE0-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_31 = UUID.fromString("0000f92c-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_32 = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");

    public static final UUID UUID_33 = UUID.fromString("00002502-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_34 = UUID.fromString("00002503-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_35 = UUID.fromString("00003802-0000-1000-8000-00805f9b34fb");


    /**
     * Some strings here are upper case. fromString accepts either case, and equal digits give
     * equal UUIDs.
     */
    public static final UUID UUID_36 = UUID.fromString("000018A0-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_37 = UUID.fromString("000030B0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_38 = UUID.fromString("00003B01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_39 = UUID.fromString("00003B01-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_40 = UUID.fromString("000030A0-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_41 = UUID.fromString("00003A01-0000-1000-8000-00805F9B34FB");
    public static final UUID UUID_42 = UUID.fromString("00003A01-0000-1000-8000-00805F9B34FB");

    /**
     * 0xBA is 186, which is -70 as a signed Java byte. Compare it with bytes, or mask with 0xFF
     * before comparing with an int.
     */
    public static byte CHECK_BYTE = (byte) 0xBA;
}
