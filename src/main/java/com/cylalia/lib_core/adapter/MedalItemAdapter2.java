/*
 * Binds a list of Medal objects into RecyclerView rows, each showing an image, a colored value
 * label and an optional count badge. onCreateViewHolder inflates the row layout, and ViewHolder
 * looks up the row's four child views once. onBindViewHolder then reads the medal's type code to
 * choose the image, the label text and the label color. It reads the medal's count to decide
 * whether the badge shows and whether the row responds to clicks. Clicks on rows with a positive
 * count go to the one OnItemClickListener registered through setOnItemClickListener, which is
 * looked up when the click happens rather than when the row is bound.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.medal.Medal;
import com.cylalia.lib_core.tool.FontManager;

import java.util.List;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.DrawableRes2;

/**
 * Each row's content is decided entirely in onBindViewHolder, so a recycled ViewHolder is reset
 * only by the setters that method calls for the current medal.
 */
public class MedalItemAdapter2 extends RecyclerView.Adapter<MedalItemAdapter2.ViewHolder>{

    /**
     * Used to inflate rows, to decode bitmaps and to read colors, so it must be able to reach the
     * app's resources for the adapter's whole life.
     */
    private final Context context;
    /**
     * A raw List whose elements are cast to Medal on bind, so any element of another type throws
     * ClassCastException when its row is shown; the reference is stored as passed, so changes to
     * that list affect what later binds read.
     */
    private List medals;

    private boolean enabled;

    /**
     * Stores the three arguments without checking them; a null medals list is allowed and yields
     * zero rows through getItemCount.
     */
    public MedalItemAdapter2(Context context, List medals, boolean enabled){
        this.context = context;
        this.medals = medals;
        this.enabled = enabled;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's root layout parameters are resolved against it.
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_item3, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast has no type check, so a null element makes the getType call below throw
        // NullPointerException.
        Medal md = (Medal) medals.get(position);
        // The type code picks an image, a label and a label color from a fixed table. Codes in the
        // same hundred-block share an image and a color and differ only in label; for example, 203
        // gives walking_medal, the text "50" and cl_medal_walk. The 200-block is split into groups
        // of six, each with its own image and color.
        switch (md.getType()){
            // Step group, 101 to 106: step_medal image and cl_medal_step color. From 104 on, the
            // labels use a "K" suffix ("15K", "20K", "30K") instead of the full digits used for
            // 101 to 103.
            case 101:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("5000");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 102:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("8000");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 103:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("10000");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 104:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("15K");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 105:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("20K");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 106:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueView.setText("30K");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            // Walking group, 201 to 206: walking_medal with cl_medal_walk, labels rising from "10"
            // to "300".
            case 201:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("10");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 202:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 203:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 204:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 205:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("200");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 206:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueView.setText("300");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            // Run group, 207 to 212: run_medal with cl_medal_run, with the same six labels as the
            // walking group.
            case 207:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("10");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 208:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 209:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 210:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 211:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("200");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 212:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueView.setText("300");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            // Bike group, 213 to 218: bike_medal with cl_medal_cycling, again labelled "10"
            // through "300".
            case 213:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("10");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 214:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 215:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 216:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 217:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("200");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 218:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueView.setText("300");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            // Climb group, 219 to 224: climb_mountains_medal with cl_medal_climb and the same
            // label steps.
            case 219:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("10");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 220:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 221:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 222:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 223:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("200");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 224:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueView.setText("300");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            // 301 to 306 use motion_amount_medal and cl_medal_times, with labels "10" to "300"
            // like the 200-block.
            case 301:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("10");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 302:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 303:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 304:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 305:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("200");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 306:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueView.setText("300");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            // 401 to 406 use motion_time_medal and cl_medal_duration, with a different label scale
            // from "30" up to "3000".
            case 401:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("30");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 402:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("50");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 403:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("100");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 404:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("500");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 405:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("1000");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 406:
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueView.setText("3000");
                holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
        }
        // The count is checked after the table above has run, so its branch can override what the
        // table set: the zero-count branch clears the label and may replace the image.
        int num = md.getNum();
        if (num > 0) {
            // 有数量
            holder.numView.setVisibility(View.VISIBLE);
            // The badge shows at most two digits. For example, a count of 7 shows "7", 99 shows
            // "99" and 100 or more shows "...".
            if (num > 99) {
                holder.numView.setText("...");
            } else {
                // Concatenating with an empty string turns the int into its decimal text.
                holder.numView.setText(num + "");
            }
            // A new listener is attached on every bind, replacing any listener left on a recycled
            // row; it captures the position passed to this bind.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so a click does nothing until
                    // setOnItemClickListener has been called, and a listener set after binding
                    // still receives clicks.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        } else {
            // 没有数量
            switch (md.getType()) {
                // Codes 1001 to 1003 appear only here, so they get an image only when their count
                // is zero or less; other codes keep the image chosen by the first switch.
                case 1001:
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.tacitly_approve_medal_1));
                    break;
                case 1002:
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.tacitly_approve_medal_2));
                    break;
                case 1003:
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.tacitly_approve_medal_3));
                    break;
            }
            // Clearing the label also replaces a label the first switch may have just set, so a
            // zero-count medal from the table shows its image with no value text.
            holder.valueView.setText("");
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with and
            // without a count line up the same way.
            holder.numView.setVisibility(View.INVISIBLE);
            // Removing the listener matters because this holder may be recycled from a row that
            // had a count; without it, tapping this row would still fire the old click handler.
            holder.itemLayout.setOnClickListener(null);
        }

        // Applied on every bind, after both branches, so each row gets the shared typeface from
        // FontManager whatever branch it took.
        holder.valueView.setTypeface(FontManager.getInstance(context).getTypeface());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and onBindViewHolder
        // never reads the list.
        return medals == null ? 0 : medals.size();
    }

    /**
     * Holds the row's views so that binding does not search the view tree again; it is static, so
     * it keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private final ImageView imageView;
        private final TextView valueView;
        private final TextView numView;
        private final RelativeLayout itemLayout;

        /**
         * All four ids must exist in the inflated row layout; if one is missing, its field is null
         * and the first bind that uses it throws NullPointerException.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(IdRes.rl_item);
            valueView = itemView.findViewById(IdRes.tv_value);
            imageView = itemView.findViewById(IdRes.iv_img);
            numView = itemView.findViewById(IdRes.tv_num);

        }
    }

    /**
     * Called with the bound adapter position of a row whose medal count is positive; rows with a
     * count of zero or less never call it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only one listener is kept; each call to setOnItemClickListener replaces the previous one.
     */
    private OnItemClickListener listener;

    /**
     * Passing null turns off click delivery without removing the click handlers already attached
     * to bound rows; those handlers check for null and then do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
