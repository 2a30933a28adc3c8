/*
 * Shows payment orders as rows with order number, creation time, status and a coloured amount.
 * Orders are supplied by setData, which replaces the list and rebinds. onBindViewHolder builds
 * each label from string resources plus the order's fields, and tapping a row passes the PayOrder
 * itself to OnOrderClickListener.
 */
package com.cylalia.lib_core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.bean.pay.PayOrder;

import java.util.List;
import java.util.Locale;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

//订单信息的适配器
public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderViewHolder> {

    private OnOrderClickListener listener;
    /**
     * Null until setData is called; must contain only PayOrder objects, since each element is cast
     * on bind.
     */
    private List orders;

    public List getOrders() {
        return this.orders;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        final PayOrder order = (PayOrder) this.orders.get(position);
        // Each label is the localized prefix, then a plain colon, then the raw field value.
        OrderViewHolder.getOrderNumberView(holder).setText(holder.itemView.getResources().getString(StringRes.string_order_no) + ":" + order.getOutTradeNo());
        OrderViewHolder.getTimeView(holder).setText(holder.itemView.getResources().getString(StringRes.string_pay_time) + ":" + order.getCreateTime());
        String state = "";
        // The constant is compared first, so a null pay status takes the unpaid branch instead of
        // throwing. Any status other than exactly SUCCESS counts as unpaid.
        if ("SUCCESS".equals(order.getPayStatus())) {
            state = holder.itemView.getResources().getString(StringRes.string_pay_succeed);
            // Text colour is set in both branches because a recycled holder may still carry the
            // other colour.
            OrderViewHolder.getAmountView(holder).setTextColor(holder.itemView.getResources().getColor(ColorRes.color_75DA97));
        } else {
            state = holder.itemView.getResources().getString(StringRes.string_pay_unpaid);
            OrderViewHolder.getAmountView(holder).setTextColor(holder.itemView.getResources().getColor(ColorRes.color_FF2424));
        }
        OrderViewHolder.getStateView(holder).setText(holder.itemView.getResources().getString(StringRes.string_order_status) + ":" + state);

        // The amount is divided by 100 and printed with two decimals. Locale.US keeps a dot as the
        // separator in every device locale, so 1999 shows as ￥19.99 and 5 as ￥0.05.
        OrderViewHolder.getAmountView(holder).setText("￥" + String.format(Locale.US, "%.2f", new Object[]{Double.valueOf(((double) order.getAmount()) / 100.0d)}));
        // The click handler captures the order object, not the position. It reads the listener
        // field at click time, so setListener may be called after rows are bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderClick(order);
                }
            }
        });
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.adapter_item_order, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Zero rows while orders is null.
        return this.orders == null ? 0 : this.orders.size();
    }

    public void setData(List orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public interface OnOrderClickListener {
        void onOrderClick(PayOrder order);
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView amountView;
        private AppCompatTextView orderNumberView;
        private AppCompatTextView stateView;
        private AppCompatTextView timeView;

        static AppCompatTextView getAmountView(OrderViewHolder orderViewHolder) {
            return orderViewHolder.amountView;
        }

        static AppCompatTextView getOrderNumberView(OrderViewHolder orderViewHolder) {
            return orderViewHolder.orderNumberView;
        }

        static AppCompatTextView getStateView(OrderViewHolder orderViewHolder) {
            return orderViewHolder.stateView;
        }

        static AppCompatTextView getTimeView(OrderViewHolder orderViewHolder) {
            return orderViewHolder.timeView;
        }

        public OrderViewHolder(View itemView) {
            super(itemView);

            this.orderNumberView = itemView.findViewById(IdRes.tv_order_number);
            this.timeView = itemView.findViewById(IdRes.tv_time);
            this.stateView = itemView.findViewById(IdRes.tv_state);
            this.amountView = itemView.findViewById(IdRes.tv_amount);

        }
    }
}
