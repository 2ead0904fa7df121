/*
 * Gson target for the member's coupon list. Each entry carries the owner, the coupon, its price,
 * the school, a validity window as raw date strings, and a state flag.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取自己所有优惠券列表
 *              State 优惠券状态 1为可用，0为不可用
 *
 */

public class GetMemberCouponEntity extends BaseEntity {


    /**
     * MemberId : 6aac54723de14944ac0a5448b48159b4
     * CouponId : 2
     * Price : 8
     * SchoolId : 4e21f54111e547849f911546e25126c0
     * StartTime : /Date(1452009600000)/
     * EndTime : /Date(1457280000000)/
     * State : 1
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * One coupon. The ids are strings of hexadecimal text, as in the sample.
     */
    public static class Data {
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberId;
        @Expose
        @SerializedName("CouponId")
        @Since(1.0)
        public String CouponId;
        /**
         * A double, so an integer price in the JSON, such as 8, is read as 8.0.
         */
        @Expose
        @SerializedName("Price")
        @Since(1.0)
        public double Price;
        @Expose
        @SerializedName("SchoolId")
        @Since(1.0)
        public String SchoolId;
        /**
         * Kept as the raw "/Date(...)/" text from the server. No date parsing happens in this
         * class.
         */
        @Expose
        @SerializedName("StartTime")
        @Since(1.0)
        public String StartTime;
        @Expose
        @SerializedName("EndTime")
        @Since(1.0)
        public String EndTime;
        /**
         * A String, not an int, so the usable flag from the class doc must be compared as "1", not
         * as 1.
         */
        @Expose
        @SerializedName("State")
        @Since(1.0)
        public String State;

    }
}
