/*
 * Shows four groups of medals in a list and fills them with earned records. initData2 builds the
 * groups with empty medals, hands them to MedalAdapter, then asks the presenter for the pending
 * list. The presenter's answer arrives in onRecordList, which attaches each record to its matching
 * medal, raises that medal's count and refreshes the adapter. Tapping a medal opens MedalDialog
 * for the last record attached to it, and the dialog's share action opens MedalShareActivity with
 * that record. The metric flag read from SPUtils is shared by record filtering, the adapter and
 * the dialog.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.adapter.MedalAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.bean.medal.MedalType;
import com.cylalia.lib_core.mvp.presenter.DefaultDataPresenter;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.SPUtils;
import com.cylalia.lib_core.widgets.MedalDialog;

import java.util.ArrayList;
import java.util.List;

import contract2.MedalListPresenter;
import contract2.MedalListView;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class MedalListActivity extends BaseBluetoothDataActivity<MedalListPresenter> implements MedalListView {

    private static final String TAG = "MedalListActivity";


    private ImageButton backButton;
    private RecyclerView recyclerView;
    /**
     * Raw list of MedalType groups; position i holds the group whose type is i + 1, so
     * onRecordList and the click listener index it directly.
     */
    private List medalTypes;
    private MedalAdapter adapter;
    private MedalDialog dialog;
    /**
     * Unit preference, true until initData2 loads the stored value; it decides which records for
     * medals 201 to 224 are kept.
     */
    private boolean metricUnit = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, MedalListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onRecordList(List medals) {
        super.onRecordList(medals);
        LogUtils.log(TAG, "onResponseMedal");
        // When nothing arrives, the adapter is not notified.
        if (null == medals || medals.size() <= 0) {
            return;
        }
        LogUtils.log(TAG, "onResponseMedal size = " + medals.size());
        for (MedalData data : (List<MedalData>) medals) {
            LogUtils.log(TAG, "item = " + data.toString());
            int type = data.getType();
            MedalType medalType = (MedalType) medalTypes.get(type - 1);
            List<Medal> list = medalType.getMedalList();
            if (list != null && list.size() > 0) {
                for (Medal medal : list) {
                    if (medal.getType() == data.getIconId()) {
                        // Medals 201..224 exist in both metric and imperial variants
                        if (data.getIconId() >= 201 && data.getIconId() <= 224) {
                            // The record is kept only when its unit type agrees with the
                            // preference: 0 with metric, 1 with imperial. For example, icon 210
                            // with unit type 1 is skipped while metricUnit is true.
                            if (metricUnit && data.getUnitType() == 0) {
                                addMedalData(data, medal);
                            } else if (!metricUnit && data.getUnitType() == 1) {
                                addMedalData(data, medal);
                            } else {
                                LogUtils.d(TAG, "unit type not match");
                            }

                        } else {
                            // Medals outside 201 to 224 take records of any unit type.
                            addMedalData(data, medal);

                        }

                    }
                }
            }
        }
        // One full refresh after all records, since counts may have changed in any group.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends the record to the medal's list, creating the list on first use, and raises num by
     * one. While only this method changes them, num equals the list length. The last record added
     * is the one the click dialog shows.
     */
    private void addMedalData(MedalData data, Medal medal) {
        List<MedalData> dataList = medal.getMedalDataList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(data);
        medal.setMedalDataList(dataList);
        medal.setNum(medal.getNum() + 1);
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_medal_list;
    }


    @Override
    protected MedalListPresenter createPresenter() {
        return new DefaultDataPresenter(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_medal));
        // Stored preference under the key metric, defaulting to true; it is read before the
        // adapter is built, so filtering and display use the same value.
        metricUnit = (Boolean) SPUtils.get(context, "metric", Boolean.TRUE);
        medalTypes = new ArrayList<>();
        MedalType endurance = new MedalType();
        endurance.setType(1);
        List<Medal> enduranceMedals = new ArrayList<>();
        // i runs from 1 to 6, giving endurance medal types 101 to 106.
        for (int i = 1; i < 7; i++) {
            Medal medal = new Medal();
            medal.setType(100 + i);
            medal.setNum(0);
            enduranceMedals.add(medal);
        }
        endurance.setMedalList(enduranceMedals);


        MedalType daily = new MedalType();
        daily.setType(2);
        List<Medal> dailyMedals = new ArrayList<>();
        // The daily group has 24 medals, types 201 to 224, which is the range that onRecordList
        // splits by unit.
        for (int i = 1; i < 25; i++) {
            Medal medal = new Medal();
            medal.setType(200 + i);
            medal.setNum(0);
            dailyMedals.add(medal);
        }
        daily.setMedalList(dailyMedals);


        MedalType beginner = new MedalType();
        beginner.setType(3);
        List<Medal> beginnerMedals = new ArrayList<>();
        // Beginner types are 301 to 306; the advanced loop below likewise gives 401 to 406.
        for (int i = 1; i < 7; i++) {
            Medal medal = new Medal();
            medal.setType(300 + i);
            medal.setNum(0);
            beginnerMedals.add(medal);
        }
        beginner.setMedalList(beginnerMedals);


        MedalType advanced = new MedalType();
        advanced.setType(4);
        List<Medal> advancedMedals = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            Medal medal = new Medal();
            medal.setType(400 + i);
            medal.setNum(0);
            advancedMedals.add(medal);
        }
        advanced.setMedalList(advancedMedals);

        // This order fixes the index used by onRecordList: type 1 to 4 maps to index 0 to 3.
        medalTypes.add(endurance);
        medalTypes.add(daily);
        medalTypes.add(beginner);
        medalTypes.add(advanced);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MedalAdapter(context, medalTypes, metricUnit);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MedalAdapter.OnMedalClickListener() {
            @Override
            public void onMedalItemClick(int groupIndex, int position) {
                // groupIndex is the group's position in medalTypes, which is the same order the
                // adapter received.
                if (medalTypes != null && groupIndex < medalTypes.size()) {
                    Medal medal = ((MedalType) medalTypes.get(groupIndex)).getMedalList().get(position);
                    List<MedalData> dataList = medal.getMedalDataList();
                    // Shows the most recently attached record together with the medal's total
                    // count.
                    showMedalDialog(dataList.get(dataList.size() - 1), medal.getNum(), metricUnit);
                }

            }
        });
        // Issued only after the groups and the adapter exist, because onRecordList indexes
        // medalTypes and notifies the adapter.
        presenter.showPendingList();
    }


    @Override
    public void setupStatusBar() {
        // Status and navigation bars use the medal background colour, with light font and icons.
        ImmersionBar.with(this)
                .statusBarColor(ColorRes.cl_medal_bg)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .navigationBarColor(ColorRes.cl_medal_bg)
                .navigationBarDarkIcon(false)
                .init();
    }

    @Override
    protected void initEvents() {
        // Binds the back button and the list; the back click comes to this activity's onClick.
        backButton = findViewById(IdRes.ib_back);
        recyclerView = findViewById(IdRes.rcy_medal_list);
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Base-class handling runs first; only the back button finishes the activity.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.ib_back) {
            finish();
        }
    }

    /**
     * Each tap builds a new dialog and stores it in the field. The listener dismisses it on the
     * close icon; for share, it dismisses it before launching MedalShareActivity with the same
     * record.
     */
    private void showMedalDialog(MedalData data, int num, boolean isMetric) {
        dialog = new MedalDialog(this, data, num, isMetric).build();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == IdRes.iv_close) {
                    dialog.dismiss();
                } else if (id == IdRes.tv_share) {
                    dialog.dismiss();
                    MedalShareActivity.start(context, data);
                }
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        // Only defers to the base class; nothing held here is released explicitly.
        super.onDestroy();
    }

}
