// Stand-in for a reminder setting of the htsmart wristband2 SDK (htsmart wristband SDK, not served): its fields, nothing else
package config;

public class DrinkConfig {

    private boolean enabled;
    private int startMinutes;
    private int stopMinutes;
    private int frequency;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public void setStopMinutes(int stopMinutes) {
        this.stopMinutes = stopMinutes;
    }

    public void setStartTime(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public void setEndTime(int stopMinutes) {
        this.stopMinutes = stopMinutes;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setInterval(int frequency) {
        this.frequency = frequency;
    }
}
