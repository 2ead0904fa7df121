/*
 * Starts WeChat or Alipay payments and, as an Android Handler, turns result messages into calls on
 * a GetPayInfoListener. Each pay call stores its listener in one static WeakReference shared by
 * all instances, so a later call replaces an earlier one. The WeChat path runs a
 * ServerSignWxPayTask on the AsyncTask thread pool, and only when the WeChat app is installed. The
 * Alipay path hands this handler to PayUtils. handleMessage clears the stored listener after the
 * first success or failure callback.
 */
package com.caltanex.paylib;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.caltanex.paylib.newpay.PayUtils;
import com.caltanex.paylib.weixin.GetPayInfoListener;
import com.caltanex.paylib.weixin.ServerSignWxPayTask;

import java.lang.ref.WeakReference;

public class PayHelper extends Handler {


    /**
     * Static, so the last pay call on any instance wins; weak, so a finished screen's listener can
     * be collected and then yields no callback.
     */
    private static WeakReference<GetPayInfoListener> listener;

    public static final int SDK_ALIPAY_PAY_FLAG = 1;

    public static final int SDK_WEIXIN_PAY_FLAG = 2;

    public static final int PAY_RESULT_SUCCESS = 0;

    public static final int PAY_RESULT_FAIL = 1;

    public static final int PAY_CANCEL = 3;

    public static boolean isDebug = true;


    @Override
    public void handleMessage(Message msg) {
        // Only what values 0 (success) and 1 (fail) reach the listener; PAY_CANCEL (3) and any
        // other value fall to default with no callback.
        switch (msg.what) {
            case PAY_RESULT_SUCCESS:
                if (listener != null && listener.get() != null) {
                    listener.get().userPaySuccess();
                    // Cleared after use so one payment produces at most one callback.
                    listener = null;
                }

                break;
            case PAY_RESULT_FAIL:
                if (listener != null && listener.get() != null) {
                    // The failure code comes from arg2 and the message from obj, which must be a
                    // String or the cast throws.
                    listener.get().userPayFail(msg.arg2, (String) msg.obj);
                    listener = null;
                }
                break;

            default:
                break;
        }
    }

    public static GetPayInfoListener getListener() {
        return listener != null && listener.get() != null ? listener.get() : null;
    }


    public void wxPay2(Activity activity, GetPayInfoListener listener, RechargeEntity entity) {
        PayHelper.listener = new WeakReference<>(listener);
        ServerSignWxPayTask wxPayTask = new ServerSignWxPayTask(activity, entity.data, listener);
        // When WeChat is not installed the task never runs and no callback is made, though the
        // listener stays stored.
        boolean isPay = wxPayTask.getApi().isWXAppInstalled();
        if (isPay) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(wxPayTask);
        }

    }

    public void newAliPay2(final Activity activity, GetPayInfoListener listener, String date, final String orderInfo) {
        PayHelper.listener = new WeakReference<>(listener);
        final PayUtils payUtils = new PayUtils(new PayTask(activity), this, date);
        payUtils.payV2_2(orderInfo);
    }
}
