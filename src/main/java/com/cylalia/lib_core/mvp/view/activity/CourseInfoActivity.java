/*
 * Shows the details of one course passed in the launch Intent: header image, type label, title,
 * difficulty, duration, calories and three action lists (warm-up, main actions grouped by part,
 * stretch). Tapping any action calls showLoading and asks the presenter to load that action;
 * onActionClicked then hides the loading indicator and opens ActionInfoActivity with the returned
 * detail. The start button opens CoursePlayActivity with the course and the source value.
 * initData2 uses the view fields that initEvents looks up, so it depends on initEvents having run
 * first.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.ActionItemAdapter;
import com.cylalia.lib_core.adapter.MainActionAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.HistoryPlan;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter2;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.ImageLoader;
import com.cylalia.lib_core.tool.LogUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.PlanPresenter;
import contract2.PlanView2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class CourseInfoActivity extends BaseBluetoothDataActivity<PlanPresenter> implements PlanView2 {

    private String TAG = CourseInfoActivity.class.getSimpleName();

    private Button startTrainButton;
    private ImageView courseImage;
    private TextView actionTypeText;
    private TextView titleText;
    private TextView difficultyText;
    private TextView durationText;
    private TextView caloriesText;

    private RecyclerView warmUpRecycler;
    private RecyclerView mainRecycler;
    private RecyclerView stretchRecycler;

    /**
     * Read from the "source" extra, defaulting to 1, and passed unchanged to
     * CoursePlayActivity.start.
     */
    private int source;
    private CourseData courseData;
    /**
     * When true, initData2 disables the start button and gives it the alternate label.
     */
    private boolean locked;
    private ActionItemAdapter warmUpAdapter;
    private ActionItemAdapter stretchAdapter;
    private MainActionAdapter mainAdapter;


    /**
     * If extras are missing, the defaults stay in place: locked false, source 1 and courseData
     * null. A null courseData makes initData2 bind nothing.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            locked = intent.getBooleanExtra("lock", false);
            source = intent.getIntExtra("source", 1);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseData = bundle.getParcelable("data");
            }
        }
    }

    /**
     * The keys "lock", "source" and "data" must match the ones readIntentData reads back. The
     * course travels as a Parcelable inside a Bundle.
     */
    public static void launch(Context context, CourseData courseData, boolean locked, int source) {
        Intent intent = new Intent();
        intent.setClass(context, CourseInfoActivity.class);
        intent.putExtra("lock", locked);
        intent.putExtra("source", source);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", courseData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected PlanPresenter createPresenter() {
        // The presenter gets this activity as its view, so its results arrive through the
        // PlanView2 callbacks below.
        return new CoursePresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_course_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        readIntentData();
        // Without course data, every view keeps its layout defaults and no adapters are attached.
        if (courseData != null) {
            LogUtils.debug(TAG, "");
            setToolbarTitle(courseData.getCourseTitle());
            if(locked){
                startTrainButton.setEnabled(false);
                startTrainButton.setText(StringRes.app_start_train_enable);
            }else{
                startTrainButton.setEnabled(true);
                startTrainButton.setText(StringRes.app_start_train);
            }
            ImageLoader.with(context).load(courseData.getCourseHeader(), courseImage);
            // Course types 1 to 6 map to app_sport_type0 to app_sport_type5. Any other value
            // leaves the label's layout text unchanged.
            switch (courseData.getCourseType()) {
                case 1:
                    actionTypeText.setText(getText(StringRes.app_sport_type0));
                    break;
                case 2:
                    actionTypeText.setText(getText(StringRes.app_sport_type1));
                    break;
                case 3:
                    actionTypeText.setText(getText(StringRes.app_sport_type2));
                    break;
                case 4:
                    actionTypeText.setText(getText(StringRes.app_sport_type3));
                    break;
                case 5:
                    actionTypeText.setText(getText(StringRes.app_sport_type4));
                    break;
                case 6:
                    actionTypeText.setText(getText(StringRes.app_sport_type5));
                    break;

            }

            titleText.setText(courseData.getCourseTitle());
            difficultyText.setText(courseData.getCourseDifficulty());
            // The duration is in seconds. For 754, m = 12 and s = 34, shown as 12'34''. Seconds
            // are not zero-padded, so 605 gives 10'5''.
            int m = courseData.getCourseDuration() / 60;
            int s = courseData.getCourseDuration() % 60;
            durationText.setText(m+"'"+s+"''");
            // The calorie value is divided by 1000 and rounded to two decimals by
            // NumberUtils.round. For example, 150000 displays as 150.0.
            caloriesText.setText(String.valueOf(NumberUtils.round(courseData.getCal() / 1000f, 2)));
            List<WarmUpDetail> warmUpDetails = courseData.getWarmUpDetail();
            List<WarmUpDetail> mainDetails = courseData.getMainBodyDetail();
            List<WarmUpDetail> stretchDetails = courseData.getExtrudeDetail();
            // This layout manager refuses vertical scrolling, so the warm-up list never scrolls on
            // its own.
            warmUpRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            warmUpAdapter = new ActionItemAdapter(context, warmUpDetails);
            warmUpRecycler.setAdapter(warmUpAdapter);
            warmUpAdapter.setOnItemClickListener(new ActionItemAdapter.OnActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A click on a null list or an out-of-range position is ignored. Otherwise the
                    // loading indicator stays up until onActionClicked or onHideLoading calls
                    // hideLoading.
                    if (warmUpDetails != null && position < warmUpDetails.size()) {
                        showLoading();
                		presenter.loadWarmUpDetail(warmUpDetails.get(position).getActionId(),0,false);
                    }
                }
            });
            // When the main-body list is null, mainRecycler gets no layout manager or adapter.
            if (mainDetails != null) {
                // group the main actions by body part 1..10, skipping empty parts
                List<List<WarmUpDetail>> mainActionDetails = new ArrayList<>();
                // Items are grouped by part number 1 to 10, in part order, and items whose part
                // falls outside 1 to 10 are dropped. For parts {7, 3, 3}, the result is [[3, 3],
                // [7]], so a group's index is its rank among non-empty parts, not its part number.
                for (int i = 1; i <= 10; i++) {
                    List<WarmUpDetail> list = new ArrayList<>();
                    for (WarmUpDetail data : mainDetails) {
                        if (data.getWhichPart() == i) {
                            list.add(data);
                        }
                    }
                    if (list.size() > 0) {
                        mainActionDetails.add(list);
                    }
                }
                // Unlike the warm-up and stretch lists, this one keeps the default vertical
                // scrolling behaviour.
                mainRecycler.setLayoutManager(new LinearLayoutManager(context) {
                    @Override
                    public boolean canScrollVertically() {
                        return super.canScrollVertically();
                    }
                });
                LogUtils.debug(TAG, "mainDetails size = " + mainActionDetails.size());
                // The nested list is passed through a raw List cast to fit the adapter's
                // constructor.
                mainAdapter = new MainActionAdapter(context, (List) mainActionDetails);
                mainRecycler.setAdapter(mainAdapter);
                mainAdapter.setOnItemClickListener(new MainActionAdapter.OnPartActionListener() {
                    @Override
                    public void onPartItemClick(int part, int position) {
                        // Here part is treated as an index into the compacted group list, so in
                        // the {7, 3, 3} example, part 0 means the part-3 group.
                        if (mainActionDetails != null && part < mainActionDetails.size()) {
                            List<WarmUpDetail> list = mainActionDetails.get(part);
                            if (list != null && position < list.size()) {
                                showLoading();
                        		presenter.loadWarmUpDetail(list.get(position).getActionId(),0,false);
                            }
                        }

                    }
                });

            }
            stretchRecycler.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // The stretch list is wired the same way as the warm-up list, fed from
            // getExtrudeDetail and also non-scrolling.
            stretchAdapter = new ActionItemAdapter(context, stretchDetails);
            stretchRecycler.setAdapter(stretchAdapter);
            stretchAdapter.setOnItemClickListener(new ActionItemAdapter.OnActionItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (stretchDetails != null && position < stretchDetails.size()) {
                        showLoading();
                		presenter.loadWarmUpDetail(stretchDetails.get(position).getActionId(),0,false);
                    }
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        // The views are looked up here, and only the start button is routed to onClick.
        startTrainButton = findViewById(IdRes.btn_start_train);
        courseImage = findViewById(IdRes.iv_pic);
        actionTypeText = findViewById(IdRes.tv_title);
        titleText = findViewById(IdRes.tv_des);
        difficultyText = findViewById(IdRes.tv_level);
        durationText = findViewById(IdRes.tv_time);
        caloriesText = findViewById(IdRes.tv_calc);
        warmUpRecycler = findViewById(IdRes.rcy_warm_up);
        mainRecycler = findViewById(IdRes.rcy_main);
        stretchRecycler = findViewById(IdRes.rcy_stretch);
        startTrainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_start_train) {
            // This runs even if courseData is null. A locked course reaches here only if the
            // button is enabled, and initData2 disables it.
            CoursePlayActivity.start(context, courseData, source);
        }
    }

    /**
     * This PlanView2 callback and the following ones through onHideLoading have empty bodies,
     * except onActionClicked and onHideLoading.
     */
    @Override
    public void onRecordsLoaded(List list) {

    }

	@Override
	public void onIdle() {
		
	}

	@Override
    public void onHistoryLoaded(HistoryPlan data) {
        
    }

    @Override
    public void onCourseUpdated(CourseData data, int status, boolean is_bluetooth) {

    }

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onError3() {
		
	}

	@Override
	public void onMusicLoaded(SleepMusicInfo data) {
		
	}

	@Override
	public void onLoadEnd() {
		
	}

	@Override
	public void onTrainStarted() {
		
	}

	@Override
	public void onSaveSuccess() {
		
	}

	@Override
	public void onSaveFailed() {
		
	}
	
	@Override
	public void onFavoriteToggled(int actionId) {
		
	}

	@Override
	public void onDataSaved() {
		
	}

	@Override
	public void onPlanLoaded(PlanDetail data) {
		
	}

	@Override
	public void onListLoaded(List list) {
		
	}

	@Override
	public void onEmpty() {
		
	}

	@Override
	public void onRetry() {
		
	}

	/**
	 * Closes the loading indicator opened by an action click, then opens the detail screen for the
	 * returned action.
	 */
	@Override
	public void onActionClicked(WarmUpDetail data, int state, boolean is_bluetooth) {
		hideLoading();
		ActionInfoActivity.start(context,data);
	}

	@Override
	public void onNetworkDone() {
		
	}

	/**
	 * Lets the presenter dismiss the loading indicator without opening a detail screen.
	 */
	@Override
	public void onHideLoading() {
		hideLoading();
		
	}
}
