// Stand-in for the htsmart wristband SDK's parsed record health.SportData (htsmart wristband SDK, not served)
package health;

public class SportData extends HealthData {
    private final int duration;
    private final int step;
    private final float distance;
    private final float calorie;

    public SportData(long time, int duration, int step, float distance, float calorie) {
        setTime(time);
        this.duration = duration;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }

    /** seconds */
    public int getDuration() {
        return duration;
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
}
