// Stand-in for the htsmart wristband SDK's parsed record health.BloodPressureData (htsmart wristband SDK, not served)
package health;

public class BloodPressureData extends HealthData {
    private final int sbp;
    private final int dbp;

    public BloodPressureData(long time, int sbp, int dbp) {
        setTime(time);
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }
}
