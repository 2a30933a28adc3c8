/*
 * Wraps a Dialog holding a title and a progress bar on a scale of 0 to 100, with its background
 * sized to 85% of the screen width. The constructor only stores the context and default display;
 * create() inflates the layout, sets the bar's maximum and builds the Dialog. Every other method
 * works on objects create() builds, so it must be called first. The setters return this for
 * chaining, and setProgress() can be called repeatedly while shown to move the bar.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class MusicProgressDialog {

	private Context context;
	private Display display;

	private Dialog dialog;

	private LinearLayout bgLayout;
	private ProgressBar progressBar;
	private TextView titleText;

	public MusicProgressDialog(Context context) {
		super();
		this.context = context;

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public MusicProgressDialog create() {

		View view = LayoutInflater.from(context).inflate(
				LayoutRes.view_music_dialog, null);

		bgLayout = view.findViewById(IdRes.lLayout_bg);

		progressBar = view.findViewById(IdRes.pb_course);
		// With a maximum of 100 the progress reads as a percentage: 45 fills the bar 45%, and the
		// ProgressBar clamps values outside 0 to 100.
		progressBar.setMax(100);
		titleText = view.findViewById(IdRes.txt_title);

		dialog = new Dialog(context, StyleRes.AlertDialogStyle);
		dialog.setContentView(view);

		// Width is truncated to int: a display 1080 px wide gives 918 px.
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(bgParams);

		return this;
	}

	/**
	 * Forwards to the Dialog, so it needs create() first.
	 */
	public MusicProgressDialog setCancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public MusicProgressDialog setTitle(String title) {
		// An empty title is replaced by a fixed placeholder literal; null is not equal to "" and
		// goes straight to setText().
		if ("".equals(title)) {
			titleText.setText("内容");
		} else {
			titleText.setText(title);
		}
		return this;
	}

	public MusicProgressDialog setProgress(int progress) {
		progressBar.setProgress(progress);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
