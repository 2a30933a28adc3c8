/*
 * Shows the list of third-party data-sharing services in a vertical RecyclerView under the
 * data-share title. Picking row 0 opens the Strava authorization screen, and other rows do
 * nothing. The screen is opened through FeatureRouter rather than by a direct intent, and it
 * creates no presenter.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ThirdPartyAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ThirdPartyListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ThirdPartyAdapter adapter = new ThirdPartyAdapter();

    /**
     * Does not open this screen directly; it goes through FeatureRouter.openThirdPartyList.
     */
    public static void start(Context context) {
        FeatureRouter.getInstance().openThirdPartyList(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_third_party_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter is created, because nothing here issues a request.
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_data_share_auth));
        recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The adapter reports the tapped row's position to onItemSelected.
        adapter.setListener(this::onItemSelected);
    }

    private void onItemSelected(int pos) {
        // Position 0 is the row that opens Strava authorization; any other position is ignored.
        if (pos == 0) {
            ThirdPartyStravaActivity.start(this.context);
        }
    }
}
