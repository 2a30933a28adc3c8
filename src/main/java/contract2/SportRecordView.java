package contract2;

import java.util.List;

import mvp.BaseView;

/**
 * A single callback delivering an untyped List of records.
 */
public interface SportRecordView extends BaseView {
    void showRecords(List data);
}
