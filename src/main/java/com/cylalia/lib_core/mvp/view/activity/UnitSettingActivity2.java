/*
 * Shows the same unit choice as the other settings screen, with length (metric or imperial) and
 * temperature (Celsius or Fahrenheit) stored under the preference keys "metric" and "temperature".
 * It also has a "next" text that ends the screen and opens SetUserInfoActivity. The toolbar back
 * button is hidden, and the system back press is sent to ActivityStack.finishAll() in place of the
 * default behaviour. initEvents wires the rows and the next text. initData2 draws one check icon
 * per pair from the stored booleans, and a tap on an unselected row saves it, sends it to a watch
 * when status allows, and posts "receive_change_metric" so the icons are redrawn.
 */
package com.cylalia.lib_core.mvp.view.activity;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.common.FeatureRouter;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.WatchCommandSender;
import com.cylalia.lib_core.common.PedometerCommandSender;
import com.cylalia.lib_core.tool.SPUtils;

import manager.ActivityStack;
import presenter.BasePresenter2;

import app.account.BluetoothStateHolder;

import command.CompletableHelper;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import protocol.ChangeUnitRequest;

import res.IdRes;
import res.StringRes;

/**
 * Has no presenter; the stored booleans and the visibility of the four icons are its whole state,
 * and the icons are read back when a type 2 command is built.
 */
public class UnitSettingActivity2 extends BaseActivity {

    /**
     * VISIBLE marks metric as selected; every write in initData2 and onClickView sets imperialIv
     * to the opposite.
     */
    private ImageView metricIv;
    private ImageView imperialIv;
    /**
     * Its visibility gives the temperature field of the type 2 command when a length row is
     * tapped.
     */
    private ImageView celsiusIv;
    private ImageView fahrenheitIv;
    /**
     * The only way forward from this screen, since both the back button and the back press are
     * taken over.
     */
    private TextView nextText;

    public static void start(Context context) {
        // Uses a different router entry from the other unit screen, so callers must pick the one
        // they want.
        FeatureRouter.getInstance().openUnitSetting2(context);
    }

