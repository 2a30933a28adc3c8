// Stand-in for the htsmart wristband SDK's parsed record health.HealthRecord (htsmart wristband SDK, not served)
package health;

/** One combined measurement: heart rate, blood oxygen and blood pressure taken together. */
public class HealthRecord extends HealthData {
    private final int heartRate;
    private final int oxygen;
    private final int sbp;
    private final int dbp;

    public HealthRecord(long time, int heartRate, int oxygen, int sbp, int dbp) {
        setTime(time);
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
