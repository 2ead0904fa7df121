// Stand-in for Alipay's com.alipay.sdk.app.PayTask (not served here): the user never pays, so
// every payment answers resultStatus 6001 (cancelled by the user); an order string that does not
// name the app, the trade and the amount with a sign answers 4000 (order info error), as Alipay does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean order = orderInfo != null && orderInfo.contains("app_id=") && orderInfo.contains("out_trade_no=")
                && orderInfo.contains("total_amount=") && orderInfo.contains("&sign=");
        result.put("resultStatus", order ? "6001" : "4000");
        result.put("result", "");
        result.put("memo", order ? "用户中途取消" : "订单信息错误");
        return result;
    }
}
