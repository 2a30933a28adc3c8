// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPMuslimPrayerCalculationInfo (not served)
package com.caltenex.ble.conn.bean;

public class CRPMuslimPrayerCalculationInfo {
    public enum CalculationType {
        TYPE_0((byte) 0), TYPE_1((byte) 1), TYPE_2((byte) 2);

        private final byte value;

        CalculationType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    public enum AsrType {
        TYPE_0((byte) 0), TYPE_1((byte) 1), TYPE_2((byte) 2);

        private final byte value;

        AsrType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private CalculationType type;
    private AsrType asrType;

    public CalculationType getType() {
        return type;
    }

    public void setType(CalculationType type) {
        this.type = type;
    }

    public AsrType getAsrType() {
        return asrType;
    }

    public void setAsrType(AsrType asrType) {
        this.asrType = asrType;
    }
}
