/*
 * Binds a list of WeightSport entries to rows showing an icon, a name and a duration with a minute
 * unit. Rows are inflated from one layout, and the ViewHolder looks up its four views once.
 * onBindViewHolder then fills those views from the entry at that position and attaches a click
 * handler to the row layout.
 */
package com.cylalia.lib_core.adapter;

import android.annotation.SuppressLint;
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

import com.cylalia.lib_core.bean.weight.WeightSport;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class WeightSportAdapter extends RecyclerView.Adapter<WeightSportAdapter.ViewHolder> {

  private final Context context;

  /**
   * Raw list holding the constructor's list reference, not a copy. Every element must be a
   * WeightSport, or binding throws ClassCastException.
   */
  private List sports;

  public WeightSportAdapter(Context c, List s) {
    context = c;
    sports = s;
  }

  private void onItemClick(int position, View v) {
  }

  @Override
  public void onBindViewHolder(@NonNull WeightSportAdapter.ViewHolder holder,
      @SuppressLint("RecyclerView") int position) {
    WeightSport weightSport = (WeightSport) sports.get(position);

    // getImg supplies a drawable resource id, which is decoded into a new Bitmap on every bind.
    holder.getStatusIcon()
        .setImageBitmap(BitmapFactory.decodeResource(context.getResources(), weightSport.getImg()));
    holder.getNameView().setText(weightSport.getNameId());
    // The duration is joined to the unit text by string concatenation, so a duration of 30 becomes
    // "30" followed by the unit string.
    holder.getDurationView()
        .setText(weightSport.getDuration() + context.getString(StringRes.string_minute_unit));

    holder.getItemLayout().setOnClickListener(v -> onItemClick(position, v));
  }

  @Override
  public WeightSportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(context).inflate(LayoutRes.adapter_weight_sport_item, parent, false);
    return new ViewHolder(view);
  }

  public void setOnItemClickListener(OnItemClickListener l) {
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows instead of failing.
    return null == sports ? 0 : sports.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView durationView;

    private final RelativeLayout itemLayout;
    private final ImageView statusIcon;

    public ViewHolder(View itemView) {
      super(itemView);
      // Each id must exist in the inflated row layout; a missing one leaves that field null, and
      // the bind call that uses it fails.
      itemLayout = itemView.findViewById(IdRes.rl_item);
      statusIcon = itemView.findViewById(IdRes.iv_status);
      nameView = itemView.findViewById(IdRes.tv_name);
      durationView = itemView.findViewById(IdRes.tv_singer);
    }

    public RelativeLayout getItemLayout() {
      return itemLayout;
    }

    public ImageView getStatusIcon() {
      return statusIcon;
    }

    public TextView getNameView() {
      return nameView;
    }

    public TextView getDurationView() {
      return durationView;
    }
  }

  public interface OnItemClickListener {
  }
}
