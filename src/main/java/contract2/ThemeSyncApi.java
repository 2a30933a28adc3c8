/*
 * A HealthDataView that adds one request for temperature data on a date String.
 */
package contract2;

public interface ThemeSyncApi extends HealthDataView {
    void loadTemperatureByDay(String date);
}
