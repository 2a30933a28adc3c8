/*
 * Shows the message thread of one feedback session. start packs a FeedbackInfo into the launch
 * Intent under "data", readFeedbackInfo reads it back, and its session id drives a presenter query
 * whose result arrives in showFeedbackList or showListError. The activity and the adapter share
 * the single feedbackItems list, so each result clears and refills that list in place and then
 * notifies the adapter. The add button opens AddFeedbackActivity for the same session, and tapping
 * an image opens a photo preview.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.FeedbackItemAdapter;
import com.cylalia.lib_core.base.BaseBluetoothDataActivity;
import com.cylalia.lib_core.bean.help.FeedBackItem;
import com.cylalia.lib_core.bean.help.FeedbackInfo;
import com.cylalia.lib_core.mvp.presenter.FeedbackPresenter2;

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
public class FeedbackInfoActivity extends BaseBluetoothDataActivity<FeedbackView> implements GoalView {

    private RecyclerView recyclerView;
    private RelativeLayout addButton;  //添加按钮

    /**
     * Handed by reference to the adapter, so it is changed in place and never reassigned after
     * initData2.
     */
    private List<FeedBackItem> feedbackItems;
    private FeedbackItemAdapter feedbackItemAdapter;

    /**
     * Read from the launch extras; stays null when the activity is started without them.
     */
    private FeedbackInfo feedbackInfo; //反馈信息


    /**
     * The "data" key must match the one readFeedbackInfo reads.
     */
    public static void start(Context context, FeedbackInfo feedbackInfo) {
        Intent starter = new Intent();
        starter.setClass(context, FeedbackInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("data", feedbackInfo);
        starter.putExtras(mBundle);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_feed_back_info;
    }

    @Override
    protected FeedbackView createPresenter() {
        return new FeedbackPresenter2(this);
    }

    /**
     * Needs recyclerView to be bound by initEvents already, since it is used directly here.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.string_amz_feedback));
        readFeedbackInfo();

        feedbackItems = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        feedbackItemAdapter = new FeedbackItemAdapter(context, feedbackItems);
        recyclerView.setAdapter(feedbackItemAdapter);

        feedbackItemAdapter.setOnItemClickListener(new FeedbackItemAdapter.OnItemImageClickListener() {
            @Override
            public void onImageClick(int position, int imgIndex) {
                if (feedbackItems != null && position < feedbackItems.size()){
                    // imgs holds comma-separated image paths and imgIndex picks one, so
                    // "a.jpg,b.jpg" with imgIndex 1 previews "b.jpg"; a null string or an index
                    // past the end does nothing.
                    String imgs = feedbackItems.get(position).getImgs();
                    if (imgs != null) {
                        String[] imgItems = imgs.split(",");
                        if (imgItems != null && imgIndex < imgItems.length) {
                            PhotoPreviewActivity.startPreview(context, imgItems[imgIndex], false);
                        }
                    }
                }
            }
        });
        // Without a session there is nothing to query, so the list stays empty.
        if (feedbackInfo!=null){
            presenter.queryFeedbackInfo2(feedbackInfo.getSessionId());  //获取反馈信息列表
        }
    }

    @Override
    protected void initEvents() {
        // Binds the views that initData2 later configures.
        recyclerView = findViewById(IdRes.rcy_item);
        addButton = findViewById(IdRes.rl_add);

        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes.rl_add){
            AddFeedbackActivity.startWithSession(context, feedbackInfo.getSessionId());
        }
    }

    private void readFeedbackInfo(){
        Intent bIntent = getIntent();
        if (bIntent != null){
            Bundle mBundle = bIntent.getExtras();
            if (mBundle != null){
                // Expects the Parcelable written by start under the same key.
                feedbackInfo = mBundle.getParcelable("data");
            }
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

    }

    @Override
    public void showListError() {
        // On failure the old thread is dropped rather than left on screen.
        feedbackItems.clear();
        feedbackItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void showFeedbackList(List<FeedBackItem> operations) {
        // Replaces the contents rather than appending; a null or empty result leaves an empty
        // list.
        feedbackItems.clear();
        if (operations != null && operations.size() > 0){
            feedbackItems.addAll(operations);
        }
        feedbackItemAdapter.notifyDataSetChanged();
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

    }
}
