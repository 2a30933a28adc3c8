/*
 * Shows the cards that can be bought with points in a RecyclerView and reports taps on each card's
 * buy button through StoreCardClickListener. onBindViewHolder first hides every type-specific
 * view, then fills the shared title, subtitle, point price and type tag. It then reveals only the
 * views the MemberType needs. The three membership types go through bindDiscountCard, which splits
 * into a Chinese and a non-Chinese layout, and the other two show the card title in the shared
 * content view. setData replaces the list and redraws all rows.
 */
package com.cylalia.lib_core.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.http.bean.IntegralStoreResponse;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SizedColorSpan;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class IntegralStoreAdapter extends RecyclerView.Adapter<IntegralStoreAdapter.ViewHodler> {
    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<IntegralStoreResponse.ListDTO> items;

   /**
    * May be null; it is read only when a buy button is clicked, so it can be set before or after
    * the data.
    */
   private StoreCardClickListener listener;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_integral_store, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        IntegralStoreResponse.ListDTO item = items.get(position);

        MemberType memberType = MemberType.fromId(item.getType());

        // Holders are recycled, so all five optional views are hidden on every bind before the
        // switch turns on the ones this type uses. Without this reset, a row could keep views from
        // the card it showed before.
        holder.chContentView.setVisibility(View.GONE);
        holder.enCardTypeView.setVisibility(View.GONE);
        holder.enCardValueView.setVisibility(View.GONE);
        holder.unitView.setVisibility(View.GONE);
        holder.unit2View.setVisibility(View.GONE);
        // Every card type shows its MemberType tag in the card title view.
        holder.cardTitleView.setText(memberType.getTag());

        String name = item.getTitle();
        String desStr = item.getSubtitle();

        holder.titleView.setText(name);
        holder.subtitleView.setText(desStr);
        // The price is shown as a plain number, with no sign or unit.
        holder.integralView.setText(String.valueOf(item.getPoint()));
        switch (memberType) {
            case VIP_MEMBER:
            case WATCH_FACE_MEMBER:
            case SENSOR_MEMBER:
                bindDiscountCard(holder, item);
                break;
            case PAID_WATCH_FACE:
                holder.chContentView.setVisibility(View.VISIBLE);
                holder.chContentView.setText(item.getCardTitle());
                break;
            case THEME_SKIN:
                holder.chContentView.setVisibility(View.VISIBLE);
                holder.chContentView.setText(item.getCardTitle());
                break;
        }

        // A new listener is attached per bind and captures this row's item, so a recycled holder
        // reports the card it currently shows.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick(item);
                }
            }
        });
    }

    /**
     * Chooses between the two discount layouts by comparing the NumberUtils language code to zh,
     * ignoring case.
     */
    private void bindDiscountCard(ViewHodler holder,IntegralStoreResponse.ListDTO item) {
        String languageCode = NumberUtils.getLanguage();
        if ("zh".equalsIgnoreCase(languageCode)) {
            holder.chContentView.setVisibility(View.VISIBLE);
            // The discount is in tenths: 75 gives "7.5", and 90 gives "9.0", trimmed to "9".
            String discountNum = String.format("%.1f", (((float) item.getDiscount()) / 10)).replaceAll("\\.0", "");
            // The card title, discount number and 折券 suffix are joined; for example, a
            // three-character card title with discount 75 gives that title followed by "7.5折券".
            String titleStr = item.getCardTitle() + discountNum + "折券";
            SpannableString ss = new SpannableString(titleStr);
            // start is the first index where indexOf finds the number text, and end adds its
            // length. For a three-character title and "7.5", the span covers indices 3 to 6.
            int start = titleStr.indexOf(discountNum);
            int end = start + discountNum.length();
            // SizedColorSpan(40) covers only the number, and the exclusive flags keep the span
            // from growing if text is inserted at its edges.
            ss.setSpan(new SizedColorSpan(40), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.chContentView.setText(ss);
        } else {
            // Non-Chinese layout: the card title goes in the type view and the raw discount in the
            // value view, and both unit views are shown.
            holder.enCardTypeView.setVisibility(View.VISIBLE);
            holder.enCardValueView.setVisibility(View.VISIBLE);
            holder.unitView.setVisibility(View.VISIBLE);
            holder.unit2View.setVisibility(View.VISIBLE);
            holder.enCardTypeView.setText(item.getCardTitle());
            holder.enCardValueView.setText(String.valueOf( item.getDiscount()));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setData(List<IntegralStoreResponse.ListDTO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<IntegralStoreResponse.ListDTO> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public void setListener(StoreCardClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {
        
        private final AppCompatTextView cardTitleView;
        
        private final AppCompatTextView chContentView;
        
        private final AppCompatTextView enCardTypeView;
        
        private final AppCompatTextView enCardValueView;
        
        private final AppCompatTextView unitView;
        
        private final AppCompatTextView unit2View;
        
        private final AppCompatTextView useView;
        
        private final AppCompatTextView titleView;
        
        private final AppCompatTextView subtitleView;
        
        private final AppCompatTextView integralView;
        
        private final AppCompatButton buyButton;

        /**
         * Looks up the eleven row views once per holder so each bind can reuse them.
         */
        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            cardTitleView = itemView.findViewById(IdRes.tv_card_title);
            chContentView = itemView.findViewById(IdRes.tv_ch_content);
            enCardTypeView = itemView.findViewById(IdRes.tv_en_card_type);
            enCardValueView = itemView.findViewById(IdRes.tv_en_card_value);
            unitView = itemView.findViewById(IdRes.tv_unit);
            unit2View = itemView.findViewById(IdRes.tv_unit2);
            useView = itemView.findViewById(IdRes.tv_use);
            titleView = itemView.findViewById(IdRes.tv_title);
            subtitleView = itemView.findViewById(IdRes.tv_title2);
            integralView = itemView.findViewById(IdRes.tv_integral);
            buyButton = itemView.findViewById(IdRes.btn_buy);

        }
    }

    /**
     * Gets the item bound to the row whose buy button was clicked.
     */
    public interface StoreCardClickListener {
        
        void onCardClick(IntegralStoreResponse.ListDTO item);
    }
}
