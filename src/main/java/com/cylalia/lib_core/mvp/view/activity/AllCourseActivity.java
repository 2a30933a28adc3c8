/*
 * Shows a paged, filterable list of courses and opens the details of the course the user taps.
 * initEvents binds the views and registers the activity as the click, refresh and load-more
 * listener, and initData2 builds the adapter and requests page 1. Each request goes through the
 * presenter's searchCourses with the shared CourseFilter, and results come back through
 * showSearchResult or showEmptyState, which rewrite courseList and stop the refresh spinners. Four
 * option dialogs (coach, level, type, duration) edit selection state kept in activity fields,
 * write it into the filter, and restart from page 1. Tapping a row calls loadCourseData, and
 * showCourseInfo then opens the detail screen.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.FailureListener;
import app.callback.SuccessListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.CourseAdapter3;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.CourseFilter;
import com.cylalia.lib_core.bean.course.CourseResult;
import com.cylalia.lib_core.bean.course.CourseSearchResult;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.http.bean.ActionList;
import com.cylalia.lib_core.mvp.presenter.CoursePresenter;

import contract2.CoursePresenterContract;
import contract2.CourseView;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.StringRes;

public class AllCourseActivity
        extends BaseBluetoothDataActivity<CoursePresenterContract>
        implements CourseView, FailureListener, SuccessListener
{

    /**
     * Starts the screen from any Context with a plain explicit Intent and no extras, since
     * everything the screen shows is fetched after it opens.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AllCourseActivity.class));
    }

    /**
     * Left empty: this screen lists and opens courses but does not react to join, quit, collect or
     * record callbacks of CourseView.
     */
    @Override
    public void onCourseJoined() {
    }

    @Override
    public void onCourseJoinFailed() {
    }

    @Override
    public void onCourseQuit() {
    }

    /**
     * Hosts pull-to-refresh and load-more. Every request path must end with finishRefresh or
     * finishLoadMore here, or the spinner keeps running.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Shown in place of recyclerView when there are no courses to list. The two views are always
     * toggled as a pair.
     */
    private RelativeLayout noDataLayout;
    private RecyclerView recyclerView;

    /**
     * Backing list handed to courseAdapter. It is only ever cleared or appended to, each time
     * followed by notifyDataSetChanged, so the adapter sees the new rows.
     */
    private List courseList;
    private CourseAdapter3 courseAdapter;
    private TextView coachView;
    private TextView levelView;
    private TextView typeView;
    private TextView durationView;
    /**
     * Coach gender chosen in the gender dialog: true for male, false for female, null while
     * nothing has been picked. It stays null until the first tap, and the dialog uses null to show
     * neither tick.
     */
    private Boolean coachSex;
    /**
     * One flag per level option in the level dialog, so index i maps to the row rl_part(i+1). The
     * length must match the number of rows, because the confirm loop walks the whole array.
     */
    private boolean[] levelFlags = {false, false, false, false, false};
    /**
     * One flag per type option, indices 0 to 5 matching the six rows of the type dialog.
     */
    private boolean[] typeFlags = {false, false, false, false, false, false};
    /**
     * One flag per duration option, indices 0 to 5 matching the six rows and the six words the
     * duration confirm handler appends.
     */
    private boolean[] durationFlags = {false, false, false, false, false, false};
    /**
     * Single filter object reused for every request. Each dialog overwrites only its own
     * criterion, so criteria set earlier stay in force when another is changed.
     */
    private CourseFilter filter;
    /**
     * Page most recently requested. It is 1-based: loadFirstPage sets it to 1 and loadNextPage
     * adds 1.
     */
    private int currentPage = 1;
    /**
     * Whether the server reported another page after the last result. It starts true so the first
     * load-more attempt may ask, and onPullLoadMore checks it before requesting.
     */
    private boolean hasNextPage = true;

    @Override
    protected int getLayoutId() {
        return res.LayoutRes.activity_all_course;
    }

    /**
     * Sets up the list and fires the first search. recyclerView is assigned in initEvents, so this
     * relies on initEvents having already run.
     */
    @Override
    protected void initData2(Bundle bundle) {
        setToolbarTitle(getString(res.StringRes.app_all_course));
        this.courseList = new ArrayList();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CourseAdapter3 adapter = new CourseAdapter3(context, courseList);
        this.courseAdapter = adapter;
        recyclerView.setAdapter(adapter);
        // A tap on a row loads that course's full data. The bounds check guards against a position
        // that is stale after the list was cleared or replaced.
        courseAdapter.setOnItemClickListener(new CourseAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (courseList != null && position < courseList.size()) {
                    // The spinner started here is hidden in showCourseInfo or onLoadFinished once
                    // the presenter answers.
                    AllCourseActivity.this.showLoading();
                    CourseData data = (CourseData) courseList.get(position);
                    ((CoursePresenterContract) AllCourseActivity.this.presenter).loadCourseData(data.getCourseId());
                }
            }
        });
        // The filter must exist before loadFirstPage, which writes the paging fields into it.
        this.filter = new CourseFilter();
        // Requests page 1 with an otherwise empty filter, so the first screen lists courses
        // unfiltered.
        loadFirstPage();
    }

    @Override
    protected void initEvents() {
        // Binds every view the other methods use. coachView through durationView open the four
        // filter dialogs through this activity's onClick.
        this.coachView = findViewById(res.IdRes.tv_coach);
        this.levelView = findViewById(res.IdRes.tv_level);
        this.typeView = findViewById(res.IdRes.tv_type);
        this.durationView = findViewById(res.IdRes.tv_duration);
        this.refreshLayout = findViewById(res.IdRes.store_refreshLayout);
        this.recyclerView = findViewById(res.IdRes.sv_action);
        this.noDataLayout = findViewById(res.IdRes.rl_no_data);
        this.coachView.setOnClickListener(this);
        this.levelView.setOnClickListener(this);
        this.typeView.setOnClickListener(this);
        this.durationView.setOnClickListener(this);
        // The activity is passed in as its own listener. Its onPullRefresh and onPullLoadMore methods
        // below drive reloading and paging.
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadMoreListener(this);
        // Load-more stays enabled permanently. The end of the list is handled in onPullLoadMore by
        // checking hasNextPage instead of disabling the gesture.
        this.refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onCourseQuitFailed() {
    }

    @Override
    protected CoursePresenterContract createPresenter() {
        // The presenter gets this activity as its CourseView, so search and load results are
        // delivered to the callbacks in this class.
        return new CoursePresenter(this);
    }

    @Override
    public void onCourseCollected() {
    }

    @Override
    public void onCourseCollectFailed() {
    }

    @Override
    public void onCourseUncollected() {
    }

    @Override
    public void onWarmUpDetail(WarmUpDetail warmUpDetail) {
    }

    @Override
    public void onCourseResult(CourseResult courseResult) {
    }

    @Override
    public void onCourseUncollectFailed() {
    }

    @Override
    public void onRecordUploaded() {
    }

    /**
     * super.onClick runs first so the base activity can handle its own views. The id chain then
     * sends each of the four filter labels to its dialog, and other ids fall through untouched.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.tv_coach) {
            showGenderDialog();
        } else if (id == IdRes.tv_level) {
            showLevelDialog();
        } else if (id == IdRes.tv_type) {
            showTypeDialog();
        } else if (id == IdRes.tv_duration) {
            showDurationDialog();
        }
    }

    @Override
    public void onRecordUploadFailed() {
    }

    @Override
    public void onWarmUpFailed() {
    }

    @Override
    public void onActionListFailed() {
    }

    /**
     * Called when a search yields nothing. It empties the list, swaps to the no-data layout, and
     * ends both refresh and load-more.
     */
    @Override
    public void showEmptyState() {
        this.courseList.clear();
        this.courseAdapter.notifyDataSetChanged();
        this.recyclerView.setVisibility(View.INVISIBLE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        // finishRefresh(false) reports the refresh as unsuccessful to the refresh layout, unlike
        // the true passed on a normal result.
        this.refreshLayout.finishRefresh(false);
        this.refreshLayout.finishLoadMore();
    }

    /**
     * Applies one page of search results. The branch depends on the pageNum reported by the
     * result, not on currentPage: page 1 replaces the list and any later page is appended.
     */
    @Override
    public void showSearchResult(CourseSearchResult courseSearchResult) {
        // A null result gets no list changes. It sets hasNextPage to false and stops both
        // spinners, so a later load-more shows the no-more toast instead of requesting again.
        if (courseSearchResult != null) {
            if (courseSearchResult.getPageNum() == 1) {
                // The server marks more pages with a "y"/"Y" flag, compared ignoring case. For
                // example, "Y" sets hasNextPage to true, while null or "n" sets it to false.
                String nextPage = courseSearchResult.getIsNextPage();
                if (nextPage != null && nextPage.equalsIgnoreCase("y")) {
                    this.hasNextPage = true;
                } else {
                    this.hasNextPage = false;
                }
                // Page 1 replaces whatever was shown, which is why a filter change followed by
                // loadFirstPage fully refreshes the list.
                this.courseList.clear();
                List<CourseData> list = courseSearchResult.getList();
                // Visibility is chosen from the new page alone. An empty page 1 shows the no-data
                // layout even if rows were shown before.
                if (list.size() > 0) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                    this.noDataLayout.setVisibility(View.INVISIBLE);
                } else {
                    this.recyclerView.setVisibility(View.INVISIBLE);
                    this.noDataLayout.setVisibility(View.VISIBLE);
                }
                this.courseList.addAll(list);
                this.courseAdapter.notifyDataSetChanged();
                // A page-1 result ends the pull-to-refresh gesture. The load-more indicator is
                // ended only in the branch below.
                this.refreshLayout.finishRefresh(true);
            } else {
                // The next-page flag is read the same way as for page 1, so the last page received
                // decides whether onPullLoadMore requests again.
                String nextPage = courseSearchResult.getIsNextPage();
                if (nextPage != null && nextPage.equalsIgnoreCase("y")) {
                    this.hasNextPage = true;
                } else {
                    this.hasNextPage = false;
                }
                List<CourseData> list = courseSearchResult.getList();
                // Appends without removing duplicates. For example, with 20 rows shown, a page-2
                // result of 20 rows leaves 40 rows, then notifyDataSetChanged redraws them all.
                this.courseList.addAll(list);
                // Visibility here depends on the whole accumulated list, so an empty later page
                // keeps earlier rows visible.
                if (this.courseList.size() > 0) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                    this.noDataLayout.setVisibility(View.INVISIBLE);
                } else {
                    this.recyclerView.setVisibility(View.INVISIBLE);
                    this.noDataLayout.setVisibility(View.VISIBLE);
                }
                this.courseAdapter.notifyDataSetChanged();
                this.refreshLayout.finishLoadMore(true);
            }
        } else {
            this.hasNextPage = false;
            this.refreshLayout.finishRefresh(true);
            this.refreshLayout.finishLoadMore(true);
        }
    }

    /**
     * Answer to loadCourseData from a row tap. It hides the loading shown at the tap and opens the
     * detail screen for that course.
     */
    @Override
    public void showCourseInfo(CourseData courseData) {
        hideLoading();
        int source = 1;
        // The source value 1 and false are passed unchanged to CourseInfoActivity.launch together
        // with the loaded course.
        CourseInfoActivity.launch(this.context, courseData, false, source);
    }

    @Override
    public void onCourseListLoaded(List list) {
    }

    @Override
    public void onListLoaded(List list) {
    }

    @Override
    public void onActionList(ActionList actionList) {

    }

    /**
     * Hides the loading dialog when the presenter reports the load has finished, which also covers
     * loads that produced no course to open.
     */
    @Override
    public void onLoadFinished() {
        hideLoading();
    }

    @Override
    public void onCourseData(CourseData courseData) {
    }

    /**
     * Restarts paging: it resets hasNextPage and currentPage, writes page 1 and size 20 into the
     * shared filter, and searches. Every filter dialog's confirm and every pull-to-refresh goes
     * through here.
     */
    private void loadFirstPage() {
        this.hasNextPage = true;
        this.currentPage = 1;
        this.filter.setCurrentPage(this.currentPage);
        this.filter.setPageSize(20);
        ((CoursePresenterContract) this.presenter).searchCourses(this.filter);
    }

    /**
     * Asks for the page after currentPage with the same filter criteria. For example, after a
     * first load currentPage is 1, so this requests page 2 with 20 items.
     */
    private void loadNextPage() {
        // currentPage moves forward before the request is answered. The result is routed by the
        // pageNum it carries, and the append branch of showSearchResult handles it.
        this.currentPage = this.currentPage + 1;
        this.filter.setCurrentPage(this.currentPage);
        this.filter.setPageSize(20);
        ((CoursePresenterContract) this.presenter).searchCourses(this.filter);
    }

    /**
     * Coach gender picker. Row taps update coachSex on the activity straight away, and only the
     * confirm button writes it into the filter and reloads.
     */
    private void showGenderDialog() {
        final com.cylalia.lib_core.widgets.CustomDialogBuilder builder = new com.cylalia.lib_core.widgets.CustomDialogBuilder(this.context);
        builder.create(res.LayoutRes.view_options_gender_dialog, new com.cylalia.lib_core.widgets.CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View dialogView) {
                RelativeLayout rlMale = dialogView.findViewById(IdRes.male_layout);
                RelativeLayout rlFemale = dialogView.findViewById(IdRes.female_layout);
                AppCompatImageView ivMale = dialogView.findViewById(IdRes.male_iv);
                AppCompatImageView ivFemale = dialogView.findViewById(IdRes.female_iv);
                TextView tvPos = dialogView.findViewById(IdRes.tv_pos);
                TextView tvTitle = dialogView.findViewById(IdRes.tv_title);
                tvTitle.setText(AllCourseActivity.this.getString(StringRes.app_choose_coach));
                // Restores the ticks from the stored choice: true shows the male tick, false the
                // female tick, and null shows neither.
                if (AllCourseActivity.this.coachSex != null) {
                    ivMale.setVisibility(AllCourseActivity.this.coachSex ? View.VISIBLE : View.GONE);
                    ivFemale.setVisibility(AllCourseActivity.this.coachSex ? View.GONE : View.VISIBLE);
                } else {
                    ivMale.setVisibility(View.GONE);
                    ivFemale.setVisibility(View.GONE);
                }
                // Choosing a gender is exclusive: a tap sets coachSex and shows only that row's
                // tick. There is no toggle-off within this dialog.
                rlMale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllCourseActivity.this.coachSex = true;
                        ivMale.setVisibility(View.VISIBLE);
                        ivFemale.setVisibility(View.GONE);
                    }
                });
                rlFemale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AllCourseActivity.this.coachSex = false;
                        ivMale.setVisibility(View.GONE);
                        ivFemale.setVisibility(View.VISIBLE);
                    }
                });
                // Confirm applies the choice only when one exists. The filter gets "male" for true
                // and "female" for false, and the list restarts from page 1.
                tvPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.coachSex != null) {
                            AllCourseActivity.this.filter.setCoachSex(AllCourseActivity.this.coachSex ? "male" : "female");
                            AllCourseActivity.this.loadFirstPage();
                        }
                        // The dialog is dismissed whether or not a gender was chosen, so
                        // confirming with nothing picked just closes it.
                        builder.dismiss();
                    }
                });
                // A tap on the dialog's root view, outside the rows and buttons that consume their
                // own clicks, closes the dialog without applying anything.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Multi-select level picker. Each row toggles its slot in levelFlags, and confirm turns the
     * selected slots into the difficulty criterion and reloads from page 1.
     */
    private void showLevelDialog() {
        final com.cylalia.lib_core.widgets.CustomDialogBuilder builder = new com.cylalia.lib_core.widgets.CustomDialogBuilder(this.context);
        builder.create(res.LayoutRes.view_options_level_dialog, new com.cylalia.lib_core.widgets.CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View dialogView) {
                RelativeLayout rl1 = dialogView.findViewById(IdRes.rl_part1);
                RelativeLayout rl2 = dialogView.findViewById(IdRes.rl_part2);
                RelativeLayout rl3 = dialogView.findViewById(IdRes.rl_part3);
                RelativeLayout rl4 = dialogView.findViewById(IdRes.rl_part4);
                RelativeLayout rl5 = dialogView.findViewById(IdRes.rl_part5);
                AppCompatImageView iv1 = dialogView.findViewById(IdRes.iv_part1);
                AppCompatImageView iv2 = dialogView.findViewById(IdRes.iv_part2);
                AppCompatImageView iv3 = dialogView.findViewById(IdRes.iv_part3);
                AppCompatImageView iv4 = dialogView.findViewById(IdRes.iv_part4);
                AppCompatImageView iv5 = dialogView.findViewById(IdRes.iv_part5);
                // Ticks are shown from levelFlags, so selections made in an earlier opening of the
                // dialog appear again.
                iv1.setVisibility(AllCourseActivity.this.levelFlags[0] ? View.VISIBLE : View.GONE);
                iv2.setVisibility(AllCourseActivity.this.levelFlags[1] ? View.VISIBLE : View.GONE);
                iv3.setVisibility(AllCourseActivity.this.levelFlags[2] ? View.VISIBLE : View.GONE);
                iv4.setVisibility(AllCourseActivity.this.levelFlags[3] ? View.VISIBLE : View.GONE);
                iv5.setVisibility(AllCourseActivity.this.levelFlags[4] ? View.VISIBLE : View.GONE);
                TextView posBtn = dialogView.findViewById(IdRes.tv_pos);
                ((TextView) dialogView.findViewById(IdRes.tv_title)).setText(AllCourseActivity.this.getString(StringRes.app_course_level));
                // Toggles level slot 0 and updates its tick. The state is written straight into
                // the activity's array, so it persists after the dialog closes.
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.levelFlags[0]) {
                            AllCourseActivity.this.levelFlags[0] = false;
                        } else {
                            AllCourseActivity.this.levelFlags[0] = true;
                        }
                        iv1.setVisibility(AllCourseActivity.this.levelFlags[0] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.levelFlags[1]) {
                            AllCourseActivity.this.levelFlags[1] = false;
                        } else {
                            AllCourseActivity.this.levelFlags[1] = true;
                        }
                        iv2.setVisibility(AllCourseActivity.this.levelFlags[1] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.levelFlags[2]) {
                            AllCourseActivity.this.levelFlags[2] = false;
                        } else {
                            AllCourseActivity.this.levelFlags[2] = true;
                        }
                        iv3.setVisibility(AllCourseActivity.this.levelFlags[2] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.levelFlags[3]) {
                            AllCourseActivity.this.levelFlags[3] = false;
                        } else {
                            AllCourseActivity.this.levelFlags[3] = true;
                        }
                        iv4.setVisibility(AllCourseActivity.this.levelFlags[3] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.levelFlags[4]) {
                            AllCourseActivity.this.levelFlags[4] = false;
                        } else {
                            AllCourseActivity.this.levelFlags[4] = true;
                        }
                        iv5.setVisibility(AllCourseActivity.this.levelFlags[4] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                // Confirm builds a comma-separated list of level codes from the flags, in index
                // order.
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < AllCourseActivity.this.levelFlags.length; i++) {
                            if (AllCourseActivity.this.levelFlags[i]) {
                                // Slot i is coded as "L" plus i+1. For example, flags true, false,
                                // true, false, false produce "L1,L3," before the trailing comma is
                                // removed.
                                buffer.append("L" + (i + 1) + ",");
                            }
                        }
                        // With at least one code, the final comma is dropped. With none selected,
                        // the criterion is set to null, which removes the difficulty filter
                        // instead of sending an empty string.
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                            AllCourseActivity.this.filter.setCourseDifficulty(buffer.toString());
                        } else {
                            AllCourseActivity.this.filter.setCourseDifficulty(null);
                        }
                        // Reload from page 1 so the new criterion replaces the old results rather
                        // than being appended to them.
                        AllCourseActivity.this.loadFirstPage();
                        builder.dismiss();
                    }
                });
                // Tapping the root view closes the dialog without applying anything. Row toggles
                // made before that remain in levelFlags.
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Multi-select course type picker with six rows. It follows the same toggle-then-confirm flow
     * as the level dialog, backed by typeFlags.
     */
    private void showTypeDialog() {
        final com.cylalia.lib_core.widgets.CustomDialogBuilder builder = new com.cylalia.lib_core.widgets.CustomDialogBuilder(this.context);
        builder.create(res.LayoutRes.view_options_type_dialog, new com.cylalia.lib_core.widgets.CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View dialogView) {
                RelativeLayout rl1 = dialogView.findViewById(IdRes.rl_part1);
                RelativeLayout rl2 = dialogView.findViewById(IdRes.rl_part2);
                RelativeLayout rl3 = dialogView.findViewById(IdRes.rl_part3);
                RelativeLayout rl4 = dialogView.findViewById(IdRes.rl_part4);
                RelativeLayout rl5 = dialogView.findViewById(IdRes.rl_part5);
                RelativeLayout rl6 = dialogView.findViewById(IdRes.rl_part6);
                AppCompatImageView iv1 = dialogView.findViewById(IdRes.iv_part1);
                AppCompatImageView iv2 = dialogView.findViewById(IdRes.iv_part2);
                AppCompatImageView iv3 = dialogView.findViewById(IdRes.iv_part3);
                AppCompatImageView iv4 = dialogView.findViewById(IdRes.iv_part4);
                AppCompatImageView iv5 = dialogView.findViewById(IdRes.iv_part5);
                AppCompatImageView iv6 = dialogView.findViewById(IdRes.iv_part6);
                // Restores each type tick from typeFlags, so earlier selections are shown when the
                // dialog opens again.
                iv1.setVisibility(AllCourseActivity.this.typeFlags[0] ? View.VISIBLE : View.GONE);
                iv2.setVisibility(AllCourseActivity.this.typeFlags[1] ? View.VISIBLE : View.GONE);
                iv3.setVisibility(AllCourseActivity.this.typeFlags[2] ? View.VISIBLE : View.GONE);
                iv4.setVisibility(AllCourseActivity.this.typeFlags[3] ? View.VISIBLE : View.GONE);
                iv5.setVisibility(AllCourseActivity.this.typeFlags[4] ? View.VISIBLE : View.GONE);
                iv6.setVisibility(AllCourseActivity.this.typeFlags[5] ? View.VISIBLE : View.GONE);
                TextView posBtn = dialogView.findViewById(IdRes.tv_pos);
                ((TextView) dialogView.findViewById(IdRes.tv_title)).setText(AllCourseActivity.this.getString(StringRes.app_course_type));
                // Toggles type slot 0 in the activity's array and shows or hides its tick to
                // match.
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[0]) {
                            AllCourseActivity.this.typeFlags[0] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[0] = true;
                        }
                        iv1.setVisibility(AllCourseActivity.this.typeFlags[0] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[1]) {
                            AllCourseActivity.this.typeFlags[1] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[1] = true;
                        }
                        iv2.setVisibility(AllCourseActivity.this.typeFlags[1] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[2]) {
                            AllCourseActivity.this.typeFlags[2] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[2] = true;
                        }
                        iv3.setVisibility(AllCourseActivity.this.typeFlags[2] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[3]) {
                            AllCourseActivity.this.typeFlags[3] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[3] = true;
                        }
                        iv4.setVisibility(AllCourseActivity.this.typeFlags[3] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[4]) {
                            AllCourseActivity.this.typeFlags[4] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[4] = true;
                        }
                        iv5.setVisibility(AllCourseActivity.this.typeFlags[4] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.typeFlags[5]) {
                            AllCourseActivity.this.typeFlags[5] = false;
                        } else {
                            AllCourseActivity.this.typeFlags[5] = true;
                        }
                        iv6.setVisibility(AllCourseActivity.this.typeFlags[5] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                // Confirm builds the type criterion from the selected slots, in index order.
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < AllCourseActivity.this.typeFlags.length; i++) {
                            if (AllCourseActivity.this.typeFlags[i]) {
                                // Types are coded as bare numbers i+1, with no prefix. For
                                // example, slots 1 and 4 selected give "2,5" once the trailing
                                // comma is removed.
                                buffer.append((i + 1) + ",");
                            }
                        }
                        // Drops the trailing comma, or sets null when nothing is selected, which
                        // clears the type criterion from the filter.
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                            AllCourseActivity.this.filter.setCourseType(buffer.toString());
                        } else {
                            AllCourseActivity.this.filter.setCourseType(null);
                        }
                        // Restarts from page 1 with the updated type criterion, keeping the other
                        // criteria in the filter.
                        AllCourseActivity.this.loadFirstPage();
                        builder.dismiss();
                    }
                });
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Multi-select duration picker with six rows backed by durationFlags. It follows the same
     * toggle-then-confirm flow as the other multi-select dialogs.
     */
    private void showDurationDialog() {
        final com.cylalia.lib_core.widgets.CustomDialogBuilder builder = new com.cylalia.lib_core.widgets.CustomDialogBuilder(this.context);
        builder.create(res.LayoutRes.view_options_duration_dialog, new com.cylalia.lib_core.widgets.CustomDialogBuilder.InflateListener() {
            @Override
            public void onInflate(View dialogView) {
                RelativeLayout rl1 = dialogView.findViewById(IdRes.rl_part1);
                RelativeLayout rl2 = dialogView.findViewById(IdRes.rl_part2);
                RelativeLayout rl3 = dialogView.findViewById(IdRes.rl_part3);
                RelativeLayout rl4 = dialogView.findViewById(IdRes.rl_part4);
                RelativeLayout rl5 = dialogView.findViewById(IdRes.rl_part5);
                RelativeLayout rl6 = dialogView.findViewById(IdRes.rl_part6);
                AppCompatImageView iv1 = dialogView.findViewById(IdRes.iv_part1);
                AppCompatImageView iv2 = dialogView.findViewById(IdRes.iv_part2);
                AppCompatImageView iv3 = dialogView.findViewById(IdRes.iv_part3);
                AppCompatImageView iv4 = dialogView.findViewById(IdRes.iv_part4);
                AppCompatImageView iv5 = dialogView.findViewById(IdRes.iv_part5);
                AppCompatImageView iv6 = dialogView.findViewById(IdRes.iv_part6);
                // Restores each duration tick from durationFlags on opening.
                iv1.setVisibility(AllCourseActivity.this.durationFlags[0] ? View.VISIBLE : View.GONE);
                iv2.setVisibility(AllCourseActivity.this.durationFlags[1] ? View.VISIBLE : View.GONE);
                iv3.setVisibility(AllCourseActivity.this.durationFlags[2] ? View.VISIBLE : View.GONE);
                iv4.setVisibility(AllCourseActivity.this.durationFlags[3] ? View.VISIBLE : View.GONE);
                iv5.setVisibility(AllCourseActivity.this.durationFlags[4] ? View.VISIBLE : View.GONE);
                iv6.setVisibility(AllCourseActivity.this.durationFlags[5] ? View.VISIBLE : View.GONE);
                TextView posBtn = dialogView.findViewById(IdRes.tv_pos);
                ((TextView) dialogView.findViewById(IdRes.tv_title)).setText(AllCourseActivity.this.getString(StringRes.app_course_duration));
                // Toggles duration slot 0 in the activity's array and updates its tick.
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[0]) {
                            AllCourseActivity.this.durationFlags[0] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[0] = true;
                        }
                        iv1.setVisibility(AllCourseActivity.this.durationFlags[0] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[1]) {
                            AllCourseActivity.this.durationFlags[1] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[1] = true;
                        }
                        iv2.setVisibility(AllCourseActivity.this.durationFlags[1] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[2]) {
                            AllCourseActivity.this.durationFlags[2] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[2] = true;
                        }
                        iv3.setVisibility(AllCourseActivity.this.durationFlags[2] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[3]) {
                            AllCourseActivity.this.durationFlags[3] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[3] = true;
                        }
                        iv4.setVisibility(AllCourseActivity.this.durationFlags[3] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[4]) {
                            AllCourseActivity.this.durationFlags[4] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[4] = true;
                        }
                        iv5.setVisibility(AllCourseActivity.this.durationFlags[4] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                rl6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AllCourseActivity.this.durationFlags[5]) {
                            AllCourseActivity.this.durationFlags[5] = false;
                        } else {
                            AllCourseActivity.this.durationFlags[5] = true;
                        }
                        iv6.setVisibility(AllCourseActivity.this.durationFlags[5] ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm turns the selected duration slots into a comma-separated word
                        // list, in index order.
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < AllCourseActivity.this.durationFlags.length; i++) {
                            if (AllCourseActivity.this.durationFlags[i]) {
                                // Slots 0 to 5 map to the words "one" through "six". For example,
                                // slots 0 and 5 selected give "one,six" after trimming. A slot
                                // beyond 5 would append nothing.
                                if (i == 0) {
                                    buffer.append("one,");
                                } else if (i == 1) {
                                    buffer.append("two,");
                                } else if (i == 2) {
                                    buffer.append("three,");
                                } else if (i == 3) {
                                    buffer.append("four,");
                                } else if (i == 4) {
                                    buffer.append("five,");
                                } else if (i == 5) {
                                    buffer.append("six,");
                                }
                            }
                        }
                        // Trims the trailing comma, or sets null with no selection so the duration
                        // criterion is removed.
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                            AllCourseActivity.this.filter.setDuration(buffer.toString());
                        } else {
                            AllCourseActivity.this.filter.setDuration(null);
                        }
                        // Reloads from page 1 with the new duration criterion before closing the
                        // dialog.
                        AllCourseActivity.this.loadFirstPage();
                        builder.dismiss();
                    }
                });
                dialogView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });
            }
        }).show();
    }

    /**
     * Pull-to-refresh always restarts from page 1 with the current filter, resetting hasNextPage
     * so paging can resume.
     */
    @Override
    public void onPullRefresh(RefreshLayout refreshLayoutInstance) {
        loadFirstPage();
    }

    /**
     * Load-more requests the next page only while the last result reported one. Otherwise it shows
     * a no-more toast and stops the indicator itself, because no result will arrive to stop it.
     */
    @Override
    public void onPullLoadMore(RefreshLayout refreshLayoutInstance) {

        // hasNextPage comes from the last showSearchResult call, or is false after a null result.
        // Once false, further pulls cost no request until loadFirstPage resets it.
        if (hasNextPage) {
            loadNextPage();
        } else {
            // Without a request there is no showSearchResult callback, so finishLoadMore must be
            // called here or the load-more spinner keeps running.
            showToast(getString(StringRes.app_no_more));
            refreshLayout.finishLoadMore();
        }
    }


}
