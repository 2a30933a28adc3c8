package com.cylalia.lib_core.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;

/** The dial purchase dialog starts the payment the user picked, Alipay when nothing was picked. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    @Test
    public void payButtonStartsThePickedPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayDialog dialog = new PayDialog(activity);
        List<String> started = new ArrayList<>();
        dialog.setListener(new PayDialog.PayListener() {
            @Override
            public void onWxPay() {
                started.add("wx");
            }

            @Override
            public void onAliPay() {
                started.add("ali");
            }

            @Override
            public void onPaypalPay() {
                started.add("paypal");
            }

            @Override
            public void onDukpayPay() {
                started.add("dukpay");
            }
        });
        dialog.show();

        dialog.findViewById(IdRes.tv_pos).performClick();
        dialog.findViewById(IdRes.layout_wx).performClick();
        dialog.findViewById(IdRes.tv_pos).performClick();
        dialog.findViewById(IdRes.layout_dukpay).performClick();
        dialog.findViewById(IdRes.tv_pos).performClick();

        assertEquals(List.of("ali", "wx", "dukpay"), started);
    }
}
