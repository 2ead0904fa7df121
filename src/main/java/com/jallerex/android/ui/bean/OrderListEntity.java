/*
 * Gson target for an order list response, where data is a JSON array and each element becomes one
 * Data entry in the same order. Each entry holds summary fields: states are ints, while ids,
 * amounts, times and the phone stay strings.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.ArrayList;

/**
 * --------
 * 订单列表
 * --------
 */
public class OrderListEntity extends BaseEntity {


    /**
     * A missing data key leaves this null, while an empty array gives an empty list, so both cases
     * need handling before iterating.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public ArrayList<Data>  data;

     public static class Data
     {
         @Expose
         @SerializedName("Id")
         @Since(1.0)
         public String Id ;

         /**
          * State, OrderState and ReceiveState are ints, so an absent or null key reads as 0 and
          * cannot be told apart from a real 0.
          */
         @Expose
         @SerializedName("State")
         @Since(1.0)
         public int  State;

         @Expose
         @SerializedName("DeliverAddress")
         @Since(1.0)
         public String DeliverAddress;

         @Expose
         @SerializedName("PickupAddress")
         @Since(1.0)
         public String PickupAddress;

         @Expose
         @SerializedName("OrderContent")
         @Since(1.0)
         public String OrderContent;

         /**
          * Content and type arrive here as string ids, unlike the int OrderContentType and
          * OrderType fields in OrderDetailEntity.
          */
         @Expose
         @SerializedName("OrderContentId")
         @Since(1.0)
         public String OrderContentId;

         @Expose
         @SerializedName("OrderAmount")
         @Since(1.0)
         public String OrderAmount;

         /**
          * The key string "CountConatct" must stay as written for Gson to find the value.
          */
         @Expose
         @SerializedName("CountConatct")
         @Since(1.0)
         public String CountConatct;

         @Expose
         @SerializedName("CreateTime")
         @Since(1.0)
         public String CreateTime;

         @Expose
         @SerializedName("OrderTypeId")
         @Since(1.0)
         public String OrderTypeId;

         /**
          * 订单状态
          */
         @Expose
         @SerializedName("OrderState")
         @Since(1.0)
         public int OrderState;

         @Expose
         @SerializedName("CancelReason")
         @Since(1.0)
         public String CancelReason;

         @Expose
         @SerializedName("MemberId")
         @Since(1.0)
         public String MemberId;

         @Expose
         @SerializedName("ReceiverId")
         @Since(1.0)
         public String ReceiverId;

         /**
          * 接单状态
          */
         @Expose
         @SerializedName("ReceiveState")
         @Since(1.0)
         public int ReceiveState;

         @Expose
         @SerializedName("SchoolId")
         @Since(1.0)
         public String SchoolId;

         /**
          * 联系电话
          */
         @Expose
         @SerializedName("LinkPhone")
         @Since(1.0)
         public String LinkPhone;
     }
}
