/*
 * Shows a dialog that presents one medal at a time from a list of integer medal codes, with a
 * horizontal strip for picking another medal when there is more than one. The constructor takes
 * the first code as the starting medal and keeps the default display. create() must run next: it
 * inflates the layout, wires the list adapter and close button, renders the starting medal and
 * builds the Dialog. showMedal() turns a code into an image, a caption, a short value and a color,
 * and runs both from create() and on every list click. show() and dismiss() only forward to the
 * Dialog built in create(), and closing is left to the caller through setCloseListener().
 */
package com.cylalia.lib_core.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.MedalListAdapter;
import com.cylalia.lib_core.tool.FontManager;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.AnimRes;
import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

/**
 * Holds a Dialog rather than extending one; create() and setCloseListener() return this so calls
 * chain, e.g. new MedalDialog2(ctx, codes, true).create().setCloseListener(l).show().
 */
public class MedalDialog2 {

    /**
     * Used for resources, inflation, the ImageLoader and FontManager singletons and the Dialog
     * itself.
     */
    private Context context;
    /**
     * Kept from the constructor; its width is read in create() to size the background.
     */
    private Display display;
    /**
     * Null until create() runs, so show() or dismiss() before create() throws
     * NullPointerException.
     */
    private Dialog dialog;

    /**
     * All views below stay null until create() binds them, and showMedal() writes to several of
     * them, so it cannot run before create().
     */
    private RelativeLayout bgLayout;
    private ImageView animImage;
    private RelativeLayout medalLayout;
    private ImageView medalImage;
    private TextView valueText;
    private TextView nameText;
    private RecyclerView medalList;
    private TextView indexText;
    private ImageView closeButton;

    /**
     * May stay null; the close button checks it at click time, so it can be set before or after
     * create().
     */
    private View.OnClickListener closeListener;

    /**
     * Raw list whose elements are cast to int, so each must be an Integer: another type throws
     * ClassCastException and a null element throws NullPointerException on unboxing.
     */
    private List medals;
    /**
     * Code of the medal on screen; starts as the first list element and follows list clicks.
     */
    private int currentMedal;
    /**
     * The initializer is always overwritten by the constructor argument.
     */
    private boolean metric = true;

