/*
 * Shows a Bluetooth calling guide: initEvents sets the toolbar title and loads an animated image
 * chosen by app language into iv_gif, while initData2 does nothing.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.NumberUtils;

import presenter.BasePresenter2;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class BluetoothCallActivity extends BaseActivity {

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_bluetooth_call;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    /**
     * Takes no extras, so the screen needs only the context to start.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, BluetoothCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.string_bluetooth_call));
        
        ImageView ivGif = findViewById(IdRes.iv_gif);

        // Animated guide picked by app language
        int id;
        // Chinese and Turkish get their own image; any other value, null included, falls to the
        // English one, since equals is called on the literal.
        String language = NumberUtils.getLanguage();
        if ("zh".equals(language)) {
            id = DrawableRes2.android_bluetoothcall_cn_theme0;
        }else if ("tr".equals(language)) {
            id = DrawableRes2.android_bluetoothcall_tr_theme0;
        }else{
            id = DrawableRes2.android_bluetoothcall_en_theme0;
        }
        ImageLoader.with(context).load(id, ivGif);
    }


}
