package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.HealthItemTouchCallback;
import com.cylalia.lib_core.adapter.HealthOrderAdapter;
import com.cylalia.lib_core.adapter.HealthRemoveAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Edits the order of the health cards: the shown cards can be dragged into a new order or
 * removed, the removed ones added back. Every change is saved at once (as the health page reads
 * it: "health_item_order" and "health_item_remove") and the result tells the health page to
 * rebuild its cards.
 */
public class HealthOrderActivity extends BaseActivity<BasePresenter2>
        implements HealthOrderAdapter.OrderActionListener, HealthRemoveAdapter.RemoveListener {

    private static final String KEY_ORDER = "health_item_order";
    private static final String KEY_REMOVE = "health_item_remove";

    private final List<String> shown = new ArrayList<>();
    private final List<String> removed = new ArrayList<>();
    private HealthOrderAdapter orderAdapter;
    private HealthRemoveAdapter removeAdapter;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_health_order;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.health_order_title));
        // The same rule as the health page: saved order minus removed cards, then any default card
        // in neither list.
        List<String> order = new ArrayList<>(SPUtils.getList(context, KEY_ORDER, SPUtils.DEFAULT_HEALTH_ORDER));
        removed.addAll(SPUtils.getList(context, KEY_REMOVE, new ArrayList<>()));
        order.removeAll(removed);
        shown.addAll(order);
        for (String item : SPUtils.DEFAULT_HEALTH_ORDER) {
            if (!shown.contains(item) && !removed.contains(item)) {
                shown.add(item);
            }
        }
        RecyclerView orderList = findViewById(IdRes.rv_health_order);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new HealthOrderAdapter(this, shown, this);
        orderList.setAdapter(orderAdapter);
        new ItemTouchHelper(new HealthItemTouchCallback(orderAdapter)).attachToRecyclerView(orderList);
        RecyclerView removeList = findViewById(IdRes.rv_health_remove);
        removeList.setLayoutManager(new LinearLayoutManager(this));
        removeAdapter = new HealthRemoveAdapter(this, removed, this);
        removeList.setAdapter(removeAdapter);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setResult(RESULT_OK);
    }

    /** A shown card was removed: it moves to the removed list. */
    @Override
    public void onItemDelete(int position) {
        removed.add(shown.get(position));
        orderAdapter.removeItem(position);
        removeAdapter.notifyItemInserted(removed.size() - 1);
        save();
    }

    @Override
    public void onOrderChanged() {
        save();
    }

    /** A removed card was added back: it goes to the end of the shown cards. */
    @Override
    public void onRemove(int position) {
        shown.add(removed.remove(position));
        removeAdapter.notifyItemRemoved(position);
        orderAdapter.notifyItemInserted(shown.size() - 1);
        save();
    }

    private void save() {
        SPUtils.putList(context, KEY_ORDER, shown);
        SPUtils.putList(context, KEY_REMOVE, removed);
    }
}
