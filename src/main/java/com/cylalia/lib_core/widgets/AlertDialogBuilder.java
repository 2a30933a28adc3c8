/*
 * Builds a custom alert dialog from an inflated layout with an optional title, an optional message
 * and up to two buttons. build() must run first, because it inflates the view and creates the
 * Dialog that every other method uses. The setters fill in text and record flags. show() passes
 * those flags to setLayout(), which decides at that point which parts become visible and which
 * background each button gets. build() hides everything and only setLayout() shows parts, so the
 * order of setter calls does not matter.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalia.lib_core.tool.AppUtils;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * 弹窗构建工具
 */

public class AlertDialogBuilder {

	private Context context;
	private Dialog dialog;
	private LinearLayout layout;					//弹窗布局
	private TextView txtTitle;						//弹窗标题
	private TextView txtMsg;						//弹窗内容
	private Button btnNeg;							//点击按钮1
	private Button btnPos;							//点击按钮2
	private ImageView imgLine;						//分隔线
	private Display display;

	/**
	 * These flags are written only by the setters and read by setLayout() in show(). Nothing
	 * clears them, so a second show() keeps every earlier choice.
	 */
	private boolean hasTitle = false;				//有标题的
	private boolean hasMsg = false;					//有内容
	private boolean hasPosBtn = false;				//按钮一
	private boolean hasNegBtn = false;				//按钮二

	/**
	 * 构造器
	 */
	public AlertDialogBuilder(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * 创建弹窗
	 *
	 */
	public AlertDialogBuilder build() {
		View view = LayoutInflater.from(context).inflate(LayoutRes.view_alertdialog, null);
		layout = view.findViewById(IdRes.lLayout_bg);
		txtTitle = view.findViewById(IdRes.txt_title);
		// The title starts INVISIBLE, which keeps its space, while the message, buttons and
		// divider start GONE and take none; setLayout() shows only what was set.
		txtTitle.setVisibility(View.INVISIBLE);
		txtMsg = view.findViewById(IdRes.txt_msg);
		txtMsg.setVisibility(View.GONE);
		btnNeg = view.findViewById(IdRes.btn_neg);
		btnNeg.setVisibility(View.GONE);
		btnPos = view.findViewById(IdRes.btn_pos);
		btnPos.setVisibility(View.GONE);
		imgLine = view.findViewById(IdRes.img_line);
		imgLine.setVisibility(View.GONE);

		dialog = new Dialog(context, StyleRes.AlertDialogStyle);
		// The background layout is then set to 85% of the display width, for example 1080 px gives
		// (int) 918.0 = 918 px, with its height wrapping the content.
		dialog.setContentView(view);

		// 调整窗口宽度
		layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * 拿到自定义Dialog
	 */
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 紧凑布局
	 *
	 */
	public AlertDialogBuilder setCompactLayout() {
		// Hides the divider, the positive button and the title, and pads the message 20 px top and
		// bottom. setLayout() runs later in show() and can show these again: the title if setTitle
		// was called, or btnPos if no button was set.
		imgLine.setVisibility(View.GONE);
		btnPos.setVisibility(View.GONE);

		txtTitle.setVisibility(View.GONE);
		txtMsg.setPadding(0, 20, 0, 20);

		return this;
	}

	/**
	 * 设置弹窗是否可取消
	 *
	 */
	public AlertDialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	/**
	 * 弹窗内容
	 *
	 */
	public AlertDialogBuilder setMessage(String msg) {
		hasMsg = true;
		// An empty string gets the placeholder text; null is passed to setText unchanged.
		if ("".equals(msg)) {
			txtMsg.setText("内容");
		} else {
			txtMsg.setText(msg);
		}
		return this;
	}

	/**
	 * 点击按钮二
	 *
	 */
	public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
		hasNegBtn = true;
		if ("".equals(text)) {
			btnNeg.setText(AppUtils.getString2(StringRes.cancel));
		} else {
			btnNeg.setText(text);
		}
		// The listener must be non-null. The wrapper calls it first and then dismisses, so the
		// caller's code runs while the dialog is still showing. An empty label falls back to the
		// cancel string.
		btnNeg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();//弹窗关掉
			}
		});
		return this;
	}

	/**
	 * 点击按钮一
	 *
	 */
	public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
		hasPosBtn = true;
		if ("".equals(text)) {
			btnPos.setText(AppUtils.getString2(StringRes.sure));
		} else {
			btnPos.setText(text);
		}

		// Same order as the negative button: the listener runs, then the dialog closes.
		btnPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();//弹窗关掉
			}
		});
		return this;
	}

	/**
	 * 弹窗标题
	 *
	 */
	public AlertDialogBuilder setTitle(String title) {
		hasTitle = true;
		if ("".equals(title)) {
			txtTitle.setText("标题");
		} else {
			txtTitle.setText(title);
		}
		return this;
	}

	/**
	 * 显示弹窗
	 *
	 */
	public void show() {
		setLayout();
		dialog.show();
	}

	/**
	 * 弹窗显示逻辑
	 *
	 */
	private void setLayout() {
		// With neither a title nor a message, the title shows the tip string so the dialog is
		// never blank.
		if (!hasTitle && !hasMsg) {//无标题无内容时显示默认标题
			txtTitle.setText(AppUtils.getString2(StringRes.string_tip));
			txtTitle.setVisibility(View.VISIBLE);
		}

		if (hasTitle) {
			txtTitle.setVisibility(View.VISIBLE);
		}

		if (hasMsg) {
			txtMsg.setVisibility(View.VISIBLE);
		}

		// With no button set, btnPos gets the sure text, the single-button background and a
		// listener that only dismisses.
		if (!hasPosBtn && !hasNegBtn) {//单按钮
			btnPos.setText(AppUtils.getString2(StringRes.sure));
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setBackgroundResource(DrawableRes.alertdialog_single_selector);
			btnPos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// The last three cases choose backgrounds: two buttons get left and right shapes plus the
		// divider, and a lone button gets the single shape.
		if (hasPosBtn && hasNegBtn) {//双按钮
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setBackgroundResource(DrawableRes.alertdialog_right_selector);
			btnNeg.setVisibility(View.VISIBLE);
			btnNeg.setBackgroundResource(DrawableRes.alertdialog_left_selector);
			imgLine.setVisibility(View.VISIBLE);
		}

		if (hasPosBtn && !hasNegBtn) {
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setBackgroundResource(DrawableRes.alertdialog_single_selector);
		}

		if (!hasPosBtn && hasNegBtn) {
			btnNeg.setVisibility(View.VISIBLE);
			btnNeg.setBackgroundResource(DrawableRes.alertdialog_single_selector);
		}
	}
}
