package contract2;

import java.util.List;

/**
 * History and the main list arrive together in one call; onLoadEmpty has no data.
 */
public interface ListLoadView extends BaseDataView {
    default void showLists(List history, List list) {
    }
    default void onLoadEmpty() {
    }

    // The callbacks DialManageActivity, DialManageFragment, DialMineFragment implement under these names.
    default void onListsLoaded(List history, List history2) {
    }

    default void onLoadFailed() {
    }

    default void onWatchFaceListLoaded(List watchFaceDataList, List customizeWatchFaceList) {
    }

    default void showOrderLists(List inProgressOrderList, List historyLists) {
    }

    default void onHistoryLoaded() {
    }

    // What DialfacePresenter reports, passed on under the names DialManageFragment implements.
    default void showDialfaceList(List list, List list2) {
        onWatchFaceListLoaded(list, list2);
    }

    default void showListError() {
        onLoadFailed();
    }
}
