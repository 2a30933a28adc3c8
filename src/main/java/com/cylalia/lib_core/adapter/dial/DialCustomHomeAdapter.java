/*
 * Builds the menu of custom dial options a watch supports and shows each option as a row with a
 * title, icon and hint. The constructor reads the watch info once and fills two parallel lists:
 * items holds the DialOption shown in a row, and itemTypes holds the type code at the same index.
 * On tap the listener receives the row position and that type code, so the two lists must always
 * grow together.
 */
package com.cylalia.lib_core.adapter.dial;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.watch.WatchInfo;
import com.cylalia.lib_core.common.UserOperationManager;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import app.account.BluetoothStateHolder;

import java.util.ArrayList;
import java.util.List;

import model.DialOption;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialCustomHomeAdapter extends RecyclerView.Adapter<DialCustomHomeAdapter.ViewHolder> {

  /**
   * Field initializers run before the constructor body, so this value is already set when the
   * option lists are built; later changes to the user's watch info are not seen.
   */
  private final WatchInfo watchInfo = UserOperationManager.get().getWatchInfo();

  public interface OnItemSelectedListener {
    void onItemSelected(int s, int selectType);
  }

  private List items;
  /**
   * Type codes used here are 0 picture, 1 album, 2 video, 3 advanced image and 4 advanced video.
   */
  private List itemTypes;
  private OnItemSelectedListener listener;

  public DialCustomHomeAdapter() {
    if (items == null) {
      items = new ArrayList<>();
    }
    if (itemTypes == null) {
      itemTypes = new ArrayList<>();
    }
    // Without watch info both lists stay empty and the adapter shows no rows.
    if (watchInfo != null) {
      String[] diels = watchInfo.getDialPro();
      if (diels != null && diels.length > 0) {
        // Each known feature keyword adds one option in array order. Unknown keywords add nothing,
        // and a repeated keyword adds its option again. For example, {"video_album",
        // "photo_album"} gives a video row (type 2) followed by a picture row (type 0).
        for (String value : diels) {
          switch (value) {
            case "photo_album":
              items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_picture),
                  DrawableRes2.ic_dial_custom_default,
                  AppUtils.getString2(StringRes.string_dial_picture_hint)));
              itemTypes.add(0);
              break;
            case "video_album":
              items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_video),
                  DrawableRes2.ic_dial_custom_video,
                  AppUtils.getString2(StringRes.string_dial_video_hint)));
              itemTypes.add(2);
              break;
            case "move_photo_album":
              items.add(new DialOption(AppUtils.getString2(StringRes.app_dial_advanced_image_dial),
                  DrawableRes2.tp,
                  AppUtils.getString2(StringRes.app_dial_advanced_image_dial_hint)));
              itemTypes.add(3);
              break;
            case "move_video_album":
              items.add(new DialOption(AppUtils.getString2(StringRes.app_dial_advanced_video_dial),
                  DrawableRes2.sp,
                  AppUtils.getString2(StringRes.app_dial_advanced_video_dial_hint)));
              itemTypes.add(4);
              break;
          }
        }
      } else {
        // With no feature list the picture option is always first, and any further options depend
        // only on the dial value.
        items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_picture),
            DrawableRes2.ic_dial_custom_default,
            AppUtils.getString2(StringRes.string_dial_picture_hint)));
        itemTypes.add(0);
        String dial = watchInfo.getDial();
        if (!TextUtils.isEmpty(dial)) {
          if ("photo_album".equals(dial)) {
            // Watch type 10 with subtype 2 adds only video, giving types 0 and 2; any other watch
            // adds album and video, giving 0, 1 and 2. Any dial other than "photo_album" leaves
            // just the picture row.
            if (BluetoothStateHolder.getInstance().getWatchType() == 10
                && BluetoothStateHolder.getInstance().getWatchSubType() == 2) {
              items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_video),
                  DrawableRes2.ic_dial_custom_video,
                  AppUtils.getString2(StringRes.string_dial_video_hint)));
              itemTypes.add(2);
            } else {
              items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_album),
                  DrawableRes2.ic_dial_custom_album,
                  AppUtils.getString2(StringRes.string_dial_album_hint)));
              itemTypes.add(1);
              items.add(new DialOption(AppUtils.getString2(StringRes.string_dial_video),
                  DrawableRes2.ic_dial_custom_video,
                  AppUtils.getString2(StringRes.string_dial_video_hint)));
              itemTypes.add(2);
            }
          }
        }
      }
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder,
      @SuppressLint("RecyclerView") int position) {
    DialOption dial = (DialOption) items.get(position);
    holder.getTitleView().setText((CharSequence) dial.getTitle());
    if (watchInfo != null) {
      // Round watches get the icon loaded as a circle through ImageLoader. Other shapes, or
      // missing watch info, set the drawable resource directly.
      if ("round".equals(watchInfo.getType())) {
        ImageLoader.with(holder.itemView.getContext())
            .loadCircle((Integer) dial.getIcon(), holder.getIconView());
      } else {
        holder.getIconView().setImageResource((Integer) dial.getIcon());
      }
    } else {
      holder.getIconView().setImageResource((Integer) dial.getIcon());
    }
    holder.getDescView().setText((CharSequence) dial.getHint());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The captured position indexes itemTypes, so the listener gets the type code paired
          // with this row.
          listener.onItemSelected(position, (Integer) itemTypes.get(position));
        }
      }
    });
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_custom_home, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  public void setListener(OnItemSelectedListener listener) {
    this.listener = listener;
  }


  public static class ViewHolder extends RecyclerView.ViewHolder {


    private AppCompatTextView titleView;
    private AppCompatImageView iconView;
    private AppCompatTextView descView;

    public ViewHolder(View view) {
      super(view);
      titleView = view.findViewById(IdRes.tv_title);
      iconView = view.findViewById(IdRes.iv_item_icon);
      descView = view.findViewById(IdRes.tv_des);
    }

    public AppCompatImageView getIconView() {
      return iconView;
    }

    public AppCompatTextView getDescView() {
      return descView;
    }

    public AppCompatTextView getTitleView() {
      return titleView;
    }

  }
}
