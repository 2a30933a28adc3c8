/*
 * Receives WeChat payment results and passes their errCode to the app as a local broadcast. The
 * IWXAPI built in onCreate handles each incoming intent, whether from onCreate or onNewIntent, and
 * calls onResp. Only responses of type COMMAND_PAY_BY_WX are broadcast, under
 * "BROADCAST_ACTION_WECHAT_PAY_BY_WX", after which the activity finishes.
 */
package com.fenrozo.myapp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cylalia.lib_core.tool.LogUtils;

/**
 * @Description 微信支付 回调页
 * 当支付完成后，跳转到该页面中【此页面为透明页面，不会有用户看到，该页面作为接收微信发来的信息时有用】
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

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
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//支付微信
        this.api.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Any other response type is ignored, and the activity is not finished by it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.debug(TAG, resp.errCode + "," + resp.errStr);
            Intent intent = new Intent();
            // Only errCode is passed on; errStr is only logged.
            intent.putExtra("errCode",resp.errCode);
            intent.setAction("BROADCAST_ACTION_WECHAT_PAY_BY_WX");
            //发广播
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
            // Finished only after a payment response.
            finish();
        }
    }
}
