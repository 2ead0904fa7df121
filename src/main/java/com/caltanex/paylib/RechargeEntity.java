/*
 * Gson model of a recharge reply. It holds the BaseEntity fields plus a Data block of WeChat pay
 * parameters, which PayHelper.wxPay2 passes to ServerSignWxPayTask.
 */
package com.caltanex.paylib;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class RechargeEntity extends BaseEntity {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    /**
     * Each field maps to the JSON key of the same capitalised name, for example "PrepayId" to
     * PrepayId.
     */
    public static class Data {
        @Expose
        @SerializedName("AppId")
        @Since(1.0)
        public String AppId;
        @Expose
        @SerializedName("Key")
        @Since(1.0)
        public String Key;
        @Expose
        @SerializedName("NonceStr")
        @Since(1.0)
        public String NonceStr;
        @Expose
        @SerializedName("PartnerId")
        @Since(1.0)
        public String PartnerId;
        @Expose
        @SerializedName("PrepayId")
        @Since(1.0)
        public String PrepayId;
        @Expose
        @SerializedName("Sign")
        @Since(1.0)
        public String Sign;
        @Expose
        @SerializedName("TimeStamp")
        @Since(1.0)
        public String TimeStamp;
    }
}
