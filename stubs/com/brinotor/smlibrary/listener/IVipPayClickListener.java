// Stand-in for the mini-game SDK's VIP-pay click listener taken by SMGameClient.setIVipPayClickListener (not served)
package com.brinotor.smlibrary.listener;

import android.app.Activity;

public interface IVipPayClickListener {
    void onVipPayClick(Activity activity);
}
