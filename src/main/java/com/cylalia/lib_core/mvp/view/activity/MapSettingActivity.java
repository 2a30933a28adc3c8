/*
 * Lets the user pick one of two map sources. The choice is saved as the boolean "useAMap" in
 * SPUtils (true for source 0), and a check icon shows on the picked row. initData2 selects the row
 * from MapSelector.shouldUseAMap, and a click on either row switches it.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.tool.MapSelector;
import com.cylalia.lib_core.tool.SPUtils;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MapSettingActivity extends BaseActivity {
    private ImageView amapIcon, googleIcon;
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_setting;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_map_set));
        // switchMapSource uses the icons assigned in initEvents, so initEvents must have run
        // before this. Opening the screen also writes the current choice back to storage.
        boolean useAMap = MapSelector.shouldUseAMap(context);
        if (useAMap){
            switchMapSource(0);
        } else {
            switchMapSource(1);
        }
    }

    @Override
    protected void initEvents() {
        amapIcon = findViewById(IdRes.map_setting_amap_iv);
        googleIcon = findViewById(IdRes.map_setting_google_iv);
        View googleLayout = findViewById(IdRes.map_setting_google_layout);
        View vLine = findViewById(IdRes.v_line);
        // Source 1 is offered only when MapSelector.isGooglePlayAvailable is true. Otherwise its
        // row and the divider are hidden, and the row gets no click listener.
        if (MapSelector.isGooglePlayAvailable(context)) {
            googleLayout.setVisibility(View.VISIBLE);
            googleLayout.setOnClickListener(this);
        } else {
            vLine.setVisibility(View.GONE);
            googleLayout.setVisibility(View.GONE);
        }
        View amapLayout = findViewById(IdRes.map_setting_amap_layout);
        amapLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == IdRes.map_setting_amap_layout) {
            switchMapSource(0);
        } else if (vId == IdRes.map_setting_google_layout) {
            switchMapSource(1);
        }
    }

    /**
     * 0 and 1 are the meaningful values; any other value saves false and hides both icons.
     */
    private void switchMapSource(int mapSource) {
        SPUtils.putBoolean(this.context, "useAMap", mapSource == 0);
        amapIcon.setVisibility(mapSource == 0 ? View.VISIBLE : View.GONE);
        googleIcon.setVisibility(mapSource == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the screen through FeatureRouter, not with a direct intent.
     */
    public static void launch(Context context) {
        FeatureRouter.getInstance().openMapSetting(context);
    }
}
