/*
 * Binds store items from IntegralHomePageResponse as cards whose layout depends on MemberType and
 * on the UI language. Each bind first hides every optional text view and sets the title from the
 * type's tag, then shows only what that type needs. Member types go through bindStoreItem for a
 * discount display, paid watch faces and theme skins show the card title, and any other type shows
 * just the title. The list arrives through setData, and a tap on the use view hands the bound item
 * to the listener set with setListener.
 */
package com.cylalia.lib_core.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.common.MemberType;
import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.tool.NumberUtils;
import com.cylalia.lib_core.tool.SizedColorSpan;

import java.util.List;

import res.IdRes;
import res.LayoutRes;

public class IntegralCardAdapter extends RecyclerView.Adapter<IntegralCardAdapter.ViewHodler> {

    /**
     * Null until setData is called; elements are cast to
     * IntegralHomePageResponse.StoreItemListDTO.
     */
    private List items;
    private OnCardClickListener listener;

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {
        IntegralHomePageResponse.StoreItemListDTO item = (IntegralHomePageResponse.StoreItemListDTO) items.get(position);
        // The item's type id is mapped to a MemberType, which drives both the title tag and the
        // switch below.
        MemberType memberType = MemberType.fromId(item.getType());

        // Hiding all five variable views first is needed because holders are recycled: a card that
        // showed the discount line must not keep it when rebound to a theme skin item.
        ViewHodler.getChContentView(holder).setVisibility(View.GONE);
        ViewHodler.getEnCardTypeView(holder).setVisibility(View.GONE);
        ViewHodler.getEnCardValueView(holder).setVisibility(View.GONE);
        ViewHodler.getUnitView(holder).setVisibility(View.GONE);
        ViewHodler.getUnit2View(holder).setVisibility(View.GONE);

        ViewHodler.getTitleView(holder).setText(memberType.getTag());

        // Types not listed here fall through with only the title visible.
        switch (memberType) {
            case VIP_MEMBER:
            case WATCH_FACE_MEMBER:
            case SENSOR_MEMBER:
                bindStoreItem(holder, item);
                break;
            case PAID_WATCH_FACE:
            case THEME_SKIN:
                ViewHodler.getChContentView(holder).setVisibility(View.VISIBLE);
                ViewHodler.getChContentView(holder).setText(item.getCardTitle());
                break;
        }


        // The anonymous listener captures the item bound to this holder, and the listener field is
        // read at click time, so setListener may be called after binding.
        ViewHodler.getUseView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IntegralCardAdapter.this.listener != null) {
                    IntegralCardAdapter.this.listener.onCardClick(item);
                }
            }
        });

    }

    private void bindStoreItem(ViewHodler holder, IntegralHomePageResponse.StoreItemListDTO item) {
        // Chinese UI shows the discount inline with an enlarged number; others use separate views
        if ("zh".equalsIgnoreCase(NumberUtils.getLanguage())) {
            ViewHodler.getChContentView(holder).setVisibility(View.VISIBLE);
            // The discount is divided by 10, printed with one decimal and stripped of ".0": 85
            // gives 8.5, while 80 gives 8.0 and then 8.
            String discountWithoutTrailingZero = String.format("%.1f", (float) item.getDiscount() / 10).replaceAll("\\.0", "");
            // Card title, discount text and a fixed suffix are joined with no separator, so a
            // title T with discount 85 gives T8.5 followed by the suffix.
            String combinedString = String.format("%s%s折券", item.getCardTitle(), discountWithoutTrailingZero);
            SpannableString spannableString = new SpannableString(combinedString);
            // The span covers the first occurrence of the discount text; SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either edge outside the enlarged span.
            int startIndex = combinedString.indexOf(discountWithoutTrailingZero);
            int endIndex = startIndex + discountWithoutTrailingZero.length();
            spannableString.setSpan(new SizedColorSpan(40), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ViewHodler.getChContentView(holder).setText(spannableString);
        } else {
            // Other languages show the raw discount value, so 85 is displayed as 85 with no
            // division by 10. The two unit views are made visible but their text is not set here.
            ViewHodler.getEnCardTypeView(holder).setVisibility(View.VISIBLE);
            ViewHodler.getEnCardValueView(holder).setVisibility(View.VISIBLE);
            ViewHodler.getUnitView(holder).setVisibility(View.VISIBLE);
            ViewHodler.getUnit2View(holder).setVisibility(View.VISIBLE);
            ViewHodler.getEnCardTypeView(holder).setText(item.getCardTitle());
            ViewHodler.getEnCardValueView(holder).setText(String.valueOf(item.getDiscount()));
        }
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.adapter_integral_card, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Replaces the list reference and rebinds every card; null gives zero cards.
     */
    public void setData(List list) {
        this.items = list;
        notifyDataSetChanged();
    }


    /**
     * Each of the seven card views is looked up once at creation, and the static accessors take
     * the holder explicitly.
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {

        private AppCompatTextView titleView;
        private AppCompatTextView chContentView;
        private AppCompatTextView enCardTypeView;
        private AppCompatTextView enCardValueView;
        private AppCompatTextView unitView;
        private AppCompatTextView unit2View;
        private AppCompatTextView useView;

        public ViewHodler(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tv_card_title);
            chContentView = itemView.findViewById(IdRes.tv_ch_content);
            enCardTypeView = itemView.findViewById(IdRes.tv_en_card_type);
            enCardValueView = itemView.findViewById(IdRes.tv_en_card_value);
            unitView = itemView.findViewById(IdRes.tv_unit);
            unit2View = itemView.findViewById(IdRes.tv_unit2);
            useView = itemView.findViewById(IdRes.tv_use);
        }

        static AppCompatTextView getTitleView(ViewHodler holder) {
            return holder.titleView;
        }

        static AppCompatTextView getChContentView(ViewHodler holder) {
            return holder.chContentView;
        }

        static AppCompatTextView getEnCardTypeView(ViewHodler holder) {
            return holder.enCardTypeView;
        }

        static AppCompatTextView getEnCardValueView(ViewHodler holder) {
            return holder.enCardValueView;
        }

        static AppCompatTextView getUnitView(ViewHodler holder) {
            return holder.unitView;
        }

        static AppCompatTextView getUnit2View(ViewHodler holder) {
            return holder.unit2View;
        }

        static AppCompatTextView getUseView(ViewHodler holder) {
            return holder.useView;
        }
    }

    /**
     * A null listener makes taps on the use view do nothing.
     */
    public void setListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public interface OnCardClickListener {
        void onCardClick(IntegralHomePageResponse.StoreItemListDTO item);
    }
}
