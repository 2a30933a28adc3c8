/*
 * Lets the user pick one sport goal value from a number picker and reports the choice to the host
 * activity. newInstance stores the sport and goal types as arguments; initData reads them, fills
 * goalList for the goal type, preselects the middle entry and sizes the picker. Each selection
 * updates selectedIndex and calls the listener, and becoming visible re-sends the current
 * selection, so the host has a value even if the user never scrolls.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.DensityUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CustomerNumberPicker;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class SetSportGoalFragment extends BaseFragment {
    private CustomerNumberPicker numberPicker;

    /**
     * Holds goal values as strings; the picker hands back the same string, which onGoalSelected
     * maps back to an index.
     */
    private List goalList = new ArrayList<>();
    private int selectedIndex = 0, sportType, goalType;

    private SportGoalListener listener;

    public interface SportGoalListener {
        void onGoalChanged(int goalType, String goal);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_set_sport_goal;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        numberPicker = rootView.findViewById(IdRes.set_sport_goal_wheelView);
    }

    @Override
    protected void initListeners() {

    }
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    public static SetSportGoalFragment newInstance(int sportType, int goalType) {
        SetSportGoalFragment fragment = new SetSportGoalFragment();
        Bundle args = new Bundle();
        args.putInt("sportType", sportType);
        args.putInt("goalType", goalType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to 2 and 1001 (distance); a goalType outside 1001 to 1003
            // leaves goalList empty.
            sportType = args.getInt("sportType", 2);
            goalType = args.getInt("goalType", 1001);
        }
        LogUtils.d(SetSportGoalFragment.this.getClass().getSimpleName(), "sportType = " + sportType + " ; goalType = " + goalType);
        switch (goalType) {
            case 1001: {
                populateDistanceGoals();
                break;
            }
            case 1002: {
                populateDurationGoals();
                break;
            }
            case 1003: {
                populateCalorieGoals();
                break;
            }
        }

        numberPicker.setData(goalList);
        numberPicker.setSelected(selectedIndex);
        numberPicker.setOnSelectListener(this::onGoalSelected);

        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams lp = numberPicker.getLayoutParams();
        // Height leaves room for the status bar and three 50 dp rows: on a 2000 px screen with a
        // 60 px status bar at 3x density, 2000 − 60 − 3 × 150 = 1490 px. Width is 80% of the
        // screen, such as 864 px of 1080.
        lp.height = DensityUtils.getScreenHeight(context) - statusBarHeight - (DensityUtils.dp2px(context, 50.0F)) * 3;
        lp.width = DensityUtils.getScreenWidth(context) * 8 / 10;
        numberPicker.setLayoutParams(lp);
    }

    private void populateDistanceGoals() {
        // i = 0 gives 0.50 instead of 0.00, then 1.00 to 19.00, for 20 entries; the four fixed
        // distances make 24, so the default index is 12, which is "12.00".
        for (int i = 0; i < 20; i++) {
            if (i == 0) {
                goalList.add("0.50");
            } else {
                goalList.add(i + ".00");
            }
        }

        // 半程马拉松
        goalList.add("21.0975");
        // 全程马拉松
        goalList.add("42.195");
        // 百公里
        goalList.add("100.00");
        // 168km
        goalList.add("168.00");
        selectedIndex = goalList.size() / 2;
    }

    private void populateCalorieGoals() {
        // 30 steps of 50 give 50 to 1500; the default index 15 selects 800.
        for (int i = 0; i < 30; i++) {
            int calories = 50 + i * 50;
            goalList.add("" + calories);
        }
        selectedIndex = goalList.size() / 2;
    }

    private void populateDurationGoals() {
        for (int i = 0; i < 30; i++) {
            // 30 steps of 300 seconds give 5 to 150 minutes; the default index 15 selects 4800
            // seconds.
            int seconds = 300 + i * 300;
                goalList.add(String.valueOf(seconds));
        }
        selectedIndex = goalList.size() / 2;
    }

    private void onGoalSelected(String goal) {
        selectedIndex = goalList.indexOf(goal);
        if (null != listener) {
            listener.onGoalChanged(goalType, goal);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SportGoalListener, otherwise this cast throws
        // ClassCastException.
        listener = (SportGoalListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the current selection when the page is shown, so the host gets the default goal
        // without any scroll.
        if (isVisibleToUser && listener != null) {
            listener.onGoalChanged(goalType, (String) goalList.get(selectedIndex));
        }
    }

    @Override
    protected void onUserInvisible() {

    }
}
