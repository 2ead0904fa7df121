/*
 * Maps the after-sales detail response onto one data object through Gson, each field bound to the
 * JSON key of the same spelling. All values except Status stay raw strings, so times and image
 * references reach callers unparsed.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 售后详情
 * --------
 */
public class OrderAfterDetailEntity extends BaseEntity
{

    /**
     * Stays null when the response carries no data object, so check it before reading any field.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data{
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id ;

        @Expose
        @SerializedName("OrderId")
        @Since(1.0)
        public String OrderId ;

        @Expose
        @SerializedName("ServiceContent")
        @Since(1.0)
        public String ServiceContent ;

        /**
         * ConfirmImgs is one string, not an array; splitting it into separate images is left to
         * the caller.
         */
        @Expose
        @SerializedName("ConfirmImgs")
        @Since(1.0)
        public String ConfirmImgs ;

        @Expose
        @SerializedName("ConfirmTime")
        @Since(1.0)
        public String ConfirmTime ;

        @Expose
        @SerializedName("ConfirmRemarks")
        @Since(1.0)
        public String ConfirmRemarks ;

        @Expose
        @SerializedName("FinishTime")
        @Since(1.0)
        public String FinishTime ;

        @Expose
        @SerializedName("FinishRemarks")
        @Since(1.0)
        public String FinishRemarks ;

        @Expose
        @SerializedName("CreateTime")
        @Since(1.0)
        public String CreateTime ;

        //订单状态
        @Expose
        @SerializedName("Status")
        @Since(1.0)
        public int Status ;
        
    }
}
