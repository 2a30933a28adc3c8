/*
 * Holds one day's entry: a date string, the step detail record for that day and a boolean flag,
 * all filled through setters and returned unchanged by the getters.
 */
package com.cylalia.lib_core.bean.step;

import com.cylalia.lib_core.bean.health.HealthStepDetailData;

public class StepDay {
    private String date;
    private HealthStepDetailData stepData;
    private boolean flag;

    public String getDate() {
        return date;
    }

    public HealthStepDetailData getStepData() {
        return stepData;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setStepData(HealthStepDetailData stepData) {
        this.stepData = stepData;
    }

    /**
     * The text is built by concatenation, so an unset date or stepData prints as null, and the
     * step detail adds its own toString output.
     */
    @Override
    public String toString() {
        return "SleepDay{" +
                "date='" + date + '\'' +
                ", stepData=" + stepData +
                ", flag=" + flag +
                '}';
    }
}
