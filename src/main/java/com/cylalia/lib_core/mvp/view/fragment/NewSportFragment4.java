/*
 * Shows the total distance for a chosen sport category and starts a new workout after taking the
 * user through location and activity-recognition permission prompts. A horizontal NewSportAdapter
 * list picks the category. For the combined entry, a radio group picks the run mode, stored in
 * sportType as 2 when the out-door button is checked and 1 otherwise. Each selection asks the
 * presenter for the records of the category's types, and showSportList sums them into the headline
 * figure. Saved-record events from EventBus and onSportData refresh that figure only when the
 * record's type belongs to the category on screen. The start button leads to startSportCountdown,
 * and the title opens the history screen for the category's first type.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.cylalia.lib_core.adapter.NewSportAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.dao.AppConfigData;
import com.cylalia.lib_core.bean.dao.SportDetailData;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.common.PermissionHelper;
import com.cylalia.lib_core.common.SportTypeHelper;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter2;
import com.cylalia.lib_core.mvp.view.activity.MainActivity;
import com.cylalia.lib_core.mvp.view.activity.SportCountdownActivity;
import com.cylalia.lib_core.mvp.view.activity.SportHistoryActivity2;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.LogUtils;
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
import res.StringRes;

public class NewSportFragment4 extends BaseBluetoothDataFragment<SportDataPresenter> implements SportView{

    private ImageView sportIconView;
    private TextView sportAllDataView;
    private TextView sportAllDataDes;
    private TextView sportAllDataUnitView;
    private RelativeLayout sportBgLayout;
    private RelativeLayout sportGoLayout;
    private RadioGroup runRadioGroup;
    private View outDoorView,inDoorView;
    private RecyclerView sportListView;

    private NewSportAdapter sportAdapter;
    /**
     * Category currently shown. It starts at 0, and initData, onViewClicked and
     * onSportItemSelected replace 0 with 1 or 2 based on the radio group.
     */
    private int sportType = 0;
    /**
     * Built on the first indoor start tap and reused afterwards, so its confirm listener is
     * attached only once.
     */
    private IndoorDialogBuilder actionDialog;
    /**
     * Sport type of the most recently saved or received record; onLazyLoad passes it to
     * reloadTotalsForRecordType, and it starts at 1.
     */
    private int pendingSportType = 1;

    /**
     * The adapter is created here rather than in initViews, so it is already non-null when
     * onMessageEvent calls setSelectedType on it.
     */
    public NewSportFragment4(){

        sportAdapter = new NewSportAdapter();
    }

    /**
     * Supplies DiscoverPresenter2 as the SportDataPresenter that receives every loadSportsOfTypes
     * and loadSportsOfType call in this class.
     */
    @Override
    protected SportDataPresenter createPresenter() {
        return new DiscoverPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_new_fragment4;
    }

    public void onAttachHook() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        sportBgLayout = rootView.findViewById(IdRes.rl_sport_bg);
        sportAllDataView = rootView.findViewById(IdRes.sport_all_data);
        sportAllDataUnitView = rootView.findViewById(IdRes.sport_all_data_unit);
        sportAllDataDes = rootView.findViewById(IdRes.sport_all_data_des);

        sportGoLayout = rootView.findViewById(IdRes.rl_sport_go);

        runRadioGroup = rootView.findViewById(IdRes.rg_run);
        outDoorView = rootView.findViewById(IdRes.view1);
        inDoorView = rootView.findViewById(IdRes.view2);

        sportIconView = rootView.findViewById(IdRes.iv_type);
        sportListView = rootView.findViewById(IdRes.rv_list);
        // Horizontal, non-reversed list of the visible sport types; a tap goes to
        // onSportItemSelected with the item's type, icon and title.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        sportListView.setLayoutManager(linearLayoutManager);
        sportListView.setAdapter(sportAdapter);

        int[] types = SportTypeHelper.getInstance().getVisibleSportTypes();
        sportAdapter.setSportTypes(types);
        sportAdapter.setItemClickListener((sportType, iconResId, title) -> onSportItemSelected(sportType, iconResId, title));

        // The fragment itself is registered as the click listener for the background, title and
        // start views, and onViewClicked branches on their ids.
        sportBgLayout.setOnClickListener(this);
        rootView.findViewById(IdRes.rl_sport_title).setOnClickListener(this);
        sportGoLayout.setOnClickListener(this);

        // Switching mode sets sportType (2 for the out-door button, 1 for any other checked id)
        // and reloads that category's records at once. RadioGroup.check in onMessageEvent also
        // lands here when it changes the selection.
        runRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == IdRes.rb_out_door) {
                    outDoorView.setVisibility(View.VISIBLE);
                    inDoorView.setVisibility(View.INVISIBLE);
                    sportType = 2;
                    presenter.loadSportsOfTypes(SportTypeHelper.getInstance().getCategoryTypes(sportType));
                }else {
                    outDoorView.setVisibility(View.INVISIBLE);
                    inDoorView.setVisibility(View.VISIBLE);
                    sportType = 1;
                    presenter.loadSportsOfTypes(SportTypeHelper.getInstance().getCategoryTypes(sportType));
                }
            }
        });


    }

    @Override
    public void onLazyLoad() {
        // Runs the interface's default lazy-load step, refreshes the view, then replays
        // pendingSportType so a record that arrived earlier still updates the matching total.
        SportView.super.onLazyLoad();
        initData();
        reloadTotalsForRecordType(pendingSportType);
    }

    @Override
    protected void initData() {
        // Reads the "metric" preference, true when unset, to pick the unit label; showSportList
        // reads the same key to decide whether to convert the sum.
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        sportAllDataUnitView.setText(getString(metric ? StringRes.string_distance_unit : StringRes.string_distance_unit_metric));

        // For 0, 1 and 2 the radio group decides the mode, so a 0 left from construction becomes 1
        // unless the out-door button is checked. Other category types hide the group and both mode
        // indicators.
        if (sportType == 0
                || sportType == 2
                ||sportType == 1) {

            runRadioGroup.setVisibility(View.VISIBLE);
            if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                sportType = 2;
                outDoorView.setVisibility(View.VISIBLE);
                inDoorView.setVisibility(View.INVISIBLE);
            } else {
                sportType = 1;
                outDoorView.setVisibility(View.INVISIBLE);
                inDoorView.setVisibility(View.VISIBLE);
            }

        } else {
            runRadioGroup.setVisibility(View.GONE);
            outDoorView.setVisibility(View.INVISIBLE);
            inDoorView.setVisibility(View.INVISIBLE);
        }

        // Icon, label and record query all use the sportType resolved above, so they stay
        // consistent with the radio state.
        sportIconView.setImageResource(SportTypeHelper.getInstance().getSportIconRes(sportType));

        sportAllDataDes.setText(getString(StringRes.app_total_movement_distance,SportTypeHelper.getInstance().getSportLabel(sportType)));

        presenter.loadSportsOfTypes(SportTypeHelper.getInstance().getCategoryTypes(sportType));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Refreshes on every resume so a changed unit preference or radio state shows up; this also
     * sends a new record query each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onHistoryListLoaded(List datas) {

    }

    /**
     * Adds the distance of each record whose type appears in SportTypeHelper's type order, divides
     * the sum by 1000, and multiplies by 0.62137 when "metric" is false. Example: records of 1500
     * and 2500 give 4000, then 4.0; the non-metric path gives 2.48548, which is passed to
     * NumberUtils.round with 2. Null or empty input shows "0.0".
     */
    @Override
    public void showSportList(List datas) {
        SportView.super.showSportList(datas);
        boolean metric = (boolean) SPUtils.get(context, "metric", true);
        double sumDistance = 0;
        if (datas != null && datas.size() > 0) {
            List typeOrder = Arrays.asList(SportTypeHelper.getInstance().getSportTypeOrder());
            for (SportDetailData item : (List<SportDetailData>) datas) {
                if(typeOrder.contains(item.getSportType())){
                    sumDistance += item.getDistance();
                }
            }
            sumDistance = (double) (sumDistance / 1000);
            sportAllDataView.setText(String.valueOf(NumberUtils.round(metric? sumDistance:sumDistance*0.62137,2)));
        }else {
            sportAllDataView.setText("0.0");
        }
    }

    @Override
    public void showSportEmpty() {
        // Besides writing "0.0", this makes the total view visible in case an earlier state hid
        // it.
        SportView.super.showSportEmpty();
        LogUtils.logDebug(this.getClass().getSimpleName(), "onResponseSportEmptyData");
        sportAllDataView.setVisibility(View.VISIBLE);
        sportAllDataView.setText("0.0");
    }

    @Override
    public void onAppConfig(AppConfigData appConfigData) {

    }

    /**
     * Dispatches the start, title and course clicks by view id after the base class has handled
     * the click.
     */
    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // sportType is first resynced from the radio group, so the mode started always matches the
        // checked button for the run categories.
        if (v.getId() == IdRes.rl_sport_go){
            if (sportType == 1
                    || sportType == 2
                    ||sportType == 0) {
                if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // Mode 1 shows the IndoorDialogBuilder dialog. Its confirm button asks for coarse and
            // fine location. Once those are granted, Android 10 (Q) and later explains and
            // requests activity recognition before the countdown, while older versions start the
            // countdown at once.
            if (sportType == 1) {
                // The dialog and its listener are created once and reused on later taps.
                if(actionDialog == null) {
                    actionDialog = new IndoorDialogBuilder(getActivity()).build();
                    actionDialog.setPositive(getString(StringRes.app_i_get), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                    new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onSuccess() {        //检查活动识别权限
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                                new MaterialAlertDialogBuilder(context)
                                                        .setTitle(getString(StringRes.string_permission_body))
                                                        .setMessage(getString(StringRes.string_permission_body_des))
                                                        .setPositiveButton(StringRes.agree, (dialog, which) -> {
                                                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                                                    () -> startSportCountdown(),
                                                                    Manifest.permission.ACTIVITY_RECOGNITION);
                                                        })
                                                        .create()
                                                        .show();
                                            } else {
                                                startSportCountdown();
                                            }
                                        }
                                    },
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION);
                        }
                    });
                }
                actionDialog.show();
            } else {
                // 检查后台定位权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Background location is already granted, so the flow goes straight to the
                    // foreground location request.
                    requestLocationPermissions();
                } else {
                    // Otherwise the background-location tip is shown with the app name filled in;
                    // agreeing continues to requestLocationPermissions, and cancel only closes the
                    // dialog without starting anything.
                    new MaterialAlertDialogBuilder(context)
                            .setTitle(getString(StringRes.string_tip))
                            .setMessage(String.format(getString(StringRes.string_permission_background_location_tips),
                                    getString(StringRes.app_name)))
                            .setPositiveButton(StringRes.agree, (dialog, which) -> {
                                requestLocationPermissions();
                            })
                            .setNegativeButton(StringRes.cancel, (dialog, which) -> dialog.dismiss())
                            .create()
                            .show();
                }
            }
        }else if (v.getId() == IdRes.rl_sport_title){
            if (sportType == 1
                    || sportType == 2
                    ||sportType == 0) {
                if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                    sportType = 2;
                } else {
                    sportType = 1;
                }
            }
            // History opens on the first entry of the category's type array, so that array must
            // not be empty.
            int type = SportTypeHelper.getInstance().getCategoryTypes(sportType)[0];
            SportHistoryActivity2.startActivity(context,type);

        }else if(v.getId() == IdRes.sport_course){
            // The cast assumes the host activity is MainActivity; any other host throws
            // ClassCastException here.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.openDiscoverTab();
        }
    }

    /**
     * Sticky, main-thread subscriber with priority 1, so a sticky event posted before registration
     * is still delivered. Two keys are handled: a saved record refreshes the total for its type,
     * and a jump request switches the visible category.
     */
    @Override
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN,priority = 1)
    public void onMessageEvent(KeyValuePair event) {
        super.onMessageEvent(event);
        if ("WearPro.db_save_success".equals(event.getKey())){
            Object object = event.getValue();
            if (object instanceof SportDetailData){
                SportDetailData savedRecord = (SportDetailData) object;
                // Stored so that the next onLazyLoad replays this type as well.
                pendingSportType = savedRecord.getSportType();
                reloadTotalsForRecordType(savedRecord.getSportType());
            }

        }else if("jump_to_sport_type".equals(event.getKey())){
            Object object = event.getValue();
            if (object instanceof Integer){
                sportType = (Integer) object;
                new StringBuilder().append("mType:").append(sportType);
                // Only 1 and 2 map to a radio button; any other type leaves the radio group
                // untouched.
                int radioButtonId = -1;
                switch (sportType) {
                    case 1:
                        radioButtonId = IdRes.rb_in_door;
                        break;
                    case 2:
                        radioButtonId = IdRes.rb_out_door;
                        break;
                    default:
                        break;
                }

                // The null check lets a jump event arrive before initViews without failing.
                // check() fires onCheckedChanged only when the selection actually changes, which
                // then reloads the records.
                if (radioButtonId != -1 && runRadioGroup != null) {
                    runRadioGroup.check(radioButtonId);
                }

                // Both run modes appear in the adapter as the single type 0, so 1 and 2 are mapped
                // back to 0 for the highlight; for example, a jump to 2 selects type 0, while a
                // jump to 5 selects 5.
                int adapterType = sportType;
                if (sportType == 2
                        || sportType == 1) {
                    adapterType = 0;
                }
                sportAdapter.setSelectedType(adapterType);
            }
        }
    }

    /**
     * Tap handler for the sport list. The parameter shadows the field, hence this.sportType for
     * the stored value. Type 0 is the combined run entry: it shows the radio group and resolves to
     * 1 or 2 from the checked button, while any other type hides the group and is kept as is. The
     * label uses the tapped item's title rather than SportTypeHelper's label.
     */
    private void onSportItemSelected(int sportType, int iconResId, String title) {
        this.sportType = sportType;
        sportIconView.setImageResource(iconResId);

        if (sportType == 0) {
            runRadioGroup.setVisibility(View.VISIBLE);
            if (runRadioGroup.getCheckedRadioButtonId() == IdRes.rb_out_door) {
                this.sportType = 2;
                outDoorView.setVisibility(View.VISIBLE);
                inDoorView.setVisibility(View.INVISIBLE);
            } else {
                this.sportType = 1;
                outDoorView.setVisibility(View.INVISIBLE);
                inDoorView.setVisibility(View.VISIBLE);
            }
        } else {
            runRadioGroup.setVisibility(View.GONE);
            outDoorView.setVisibility(View.INVISIBLE);
            inDoorView.setVisibility(View.INVISIBLE);
        }
        int[] types = SportTypeHelper.getInstance().getCategoryTypes(this.sportType);
        presenter.loadSportsOfTypes(types);
        sportAllDataDes.setText(getString(StringRes.app_total_movement_distance,title));
    }

    /**
     * Record delivered through the base class's data path; its type is remembered and the total
     * refreshes if the type belongs to the visible category.
     */
    @Override
    public void onSportData(SportDetailData data) {
        super.onSportData(data);
        pendingSportType = data.getSportType();
        reloadTotalsForRecordType(data.getSportType());
    }

    /**
     * Reloads the total only when a new record's type belongs to the category on screen, using
     * fixed type groups. Example: a type 43 record reloads {2, 5, 43, 47} when sportType is 0 or
     * 2, and does nothing when sportType is 1. Types 1 and 59 reload only under sportType 3, type
     * 3 only under 1, types 4 and 58 under 4, and type 11 under 5. Unlisted types are ignored.
     */
    private void reloadTotalsForRecordType(int recordType) {
        // 根据不同的运动类型刷新对应的数据
        switch (recordType) {
            case 2:
            case 5:
            case 43:
            case 47:
                if (sportType == 0 || sportType == 2) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[] {2, 5, 43, 47});
                    }
                }
                break;
            case 1:
            case 59:
                if (sportType == 3) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[] {1, 59});
                    }
                }
                break;
            case 3:
                if (sportType == 1) {
                    if (presenter != null) {
                        presenter.loadSportsOfType(3);
                    }
                }
                break;
            case 4:
            case 58:
                if (sportType == 4) {
                    if (presenter != null) {
                        presenter.loadSportsOfTypes(new int[] {4, 58});
                    }
                }
                break;
            case 11:
                if (sportType == 5) {
                    if (presenter != null) {
                        presenter.loadSportsOfType(11);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests coarse and fine location through RxPermissions, logging each result. It then
     * continues in onComplete whether or not they were granted. On Q and later, activity
     * recognition is checked next and asked for after an explanation dialog if missing, and
     * missing background location leads to showBackgroundLocationDialog instead of the countdown.
     * Below Q, the countdown starts directly.
     */
    private void requestLocationPermissions() {
        RxPermissions rxPermissions = new RxPermissions(requireActivity());
        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        rxPermissions.requestEach(permissions)
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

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
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // Captured once before any dialog, so both later branches use the
                            // background-location state from when the foreground request finished.
                            boolean hasBackgroundLocationPermission =
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                            == PackageManager.PERMISSION_GRANTED;
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                if (!hasBackgroundLocationPermission) {
                                    showBackgroundLocationDialog();
                                } else {
                                    startSportCountdown();
                                }
                            } else {
                                new MaterialAlertDialogBuilder(context)
                                        .setTitle(getString(StringRes.string_permission_body))
                                        .setMessage(getString(StringRes.string_permission_body_des))
                                        .setPositiveButton(StringRes.agree, (dialog, which) -> {
                                            // Reached only after the user agrees in the
                                            // explanation dialog; once this is granted, the flow
                                            // goes to the same background-location branch as the
                                            // already-granted case.
                                            String[] activityPermission = {
                                                    Manifest.permission.ACTIVITY_RECOGNITION
                                            };
                                            PermissionHelper.getInstance().requestPermissionsWithRationale(getActivity(),
                                                    () -> {
                                                        if (!hasBackgroundLocationPermission) {
                                                            showBackgroundLocationDialog();
                                                        } else {
                                                            startSportCountdown();
                                                        }
                                                    },
                                                    activityPermission);
                                        })
                                        .create()
                                        .show();
                            }
                        } else {
                            startSportCountdown();
                        }
                    }
                });
    }

    /**
     * Writes the name, grant flag and rationale flag of one permission result as a single info
     * line.
     */
    private void logPermission(Permission permission) {
        StringBuilder log = new StringBuilder();
        log.append("permission.name = ").append(permission.name).append(", ")
                .append(permission.granted).append(", ")
                .append(permission.shouldShowRequestPermissionRationale);
        LogUtils.logInfo(SportAllDataFragment.class.getSimpleName(), log.toString());
    }

    /**
     * Asks for background location with an explanation. Agreeing requests coarse, fine and
     * background location and starts the countdown on success. Cancelling still starts the
     * countdown, so a workout can begin without background location.
     */
    private void showBackgroundLocationDialog() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(getString(StringRes.string_tip))
                .setMessage(String.format(getString(StringRes.string_permission_background_location_tips2),
                        getString(StringRes.app_name)))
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
                .create()
                .show();
    }

    /**
     * Launches SportCountdownActivity for the resolved sportType; the permission flows above all
     * end here when they go ahead.
     */
    private void startSportCountdown() {
        SportCountdownActivity.start(context, sportType,1000,"");
    }

}
