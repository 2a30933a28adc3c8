package contract2;

public interface SportDataPresenter extends HealthDataView {
    /**
     * The int[] may be empty or null as far as the type goes.
     */
    void loadDeviceConfigs(int[] ids);

    void loadDeviceConfig(int id);

    void loadAllDeviceConfigs();

    /**
     * Two Strings, then an int. Swapping key and value still compiles.
     */
    void loadDeviceConfigPage(String token, String sportId, int page);

    /** Every record from startDate to endDate; answers through showSportList or showSportEmpty. */
    void querySportData(String startDate, String endDate);

    void loadAppConfig();
}
