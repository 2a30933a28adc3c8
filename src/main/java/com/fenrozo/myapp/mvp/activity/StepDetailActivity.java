/*
 * Creates the step detail screen's four period fragments for the same date, passing modes 0 to 3
 * for the day, week, month and year fields. It adds all four to rl_container in one transaction.
 */
package com.fenrozo.myapp.mvp.activity;

import androidx.fragment.app.FragmentTransaction;

import com.fenrozo.myapp.mvp.fragment.StepDayFragment;

import res.IdRes;

public class StepDetailActivity extends com.cylalia.lib_core.mvp.view.activity.StepDetailActivity {

    @Override
    protected void initFragments(){
        dayFragment = StepDayFragment.newInstance2(date, 0);
        weekFragment = StepDayFragment.newInstance2(date, 1);
        monthFragment = StepDayFragment.newInstance2(date, 2);
        yearFragment = StepDayFragment.newInstance2(date, 3);

        fragmentManager = getSupportFragmentManager();
        // All four fragments are added and hidden in the same transaction, so after commit none is
        // visible until one is shown.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(IdRes.rl_container, dayFragment);
        transaction.add(IdRes.rl_container, weekFragment);
        transaction.add(IdRes.rl_container, monthFragment);
        transaction.add(IdRes.rl_container, yearFragment);
        transaction.hide(dayFragment);
        transaction.hide(weekFragment);
        transaction.hide(monthFragment);
        transaction.hide(yearFragment);
        transaction.commit();
    }
}
