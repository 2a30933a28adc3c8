/*
 * Fills a RecyclerView of medal badges from a list of integer codes. onCreateViewHolder inflates
 * each row, and the ViewHolder looks up its four child views once. onBindViewHolder then maps the
 * row's code to a badge bitmap, a fixed label and a label colour, applies the shared typeface,
 * wires the row tap and shows the select mark on the one row whose index equals selectedPosition.
 * The selected index and the click listener are the only mutable state, and both are set from
 * outside through setSelectedPosition and setOnItemClickListener.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.FontManager;

import java.util.List;

import res.ColorRes;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;

/**
 *  徽章列表适配器
 */
public class MedalListAdapter extends RecyclerView.Adapter<MedalListAdapter.ViewHolder> {

    /**
     * Used for the layout inflater, for decoding bitmaps and reading colours from resources, and
     * for getting the FontManager instance; it is held for the adapter's whole lifetime.
     */
    private final Context context;
    /**
     * Raw list in which every element is read as an Integer medal code in onBindViewHolder. It may
     * be null, in which case getItemCount reports no rows.
     */
    private List items;
    /**
     * Index of the row that shows the select mark. It starts at 0, so the first row is marked
     * until the caller changes it, and a value outside 0..size-1 marks no row at all.
     */
    private int selectedPosition = 0;
    /**
     * Single tap callback; while it is null, row taps are ignored.
     */
    private OnItemClickListener listener;

    /**
     * Stores the passed list itself, not a copy, so later changes to that list are seen by
     * getItemCount and onBindViewHolder, but rows are only redrawn once RecyclerView is notified.
     */
    public MedalListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }


    @NonNull
    @Override
    public MedalListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row root layout params
        // suited to the RecyclerView without adding it, since RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_list_item, parent, false);
        return new MedalListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MedalListAdapter.ViewHolder holder, int position) {
        // The cast unboxes the element, so a non-Integer element throws ClassCastException and a
        // null element throws NullPointerException.
        int flag = (Integer) items.get(position);
        // Codes are grouped by hundreds, and every case sets exactly three things: the badge
        // bitmap, the label text and the label colour. A code with no case sets none of them, so
        // the row keeps whatever this recycled holder showed last, or the inflated layout's
        // defaults on a fresh holder.
        switch (flag){
            //步数
            case 101:
                // Example: code 101 decodes step_medal, shows the label "5000" and colours it
                // cl_medal_step. Every bind decodes a new Bitmap from resources rather than
                // reusing one.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueText.setText("5000");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            // Codes 101 to 106 share the same image and colour and differ only in their label,
            // which rises from "5000" to "30K".
            case 102:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueText.setText("8000");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 103:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueText.setText("10000");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 104:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                // Labels are literal strings, not numbers formatted at runtime, so "15K" is shown
                // exactly as written; changing a threshold means editing the string in its case.
                holder.valueText.setText("15K");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 105:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueText.setText("20K");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            case 106:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.step_medal));
                holder.valueText.setText("30K");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
                break;
            //运动
            //步行
            case 201:
                // The 2xx range splits into four runs of six codes (201–206, 207–212, 213–218 and
                // 219–224). Each run has its own drawable and colour but the same label ladder:
                // 10, 30, 50, 100, 200, 300.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("10");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 202:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 203:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 204:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 205:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("200");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            case 206:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.walking_medal));
                holder.valueText.setText("300");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
                break;
            //跑步
            case 207:
                // Codes 207 to 212 repeat the labels of 201 to 206, so only the run_medal image
                // and the cl_medal_run colour tell these rows apart from the previous run.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("10");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 208:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 209:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 210:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 211:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("200");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            case 212:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.run_medal));
                holder.valueText.setText("300");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
                break;
            //骑行
            case 213:
                // Codes 213 to 218 use bike_medal with the cl_medal_cycling colour.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("10");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 214:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 215:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 216:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 217:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("200");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            case 218:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.bike_medal));
                holder.valueText.setText("300");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
                break;
            //爬山
            case 219:
                // Codes 219 to 224 use climb_mountains_medal with the cl_medal_climb colour,
                // closing the 2xx range.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("10");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 220:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 221:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 222:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 223:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("200");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            case 224:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.climb_mountains_medal));
                holder.valueText.setText("300");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
                break;
            //运动次数
            case 301:
                // Codes 301 to 306 use motion_amount_medal and cl_medal_times, with the same 10 to
                // 300 label ladder as the 2xx runs.
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("10");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 302:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 303:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 304:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 305:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("200");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            case 306:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_amount_medal));
                holder.valueText.setText("300");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
                break;
            //运动时间
            case 401:
                // Codes 401 to 406 follow a different ladder (30, 50, 100, 500, 1000, 3000), shown
                // with motion_time_medal and cl_medal_duration; for example, code 404 shows "500".
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("30");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 402:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("50");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 403:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("100");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 404:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("500");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 405:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("1000");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
            case 406:
                holder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableRes2.motion_time_medal));
                holder.valueText.setText("3000");
                holder.valueText.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
                break;
        }
        // Runs after the switch on every bind, including for unmatched codes, and fetches the
        // FontManager instance again each time.
        holder.valueText.setTypeface(FontManager.getInstance(context).getTypeface());
        // A new listener is set on each bind, replacing the one from this holder's previous
        // binding, so a tap reports the position of the row's current data.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // Passes the index captured when this row was bound; it is not re-read at tap
                    // time.
                    listener.onItemClick(position);
                }
            }
        });
        // Both branches set visibility explicitly because holders are recycled; without the else,
        // a reused row would keep an old mark. INVISIBLE rather than GONE keeps the mark's space
        // in the layout, so rows do not shift when the selection moves.
        if (position == selectedPosition) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Only stores the index and notifies nothing, so the caller must trigger a rebind (for example
     * notifyDataSetChanged) before the old row loses the mark and the new row gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called to read from it.
        if (items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the adapter position of the tapped row, which the caller can hand back to
     * setSelectedPosition to move the mark.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Caches the row's child views, found once per inflated row, so binding does not search the
     * view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Tap target covering the row; onBindViewHolder attaches the click listener here.
         */
        private final RelativeLayout itemLayout;
        private final ImageView selectImage;
        private final TextView valueText;
        private final ImageView image;

        public ViewHolder(@NonNull View view) {
            super(view);
            // These ids must exist in adapter_medal_list_item. findViewById returns null for an id
            // it cannot find, and the first bind that touches that view would then throw.
            itemLayout = view.findViewById(IdRes.rl_item);
            selectImage = view.findViewById(IdRes.iv_select);
            valueText = view.findViewById(IdRes.tv_value);
            image = view.findViewById(IdRes.iv_img);
        }
    }
}
