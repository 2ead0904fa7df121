/*
 * Gson target for the summary counters used on the home page: orders, users, price total and one
 * more total. All four arrive as JSON numbers and are kept as strings.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * Description :获取系统信息首页使用的
 *
 */

public class GetOrderTotalInfoEntity extends BaseEntity {

    /**
     * data : {"TotalOrder":2787,"TotalUser":535,"TotalPrice":34704,"TotalRL":5445}
     * TotalOrder : 2787
     * TotalUser : 535
     * TotalPrice : 34704
     * TotalRL : 5445
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    /**
     * Numbers are stored as their literal text, so 2787 becomes "2787". Parse them before any
     * arithmetic.
     */
    public static class Data {
        @Expose
        @SerializedName("TotalOrder")
        @Since(1.0)
        public String TotalOrder;
        /**
         * The Java name differs from the JSON key "TotalUser". Search for TotalCustom, not
         * TotalUser, when tracing this value.
         */
        @Expose
        @SerializedName("TotalUser")
        @Since(1.0)
        public String TotalCustom;
        @Expose
        @SerializedName("TotalPrice")
        @Since(1.0)
        public String TotalPrice;
        @Expose
        @SerializedName("TotalRL")
        @Since(1.0)
        public String TotalRL;

    }
}
