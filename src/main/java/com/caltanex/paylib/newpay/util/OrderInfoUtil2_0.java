/*
 * Builds the parts of an Alipay app-payment order string. buildOrderParamMap fills a parameter
 * map. getSign sorts that same map by key, signs its raw key=value pairs with an RSA private key
 * and returns an encoded "sign=" pair. buildOrderParam turns the map into URL-encoded pairs joined
 * by "&". The map must be complete before getSign runs, since it signs the map exactly as it
 * stands.
 */
package com.caltanex.paylib.newpay.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝 app 支付订单串：参数表、URL 编码的订单参数、RSA/RSA2 签名
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String money, String subject,
                                                         String body, String orderId, String date, String notifyUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        // The business content is a JSON object built by string concatenation, with a fixed
        // 30-minute timeout and product code; amount, subject, body and order id are inserted as
        // given.
        map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + money + "\",\"subject\":\"" + subject + "\",\"body\":\"" + body + "\",\"out_trade_no\":\"" + orderId + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // RSA2 makes getSign use SHA256WithRSA and otherwise SHA1WithRSA, so the rsa2 flag passed
        // to both methods must match.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        map.put("timestamp", date);
        map.put("version", "1.0");
        // A null notifyUrl leaves notify_url out entirely, so it is neither signed nor sent.
        if (notifyUrl != null) {
            map.put("notify_url", notifyUrl);
        }
        return map;
    }

    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Pairs come out in HashMap iteration order, not sorted order; values are URL-encoded and
        // keys are not.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting makes the signed content independent of map order: {b=2, a=1} is signed as
        // "a=1&b=2". Values are signed raw, before any URL encoding.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(map.get(key));
        }
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            // rsaKey is a Base64 PKCS#8 private key; a key that cannot be decoded throws and falls
            // to the catch below.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(android.util.Base64.decode(rsaKey, android.util.Base64.DEFAULT))));
            signature.update(content.toString().getBytes("UTF-8"));
            // The signature is Base64 on one line, then URL-encoded so that '+', '/' and '='
            // survive in the query string.
            return "sign=" + encode(android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields "sign=" with an empty value; the printed stack trace is the only
            // record of it.
            return "sign=";
        }
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into '+'. UTF-8 is always supported by Java, so the
            // unencoded fallback is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
