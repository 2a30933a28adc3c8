/*
 * Shows a text notice or an int count.
 */
package contract2;

import mvp.BaseView;

public interface NumericView extends BaseView {
    void showNotice(String msg);
    void showCount(int count);
}
