/*
 * Displays the summed distance of stored sport records for one mode and launches a workout
 * countdown once the needed permissions are settled. initData runs on every resume and after a
 * sync. It reads the mode from the arguments, resolves the run modes through the indoor/outdoor
 * radio group, sets the icon and label, and asks the presenter for records. The results arrive in
 * showSportList or showSportEmpty, which write the total. New records, whether from the sport-data
 * callback or the event bus, re-query only when their record type matches the mode on screen. The
 * start button walks an indoor or location permission chain that ends in startCountdownActivity,
 * which passes the current sportType along.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.IndoorDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import contract2.SportDataPresenter;
import contract2.SportView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

/**
 * Shows the total distance for one sport mode. sportType is the screen's mode, not a record type:
 * 0 and 2 are outdoor run, 1 is indoor run, 3 is walk, 4 is climb and 5 is cycling. Each mode is
 * mapped to the record types it sums, and that mapping must match in initData,
 * reloadTotalsForRecordType, the radio listener and the history click.
 */
public class SportAllDataFragment extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView {
    private String tag = "SportAllDataFragment";
    private TextView dataView;
    private TextView unitView;
    private TextView descView;
    private ImageView rightIcon;
    private RadioGroup runGroup;
    private ImageView startButton;
    /**
     * Screen mode. It is overwritten from the arguments in initData, by the radio listener and by
     * the jump_to_sport_type event; run modes 0, 1 and 2 collapse to 1 or 2 depending on the
     * checked radio button.
     */
    private int sportType = 0;
    /**
     * Record type of the latest record received, replayed by onSyncComplete. It starts at 1, so a
     * sync before any record arrives re-queries only in walk mode (sportType 3, list {1, 59}).
     */
    private int lastSportType = 1;
    /**
     * Built on the first indoor start and reused afterwards, so its positive-button listener is
     * attached only once.
     */
    private IndoorDialogBuilder tipDialog;

