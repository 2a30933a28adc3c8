/*
 * Shows a fixed set of built-in watch apps whose ids come from the launching intent, and lets the
 * user install or remove one at a time over Bluetooth. Each tap marks the row as pending (state
 * 1), arms a 10-second revert timer and sends a command chosen by watch type. The watch's reply
 * event is routed to handleInstallResult or handleUninstallResult, which cancel the timer, set the
 * row state and update the stored per-app state string. The busy and installMode fields are shared
 * between the listener and the event handler, so only one request is outstanding at a time.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.AppStoreAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.appstore.AppInfo;
import com.cylalia.lib_core.common.BluetoothConnectionManager;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import app.account.BluetoothStateHolder;

import presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AppStoreActivity extends BaseActivity {
    private final long  timeoutMs    = 10_000;  // 10 秒超时
    /**
     * Cached copy of the stored state string; showAppList reads it and the state-query event
     * compares against it.
     */
    private String installState;
    private AppStoreAdapter adapter = new AppStoreAdapter();
    /**
     * True from a tap until a reply or the timeout; while set, other taps only show a hint.
     */
    private boolean busy;
    /**
     * Records whether the outstanding request was an install, because the combined reply event
     * does not say which it answers.
     */
    private boolean installMode;
    /**
     * Created with the activity on the main thread; each reply clears all its callbacks,
     * cancelling the pending revert timer.
     */
    private Handler     handler      = new Handler();
    /**
     * There is no presenter: the list comes from the intent and all watch traffic goes through
     * BluetoothStateHolder.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Maps a watch app type to its adapter row by linear scan. Returns the first match, or -1 when
     * no row has that type, for example an id that showAppList skipped.
     */
    private int findIndexByType(int type) {
        List<AppInfo> list = adapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == type) return i;
        }
        return -1;
    }

    private void bindListener() {
        adapter.setListener(new AppStoreAdapter.AppStoreListener() {

            // Sends the removal request for the app, with installMode false and the
            // uninstall-failure toast on timeout. If no reply arrives within timeoutMs, busy is
            // cleared and the row goes back to state 2.
            @Override
            public void onOpen(AppInfo item, int pos) {
                // Status 2 is the only value treated as connected; any other value shows the
                // not-connected toast.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (!busy) {
                        busy = true;
                        adapter.updateInstallState(pos, 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                busy = false;
                                showToast(getString(StringRes.string_app_uninstall_fail));
                                adapter.updateInstallState(pos, 2);
                            }
                        }, timeoutMs);
                        // Set before sending so a combined reply is routed to
                        // handleUninstallResult.
                        installMode = false;
                        if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                                BluetoothStateHolder.getInstance().getWatchType() == 10) {
                            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().send800DSub2(item.getType());
                        } else {
                            BluetoothStateHolder.getInstance().getPrimaryCommandHelper().sendWithFlagZero(item.getType());
                        }
                    } else {
                        showToast(getString(StringRes.string_app_store_hint));
                    }
                } else {
                    showToast(getString(StringRes.bluetooth_is_not_connect));
                }
            }

            @Override
            public void onInstall(AppInfo item, int pos) {
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (!busy) {
                        busy = true;
                        adapter.updateInstallState(pos, 1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                busy = false;
                                showToast(getString(StringRes.string_app_install_fail));
                                adapter.updateInstallState(pos, 0);
                            }
                        }, timeoutMs);
                        installMode = true;
                        if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                                BluetoothStateHolder.getInstance().getWatchType() == 10) {
                            BluetoothStateHolder.getInstance().getSecondaryCommandHelper().send800DSub1(item.getType());
                        } else {
                            BluetoothStateHolder.getInstance().getPrimaryCommandHelper().sendWithFlag1(item.getType());
                        }
                    } else {
                        showToast(getString(StringRes.string_app_store_hint));
                    }
                } else {
                    showToast(getString(StringRes.bluetooth_is_not_connect));
                }
            }
        });
    }

    /**
     * Asks the connected watch for its installed-app state; the reply arrives later as an event,
     * and nothing is sent when not connected.
     */
    private void requestInstallState() {
        if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
            if (BluetoothStateHolder.getInstance().getWatchType() == 9 ||
                    BluetoothStateHolder.getInstance().getWatchType() == 10) {
                BluetoothStateHolder.getInstance().getSecondaryCommandHelper().request800DSub0();
            } else {
                BluetoothStateHolder.getInstance().getPrimaryCommandHelper().sendCode125();
            }
        }
    }

    /**
     * Builds rows from the int array under the intent extra "data". Id n uses entry n - 1 of the
     * parallel arrays, so ids 1 to 16 are shown and others are skipped. When the extra is missing
     * or empty, the existing rows stay.
     */
    private void showAppList() {
        int[] apps = getIntent().getIntArrayExtra("data");
        if (apps != null && apps.length > 0) {

            String[]      names        = {
                    getString(StringRes.string_app_female_assistant),
                    getString(StringRes.string_app_breathing_training),
                    getString(StringRes.string_app_alarm_clock),
                    getString(StringRes.string_app_compass),
                    getString(StringRes.string_app_recording),
                    getString(StringRes.string_app_countdown),
                    getString(StringRes.string_app_calculator),
                    getString(StringRes.string_app_video_remote),
                    getString(StringRes.string_app_puzzle),
                    getString(StringRes.string_app_tetris),
                    getString(StringRes.string_app_whack_a_mole),
                    getString(StringRes.string_app_massor),
                    getString(StringRes.string_app_air_pressure),
                    getString(StringRes.string_app_pray),
                    getString(StringRes.string_app_worship),
                    getString(StringRes.string_app_religious_time)};
            String[]      descriptions = {
                    getString(StringRes.string_app_female_assistant_des),
                    getString(StringRes.string_app_breathing_training_des),
                    getString(StringRes.string_app_alarm_clock_des),
                    getString(StringRes.string_app_compass_des),
                    getString(StringRes.string_app_recording_des),
                    getString(StringRes.string_app_countdown_des),
                    getString(StringRes.string_app_calculator_des),
                    getString(StringRes.string_app_video_remote_des),
                    getString(StringRes.string_app_puzzle_des),
                    getString(StringRes.string_app_tetris_des),
                    getString(StringRes.string_app_whack_a_mole_des),
                    getString(StringRes.string_app_massor_des),
                    getString(StringRes.string_app_air_pressure_des),
                    getString(StringRes.string_app_pray_des),
                    getString(StringRes.string_app_worship_des),
                    getString(StringRes.string_app_religious_time_des)
            };
            int[]         icons        = {DrawableRes2.ic_app_1, DrawableRes2.ic_app_2, DrawableRes2.ic_app_3, DrawableRes2.ic_app_4,
                    DrawableRes2.ic_app_5, DrawableRes2.ic_app_6, DrawableRes2.ic_app_7, DrawableRes2.ic_app_8, DrawableRes2.ic_app_9,
                    DrawableRes2.ic_app_10, DrawableRes2.ic_app_11, DrawableRes2.ic_app_12, DrawableRes2.ic_app_13, DrawableRes2.ic_app_14,
                    DrawableRes2.ic_app_15, DrawableRes2.ic_app_16};
            // '1' at the id's position gives row state 2 and any other character gives 0; an empty
            // or too-short string leaves the AppInfo default.
            installState = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
            List<AppInfo> list = new ArrayList<>();
            for (int appId : apps) {
                int index = appId - 1;

                if (index < 0 || index >= icons.length) {
                    continue;
                }
                AppInfo info = new AppInfo(appId, names[index], descriptions[index], icons[index]);
                // The stored state string is indexed by the id itself, not by the array index. For id 3,
                // names[2] is used but character 3 is read.
                if (!TextUtils.isEmpty(installState) && appId < installState.length()) {
                    info.setInstallState(installState.charAt(appId) == '1' ? 2 : 0);
                }
                list.add(info);
            }
            adapter.setDatas(list);
        }
    }

    /**
     * Delegates to FeatureRouter; showAppList expects the ids in the "data" extra.
     */
    public static void launch(Context context, int[] apps) {
        FeatureRouter.getInstance().openAppStore(context, apps);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_app_store;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_app_store));
        showAppList();
        requestInstallState();
        bindListener();
    }

    @Override
    protected void initEvents() {
        RecyclerView rv = findViewById(IdRes.rv_list);
        DefaultItemAnimator animator = (DefaultItemAnimator) rv.getItemAnimator();
        // Turned off so updateInstallState changes redraw the row without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        String key = event.getKey();
        // Dedicated install and uninstall replies go straight to their handlers; the combined
        // reply is routed by the installMode of the last tap.
        if (key.equals("receive_atk_app_install")) {
            handleInstallResult(event);
        } else if (key.equals("receive_atk_app_uninstall")) {
            handleUninstallResult(event);
        } else if (key.equals("receive_atk_app_install_state_query")) {
            // Rows are rebuilt only when the reported string differs from the cache; the rebuild
            // uses the stored preference and the intent ids.
            String state = (String) event.getValue();
            if (!state.equals(installState)) {
                showAppList();
            }
        } else if (key.equals("receive_xky_app_install_or_uninstall")) {
            if (installMode) {
                handleInstallResult(event);
            } else {
                handleUninstallResult(event);
            }
        }
    }

    /**
     * Handles an install reply whose value is a Pair of (result, app type), where result 1 means
     * success. On success the row becomes 2 and the stored string gets '1' at the type's index. On
     * failure the row reverts to 0 and a toast is shown, and busy is cleared in both cases.
     */
    private void handleInstallResult(KeyValuePair event) {
        busy = false;
        Pair<Integer, Integer> result = (Pair<Integer, Integer>) event.getValue();
        int                    type   = result.second;
        int                    pos    = findIndexByType(type);
        if (result.first == 1) {
            // Type 8 on Android 9 or later with watch type 9 or 10 also triggers bindWatchDevice.
            if (type == 8 &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10)) {
                BluetoothConnectionManager.getInstance().bindWatchDevice();
            }
            if (pos >= 0) {
                handler.removeCallbacksAndMessages(null);
                adapter.updateInstallState(pos, 2);
                String install_state = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
                // Updated only when the stored string is long enough. Example: "0000000000" with
                // type 3 becomes "0001000000"; with an empty string nothing is written.
                if (install_state.length() > type) {
                    StringBuffer buffer = new StringBuffer(install_state);
                    buffer.replace(type, type + 1, "1");
                    SPUtils.put(context, "appstroe", "app_install_state", buffer.toString());
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (pos >= 0) {
                adapter.updateInstallState(pos, 0);
            }
            showToast(getString(StringRes.string_app_install_fail));
        }
    }

    /**
     * Same shape as handleInstallResult with the states swapped: success sets row state 0 and
     * writes '0' into the stored string, and failure restores row state 2 and shows the
     * uninstall-failure toast.
     */
    private void handleUninstallResult(KeyValuePair event) {
        busy = false;
        Pair<Integer, Integer> result = (Pair<Integer, Integer>) event.getValue();
        int                    type   = result.second;
        int                    pos    = findIndexByType(type);
        if (result.first == 1) {
            if (pos >= 0) {
                handler.removeCallbacksAndMessages(null);
                adapter.updateInstallState(pos, 0);
                String install_state = (String) SPUtils.get(context, "appstroe", "app_install_state", "");
                if (install_state.length() > type) {
                    StringBuffer buffer = new StringBuffer(install_state);
                    buffer.replace(type, type + 1, "0");
                    SPUtils.put(context, "appstroe", "app_install_state", buffer.toString());
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (pos >= 0) {
                adapter.updateInstallState(pos, 2);
            }
            showToast(getString(StringRes.string_app_uninstall_fail));
        }
    }

}
