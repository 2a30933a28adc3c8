/*
 * Shows a paged list of actions that can be filtered by coach gender, body parts and action type.
 * Each filter dialog writes its choice into one shared ActionRequest and then calls refreshList,
 * which resets paging and asks the presenter for page 1. The presenter answers through
 * onActionPageLoaded: page 1 replaces the list, later pages are appended, and hasNextPage plus the
 * refresh and load-more indicators are updated from the response. Tapping an item asks the
 * presenter for that action's detail, and onActionSelected wraps it in a CourseData and opens
 * ActionInfoActivity2. initViews must create the request before the first refreshList, since every
 * load reads it.
 */
package com.cylalia.lib_core.mvp.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.discover.ActionAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataFragment;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.http.bean.DiscoverBreathInfo;
import com.cylalia.lib_core.http.bean.DiscoverIndex;
import com.cylalia.lib_core.http.bean.DiscoverResponse;
import com.cylalia.lib_core.http.bean.HealthIntroduceInfo;
import com.cylalia.lib_core.http.bean.PlanDetail;
import com.cylalia.lib_core.http.bean.SleepMusicInfo;
import com.cylalia.lib_core.mvp.presenter.DiscoverPresenter;
import com.cylalia.lib_core.mvp.view.activity.ActionInfoActivity2;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;

import app.callback.FailureListener;
import app.callback.SuccessListener;

