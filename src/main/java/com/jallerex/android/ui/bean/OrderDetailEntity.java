/*
 * Describes the JSON shape of one order's detail for Gson: a data object holding order fields, a
 * list of contacts and an optional comment. Amounts and times arrive as strings and states as
 * ints. Two fields have Java names that differ from their JSON keys, so the @SerializedName value,
 * not the field name, decides what is read.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.ArrayList;

/**
 * --------
 * 订单详情
 * --------
 */
public class OrderDetailEntity extends BaseEntity
{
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
        @SerializedName("DeliverAddress")
        @Since(1.0)
        public String DeliverAddress;

        @Expose
        @SerializedName("PickupAddress")
        @Since(1.0)
        public String PickupAddress;

        /**
         * Ints here read as 0 when the key is absent or null, because Gson leaves a primitive at
         * its default then; a non-numeric value fails the whole parse.
         */
        @Expose
        @SerializedName("OrderContentType")
        @Since(1.0)
        public int OrderContentType;

        @Expose
        @SerializedName("OrderType")
        @Since(1.0)
        public int OrderType;

        /**
         * Gson matches keys exactly, so the "CountConatct" string must keep its spelling; renaming
         * only the Java field changes nothing in parsing.
         */
        @Expose
        @SerializedName("CountConatct")
        @Since(1.0)
        public String CountConatct;

        /**
         * Amounts stay strings, so arithmetic needs an explicit parse; a missing key leaves null,
         * which throws when parsed.
         */
        @Expose
        @SerializedName("ServiceAmount")
        @Since(1.0)
        public String ServiceAmount;

        @Expose
        @SerializedName("TipsAmount")
        @Since(1.0)
        public String TipsAmount;

        @Expose
        @SerializedName("OrderAmount")
        @Since(1.0)
        public String OrderAmount;

        @Expose
        @SerializedName("OrderContent")
        @Since(1.0)
        public String OrderContent;

        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime;

        @Expose
        @SerializedName("SchoolName")
        @Since(1.0)
        public String SchoolName;

        @Expose
        @SerializedName("State")
        @Since(1.0)
        public int State;

        @Expose
        @SerializedName("OrderState")
        @Since(1.0)
        public int OrderState;

        /**
         * OrderStateStr is filled from the JSON key "OrderStateText".
         */
        @Expose
        @SerializedName("OrderStateText")
        @Since(1.0)
        public String OrderStateStr;

        @Expose
        @SerializedName("CancelReason")
        @Since(1.0)
        public String CancelReason;

        /**
         * The field and its element type share the name ContactList; an absent key leaves the list
         * null, while an empty JSON array gives an empty list.
         */
        @Expose
        @SerializedName("ContactList")
        @Since(1.0)
        public ArrayList<ContactList> ContactList ; //联系信息

        @Expose
        @SerializedName("ReceiverId")
        @Since(1.0)
        public String ReceiverId;

        @Expose
        @SerializedName("ReceiveStateText")
        @Since(1.0)
        public String ReceiveStateText;

        @Expose
        @SerializedName("ReceiveState")
        @Since(1.0)
        public int ReceiveState;

        @Expose
        @SerializedName("EndTime")
        @Since(1.0)
        public String EndTime;

        @Expose
        @SerializedName("FinishTime")
        @Since(1.0)
        public String FinishTime;

        /**
         * Bound to the capitalised key "Comment"; null when the order has no comment object.
         */
        @Expose
        @SerializedName("Comment")
        @Since(1.0)
        public Comment comment ; //评论
    }

    public static class ContactList {

        @Expose
        @SerializedName("ConatctCellPhone")
        @Since(1.0)
        public String ConatctCellPhone;

        @Expose
        @SerializedName("ContactName")
        @Since(1.0)
        public String ContactName;

    }

    public static class Comment{
        @Expose
        @SerializedName("Score")
        @Since(1.0)
        public float Score;
        
        @Expose
        @SerializedName("CommentTime")
        @Since(1.0)
        public String CommentTime;
        
        @Expose
        @SerializedName("Content")
        @Since(1.0)
        public String Content;
    }

}
