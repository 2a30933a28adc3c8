package contract2;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

/**
 * The ECG report screens. onEcgEmpty and onEcgReportLoaded are redeclared from BaseDataView with
 * the same signatures; each screen overrides only the callbacks it shows.
 */
public interface EcgReportView2 extends BaseDataView {
    default void showReport(EcgReportData data) {
    }

    default void showReportList(List reports) {
    }

    void showLoading();

    @Override
    default void onEcgEmpty() {
    }

    @Override
    default void onEcgReportLoaded(EcgReportData data) {
    }

    default void onReportList(List reports) {
    }

    default void onReportsEmpty() {
    }

    default void onReportDetail(EcgReportData data) {
    }

    default void onReportFailed() {
    }

    default void onReportSaved(EcgReportData data) {
    }

    default void onReportSaveFailed() {
    }

    default void onReportCount(int count) {
    }

    default void onPeriodSelected(int periodSelect) {
    }

    default void onReportLoaded(EcgReportData data) {
    }

    default void onHistoryLoaded(List histories) {
    }

    default void onHistoryEmpty() {
    }
}
