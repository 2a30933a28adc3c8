/*
 * Shows one AIData record from the serializable "data" extra: question and answer text for Q&A
 * records, or the question with an image for other records. The image height is set from its
 * laid-out width in a 368 by 448 ratio. initData2 uses the views that initEvents looks up, so
 * those fields must already be set when it runs.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.AIData;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import presenter.BasePresenter2;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AIInfoActivity extends BaseActivity {

    private View backView;
    private TextView questionView, answerView;
    private AIData aiData;
    private ImageView imageView;

    @Override
    protected BasePresenter2 createPresenter() {
        // No presenter; this screen only renders the intent's data.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ai_q_and_a_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The intent must carry an AIData under "data", as startDetail provides; getType is called
        // on it directly.
        aiData = (AIData) getIntent().getSerializableExtra("data");
        if (aiData.getType() == AIData.TYPE_Q_AND_A) {
            questionView.setText(aiData.getQ());
            answerView.setText(aiData.getA());
        } else {
            questionView.setText(aiData.getQ());
            // Non-Q&A records hide the answer text and show the image instead.
            answerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            //图片宽度为368*448
            ImageLoader.getInstance(this).loadImage(aiData.getLocalImagePath(), imageView);
        }
    }

    @Override
    protected void setupStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .transparentStatusBar();
        immersionBar.init();
        AppUtils.initSystemBars(this);
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_historical_records));

        questionView = findViewById(IdRes.tv_q);
        answerView = findViewById(IdRes.tv_a);
        imageView = findViewById(IdRes.iv_a);
        backView = findViewById(IdRes.iv_back);
        backView.setOnClickListener(this);

        // Posted so it runs after layout, when getWidth returns the real width instead of 0.
        imageView.post(()-> adjustImageHeight());
    }

    private void adjustImageHeight() {
        int w = imageView.getWidth();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Integer math keeps the 368:448 shape. For example, width 368 gives 448, and width 300
        // gives 134400 / 368 = 365.
        lp.height = w * 448 / 368;
        imageView.setLayoutParams(lp);
    }

    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.iv_back) {
            finish();
        }
    }

    public static void startDetail(Context context, AIData data) {
        // Unlike AIActivity.startWithType, no FLAG_ACTIVITY_NEW_TASK is added, so context should
        // be an Activity.
        context.startActivity(new Intent(context, AIInfoActivity.class)
                .putExtra("data", data)
        );
    }

}
