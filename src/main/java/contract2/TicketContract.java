package contract2;

public interface TicketContract extends HealthDataView {
    void queryTickets(int page, int size, Integer status, Integer type);
}
