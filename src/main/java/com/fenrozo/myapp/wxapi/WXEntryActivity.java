/*
 * Receives the WeChat sign-in result and passes it to the rest of the app as a local broadcast.
 * onCreate and onNewIntent hand the incoming intent to the IWXAPI, which calls back onReq or
 * onResp on this activity. onResp sends the code and errCode under "BROADCAST_ACTION_WECHAT_LOGIN"
 * and then finishes.
 */
package com.fenrozo.myapp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.tool.LogUtils;
import com.cylalia.lib_core.tool.AppConfig2;

/**
 * @Description  微信授权回调页
 * 当微信认证授权后，跳转到该页面中【此页面为透明页面，不会有用户看到，该页面作为接收微信发来的信息时有用】
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    //微信APP相关接口
    private IWXAPI api;

    //上下文
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        this.context = this;
        //初始化微信接口，和微信沟通
        this.api = WXAPIFactory.createWXAPI(this, AppConfig2.wechatAppId);
        // Dispatches the launching intent to this handler; api must be set here first because
        // onNewIntent reuses it.
        this.api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        //接收响应
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The cast assumes the response is a SendAuth.Resp, the type that carries the code field.
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        LogUtils.debug(TAG, baseResp.errCode + "," + baseResp.errStr);
        Intent intent = new Intent();
        intent.putExtra("code", resp.code);
        intent.putExtra("errCode",baseResp.errCode);
        intent.setAction("BROADCAST_ACTION_WECHAT_LOGIN");
        //发广播
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        // Finishes after the first response so the activity does not stay open.
        finish();
    }
}
