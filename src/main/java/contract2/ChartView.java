package contract2;

import mvp.BaseView;

import java.util.List;

/**
 * Dials and dial groups arrive through separate untyped List callbacks.
 */
public interface ChartView extends BaseView {
    void onDialsLoaded(List data);
    void onGroupsLoaded(List data);
    void onNetworkError();
    void onError2();
    void onEmpty();
    void onLoadFailed();
}
