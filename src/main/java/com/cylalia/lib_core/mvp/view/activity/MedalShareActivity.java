package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.tool.AppConfig2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import presenter.BasePresenter2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Shares an earned medal: its card (when and for what it was earned) is drawn into a picture
 * and handed to the share sheet.
 */
public class MedalShareActivity extends BaseActivity<BasePresenter2> {

    private MedalData medal;
    private View cardView;

    public static void start(Context context, MedalData medal) {
        context.startActivity(new Intent(context, MedalShareActivity.class).putExtra("medal", medal));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_medal_share;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initEvents() {
        setToolbarTitle(getString(StringRes.app_share));
        cardView = findViewById(IdRes.ll_medal_share_card);
        findViewById(IdRes.btn_medal_share).setOnClickListener(v -> share());
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        medal = getIntent().getParcelableExtra("medal");
        if (medal == null) {
            finish();
            return;
        }
        ((TextView) findViewById(IdRes.tv_medal_share_date)).setText(medal.getDateTime());
    }

    private void share() {
        if (cardView.getWidth() == 0 || cardView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        cardView.draw(new Canvas(bitmap));
        File file = new File(getCacheDir(), "medal_" + medal.getIconId() + ".png");
        try (FileOutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            showToast(getString(StringRes.medal_share_failed));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, AppConfig2.packageName + ".fileProvider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(StringRes.app_share)));
    }
}
