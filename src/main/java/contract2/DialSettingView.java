package contract2;

public interface DialSettingView extends HealthDataView {
    /**
     * startTime comes before width; both are ints, so order is unchecked.
     */
    void setDialSize(int startTime, int width);
    void setDialName(String dialName);
}
