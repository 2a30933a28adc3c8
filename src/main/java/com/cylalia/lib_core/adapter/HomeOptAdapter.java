/*
 * Shows HomeOpt entries as icon-and-title tiles whose content can come from resource ids, plain
 * strings, four built-in types or an icon string loaded remotely. Items start null and are
 * supplied through setItems, which swaps the list and refreshes every row; until then getItemCount
 * reports zero. Each bind picks a title, then an icon by a fixed order of precedence, and forwards
 * clicks by position to the listener set with setOnItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.shortcuts.HomeOpt;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.ImageLoader;

import java.util.List;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class HomeOptAdapter extends RecyclerView.Adapter<HomeOptAdapter.ViewHolder> {

    /**
     * Null until setItems is called; elements are cast to HomeOpt on bind.
     */
    private List items;
    private OnItemClickListener listener;

    private void dispatchItemClick(int pos, View v) {
        if (listener != null) {
            listener.onItemClick(pos);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeOpt opt = (HomeOpt) items.get(position);
        if (opt != null) {
            // A non-zero nameId takes priority over the name string, and if neither is set the
            // title view keeps the text it already had.
            if (opt.getNameId() != 0) {
                holder.getTitleView(holder).setText(opt.getNameId());
            } else if (!TextUtils.isEmpty(opt.getName())) {
                holder.getTitleView(holder).setText(opt.getName());
            }
            int type = opt.getType();
            // Icon precedence: a non-zero imgId is decoded from resources; otherwise types 1 to 4
            // use bundled drawables; otherwise a non-empty icon string is loaded through
            // ImageLoader. For example, imgId 0 with type 3 and a non-empty icon string takes the
            // type 3 drawable and never loads the string.
            if (opt.getImgId() != 0) {
                // decodeResource builds a new Bitmap on every bind rather than letting the
                // ImageView resolve the drawable itself.
                holder.getIconView(holder).setImageBitmap(BitmapFactory.decodeResource(holder.itemView.getResources(), opt.getImgId()));
            }else if (type > 0 && type <= 4) {
                // Built-in entry types use bundled icons and titles
                switch (type) {
                    // These cases also overwrite the title chosen above, so for types 1 to 4 a
                    // nameId or name shows only when imgId is non-zero.
                    case 1:
                        holder.getIconView(holder).setImageResource(DrawableRes2.opt_type1);
                        holder.getTitleView(holder).setText(AppUtils.getString2(StringRes.app_game3));
                        break;
                    case 2:
                        holder.getIconView(holder).setImageResource(DrawableRes2.opt_type2);
                        holder.getTitleView(holder).setText(AppUtils.getString2(StringRes.app_information));
                        break;
                    case 3:
                        holder.getIconView(holder).setImageResource(DrawableRes2.opt_type3);
                        holder.getTitleView(holder).setText(AppUtils.getString2(StringRes.app_tarot));
                        break;
                    case 4:
                        holder.getIconView(holder).setImageResource(DrawableRes2.opt_type4);
                        holder.getTitleView(holder).setText(AppUtils.getString2(StringRes.app_star));
                        break;
                }
            } else {
                if (!TextUtils.isEmpty(opt.getIcon())) {
                    // ImageLoader is obtained on each bind using the item view's context.
                    ImageLoader.getInstance(holder.itemView.getContext()).load(opt.getIcon(), holder.getIconView(holder));
                }
            }
        }
        // The click reports the position captured at bind time; dispatchItemClick drops the view
        // argument.
        holder.itemView.setOnClickListener(view -> dispatchItemClick(position, view));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used because this adapter stores no context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.view_home_opt_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Replaces the list reference rather than copying its contents, then redraws every row;
     * passing null empties the list.
     */
    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The field is read on each click, so a listener set after binding still receives clicks; null
     * turns them off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(IdRes.rl_item);
            icon = itemView.findViewById(IdRes.iv_img);
            title = itemView.findViewById(IdRes.tv_name);
        }

        static ImageView getIconView(ViewHolder holder) {
            return holder.icon;
        }

        static TextView getTitleView(ViewHolder holder) {
            return holder.title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