import contract2.CourseActionApi;
import contract2.DiscoverView;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ActionFragment extends BaseBluetoothDataFragment<CourseActionApi> implements DiscoverView, FailureListener, SuccessListener {
    /**
     * Log tag used by onActionSelected when it prints the chosen action.
     */
    protected String tag = ActionFragment.class.getSimpleName();
    protected RelativeLayout container;

    protected FrameLayout bannerContainer;


    private RelativeLayout genderLayout;
    private TextView genderText;
    private RelativeLayout partLayout;
    private RelativeLayout countLayout;
    private TextView typeText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ActionAdapter adapter;
    /**
     * Coach gender picked in the gender dialog; null means none has been picked yet, and the
     * dialog then shows neither check mark.
     */
    private Boolean isMale;
    // selection state of the body parts, index i stands for part i + 1
    private boolean[] partSelected = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Action type picked in the type dialog: true for timing, false for count, null while nothing
     * has been picked.
     */
    private Boolean isTimingType;

    /**
     * Raw list backing the adapter; it holds WarmUpDetail items, which the item click handler
     * casts back. It is changed in place and followed by notifyDataSetChanged, so the adapter
     * keeps seeing the same instance.
     */
    private List actionList;

    /**
     * Carries every active filter plus the page number and page size; filters persist across
     * refreshes and are only changed by the dialogs.
     */
    private ActionRequest request;
    private boolean loaded = false;

    private long lastTime = 0L;
    /**
     * One-based number of the last page requested, reset to 1 by refreshList and raised by
     * loadNextPage.
     */
    private int currentPage = 1;

    /**
     * Set from the server's next-page flag after each load; onPullLoadMore checks it before asking
     * for another page.
     */
    private boolean hasNextPage = true;

    /**
     * Lets the user pick a male or female coach. A tap stores the choice in isMale at once, but
     * only the confirm button copies it into the label and the request and reloads; closing
     * through the background keeps the tapped choice as the preselection for the next opening.
     */
    private void showGenderDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_gender_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View view) {
                RelativeLayout male_layout = view.findViewById(IdRes.male_layout);
                RelativeLayout female_layout = view.findViewById(IdRes.female_layout);
                final AppCompatImageView male_button = view.findViewById(IdRes.male_iv);
                final AppCompatImageView female_button = view.findViewById(IdRes.female_iv);
                TextView pos = view.findViewById(IdRes.tv_pos);
                TextView title = view.findViewById(IdRes.tv_title);
                title.setText(getString(StringRes.app_choose_coach));
                // Marks the current choice with its check icon; with no choice yet both icons stay
                // hidden.
                if (isMale != null) {
                    male_button.setVisibility(isMale ? View.VISIBLE : View.GONE);
                    female_button.setVisibility(!isMale ? View.VISIBLE : View.GONE);
                } else {
                    male_button.setVisibility(View.GONE);
                    female_button.setVisibility(View.GONE);
                }
                male_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isMale = true;
                        male_button.setVisibility(View.VISIBLE);
                        female_button.setVisibility(View.GONE);
                    }
                });
                female_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isMale = false;
                        male_button.setVisibility(View.GONE);
                        female_button.setVisibility(View.VISIBLE);
                    }
                });
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming with nothing chosen only closes the dialog, leaving the
                        // request filter untouched.
                        if (isMale != null) {
                            genderText.setText(isMale ? getString(StringRes.app_coach_male) : getString(StringRes.app_coach_female));
                            request.setCoachSex(isMale ? "male" : "female");
                            refreshList();
                        }
                        builder.dismiss();
                    }
                });
                // Tapping anywhere on the dialog view outside a handled child closes it without
                // touching the request.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Lets the user toggle six body parts on and off; each tap flips its entry in partSelected
     * straight away, and confirm turns the whole array into the request's parts filter.
     */
    private void showPartDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_part_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View view) {
                final RelativeLayout part1 = view.findViewById(IdRes.rl_part1);
                final RelativeLayout part2 = view.findViewById(IdRes.rl_part2);
                final RelativeLayout part3 = view.findViewById(IdRes.rl_part3);
                final RelativeLayout part4 = view.findViewById(IdRes.rl_part4);
                final RelativeLayout part5 = view.findViewById(IdRes.rl_part5);
                final RelativeLayout part6 = view.findViewById(IdRes.rl_part6);
                final AppCompatImageView part1_iv = view.findViewById(IdRes.iv_part1);
                final AppCompatImageView part2_iv = view.findViewById(IdRes.iv_part2);
                final AppCompatImageView part3_iv = view.findViewById(IdRes.iv_part3);
                final AppCompatImageView part4_iv = view.findViewById(IdRes.iv_part4);
                final AppCompatImageView part5_iv = view.findViewById(IdRes.iv_part5);
                final AppCompatImageView part6_iv = view.findViewById(IdRes.iv_part6);
                // Check icons start from the stored selection, so parts chosen in an earlier
                // opening show as selected again.
                part1_iv.setVisibility(partSelected[0] ? View.VISIBLE : View.GONE);
                part2_iv.setVisibility(partSelected[1] ? View.VISIBLE : View.GONE);
                part3_iv.setVisibility(partSelected[2] ? View.VISIBLE : View.GONE);
                part4_iv.setVisibility(partSelected[3] ? View.VISIBLE : View.GONE);
                part5_iv.setVisibility(partSelected[4] ? View.VISIBLE : View.GONE);
                part6_iv.setVisibility(partSelected[5] ? View.VISIBLE : View.GONE);
                TextView pos = view.findViewById(IdRes.tv_pos);
                TextView title = view.findViewById(IdRes.tv_title);
                title.setText(getString(StringRes.app_choose_part));
                // Each of the six rows flips its own array entry and shows or hides its icon to
                // match.
                part1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[0]) {
                            partSelected[0] = false;
                        } else {
                            partSelected[0] = true;
                        }
                        part1_iv.setVisibility(partSelected[0] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                part2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[1]) {
                            partSelected[1] = false;
                        } else {
                            partSelected[1] = true;
                        }
                        part2_iv.setVisibility(partSelected[1] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                part3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[2]) {
                            partSelected[2] = false;
                        } else {
                            partSelected[2] = true;
                        }
                        part3_iv.setVisibility(partSelected[2] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                part4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[3]) {
                            partSelected[3] = false;
                        } else {
                            partSelected[3] = true;
                        }
                        part4_iv.setVisibility(partSelected[3] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                part5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[4]) {
                            partSelected[4] = false;
                        } else {
                            partSelected[4] = true;
                        }
                        part5_iv.setVisibility(partSelected[4] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                part6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (partSelected[5]) {
                            partSelected[5] = false;
                        } else {
                            partSelected[5] = true;
                        }
                        part6_iv.setVisibility(partSelected[5] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // comma separated list of the selected part numbers
                        StringBuffer buffer = new StringBuffer();
                        // Walks the whole array and appends the one-based number of each selected
                        // entry. Example: entries 0, 2 and 5 selected gives "1,3,6," before the
                        // trailing comma is cut.
                        for (int i = 0; i < partSelected.length; i++) {
                            if (partSelected[i]) {
                                buffer.append((i + 1) + ",");
                            }
                        }
                        if (buffer.length() > 0) {
                            // Removes the final comma, giving "1,3,6" for the example above.
                            buffer.deleteCharAt(buffer.length() - 1);
                            request.setParts(buffer.toString());
                        } else {
                            // With no part selected the filter is set to null rather than an empty
                            // string.
                            request.setParts(null);
                        }
                        // Reloads from page 1 whether or not the selection changed.
                        refreshList();
                        builder.dismiss();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Picks between timing and count actions by reusing the gender dialog layout and relabelling
     * its title and two rows; the male row stands for timing and the female row for count.
     */
    private void showTypeDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);
        builder.create(LayoutRes.view_options_gender_dialog, new CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View view) {
                RelativeLayout male_layout = view.findViewById(IdRes.male_layout);
                RelativeLayout female_layout = view.findViewById(IdRes.female_layout);
                final AppCompatImageView male_button = view.findViewById(IdRes.male_iv);
                final AppCompatImageView female_button = view.findViewById(IdRes.female_iv);
                TextView pos = view.findViewById(IdRes.tv_pos);
                TextView title = view.findViewById(IdRes.tv_title);
                title.setText(getString(StringRes.app_choose_type));
                ((TextView) view.findViewById(IdRes.tv_male)).setText(getString(StringRes.app_type_timing));
                ((TextView) view.findViewById(IdRes.tv_female)).setText(getString(StringRes.app_type_count));
                // Preselects the current type the same way the gender dialog does, hiding both
                // icons while the type is still null.
                if (isTimingType != null) {
                    male_button.setVisibility(isTimingType ? View.VISIBLE : View.GONE);
                    female_button.setVisibility(!isTimingType ? View.VISIBLE : View.GONE);
                } else {
                    male_button.setVisibility(View.GONE);
                    female_button.setVisibility(View.GONE);
                }
                male_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isTimingType = true;
                        male_button.setVisibility(View.VISIBLE);
                        female_button.setVisibility(View.GONE);
                    }
                });
                female_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isTimingType = false;
                        male_button.setVisibility(View.GONE);
                        female_button.setVisibility(View.VISIBLE);
                    }
                });
                pos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a chosen type is sent to the request, as "timing" or "count",
                        // followed by a reload from page 1.
                        if (isTimingType != null) {
                            typeText.setText(isTimingType ? getString(StringRes.app_type_timing) : getString(StringRes.app_type_count));
                            request.setActionType(isTimingType ? "timing" : "count");
                            refreshList();
                        }
                        builder.dismiss();
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Asks for the page after currentPage with 20 rows. Example: with currentPage at 1 the
     * pre-increment makes it 2 and page 2 is requested.
     */
    private void loadNextPage() {
        request.setCurrentPage(++currentPage);
        request.setPageSize(20);
        presenter.loadActionList(request);
    }

    /**
     * Starts the list over from page 1 with the current filters; hasNextPage is reset to true so
     * load-more works again until the response says otherwise.
     */
    private void refreshList() {
        hasNextPage = true;
        currentPage = 1;
        request.setCurrentPage(1);
        request.setPageSize(20);
        presenter.loadActionList(request);
    }

    @Override
    public void clearList() {
        actionList.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        container = rootView.findViewById(IdRes.rl_container);
        bannerContainer = rootView.findViewById(IdRes.banner_container);

        genderLayout = rootView.findViewById(IdRes.rl_gender);
        genderText = rootView.findViewById(IdRes.tv_gender);
        partLayout = rootView.findViewById(IdRes.rl_part);
        countLayout = rootView.findViewById(IdRes.rl_count);
        typeText = rootView.findViewById(IdRes.tv_type);

        refreshLayout = rootView.findViewById(IdRes.store_refreshLayout);
        recyclerView = rootView.findViewById(IdRes.rcy_list_noise);

        // All three filter rows share this fragment as their click listener; onClick tells them
        // apart by view id.
        genderLayout.setOnClickListener(this);
        partLayout.setOnClickListener(this);
        countLayout.setOnClickListener(this);


        // The fragment itself is registered for pull-to-refresh and load-more on the refresh
        // layout.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);


        // description texts for the list items
        String[] desArr = new String[]{getString(StringRes.app_action_des1), getString(StringRes.app_action_des2),
                getString(StringRes.app_action_des3), getString(StringRes.app_action_des4), getString(StringRes.app_action_des5),
                getString(StringRes.app_action_des6)
        };
        // The adapter is built over this same list instance, so later clear and addAll calls reach
        // the view after notifyDataSetChanged.
        actionList = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ActionAdapter(actionList, desArr);
        recyclerView.setAdapter(adapter);
        adapter.setOnChildItemClickListener(new ActionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, android.view.View view) {
                // The position indexes actionList directly, so the list must not change between
                // binding and click. The loading indicator shown here is hidden in
                // onActionSelected or dismissLoading.
                WarmUpDetail detail = (WarmUpDetail) actionList.get(position);
                showLoading();
                presenter.loadWarmUpDetail(detail.getActionId());
            }
        });

        // Must exist before refreshList, which sets paging fields on it.
        request = new ActionRequest();
        refreshList();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.rl_gender) {
            showGenderDialog();
        } else if (v.getId() == IdRes.rl_part) {
            showPartDialog();
        } else if (v.getId() == IdRes.rl_count) {
            showTypeDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_action;
    }

    @Override
    protected CourseActionApi createPresenter() {
        return new DiscoverPresenter(this);
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void onNoData() {

    }

    /**
     * Sleep music, discover index and response, and the empty-result callbacks have no role on
     * this screen and are ignored.
     */
    @Override
    public void onSleepMusic(SleepMusicInfo sleepMusic) {

    }

    @Override
    public void onDiscoverIndex(DiscoverIndex index) {
    }

    @Override
    public void onDiscoverResponse(DiscoverResponse response) {
    }

    @Override
    public void onEmptyIndex() {
    }

    @Override
    public void onEmptyCourse() {

    }

    @Override
    public void onEmptyPlan() {

    }

    @Override
    public void onEmptyAction() {

    }

    @Override
    public void onEmptyResult() {

    }

    @Override
    public void onWarmUpList(List list) {

    }

    @Override
    public void onWarmUpListLoaded(ArrayList list) {

    }

    @Override
    public void onHealthIntroduce(HealthIntroduceInfo healthIntroduceInfo) {

    }

    @Override
    public void onActionSelected(WarmUpDetail action) {
        LogUtils.log(tag, action.toString());
        CourseData data = new CourseData();
        List<WarmUpDetail> list = new ArrayList<>();
        list.add(action);
        data.setWarmUpDetail(list);
        data.setCourseTitle(action.getActionTitle());
        data.setCal(action.getCal());
        // The null check guards the string comparison. Count actions get their duration as
        // per-repetition duration times repetition count, and that product is also written back
        // into the action's total playing time. Example: duration 3 and 10 counts gives 30 for
        // both.
        if (action.getActionType() != null && action.getActionType().equals("count")) {
            data.setCourseDuration(action.getActionDuration() * action.getTotalActionCounts());
            action.setTotalPlayingTime(action.getActionDuration() * action.getTotalActionCounts());
        } else {
            // Timing actions and actions without a type use their stored total playing time
            // unchanged.
            data.setCourseDuration(action.getTotalPlayingTime());
        }
        // Hides the indicator shown when the item was tapped, before the next screen opens.
        hideLoading();
        ActionInfoActivity2.start(context, data, false);

    }

    @Override
    public void onActionPageLoaded(ActionList data) {
        if (data != null) {
            // The page number comes from the response, not from currentPage, so a page-1 answer
            // always replaces the list even when a load-more was pending.
            if (data.getPageNum() == 1) {
                {
                    String flag = data.getIsNextPage();
                    // Only "y" or "Y" counts as a further page; a null or any other flag stops
                    // load-more.
                    hasNextPage = flag != null && flag.equalsIgnoreCase("y");
                    List<WarmUpDetail> totalList = data.getList();
                    actionList.clear();
                    // An empty or null page still clears the old rows, leaving an empty list.
                    if (totalList != null && totalList.size() > 0) {
                        actionList.addAll(totalList);
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh(true);
                }
            } else {
                {
                    String flag = data.getIsNextPage();
                    hasNextPage = flag != null && flag.equalsIgnoreCase("y");
                    List<WarmUpDetail> totalList = data.getList();

                    // Later pages are appended after the rows already shown; an empty page just
                    // closes the load-more indicator.
                    if (totalList != null && totalList.size() > 0) {
                        actionList.addAll(totalList);
                    }
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishLoadMore(true);
                }
            }
        } else {
            // A null response stops paging and closes both indicators, since it is unknown which
            // kind of load was running.
            hasNextPage = false;

            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onEmptySleep() {

    }

    @Override
    public void onPullLoadMore(RefreshLayout refreshLayout) {
        if (hasNextPage) {
            loadNextPage();
        } else {
            showToast(getString(StringRes.app_no_more));
            this.refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        refreshList();
    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onCourseData(CourseData warmUpData) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBreathInfo(DiscoverBreathInfo discoverBreathInfo) {

    }

    @Override
    public void onPlanDetail(PlanDetail planDetails) {

    }
}
