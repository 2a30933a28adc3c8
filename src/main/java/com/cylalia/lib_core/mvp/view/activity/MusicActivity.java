/*
 * Shows the user's music in two tabs backed by fragments and offers buttons that open the music
 * list or the on-device audio list. initEvents looks up the views and sets click handlers,
 * initData2 builds the tabs, fragments and pager adapter, and onClick routes each button. Which
 * add controls show depends on the device's watchMusic setting. Opening local audio first asks for
 * the storage permission that fits the Android version.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylalia.lib_core.adapter.MusicTypeAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.DeviceAdapterData;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.view.fragment.MusicDownloadFragment;
import com.cylalia.lib_core.mvp.view.fragment.MusicSyncFragment;

import java.util.ArrayList;
import java.util.List;

import contract2.ShutdownView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MusicActivity extends BaseActivity {


    private ImageView ivBack;
    private TabLayout tabLayout2;
    private ViewPager viewPager;
    private TextView addButton;
    private LinearLayout addLayout;
    private TextView addButton2, addButton3;

    private MusicTypeAdapter adapter;
    private List fragments;


    public static void start(Context context) {
        Intent intent = new Intent(context, MusicActivity.class);
        context.startActivity(intent);
    }

    /**
     * This screen uses no presenter.
     */
    @Override
    protected ShutdownView createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_music;
    }


    /**
     * Relies on initEvents having run first, since tabLayout2, viewPager and the add views are
     * only looked up there.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        //设置Tab
        tabLayout2.addTab(tabLayout2.newTab().setText(getString(StringRes.app_has_sync)));
        tabLayout2.addTab(tabLayout2.newTab().setText(getString(StringRes.app_has_download)));
        //给Tab添加标题
        List<String> titles = new ArrayList<>();
        titles.add(getString(StringRes.app_has_sync));
        titles.add(getString(StringRes.app_has_download));
        //设置Fragment
        fragments = new ArrayList<>();
        MusicSyncFragment syncFragment = new MusicSyncFragment();
        MusicDownloadFragment downloadFragment = new MusicDownloadFragment();
        fragments.add(syncFragment);
        fragments.add(downloadFragment);
        //获取viewPager中的Adapter
        adapter = new MusicTypeAdapter(getSupportFragmentManager(),fragments,titles);
        //绑定关联
        tabLayout2.setupWithViewPager(viewPager,false);
        viewPager.setAdapter(adapter);

        DeviceAdapterData adapterData = UserOperationManager.get().getDeviceAdapterData();
        // With no adapter data this falls back to 1, which shows the single add button; any other
        // value shows the layout holding the two other buttons.
        int watchMusic = adapterData != null ? adapterData.getWatchMusic() : 1;
        if (watchMusic == 1) {
            addButton.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvents() {
        ivBack = findViewById(IdRes.iv_back);
        tabLayout2 = findViewById(IdRes.tl_type);
        viewPager = findViewById(IdRes.vp_music);
        addButton = findViewById(IdRes.tv_add);
        addLayout = findViewById(IdRes.ll_add);
        addButton2 = findViewById(IdRes.tv_add2);
        addButton3 = findViewById(IdRes.tv_add3);
        ivBack.setOnClickListener(this);
        addButton.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        addButton3.setOnClickListener(this);
    }

    @Override
    public boolean isToolbarVisible() {
        // The layout has its own back button, handled in onClick, in place of the toolbar.
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == IdRes.tv_add) {
            MusicListActivity.start(context);
        } else if (viewId == IdRes.iv_back) {
            finish();
        } else if (viewId == IdRes.tv_add2) {
            // Opens the same list screen as tv_add; the two buttons belong to the two layouts
            // chosen in initData2.
            MusicListActivity.start(context);
        } else if (viewId == IdRes.tv_add3) {
            // Android 13 and above ask for READ_MEDIA_AUDIO and older versions ask for
            // WRITE_EXTERNAL_STORAGE; the list opens only through the callback passed to the
            // permission request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> openLocalListForAudio(), Manifest.permission.READ_MEDIA_AUDIO);
            } else {
                PermissionHelper.getInstance().requestPermissionsWithRationale(this, () -> openLocalListForStorage(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void openLocalListForStorage() {
        MusicLocalListActivity.start(context);
    }

    private void openLocalListForAudio() {
        MusicLocalListActivity.start(context);
    }
}
