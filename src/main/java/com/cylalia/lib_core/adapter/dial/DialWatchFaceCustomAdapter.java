/*
 * Drives the watch face customization panel: a list of titled rows, each holding a nested list
 * backed by one of five style sub-adapters. The current mode decides how many rows appear and
 * which style type each row shows. The adapter keeps the shared selection of colour, font, frame,
 * layout, shape and extra styles. A selection made in any row comes back through onStyleSelected,
 * is copied into every sub-adapter so all rows agree, and is then passed on to the outer listener.
 */
package com.cylalia.lib_core.adapter.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.widgets.CustomScrollbarView;
import com.cylalia.lib_core.widgets.MyNestRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class DialWatchFaceCustomAdapter extends RecyclerView.Adapter<DialWatchFaceCustomAdapter.ViewHolder> implements DialWatchFaceCustomStyleAdapter.OnStyleSelectListener {

  /**
   * Holds the current selection. These starting values are handed to every row's sub-adapter on
   * bind until a style is chosen.
   */
  private int styleColor = 0;
  private int fontStyle = 0;
  private int frameStyle = 0;
  private int layoutStyle = 3,shapeStyle = 2;
  private int extraStyle = 0;
  /**
   * Five sub-adapters, one per row position, are created once and reused across binds, so each row
   * keeps its own adapter.
   */
  private List<DialWatchFaceCustomStyleAdapter> styleAdapters = new ArrayList<>();
  private boolean compact;
  // 1: default, 2: text, 3: video
  private int mode = 1;
  private String category;
  /**
   * Set the first time mode 2 is applied, so the font default of 5 is forced only once and later
   * font choices survive mode switches.
   */
  private boolean initialized;
  /**
   * While false, selections from the rows are dropped: no state changes and nothing is forwarded.
   */
  private boolean enabled = true;
  private DialWatchFaceCustomStyleAdapter.OnStyleSelectListener listener;

  public DialWatchFaceCustomAdapter() {
    for (int i = 0; i < 5; ++i) {
      styleAdapters.add(new DialWatchFaceCustomStyleAdapter());
    }
  }

  @Override
  public void onStyleSelected(int type, int styleColor, int fontStyle, int frameStyle, int layoutStyle, int shapeStyle, int extraStyle) {
    if (!enabled) {
      return;
    }
    this.styleColor = styleColor;
    this.fontStyle = fontStyle;
    this.frameStyle = frameStyle;
    this.layoutStyle = layoutStyle;
    this.shapeStyle = shapeStyle;
    this.extraStyle = extraStyle;
    // Pushing the new selection to all five sub-adapters, not only the row that reported it, keeps
    // every row's highlight in step.
    for (Iterator it = styleAdapters.iterator(); it.hasNext(); ) {
      ((DialWatchFaceCustomStyleAdapter) it.next()).setSelectedStyles(styleColor, fontStyle, frameStyle, layoutStyle, shapeStyle, extraStyle);
    }
    if (listener != null) {
      listener.onStyleSelected(type, styleColor, fontStyle, frameStyle, layoutStyle, shapeStyle, extraStyle);
    }
  }

  public int getStyleColor() {
    return styleColor;
  }

  public int getShapeStyle() {
    return shapeStyle;
  }

  public List<DialWatchFaceCustomStyleAdapter> getStyleAdapters() {
    return styleAdapters;
  }

  public int getFrameStyle() {
    return frameStyle;
  }

  public int getExtraStyle() {
    return extraStyle;
  }

  public int getFontStyle() {
    return fontStyle;
  }

  @Override
  public int getItemCount() {
    // Row count depends on mode: 3 gives 1 row, 2 gives 3 rows, and any other value gives 5.
    if (mode == 3) {
      return 1;
    } else if (mode == 2) {
      return 3;
    }
    return 5;
  }

  public int getLayoutStyle() {
    return layoutStyle;
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // In compact mode the scrollbar starts hidden, and the cases below show it again only for rows
    // 0 and 1. Outside compact mode this method leaves it as it is.
    if (compact) {
      holder.getScrollbar().setVisibility(View.GONE);
    }

    // Row position maps to style type as follows. In mode 3, row 0 is type 5. In mode 2, rows 0 to
    // 2 are types 0, 1 and 3. Otherwise rows 0 to 4 are types 0 to 4. Rows of type 3 and 4 use a
    // three-column grid; the others use a horizontal list.
    int type = 0;
    switch (position) {
      case 0:
        if (mode == 3) {
          type = 5;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.string_style));
          holder.getListView().setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),
              LinearLayoutManager.HORIZONTAL,
              false));
          if (compact) {
            holder.getScrollbar().setVisibility(View.VISIBLE);
          }
        } else {
          type = 0;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.app_color));
          holder.getListView().setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),
              LinearLayoutManager.HORIZONTAL,
              false));
          if (compact) {
            holder.getScrollbar().setVisibility(View.VISIBLE);
          }
        }
        break;

      case 1:
        if (mode == 2) {
          type = 1;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.app_dial_font));
        } else {
          type = 1;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.string_style));
        }
        holder.getListView().setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),
            LinearLayoutManager.HORIZONTAL,
            false));
        if (compact) {
          holder.getScrollbar().setVisibility(View.VISIBLE);
        }
        break;
      case 2:
        if (mode == 2) {
          type = 3;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.app_dial_text_features));
          holder.getListView().setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
        } else {
          type = 2;
          holder.getTitleView().setText(AppUtils.getString2(StringRes.string_location));
          holder.getListView().setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),
              LinearLayoutManager.HORIZONTAL,
              false));
        }
        break;
      case 3:
        type = 3;
        holder.getTitleView().setText(AppUtils.getString2(StringRes.app_time_up_fun));
        holder.getListView().setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
        break;
      case 4:
        type = 4;
        holder.getTitleView().setText(AppUtils.getString2(StringRes.app_time_down_fun));
        holder.getListView().setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 3));
        break;
    }

    if (compact) {
      holder.getDivider().setVisibility(View.GONE);
    } else {
      // Outside compact mode the divider is hidden only at position 4.
      holder.getDivider().setVisibility(position == 4 ? View.GONE : View.VISIBLE);
    }

    // The row's own sub-adapter gets its type and the shared selection before being attached. This
    // adapter registers as its listener, so choices flow back through onStyleSelected.
    DialWatchFaceCustomStyleAdapter adapter = (DialWatchFaceCustomStyleAdapter) styleAdapters.get(position);
    adapter.setTypeAndSelection(type, styleColor, fontStyle, frameStyle, layoutStyle, shapeStyle, extraStyle);
    adapter.setListener(this);
    // After the adapter is attached, change animations are turned off so a selection update
    // redraws items in place. The cast requires the list's item animator to be a
    // SimpleItemAnimator.
    holder.getListView().setAdapter(adapter);
    ((SimpleItemAnimator) holder.getListView().getItemAnimator()).setSupportsChangeAnimations(false);
    holder.getScrollbar().setRecyclerView(holder.getListView());
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_dial_watchface_custom, parent, false);
    return new ViewHolder(view);
  }


  /**
   * The category id is stored and passed to every sub-adapter as its background url.
   */
  public void setCategory(String id) {
    category = id;
    Iterator it = styleAdapters.iterator();
    while (it.hasNext()) {
      ((DialWatchFaceCustomStyleAdapter) it.next()).setBackgroundUrl(id);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setCompact(boolean compact) {
    this.compact = compact;
  }

  /**
   * Sets the mode on every sub-adapter through setWatchType, then rebinds all rows, since both row
   * count and row types depend on the mode.
   */
  public void setMode(int mode) {
    this.mode = mode;
    if (mode == 2 && !initialized) {
      fontStyle = 5;
      initialized = true;
    }
    Iterator it = styleAdapters.iterator();
    while (it.hasNext()) {
      ((DialWatchFaceCustomStyleAdapter) it.next()).setWatchType(mode);
    }
    notifyDataSetChanged();
  }

  public void setListener(DialWatchFaceCustomStyleAdapter.OnStyleSelectListener listener) {
    this.listener = listener;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private AppCompatTextView titleView;
    private MyNestRecyclerView listView;
    private View divider;
    private CustomScrollbarView scrollbar;

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      titleView = itemView.findViewById(IdRes.tv_title);
      listView = itemView.findViewById(IdRes.rv_item_list);
      divider = itemView.findViewById(IdRes.v_line);
      scrollbar = itemView.findViewById(IdRes.csv_bar);
      // The thumb is 64dp converted to pixels.
      scrollbar.setThumbWidth((int) AppUtils.dipToPx(64.0F));
    }

    public CustomScrollbarView getScrollbar() {
      return scrollbar;
    }

    public MyNestRecyclerView getListView() {
      return listView;
    }

    public AppCompatTextView getTitleView() {
      return titleView;
    }

    public View getDivider() {
      return divider;
    }
  }
}
