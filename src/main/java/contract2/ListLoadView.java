package contract2;

import java.util.List;

/**
 * History and the main list arrive together in one call; onLoadEmpty has no data.
 */
public interface ListLoadView extends BaseDataView {
    void showLists(List history, List list);
    void onLoadEmpty();
}
