/*
 * Fetches a page of tickets for the current token through queryTicket on the io-to-main
 * schedulers.
 */
package app.health.data;

import android.content.Context;

import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.RxSchedulers;

import io.reactivex.Flowable;

import contract2.DeviceStatusApi;

public class TicketService extends HealthRepository implements DeviceStatusApi {
    public TicketService(Context context) {
        super(context);
    }

    @Override
    public Flowable queryTickets(int page, int size, Integer status, Integer feedbackType) {
        // The fixed values 1 and 1000 come after page and size. status and feedbackType are
        // Integers, so null can be passed through.
        return getApi().queryTicket(UserOperationManager.get().getToken(), page, size, 1, 1000, status, feedbackType).compose(RxSchedulers.ioToMainTransformer());
    }
}
