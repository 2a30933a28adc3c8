/*
 * Constant strings used as identifiers to tag events.
 */
package com.fd.Aliiot.core.common.contracts;

public class EventIdentifier {

    public static final String IOT = "iot";

    //支付宝骑手
    public static final String ALIPAY_RIDE_YARD = "AlipayRideyard";
}
