package com.cylalia.lib_core.mvp.view.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host of HealthDetailFragment. Back is handed to the fragment that registered, which stops a
 * running measurement and finishes this screen.
 */
public class HealthDetailActivity extends AppCompatActivity {

    private OnFragmentBackListener onFragmentBackListener;

    public void setOnFragmentBackListener(OnFragmentBackListener onFragmentBackListener) {
        this.onFragmentBackListener = onFragmentBackListener;
    }

    @Override
    public void onBackPressed() {
        if (onFragmentBackListener != null) {
            onFragmentBackListener.onFragmentBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnFragmentBackListener {
        void onFragmentBack();
    }
}
