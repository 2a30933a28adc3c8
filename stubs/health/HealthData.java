// Stand-in for the htsmart wristband SDK's parsed record health.HealthData (htsmart wristband SDK, not served)
package health;

/** A record the wristband keeps: its time in milliseconds. */
public class HealthData {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
