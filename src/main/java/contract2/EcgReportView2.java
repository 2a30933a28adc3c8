package contract2;

import com.cylalia.lib_core.bean.dao.EcgReportData;

import java.util.List;

/**
 * onEcgEmpty and onEcgReportLoaded are redeclared from BaseDataView with the same signatures.
 */
public interface EcgReportView2 extends BaseDataView {
    void showReport(EcgReportData data);
    void showReportList(List reports);
    void showLoading();

    @Override
    void onEcgEmpty();

    @Override
    void onEcgReportLoaded(EcgReportData data);
}
