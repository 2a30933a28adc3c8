/*
 * Hosts a watch-face management screen with two fragments, a manage list at index 0 and a market
 * at index 1, switched by two text tabs. It also holds a dial list and two selected positions
 * behind public getters and setters, so code with a reference to the activity can share them.
 * initEvents wires the tabs and shows index 0. Each showFragment call ends by marking the matching
 * tab selected.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cylalia.lib_core.bean.DataEntity;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.mvp.view.fragment.DialManageFragment;
import com.cylalia.lib_core.mvp.view.fragment.DialMarketFragment;

import java.util.ArrayList;
import java.util.List;

import contract2.ListLoadView;
import contract2.StepView;

import res.IdRes;
import res.LayoutRes;

public class DialManageActivity extends BaseBluetoothDataActivity<StepView> implements ListLoadView {
    /**
     * Each index doubles as its fragment's tag, so showFragment swaps in instances the fragment
     * manager restored in place of these fresh ones.
     */
    private final Fragment[] fragments = new Fragment[]{
            new DialManageFragment(), new DialMarketFragment()
    };
    private int currentIndex;
    private TextView myDialTab;
    private TextView marketTab;
    /**
     * Raw list that getDials hands out unchecked as a DataEntity list. It stays null until
     * setDials is called.
     */
    private ArrayList dials;
    private int selectedPosition;
    private int selectedSubPosition;

    @Override
    protected StepView createPresenter() {
        return null;
    }

    public int getSelectedSubPosition() {
        return selectedSubPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_dial_manage;
    }

    public ArrayList<DataEntity> getDials() {
        return dials;
    }

    /**
     * Hides every tagged fragment except the target and adds the target under its index tag if it
     * is absent. It then hides the current fragment, shows the target and commits while allowing
     * state loss. Example: from 0, showFragment(1) adds tag "1" on first use and then only hides
     * and shows on later calls.
     */
    public void showFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                fragments[i] = restored;
                if (i != index) {
                    ft.hide(restored);
                }
            }
        }
        if (!fragments[index].isAdded() && getSupportFragmentManager().findFragmentByTag(String.valueOf(index)) == null) {
            ft.add(IdRes.fl_contain, fragments[index], String.valueOf(index));
        }
        ft.hide(fragments[currentIndex]);
        ft.show(fragments[index]).commitAllowingStateLoss();
        currentIndex = index;
        updateTabs();
    }

    private void updateTabs() {
        myDialTab.setSelected(currentIndex == 0);
        marketTab.setSelected(currentIndex == 1);
    }

    @Override
    public void onListsLoaded(List history, List history2) {

    }

    @Override
    public void onLoadFailed() {

    }

    public void setSelectedSubPosition(int selectedSubPosition) {
        this.selectedSubPosition = selectedSubPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setDials(ArrayList dials) {
        this.dials = dials;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        myDialTab = findViewById(IdRes.tv_my_dial);
        marketTab = findViewById(IdRes.tv_dial_market);
        myDialTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        // Runs last because showFragment ends in updateTabs, which dereferences the two tab views
        // assigned just above.
        showFragment(0);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The inherited handler runs before the tab ids are matched. Only the two tab ids switch
        // fragments; other ids fall through.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.tv_my_dial) {
            showFragment(0);
        } else if (id == IdRes.tv_dial_market) {
            showFragment(1);
        }
    }
}
