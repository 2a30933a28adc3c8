package com.cylalia.lib_core.bean.gx;

import com.cylalia.lib_core.bean.wx.WXCallback;

/**
 * An event of the WeChat-reply service (WxHelper): the WXCallback envelope whose data is a string,
 * such as the auth key of EVENT_ENTRY.
 */
public class WxReply extends WXCallback<String> {
}
