// Stand-in for com.android.mltcode.paycertificationapi.PayCertificationApi (pay-certification SDK, not served): there is no certification service
// here, so every verification is refused
package com.android.mltcode.paycertificationapi;

import android.content.Context;

import com.android.mltcode.paycertification.call.VerificationListener;

public final class PayCertificationApi {

    public static final int ERROR_NOT_CERTIFIED = 1;

    private static String address;
    private static IWrite writer;

    public static void init(Context context, String deviceAddress, IWrite write) {
        address = deviceAddress;
        writer = write;
    }

    public static void distributionData(byte[] data, VerificationListener listener) {
        listener.onError(ERROR_NOT_CERTIFIED);
    }
}
