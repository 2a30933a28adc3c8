/*
 * Loads paged tickets for a TicketView through a DeviceStatusApi model. queryTickets subscribes to
 * one request and hands the outcome to onTicketResult or onTicketError, which turn it into
 * showTicket or showTicketFailed.
 */
package com.cylalia.lib_core.mvp.presenter;

import com.cylalia.lib_core.http.BaseEntity;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.RxSchedulers;

import contract2.DeviceStatusApi;
import contract2.TicketContract;
import contract2.TicketView;

import app.health.data.TicketService;

/**
 * <p>工单相关的 Presenter</p>
 */
public class TicketPresenter extends BluetoothDataPresenter implements TicketContract {

    public TicketPresenter(TicketView view) {
        super(view);
    }

    @Override
    protected DeviceStatusApi createModel() {
        return new TicketService(context);
    }

    @Override
    public void queryTickets(int page, int size, Integer status, Integer type) {
        // status and type are boxed Integers and are passed to the model unchanged, null included.
        addSubscription(((DeviceStatusApi) model).queryTickets(page, size, status, type).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(this::onTicketResult,
                        this::onTicketError));
    }

    /**
     * On a non-success or null response the view gets showTicketFailed, the same call the error path
     * makes.
     */
    private void onTicketResult(BaseEntity baseEntity)
    {
        if(baseEntity != null && baseEntity.isSuccess())
        {
            if (view != null) {
                ((TicketView) view).showTicket((TicketResult) baseEntity.getData());
            }
        }
        else
        {
            if (view != null) {
                ((TicketView) view).showTicketFailed();
            }
        }
    }

    /**
     * Only this path logs; a non-success response reaches showTicketFailed without a log line.
     */
    private void onTicketError(Throwable e)
    {
        LogUtils.e("hq", e.getMessage());
        if(view != null)
        {
            ((TicketView)view).showTicketFailed();
        }
    }
}
