/*
 * Signs request parameters. Non-empty entries other than "sign" and "key" are sorted, joined with
 * "&", given "key=<key>" at the end, hashed with MD5 and stored as "sign". E.g. {b:"2", a:"1",
 * c:""} with key K hashes "a=1&b=2&key=K".
 */
package com.jallerex.android.common.httpconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class SignUtil {
    public static String KEY_DEFAULT = "YOUR_SIGN_KEY";

    /**
     * Null or empty values are skipped, and whole "k=v" strings are sorted ignoring case. With no
     * usable entries the string is just "key=" plus key.
     */
    public static String getSignString(Map<String, String> param, String key) {
        ArrayList<String> sort = new ArrayList<String>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()) && !"sign".equals(entry.getKey()) && "key".equals(entry.getKey()) == false) {
                sort.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        Collections.sort(sort, String.CASE_INSENSITIVE_ORDER);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sort.size(); i++) {
            sb.append(sort.get(i)).append("&");
        }
        sb.append("key=" + key);
        return sb.toString();
    }

    /**
     * Changes the caller's map and replaces any existing "sign". Because "sign" is left out of the
     * string, signing the same map again gives the same value. Upper-casing uses the default
     * locale.
     */
    public static Map<String, String> putSign(Map<String, String> param, String key, boolean toUpperCase) {
        String string = getSignString(param, key);
        String sign = MD5.getMD5(string);
        if (toUpperCase) {
            param.put("sign", sign.toUpperCase(Locale.getDefault()));
        } else {
            param.put("sign", sign);
        }
        return param;
    }

    public static Map<String, String> putSign(Map<String, String> param, String key) {
        return putSign(param, key, true);
    }

    /**
     * KEY_DEFAULT is read at call time, so reassigning it changes later signatures.
     */
    public static Map<String, String> putSign(Map<String, String> param) {
        return putSign(param, KEY_DEFAULT, true);
    }
}
