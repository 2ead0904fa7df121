/*
 * Builds and signs an order string, or takes a prepared one, and runs the blocking PayTask.payV2
 * call on a new thread. That thread posts the result map to the internal mHandler. mHandler turns
 * it into messages for the handler passed to the constructor. Success sends what 0 with arg1 1.
 * Failure sends what 1 with arg1 1, arg2 set to the parsed status code or -1, and obj set to a
 * text message. The static APPID, key and NotifyUrl fields are shared by every instance, and payV2
 * reads them at the time it is called.
 */
package com.caltanex.paylib.newpay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.caltanex.paylib.newpay.util.OrderInfoUtil2_0;

import java.util.Map;

public class PayUtils {
    public static  String APPID ="YOUR_ALIPAY_APP_ID";

    public static  String RSA_PRIVATE = "";
    public static  String sign = "";
    // 商户PID
    public static final String PID = "";
    // 商户收款账号
    public static final String TARGET_ID = "";
    // 商户私钥，pkcs8格式
    public static final String RSA2_PRIVATE = "";

    /**
     * Passed unchanged to buildOrderParamMap together with the other order fields.
     */
    String date;
    // notify_url: 服务器异步通知页面路径
    public static  String NotifyUrl;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    PayTask alipay;
    /**
     * Caller-supplied receiver of the success and failure messages built in mHandler and
     * sendErrMessage.
     */
    Handler handler;
    public PayUtils(PayTask alipay, Handler handler, String date) {
        this.alipay = alipay;
        this.date = date;
        this.handler=handler;
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by alipay.payV2 in one of the pay runnables.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (!TextUtils.equals(resultStatus, "9000")) {
                        StringBuilder buffer = new StringBuilder();
                        buffer.append("result: ").append(payResult).append(" memo:")
                                .append(payResult.getMemo());
                        // The status string is parsed to an int and becomes arg2, so the caller
                        // receives the numeric status rather than the text.
                        sendErrMessage(Integer.parseInt(resultStatus), buffer.toString());

                    }else {
                        // A success status with an empty result string is still reported as a
                        // failure, with code -1.
                        if(!TextUtils.isEmpty(resultInfo)) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = 1;
                            handler.sendMessage(message);

                        }else {
                            sendErrMessage("支付宝返回信息验证失败！可能数据被篡改");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    protected void sendErrMessage(int errCode, String errMsg) {
        // obtainMessage(1) sets what to 1 and targets the caller's handler, so sendToTarget
        // delivers it there.
        Message message = handler.obtainMessage(1);
        message.arg1=1;
        message.arg2 = errCode;
        message.obj = errMsg;
        message.sendToTarget();
    }
    protected void sendErrMessage(String errMsg) {
        sendErrMessage(-1, errMsg);
    }

    /**
     * 支付宝支付业务：入参app_id
     */
    public void payV2(String money, String subject, String body, String orderId
    ) {
        // A non-empty RSA2 key selects RSA2 signing with that key; otherwise RSA_PRIVATE is used
        // with rsa2 false.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, money,
                subject, body, orderId, date, NotifyUrl);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The signed request is the encoded parameter string followed by "&" and the sign part.
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on the worker thread; the result is handed back through mHandler instead of
                // being handled here.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Sends the given order string as is, with no local parameter building or signing.
     */
    public void payV2_2(String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Forwards to the caller's handler directly, bypassing mHandler.
     */
    protected  void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }
}
