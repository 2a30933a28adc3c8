/*
 * Callbacks that show one AmzOrderBean, or a separate call when there is none.
 */
package contract2;

import com.cylalia.lib_core.http.bean.AmzOrderBean;

import mvp.BaseView;

public interface AmzOrderView extends BaseView {
    void showAmzOrder(AmzOrderBean amzOrderBean);
    void showAmzOrderEmpty();
}
