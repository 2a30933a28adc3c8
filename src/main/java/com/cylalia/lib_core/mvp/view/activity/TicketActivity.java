/*
 * Shows dial tickets of three types, chosen with radio buttons. Each choice queries page 1 of that
 * type, using the current device's number and plan, or nulls when there is no device. A result
 * replaces the shared list, and the adapter receives the current type through setStatus before it
 * is notified. An empty or failed result shows the no-data layout. An item's option button opens a
 * dial store list through FeatureRouter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.TicketAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.http.bean.TicketInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.mvp.presenter.TicketPresenter;

import java.util.ArrayList;
import java.util.List;

import contract2.TicketContract;
import contract2.TicketView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class TicketActivity extends BaseBluetoothDataActivity<TicketContract> implements TicketView {

    private RecyclerView recyclerView;
    private RadioGroup typeGroup;
    private RelativeLayout noDataLayout;
    private RadioButton typeOneButton;
    private TicketAdapter adapter;
    /**
     * Shared with TicketAdapter, which is given the same instance; every refresh clears it and
     * refills it in place.
     */
    private List tickets;
    /**
     * Starts at 1 to match rb_type1, which initEvents checks; showTicket and showTicketFailed pass
     * it to the adapter.
     */
    private int ticketType = 1;


    public static void start(Context context) {
        context.startActivity(new Intent(context, TicketActivity.class));
    }

    private void requestTickets(int type) {
        final DeviceAdapterData currentUserDevice = UserOperationManager.get().getDeviceAdapterData();

        if (currentUserDevice != null) {
            // The page is always 1, so only the first page of each type is ever requested.
            presenter.queryTickets(1, type,
                    currentUserDevice.getNumber(),
                    currentUserDevice.getDevicePlan());
        } else {
            presenter.queryTickets(1, type,
                    null,
                    null);
        }
    }

    @Override
    public void showTicketFailed() {
        // Clearing on failure stops tickets of a previously selected type from staying on screen.
        tickets.clear();
        adapter.setStatus(ticketType);
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected TicketContract createPresenter() {
        return new TicketPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ticket;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Relies on initEvents having already looked up recyclerView.
        setToolbarTitle(getString(StringRes.app_dial_ticker));
        tickets = new ArrayList();
        adapter = new TicketAdapter(context, (ArrayList) tickets);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TicketAdapter.OnTicketClickListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void onOptionClick(int pos) {
                // pos is not used, so every option click opens the same store list.
                FeatureRouter.getInstance().openDialStoreList2(TicketActivity.this.context, 6,
                        0, null);
            }
        });
        // The initial query is for type 1, matching ticketType's starting value.
        requestTickets(1);
    }

    @Override
    protected void initEvents() {
        typeGroup = findViewById(IdRes.rg_type);
        typeOneButton = findViewById(IdRes.rb_type1);
        recyclerView = findViewById(IdRes.rv_ticket);
        noDataLayout = findViewById(IdRes.rl_no_data);

        // The button is checked before the listener is attached, so no change callback fires here;
        // initData2 issues the first request instead.
        typeOneButton.setChecked(true);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == IdRes.rb_type1) {
                    requestTickets(1);
                    ticketType = 1;
                } else if (checkedId == IdRes.rb_type2) {
                    requestTickets((2));
                    ticketType = 2;
                } else if (checkedId == IdRes.rb_type3) {
                    requestTickets((3));
                    ticketType = 3;
                }
            }
        });
    }

    @Override
    public void showTicket(TicketResult result) {
        // A null result leaves the list and the visible views exactly as they were.
        if (result != null) {
            tickets.clear();
            List<TicketInfo> ticketInfos = result.getList();
            // Visibility follows the size of the new list: an empty list hides the RecyclerView
            // and shows the no-data layout.
            if (ticketInfos.size() > 0 ) {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
            tickets.addAll(ticketInfos);
            // The adapter receives the type before it is notified, so the rows are bound with the
            // currently selected type.
            adapter.setStatus(this.ticketType);
            adapter.notifyDataSetChanged();
        }
    }
}
