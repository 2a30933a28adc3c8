/*
 * Shows a share card for a finished course and exports it as an image. The static start method
 * packs the course, start time, duration in seconds, calc value and count into the intent.
 * initEvents reads them back and binds the views, and initData2 fills the card from those fields.
 * Tapping the share button captures the card layout to a PNG file and hands it to other apps
 * through a FileProvider URI.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.course.CourseData;
import com.cylalia.lib_core.tool.AppConfig2;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FileUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.widgets.MyRoundImageView;

import presenter.BasePresenter2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * 课程分享页面
 */
public class CourseShareActivity extends BaseActivity {

	/**
	 * Values read from the launching intent in initEvents and rendered in initData2; duration is
	 * in seconds as initData2 splits it, and calc is divided by 1000 before display.
	 */
	private CourseData courseData;
	private long startTime;
	private int duration, times;
	private float calc;

	/**
	 * Views bound in initEvents; rootLayout is the whole area captured as the shared image.
	 */
	private RelativeLayout rootLayout;
	private TextView appTitleView;
	private MyRoundImageView backgroundImage;
	private TextView titleView;
	private TextView descriptionView;
	private TextView dateView;
	private TextView timeView;
	private TextView calcView;
	private TextView timesView;
	private TextView qrTitleView;

	private TextView shareButton2;

	@Override
	protected BasePresenter2 createPresenter() {
		return null;
	}

	/**
	 * The course goes as a Parcelable in a separate Bundle merged by putExtras, and the numbers go
	 * as plain extras; initEvents reads them back under the same keys.
	 */
	public static void start(Context context, CourseData courseData, long startTime, int duration, float calc, int times) {
		Intent starter = new Intent();
		starter.setClass(context, CourseShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("courseData", courseData);
		starter.putExtra("startTime", startTime);
		starter.putExtra("duration", duration);
		starter.putExtra("calc", calc);
		starter.putExtra("times", times);
		starter.putExtras(bundle);
		context.startActivity(starter);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.activity_course_share;
	}

	@Override
	protected void initData2(Bundle bundle) {
		setToolbarTitle(getString(StringRes.app_share_preview));
		appTitleView.setText(getString(StringRes.app_title,getString(StringRes.app_name)));
		qrTitleView.setText(getString(StringRes.app_share_qr_title, getString(StringRes.app_name)));
		// When courseData is null none of the card content is filled, and only the two titles
		// above stay set.
		if(courseData!=null){
		// Types 1 to 6 each pick a background drawable and a sport title; any other value leaves
		// the layout's defaults for both.
		switch (courseData.getCourseType()){
			case 1:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_burn_fat));
				titleView.setText(getText(StringRes.app_sport_type0));
				break;
			case 2:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_shaping));
				titleView.setText(getText(StringRes.app_sport_type1));
				break;
			case 3:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_warm_up));
				titleView.setText(getText(StringRes.app_sport_type2));
				break;
			case 4:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_base));
				titleView.setText(getText(StringRes.app_sport_type3));
				break;
			case 5:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_stretch));
				titleView.setText(getText(StringRes.app_sport_type4));
				break;
			case 6:
				backgroundImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableRes.lesson_share_progress));
				titleView.setText(getText(StringRes.app_sport_type5));
				break;
		}
		descriptionView.setText(courseData.getCourseTitle());
		dateView.setText(DateUtils.formatTime(startTime,context.getString(StringRes.app_time_format3)));
		// Splits seconds into minutes and seconds without padding, e.g. 125 gives m = 2 and s = 5
		// and shows 2'5''.
		int m = duration / 60, s = duration % 60;
		timeView.setText(m+"'"+s+"''");
		// e.g. calc 12345 becomes 12.345 and is then rounded to two places by NumberUtils.round.
		calcView.setText(String.valueOf(NumberUtils.round(calc/1000f,2)));
		timesView.setText(times+"");
		}
	}

	@Override
	protected void initEvents() {
		// Missing extras fall back to the current time, 100 seconds, 1 time and 10 for calc;
		// initData2 reads these fields and the views bound below, so this setup must come first.
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			if(null!=bundle) {
				courseData = bundle.getParcelable("courseData");
			}
			startTime = intent.getLongExtra("startTime", DateUtils.getCurrentTime());
			duration = intent.getIntExtra("duration", 100);
			times = intent.getIntExtra("times", 1);
			calc = intent.getFloatExtra("calc", 10f);
		}
		rootLayout = findViewById(IdRes.rl_share);
		appTitleView = findViewById(IdRes.tv_app_title);
		backgroundImage = findViewById(IdRes.riv_bg);
		titleView = findViewById(IdRes.tv_title);
		descriptionView = findViewById(IdRes.tv_des);
		dateView = findViewById(IdRes.tv_date);
		timeView = findViewById(IdRes.tv_time);
		calcView = findViewById(IdRes.tv_calc);
		timesView = findViewById(IdRes.tv_times);
		qrTitleView = findViewById(IdRes.tv_qr_title);
		shareButton2 = findViewById(IdRes.course_share);
		shareButton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==IdRes.course_share){
			shareCourseImage();
		}
	}

	/**
	 * If no bitmap can be captured the method returns without a toast.
	 */
	private void shareCourseImage() {
		rootLayout.setDrawingCacheEnabled(true);
		Bitmap bitmap = rootLayout.getDrawingCache();
		if (bitmap != null) {
			// Copies the cache bitmap because turning the drawing cache off below releases the
			// original.
			bitmap = Bitmap.createBitmap(bitmap);
		}
		rootLayout.setDrawingCacheEnabled(false);
		if (bitmap != null) {
			// The file is named after the current milliseconds, so an existing file is only met on
			// a name collision, and it is deleted first.
			String path = FileUtils.getDirPath(context, Environment.DIRECTORY_DOWNLOADS, "share") + "/" + System.currentTimeMillis() + ".png";
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			boolean isSuccess = false;
			FileOutputStream outputStream = null;
			try {
				file.createNewFile();
				outputStream = new FileOutputStream(file.getPath());
				// isSuccess stays false if any step throws or compress fails, which leads to the
				// failure toast.
				isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (isSuccess) {
				Intent intent = new Intent();
				// The authority must match the FileProvider declared for the application or
				// getUriForFile throws; the read-grant flag lets the chosen app open the content
				// URI.
				Uri contentUri = FileProvider.getUriForFile(this, AppConfig2.APPLICATION_ID+ ".fileProvider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, contentUri);
				intent.setType("image/*");
				startActivity(Intent.createChooser(intent, getString(StringRes.app_share_to)));
			} else {
				showToast(getString(StringRes.app_share_fail));
			}
		}
	}
}
