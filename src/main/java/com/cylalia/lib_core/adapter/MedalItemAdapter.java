/*
 * Binds a list of medal records to RecyclerView rows: each row's icon, title, value text and value
 * color are chosen by a switch on the medal's numeric type code, and its earned count decides
 * whether the row is dimmed, shows a count badge and accepts clicks. The list is held by
 * reference, each element is cast to Medal at bind time, and getItemCount treats a null list as
 * empty. The imperial flag fixed at construction picks between two unit strings, and only distance
 * medals read it. Clicks on earned rows reach the listener registered through
 * setOnItemClickListener, which the click handler reads at click time, so the listener can be
 * registered before or after rows are bound.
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
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

/**
 * Apart from the context, unit flag and listener, this adapter stores nothing per row; everything
 * a row shows is written into its recycled ViewHolder during onBindViewHolder.
 */
public class MedalItemAdapter extends RecyclerView.Adapter<MedalItemAdapter.ViewHolder> {


  /**
   * Used to inflate rows and to resolve bitmaps, strings and colors on every bind, and it is
   * passed to FontManager for the value typeface.
   */
  private final Context context;

  /**
   * A raw List whose elements are cast to Medal one by one in onBindViewHolder, so a non-Medal
   * element throws ClassCastException only when its row is bound. The reference is stored as given
   * and not copied. A null list yields zero rows.
   */
  private List medals;

  /**
   * Read only by the distance cases 201 to 224: true appends string_distance_unit to the title,
   * false appends string_distance_unit_metric. There is no setter, so switching units needs a new
   * adapter.
   */
  private boolean imperialUnit;


  /**
   * Callback for taps on earned medals; the int is the adapter position that was passed to
   * onBindViewHolder when the row was bound.
   */
  public interface OnItemClickListener{
    public void onItemClick(int position);
  }

  /**
   * Stays null until setOnItemClickListener is called; the click handler checks for null when the
   * tap happens, so taps before registration are ignored without error.
   */
  private OnItemClickListener itemClickListener;

  /******** 内部类 ViewHolder begin *********/
  public static class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The five view fields are looked up once when a row is inflated and then reused across binds;
     * each ID must exist in adapter_medal_item2, otherwise findViewById returns null and the first
     * bind that touches that field throws.
     */
    private final RelativeLayout itemLayout;

    private final TextView nameView;

    private final TextView valueView;

    private final ImageView imageView;

    private final TextView numView;

