/*
 * Receives the WeChat SDK callback after a payment. On create and on each new intent, it hands the
 * intent to an IWXAPI built with ServerSignWxPayTask.AppId, which then calls back onReq or onResp.
 * A pay response is forwarded to ServerSignWxPayTask.handlePayResult and the activity closes;
 * other response types leave it open.
 */
package com.caltanex.paylib.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页（wxapi.WXPayEntryActivity 继承它）：把结果交给 ServerSignWxPayTask.handlePayResult 后关闭。
 */
public abstract class AbsWXPayActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ServerSignWxPayTask.AppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the activity is reused instead of being
        // recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ServerSignWxPayTask.handlePayResult(resp.errCode, resp.errStr);
            finish();
        }
    }
}
