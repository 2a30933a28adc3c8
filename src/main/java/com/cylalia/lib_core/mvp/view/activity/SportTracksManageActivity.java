/*
 * Shows a paged list of shared sport tracks that the user can sort, filter by sport type and
 * search by keyword; each change resets to page 1 and calls presenter.searchTracks with 15 items
 * per page. Pull-to-refresh reloads page 1, and load-more increments pageNum; both go through
 * requestSportTracks, which turns sortPosition and typePosition into the request's order field and
 * type filter. Results come back through showTracks, which replaces the list for page 1 and
 * appends for later pages, while showTracksError rolls pageNum back. Tapping a row opens the
 * detail screen with request code 233, and its result copies the like count and like status back
 * into that row.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cylalia.lib_core.adapter.SportTracksAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.SportTracksRequest;
import com.cylalia.lib_core.mvp.presenter.GpxDownloadPresenter;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.BottomOptionsDialog;

import app.callback.FailureListener;
import app.callback.SuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contract2.SportTrackView;
import contract2.WeightPlanView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class SportTracksManageActivity extends BaseActivity<WeightPlanView> implements SportTrackView {
    private SmartRefreshLayout refreshLayout;
    private View layoutSort, layoutType;
    private AppCompatImageView emptyIcon, searchIcon, backIcon;
    private AppCompatTextView sortText, typeText, emptyText;
    private AppCompatEditText inputEdit;
    private BottomOptionsDialog sortDialog, typeDialog;
    private RecyclerView recyclerView;
    private SportTracksAdapter adapter = new SportTracksAdapter();

    /**
     * Index 0 maps to ordering by createTime and index 1 to ordering by likes; requestSportTracks
     * depends on this order.
     */
    private List sortOptions = new ArrayList<>(Arrays.asList(
            AppUtils.getString2(StringRes.app_comprehensive_sorting),
            AppUtils.getString2(StringRes.app_like_count)));
    /**
     * Index 0 means no type filter, and any other index is sent as the sport type number itself,
     * so picking index 3 sends typeFilter 3; reordering this list changes what each entry sends.
     */
    private List typeOptions = new ArrayList<>(Arrays.asList(
            AppUtils.getString2(StringRes.app_total2),
            AppUtils.getString2(StringRes.string_run),
            AppUtils.getString2(StringRes.string_walk),
            AppUtils.getString2(StringRes.string_cycling),
            AppUtils.getString2(StringRes.string_climb),
            AppUtils.getString2(StringRes.type193),
            AppUtils.getString2(StringRes.app_skiing),
            AppUtils.getString2(StringRes.type18),
            AppUtils.getString2(StringRes.app_brand_other)));
    private int sortPosition = 0;
    private int typePosition = 0;
    /**
     * Set from the server's isNextPage flag in showTracks; load-more requests another page only
     * while this is true.
     */
    private boolean hasNextPage = true;
    /**
     * Load-more increments this before the request, and showTracksError undoes that increment when
     * the request fails.
     */
    private int pageNum = 1;// 1:第一页
    private String orderField = "createTime"; //排序字段(createTime/likes)
    private Integer typeFilter; //运动类型
    /**
     * Trimmed keyword sent with the latest request; the search icon compares against it so that
     * searching again with unchanged text sends nothing.
     */
    private String lastKeyword; // 上次搜索关键词

    @Override
    protected WeightPlanView createPresenter() {
        return new GpxDownloadPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_sport_tracks_manage;
    }

    @Override
    protected void initData2(Bundle state) {
        // loadFirstPage reads inputEdit, so initEvents must already have looked up the views.
        loadFirstPage(); // 进入页面就加载数据
    }

    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        if (AppConfig2.isDarkMode) {
            immersionBar.statusBarDarkFont(false).navigationBarColor(ColorRes.color_dark_navigationbar).navigationBarDarkIcon(false);
        } else {
            immersionBar.statusBarDarkFont(true).navigationBarColor(ColorRes.color_write).navigationBarDarkIcon(true);
        }
        immersionBar.init();
    }

    @Override
    protected void initEvents() {
        refreshLayout = findViewById(IdRes.srl_refreshLayout);
        emptyIcon = findViewById(IdRes.iv_empty);
        emptyText = findViewById(IdRes.tv_empty);
        sortText = findViewById(IdRes.tv_sort);
        typeText = findViewById(IdRes.tv_type);
        searchIcon = findViewById(IdRes.iv_search);
        backIcon = findViewById(IdRes.iv_back);
        inputEdit = findViewById(IdRes.et_input);
        layoutSort = findViewById(IdRes.layout_sort);
        layoutType = findViewById(IdRes.layout_type);

        recyclerView = findViewById(IdRes.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The detail screen receives the row position so that onActivityResult can update that
        // same row.
        adapter.setListener((t, position) -> {
            SportTracksDetailActivity.start(this, t, position, requestCode);
        });

        refreshLayout.setOnRefreshListener(new FailureListener() {
            @Override
            public void onPullRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        refreshLayout.setOnLoadMoreListener(new SuccessListener() {
            @Override
            public void onPullLoadMore(RefreshLayout refreshLayout) {
                // When there is no further page, the load-more spinner has to be finished here,
                // because no request will reach showTracks to stop it.
                if (hasNextPage) {
                    loadNextPage();
                } else {
                    showToast(getString(StringRes.app_no_more));
                    SportTracksManageActivity.this.refreshLayout.finishLoadMore();
                }
            }
        });

        layoutSort.setOnClickListener(this);
        layoutType.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    private void loadFirstPage() {
        pageNum = 1;
        requestSportTracks();
    }

    private void loadNextPage() {
        // The increment happens before the request; on failure showTracksError decrements it, so a
        // retry asks for the same page.
        pageNum++;
        requestSportTracks();
    }

    /**
     * Builds every query from current state rather than from arguments. sortPosition 1 gives likes
     * and any other value gives createTime. A typePosition from 1 up to the last index is sent
     * unchanged, while 0 or an out-of-range value clears the filter. The method also records the
     * current keyword in lastKeyword.
     */
    private void requestSportTracks() {
        if (sortPosition == 1) {
            orderField = "likes";//排序字段(createTime/likes)
        } else {
            orderField = "createTime";//排序字段(createTime/likes)
        }
        if (typePosition >= 1 && typePosition <= (typeOptions.size() - 1)) {
            typeFilter = typePosition;//运动类型
        } else {
            typeFilter = null;
        }
        lastKeyword = inputEdit.getText().toString().trim();
        // 15 is the page size.
        presenter.searchTracks(lastKeyword, orderField, typeFilter, pageNum, 15);
    }

    private void selectSortOption(View view, int selectPosition) {
        // Reselecting the current sort skips the request, except for the likes sort at position 1,
        // which always reloads. For example, choosing 0 while already on 0 does nothing, but
        // choosing 1 while on 1 reloads page 1.
        boolean skipRequest = sortPosition == selectPosition && (sortPosition != 1);
        if (!skipRequest) {
            sortPosition = selectPosition;
            pageNum = 1;
            requestSportTracks();
        }
        // The label is updated even when no request is sent.
        sortText.setText((String) sortOptions.get(selectPosition));
    }

    private void selectTypeOption(View view, int selectPosition) {
        // Unlike sorting, reselecting the current type never sends a request.
        boolean sameType = typePosition == selectPosition;
        if (!sameType) {
            typePosition = selectPosition;
            pageNum = 1;
            requestSportTracks();
        }
        typeText.setText((String) typeOptions.get(selectPosition));
    }

    @Override
    public void onClickView(View view) {
        int vId = view.getId();
        if (vId == IdRes.layout_sort) {
            // Each dialog is built once, on first open, so the preselected position passed to
            // setOptions is the one that was current at that first open.
            if (sortDialog == null) {
                sortDialog = new BottomOptionsDialog(this).builder().
                        setTitle(getString(StringRes.app_comprehensive_sorting))
                        .setOptions(sortOptions, sortPosition)
                        .setOnOptionSelectedListener((v, position) -> {
                            selectSortOption(v, position);
                        });
            }
            if (!sortDialog.isShowing()) {
                sortDialog.show();
            }

        } else if (vId == IdRes.layout_type) {
            if (typeDialog == null) {
                typeDialog = new BottomOptionsDialog(this).builder().
                        setTitle(getString(StringRes.app_course_type_2))
                        .setOptions(typeOptions, typePosition)
                        .setOnOptionSelectedListener((v, position) -> {
                            selectTypeOption(v, position);
                        });
            }
            if (!typeDialog.isShowing()) {
                typeDialog.show();
            }

        } else if (vId == IdRes.iv_search) {
            String curKeyword = inputEdit.getText().toString().trim();
            // lastKeyword is null until the first request, so it is normalised to an empty string
            // before the comparison.
            if (TextUtils.isEmpty(lastKeyword)) {
                lastKeyword = "";
            }
            boolean sameKeyword = lastKeyword.equals(curKeyword);
            // Only a changed keyword triggers a reload of page 1; the sort and type selections
            // stay as they are.
            if (!sameKeyword) {
                pageNum = 1;
                requestSportTracks();
            }

        } else if (vId == IdRes.iv_back) {
            finish();
        }
    }

    @Override
    public void showCount(int code, int type, int position, boolean stuHttp) {
        // Writes the returned like count and like status into the row at position and redraws only
        // that row; position must still index the adapter's current list.
        SportTracksRequest.ListDTO trackDTO = (SportTracksRequest.ListDTO) adapter.getDatas().get(position);
        trackDTO.setLikes(code);
        trackDTO.setUserLikeStatus(stuHttp);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showTracks(SportTracksRequest request) {
        // Any isNextPage value other than y, compared case-insensitively, disables load-more; this
        // includes null.
        if (request.getIsNextPage() != null && request.getIsNextPage().equalsIgnoreCase("y")) {
            hasNextPage = true;
            refreshLayout.setEnableLoadMore(true);
        } else {
            hasNextPage = false;
            refreshLayout.setEnableLoadMore(false);
        }
        List<SportTracksRequest.ListDTO> list = request.getList();
        // The page number comes from the response rather than from pageNum, so a page-1 response
        // always replaces the whole list.
        if (request.getPageNum() == 1) {// 第一页
            adapter.setDatas(list);
            refreshLayout.finishRefresh(true);
        } else {
            // Later pages are appended to the adapter's own list in place, and then the whole list
            // is redrawn.
            adapter.getDatas().addAll(list);
            adapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore(true);
        }
        // The empty icon and text appear only when the list has no rows after the update.
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTracksError() {
        // Undoes loadNextPage's increment so the next load-more asks for the same page again; page
        // 1 is never decremented.
        if (pageNum > 1) {
            pageNum--;
        }
        // Both spinners are finished as failed because the error callback does not say whether it
        // came from a refresh or a load-more.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        if (adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        }
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SportTracksManageActivity.class);
        context.startActivity(intent);
    }

    public void onLikeFailed(int code) {

    }

    public void onDataCleared() {

    }

    public void onRequestError(String msg) {

    }

    /**
     * onActivityResult matches this with the literal 233, so the two values must change together.
     */
    private final int requestCode = 233;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A row is updated only for an OK result with a non-null intent, a position other than -1
        // and a non-null data extra; only the like count and like status are copied.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233:
                    if (data == null) {
                        return;
                    }
                    int position = data.getIntExtra("position", -1);
                    SportTracksRequest.ListDTO trackDTO = (SportTracksRequest.ListDTO) data.getSerializableExtra("data");
                    if (position != -1 && trackDTO != null) {
                        SportTracksRequest.ListDTO trackDTO2 = (SportTracksRequest.ListDTO) adapter.getDatas().get(position);
                        trackDTO2.setLikes(trackDTO.getLikes());
                        trackDTO2.setUserLikeStatus(trackDTO.isUserLikeStatus());
                        adapter.notifyItemChanged(position);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }
}
