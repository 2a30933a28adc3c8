// Stand-in for com.android.mltcode.paycertification.call.VerificationListener (pay-certification SDK, not served)
package com.android.mltcode.paycertification.call;

public interface VerificationListener {
    void onSuccess();

    void onError(int errCode);

    void onUnknown(int errCode);
}
