package contract2;

import java.util.List;

/**
 * App list and package download callbacks, on top of the full BaseDataView callback set. A failed
 * list load and a failed download both end in onDataError.
 */
public interface SyncCallbackView extends BaseDataView {
    void onAppListLoaded(List data);
    void onDataError();
    void onFileReady(String filePath);
}
