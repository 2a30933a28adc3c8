// Stand-in for the htsmart wristband SDK's unit-change request (htsmart wristband SDK, not served), handed to
// command.CompletableHelper.send: it keeps which unit kind was set to which value
package protocol;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangeUnitRequest {

    /** Unit kind (3 distance, 4 temperature) to its flag: false metric or Celsius, true imperial or Fahrenheit. */
    public final Map<Integer, Boolean> units = new LinkedHashMap<>();

    public void setUnit(int kind, boolean value) {
        units.put(kind, value);
    }
}
