// Stand-in for the htsmart wristband SDK's parsed record health.SleepData (htsmart wristband SDK, not served)
package health;

import java.util.List;

public class SleepData extends HealthData {
    private final List<SleepItemData> items;

    public SleepData(long time, List<SleepItemData> items) {
        setTime(time);
        this.items = items;
    }

    public List<SleepItemData> getItems() {
        return items;
    }
}
