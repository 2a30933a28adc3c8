// Stand-in for the htsmart wristband SDK's parsed record health.StepData (htsmart wristband SDK, not served)
package health;

public class StepData extends HealthData {
    private int step;
    private float calorie;
    private float distance;

    public StepData(long time, int step, float calorie, float distance) {
        setTime(time);
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
    }

    public int getStep() {
        return step;
    }

    /** kcal */
    public float getCalorie() {
        return calorie;
    }

    /** km */
    public float getDistance() {
        return distance;
    }
}
