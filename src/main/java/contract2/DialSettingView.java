package contract2;

public interface DialSettingView extends HealthDataView {
    /**
     * size comes before page; both are ints, so order is unchecked.
     */
    void loadClockDialList(int size, int page);
    void downloadDial(String dialUrl);
}
