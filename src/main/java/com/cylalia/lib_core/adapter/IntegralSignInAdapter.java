/*
 * Shows a row of daily sign-in cells. Each cell has a date or a today label, the points it gives
 * and a mark for days already signed. Until setData supplies a list, getItemCount reports six rows
 * and onBindViewHolder leaves them unfilled, so the row keeps its shape while loading. Each holder
 * sets its own width so that six cells span the screen.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.http.bean.IntegralHomePageResponse;
import com.cylalia.lib_core.tool.AppUtils;
import com.cylalia.lib_core.tool.DateUtils;

import java.util.List;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class IntegralSignInAdapter extends RecyclerView.Adapter<IntegralSignInAdapter.ViewHodler> {

    /**
     * Null until setData is called. While it is null, six empty placeholder cells are shown.
     */
    private List<IntegralHomePageResponse.SignInListDTO> items;

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.adapter_sign_in, parent, false);
        return new ViewHodler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        // Guards the placeholder phase: while items is null, positions 0 to 5 bind nothing and
        // keep their inflated content.
        if (items != null && items.size() > position) {
            IntegralHomePageResponse.SignInListDTO item = items.get(position);

            String dateStr = DateUtils.formatTime(item.getTimestamp() / 1000L, "MM.dd");
            // Today's cell shows the app_today string in place of its MM.dd date.
            holder.dateView.setText(item.isToday() ?AppUtils.getString2(StringRes.app_today) : dateStr);
            int point = item.getPoint();
            // The plus sign is always added, whatever the point value.
            holder.integralView.setText("+" + point);

            holder.integralView.setSelected(item.isToday());
            // The point text is selected only for today and is disabled once that day is signed.
            holder.integralView.setEnabled(!item.isSignedIn());

            holder.dateView.setSelected(item.isToday());
            // The date stays enabled for today even after signing, so only signed days other than
            // today are disabled.
            holder.dateView.setEnabled(!item.isSignedIn() || item.isToday());

            // The signed icon appears only for signed days other than today; today's cell never
            // shows it.
            holder.signedInIcon.setVisibility((item.isSignedIn() && !item.isToday()) ? View.VISIBLE : View.GONE );
        }
    }

    @Override
    public int getItemCount() {
        // Six placeholder cells are shown until data arrives
        return items == null ? 6 : items.size();
    }

    public void setData(List<IntegralHomePageResponse.SignInListDTO> item) {
        this.items = item;
        notifyDataSetChanged();
    }

    public static class ViewHodler extends RecyclerView.ViewHolder {

        private final AppCompatTextView integralView;

        private final AppCompatTextView dateView;

        private final AppCompatImageView signedInIcon;

        public ViewHodler(@NonNull View itemView) {
            super(itemView);

            integralView = itemView.findViewById(IdRes.tv_integral);

            dateView = itemView.findViewById(IdRes.tv_date);

            signedInIcon = itemView.findViewById(IdRes.iv_signed_in);

            // Six items share the screen width minus the horizontal margins
            int screenWidth = AppUtils.getScreenWidth(itemView.getContext());
            // For example, on a 1080 px wide screen where 24 dp is 72 px, each cell is (1080 - 72)
            // / 6 = 168 px wide.
            int itemWidth = (int) ((screenWidth - AppUtils.dipToPx(24.0F)) / 6f) ;

            // Relies on the item view already having layout params, which inflating against the
            // parent with attachToRoot set to false supplies.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
        }
    }

}
