/*
 * Lists QR-code kinds, each an Integer type code in items, as rows with an icon and a title.
 * labels maps a type code to a display name. When a name exists, the row shows the first drawable
 * of its pair plus that name; otherwise it shows the "_1" drawable and a default string resource.
 * Type 4 ignores labels and always shows a fixed title with an icon loaded through ImageLoader.
 * Row clicks pass the type and position to the optional QRCodeItemClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.tool.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class QRCodeSelectAdapter extends RecyclerView.Adapter<QRCodeSelectAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to read the default title strings.
     */
    private Context context;

    /**
     * Raw list of Integer type codes. getItemCount treats null as empty.
     */
    private List items;

    private QRCodeItemClickListener listener;
    //<类型, 展示名称>
    private Map labels = new HashMap();

    public QRCodeSelectAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public QRCodeSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(LayoutRes.adapter_item_select_qrcode, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    /**
     * Replaces the whole map rather than merging, then rebinds every row so each switches between
     * its named and default forms. A null map would make labels.get in onBindViewHolder throw.
     */
    public void setLabels(Map labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    /**
     * Returns the stored map object itself, so edits made through it appear only after the next
     * rebind.
     */
    public Map getLabels() {
        return labels;
    }

    @Override
    public void onBindViewHolder(@NonNull QRCodeSelectAdapter.ViewHolder holder, int position) {

        // Each element must be an Integer. The labels lookup uses this boxed value, so map keys
        // must also be Integer; a Long key 1L would not match type 1.
        final Integer type = (Integer) items.get(position);
        String nickName = (String) labels.get(type);

        // The switch unboxes type, so a null element throws NullPointerException. Codes 0, 1 and 2
        // each have their own named/unnamed drawable pair. Every code other than 0, 1, 2 and 4
        // falls into default and uses the generic pair and the generic default title.
        switch (type) {
            case 1:
                if (nickName != null) {
                    holder.icon.setImageResource(DrawableRes2.qr_code_alipay);
                    holder.title.setText(nickName);
                } else {
                    holder.icon.setImageResource(DrawableRes2.qr_code_alipay_1);
                    holder.title.setText(context.getString(StringRes.string_qr_code_alipay));
                }
                break;
            case 0:
                if (nickName != null) {
                    holder.icon.setImageResource(DrawableRes2.qr_code_wechat);
                    holder.title.setText(nickName);
                } else {
                    holder.icon.setImageResource(DrawableRes2.qr_code_wechat_1);
                    holder.title.setText(context.getString(StringRes.string_qr_code_wechat));
                }
                break;
            case 2:
                if (nickName != null) {
                    holder.icon.setImageResource(DrawableRes2.qr_code_qq);
                    holder.title.setText(nickName);
                } else {
                    holder.icon.setImageResource(DrawableRes2.qr_code_qq_1);
                    holder.title.setText(context.getString(StringRes.string_qr_code_qq));
                }
                break;
            // Type 4 never consults labels and loads its icon via ImageLoader instead of
            // setImageResource.
            case 4:
                holder.title.setText(context.getString(StringRes.string_qr_code_nucleic_acid_code));
                ImageLoader.getInstance(context).loadResource(DrawableRes2.icon_qr_nucleic_acid_code, holder.icon);
                break;
            default:
                if (nickName != null) {
                    holder.icon.setImageResource(DrawableRes2.qr_code_4);
                    holder.title.setText(nickName);
                } else {
                    holder.icon.setImageResource(DrawableRes2.qr_code_4_1);
                    holder.title.setText(context.getString(StringRes.string_qr_code_other));
                }
                break;
        }
        // The position captured at bind time is reported, which is the row's index in items when
        // it was last bound.
        holder.itemView.setOnClickListener((v) -> {
            dispatchItemClick(type, position, v);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(QRCodeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The boxed type is unboxed into the int passed to the listener.
     */
    private void dispatchItemClick(int type, int position, View view) {
        if (listener != null) {
            listener.onItemClick(type, position);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.adapter_item_select_qrcode_tv);
            icon = itemView.findViewById(IdRes.adapter_item_select_qrcode_iv);
        }
    }

    public interface QRCodeItemClickListener {
        void onItemClick(int type, int position);
    }

}
