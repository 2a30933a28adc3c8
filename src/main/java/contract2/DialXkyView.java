package contract2;

import com.cylalia.lib_core.bean.dial.DialXkyUploadResp;

/**
 * Status arrives as a String; loading has separate show and hide calls.
 */
public interface DialXkyView extends BaseDataView {
    void showXkyStatus(String taskStatus);
    void showXkyResult(DialXkyUploadResp dialXkyUploadResp);
    void clearXkyState();
    void showXkyError(String msg);
    void showXkyLoading();
    void hideXkyLoading();
    void resetXky();
}
