/*
 * Entry menu for creating custom watch dials. The adapter's listener, attached in initData2, maps
 * the chosen item type to an editor screen. The connected device's type and version decide which
 * family of editors opens. The post index from the intent is forwarded to the market editors.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.dial.DialCustomHomeAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;

import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialCustomHomeActivity extends BaseActivity {

	private DialCustomHomeAdapter adapter = new DialCustomHomeAdapter();

	private int postIndex;

	private void initAdapterListener() {
		adapter.setListener(new DialCustomHomeAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int position, int type) {
				switch (type) {
					case 0:
						// Device type 10 with version 2 gets the watch-face editors; other devices
						// get the market editors, which also receive postIndex.
						if (BluetoothStateHolder.getInstance().getDeviceType() == 10 && BluetoothStateHolder.getInstance().getDeviceVersion() == 2) {
							DialWatchFaceCustomActivity.start(context);
						} else {
							DialMarketCustomActivity.start(context, postIndex);
						}
						break;
					case 1://相册
						DialMarketCustomAlbumActivity.start(context, postIndex);
						break;
					case 2://视频
						if (BluetoothStateHolder.getInstance().getDeviceType() == 10 && BluetoothStateHolder.getInstance().getDeviceVersion() == 2) {
							DialWatchFaceCustomForVideoActivity.launch(context);
						} else {
							DialMarketCustomVideoActivity.start(context, postIndex);
						}
						break;
					case 3://自由组合
						// Types 3 and 4 exist only for that device; on other devices the tap does
						// nothing, and so does any unknown type.
						if (BluetoothStateHolder.getInstance().getDeviceType() == 10 && BluetoothStateHolder.getInstance().getDeviceVersion() == 2) {
							DialWatchFaceCustomFreeActivity.launch(context);
						}
						break;
					case 4://视频(2)
						if (BluetoothStateHolder.getInstance().getDeviceType() == 10 && BluetoothStateHolder.getInstance().getDeviceVersion() == 2) {
							DialWatchFaceCustomFreeForVideoActivity.start(context);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected BasePresenter2 createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_dial_custom_home;
	}

	@Override
	protected void initData2(Bundle bundle) {
		// postIndex defaults to 0 when the extra is absent, and it is read before the listener
		// that uses it is attached.
		postIndex = getIntent().getIntExtra("post_index", 0);
		initAdapterListener();
	}

	@Override
	protected void initEvents() {
		setToolbarTitle(getString(StringRes.dial_custom_push));
		RecyclerView recyclerView = findViewById(IdRes.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Delegates to FeatureRouter with the index instead of building an intent here.
	 */
	public static void start(Context context, int postIndex) {
		FeatureRouter.getInstance().openDialCustomHome(context, postIndex);
	}
}
