/*
 * Shows one sport at a time with a total distance, lets the user pick run, walk, climb or ride
 * (run split into indoor and outdoor), opens the history screen, and leads the user through
 * permission dialogs before starting a countdown for the chosen sport. The int field sportType is
 * the shared state: the radio listeners, initData, the click handler and the event handler all
 * read or rewrite it. It selects both the record-type codes sent to the presenter and the value
 * passed to SportCountdownActivity. showSportList and showSportEmpty fill the total, while
 * initData re-applies the current sportType on each resume and lazy load. Saved or received
 * records also trigger a reload when their type belongs to the shown sport.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.mvp.view.activity.MainBaseActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.IndoorDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import contract2.SportDataPresenter;
import contract2.SportView;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class NewSportFragment2 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView {

    private RelativeLayout bgLayout;
    private RelativeLayout goLayout;
    private TextView courseText;
    private TextView allData;
    private TextView allDataUnit;
    private TextView allDataDes;
    private RadioGroup runRadioGroup;
    private View view1;
    private View view2;
    private ImageView typeImage;
    private RadioGroup sportTypeRadioGroup;
    /**
     * Sport code: 0 is run with the mode not yet resolved, 1 is indoor run, 2 is outdoor run, 3
     * walk, 4 climb and 5 ride. These are the values set by the radio listeners, the click handler
     * and the jump event, and they are separate from the record-type codes passed to the
     * presenter.
     */
    private int sportType = 0;

    /**
     * Both buttons lead to the countdown. Confirming first asks for coarse, fine and background
     * location and hands startSportCountdown to PermissionHelper as the callback, while cancelling
     * starts the countdown at once without background location.
     */
    private void showBackgroundLocationTip() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(StringRes.string_tip))
                .setMessage(String.format(getString(StringRes.string_permission_background_location_tips2), getString(StringRes.app_name)))
                .setPositiveButton(StringRes.sure, (dLog, which) -> {
                    dLog.dismiss();
                    PermissionHelper.getInstance()
                            .requestPermissionsWithRationale(
                                    getActivity(),
                                    () -> startSportCountdown(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            );
                })
                .setNegativeButton(StringRes.cancel, (dLog, which) -> {
                    dLog.dismiss();
                    startSportCountdown();
                })
                .create()
                .show();
    }

    private void startSportCountdown() {
        // Reads sportType when it runs, so callbacks fired after a dialog use the value current at
        // that moment, normally the 1 or 2 resolved in onViewClicked.
        SportCountdownActivity.start(context, sportType, 1000, "");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bgLayout = rootView.findViewById(IdRes.rl_sport_bg);
        courseText = rootView.findViewById(IdRes.sport_course);
        allData = rootView.findViewById(IdRes.sport_all_data);
        allDataUnit = rootView.findViewById(IdRes.sport_all_data_unit);
        allDataDes = rootView.findViewById(IdRes.sport_all_data_des);
        goLayout = rootView.findViewById(IdRes.rl_sport_go);
        runRadioGroup = rootView.findViewById(IdRes.rg_run);
        view1 = rootView.findViewById(IdRes.view1);
        view2 = rootView.findViewById(IdRes.view2);
        typeImage = rootView.findViewById(IdRes.iv_type);

        sportTypeRadioGroup = rootView.findViewById(IdRes.rg_sport_type);
        // Picking a type sets sportType, the icon, the caption and the indicator views, then asks
        // the presenter for that type's records. Run stores 0 and chooses its record set from the
        // mode group: with outdoor checked it loads codes 2, 5, 43 and 47, and with anything else
        // it loads 3.
        sportTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_run) {
                    sportType = 0;
                    runRadioGroup.setVisibility(View.VISIBLE);
                    typeImage.setImageResource(DrawableRes2.run);
                    allDataDes.setText(getString(StringRes.app_total_run));
                    int viewId = runRadioGroup.getCheckedRadioButtonId();
                    if (viewId == IdRes.rb_out_door) {
                        presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                    }else {
                        presenter.loadSportsOfType(3);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                    }
                }else if (checkedId == IdRes.rb_walk) {
                    sportType = 3;
                    runRadioGroup.setVisibility(View.GONE);
                    typeImage.setImageResource(DrawableRes2.walk);
                    allDataDes.setText(getString(StringRes.app_total_walk));
                    presenter.loadSportsOfTypes(new int[]{1, 59});
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                }else if (checkedId == IdRes.rb_climb) {
                    sportType = 4;
                    runRadioGroup.setVisibility(View.GONE);
                    typeImage.setImageResource(DrawableRes2.climb);
                    allDataDes.setText(getString(StringRes.app_total_climb));
                    presenter.loadSportsOfTypes(new int[]{4, 58});
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                }else if (checkedId == IdRes.rb_ride) {
                    sportType = 5;
                    runRadioGroup.setVisibility(View.GONE);
                    typeImage.setImageResource(DrawableRes2.cycling);
                    allDataDes.setText(getString(StringRes.app_total_ridding));
                    presenter.loadSportsOfType(11);
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                }
            }
        });

        bgLayout.setOnClickListener(this);
        rootView.findViewById(IdRes.rl_sport_title).setOnClickListener(this);
        goLayout.setOnClickListener(this);
        courseText.setOnClickListener(this);
        // Only the two indicator views follow the mode choice here. sportType and the shown total
        // stay as they are until the type group or onViewClicked next reads this group.
        runRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_out_door) {
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                }else {
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // metric defaults to true when never saved. showSportList reads the same flag for its
        // conversion, so the label and the number switch together.
        boolean boo = (boolean) SPUtils.get(context, "metric", true);
        allDataUnit.setText(getString(boo ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));
        // Restores the screen from the stored sportType, since this runs on each resume and lazy
        // load. Codes 0 and 2 both load the outdoor-run set and 1 loads code 3; only the non-run
        // cases reset the indicator views.
        switch (sportType) {
            case 0:
            case 2:
                runRadioGroup.setVisibility(View.VISIBLE);
                typeImage.setImageResource(DrawableRes2.run);
                allDataDes.setText(getString(StringRes.app_total_run));
                presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                break;
            case 1:
                runRadioGroup.setVisibility(View.VISIBLE);
                typeImage.setImageResource(DrawableRes2.run);
                allDataDes.setText(getString(StringRes.app_total_run));
                presenter.loadSportsOfType(3);
                break;
            case 3:
                runRadioGroup.setVisibility(View.GONE);
                typeImage.setImageResource(DrawableRes2.walk);
                allDataDes.setText(getString(StringRes.app_total_walk));
                presenter.loadSportsOfTypes(new int[]{1, 59});
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                break;
            case 4:
                runRadioGroup.setVisibility(View.GONE);
                typeImage.setImageResource(DrawableRes2.climb);
                allDataDes.setText(getString(StringRes.app_total_climb));
                presenter.loadSportsOfTypes(new int[]{4, 58});
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                break;
            case 5:
                runRadioGroup.setVisibility(View.GONE);
                typeImage.setImageResource(DrawableRes2.cycling);
                allDataDes.setText(getString(StringRes.app_total_ridding));
                presenter.loadSportsOfType(11);
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                break;
        }
        // The course link is always hidden after setup, and a GONE view receives no clicks, so the
        // sport_course branch of onViewClicked is reached only if something shows it again.
        courseText.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        final int viewId = view.getId();
        if (viewId == IdRes.rl_sport_go) {
            // Run codes are resolved to 1 (indoor) or 2 (outdoor) from the mode group and written
            // back, so later initData calls take case 1 or 2 instead of 0.
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                int viewId1 = runRadioGroup.getCheckedRadioButtonId();
                if (viewId1 == IdRes.rb_out_door) {
                    sportType = 2;
                }else {
                    sportType = 1;
                }
            }
            if (sportType == 1) {
                // The indoor dialog is built once and reused, and its positive handler is attached
                // only at that time.
                if (actionDialog == null) {
                    actionDialog = new IndoorDialogBuilder(getActivity()).build();
                    actionDialog.setPositive(getString(StringRes.app_i_get) ,v -> {
                        // From API level Q on, activity recognition is a runtime permission, so an
                        // explanation dialog comes before the request; on older levels the
                        // countdown starts directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            new MaterialAlertDialogBuilder(context)
                                    .setTitle(getString(StringRes.string_permission_body))
                                    .setMessage(getString(StringRes.string_permission_body_des))
                                    .setPositiveButton(StringRes.sure, (dLog, which) -> {
                                        PermissionHelper.getInstance()
                                                .requestPermissionsWithRationale(
                                                        getActivity(),
                                                        () -> startSportCountdown(),
                                                        Manifest.permission.ACTIVITY_RECOGNITION
                                                );
                                    })
                                    .create()
                                    .show();
                        } else {
                            startSportCountdown();
                        }
                    });
                }
                actionDialog.show();
            }else {
                // Every non-indoor sport goes through the location request. When background
                // location is missing the tip appears first, and cancelling it ends the flow with
                // no countdown.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(StringRes.string_tip))
                            .setMessage(String.format(getString(StringRes.string_permission_background_location_tips), getString(StringRes.app_name)))
                            .setPositiveButton(StringRes.sure, (dialog, which) -> requestLocationPermissions())
                            .setNegativeButton(StringRes.cancel, (dLog, which) -> dLog.dismiss())
                            .create()
                            .show();
                } else {
                    // 檢查權限
                    requestLocationPermissions();
                }
            }
        }else if (viewId == IdRes.rl_sport_title) {
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                int viewId1 = runRadioGroup.getCheckedRadioButtonId();
                if (viewId1 == IdRes.rb_out_door) {
                    sportType = 2;
                }else {
                    sportType = 1;
                }
            }
            // Maps sportType to a history record code: 0 or 2 gives 2, 1 gives 3, 3 gives 1, 4
            // gives 4, 5 gives 11, and anything else gives -1. For example, an indoor run resolved
            // above to 1 opens history with 3.
            SportHistoryActivity2.startActivity(context, sportType == 0 || sportType == 2 ? 2 : sportType == 1 ? 3 : sportType == 3 ? 1 : sportType == 5 ? 11 : sportType == 4 ? 4 : -1);
        }else if (viewId == IdRes.sport_course) {
            ((MainBaseActivity) getActivity()).openDiscoverTab();
        }
    }




    @Override
    public void onAppConfig(AppConfigData data) {

    }


    @Override
    public void onHistoryListLoaded(List<SportDetailData> detailList) {

    }


    /**
     * Built on the first indoor start and kept for later clicks.
     */
    private IndoorDialogBuilder actionDialog;
    @Override
    protected SportDataPresenter createPresenter() {
        return new DiscoverPresenter2(this);
    }

    /**
     * Record type of the last saved or received record. It starts at 1, so the first lazy load
     * adds a reload only while sportType is 3.
     */
    private int lastSportType = 1;

    // Reloads the shown totals when the updated record type belongs to the selected tab
    private void reloadTotalsForRecordType(int recordType) {
        // Totals reload only when it belongs to the current tab, e.g. record type 11 reloads only
        // while sportType is 5. presenter is checked because this can run before one exists.
        switch (recordType) {
            // Cases follow record-type codes, not sportType; for example, code 1 reloads only
            // while sportType is 3. Codes without a case, such as 5 or 59, cause no reload.
            case 1:
                if (this.sportType == 3 && presenter != null) {
                    presenter.loadSportsOfType(1);
                }
                break;
            // Codes 2 and 3 both reload the set {2, 3}, and only while sportType is 0. Once
            // onViewClicked has resolved a run to 1 or 2, this branch no longer reloads.
            case 2:
            case 3:
                if (this.sportType == 0 && presenter != null) {
                    presenter.loadSportsOfTypes(new int[]{2, 3});
                }
                break;
            case 4:
                if (this.sportType == 4 && presenter != null) {
                    presenter.loadSportsOfType(4);
                }
                break;
            case 11:
                if (this.sportType == 5 && presenter != null) {
                    presenter.loadSportsOfType(11);
                }
                break;
        }
    }

    private void requestLocationPermissions() {
        // requireActivity throws if the fragment is not attached, so this must only run while it
        // is.
        RxPermissions rxPermissions = new RxPermissions(requireActivity());
        rxPermissions.requestEach(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Only logs each result, tagged with SportAllDataFragment's name; the
                        // grants are not read before the countdown path in onComplete.
                        LogUtils.info(SportAllDataFragment.class.getSimpleName(), "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs once both location answers are in, whether granted or denied. onError
                    // is empty, so an error ends the flow with no countdown.
                    @Override
                    public void onComplete() {
                        // 判斷後台定位權限是否已經授予
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            boolean backgroundLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                            // Both results are read once here. backgroundLocationGranted is
                            // captured by the lambda below, so the choice made after activity
                            // recognition is granted still uses this earlier value.
                            boolean activityGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
                            // Activity recognition plus background location starts the countdown.
                            // Activity recognition without background location shows the tip,
                            // which still ends in the countdown. Without activity recognition, its
                            // explanation dialog comes first.
                            if (activityGranted) {
                                if (!backgroundLocationGranted) {
                                    showBackgroundLocationTip();
                                }else {
                                    startSportCountdown();
                                }
                            } else {
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(StringRes.string_permission_body))
                                        .setMessage(getString(StringRes.string_permission_body_des))
                                        .setPositiveButton(StringRes.sure, (dLog, which) -> {
                                            PermissionHelper.getInstance()
                                                    .requestPermissionsWithRationale(
                                                            getActivity(),
                                                            () -> {
                                                                if (!backgroundLocationGranted) {
                                                                    showBackgroundLocationTip();
                                                                }else {
                                                                    startSportCountdown();
                                                                }
                                                            },
                                                            Manifest.permission.ACTIVITY_RECOGNITION
                                                    );
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            // Below Q neither extra permission is checked, and the countdown
                            // starts at once.
                            startSportCountdown();
                        }
                    }
                });
    }

    protected void onAttachHook() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onLazyLoad() {
        SportView.super.onLazyLoad();
        // initData issues the load for the current sport, and the reload below may issue a second
        // one. For example, with sportType 3 and the default lastSportType 1, both {1, 59} and 1
        // are requested.
        initData();
        reloadTotalsForRecordType(lastSportType);
    }

    @Override
    public void onSportData(SportDetailData sportDetail) {
        super.onSportData(sportDetail);
        // Each incoming record becomes lastSportType, so a later lazy load reloads against it too.
        lastSportType = sportDetail.getSportType();
        reloadTotalsForRecordType(lastSportType);
    }

    @Override
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        // A save-success event carrying a record reloads the same way as onSportData; other
        // payload types are ignored.
        if ("WearPro.db_save_success".equals(event.getKey())) {
            if (event.getValue() instanceof SportDetailData) {
                SportDetailData sportDetail = (SportDetailData) event.getValue();
                lastSportType = sportDetail.getSportType();
                reloadTotalsForRecordType(lastSportType);
            }
        } else if ("jump_to_sport_type".equals(event.getKey())) {
            new StringBuilder().append("messageEvent1:").append(event.getKey());
            if (event.getValue() instanceof Integer) {
                // The jump value is stored first and then mapped to radio buttons. Values outside
                // 0 to 5 leave both ids at -1, so nothing is checked.
                sportType = (int) event.getValue();
                new StringBuilder().append("mType:").append(sportType);
                int typeRadioId = -1;
                int modelRadioId = -1;
                switch (sportType) {
                    case 0:
                        typeRadioId = IdRes.rb_run;
                        break;
                    case 1:
                        typeRadioId = IdRes.rb_run;
                        modelRadioId = IdRes.rb_in_door;
                        break;
                    case 2:
                        typeRadioId = IdRes.rb_run;
                        modelRadioId = IdRes.rb_out_door;
                        break;
                    case 3:
                        typeRadioId = IdRes.rb_walk;
                        break;
                    case 4:
                        typeRadioId = IdRes.rb_climb;
                        break;
                    case 5:
                        typeRadioId = IdRes.rb_ride;
                        break;
                }
                new StringBuilder().append("mType:").append(sportType);
                // RadioGroup.check calls the type listener only when the checked button changes.
                // In that case the listener rewrites sportType (a run becomes 0) and loads totals
                // from the mode group's previous choice, because the mode group is checked after
                // it. If the button was already checked, the event's value stays.
                if (typeRadioId != -1 && sportTypeRadioGroup != null) {
                    sportTypeRadioGroup.check(typeRadioId);
                }
                // Checking the mode group only moves the indicator views, because its listener
                // does not reload.
                if (modelRadioId != -1 && runRadioGroup != null) {
                    runRadioGroup.check(modelRadioId);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies sportType and reloads totals each time the screen returns.
        initData();
    }

    @Override
    public void showSportList(List<SportDetailData> data) {
        SportView.super.showSportList(data);
        boolean boo = (boolean)SPUtils.get(context, "metric", true);
        // A null or empty list shows 0.0 and leaves visibility unchanged.
        if (data != null && data.size() > 0) {
            double dist = 0;
            // Only records whose type appears in SportTypeHelper's order list are summed.
            List<?> supportedTypes = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder());
            for (SportDetailData sportDetail: data) {
                if (supportedTypes.contains(sportDetail.getSportType())) {
                    dist += sportDetail.getDistance();
                }
            }
            // Distances of 1500 and 2500 sum to 4000 and become 4.0 here. They stay 4.0 when
            // metric is true, or become 2.48548 through the 0.62137 factor when it is false,
            // before NumberUtils.round(dist, 2).
            dist = dist / 1000;
            dist = boo ? dist : dist * 0.62137;
            allData.setText(String.valueOf(NumberUtils.round(dist, 2)));
        }else {
            allData.setText("0.0");
        }
    }

    @Override
    public void showSportEmpty() {
        SportView.super.showSportEmpty();
        LogUtils.debug(getClass().getSimpleName(), "onResponseSportEmptyData");
        // Unlike the empty branch of showSportList, this also forces the total to be visible.
        allData.setVisibility(View.VISIBLE);
        allData.setText("0.0");
    }
}
