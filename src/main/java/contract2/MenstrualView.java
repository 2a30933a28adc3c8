package contract2;

import com.cylalia.lib_core.http.bean.MensturalHistory2;

/**
 * The tip and note methods each take two positional strings.
 */
public interface MenstrualView extends HealthDataView {
    void showMenstrualTip(String tip, String tip1);
    void showMenstrualNote(String tip, String tip1);
    void showMenstrualHistory(MensturalHistory2 mensturalHistory2);
}
