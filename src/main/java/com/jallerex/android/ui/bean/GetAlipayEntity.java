/*
 * Gson target for the payment setup data returned by the server. Data holds five string fields
 * that are read straight from the JSON keys of the same names.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * Description :获取支付宝的key
 * 支付宝商家收款
 *
 */

public class GetAlipayEntity extends BaseEntity {


    /**
     * data : {"AppId":"<APP_ID>","Partner":"<PARTNER_ID>","Seller":"seller@example.com","PrivateKey":"<PRIVATE_KEY>","MySign":"<SIGN_KEY>"}
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

   /**
    * Each field is a plain String, taken as-is from the data object. A key missing from the
    * response leaves its field null.
    */
   public static class Data {
        @Expose
        @SerializedName("AppId")
        @Since(1.0)
        public String AppId;
        @Expose
        @SerializedName("Partner")
        @Since(1.0)
        public String Partner;
        @Expose
        @SerializedName("Seller")
        @Since(1.0)
        public String Seller;
        @Expose
        @SerializedName("PrivateKey")
        @Since(1.0)
        public String PrivateKey;
        @Expose
        @SerializedName("MySign")
        @Since(1.0)
        public String MySign;

    }
}
