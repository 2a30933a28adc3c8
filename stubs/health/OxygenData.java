// Stand-in for the htsmart wristband SDK's parsed record health.OxygenData (htsmart wristband SDK, not served)
package health;

public class OxygenData extends HealthData {
    private final int oxygen;

    public OxygenData(long time, int oxygen) {
        setTime(time);
        this.oxygen = oxygen;
    }

    public int getOxygen() {
        return oxygen;
    }
}
