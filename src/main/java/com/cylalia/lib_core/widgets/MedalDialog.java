/*
 * Builds and shows a full-width medal popup for one earned achievement, filling its image, title,
 * value text, value colour and record date from the medal's icon id. The constructor stores the
 * inputs and reads the default display. build() then inflates the layout, looks up its views,
 * fills them through one switch on the icon id, and wraps the view in a Dialog. show() and
 * dismiss() act on that Dialog, so they work only after build() has run. Close and share clicks
 * both go to one caller-supplied listener, which is read when the click happens.
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalia.lib_core.bean.dao.MedalData;
import com.cylalia.lib_core.tool.DateUtils;
import com.cylalia.lib_core.tool.FontManager;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Not a Dialog subclass: it holds one Dialog instance and offers chainable setup calls around it,
 * with build() required before show() or dismiss().
 */
public class MedalDialog {
    /**
     * Default display, read once in the constructor; in build() its width sets the width of the
     * background layout.
     */
    private Display display;
    private Context context;
    private ImageView closeButton;
    private ImageView medalImage;
    private TextView shareView;
    private TextView nameView;
    /**
     * The close and share views share this one listener. It may stay null, and then clicks on
     * those views do nothing.
     */
    private View.OnClickListener listener;
    private RelativeLayout bgLayout;
    private TextView timeView;
    private TextView valueView;
    private TextView descView;

    /**
     * Null until build() runs; show() and dismiss() call methods on it, so calling either one
     * first throws NullPointerException.
     */
    private Dialog dialog;
    private MedalData medal;
    /**
     * Used only in the description line, where it is formatted into app_medal_num as decimal text.
     */
    private int medalNumber;
    /**
     * Copied from the medal in the constructor and used as the switch key in build(), so later
     * changes to the medal's icon id are not seen.
     */
    private int iconId;
    /**
     * Picks which distance unit string is added to the end of the 2xx medal names.
     */
    private boolean metric;

