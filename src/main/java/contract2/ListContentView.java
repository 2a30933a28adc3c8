/*
 * Shows a raw item list, or distinct empty and failed states.
 */
package contract2;

import java.util.List;

import mvp.BaseView;

public interface ListContentView extends BaseView {
    void showItemListFailed();
    void showItemListEmpty();
    void showItemList(List list);
}
