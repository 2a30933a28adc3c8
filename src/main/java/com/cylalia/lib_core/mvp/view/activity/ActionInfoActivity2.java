/*
 * Shows the first warm-up action of a CourseData passed in by start, with a start-training button
 * that the "lock" flag can disable. start puts the flag and the Parcelable course into the same
 * intent extras, and readIntentData reads both back. initData2 then sets up the button and fills
 * in the title, image and precaution bullets from that first action. Tapping the button opens
 * CoursePlayActivity with the whole course.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.ImageLoader;

import presenter.BasePresenter2;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class ActionInfoActivity2 extends BaseActivity {

    private CourseData courseData;
    /**
     * Defaults to false when the "lock" extra is absent, so the button is enabled unless the
     * caller locks it.
     */
    private boolean locked;

    private ImageView ivPic;
    private TextView tvPoint;
    private Button startButton;

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            locked = intent.getBooleanExtra("lock", false);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                courseData = bundle.getParcelable("data");
            }
        }
    }

    public static void start(Context context, CourseData courseData, boolean locked) {
        Intent intent = new Intent();
        intent.setClass(context, ActionInfoActivity2.class);
        intent.putExtra("lock", locked);

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", courseData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_action;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Depends on startButton, ivPic and tvPoint found in initEvents, so initEvents must run first;
     * if no course arrives, nothing is set up.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {

        readIntentData();

        if (courseData != null) {
            // A locked course keeps the button visible but disabled with the alternative label;
            // clicks only start training while it is enabled.
            if (locked) {
                startButton.setEnabled(false);
                startButton.setText(StringRes.app_start_train_enable);
            } else {
                startButton.setEnabled(true);
                startButton.setText(StringRes.app_start_train);
            }

            List<WarmUpDetail> warmUpDetail = courseData.getWarmUpDetail();

            // Only the first warm-up action is shown; with no actions the title, image and text
            // stay as the layout defines them.
            if (warmUpDetail != null && warmUpDetail.size() > 0) {
                WarmUpDetail act = warmUpDetail.get(0);
                setToolbarTitle(act.getActionTitle());
                ImageLoader.getInstance(context).load(act.getActionThumbnail(), ivPic);

                List<String> point = act.getPrecautions();
                // Precautions are rendered as "● " bullets each followed by a blank line, the same
                // format as ActionInfoActivity.
                if (point != null && point.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (String str : point) {
                        sb.append("● ");
                        sb.append(str);
                        sb.append("\n\n");
                    }

                    tvPoint.setText(sb.toString());
                }
            }
        }
    }

    @Override
    protected void initEvents() {
        startButton = findViewById(IdRes.btn_start_train);
        ivPic = findViewById(IdRes.iv_pic);
        tvPoint = findViewById(IdRes.tv_point);

        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the start button launches playback of the
        // whole course, passing 3 as given.
        super.onClick(v);
        int id = v.getId();
        if (id == IdRes.btn_start_train) {
            CoursePlayActivity.start(context, courseData, 3);
        }
    }
}
