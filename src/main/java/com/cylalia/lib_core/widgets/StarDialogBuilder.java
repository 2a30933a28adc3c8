/*
 * Builds a rating dialog whose title names the app and whose three option buttons share one click
 * listener. build() inflates the view, fills in the title and creates the Dialog.
 * setButtonListener then wires the buttons, and show() and dismiss() act on that Dialog.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * 评分弹窗构建工具
 */

public class StarDialogBuilder {

	/**
	 * build() must run before setButtonListener(), show() or dismiss(), because they use the
	 * fields it sets.
	 */
	private Context context;
	private Dialog dialog;
	private ConstraintLayout layout;					//弹窗布局
	private TextView titleView;						//弹窗标题
	private TextView firstButton;							//点击按钮1
	private TextView secondButton;						//点击按钮2
	private TextView thirdButton;					//点击按钮3
	private Display display;

	/**
	 * 构造器
	 */
	public StarDialogBuilder(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 创建弹窗
	 *
	 */
	public StarDialogBuilder build() {
		View view = LayoutInflater.from(context).inflate(LayoutRes.view_star_dialog, null);
		layout = view.findViewById(IdRes.rl_bg);
		titleView = view.findViewById(IdRes.tv_title);
		// The app name is passed as the format argument of the app_app_like string.
		titleView.setText(context.getString(StringRes.app_app_like, context.getString(StringRes.app_name)));
		firstButton = view.findViewById(IdRes.tv_pos);
		secondButton = view.findViewById(IdRes.tv_pos2);
		thirdButton = view.findViewById(IdRes.tv_pos3);

		dialog = new Dialog(context, StyleRes.AlertDialogStyle);
		// After this, the background layout is set to the full display width, with its height
		// wrapping the content.
		dialog.setContentView(view);

		// 调整窗口宽度
		layout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public StarDialogBuilder setButtonListener(final View.OnClickListener listener) {
		// The listener must be non-null. It receives the clicked view, so it can tell the three
		// buttons apart by id, and the dialog closes after it returns.
		firstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		secondButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		thirdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		return this;
	}

	/**
	 * 显示弹窗
	 *
	 */
	public void show() {
		dialog.show();
	}
}
