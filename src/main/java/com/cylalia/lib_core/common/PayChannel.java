/*
 * Maps the numeric payment channel codes listed above to constants, with a lookup that falls back
 * to UNKNOWN.
 */
package com.cylalia.lib_core.common;

//0-未指定 1-微信支付 2-支付宝 3-appleId 4-paypal 5-dukpaykit 6-积分兑换
public enum PayChannel {
    UNKNOWN(0),
    WXPAY(1),
    ALIPAY(2),
    APPLEPAY(3),
    PAYPAL(4),
    DUKPAY(5),
    POINT(6);

    private final int code;

    PayChannel(int code) {
        this.code = code;
    }

    /**
     * Unlike MemberType.fromId, an unknown code never throws: fromCode(9) returns UNKNOWN, the
     * same constant as code 0.
     */
    public static PayChannel fromCode(int code) {
        for (PayChannel channel : PayChannel.values()) {
            if (channel.code == code) {
                return channel;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }
}
