/*
 * Gson target for the member's money records. Each item holds an id, an optional order id, the
 * member, a type code, the amount as text, remarks, a raw time and a state flag.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取自己是金额变动列表
 *
 */

public class MoneyRecordListEntity extends BaseEntity {


    /**
     * data : [{"Id":174,"OrderId":null,"MemberId":"648a4c42312349d3bdb7b7925265fc0b","RecordType":2,"Amount":33,"Remarks":"提现成功","CreateTime":"\/Date(1454121832637)\/","State":1},{"Id":59,"OrderId":null,"MemberId":"648a4c42312349d3bdb7b7925265fc0b","RecordType":4,"Amount":44,"Remarks":"余额支付订单24342432正在走向你，约每十秒增减4.4，你离余额1.3很近了","CreateTime":"\/Date(1453744153570)\/","State":0}]
     * Id : 174
     * OrderId : null
     * MemberId : 648a4c42312349d3bdb7b7925265fc0b
     * RecordType : 2
     * Amount : 33.0
     * Remarks : 提现成功
     * CreateTime : /Date(1454121832637)/
     * State : 1
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * One record. Id and Amount are numbers in the sample but are stored as their literal text.
     */
    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        /**
         * Null in the sample records, so check it before use.
         */
        @Expose
        @SerializedName("OrderId")
        @Since(1.0)
        public String OrderId;
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberId;
        /**
         * An int type code. The sample shows 2 and 4, and a missing key would read as 0.
         */
        @Expose
        @SerializedName("RecordType")
        @Since(1.0)
        public int RecordType;
        /**
         * The sample sends 33, and Gson stores its text "33". Parse it before adding amounts
         * together.
         */
        @Expose
        @SerializedName("Amount")
        @Since(1.0)
        public String Amount;
        @Expose
        @SerializedName("Remarks")
        @Since(1.0)
        public String Remarks;
        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime;
        /**
         * An int. The sample shows 1 and 0, and a missing or null value also reads as 0.
         */
        @Expose
        @SerializedName("State")
        @Since(1.0)
        public int State;

    }
}
