// Stand-in for the htsmart wristband SDK's parsed record health.SleepItemData (htsmart wristband SDK, not served)
package health;

public class SleepItemData {
    private final long startTime;
    private final long endTime;
    /** 1 deep, 2 light, 3 awake */
    private final int status;

    public SleepItemData(long startTime, long endTime, int status) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
