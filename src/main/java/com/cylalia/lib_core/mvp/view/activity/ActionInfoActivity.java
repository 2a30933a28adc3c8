/*
 * Shows one WarmUpDetail passed in by start as a Parcelable under "data": its title becomes the
 * toolbar title, its thumbnail fills the image, and its precautions are listed as bullets.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.course.WarmUpDetail;
import com.cylalia.lib_core.tool.ImageLoader;

import presenter.BasePresenter2;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class ActionInfoActivity extends BaseActivity {

    /**
     * Stays null when the screen is opened without a "data" parcel, and then nothing is filled in.
     */
    private WarmUpDetail warmUpDetail;
    private ImageView ivPic;
    private TextView tvPoint;

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                warmUpDetail = bundle.getParcelable("data");
            }
        }
    }

    public static void start(Context context, WarmUpDetail warmUpDetail) {
        Intent intent = new Intent();
        intent.setClass(context, ActionInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", warmUpDetail);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_action_info;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * Uses ivPic and tvPoint, which are only found in initEvents, so initEvents must have run
     * before this.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {

        readIntentData();

        if (warmUpDetail != null) {
            setToolbarTitle(warmUpDetail.getActionTitle());
            ImageLoader.getInstance(context).load(warmUpDetail.getActionThumbnail(), ivPic);

            List<String> point = warmUpDetail.getPrecautions();
            // Each precaution becomes a "● " bullet followed by a blank line, e.g. two items give
            // "● A\n\n● B\n\n"; with no precautions the text view keeps its layout text.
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

    @Override
    protected void initEvents() {
        ivPic = findViewById(IdRes.iv_pic);
        tvPoint = findViewById(IdRes.tv_point);
    }
}
