package contract2;

import mvp.BaseView;

/**
 * An image uploaded (its URL) or not, and the exchange request submitted or not.
 */
public interface ContentStateView extends BaseView {
    void onImageUploaded(String url);

    void showSubmitFailed();

    void onImageUploadFailed();

    void showSubmitDone();
}
