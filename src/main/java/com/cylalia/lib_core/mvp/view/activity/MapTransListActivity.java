/*
 * Lists ways to get maps onto the watch and routes a tapped entry by its type. openMapSource first
 * requires a connected device and no health data sync in progress. After that, type 0 opens a web
 * page of map resources in WebActivity, and any other type opens MapOfflineActivity.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MapTransAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.common.HealthSyncManager;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MapTransListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MapTransAdapter adapter = new MapTransAdapter();
    private String tag = MapTransListActivity.class.getSimpleName();

    @Override
    protected boolean isDarkToolbar() {
        if (AppConfig2.flagB) {
            return true;
        }
        return false;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_map_trans_list;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_map_trans));
        recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter reports the tapped entry's type, and that type decides the destination.
        adapter.setListener(type -> openMapSource(type));
    }

    private void openMapSource(int type) {
        // 2 表示设备已连接
        if (BluetoothStateHolder.getInstance().getConnectionStatus() != 2) {
            Toast.makeText(context, getString(StringRes.please_connect_device_first), Toast.LENGTH_SHORT).show();
            return;
        }

        //同步数据佩上显示不可打开！
        if (HealthSyncManager.getInstance().isDataSyncInProgress()) {
            Toast.makeText(context, getString(StringRes.is_syn_data_wait), Toast.LENGTH_SHORT).show();
            return;
        }

        // The page address comes from the app config: the regional field when the China region
        // check passes, the international field otherwise. A missing config or an empty field
        // falls back to a fixed default page for that region.
        if (type == 0) {
            String url;
            if (NumberUtils.isChinaRegion()) {
                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                if (appConfigData != null) {
                    url = appConfigData.getMapsResource();
                    if (TextUtils.isEmpty(url)) {
                        url = "https://offline-maps.example/maps/china_maps.html";
                    }
                } else {
                    url = "https://offline-maps.example/maps/china_maps.html";
                }
            } else {
                AppConfigData appConfigData = UserOperationManager.get().getAppConfigData();
                if (appConfigData != null) {
                    url = appConfigData.getMapsResourceIntl();
                    if (TextUtils.isEmpty(url)) {
                        url = "https://www.watch-maps.example/map/maps.html";
                    }
                } else {
                    url = "https://www.watch-maps.example/map/maps.html";
                }
            }
            LogUtils.debug(tag, "map resource url:" + url);
            WebActivity.startWithUrl(context, 10, url);
        } else {
            // Every type other than 0 goes to the local offline map list.
            MapOfflineActivity.launch(context);
        }
    }


    /**
     * Starts the screen with a plain explicit intent and no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MapTransListActivity.class);
        context.startActivity(intent);
    }


}
