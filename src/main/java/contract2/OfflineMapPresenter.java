package contract2;

import presenter.BasePresenter2;

public interface OfflineMapPresenter extends BasePresenter2 {
    /**
     * Four doubles, three Strings and two trailing doubles. The compiler cannot catch swaps within
     * each group.
     */
    void downloadMap(double l1, double l2, double l3, double l4, String json1, String json2, String json3, long size, double ratio, double ratio2);

    void downloadMapFile(String url);
}
