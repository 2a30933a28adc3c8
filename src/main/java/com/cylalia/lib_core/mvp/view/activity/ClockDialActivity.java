/*
 * Shows a two-column grid of watch faces filtered by a selectable group. On start the presenter is
 * asked for the groups. When they arrive, the first group is selected and its faces are requested
 * by id. Each presenter result is moved onto the UI thread before it touches views. Tapping the
 * group label or the arrow opens a dropdown of groups, and picking one swaps the group id, reloads
 * the faces and closes the dropdown. Every empty, error, failure or network callback ends in the
 * same empty view, which hides the grid.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ClockDialAdapter;
import com.cylalia.lib_core.adapter.ClockDialPopupAdapter;
import com.cylalia.lib_core.adapter.Decoration.ClockDialDecoration;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.ServerClockDialGroupBean;
import com.cylalia.lib_core.mvp.presenter.DataListPresenter;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.CustomPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import contract2.ChartView;
import contract2.RefreshView;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;
import res.StyleRes;

/**
 * 表盘市场
 */
public class ClockDialActivity extends BaseActivity<RefreshView> implements ChartView {

    private ClockDialAdapter dialAdapter;
    private TextView typeView;
    /**
     * Handed to the grid adapter in initEvents, so showDials refills this same list in place
     * instead of assigning a new one.
     */
    private List dials = new ArrayList<>();
    private List groups = new ArrayList<>();
    /**
     * Null until the first group list arrives; loadDials passes whatever it holds to the
     * presenter.
     */
    private Long groupId;
    private ConstraintLayout emptyLayout;
    private ImageView arrowView;
    private RecyclerView recyclerView;
    private CustomPopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_clock_dial;
    }

    private void loadDials() {
        // Without a presenter nothing is requested and the grid keeps its current contents.
        if (this.presenter != null) {
            ((RefreshView) this.presenter).loadClockDials(groupId);
        }
    }

    private void showEmptyLater() {
        runOnUiThread(this::showEmpty);
    }

    private void showGroupPopup(View anchor) {
        // A new window is built only when none is showing, so a second tap while it is open does
        // nothing.
        if (this.popupWindow == null || !this.popupWindow.isShowing()) {
            // Height is 50dp per group, capped at six rows: 3 groups give 150dp and 10 groups give
            // 300dp. The list inside is filled through the listener by initPopupList.
            this.popupWindow = new CustomPopupWindow.CustomPopupWindowBuilder(this.context).setWindowAlpha(0.95F).setContentLayout(LayoutRes.popup_list).setSize(-1, DensityUtils.dp2px(this.context, 50.0F) * Math.min(this.groups.size(), 6)).setAnimationStyle(StyleRes.Pop_Anim_Down).setListener((view, layoutResId) -> this.initPopupList(view, layoutResId)).setTouchable(true).build();
            this.popupWindow.showAsDropDown(anchor);
            // The arrow points up while the dropdown is open, and dismissing it in any way turns
            // the arrow back down.
            this.popupWindow.setOnDismissListener(() -> this.setArrowDown());
            this.arrowView.setImageResource(DrawableRes2.icon_up);
        }
    }

    private void applyGroups(List response) {
        // The first element becomes the selection, so the list must hold at least one group.
        this.groups = Collections.unmodifiableList(response);
        ServerClockDialGroupBean firstGroup = (ServerClockDialGroupBean) response.get(0);
        this.groupId = firstGroup.getId();
        // The label uses the Chinese or the English group name, depending on
        // NumberUtils.isChinese().
        this.typeView.setText(NumberUtils.isChinese() ? firstGroup.getCnName() : firstGroup.getEnName());
        loadDials();
    }

    private void showDials(List response) {
        dials.clear();
        dials.addAll(Collections.unmodifiableList(response));
        dialAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void selectGroup(List groupList, int position) {
        // Setting groupId before loadDials makes both the reload and the next dropdown use the new
        // group.
        groupId = ((ServerClockDialGroupBean) this.groups.get(position)).getId();
        typeView.setText(NumberUtils.isChinese() ? ((ServerClockDialGroupBean) groupList.get(position)).getCnName() : ((ServerClockDialGroupBean) groupList.get(position)).getEnName());
        loadDials();
        popupWindow.dismiss();
    }

    private void initPopupList(View popupView, int layoutResId) {
        RecyclerView recyclerView = popupView.findViewById(IdRes.popup_data_list);
        // A fresh adapter is built each time the dropdown opens, with the groups and the currently
        // selected id.
        ClockDialPopupAdapter popupAdapter = new ClockDialPopupAdapter(this.context, this.groups, groupId);
        recyclerView.setAdapter(popupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        popupAdapter.setOnItemClickListener((groupList, position) -> this.selectGroup(groupList, position));
    }

    private void setArrowDown() {
        this.arrowView.setImageResource(DrawableRes2.icon_down);
    }

    @Override
    public void onDialsLoaded(List response) {
        // Presenter callbacks are reposted with runOnUiThread, so they may arrive on any thread.
        runOnUiThread(() -> showDials(response));
    }

    @Override
    public void onEmpty() {
        this.showEmptyLater();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        this.setToolbarTitle(this.getString(StringRes.string_app_clock_dial));
        // Only the groups are requested here; faces are requested once applyGroups picks the first
        // group.
        if (this.presenter != null) {
            ((RefreshView) this.presenter).loadDialGroups();
        }

    }

    @Override
    protected void initEvents() {
        typeView = findViewById(IdRes.clock_dial_type);
        arrowView = findViewById(IdRes.clock_dial_iv);
        recyclerView = findViewById(IdRes.recyclerView);
        emptyLayout = findViewById(IdRes.clock_dial_empty_layout);
        // The activity itself is the click listener, and onClick routes both views to the
        // dropdown.
        typeView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        dialAdapter = new ClockDialAdapter(this, dials);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new ClockDialDecoration(this));
        recyclerView.setAdapter(dialAdapter);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onError2() {
        showEmptyLater();
    }

    @Override
    public void onGroupsLoaded(List response) {
        runOnUiThread(() -> applyGroups(response));
    }

    @Override
    public void onLoadFailed() {
        this.showEmptyLater();
    }

    @Override
    public void onNetworkError() {
        this.showEmptyLater();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the label and the arrow open the same dropdown, anchored below the label.
        if (id == IdRes.clock_dial_type || id == IdRes.clock_dial_iv) {
            showGroupPopup(typeView);
        }
    }

    @Override
    protected RefreshView createPresenter() {
        return new DataListPresenter(this);
    }
}
