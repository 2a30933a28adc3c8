package contract2;

import mvp.BaseView;

/**
 * UploadPresenter's answers: the uploaded image's URL, the uploaded GPX file's URL, the saved
 * record, and a message for each failure.
 */
public interface PlanView extends BaseView {
    void showFileUrl(String url);
    void showFileError(String message);
    void showTextResult(String url);
    void showTextError(String message);
    void showSaveSuccess();
    void showUploadError(String message);
}
