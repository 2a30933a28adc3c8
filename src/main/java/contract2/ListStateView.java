package contract2;

import mvp.BaseView;

/**
 * An image uploaded (its URL) or not, and the feedback submitted or not.
 */
public interface ListStateView extends BaseView {
    void onImageUploaded(String url);
    void showSubmitFailed();
    void onImageUploadFailed();
    void showSubmitDone();
}
