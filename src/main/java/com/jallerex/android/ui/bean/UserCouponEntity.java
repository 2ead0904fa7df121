/*
 * Parses a user's coupon list: data is a JSON array whose elements become Data entries holding
 * ids, price, shop, order amount and start and end times.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.ArrayList;
import java.util.Date;

/**
 * --------
 * 用户优惠券信息
 * --------
 */
public class UserCouponEntity extends BaseEntity
{

    public static class Data {

        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;

        @Expose
        @SerializedName("UserId")
        @Since(1.0)
        public String UserId;

        @Expose
        @SerializedName("Price")
        @Since(1.0)
        public String Price;

        @Expose
        @SerializedName("ShopId")
        @Since(1.0)
        public String ShopId;

        /**
         * StartTime and EndTime are java.util.Date, so the Gson instance's date settings decide
         * which strings parse; one unparseable value fails the whole response.
         */
        @Expose
        @SerializedName("StartTime")
        @Since(1.0)
        public Date StartTime;

        @Expose
        @SerializedName("EndTime")
        @Since(1.0)
        public Date EndTime;

        @Expose
        @SerializedName("OrderAmount")
        @Since(1.0)
        public String OrderAmount;

        @Expose
        @SerializedName("ShopName")
        @Since(1.0)
        public String ShopName;

    }

    /**
     * Declaring this after the nested class does not affect binding; absent data gives null, and
     * an empty array gives an empty list.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public ArrayList<Data> data;
}
