package contract2;

import java.util.List;

import mvp.BaseView;

public interface SportRecordView extends BaseView {
    void showRecords(List data);

    /**
     * The list is raw. The empty case has its own callback.
     */
    default void onRecordsLoaded(List list) {
    }

    default void onRecordsEmpty() {
    }
}
