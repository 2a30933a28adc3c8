package contract2;

public interface SportDataPresenter extends HealthDataView {
    /**
     * The int[] may be empty or null as far as the type goes.
     */
    void loadSportsOfTypes(int[] sportTypes);

    void loadSportsOfType(int sportType);

    void loadAllSports();

    /**
     * Two Strings, then an int. Swapping the two dates still compiles.
     */
    void loadSportsInRange(String startDate, String endDate, int sportType);

    /** Every record from startDate to endDate; answers through showSportList or showSportEmpty. */
    void querySportData(String startDate, String endDate);

    void loadAppConfig();
}
