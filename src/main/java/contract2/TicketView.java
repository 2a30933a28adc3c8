package contract2;

import com.cylalia.lib_core.http.bean.TicketResult;

/**
 * Adds a ticket display and its failure callback to BaseDataView.
 */
public interface TicketView extends BaseDataView {
    void showTicketFailed();
    void showTicket(TicketResult result);
}