    @Override
    protected int getLayoutId() {
        // This layout needs every id read in initEvents, tv_next included; a missing one makes
        // findViewById return null and the call on it throw.
        return res.LayoutRes.activity_unit_setting2;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Runs again on each "receive_change_metric" event and expects initEvents to have assigned
        // all four icon fields.
        setToolbarTitle(getString(StringRes.string_unit_setting));
        // Missing preference means true, so nothing stored shows metric selected; the cast relies
        // on onClickView having stored a Boolean.
        boolean isMetric = (boolean) SPUtils.get(this.context, "metric", true);
        if (isMetric) {
            metricIv.setVisibility(View.VISIBLE);
            imperialIv.setVisibility(View.GONE);
        } else {
            metricIv.setVisibility(View.GONE);
            imperialIv.setVisibility(View.VISIBLE);
        }
        // true or absent shows Celsius, false shows Fahrenheit.
        boolean isTemperature = (boolean) SPUtils.get(this.context, "temperature", true);
        if (isTemperature) {
            celsiusIv.setVisibility(View.VISIBLE);
            fahrenheitIv.setVisibility(View.GONE);
        } else {
            celsiusIv.setVisibility(View.GONE);
            fahrenheitIv.setVisibility(View.VISIBLE);
        }
        // backButton comes from BaseActivity; it is hidden again on every rerun of this method, so
        // the toolbar never shows it here.
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {
        metricIv = (ImageView) findViewById(IdRes.unit_setting_metric_iv);
        imperialIv = (ImageView) findViewById(IdRes.unit_setting_imperial_iv);
        celsiusIv = (ImageView) findViewById(IdRes.unit_setting_celsius_iv);
        fahrenheitIv = (ImageView) findViewById(IdRes.unit_setting_fahrenheit_iv);
        // The next text is wired like the rows, and its click is handled in the last branch of
        // onClickView.
        nextText = (TextView) findViewById(IdRes.tv_next);
        findViewById(IdRes.unit_setting_metric_layout).setOnClickListener(this);
        findViewById(IdRes.unit_setting_imperial_layout).setOnClickListener(this);
        findViewById(IdRes.unit_setting_celsius_layout).setOnClickListener(this);
        findViewById(IdRes.unit_setting_fahrenheit_layout).setOnClickListener(this);
        nextText.setOnClickListener(this);
        // watch type 6 offers no temperature unit choice
        if (6 == BluetoothStateHolder.getInstance().getWatchType()) {
            // Type 6 has no temperature branch in onClickView, so hiding these rows keeps its
            // users out of that path.
            findViewById(IdRes.unit_setting_celsius_layout).setVisibility(View.GONE);
            findViewById(IdRes.unit_setting_fahrenheit_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default back behaviour never runs; every
        // back press goes to ActivityStack.finishAll() instead.
        ActivityStack.getInstance().finishAll();
    }

    // Each choice is saved, then pushed to the connected watch in the way its type expects.
    @Override
    public void onClickView(View v) {
        // After the base class call, the view id picks one of five branches; any other id has no
        // effect here.
        super.onClickView(v);
        if (v.getId() == IdRes.unit_setting_metric_layout) {
            // Only a tap on the unselected option acts; tapping the current one saves, sends and
            // posts nothing.
            if (metricIv.getVisibility() == View.GONE) {
                metricIv.setVisibility(View.VISIBLE);
                imperialIv.setVisibility(View.GONE);
                // Saved before any device work and whether or not a watch is linked, so the choice
                // is kept when nothing is sent.
                SPUtils.put(this.context, "metric", true);
                // Commands are sent only when the holder reports connection status 2, and only for
                // the watch types listed below.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                        // Type 2 gets a "length,temperature" string with 0 for metric or Celsius
                        // and 1 for imperial or Fahrenheit, so metric chosen while Celsius shows
                        // sends "0,0".
                        PedometerCommandSender.getInstance().setCommand35(0 + "," + (celsiusIv.getVisibility() == View.VISIBLE ? "0" : "1"));
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 1 || BluetoothStateHolder.getInstance().getWatchType() == 3 || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                        // These types get only this Context; no unit value is passed to the
                        // helper.
                        BluetoothStateHolder.getInstance().getDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().sendUnits();
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getSecondDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                        // A single boolean for type 6: true for metric, false in the imperial
                        // branch.
                        WatchCommandSender.getInstance().setUnits(true);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        ChangeUnitRequest changeUnitRequest = new ChangeUnitRequest();
                        // For type 4 the first argument 3 is the length setting; false here for
                        // metric, true for imperial.
                        changeUnitRequest.setUnit(3,false);
                        // Empty callbacks, so the result of the send is not acted on.
                        CompletableHelper.getInstance().send(changeUnitRequest).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                }
                // Posted after the icons and the preference change, so handlers of this key,
                // onMessageEvent among them, redraw from the new stored value.
                EventBus.getDefault().post(new KeyValuePair("receive_change_metric"));
            }
        } else if (v.getId() == IdRes.unit_setting_imperial_layout) {
            if (imperialIv.getVisibility() == View.GONE) {
                metricIv.setVisibility(View.GONE);
                imperialIv.setVisibility(View.VISIBLE);
                SPUtils.put(this.context, "metric", false);
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                        // The first field becomes 1, so imperial chosen with Fahrenheit showing
                        // sends "1,1".
                        PedometerCommandSender.getInstance().setCommand35(1 + "," + (celsiusIv.getVisibility() == View.VISIBLE ? "0" : "1"));
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 1 || BluetoothStateHolder.getInstance().getWatchType() == 3 || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                        BluetoothStateHolder.getInstance().getDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().sendUnits();
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getSecondDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 6) {
                        WatchCommandSender.getInstance().setUnits(false);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        ChangeUnitRequest changeUnitRequest = new ChangeUnitRequest();
                        changeUnitRequest.setUnit(3,true);
                        CompletableHelper.getInstance().send(changeUnitRequest).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                }
                EventBus.getDefault().post(new KeyValuePair("receive_change_metric"));
            }
        } else if (v.getId() == IdRes.unit_setting_celsius_layout) {
            if (celsiusIv.getVisibility() == View.GONE) {
                celsiusIv.setVisibility(View.VISIBLE);
                fahrenheitIv.setVisibility(View.GONE);
                SPUtils.put(this.context, "temperature", true);
                // There is no type 6 case in the temperature branches, because their rows are
                // hidden for that type.
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                        // The temperature field is fixed at 0 and the length field is read from
                        // the metric icon, giving "1,0" when imperial is selected.
                        PedometerCommandSender.getInstance().setCommand35((metricIv.getVisibility() == View.VISIBLE ? "0" : "1") + "," + 0);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 1 || BluetoothStateHolder.getInstance().getWatchType() == 3 || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                        BluetoothStateHolder.getInstance().getDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().sendUnits();
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getSecondDeviceHelper().sendUnitSettings(this);
                    }else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        ChangeUnitRequest changeUnitRequest = new ChangeUnitRequest();
                        // Temperature uses 4 as the first argument: false for Celsius here, true
                        // in the Fahrenheit branch.
                        changeUnitRequest.setUnit(4,false);
                        CompletableHelper.getInstance().send(changeUnitRequest).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                }
                EventBus.getDefault().post(new KeyValuePair("receive_change_metric"));
            }
        } else if (v.getId() == IdRes.unit_setting_fahrenheit_layout) {
            if (fahrenheitIv.getVisibility() == View.GONE) {
                celsiusIv.setVisibility(View.GONE);
                fahrenheitIv.setVisibility(View.VISIBLE);
                SPUtils.put(this.context, "temperature", false);
                if (BluetoothStateHolder.getInstance().getConnectionStatus() == 2) {
                    if (BluetoothStateHolder.getInstance().getWatchType() == 2) {
                        // Fahrenheit fixes the second field at 1, so metric selected gives "0,1".
                        PedometerCommandSender.getInstance().setCommand35((metricIv.getVisibility() == View.VISIBLE ? "0" : "1") + "," + 1);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 1 || BluetoothStateHolder.getInstance().getWatchType() == 3 || BluetoothStateHolder.getInstance().getWatchType() == 7) {
                        BluetoothStateHolder.getInstance().getDeviceHelper().sendUnitSettings(this);
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 8) {
                        BluetoothStateHolder.getInstance().getBleClientManager().sendUnits();
                    } else if (BluetoothStateHolder.getInstance().getWatchType() == 9 || BluetoothStateHolder.getInstance().getWatchType() == 10) {
                        BluetoothStateHolder.getInstance().getSecondDeviceHelper().sendUnitSettings(this);
                    }else if (BluetoothStateHolder.getInstance().getWatchType() == 4) {
                        ChangeUnitRequest changeUnitRequest = new ChangeUnitRequest();
                        changeUnitRequest.setUnit(4,true);
                        CompletableHelper.getInstance().send(changeUnitRequest).subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }
                }
                EventBus.getDefault().post(new KeyValuePair("receive_change_metric"));
            }
        } else if (v.getId() == IdRes.tv_next) {
            // finish() only schedules this activity to close and execution goes on, so the launch
            // below still uses this as its Context.
            finish();
            SetUserInfoActivity.launch(this, 1011);
        }
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // Only this key is handled here; all events have already passed through the base class
        // call.
        if ("receive_change_metric".equals(event.getKey())) {
            // The null Bundle is never read; initData2 just reloads both preferences, resets the
            // icons and hides the back button again.
            initData2(null);
        }
    }
}
