package contract2;

public interface DataQueryView extends HealthDataView {
    /**
     * Both loads take the page number then the page size.
     */
    void loadMoreReports(int page, int pageSize);
    void generateReport();
    void loadReports(int page, int pageSize);
}
