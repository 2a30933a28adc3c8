package contract2;

import com.cylalia.lib_core.http.bean.TicketResult;

/**
 * Adds a ticket display and a separate loading hook to BaseDataView.
 */
public interface TicketView extends BaseDataView {
    void showLoading3();
    void showTicket(TicketResult result);
}