    /**
     * initData rereads this type on every call, so a mode set by the radio group or by an event is
     * reset to it before the run modes are resolved again.
     */
    public static SportAllDataFragment newInstance(int type) {
        SportAllDataFragment fragment = new SportAllDataFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHistoryListLoaded(List list) {
    }


    /**
     * 同步记录的运动类型属于当前模式时,重新加载总数据
     */
    private void reloadTotalsForRecordType(int recordType) {
        // Totals are re-queried only when that record type belongs to the mode on screen, using
        // the same type list initData uses for that mode.
        switch (recordType) {
            // Indoor run records (type 3) count only for mode 1.
            case 3:
                if (this.sportType == 1 && presenter != null) {
                    presenter.loadSportsOfType(3);
                }
                break;
            // Types 2, 43 and 47 share the outdoor list with type 5, which has its own case below
            // but issues the same query.
            case 2:
            case 43:
            case 47:
                if (this.sportType == 0 || this.sportType == 2) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                    }
                }
                break;
            case 4:
            case 58:
                if (this.sportType == 4) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[]{4, 58});
                    }
                }
                break;
            case 5:
                if (this.sportType == 0 || this.sportType == 2) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                    }
                }
                break;
            case 1:
            case 59:
                if (this.sportType == 3) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[]{1, 59});
                    }
                }
                break;
            case 11:
                if (this.sportType == 5) {
                    if (presenter != null) {
                        presenter.loadSportsOfType(11);
                    }
                }
                break;
            // Any other record type leaves the totals as they are.
            default:

        }
    }

    @Override
    public void onSyncComplete() {
        SportView.super.onSyncComplete();
        // initData already reloads the current mode's totals. The reload with lastSportType
        // repeats that query when the last record's type matches the mode, e.g. lastSportType 58
        // in climb mode 4 queries {4, 58} a second time.
        initData();
        reloadTotalsForRecordType(lastSportType);
    }

    @Override
    public void onSportData(SportDetailData data) {
        super.onSportData(data);
        // Stored first so the next onSyncComplete can replay this record type.
        lastSportType = data.getSportType();
        reloadTotalsForRecordType(data.getSportType());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        dataView = rootView.findViewById(IdRes.sport_all_data);
        unitView = rootView.findViewById(IdRes.sport_all_data_unit);
        descView = rootView.findViewById(IdRes.sport_all_data_des);
        rightIcon = rootView.findViewById(IdRes.iv_all_data_right);
        runGroup = rootView.findViewById(IdRes.rg_run);
        startButton = rootView.findViewById(IdRes.sport_all_data_start);
        // Clicks on the start button, the arrow and the label all go to this fragment as listener,
        // and onViewClicked branches on the view id.
        rootView.findViewById(IdRes.sport_all_data_start).setOnClickListener(this);
        rootView.findViewById(IdRes.iv_all_data_right).setOnClickListener(this);
        rootView.findViewById(IdRes.sport_all_data_des).setOnClickListener(this);
        // Switching the button changes the mode and reloads at once, using the same lists initData
        // uses: the outdoor button sums {2, 5, 43, 47}, and any other checked id counts as indoor
        // and sums type 3.
        runGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == IdRes.rb_out_door) {
                sportType = 2;
                presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
            } else {
                sportType = 1;
                presenter.loadSportsOfType(3);
            }
        });
    }


    public void onAttachHook() {
    }

    @Override
    protected void initData() {
        // The metric flag defaults to true when unset; showSportList reads it again for the
        // distance conversion.
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        unitView.setText(getString(isMetric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));

        Bundle bundle = getArguments();
        // Without arguments nothing below runs, so the label, icon and totals keep what they had
        // before.
        if (bundle != null) {
            this.sportType = bundle.getInt("type", 0);

            // Run modes are resolved from the radio group. A fragment created with type 0 becomes
            // 2 only when the outdoor button is checked, and becomes 1 otherwise, including when
            // no button is checked (id -1).
            if (sportType == 0 || sportType == 2 || sportType == 1) {
                if (runGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }

            switch (sportType) {
                case 1:
                    runGroup.setVisibility(View.VISIBLE);
                    startButton.setImageResource(DrawableRes2.motion_run_button);
                    descView.setText(getString(StringRes.app_total_run));
                    presenter.loadSportsOfType(3);
                    break;
                case 0:
                case 2:
                    runGroup.setVisibility(View.VISIBLE);
                    startButton.setImageResource(DrawableRes2.motion_run_button);
                    descView.setText(getString(StringRes.app_total_run));
                    presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                    break;
                case 3:
                    // INVISIBLE hides the indoor/outdoor choice for non-run modes but keeps its
                    // space in the layout.
                    runGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(DrawableRes2.motion_walk_button);
                    descView.setText(getString(StringRes.app_total_walk));
                    presenter.loadSportsOfTypes(new int[]{1, 59});
                    break;
                case 4:
                    runGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(DrawableRes2.motion_climb_high_button);
                    descView.setText(getString(StringRes.app_total_climb));
                    presenter.loadSportsOfTypes(new int[]{4, 58});
                    break;
                case 5:
                    runGroup.setVisibility(View.INVISIBLE);
                    startButton.setImageResource(DrawableRes2.motion_cycling_button);
                    descView.setText(getString(StringRes.app_total_ridding));
                    presenter.loadSportsOfType(11);
                    break;
                // Unknown modes leave the screen unchanged and issue no query.
                default:
                    break;

            }
        }
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        if (view.getId() == IdRes.sport_all_data_start) {
            // Resolved again here so the countdown and the indoor check see the button currently
            // checked, not the value from the last initData.
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // Indoor run asks for no location. From Android 10 (Q) on, it explains and then
            // requests ACTIVITY_RECOGNITION before starting; below that, the countdown starts as
            // soon as the tip is confirmed.
            if (sportType == 1) {
                if (tipDialog == null) {
                    tipDialog = new IndoorDialogBuilder(getActivity()).build();
                    tipDialog.setPositive(getString(StringRes.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(StringRes.string_permission_body))
                                        .setMessage(getString(StringRes.string_permission_body_des))
                                        .setPositiveButton(StringRes.sure, (dialog, which) -> {
                                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), () -> startCountdownActivity(), Manifest.permission.ACTIVITY_RECOGNITION);
                                        })
                                        .create().show();
                            } else {
                                startCountdownActivity();
                            }
                        }
                    });
                }
                tipDialog.show();

            } else {
                //判断是否有后台定位权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Background location is already granted, so the explanation is skipped and
                    // the foreground location request follows directly.
                    requestLocationPermissions();
                } else {
                    // Walk, climb, cycling and outdoor run explain background location first.
                    // Cancel only dismisses, so neither a permission request nor a countdown
                    // follows.
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(StringRes.string_tip))
                            .setMessage(String.format(getString(StringRes.string_permission_background_location_tips), getString(StringRes.app_name)))
                            .setPositiveButton(StringRes.sure, (dialog, which) -> {
                                requestLocationPermissions();
                            })
                            .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .create().show();
                }
            }
        } else if (view.getId() == IdRes.iv_all_data_right || view.getId() == IdRes.sport_all_data_des) {
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            int mType;
            // Maps the mode to the one record type the history screen opens with, e.g. walk mode 3
            // opens type 1, climb 4 opens type 4 and cycling 5 opens type 11; unknown modes pass
            // 0.
            switch (sportType) {
                case 0:
                case 2:
                    mType = 2;
                    break;
                case 1:
                    mType = 3;
                    break;
                case 3:
                    mType = 1;
                    break;
                case 4:
                    mType = 4;
                    break;
                case 5:
                    mType = 11;
                    break;

                default:
                    mType = 0;
            }
            new StringBuilder().append("mType:").append(sportType);
            SportHistoryActivity2.startActivity(context, mType);
        }
    }

    @Override
    public void showSportEmpty() {
        SportView.super.showSportEmpty();
        LogUtils.debug(getClass().getSimpleName(),"onResponseSportEmptyData");
        // An empty result shows 0.0, the same text showSportList writes for an empty list, and
        // makes the value visible.
        dataView.setVisibility(View.VISIBLE);
        dataView.setText("0.0");
    }

    @Override
    protected SportDataPresenter createPresenter() {
        return new DiscoverPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_sport_all_data;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        //app与设备同步完数据库后发送记录
        if ("WearPro.db_save_success".equals(event.getKey())) {
            // Payloads that are not SportDetailData are ignored, so a save event without a record
            // triggers no reload.
            if (event.getValue() instanceof SportDetailData) {
                SportDetailData sportDetailData = (SportDetailData) event.getValue();
                lastSportType = sportDetailData.getSportType();
                reloadTotalsForRecordType(sportDetailData.getSportType());
            }
        } else if ("jump_to_sport_type".equals(event.getKey()) && event.getValue() instanceof Integer) {
            // Only 1 and 2 select a radio button. Checking one fires the radio listener, which
            // sets sportType again and reloads, but only when the checked button actually changes.
            // Other values change sportType alone until initData resets it from the arguments.
            sportType = (int) event.getValue();
            int checkId = -1;
            switch (sportType) {
                case 1:
                    checkId = IdRes.rb_in_door;
                    break;
                case 2:
                    checkId = IdRes.rb_out_door;
                    break;
            }
            // runGroup is null until initViews runs, and a sticky event can arrive before that.
            if (checkId != -1 && runGroup != null) {
                runGroup.check(checkId);
            }
        }
    }

    @Override
    public void onAppConfig(AppConfigData record) {

    }

    @Override
    public void onResume() {
        super.onResume();
        //切换到本界面,刷新数据
        initData();
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void showSportList(List historys) {
        SportView.super.showSportList(historys);
        double mile = 0;
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        // The raw list is cast unchecked to SportDetailData, and the stored distances are summed
        // as they are.
        if (historys != null && historys.size() > 0) {
            List<SportDetailData> sportDetailDatas = (List<SportDetailData>) historys;
            for (SportDetailData sportDetailData : sportDetailDatas) {
                mile += sportDetailData.getDistance();
            }
            new StringBuilder().append("mType:").append(sportType).append(",mile:").append(mile);
            if (isMetric) {
                // The sum is divided by 1000 and then rounded to two places, e.g. a sum of 12345
                // becomes 12.345 before NumberUtils.round.
                dataView.setText(String.valueOf(NumberUtils.round(mile / 1000, 2)));
            } else {
                // 0.62137 converts kilometres to miles, e.g. 12.345 × 0.62137 ≈ 7.6708 before
                // rounding to two places.
                dataView.setText(String.valueOf(NumberUtils.round(mile / 1000 * 0.62137, 2)));
            }
        } else {
            dataView.setText("0.0");
        }
    }

    /**
     * 申请定位权限
     */
    private void requestLocationPermissions() {
        // requestEach emits one Permission per name, and onNext only logs it. The decision is made
        // in onComplete from the current permission state, whichever answers the user gave.
        new RxPermissions(requireActivity()).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Permission>() {
            // Set in onComplete and handed to handleLocationGranted; while it stays false, the
            // flow goes through the background-location dialog instead of starting directly.
            boolean backgroundGranted = false;

            @Override
            public void onSubscribe(Disposable d) {
            }

            private void logPermission(Permission permission) {
                LogUtils.info(SportAllDataFragment.class.getSimpleName(),
                        "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
            }

            // Either shows the background-location dialog or starts the countdown, and both of
            // that dialog's buttons also lead on to the countdown.
            private void handleLocationGranted(boolean backgroundGranted) {
                if (!backgroundGranted) {
                    //没有后台定位,提示
                    showBackgroundLocationDialog();
                } else {
                    startCountdownActivity();
                }
            }

            @Override
            public void onNext(Permission permission) {
                logPermission(permission);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Below Q, neither background location nor activity recognition is checked, and
                // the countdown starts once the location request completes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        backgroundGranted = true;
                    }

                    // Activity recognition must be granted before the location outcome is acted
                    // on; otherwise an explanation dialog requests it first and carries the
                    // background flag into the callback.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                        handleLocationGranted(backgroundGranted);
                    } else {
                        new MaterialAlertDialogBuilder(context)
                                .setTitle(getString(StringRes.string_permission_body))
                                .setMessage(getString(StringRes.string_permission_body_des))
                                .setPositiveButton(StringRes.sure, (dialog, which) -> requestActivityRecognition(backgroundGranted, dialog, which))
                                .create()
                                .show();
                    }

                } else {
                    startCountdownActivity();
                }
            }

            // Keeps the background flag read in onComplete so the PermissionHelper callback can
            // act on it after the request.
            private void requestActivityRecognition(boolean backgroundGranted, DialogInterface dialog, int which) {
                PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(), () -> {
                    // After ACTIVITY_RECOGNITION is granted, the countdown starts at once when
                    // background location is granted, or else through the background-location dialog.
                    handleLocationGranted(backgroundGranted);
                }, android.Manifest.permission.ACTIVITY_RECOGNITION);
            }
        });
    }

    /**
     * 提示后台定位
     * 使用管理权限框架
     */
    private void showBackgroundLocationDialog() {
        // The positive button requests coarse, fine and background location together and starts
        // the countdown from onSuccess. The negative button starts the countdown without
        // background location.
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(StringRes.string_tip))
                .setMessage(String.format(getString(StringRes.string_permission_background_location_tips2), getString(StringRes.app_name)))
                .setPositiveButton(StringRes.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        startCountdownActivity();
                                    }
                                },
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    }
                })
                .setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startCountdownActivity();
                    }
                })
                .create().show();
    }

    private void startCountdownActivity() {
        // sportType is passed as resolved by onViewClicked, so an outdoor run starts as 2 and an
        // indoor run as 1. The 1000 and the empty string go to SportCountdownActivity.start
        // unchanged.
        SportCountdownActivity.start(context, sportType, 1000, "");
    }
}
