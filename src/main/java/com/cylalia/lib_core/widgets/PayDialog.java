/*
 * Lets the user pick one of four payment rows and passes the choice to a PayListener when the pay
 * button is pressed. Each row click in onClick sets selectedIndex and calls selectMethod, which
 * shows only that row's check icon. The pay button then maps the same index to a callback.
 * showCreatingOrder and showPayLayout switch between the choice panel and an order-creation panel
 * and lock or unlock cancelling to match. The two visibility setters hide rows that a screen does
 * not offer.
 */
package com.cylalia.lib_core.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import res.IdRes;
import res.LayoutRes;

/**
 * 支付选择弹窗
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout  rootLayout;

    private RelativeLayout wxLayout;
    private RelativeLayout aliLayout;
    private RelativeLayout paypalLayout;
    private RelativeLayout dukpayLayout;
    private ImageView aliIcon;
    private ImageView wxIcon;
    private ImageView paypalIcon;
    private ImageView dukpayIcon;
    private TextView payButton;
    private RelativeLayout createOrderLayout;
    private RelativeLayout payLayout;
    private AppCompatTextView hintView;

    /**
     * onClick and selectMethod share these index codes: 0 ali, 1 wx, 2 paypal, 3 dukpay. The index
     * starts at 0, but the constructor does not run selectMethod, so the icons first look as the
     * layout defines them.
     */
    private int selectedIndex = 0; // 0:ali

    private PayListener listener;

    public PayDialog(Activity activity) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(getContext(), LayoutRes.dialog_dail_plate_pay, null);
        wxLayout = view.findViewById(IdRes.layout_wx);
        aliLayout = view.findViewById(IdRes.layout_ali);
        paypalLayout = view.findViewById(IdRes.layout_paypal);
        dukpayLayout = view.findViewById(IdRes.layout_dukpay);

        aliIcon = view.findViewById(IdRes.ali_iv);
        wxIcon = view.findViewById(IdRes.wx_iv);
        paypalIcon = view.findViewById(IdRes.paypal_iv);
        dukpayIcon = view.findViewById(IdRes.dukpay_iv);
        payButton = view.findViewById(IdRes.tv_pos);
        rootLayout = view.findViewById(IdRes.layout);
        createOrderLayout = view.findViewById(IdRes.layout_creat_order);
        payLayout = view.findViewById(IdRes.layout_pay);
        hintView = view.findViewById(IdRes.tv_pay_hint);

        this.setContentView(view);

        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        dukpayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // A click on payLayout itself dismisses the dialog; see onClick.
        payLayout.setOnClickListener(this);

        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
        }
    }

    /**
     * Any index outside 0 to 2 falls into the last branch and shows the dukpay icon.
     */
    private void selectMethod(int index) {
        if (index == 0) {
            aliIcon.setVisibility(View.VISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.VISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else if (index == 2) {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.VISIBLE);
            dukpayIcon.setVisibility(View.INVISIBLE);
        } else {
            aliIcon.setVisibility(View.INVISIBLE);
            wxIcon.setVisibility(View.INVISIBLE);
            paypalIcon.setVisibility(View.INVISIBLE);
            dukpayIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setHint(String hint) {
        if (null != hintView) {
            hintView.setText(hint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * While the order is being created, the pay panel is hidden and both touch-outside and back
     * cancelling are off; showPayLayout undoes all four steps. Both methods do nothing if either
     * panel view is missing.
     */
    public void showCreatingOrder() {
        if (null != payLayout && null != createOrderLayout) {
            payLayout.setVisibility(View.GONE);
            createOrderLayout.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }

    /**
     * Hiding a row does not reset selectedIndex, so a method chosen earlier stays selected even
     * when hidden.
     */
    public void setDukpayVisible(boolean visible) {
        dukpayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaypalVisible(boolean visible) {
        paypalLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showPayLayout() {
        if (null != payLayout && null != createOrderLayout) {
            payLayout.setVisibility(View.VISIBLE);
            createOrderLayout.setVisibility(View.GONE);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // The pay button does not dismiss the dialog, so the listener decides when to close it.
        // With no listener set, a press does nothing.
        if (v.getId() == IdRes.layout_wx) {
            selectedIndex = 1;
            selectMethod(1);
        } else if (v.getId() == IdRes.layout_ali) {
            selectedIndex = 0;
            selectMethod(0);
        } else if (v.getId() == IdRes.layout_paypal) {
            selectedIndex = 2;
            selectMethod(2);
        } else if (v.getId() == IdRes.layout_dukpay) {
            selectedIndex = 3;
            selectMethod(3);
        } else if (v.getId() == IdRes.tv_pos) {
            if (selectedIndex == 0) {
                if (null != listener) {
                    listener.onAliPay();
                }
            } else if (selectedIndex == 1) {
                if (null != listener) {
                    listener.onWxPay();
                }
            } else  if (selectedIndex == 2) {
                if (null != listener) {
                    listener.onPaypalPay();
                }
            } else {
                if (null != listener) {
                    listener.onDukpayPay();
                }
            }
        } else if (v.getId() == IdRes.layout_pay) {
            dismiss();
        }
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Only onWxPay and onAliPay must be implemented; the other four methods have empty defaults.
     */
    public interface PayListener {
        void onWxPay();
        void onAliPay();
        // Screens that hide the PayPal and Dukpay rows leave these two empty.
        default void onPaypalPay() {
        }
        default void onDukpayPay() {
        }
        // Implemented by a screen (DialDetailsActivity2); the dialog itself never calls them.
        default void onClose() {
        }
        default void onCancel() {
        }
    }
}
