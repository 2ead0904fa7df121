/*
 * Gson target for the detail of one after-sales order change. Data holds the ids, the complaint,
 * image paths, shipping data for both directions, the status, and the times as raw strings.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * 获得订单详细的信息
 * ：Status 状态
 * {status=1, msg=未审核, color=red},
 * {status=2, msg=审核失败, color=gray},
 * {status=3, msg=完成, color=blue},
 * {status=4, msg=取消, color=black},
 * {status=5, msg=已经退款，售后服务完成, color=blue}
 *
 */

public class GetOrderChangeDetailEntity extends BaseEntity {

    /**
     * Id : 0bdd370182554ef6998a064785035ebb
     * OrderId : 189f71faf94f46eebba05c25c68aa446
     * Content : 送来不要求的赠品
     * CreateTime : /Date(1454315215158)/
     * DeliverImgs : /Upload/AfterService/DeliverImg/634573107972812100.jpg;/Upload/AfterService/DeliverImg/634573107972812100.jpg;/Upload/AfterService/DeliverImg/634573107972812100.jpg;/Upload/AfterService/DeliverImg/634573107972812100.jpg;
     * ShipOrderNumber : 132456498
     * ExpressCompanyName : 7
     * ShippingDate : /Date(1454399999697)/
     * Status : 2
     * FinishTime : null
     * DeliverRmarks : 退货商品原因：送来不要求的赠品，商品数量：1，配送原因：用户激情预约未能及时上门送货，用户配送满意度评分：1，单价：5.00/个，还需支付1L纯桶水
     * ApplyExpressCompanyName : 快包裹
     * ApplyShipOrderNumber : 1523456
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("OrderId")
        @Since(1.0)
        public String OrderId;
        @Expose
        @SerializedName("Content")
        @Since(1.0)
        public String Content;
        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime;
        /**
         * A semicolon-joined list of server paths ending in a trailing ";". String.split(";")
         * drops the trailing empty part, so "a;b;" yields two items.
         */
        @Expose
        @SerializedName("DeliverImgs")
        @Since(1.0)
        public String DeliverImgs;
        @Expose
        @SerializedName("ShipOrderNumber")
        @Since(1.0)
        public String ShipOrderNumber;
        /**
         * Declared as int, and the sample sends 7. ApplyExpressCompanyName below is a String name,
         * so the two fields are not interchangeable.
         */
        @Expose
        @SerializedName("ExpressCompanyName")
        @Since(1.0)
        public int ExpressCompanyName;
        @Expose
        @SerializedName("ShippingDate")
        @Since(1.0)
        public String ShippingDate;
        /**
         * An int compared against the codes 1 to 5 listed in the class doc. A missing key leaves
         * it at 0, which matches none of them.
         */
        @Expose
        @SerializedName("Status")
        @Since(1.0)
        public int Status;
        /**
         * May be null, as in the sample, when the process is not finished.
         */
        @Expose
        @SerializedName("FinishTime")
        @Since(1.0)
        public String FinishTime;
        /**
         * Free text that packs several facts into one sentence. The class does not split it.
         */
        @Expose
        @SerializedName("DeliverRmarks")
        @Since(1.0)
        public String DeliverRmarks;
        @Expose
        @SerializedName("ApplyExpressCompanyName")
        @Since(1.0)
        public String ApplyExpressCompanyName;
        @Expose
        @SerializedName("ApplyShipOrderNumber")
        @Since(1.0)
        public String ApplyShipOrderNumber;
        /**
         * Not present in the sample. It stays null unless the server sends it.
         */
        @Expose
        @SerializedName("DomainName")
        @Since(1.0)
        public String DomainName;

    }
}
