// Stand-in for the htsmart wristband SDK's parsed record health.TodayTotalData (htsmart wristband SDK, not served)
package health;

public class TodayTotalData extends HealthData {
    private final int step;
    private final float distance;
    private final float calorie;
    private final int heartRate;

    public TodayTotalData(long time, int step, float distance, float calorie, int heartRate) {
        setTime(time);
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.heartRate = heartRate;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
