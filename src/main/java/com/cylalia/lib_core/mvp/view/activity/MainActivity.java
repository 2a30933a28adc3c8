/*
 * Plugs NewSportFragment2 into the main screen inherited from MainBaseActivity through its
 * createSportFragment hook.
 */
package com.cylalia.lib_core.mvp.view.activity;

import com.cylalia.lib_core.base.BaseFragment;
import com.cylalia.lib_core.mvp.view.fragment.NewSportFragment2;

public class MainActivity extends MainBaseActivity {

    @Override
    public BaseFragment createSportFragment() {
        return new NewSportFragment2();
    }
}
