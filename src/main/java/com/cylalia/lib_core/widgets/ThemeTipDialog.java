/*
 * Shows a cancelable full-width dialog with a skin image and a name; it closes when its background
 * is tapped and reports each dismissal to an optional listener. The constructor stores the context
 * and default display, and create() inflates the layout, builds the Dialog and wires the
 * background click and dismiss callbacks; it must run before setContent(), show() or dismiss().
 * Background taps, back-key cancels and dismiss() calls all end in the Dialog's dismiss callback,
 * which forwards to DismissListener when one is set.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cylalia.lib_core.tool.ImageLoader;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class ThemeTipDialog {
	
	private Context context;
	private Display display;
	private Dialog dialog;

	private RelativeLayout bgLayout;
    private AppCompatImageView skinImage;
    private AppCompatTextView nameText;
	
	/**
	 * May stay null; read when the dialog is dismissed, so it can be set before or after create().
	 */
	private DismissListener dismissListener;

	public ThemeTipDialog(Context context) {
		super();
		this.context = context;

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

    /**
     * Callback with no arguments, called from the Dialog's dismiss callback.
     */
    public interface DismissListener {
        void onDismissed();
    }

	public ThemeTipDialog create() {

		View view = LayoutInflater.from(context).inflate(LayoutRes.view_theme_tip_dialog, null);

		bgLayout = view.findViewById(IdRes.rl_bg);
		skinImage = view.findViewById(IdRes.iv_skin);
		nameText = view.findViewById(IdRes.tv_name);

		dialog = new Dialog(context, StyleRes.AlertDialogStyle);
		dialog.setContentView(view);
		// Lets the back key cancel the dialog, which also reaches the dismiss callback below.
		dialog.setCancelable(true);

		// Background spans the full display width in pixels read at create() time, with height
		// wrapping its content.
		FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
		bgLayout.setLayoutParams(bgParams);
        bgLayout.setOnClickListener(this::onBackgroundClick);
		// Registered once here so every way of closing the dialog reaches onDismissed().
		dialog.setOnDismissListener(this::onDismissed);

		return this;
	}

	private void onBackgroundClick(View v) {
	    dismiss();
    }

	/**
	 * The DialogInterface parameter shadows the dialog field and is not read.
	 */
	private void onDismissed(DialogInterface dialog) {
	    if (dismissListener != null) {
	        dismissListener.onDismissed();
        }
    }

    public ThemeTipDialog setDismissListener(DismissListener listener) {
		dismissListener = listener;
		return this;
	}

    /**
     * Needs create() first, since skinImage and nameText are bound there; skin goes to
     * ImageLoader.loadImage() unchanged, and calling this while shown replaces the displayed
     * content.
     */
    public ThemeTipDialog setContent(String skin, String name) {
        ImageLoader.getInstance(context).loadImage(skin, skinImage);
        nameText.setText(name);
        return this;
    }

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
