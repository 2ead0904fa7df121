/*
 * Gson target for the after-sales request list. Each entry holds the request id, the terminal
 * name, the address, a raw creation time, the complaint text, a status code with its display text,
 * the order id and a contact phone.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取售后列表
 *
 */

public class GetOrderAfterListEntity extends BaseEntity {

    /**
     * Id : 672a33ba40dc4eff9dd2eb7c72c16d93
     * TerminalName : 专业点
     * CreateTime : /Date(1452571240000)/
     * ServiceContent : 希望
     * Status : 1
     * StatusStr : 审核中
     * OrderId : 160d8aa965434b40a4f4203bce4cbb50
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * AllAddress and LinkPhone do not appear in the sample above. When the server leaves them out,
     * they stay null.
     */
    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("TerminalName")
        @Since(1.0)
        public String TerminalName;
        @Expose
        @SerializedName("AllAddress")
        @Since(1.0)
        public String AllAddress;
        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime;
        @Expose
        @SerializedName("ServiceContent")
        @Since(1.0)
        public String ServiceContent;
        /**
         * Status is the raw code and StatusStr is the ready-made label (e.g. "1" with "审核中"), so
         * display code can show StatusStr directly.
         */
        @Expose
        @SerializedName("Status")
        @Since(1.0)
        public String Status;
        @Expose
        @SerializedName("StatusStr")
        @Since(1.0)
        public String StatusStr;
        @Expose
        @SerializedName("OrderId")
        @Since(1.0)
        public String OrderId;
        @Expose
        @SerializedName("LinkPhone")
        @Since(1.0)
        public String LinkPhone;

    }
}
