package contract2;

import java.util.List;
import mvp.BaseView;

public interface OrderView extends BaseView {
    void showOrders(List orders);

    void onLoadFail();
}
