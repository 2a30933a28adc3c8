/*
 * Hides two rows of the library profile page. The third-party row goes after the base builds its
 * views. The map setting row goes whenever NumberUtils.shouldHideMap returns true, after the base
 * sets language and map visibility.
 */
package com.fenrozo.myapp.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import com.cylalia.lib_core.tool.NumberUtils;

public class MineFragment extends com.cylalia.lib_core.mvp.view.fragment.MineFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The guard allows a base layout in which thirdPartyLayout was not found.
        if (thirdPartyLayout != null) {
            thirdPartyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateLanguageMapVisibility() {
        super.updateLanguageMapVisibility();
        if (NumberUtils.shouldHideMap()) {
            mapSettingLayout.setVisibility(View.GONE);
        }
    }
}
