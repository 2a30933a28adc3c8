// Stand-in for the htsmart wristband SDK's parsed record health.HeartRateData (htsmart wristband SDK, not served)
package health;

public class HeartRateData extends HealthData {
    private final int heartRate;

    public HeartRateData(long time, int heartRate) {
        setTime(time);
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
