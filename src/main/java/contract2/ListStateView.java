package contract2;

import mvp.BaseView;

/**
 * A title plus three list states: no data, loaded, failure.
 */
public interface ListStateView extends BaseView {
    void showTitle(String title);
    void showNoData();
    void showLoaded();
    void showFailure();
}
