package contract2;

import presenter.BasePresenter2;

public interface TicketContract extends BasePresenter2 {
    void queryTickets(int page, int size, Integer status, Integer type);
}
