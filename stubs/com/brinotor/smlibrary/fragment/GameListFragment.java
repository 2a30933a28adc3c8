// Stand-in for the mini-game SDK's game list com.brinotor.smlibrary.fragment.GameListFragment (not served): an empty list
package com.brinotor.smlibrary.fragment;

import androidx.fragment.app.Fragment;

public class GameListFragment extends Fragment {

    public void showLoading() {
    }

    public void hideLoading() {
    }
}
