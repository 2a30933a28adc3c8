package com.cylalia.lib_core.bean.pay;

import com.cylalia.lib_core.http.bean.VipOrderResult;

/**
 * The signed parameters of a WeChat payment order; the same fields as a VIP order.
 */
public class WXPayInfo extends VipOrderResult {
}