    /**
     * Runs once per inflated row view, created in onCreateViewHolder; later binds only change what
     * these views show.
     */
    public ViewHolder(View view) {
      super(view);
      itemLayout =  view.findViewById(IdRes.rl_item);
      nameView =  view.findViewById(IdRes.tv_name);
      valueView =  view.findViewById(IdRes.tv_value);
      imageView =  view.findViewById(IdRes.iv_img);
      numView =  view.findViewById(IdRes.tv_num);
    }

  }
  /******** 内部类 ViewHolder end *********/

  public MedalItemAdapter(Context context, List medals,boolean imperialUnit){
    // All three values are stored as given; medals may be null, which getItemCount turns into an
    // empty adapter.
    this.context = context;
    this.medals = medals;
    this.imperialUnit = imperialUnit;
  }


  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
    // lets the layout params of the XML root apply.
    View view = LayoutInflater.from(context).inflate(LayoutRes.adapter_medal_item2, parent,false);
    ViewHolder holder = new ViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {

    // position must be below getItemCount, so the list may not shrink without the adapter being
    // notified.
    Medal medal = (Medal) medals.get(position);
    int type = medal.getType();
    // 1xx: step goals, 2xx: distance, 3xx: workout count, 4xx: workout minutes
    switch (type){
      // Step medals 101 to 106 share the step icon and color. The title comes from
      // string_step_goal_value with the goal passed as a format argument. The value text writes
      // the goal in full up to 10000 and in thousands with K from 15000 up, so 104 shows the title
      // for 15000 and the value "15K".
      case 101:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,5000));
        holder.valueView.setText("5000");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      case 102:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,8000));
        holder.valueView.setText("8000");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      case 103:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,10000));
        holder.valueView.setText("10000");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      case 104:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,15000));
        holder.valueView.setText("15K");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      case 105:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,20000));
        holder.valueView.setText("20K");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      case 106:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.step_medal));
        holder.nameView.setText(context.getString(StringRes.string_step_goal_value,30000));
        holder.valueView.setText("30K");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_step));
        break;
      // Walking distance medals 201 to 206 run through the ladder 10, 30, 50, 100, 200, 300. The
      // title is the walk label, then the number, then the unit string chosen by imperialUnit. For
      // example, 203 with imperialUnit true gives string_walk + "50" + string_distance_unit, and
      // the value shows "50".
      case 201:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"10"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"10"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("10");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      case 202:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"30"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"30"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      case 203:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"50"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"50"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      case 204:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"100"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"100"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      case 205:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"200"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"200"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("200");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      case 206:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.walking_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_walk)+"300"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_walk)+"300"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("300");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_walk));
        break;
      // Running medals 207 to 212 repeat the walking pattern and its 10 to 300 ladder with the run
      // icon, label and color; 210, for instance, shows "100".
      case 207:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"10"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"10"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("10");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      case 208:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"30"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"30"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      case 209:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"50"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"50"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      case 210:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"100"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"100"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      case 211:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"200"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"200"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("200");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      case 212:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.run_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_run)+"300"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_run)+"300"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("300");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_run));
        break;
      // Cycling medals 213 to 218 follow the same 10 to 300 distance ladder with the bike icon,
      // cycling label and cycling color.
      case 213:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"10"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"10"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("10");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      case 214:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"30"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"30"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      case 215:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"50"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"50"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      case 216:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"100"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"100"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      case 217:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"200"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"200"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("200");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      case 218:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.bike_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"300"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_cycling)+"300"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("300");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_cycling));
        break;
      // Climbing medals 219 to 224 follow the same 10 to 300 distance ladder with the climb icon,
      // label and color; they are the last codes that read imperialUnit.
      case 219:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"10"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"10"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("10");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      case 220:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"30"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"30"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      case 221:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"50"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"50"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      case 222:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"100"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"100"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      case 223:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"200"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"200"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("200");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      case 224:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.climb_mountains_medal));
        if(imperialUnit){
          holder.nameView.setText(context.getString(StringRes.string_climb)+"300"+context.getString(StringRes.string_distance_unit));
        }else {
          holder.nameView.setText(context.getString(StringRes.string_climb)+"300"+context.getString(StringRes.string_distance_unit_metric));
        }
        holder.valueView.setText("300");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_climb));
        break;
      // Count medals 301 to 306 use the ladder 10, 30, 50, 100, 200, 300. The title is only the
      // number followed by total_number_unit, with no activity label and no unit choice.
      case 301:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("10"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("10");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      case 302:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("30"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      case 303:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("50"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      case 304:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("100"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      case 305:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("200"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("200");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      case 306:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_amount_medal));
        holder.nameView.setText("300"+context.getString(StringRes.total_number_unit));
        holder.valueView.setText("300");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_times));
        break;
      // Duration medals 401 to 406 use a different ladder, 30, 50, 100, 500, 1000 and 3000, with
      // string_minute_unit after the number. For example, 404 shows "500" followed by the minute
      // unit, and the value shows "500".
      case 401:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("30"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("30");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
      case 402:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("50"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("50");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
      case 403:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("100"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("100");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
      case 404:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("500"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("500");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
      case 405:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("1000"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("1000");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
      case 406:
        holder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),DrawableRes2.motion_time_medal));
        holder.nameView.setText("3000"+context.getString(StringRes.string_minute_unit));
        holder.valueView.setText("3000");
        holder.valueView.setTextColor(context.getResources().getColor(ColorRes.cl_medal_duration));
        break;
    }
    // The number of times this medal was earned; any value above zero counts as earned, and zero
    // or a negative value is treated as not earned.
    int num = medal.getNum();
    if(num > 0){
      // Both alpha values are set back to 1.0 on every earned bind, because a recycled holder may
      // still carry the 0.2 alpha from a locked medal it showed before.
      holder.imageView.setAlpha(1.0f);
      holder.valueView.setAlpha(1.0f);
      holder.numView.setVisibility(View.VISIBLE);
      // The badge shows at most two digits: 99 shows "99", while 100 or more shows "...".
      if(num > 99){
        holder.numView.setText("...");
      } else {
        // Concatenating with an empty string passes a String to setText; passing the int directly
        // would make TextView treat it as a string resource ID.
        holder.numView.setText(""+num);
      }
      // only earned medals are clickable
      holder.itemLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener field is read when the tap happens, not when the row is bound, so a
          // listener registered later still receives taps on rows already on screen. The position
          // reported is the one captured at bind time.
          if(itemClickListener != null){
            itemClickListener.onItemClick(position);
          }
        }
      });
    } else {
      // Locked medals dim the icon and the value to 0.2 alpha but leave the title at whatever
      // alpha the layout gives it.
      holder.imageView.setAlpha(0.2f);
      holder.valueView.setAlpha(0.2f);
      // INVISIBLE rather than GONE keeps the badge's space in the layout, so locked and earned
      // rows keep the same arrangement.
      holder.numView.setVisibility(View.INVISIBLE);
      // Both steps are needed because holders are recycled. Clearing the listener removes a
      // handler left from an earned medal, and since setOnClickListener marks the view clickable
      // even with a null listener, setClickable(false) must come after it. The earned branch makes
      // the row clickable again through its own setOnClickListener call.
      holder.itemLayout.setOnClickListener(null);
      holder.itemLayout.setClickable(false);
    }
    // Applied after both branches so every bound row, earned or locked, gets the FontManager
    // typeface on its value text.
    holder.valueView.setTypeface(FontManager.getInstance(context).getTypeface());
  }






  @Override
  public int getItemCount() {
    // A null list reports zero rows, so RecyclerView never calls onBindViewHolder and the cast of
    // a list element is never reached.
    return medals == null? 0 : medals.size();
  }

  /**
   * Replaces any earlier listener; passing null stops taps from being forwarded, but earned rows
   * stay clickable because their click handlers remain set.
   */
  public void setOnItemClickListener(OnItemClickListener listener){
      this.itemClickListener = listener;
  }



}
