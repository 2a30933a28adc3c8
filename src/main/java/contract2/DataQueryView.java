package contract2;

public interface DataQueryView extends HealthDataView {
    /**
     * The range setter and query both take int start then end times.
     */
    void setDataRange(int startTime, int endTime);
    void getData();
    void query(int startTime, int endTime);
}
