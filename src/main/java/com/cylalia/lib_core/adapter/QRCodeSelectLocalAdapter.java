/*
 * Lists QR-code entries from DataEntity rows, whose dataArray holds a type code, a drawable
 * resource id and a title. The icon and title come straight from the entry. labels, which maps a
 * type code to a display name, only decides the icon's opacity: full when a non-empty name exists
 * for that type, half otherwise. setData and setLabels each replace their value and rebind all
 * rows. Clicks report the type and position to the optional listener.
 */
package com.cylalia.lib_core.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.DataEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.IdRes;
import res.LayoutRes;

public class QRCodeSelectLocalAdapter extends RecyclerView.Adapter<QRCodeSelectLocalAdapter.ViewHolder> {

    /**
     * Raw list of DataEntity objects; null counts as empty.
     */
    private List data;

    private LocalQRCodeItemClickListener listener;
    //<类型, 展示名称>
    private Map labels = new HashMap();

    @NonNull
    @Override
    public QRCodeSelectLocalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_item_select_qrcode, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    /**
     * Replaces the map as a whole, and the rebind re-dims or brightens every icon according to the
     * new names.
     */
    public void setLabels(Map labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public Map getLabels() {
        return labels;
    }

    @Override
    public void onBindViewHolder(@NonNull QRCodeSelectLocalAdapter.ViewHolder holder, int position) {

        // dataArray positions are fixed: [0] Integer type, [1] int drawable id, [2] String title.
        // A shorter array or other element types throw at these casts.
        DataEntity dataEntity = (DataEntity) data.get(position);

        final Integer type = (Integer) dataEntity.dataArray[0];
        int iconRes = (int) dataEntity.dataArray[1];
        String title = (String) dataEntity.dataArray[2];

        // A missing key and an empty string both count as no name. For example, a type mapped to
        // "" is shown at alpha 0.5.
        String nickName = (String) labels.get(type);
        holder.icon.setAlpha(TextUtils.isEmpty(nickName) ? 0.5f : 1);

        holder.icon.setImageResource(iconRes);
        holder.title.setText(title);

        // The click reports the type read from the entry and the position at bind time.
        holder.itemView.setOnClickListener((v) -> {
            dispatchItemClick(type, position, v);
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(LocalQRCodeItemClickListener listener) {
        this.listener = listener;
    }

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

    public interface LocalQRCodeItemClickListener {
        void onItemClick(int type, int position);
    }

}
