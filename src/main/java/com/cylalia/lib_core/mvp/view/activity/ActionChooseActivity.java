/*
 * Shows a paged list of workout actions for either timing or counting mode and returns the one the
 * user taps to the calling screen as the activity result. A single ActionRequest carries the
 * filters (action type, coach sex, body parts) and the page number, and every load goes through
 * the presenter's loadActions. The gender and part dialogs edit that request and then restart from
 * page one. Pull-to-refresh also restarts from page one, while load-more asks for the next page.
 * onActionListLoaded and onActionListFailed then update the shared list, the hasMore flag and the
 * refresh spinners.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.ActionAdapter2;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.http.bean.ActionRequest;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;
import com.cylalia.lib_core.widgets.CustomDialogBuilder;

import app.callback.FailureListener;
import app.callback.SuccessListener;

import java.util.ArrayList;
import java.util.List;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ActionChooseActivity extends BaseBluetoothDataActivity<CoursePresenterContract>
        implements CourseView, SuccessListener, FailureListener {

    /**
     * Null until a row in the gender dialog is tapped, then true for male and false for female; it
     * drives the dialog's checkmarks and, on confirm, the coach sex written into the request.
     */
    private Boolean genderMale;
    // 初始值七个位置都为false
    private boolean[] partSelected = {false, false, false, false, false, false, false};

    private RecyclerView recyclerView;
    private ActionAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll and never reassigned after initData2; notifyDataSetChanged then redraws from it.
     */
    private List actionList;

    private RelativeLayout rlGender, rlPart;

    private SmartRefreshLayout refreshLayout;

    /**
     * One-based page last requested; loadNextPage increments it before asking, and
     * onActionListFailed steps it back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Set from the server's isNextPage flag after each response and reset to true by
     * loadFirstPage; while false, load-more only shows a toast.
     */
    private boolean hasMore = true;

    private boolean isTimingMode; // true=计时, false=计数

    /**
     * Created in initData2 and reused for every load, so filters chosen in the dialogs persist
     * across refreshes and pages.
     */
    private ActionRequest request;

    /**
     * The dialog's checkmarks start from genderMale, and tapping a row updates genderMale at once.
     * The request only changes when the confirm view is tapped.
     */
    private void showGenderDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.create(
                LayoutRes.view_options_gender_dialog,
                new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View dialogView) {
                        RelativeLayout maleLayout =
                                (RelativeLayout) dialogView.findViewById(IdRes.male_layout);
                        RelativeLayout femaleLayout =
                                (RelativeLayout) dialogView.findViewById(IdRes.female_layout);
                        final AppCompatImageView maleIcon =
                                (AppCompatImageView) dialogView.findViewById(IdRes.male_iv);
                        final AppCompatImageView femaleIcon =
                                (AppCompatImageView) dialogView.findViewById(IdRes.female_iv);

                        TextView tv_pos = dialogView.findViewById(IdRes.tv_pos);
                        TextView tv_title = dialogView.findViewById(IdRes.tv_title);
                        tv_title.setText(ActionChooseActivity.this.getString(StringRes.app_choose_coach));

                        // With no earlier choice, both checkmarks are hidden so neither sex
                        // appears selected.
                        if (genderMale != null) {
                            maleIcon.setVisibility(genderMale ? View.VISIBLE : View.GONE);
                            femaleIcon.setVisibility(!genderMale ? View.VISIBLE : View.GONE);
                        } else {
                            maleIcon.setVisibility(View.GONE);
                            femaleIcon.setVisibility(View.GONE);
                        }

                        maleLayout.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The field is written on tap, before confirm, so closing
                                        // the dialog by tapping its root still keeps this choice
                                        // for the next time it opens, while the request keeps its
                                        // earlier coach sex.
                                        genderMale = true;
                                        maleIcon.setVisibility(View.VISIBLE);
                                        femaleIcon.setVisibility(View.GONE);
                                    }
                                });

                        femaleLayout.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        genderMale = false;
                                        maleIcon.setVisibility(View.GONE);
                                        femaleIcon.setVisibility(View.VISIBLE);
                                    }
                                });

                        tv_pos.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming with nothing chosen just closes the dialog
                                        // without reloading; otherwise the sex string is stored
                                        // and the list restarts at page one.
                                        if (genderMale != null) {
                                            String sex = genderMale ? "male" : "female";
                                            request.setCoachSex(sex);
                                            loadFirstPage();
                                        }
                                        dialogBuilder.dismiss();
                                    }
                                });

                        // Clicks on the dialog's root view close it without applying anything;
                        // clicks on the rows and the confirm view are handled by their own
                        // listeners.
                        dialogView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * Multi-select dialog over six body parts; row N toggles partSelected[N-1], and confirm turns
     * the selection into the request's parts filter and always reloads from page one.
     */
    private void showPartDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context);

        dialogBuilder.create(
                LayoutRes.view_options_part_dialog,
                new CustomDialogBuilder.InflateListener() {
                    @Override
                    public void onInflate(View dialogView) {
                        RelativeLayout RLpart1 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part1);
                        RelativeLayout RLpart2 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part2);
                        RelativeLayout RLpart3 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part3);
                        RelativeLayout RLpart4 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part4);
                        RelativeLayout RLpart5 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part5);
                        RelativeLayout RLpart6 =
                                (RelativeLayout) dialogView.findViewById(IdRes.rl_part6);

                        final AppCompatImageView ivPart1 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part1);
                        final AppCompatImageView ivPart2 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part2);
                        final AppCompatImageView ivPart3 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part3);
                        final AppCompatImageView ivPart4 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part4);
                        final AppCompatImageView ivPart5 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part5);
                        final AppCompatImageView ivPart6 =
                                (AppCompatImageView) dialogView.findViewById(IdRes.iv_part6);

                        // Checkmarks are restored from partSelected, so selections survive closing
                        // and reopening the dialog.
                        ivPart1.setVisibility(partSelected[0] ? View.VISIBLE : View.GONE);
                        ivPart2.setVisibility(partSelected[1] ? View.VISIBLE : View.GONE);
                        ivPart3.setVisibility(partSelected[2] ? View.VISIBLE : View.GONE);
                        ivPart4.setVisibility(partSelected[3] ? View.VISIBLE : View.GONE);
                        ivPart5.setVisibility(partSelected[4] ? View.VISIBLE : View.GONE);
                        ivPart6.setVisibility(partSelected[5] ? View.VISIBLE : View.GONE);

                        TextView tv_pos = dialogView.findViewById(IdRes.tv_pos);
                        TextView tv_title = dialogView.findViewById(IdRes.tv_title);
                        tv_title.setText(ActionChooseActivity.this.getString(StringRes.app_choose_part));

                        RLpart1.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each tap flips the flag for this part and shows or hides
                                        // its checkmark to match.
                                        if (partSelected[0]) {
                                            partSelected[0] = false;
                                        } else {
                                            partSelected[0] = true;
                                        }
                                        ivPart1.setVisibility(
                                                partSelected[0] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        RLpart2.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (partSelected[1]) {
                                            partSelected[1] = false;
                                        } else {
                                            partSelected[1] = true;
                                        }
                                        ivPart2.setVisibility(
                                                partSelected[1] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        RLpart3.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (partSelected[2]) {
                                            partSelected[2] = false;
                                        } else {
                                            partSelected[2] = true;
                                        }
                                        ivPart3.setVisibility(
                                                partSelected[2] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        RLpart4.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (partSelected[3]) {
                                            partSelected[3] = false;
                                        } else {
                                            partSelected[3] = true;
                                        }
                                        ivPart4.setVisibility(
                                                partSelected[3] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        RLpart5.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (partSelected[4]) {
                                            partSelected[4] = false;
                                        } else {
                                            partSelected[4] = true;
                                        }
                                        ivPart5.setVisibility(
                                                partSelected[4] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        RLpart6.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (partSelected[5]) {
                                            partSelected[5] = false;
                                        } else {
                                            partSelected[5] = true;
                                        }
                                        ivPart6.setVisibility(
                                                partSelected[5] ? View.VISIBLE : View.INVISIBLE);
                                    }
                                });

                        tv_pos.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Builds a comma-separated list of 1-based part numbers,
                                        // e.g. parts at indices 0 and 2 selected gives "1,3," and
                                        // then "1,3" after the trailing comma is removed.
                                        StringBuffer sb = new StringBuffer();
                                        for (int i = 0; i < partSelected.length; i++) {
                                            if (partSelected[i]) {
                                                sb.append(i + 1 + ",");
                                            }
                                        }

                                        if (sb.length() > 0) {
                                            sb.deleteCharAt(sb.length() - 1);
                                            request.setParts(sb.toString());
                                        } else {
                                            // With no part selected the filter is set to null,
                                            // which drops the parts filter from the request rather
                                            // than sending an empty string.
                                            request.setParts(null);
                                        }

                                        // Unlike the gender dialog, confirm here reloads even when
                                        // nothing changed or nothing is selected.
                                        loadFirstPage();

                                        dialogBuilder.dismiss();
                                    }
                                });

                        dialogView.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });
                    }
                })
                .show();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_action_choose;
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        return new CoursePresenter(this);
    }

    /**
     * Reads the mode, titles the toolbar, wires the list and builds the request before the first
     * load. It uses recyclerView, which is only found in initEvents, so initEvents must have run
     * first.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        readIntentData();

        if (isTimingMode) {
            setToolbarTitle(getString(StringRes.app_plan_timing));
        } else {
            setToolbarTitle(getString(StringRes.app_plan_count));
        }

        actionList = new ArrayList<WarmUpDetail>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ActionAdapter2(actionList);
        recyclerView.setAdapter(adapter);
        // A tap hands the chosen WarmUpDetail back under "data" with RESULT_OK and closes this
        // screen, so the caller gets it in its activity result.
        adapter.setItemClickListener(new ActionAdapter2.OnActionClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a position that is no longer in the list, for example after a
                // refresh cleared it.
                if (actionList != null && position < actionList.size()) {
                    WarmUpDetail warmUpDetail = (WarmUpDetail)actionList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", warmUpDetail);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The action type is fixed for this screen's lifetime: "timing" in timing mode, otherwise
        // "count".
        request = new ActionRequest();
        if (isTimingMode) {
            request.setActionType("timing");
        } else {
            request.setActionType("count");
        }

        loadFirstPage();
    }

    /**
     * Finds the views and registers this activity for clicks on the two filter rows and for
     * refresh and load-more on the refresh layout.
     */
    @Override
    protected void initEvents() {
        rlGender = findViewById(IdRes.rl_gender);
        rlPart = findViewById(IdRes.rl_part);
        refreshLayout = findViewById(IdRes.store_refreshLayout);
        recyclerView = findViewById(IdRes.sv_action);

        rlGender.setOnClickListener(this);
        rlPart.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Asks for the next page only while the last response said more exist; otherwise it shows the
     * no-more toast and stops the load-more spinner itself, since no request will finish it.
     */
    @Override
    public void onPullLoadMore(RefreshLayout refreshLayout) {
        if (hasMore) {
            loadNextPage();
        } else {
            showToast(getString(StringRes.app_no_more));
            this.refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onPullRefresh(RefreshLayout refreshLayout) {
        loadFirstPage();
    }

    /**
     * Without a "data" extra the screen defaults to timing mode.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isTimingMode = intent.getBooleanExtra("data", true);
        }
    }

    /**
     * Page size stays 20; the page number is raised before the call and rolled back in
     * onActionListFailed if the request fails.
     */
    private void loadNextPage() {
        pageNum++;
        request.setCurrentPage(pageNum);
        request.setPageSize(20);
        presenter.loadActions(request);
    }

    /**
     * Used by the first load, pull-to-refresh and both dialog confirms; hasMore is reset so
     * load-more works again after new filters.
     */
    private void loadFirstPage() {
        hasMore = true;
        pageNum = 1;
        request.setCurrentPage(pageNum);
        request.setPageSize(20);
        presenter.loadActions(request);
    }

    /**
     * The base class handles the click first; this then opens the dialog matching the tapped
     * filter row.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.rl_gender) {
            showGenderDialog();
        } else if (id == IdRes.rl_part) {
            showPartDialog();
        }
    }

    /**
     * This screen only calls loadActions, so only the action-list callbacks below do anything and
     * the other CourseView callbacks are left empty.
     */
    @Override
    public void onCourseJoined() {
    }

    @Override
    public void onTypeListLoaded(List list) {
    }

    @Override
    public void onCourseListLoaded(List list) {
    }

    @Override
    public void onWarmUpDetailLoaded(WarmUpDetail warmUpDetail) {
    }

    @Override
    public void onCourseUncollected() {
    }

    @Override
    public void onCourseUncollectFailed() {
    }

    @Override
    public void onCourseSearchFailed() {
    }

    @Override
    public void onCourseResultFailed() {
    }

    @Override
    public void onCourseSearchLoaded(CourseSearchResult result) {
    }

    @Override
    public void onCourseCollected() {
    }

    @Override
    public void onCourseResultLoaded(CourseResult courseResult) {
    }

    @Override
    public void onCourseDataLoaded(CourseData courseData) {
    }

    @Override
    public void onCourseDetailLoaded(CourseData courseData) {
    }

    @Override
    public void onWarmUpDetailFailed() {
    }

    /**
     * The page number comes from the response, not from pageNum. For example, page 1 with 20 items
     * and isNextPage "Y" replaces the list and sets hasMore true. Page 2 with 5 items and "N" then
     * appends to reach 25 items and sets hasMore false.
     */
    @Override
    public void onActionListLoaded(ActionList actionList) {
        if (actionList != null) {
            if (actionList.getPageNum() == 1) {
                String isNextPage = actionList.getIsNextPage();
                // Only "y" in either case means more pages; null or any other value stops further
                // load-more requests.
                if (isNextPage != null && isNextPage.equalsIgnoreCase("y")) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                List<WarmUpDetail> list = actionList.getList();

                // A first page replaces the whole list, so a refresh or a filter change drops rows
                // from the earlier query; an empty page leaves the list empty.
                this.actionList.clear();
                if (list != null && list.size() > 0) {
                    this.actionList.addAll(list);
                }

                adapter.notifyDataSetChanged();
                // Only the refresh spinner is finished here, since page one comes from
                // loadFirstPage.
                refreshLayout.finishRefresh(true);
            } else {
                String isNextPage = actionList.getIsNextPage();
                if (isNextPage != null && isNextPage.equalsIgnoreCase("y")) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                List<WarmUpDetail> list = actionList.getList();
                // Later pages are appended; an empty page leaves the list unchanged but still
                // updates hasMore.
                if (list != null && list.size() > 0) {
                    this.actionList.addAll(list);
                }

                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore(true);
            }
        } else {
            // A null response ends paging and stops both spinners because it is not known which
            // kind of load it answered.
            hasMore = false;
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onCourseJoinFailed() {
    }

    @Override
    public void onTypeListFailed() {
    }

    @Override
    public void onCourseDetailFailed() {
    }

    /**
     * A failed first page empties the whole list. A failed later page keeps the list and steps
     * the page number back so the next load-more asks for the same page again.
     */
    @Override
    public void onActionListFailed() {
        if (pageNum > 1) {
            pageNum--;
        } else {
            actionList.clear();
        }
        adapter.notifyDataSetChanged();
        // Both spinners are stopped because the failure callback does not say whether a refresh or
        // a load-more failed; the refresh is marked unsuccessful.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onCourseListFailed() {
    }

    @Override
    public void onCourseCollectFailed() {
    }

    @Override
    public void onCourseDataFailed() {
    }
}
