/*
 * Shows a step goal picker in a full-width dialog. A seek bar maps progress p to goal 5000 +
 * 1000·p, and goal g back to progress (g − 5000) / 1000. buildView() must come before
 * setPositiveListener, setGoal, show and hide, because all of them use views or the dialog it
 * creates. The positive button runs the caller's listener, which can read getGoal(), and then
 * dismisses the dialog.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StyleRes;

public class StepGoalDialog {
    private Context context;
    private Display display;
    private Dialog dialog;
    private RelativeLayout rootLayout;
    private TextView valueText;
    private SeekBar goalSeekBar;
    private TextView positiveText;
    /**
     * Holds the current goal. It starts as the constructor value and is overwritten on every seek
     * bar change.
     */
    private int goal;
    public StepGoalDialog(Context context, int defaultGoal) {
        this.context = context;
        this.goal = defaultGoal;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    public StepGoalDialog buildView() {
        View view = LayoutInflater.from(context).inflate(
                LayoutRes.view_step_goal_dialog, null);
        rootLayout =  view.findViewById(IdRes.rl_bg);
        valueText = view.findViewById(IdRes.tv_value);
        valueText.setText(goal + "");
        goalSeekBar = view.findViewById(IdRes.sb_goal);
        // The change listener is attached only after this call, so the text keeps the exact
        // default goal: 8500 shows as 8500 while the bar sits at 3. Goals below 5000 give negative
        // progress, which the seek bar clamps to 0.
        goalSeekBar.setProgress((goal - 5000) / 1000);
        goalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 gives 5000 + 3000 = 8000. Any bar movement snaps the goal to a 1000
                // step.
                goal = 5000 + 1000 * progress;
                valueText.setText(goal + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        positiveText = view.findViewById(IdRes.tv_pos);
        // 设置对话框
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);
        // The root layout takes the full display width.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), LayoutParams.WRAP_CONTENT));
        return this;
    }
    /**
     * Dismisses the dialog rather than calling Dialog.hide().
     */
    public void hide() {
        dialog.dismiss();
    }

    public int getGoal() {
        return goal;
    }

    /**
     * The listener must be non-null. It runs before the dismiss, so getGoal() still returns the
     * chosen value inside it.
     */
    public StepGoalDialog setPositiveListener(final View.OnClickListener listener) {
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * A progress that differs from the bar's current one fires onProgressChanged, which overwrites
     * goal with the snapped value: 8500 becomes 8000. An unchanged progress fires nothing, so 8500
     * stays.
     */
    public void setGoal(int goal) {
        this.goal = goal;
        valueText.setText(this.goal + "");
        int progress = (this.goal - 5000) / 1000;
        goalSeekBar.setProgress(progress);
    }

    public void show() {
        dialog.show();
    }
}
