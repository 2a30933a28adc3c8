// Stand-in for com.android.mltcode.paycertificationapi.IWrite (pay-certification SDK, not served)
package com.android.mltcode.paycertificationapi;

public interface IWrite {
    boolean onWrite(byte[] data);
}