    /**
     * The medal must be non-null because its icon id is read at once. No views are created here;
     * that waits for build().
     */
    public MedalDialog(Context context, MedalData medal, int medalNumber, boolean metric) {
        this.context = context;
        this.medal = medal;
        this.medalNumber = medalNumber;
        this.metric = metric;
        this.iconId = medal.getIconId();

        // The WindowManager comes from the passed context, so the width used later is that of this
        // context's default display.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Each call inflates a fresh view and creates a new Dialog that replaces the field, so show()
     * and dismiss() can no longer reach a dialog from an earlier call. It returns this, so calls
     * can be chained, for example build().setListener(l).show(); setListener also works before
     * build().
     */
    public MedalDialog build() {
        // Inflated with a null root, so the root element's XML layout params are not applied; the
        // background's size is set in code further down instead.
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_medal_dialog2, null);

        // Every lookup assumes the id exists in view_medal_dialog2. If one is missing, the field
        // stays null and the later setText, setTypeface or listener call on it throws.
        bgLayout = view.findViewById(IdRes.rl_bg);
        timeView = view.findViewById(IdRes.tv_time);
        medalImage = view.findViewById(IdRes.iv_img);
        valueView = view.findViewById(IdRes.tv_value);
        nameView = view.findViewById(IdRes.tv_name);
        descView = view.findViewById(IdRes.tv_des);
        closeButton = view.findViewById(IdRes.iv_close);
        shareView = view.findViewById(IdRes.tv_share);

        // Only the value view gets the custom typeface; every other text keeps the font from the
        // layout.
        valueView.setTypeface(FontManager.getInstance(context).getTypeface());

        // The record time is divided by 1000, turned into a string by concatenation with an empty
        // string, and then passed to DateUtils. If getRecordTime returns an integer type, the
        // division truncates, so 1999 becomes "1".
        timeView.setText(DateUtils.formatDate((medal.getRecordTime() / 1000) + ""));

        // Resolved once before the switch, then copied into the final local read by every distance
        // case: true selects string_distance_unit and false selects string_distance_unit_metric.
        String lengthUnitT;
        if (metric) {
            lengthUnitT = context.getString(StringRes.string_distance_unit);
        } else {
            lengthUnitT = context.getString(StringRes.string_distance_unit_metric);
        }
        final String lengthUnit = lengthUnitT;

        // Icon ids: 1xx step goals, 2xx distance per sport, 3xx workout count, 4xx workout minutes
        switch (iconId) {
            // Step-goal medals format the goal into string_step_goal_value. The value text is
            // built by arithmetic before concatenation, so 5 * 1000 + "" gives "5000", not
            // "51000".
            case 101:
                // Each case decodes a new bitmap from resources on every build() call; nothing is
                // cached between calls or between dialogs.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 5000));
                valueView.setText(5 * 1000 + "");
                // Each medal family sets its own value colour by resource id, so every case in a
                // family uses the same colour.
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            case 102:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 8000));
                valueView.setText(8 * 1000 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            case 103:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 10000));
                valueView.setText(10 * 1000 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            case 104:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 15000));
                // From 15000 steps up, the value text is a fixed short form such as "15K" instead
                // of the full number shown for 5000, 8000 and 10000.
                valueView.setText("15K");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            case 105:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 20000));
                valueView.setText("20K");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            case 106:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.step_medal2));
                nameView.setText(context.getString(StringRes.string_step_goal_value, 30000));
                valueView.setText("30K");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_step));
                break;
            // Distance medal names join the sport label, the number and the unit with no
            // separator, for example the walk label, then "10", then the chosen unit. The value
            // view shows only the bare number.
            case 201:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 10 + lengthUnit);
                valueView.setText(10 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            case 202:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 30 + lengthUnit);
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            case 203:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 50 + lengthUnit);
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            case 204:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 100 + lengthUnit);
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            case 205:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 200 + lengthUnit);
                valueView.setText(200 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            case 206:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.walking_medal2));
                nameView.setText(context.getString(StringRes.string_walk) + 300 + lengthUnit);
                valueView.setText(300 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_walk));
                break;
            // Cases 207 to 212 repeat the thresholds of 201 to 206 (10, 30, 50, 100, 200 and 300)
            // with the run image, label and colour.
            case 207:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 10 + lengthUnit);
                valueView.setText(10 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            case 208:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 30 + lengthUnit);
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            case 209:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 50 + lengthUnit);
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            case 210:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 100 + lengthUnit);
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            case 211:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 200 + lengthUnit);
                valueView.setText(200 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            case 212:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.run_medal2));
                nameView.setText(context.getString(StringRes.string_run) + 300 + lengthUnit);
                valueView.setText(300 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_run));
                break;
            // Cases 213 to 218 repeat the same six thresholds with the cycling image, label and
            // colour.
            case 213:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 10 + lengthUnit);
                valueView.setText(10 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            case 214:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 30 + lengthUnit);
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            case 215:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 50 + lengthUnit);
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            case 216:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 100 + lengthUnit);
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            case 217:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 200 + lengthUnit);
                valueView.setText(200 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            case 218:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.bike_medal2));
                nameView.setText(context.getString(StringRes.string_cycling) + 300 + lengthUnit);
                valueView.setText(300 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_cycling));
                break;
            // Cases 219 to 224 repeat the same six thresholds with the climbing image, label and
            // colour.
            case 219:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 10 + lengthUnit);
                valueView.setText(10 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            case 220:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 30 + lengthUnit);
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            case 221:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 50 + lengthUnit);
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            case 222:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 100 + lengthUnit);
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            case 223:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 200 + lengthUnit);
                valueView.setText(200 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            case 224:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.climb_mountains_medal2));
                nameView.setText(context.getString(StringRes.string_climb) + 300 + lengthUnit);
                valueView.setText(300 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_climb));
                break;
            // Workout-count medals put the number before total_number_unit, for example "10" then
            // that unit text, which is the reverse of the label-first distance names. The
            // thresholds match the distance ones.
            case 301:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(10 + context.getString(StringRes.total_number_unit));
                valueView.setText(10 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            case 302:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(30 + context.getString(StringRes.total_number_unit));
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            case 303:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(50 + context.getString(StringRes.total_number_unit));
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            case 304:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(100 + context.getString(StringRes.total_number_unit));
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            case 305:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(200 + context.getString(StringRes.total_number_unit));
                valueView.setText(200 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            case 306:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_amount_medal2));
                nameView.setText(300 + context.getString(StringRes.total_number_unit));
                valueView.setText(300 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_times));
                break;
            // Minute medals use their own thresholds (30, 50, 100, 500, 1000 and 3000), again with
            // the number first and string_minute_unit after it.
            case 401:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(30 + context.getString(StringRes.string_minute_unit));
                valueView.setText(30 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
            case 402:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(50 + context.getString(StringRes.string_minute_unit));
                valueView.setText(50 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
            case 403:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(100 + context.getString(StringRes.string_minute_unit));
                valueView.setText(100 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
            case 404:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(500 + context.getString(StringRes.string_minute_unit));
                valueView.setText(500 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
            case 405:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(1000 + context.getString(StringRes.string_minute_unit));
                valueView.setText(1000 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
            case 406:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), res.DrawableRes2.motion_time_medal2));
                nameView.setText(3000 + context.getString(StringRes.string_minute_unit));
                valueView.setText(3000 + "");
                valueView.setTextColor(context.getResources().getColor(res.ColorRes.cl_medal_duration));
                break;
        }

        // An icon id outside the listed cases matches nothing, and there is no default branch, so
        // the image, name, value and colour stay as the inflated layout defines them. The
        // description below is still set in every case.
        descView.setVisibility(View.VISIBLE);
        // medalNumber is concatenated to a string, so the format placeholder gets its decimal
        // text, for example 7 becomes "7".
        descView.setText(context.getString(StringRes.app_medal_num, medalNumber + ""));

        // The dialog uses AlertDialogStyle and takes the whole inflated view as its content.
        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // Width is set to the display's full pixel width and height wraps the content. This
        // replaces whatever size the layout XML gave the background view.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The close view only passes the click on and does not dismiss the dialog itself, so the
        // listener must call dismiss(). The listener field is read at click time, so one set after
        // build() is still used.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Share clicks go to the same listener as close clicks, so the listener has to tell them
        // apart by the view it receives.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return this;
    }

    /**
     * Needs a prior build(), and acts only on the dialog created by the most recent build() call.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns this for chaining. Passing null turns off forwarding for both the close and share
     * views.
     */
    public MedalDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs a prior build(), and shows the dialog created by the most recent build() call.
     */
    public void show() {
        dialog.show();
    }
}
