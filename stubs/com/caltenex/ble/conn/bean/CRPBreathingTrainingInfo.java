// Stand-in for the watch SDK's bean com.caltenex.ble.conn.bean.CRPBreathingTrainingInfo (not served)
package com.caltenex.ble.conn.bean;

import java.util.List;

public class CRPBreathingTrainingInfo {
    public enum TrainingType {
        TYPE_0(0), TYPE_1(1), TYPE_2(2);

        private final int value;

        TrainingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** A step's type value and its seconds are sent as one byte, their sum. */
    public enum BreathingType {
        INHALE(0), HOLD(64), EXHALE(128);

        private final int value;

        BreathingType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class BreathingBean {
        private BreathingType type;
        private int seconds;

        public BreathingBean(BreathingType type, int seconds) {
            this.type = type;
            this.seconds = seconds;
        }

        public BreathingType getType() {
            return type;
        }

        public int getSeconds() {
            return seconds;
        }
    }

    private TrainingType type;
    private int times;
    private List<BreathingBean> breathingList;

    public TrainingType getType() {
        return type;
    }

    public void setType(TrainingType type) {
        this.type = type;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public List<BreathingBean> getBreathingList() {
        return breathingList;
    }

    public void setBreathingList(List<BreathingBean> breathingList) {
        this.breathingList = breathingList;
    }
}