    /**
     * Only stores state and reads the display; medals.get(0) throws on an empty list, so at least
     * one code is required.
     */
    public MedalDialog2(Context context, List medals, boolean metric) {
        super();
        this.context = context;
        this.medals = medals;
        currentMedal = (int) medals.get(0);
        this.metric = metric;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Rewrites the medal image, caption, value text and value color for one code, then restarts
     * the shared decoration; unknown codes fall to default and leave the views as the previous
     * call set them.
     */
    private void showMedal(int medal, boolean metric) {
        // metric true picks string_distance_unit and false picks string_distance_unit_metric; only
        // the 201 to 224 captions use the result.
        String distanceUnit = metric ?
                context.getString(StringRes.string_distance_unit) : context.getString(StringRes.string_distance_unit_metric);
        switch (medal) {
            // Codes 101 to 106 share the step_medal2 image and cl_medal_step color; the caption
            // formats string_step_goal_value with the full count, e.g. 101 passes 5000 and the
            // value text reads "5000".
            case 101:
                // Every branch decodes a new Bitmap from resources on each call, including
                // repeated clicks on the same item.
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 5000));
                valueText.setText("5000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 102:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 8000));
                valueText.setText("8000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 103:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 10000));
                valueText.setText("10000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            // From here up the value text is shortened with K while the caption keeps the full
            // count: 104 formats 15000 into the caption but shows "15K".
            case 104:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 15000));
                valueText.setText("15K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 105:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 20000));
                valueText.setText("20K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 106:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal2));
                nameText.setText(context.getString(StringRes.string_step_goal_value, 30000));
                valueText.setText("30K");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            // Codes 201 to 206 are the walking ladder 10, 30, 50, 100, 200, 300; the caption joins
            // string_walk, the digits and distanceUnit with no separators, e.g. 202 gives the walk
            // label, then "30", then the unit.
            case 201:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 202:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 203:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 204:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 205:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 206:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal2));
                nameText.setText(context.getString(StringRes.string_walk) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            // Codes 207 to 212 repeat the same distance ladder with the run image, string_run and
            // cl_medal_run.
            case 207:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 208:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 209:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 210:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 211:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 212:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal2));
                nameText.setText(context.getString(StringRes.string_run) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            // Codes 213 to 218 repeat the distance ladder with the bike image, string_cycling and
            // cl_medal_cycling.
            case 213:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 214:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 215:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 216:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 217:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 218:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal2));
                nameText.setText(context.getString(StringRes.string_cycling) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            // Codes 219 to 224 repeat the distance ladder with the climb image, string_climb and
            // cl_medal_climb, and still append distanceUnit.
            case 219:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "10" + distanceUnit);
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 220:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "30" + distanceUnit);
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 221:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "50" + distanceUnit);
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 222:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "100" + distanceUnit);
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 223:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "200" + distanceUnit);
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 224:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal2));
                nameText.setText(context.getString(StringRes.string_climb) + "300" + distanceUnit);
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            // Codes 301 to 306 put the number before total_number_unit and use no distance unit,
            // so metric has no effect on them; 303 gives "50" followed by that unit.
            case 301:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("10" + context.getString(StringRes.total_number_unit));
                valueText.setText("10");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 302:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("30" + context.getString(StringRes.total_number_unit));
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 303:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("50" + context.getString(StringRes.total_number_unit));
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 304:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("100" + context.getString(StringRes.total_number_unit));
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 305:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("200" + context.getString(StringRes.total_number_unit));
                valueText.setText("200");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 306:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal2));
                nameText.setText("300" + context.getString(StringRes.total_number_unit));
                valueText.setText("300");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            // Codes 401 to 406 run 30, 50, 100, 500, 1000, 3000 followed by string_minute_unit,
            // and the value text keeps the full number, e.g. 406 shows "3000".
            case 401:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("30" + context.getString(StringRes.string_minute_unit));
                valueText.setText("30");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 402:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("50" + context.getString(StringRes.string_minute_unit));
                valueText.setText("50");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 403:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("100" + context.getString(StringRes.string_minute_unit));
                valueText.setText("100");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 404:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("500" + context.getString(StringRes.string_minute_unit));
                valueText.setText("500");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 405:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("1000" + context.getString(StringRes.string_minute_unit));
                valueText.setText("1000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 406:
                medalImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal2));
                nameText.setText("3000" + context.getString(StringRes.string_minute_unit));
                valueText.setText("3000");
                valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            // Codes outside the listed ones change none of the medal views, but the lines after
            // the switch still run.
            default:
                break;
        }
        // Runs for every code, known or not, loading the medal drawable into animImage through the
        // ImageLoader singleton with 1 as its last argument.
        ImageLoader.getInstance(context).loadDrawable(DrawableRes2.medal, animImage, 1);

        // A new Animation is loaded on each call and attached to medalLayout, replacing the one
        // set by the previous call.
        Animation animation = AnimationUtils.loadAnimation(context, AnimRes.medal_get);
        medalLayout.setAnimation(animation);
    }

    /**
     * Builds the views and the Dialog; calling it again inflates new views and a new Dialog and
     * overwrites every view field and the dialog field.
     */
    public MedalDialog2 create() {

        // Inflated without a parent, so the layout_ attributes of the layout's root element are
        // not turned into LayoutParams here.
        View view = LayoutInflater.from(context).inflate(LayoutRes.view_medal_list_dialog, null);

        // Each id must exist in this layout; a missing one leaves the field null and fails at its
        // first use below.
        bgLayout = view.findViewById(IdRes.rl_bg);
        animImage = view.findViewById(IdRes.iv_anim);
        medalLayout = view.findViewById(IdRes.rl_medal);
        medalImage = view.findViewById(IdRes.iv_img);
        valueText = view.findViewById(IdRes.tv_value);
        nameText = view.findViewById(IdRes.tv_name);
        medalList = view.findViewById(IdRes.rcy_medal);
        indexText = view.findViewById(IdRes.tv_index);
        closeButton = view.findViewById(IdRes.iv_close);

        // Only the value text gets the FontManager typeface; the caption and index text keep the
        // layout's font.
        Typeface typeface = FontManager.getInstance(context).getTypeface();
        valueText.setTypeface(typeface);

        // Horizontal and not reversed, so the first code sits at the left, matching the "1/N"
        // index shown at start.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        medalList.setLayoutManager(manager);

        // The click handler below indexes medals by the adapter position, so the adapter and this
        // class must see the list in the same order.
        MedalListAdapter adapter = new MedalListAdapter(context, medals);
        medalList.setAdapter(adapter);
        // The click handler reads medals and metric at click time, so it always reflects the
        // fields as they stand then.
        adapter.setOnItemClickListener(new MedalListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rebinding every row after changing the selection lets the previously selected
                // row and the new one both redraw.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // The index is one-based: position 2 in a list of five codes shows "3/5".
                indexText.setText((position + 1) + "/" + medals.size());
                currentMedal = (int) medals.get(position);
                showMedal(currentMedal, metric);
            }
        });

        // Matches currentMedal, which the constructor took from position 0.
        indexText.setText("1/" + medals.size());
        // INVISIBLE rather than GONE keeps the strip's space in the layout, so a single-medal
        // dialog keeps the same height as a longer one.
        if (medals.size() == 1) {
            medalList.setVisibility(View.INVISIBLE);
            indexText.setVisibility(View.INVISIBLE);
        } else {
            medalList.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.VISIBLE);
        }

        // Must follow the view lookups above, since showMedal() writes into those views.
        showMedal(currentMedal, metric);

        dialog = new Dialog(context, StyleRes.AlertDialogStyle);
        dialog.setContentView(view);

        // Background width is the full display width in pixels read now, with height wrapping its
        // content; set after setContentView().
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        bgLayout.setLayoutParams(bgParams);

        // The close button never dismisses the dialog itself; it only forwards to closeListener,
        // so with no listener a click does nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        return this;
    }

    /**
     * Can be called before or after create(), since the close button reads the field when clicked.
     */
    public MedalDialog2 setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
        return this;
    }

    /**
     * Needs create() first, or dialog is still null.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
