/*
 * A BaseView that is told when FAQ loading starts and is given the loaded raw List.
 */
package contract2;

import java.util.List;

import mvp.BaseView;

public interface FaqView extends BaseView {
    void onFaqLoading();

    void onFaqLoaded(List list);
}
