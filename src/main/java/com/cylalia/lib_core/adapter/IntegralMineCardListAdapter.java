/*
 * Shows the user's redeemed point cards in a RecyclerView and reports taps on each card's button
 * through MineCardClickListener. For each row, onBindViewHolder uses the card's status to enable
 * the background and button and to pick the button label. It then writes the point cost, title and
 * validity range, and finally chooses a layout from the MemberType. The three membership types go
 * through bindDiscount, and the other two show their tag in size-24 text. setData swaps the list
 * and redraws all rows, and the listener field is read only when a click fires.
 */
package com.cylalia.lib_core.adapter;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.http.bean.IntegralMineResponse;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class IntegralMineCardListAdapter extends RecyclerView.Adapter<IntegralMineCardListAdapter.ViewHodler> {

    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<IntegralMineResponse.ListDTO> items;
    
    /**
     * May be null; while it is, button clicks do nothing.
     */
    private MineCardClickListener listener;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_integral_card_list, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        IntegralMineResponse.ListDTO item = items.get(position);
        
        MemberType memberType = MemberType.fromId(item.getType());
        
        int status = item.getStatus();

        // Only status 1 leaves both the card background and its button enabled; any other status
        // disables both.
        holder.bgView.setEnabled(status == 1);
        holder.operationButton.setEnabled(status == 1);
        
        // Statuses 1, 2 and 3 each map to their own string resource. Any other status leaves the
        // button with empty text.
        String btnStr = "";
        if (status == 1) {
            btnStr = AppUtils.getString2(StringRes.app_btn_use_point);
        }else if (status == 2) {
            btnStr = AppUtils.getString2(StringRes.app_has_use);
        }else if (status == 3) {
            btnStr = AppUtils.getString2(StringRes.app_out_time);
        }
        holder.operationButton.setText(btnStr);

        // The app_points string acts as a format pattern that receives the point cost as text.
        holder.needIntegralView.setText(String.format(AppUtils.getString2(StringRes.app_points),String.valueOf(item.getPoint())));
        
        holder.titleView.setText(item.getTitle());
        
        String startTime = DateUtils.formatTime(item.getStartTimestamp() / 1000L, "yyyy.MM.dd");
        String endTime = DateUtils.formatTime(item.getEndTimestamp() / 1000L, "yyyy.MM.dd");
        // Both dates use the yyyy.MM.dd pattern and are joined with a hyphen, giving text such as
        // "2024.01.01-2024.02.01".
        holder.timeRangeView.setText(startTime + "-" + endTime);

        // Holders are recycled, so both unit views are hidden on every bind. Only the non-Chinese
        // branch of bindDiscount shows them again.
        holder.unitView.setVisibility(View.GONE);
        holder.unit2View.setVisibility(View.GONE);

        switch (memberType) {
            case VIP_MEMBER:
            case WATCH_FACE_MEMBER:
            case SENSOR_MEMBER:
                bindDiscount(holder, item);
                break;
            case PAID_WATCH_FACE:
                holder.cardNameView.setTextSize(24);
                holder.cardNameView.setText(memberType.getTag());
                break;
            case THEME_SKIN:
                holder.cardNameView.setTextSize(24);
                holder.cardNameView.setText(memberType.getTag());
                break;
        }
        
        // A new click listener is attached on each bind and captures this row's item, so a
        // recycled holder reports the item it currently shows.
        holder.operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(item);
                }
            }
        });
    }

    /**
     * For the zh language code, the discount is shown in tenths: 85 becomes "8.5", and 80 becomes
     * "8.0", trimmed to "8". The number goes to AppUtils.formatTextWithSize with size 40, gets the
     * 折 suffix and is rendered as HTML at text size 17. Other languages show the raw discount at
     * size 40 and reveal both unit views.
     */
    private static void bindDiscount(ViewHodler holder,IntegralMineResponse.ListDTO item) {
        String cardNameStr = String.valueOf(item.getDiscount());
        String languageCode = NumberUtils.getLanguage();
        if ("zh".equalsIgnoreCase(languageCode)) {
            holder.cardNameView.setTextSize(17);
            // The replaceAll call removes a trailing ".0", so only discounts that are not whole
            // tenths keep their decimal.
            String html = String.format("%s折",AppUtils.formatTextWithSize(String.format("%.1f", (float) (((float) item.getDiscount()) / 10)).replaceAll("\\.0", ""),40));
            Spanned discountStr = AppUtils.fromHtml(html);
            holder.cardNameView.setText(discountStr);
        } else {
            holder.cardNameView.setTextSize(40);
            holder.cardNameView.setText(cardNameStr);
            holder.unitView.setVisibility(View.VISIBLE);
            holder.unit2View.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<IntegralMineResponse.ListDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<IntegralMineResponse.ListDTO> getItems() {
        // Returns a new empty list when no data has been set; otherwise it returns the list object
        // the adapter binds from.
        return items == null ? new ArrayList<>() : items;
    }

    public void setListener(MineCardClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        
        private final AppCompatTextView titleView;
        
        private final AppCompatTextView timeRangeView;
        
        private final AppCompatTextView cardNameView;
        
        private final AppCompatTextView needIntegralView;
        
        private final AppCompatButton operationButton;
        
        private final AppCompatTextView unitView;
        
        private final AppCompatTextView unit2View;
        
        private final View layoutView;
        
        private final View bgView;

        /**
         * Caches the nine row views once per holder so binds can reuse them.
         */
        public ViewHodler(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(IdRes.tv_title);
            timeRangeView = itemView.findViewById(IdRes.tv_time_rang);
            cardNameView = itemView.findViewById(IdRes.tv_card_name);
            needIntegralView = itemView.findViewById(IdRes.tv_need_integral);
            operationButton = itemView.findViewById(IdRes.btn_operation);
            unitView = itemView.findViewById(IdRes.tv_unit);
            unit2View = itemView.findViewById(IdRes.tv_unit2);
            layoutView = itemView.findViewById(IdRes.layout);
            bgView = itemView.findViewById(IdRes.iv_bg);
        }
    }

    /**
     * Gets the item bound to the row whose operation button was clicked.
     */
    public interface MineCardClickListener {
        
        void onCardClick(IntegralMineResponse.ListDTO item);
    }
}
