/*
 * Turns the payment fields in RechargeEntity.Data into a PayReq and sends it through IWXAPI on the
 * main thread. The listener is kept in a static weak reference, so the static handlePayResult
 * reaches only the listener from the most recent construction, and only while something else still
 * holds it.
 */
package com.caltanex.paylib.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.caltanex.paylib.RechargeEntity;

import java.lang.ref.WeakReference;

public class ServerSignWxPayTask implements Runnable {

    private IWXAPI api;

    private RechargeEntity.Data data;

    /**
     * The API object is created with this static id, while run registers data.AppId.
     */
    public static String AppId = "YOUR_WECHAT_APP_ID";

    private Handler handler;

    private static WeakReference<GetPayInfoListener> listenerRef;

    public ServerSignWxPayTask(Context mContext, RechargeEntity.Data data, GetPayInfoListener
            listener) {
        handler = new Handler(Looper.getMainLooper());
        this.data = data;
        // Each construction replaces the shared reference, so results go only to the newest
        // listener.
        listenerRef = new WeakReference<>(listener);
        api = WXAPIFactory.createWXAPI(mContext, AppId);
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * @return 上次支付请求是否成功执行了回调
     */
    public static boolean handlePayResult(int errCode, String errMsg) {
        // Returns false when no listener is reachable, either never set or already collected, so
        // the caller can tell the result was dropped.
        boolean isSuc = true;
        if (getListener() != null) {
            // Only errCode 0 counts as success; any other value goes to userPayFail with the code
            // and message.
            if (errCode == 0) {
                getListener().userPaySuccess();
            } else {
                getListener().userPayFail(errCode, errMsg);
            }

        } else {
            isSuc = false;
        }
        return isSuc;
    }

    // 弱引用包装监听器
    private static GetPayInfoListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void run() {
        // If the app is not installed, run does nothing and no listener callback follows.
        if (api.isWXAppInstalled()) {
            final PayReq payReq = new PayReq();
            api.registerApp(data.AppId);
            payReq.appId = data.AppId;
            payReq.partnerId = data.PartnerId;
            payReq.packageValue = "Sign=WXPay";
            payReq.timeStamp = data.TimeStamp;
            payReq.prepayId = data.PrepayId;
            payReq.nonceStr = data.NonceStr;
            payReq.sign = data.Sign;
            // Posting to the main-looper handler lets run itself execute on any thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    api.sendReq(payReq);
                }
            });
        }
    }


}
