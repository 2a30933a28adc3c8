/*
 * Lists the user's feedback sessions and opens one on tap. Each onResume asks the presenter for
 * the sessions, so coming back from AddFeedbackActivity or a detail screen reloads the list, and
 * the result arrives in showRecords or showRecordsError. Those callbacks refill the feedbackList
 * shared with the adapter and switch between the list and the empty view. Opening the screen also
 * copies the count from UserOperationManager into shared preferences under "replay_num".
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.FeedbackListAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter2;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import contract2.FeedbackView;
import contract2.GoalView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 反馈信息
 *
 */
public class FeedbackListActivity extends BaseBluetoothDataActivity<FeedbackView> implements GoalView {

    private RecyclerView recyclerView;
    private RelativeLayout addButton;  //添加按钮
    private RelativeLayout emptyView;

    /**
     * Shared by reference with the adapter; updated in place, then the adapter is notified.
     */
    private List<FeedbackInfo> feedbackList;
    private FeedbackListAdapter feedbackListAdapter;


    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_feed_back_list;
    }

    @Override
    protected FeedbackView createPresenter() {
        return new FeedbackPresenter2(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_amz_feedback));

        feedbackList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        feedbackListAdapter = new FeedbackListAdapter(context, feedbackList);
        recyclerView.setAdapter(feedbackListAdapter);

        feedbackListAdapter.setOnItemClickListener(new FeedbackListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes feedbackList, which is the list the adapter shows, and the
                // chosen FeedbackInfo is passed whole to the detail screen.
                FeedbackInfo feedbackInfo = feedbackList.get(position);
                FeedbackInfoActivity.start(context,feedbackInfo);
            }
        });

        // Runs once per creation, not on each resume, so the stored count is the one read when the
        // screen was opened.
        int num = UserOperationManager.get().getReplayNum();
        SPUtils.put(context, "replay_num", num);  //反馈未读数
    }

    @Override
    protected void initEvents() {
        recyclerView = findViewById(IdRes.rcy_plan);
        emptyView = findViewById(IdRes.rl_no_data);
        addButton = findViewById(IdRes.rl_add);

        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.rl_add){
            // Starts a new session; the list reloads in onResume on return.
            AddFeedbackActivity.start(context);
        }
    }


    @Override
    public void showSubmitSuccess() {

    }

    @Override
    public void showSubmitError() {

    }

    @Override
    public void showFileError() {

    }

    @Override
    public void showRecordsError() {
        // A failed load is shown the same way as an empty result.
        feedbackList.clear();
        feedbackListAdapter.notifyDataSetChanged();

        // INVISIBLE hides the list but keeps its layout space.
        recyclerView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showListError() {

    }

    /**
     * This screen shows sessions only, so thread items are ignored here.
     */
    @Override
    public void showFeedbackList(List<FeedBackItem> list) {
    }


    @Override
    public void showUploadError(String msg) {

    }

    @Override
    public void showFileUrl(String msg) {

    }

    @Override
    public void showUploadSuccess(String msg) {

    }

    @Override
    public void showRecords(List<FeedbackInfo> operations) {
        feedbackList.clear();
        // A non-empty result shows the list; a null or empty one shows the empty view instead.
        if (operations != null && operations.size() > 0){
            feedbackList.addAll(operations);

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }

        feedbackListAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in initData2 refreshes the list every time the screen returns
        // to the foreground.
        presenter.queryFeedback2();//获取反馈信息列表
    }
}
