/*
 * Lets the user toggle a list of repeat entries and hands the edited list back to the caller. The
 * caller's string list arrives under the "data" extra and handleIntent copies it into
 * selectedItems. The same list object is given to the adapter, so the toggles written by
 * onCheckChanged are what the toolbar-right button returns, again under "data", with RESULT_OK.
 * initEvents must run before initData2, because initData2 uses the recycler view that initEvents
 * looks up.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.RepeatAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;

import presenter.BasePresenter2;

import java.util.ArrayList;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class RepeatActivity extends BaseActivity implements RepeatAdapter.RepeatCheckListener{

    private RecyclerView recyclerView;
    /**
     * Raw list filled from the intent and shared by reference with the adapter; entries the user
     * toggles become "1" or "0".
     */
    private ArrayList selectedItems = new ArrayList<>();

    /**
     * 跳转页面
     */
    public static void startRepeatActivity(Activity activity, ArrayList selectedItems, int requestCode) {
        FeatureRouter.getInstance().openRepeat(activity, selectedItems, requestCode);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_repeat;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.repeat_setting));

        RepeatAdapter repeatAdapter = new RepeatAdapter(context, selectedItems);
        repeatAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(repeatAdapter);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent != null) {
            ArrayList items = intent.getStringArrayListExtra("data");
            // A missing or empty extra leaves the list empty.
            if (items != null && items.size() > 0) {
                selectedItems.addAll(items);
            }
        }
    }

    @Override
    protected void initEvents() {
        recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);

        toolbarRight.setVisibility(View.VISIBLE);
        toolbarRight.setOnClickListener(this);
    }

    @Override
    public void onCheckChanged(ArrayList adapterRepeats, int position, boolean isChecked) {
        // This replaces rather than appends, so position must fall inside the list received from
        // the caller; for example, checking row 2 of seven entries turns index 2 into "1".
        selectedItems.set(position, isChecked ? "1" : "0");
    }

    @Override
    public void onClickView(final View v) {
        super.onClickView(v);

        int viewId = v.getId();
        if (viewId == IdRes.toolbar_right) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("data", selectedItems);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
