/*
 * Shows the summed distance of stored sport records for one chosen category (run, walk, climb or
 * ride, with run split into outdoor and indoor), and starts a workout or opens that category's
 * history. The int field sportType holds the category. The radio groups, the jump_to_sport_type
 * event and the click handler write it, and each write is followed by a presenter query for that
 * category's record types; the results come back through showSportList or showSportEmpty. initData
 * runs on lazy load and on every resume, and rebuilds the icon, caption, unit label and query from
 * sportType. New records, from the device callback or the save event, reload the total only when
 * their type belongs to the shown category, and starting a workout runs a chain of permission
 * dialogs before the countdown screen opens.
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
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.IndoorDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import contract2.SportDataPresenter;
import contract2.SportView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;
import res.StringRes;

public class NewSportFragment3 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView {

    private RelativeLayout sportBgLayout;
    private RadioGroup runRadioGroup;
    private RelativeLayout sportGoLayout;
    private ImageView sportTypeImage;
    private TextView allDataView;
    private TextView allDataUnitView;
    private View leftIndicatorView;
    private View rightIndicatorView;
    /**
     * Selected category as the listeners set it: 0 run with indoor/outdoor not yet resolved, 1
     * indoor run, 2 outdoor run, 3 walk, 4 climb, 5 ride.
     */
    private int sportType = 0;
    /**
     * Record type of the latest device or saved record, starting at 1; onLazyLoad replays it
     * through reloadTotalsForRecordType.
     */
    private int defaultSportType = 1;
    private TextView allDataDescView;
    private RadioGroup sportTypeGroup;
    /**
     * Indoor-run notice, built on the first indoor start and then reused, so its button listener
     * is attached only once.
     */
    private IndoorDialogBuilder tipDialog;

    // Reloads the shown total when the given record type belongs to the selected category
    private void reloadTotalsForRecordType(int recordType) {
        // Each record type maps to one group: 3 for indoor run (category 1); 2, 5, 43 and 47 for
        // run (0 or 2); 1 and 59 for walk (3); 4 and 58 for climb (4); 11 for ride (5). For
        // example, a type-43 record while sportType is 2 reloads {2, 5, 43, 47}, while the same
        // record with sportType 3 changes nothing, and types outside these lists are ignored.
        if (recordType != 3) {
            if (recordType != 5) {
                if (recordType != 11) {
                    if (recordType != 43 && recordType != 47) {
                        switch (recordType) {
                            case 1:
                                if (sportType == 3) {
                                    // Every query in this method is skipped while presenter is
                                    // null, so a record that arrives then only updates
                                    // defaultSportType in its caller.
                                    if (null != presenter)
                                        presenter.loadSportsOfTypes(new int[]{1, 59});
                                }
                                break;
                            case 2:
                                if (sportType == 0 || sportType == 2) {
                                    if (null != presenter)
                                        presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                                }
                                break;
                            case 4:
                                if (sportType == 4) {
                                    if (null != presenter)
                                        presenter.loadSportsOfTypes(new int[]{4, 58});
                                }
                                break;
                            case 58:
                                if (sportType == 4) {
                                    if (null != presenter)
                                        presenter.loadSportsOfTypes(new int[]{4, 58});
                                }
                                break;
                            case 59:
                                if (sportType == 3) {
                                    if (null != presenter)
                                        presenter.loadSportsOfTypes(new int[]{1, 59});
                                }
                                break;
                        }
                    } else if (sportType == 0 || sportType == 2) {
                        if (null != presenter) presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                    }
                } else if (sportType == 5) {
                    if (null != presenter) presenter.loadSportsOfType(11);
                }
            } else if (sportType == 0 || sportType == 2) {
                if (null != presenter) presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
            }
        } else if (sportType == 1) {
            if (null != presenter) presenter.loadSportsOfType(3);
        }
    }

    /**
     * Nothing is paused or cleared when the fragment is hidden; loads are driven only by
     * onLazyLoad, onResume and the listeners.
     */
    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * The message is a format string with the app name filled in. Agree requests coarse, fine and
     * background location, and starts the countdown only from the success callback. Cancel starts
     * the countdown anyway, without background location.
     */
    private void showBackgroundLocationTip() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(StringRes.string_tip))
                .setMessage(String.format(getString(StringRes.string_permission_background_location_tips2), getString(StringRes.app_name)))
                .setPositiveButton(StringRes.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        startSportCountdown();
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
                        startSportCountdown();
                    }
                })
                .create().show();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {


        // Every lookup reads from rootView, so the layout from getLayoutId must already be
        // inflated; a missing id leaves a null field that the listener setup below would
        // dereference.
        sportBgLayout = rootView.findViewById(IdRes.rl_sport_bg);
        allDataView = rootView.findViewById(IdRes.sport_all_data);
        allDataUnitView = rootView.findViewById(IdRes.sport_all_data_unit);

        allDataDescView = rootView.findViewById(IdRes.sport_all_data_des);

        sportGoLayout = rootView.findViewById(IdRes.rl_sport_go);
        runRadioGroup = rootView.findViewById(IdRes.rg_run);
        leftIndicatorView = rootView.findViewById(IdRes.view1);
        rightIndicatorView = rootView.findViewById(IdRes.view2);
        sportTypeImage = rootView.findViewById(IdRes.iv_type);
        sportTypeGroup = rootView.findViewById(IdRes.rg_sport_type);

        // Switching category updates the icon, the caption and the queried record types together.
        // This uses the same mapping as reloadTotalsForRecordType, so both tables must change
        // together.
        sportTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing run sets sportType 0 rather than 1 or 2 and picks the query from
                // whichever indoor/outdoor button is checked; initData and onViewClicked later
                // resolve 0 the same way.
                if (checkedId == IdRes.rb_run) {
                    sportType = 0;
                    runRadioGroup.setVisibility(View.VISIBLE);
                    sportTypeImage.setImageResource(DrawableRes2.run);
                    allDataDescView.setText(getString(StringRes.app_total_run));
                    // The left indicator marks outdoor and the right marks indoor; walk, climb and
                    // ride hide both and hide the run group.
                    if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                        presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});

                        leftIndicatorView.setVisibility(View.VISIBLE);
                        rightIndicatorView.setVisibility(View.INVISIBLE);
                    } else {
                        presenter.loadSportsOfType(3);
                        leftIndicatorView.setVisibility(View.INVISIBLE);
                        rightIndicatorView.setVisibility(View.VISIBLE);
                    }
                } else if (checkedId == IdRes.rb_walk) {
                    sportType = 3;
                    runRadioGroup.setVisibility(View.GONE);
                    sportTypeImage.setImageResource(DrawableRes2.walk);
                    allDataDescView.setText(getString(StringRes.app_total_walk));
                    presenter.loadSportsOfTypes(new int[]{1, 59});
                    leftIndicatorView.setVisibility(View.INVISIBLE);
                    rightIndicatorView.setVisibility(View.INVISIBLE);
                } else if (checkedId == IdRes.rb_climb) {
                    sportType = 4;
                    runRadioGroup.setVisibility(View.GONE);
                    sportTypeImage.setImageResource(DrawableRes2.climb);
                    allDataDescView.setText(getString(StringRes.app_total_climb));
                    presenter.loadSportsOfTypes(new int[]{4, 58});
                    leftIndicatorView.setVisibility(View.INVISIBLE);
                    rightIndicatorView.setVisibility(View.INVISIBLE);
                } else if (checkedId == IdRes.rb_ride) {
                    sportType = 5;
                    runRadioGroup.setVisibility(View.GONE);
                    sportTypeImage.setImageResource(DrawableRes2.cycling);
                    allDataDescView.setText(getString(StringRes.app_total_ridding));
                    presenter.loadSportsOfType(11);
                    leftIndicatorView.setVisibility(View.INVISIBLE);
                    rightIndicatorView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The fragment itself is the click listener for these views; onViewClicked below branches
        // on rl_sport_go to start a workout and rl_sport_title to open history.
        sportBgLayout.setOnClickListener(this);
        rootView.findViewById(IdRes.rl_sport_title).setOnClickListener(this);
        sportGoLayout.setOnClickListener(this);
        // Switching indoor/outdoor sets sportType directly to 2 for rb_out_door or 1 for any other
        // checked id, then requeries the matching record types.
        runRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.rb_out_door) {
                    leftIndicatorView.setVisibility(View.VISIBLE);
                    rightIndicatorView.setVisibility(View.INVISIBLE);
                    sportType = 2;
                    presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                } else {
                    leftIndicatorView.setVisibility(View.INVISIBLE);
                    rightIndicatorView.setVisibility(View.VISIBLE);
                    sportType = 1;
                    presenter.loadSportsOfType(3);
                }


            }
        });
    }

    @Override
    protected void initData() {
        // The metric preference defaults to true; it chooses the unit label here and the
        // conversion in showSportList, so both stay in step on each resume.
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        if (isMetric) {
            allDataUnitView.setText(getString(StringRes.string_distance_unit));
        } else {
            allDataUnitView.setText(getString(StringRes.string_distance_unit_metric));
        }

        // Run categories are resolved from the indoor/outdoor buttons before the switch: 0 becomes
        // 2 when rb_out_door is checked and 1 otherwise, so case 0 below shares the outdoor
        // branch.
        if (sportType == 0 || sportType == 2 || sportType == 1) {
            if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                sportType = 2;
            } else {
                sportType = 1;
            }
        }

        // In the run cases the indicators are left as they are, because the run group's listeners
        // already set them; walk, climb and ride hide both.
        switch (sportType) {
            case 0:
            case 2:
                runRadioGroup.setVisibility(View.VISIBLE);
                sportTypeImage.setImageResource(DrawableRes2.run);
                allDataDescView.setText(getString(StringRes.app_total_run));
                presenter.loadSportsOfTypes(new int[]{2, 5, 43, 47});
                break;
            case 1:
                runRadioGroup.setVisibility(View.VISIBLE);
                sportTypeImage.setImageResource(DrawableRes2.run);
                allDataDescView.setText(getString(StringRes.app_total_run));
                presenter.loadSportsOfType(3);
                break;

            case 3:
                runRadioGroup.setVisibility(View.GONE);
                sportTypeImage.setImageResource(DrawableRes2.walk);
                allDataDescView.setText(getString(StringRes.app_total_walk));
                presenter.loadSportsOfTypes(new int[]{1, 59});
                leftIndicatorView.setVisibility(View.INVISIBLE);
                rightIndicatorView.setVisibility(View.INVISIBLE);
                break;
            case 4:
                runRadioGroup.setVisibility(View.GONE);
                sportTypeImage.setImageResource(DrawableRes2.climb);
                allDataDescView.setText(getString(StringRes.app_total_climb));
                presenter.loadSportsOfTypes(new int[]{4, 58});
                leftIndicatorView.setVisibility(View.INVISIBLE);
                rightIndicatorView.setVisibility(View.INVISIBLE);
                break;
            case 5:
                runRadioGroup.setVisibility(View.GONE);
                sportTypeImage.setImageResource(DrawableRes2.cycling);
                allDataDescView.setText(getString(StringRes.app_total_ridding));
                presenter.loadSportsOfType(11);
                leftIndicatorView.setVisibility(View.INVISIBLE);
                rightIndicatorView.setVisibility(View.INVISIBLE);
                break;

        }
    }

    @Override
    protected SportDataPresenter createPresenter() {
        // Passes this fragment as the SportView the presenter reports to.
        return new DiscoverPresenter2(this);
    }

    @Override
    public void onHistoryListLoaded(List<SportDetailData> list) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment3;
    }


    private void requestSportPermissions() {
        // requestEach asks for coarse and fine location together and emits one Permission result
        // per name, then completes.
        RxPermissions rxPermission = new RxPermissions(requireActivity());
        rxPermission
                .requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {
                        // Each result is only logged; nothing below reads these per-permission
                        // outcomes.
                        logPermission(permission);
                    }

                    private void logPermission(Permission permission) {
                        LogUtils.print(SportAllDataFragment.class.getSimpleName(), "permission.name = " + permission.name + ", " + permission.granted + ", " + permission.shouldShowRequestPermissionRationale);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // onComplete runs after both results, whatever they were, so the steps below
                    // do not depend on coarse or fine being granted. An error ends the stream in
                    // onError, which starts nothing.
                    @Override
                    public void onComplete() {
                        // Below Q the countdown starts at once. From Q on, activity recognition
                        // and background location are checked as well.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Q 以上, 需要另外再申请 ACCESS_BACKGROUND_LOCATION
                            boolean backgroundLocation = ContextCompat
                                    .checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED;
                            boolean activityRecognition = ContextCompat
                                    .checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                                    == PackageManager.PERMISSION_GRANTED;
                            if (activityRecognition) {//如果有 体感权限
                                if (!backgroundLocation) { //没有后台定位权限
                                    showBackgroundLocationTip();
                                } else {//所有权限都申请了
                                    startSportCountdown();
                                }
                            } else {
                                // Without activity recognition, an explanation dialog with only an
                                // agree button is shown. Agreeing requests that permission and,
                                // once it is granted, continues to the background-location check.
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(StringRes.string_permission_body))
                                        .setMessage(getString(StringRes.string_permission_body_des))
                                        .setPositiveButton(StringRes.agree, (dialog, which) -> {
                                            onRationaleConfirmed(backgroundLocation, dialog, which);
                                        })
                                        .create().show();
                            }
                        } else {
                            startSportCountdown();
                        }


                    }

                    private void onRationaleConfirmed(final boolean backgroundLocation, DialogInterface dialog, int which) {
                        PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                () -> onGranted(backgroundLocation),
                                Manifest.permission.ACTIVITY_RECOGNITION);
                    }

                    // Uses the background flag captured in onComplete: if it was missing the
                    // background tip is shown, otherwise the countdown starts.
                    private void onGranted(boolean backgroundLocation) {
                        if (!backgroundLocation) { //没有后台定位权限
                            showBackgroundLocationTip();
                        } else {//所有权限都申请了
                            startSportCountdown();
                        }
                    }
                });


    }

    private void startSportCountdown() {
        // Paths here begin at the rl_sport_go click, which has already turned run category 0 into
        // 1 or 2, so the countdown receives the resolved category; the 1000 and the empty string
        // are passed as they stand.
        SportCountdownActivity.start(context, sportType, 1000, "");
    }

    @Override
    public void showSportList(List<SportDetailData> list) {
        SportView.super.showSportList(list);
        // The total is accumulated as a double starting at zero, and the unit choice is read again
        // here rather than taken from the label.
        double totalDistance = 0;
        boolean isMetric = (boolean) SPUtils.get(context, "metric", true);
        if (list != null && list.size() > 0) {
            // Only records whose type is in SportTypeHelper's order list are summed, so other
            // types in the result add nothing; getSportType is boxed for the contains check
            // against the Integer list.
            Integer[] order = SportTypeHelper.getInstance().getSportTypeOrder();
            List<Integer> stringList = Arrays.asList(order);
            for (SportDetailData sportDetailData : list) {
                if(stringList.contains(sportDetailData.getSportType())){
                    //只统计运动数据总里程
                    totalDistance += sportDetailData.getDistance();
                }
            }

            if (isMetric) { //公制
                // The sum is divided by 1000 and rounded to two places. For example, a summed
                // distance of 5000 shows 5.0 in metric mode, and otherwise 5000 / 1000 * 0.62137 =
                // 3.10685 shows as about 3.11.
                allDataView.setText(String.valueOf(NumberUtils.round(totalDistance / 1000, 2)));
            } else {
                allDataView.setText(String.valueOf(NumberUtils.round(totalDistance / 1000 * 0.62137, 2)));
            }
        } else {
            // A null or empty list shows 0.0, the same text showSportEmpty sets.
            allDataView.setText(String.valueOf(0.0));
        }
    }

    public void onAttachHook() {
        
    }

    @Override
    public void onLazyLoad() {
        // initData queries the shown category, then the remembered record type is replayed. With
        // the starting value 1 this queries {1, 59} a second time only when walk (3) is shown, and
        // does nothing for any other category.
        SportView.super.onLazyLoad();
        initData();
        reloadTotalsForRecordType(defaultSportType);
    }

    @Override
    public void showSportEmpty() {
        SportView.super.showSportEmpty();
        LogUtils.log(getClass().getSimpleName(), "onResponseSportEmptyData");
        // Makes the total visible and resets it to 0.0 when the presenter reports no records.
        allDataView.setVisibility(View.VISIBLE);
        allDataView.setText("0.0");
    }

    @Override
    public void onSportData(SportDetailData deviceSportDetail) {
        super.onSportData(deviceSportDetail);
        // Remembers the device record's type for later lazy loads and reloads the total only if
        // the record belongs to the shown category.
        defaultSportType = deviceSportDetail.getSportType();
        reloadTotalsForRecordType(deviceSportDetail.getSportType());
    }

    /**
     * Agreeing to the background-location notice enters the same permission chain as a start with
     * that permission already granted.
     */
    private void onPermissionTipConfirmed(DialogInterface dialog, int which) {
        requestSportPermissions();
    }

    /**
     * Cancel only closes the notice, so no workout starts from it.
     */
    private static void dismissTip(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        // sport type passed to the history page, -1 when unknown
        int sportMode = -1;
        if (view.getId() == IdRes.rl_sport_go) {//开始运动
            // Same resolution as initData: run becomes 2 for outdoor and 1 for indoor before any
            // permission step, so the countdown never receives 0.
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }

            // Indoor run asks for no background location. The notice's button requests coarse and
            // fine location; on Q and above it then explains and requests activity recognition
            // before the countdown, and below Q it starts as soon as location is granted.
            if (sportType == 1) {//室内跑
                if (tipDialog == null) {
                    tipDialog = new IndoorDialogBuilder(getActivity()).build();

                    tipDialog.setPositive(getString(StringRes.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each press of the reused notice's button starts the request chain
                            // again, so repeated starts repeat the dialogs for any permission
                            // still missing.
                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                // Q 以上, 需要另外再申请 ACTIVITY_RECOGNITION
                                                new MaterialAlertDialogBuilder(context)
                                                        .setTitle(getString(StringRes.string_permission_body))
                                                        .setMessage(getString(StringRes.string_permission_body_des))
                                                        .setPositiveButton(StringRes.agree, (dialog, which) -> {
                                                            onRationaleConfirmed(dialog, which);
                                                        })
                                                        .create().show();
                                            } else {
                                                startSportCountdown();
                                            }
                                        }

                                        private void onRationaleConfirmed(DialogInterface dialog, int which) {
                                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                                    () -> startSportCountdown()
                                                    , Manifest.permission.ACTIVITY_RECOGNITION);
                                        }
                                    },
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    });
                }
                tipDialog.show();
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                new MaterialAlertDialogBuilder(context)
                        .setTitle(getString(StringRes.string_tip))
                        .setMessage(String.format(getString(StringRes.string_permission_background_location_tips), getString(StringRes.app_name)))
                        .setPositiveButton(StringRes.agree, (dialog, which) -> {
                            onPermissionTipConfirmed(dialog, which);
                        })
                        .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                            dismissTip(dialog, which);
                        })
                        .create().show();
            } else {
                requestSportPermissions();
            }
        } else if (view.getId() == IdRes.rl_sport_title) {//开运动历史记录
            // Resolves run as above, then maps the category to the first record type of its group:
            // outdoor run 2, indoor run 3, walk 1, climb 4, ride 11. Any other sportType leaves
            // sportMode at -1.
            if (sportType == 0 || sportType == 1 || sportType == 2) {
                if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }

            switch (sportType) {
                case 0:
                case 2:
                    sportMode = 2;
                    break;

                case 1:
                    sportMode = 3;
                    break;
                case 3:
                    sportMode = 1;
                    break;
                case 4:
                    sportMode = 4;
                    break;
                case 5:
                    sportMode = 11;
                    break;

            }
            // The history screen receives a record type, not a category; for example, walk
            // (category 3) opens history mode 1.
            SportHistoryActivity2.startActivity(context, sportMode);

        } else if (view.getId() == IdRes.sport_course) {
            ((MainBaseActivity) getActivity()).openDiscoverTab();
        }


    }


    @Override
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(KeyValuePair keyValuePair) {
        super.onMessageEvent(keyValuePair);
        new StringBuilder().append("messageEvent:").append(keyValuePair.getKey());
        // A saved record is handled like onSportData: its type is remembered and reloads the total
        // only if it belongs to the shown category. Values of any other class are ignored.
        if ("WearPro.db_save_success".equals((keyValuePair.getKey()))) {
            if (keyValuePair.getValue() instanceof SportDetailData) {
                SportDetailData deviceSportDetail = (SportDetailData) keyValuePair.getValue();
                defaultSportType = deviceSportDetail.getSportType();
                reloadTotalsForRecordType(deviceSportDetail.getSportType());
            }
        } else {
            if ("jump_to_sport_type".equals(keyValuePair.getKey())) {
                new StringBuilder().append("messageEvent1:").append(keyValuePair.getKey());
                if (keyValuePair.getValue() instanceof Integer) {
                    // sportType takes the event value before any button moves. A value outside 0
                    // to 5 leaves both ids at -1, so no button changes and only the field is
                    // updated.
                    sportType = (int) keyValuePair.getValue();
                    int id = -1;
                    int indoorId = -1;
                    new StringBuilder().append("mType:").append(sportType);
                    switch (sportType) {
                        case 0:
                            id = IdRes.rb_run;
                            break;

                        case 1:
                            id = IdRes.rb_run;
                            indoorId = IdRes.rb_in_door;
                            break;
                        case 2:
                            id = IdRes.rb_run;
                            indoorId = IdRes.rb_out_door;
                            break;
                        case 3:
                            id = IdRes.rb_walk;
                            break;
                        case 4:
                            id = IdRes.rb_climb;
                            break;

                        case 5:
                            id = IdRes.rb_ride;
                            break;
                    }
                    new StringBuilder().append("mType:").append(sportType);
                    // check() fires the group listeners only when the checked button actually
                    // changes, and those listeners overwrite sportType and requery. For example,
                    // value 1 while ride is shown checks rb_run, which sets 0 and queries by the
                    // current run button. If rb_in_door was not yet checked, checking it sets 1
                    // and queries type 3; if it was, sportType stays 0 until initData or a click
                    // resolves it.
                    if (id != -1) {
                        if (sportTypeGroup != null) {
                            sportTypeGroup.check(id);
                        }
                    }
                    // Only values 1 and 2 set indoorId, so 0 keeps whichever indoor/outdoor button
                    // is already checked.
                    if (indoorId != -1) {
                        if (runRadioGroup != null) {
                            runRadioGroup.check(indoorId);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onAppConfig(AppConfigData appConfigData) {

    }

    @Override
    public void onResume() {
        // Reruns initData on each resume, so the unit label, category views and total follow
        // preference or record changes made while the fragment was away.
        super.onResume();
        initData();
    }
}
