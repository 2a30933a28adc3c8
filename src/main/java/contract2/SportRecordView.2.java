package contract2;

import java.util.List;

public interface SportRecordView extends BaseDataView {
    /**
     * The list is raw. The empty case has its own callback, so implementers must provide both.
     */
    void onRecordsLoaded(List list);

    void onRecordsEmpty();
}
