/*
 * Gson target for the member's message list. Each item holds an id, the owning member, the text,
 * and a raw creation-time string.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取自己是所有信息
 *
 */

public class GetMessagesEntity extends BaseEntity {


    /**
     * data : [{"Id":1,"MemberId":"ef670c2c09e845eeb16c5f20ed68ad94","Content":"测试念数支付宝","CreateTime":"\/Date(1452161287120)\/"},{"Id":2,"MemberId":"6aac54723de14944ac0a5448b48159b4","Content":"账户充值3.08元","CreateTime":"\/Date(1452161292877)\/"},{"Id":3,"MemberId":"6aac54723de14944ac0a5448b48159b4","Content":"账户充值3.08元","CreateTime":"\/Date(1452161485810)\/"}]
     * Id : 1
     * MemberId : ef670c2c09e845eeb16c5f20ed68ad94
     * Content : 测试念数支付宝
     * CreateTime : /Date(1452161287120)/
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    public static class Data {
        /**
         * The JSON sends a number, such as 1, and Gson stores its text, so the result is "1".
         */
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberId;
        @Expose
        @SerializedName("Content")
        @Since(1.0)
        public String Content;
        /**
         * The escaped "\/Date(...)\/" from the JSON sample is unescaped by Gson into
         * "/Date(...)/", and that text is stored unparsed.
         */
        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime;

    }
}
