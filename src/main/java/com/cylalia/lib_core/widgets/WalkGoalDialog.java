/*
 * Lets the user pick a walking goal on a SeekBar whose steps are 100 apart. It shows the value in
 * a label and keeps it in goal for getGoal(). create() must run before setPosClickListener,
 * showDialog or dismissDialog. The positive text runs the caller's handler and then dismisses.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class WalkGoalDialog {
    private Context context;
    /**
     * Starts as the constructor value and is overwritten by every seek-bar change, so getGoal
     * returns the last slider value once the user has moved it.
     */
    private int goal;
    private Dialog dialog;
    private Display display;
    private RelativeLayout bgLayout;
    private TextView valueText;
    private SeekBar goalSeekBar;
    private TextView posText;

    public WalkGoalDialog(Context context, int goal) {
        this.context = context;
        this.goal = goal;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WalkGoalDialog create() {
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_walk_goal_dialog, null);

        bgLayout = view.findViewById(IdRes.rl_bg);

        valueText = view.findViewById(IdRes.tv_value);
        valueText.setText("" + goal);

        goalSeekBar = view.findViewById(IdRes.sb_goal);
        // Maps the goal to a step by integer division. For example, 5000 gives (5000-100)/100 =
        // 49, and 5050 also gives 49 while the label still shows 5050. The change listener is
        // attached only after this, so this call does not rewrite goal or the label.
        goalSeekBar.setProgress((goal - 100) / 100);
        goalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The inverse mapping: progress 0 is 100 and progress 49 is 100+4900 = 5000.
                int value = 100 + progress * 100;
                goal = value;
                valueText.setText("" + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        posText = view.findViewById(IdRes.tv_pos);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public void showDialog() {
        dialog.show();
    }

    public int getGoal() {
        return goal;
    }

    /**
     * The caller's listener runs before the dismiss, so it can read getGoal() while the dialog is
     * still open. A null listener throws only when the text is clicked.
     */
    public WalkGoalDialog setPosClickListener(View.OnClickListener listener) {
        posText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
}
