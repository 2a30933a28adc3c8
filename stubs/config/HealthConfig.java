// Stand-in for a reminder setting of the htsmart wristband2 SDK (htsmart wristband SDK, not served): its fields, nothing else
package config;

public class HealthConfig {

    private boolean enabled;
    private int startMinutes;
    private int stopMinutes;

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
}
