/*
 * Reads one integer, data.IsCancel, from the response for the caller to act on.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 超时未收货，判断是否取消订单
 * --------
 */
public class ReceiveOrderOverTimeEntity extends BaseEntity
{

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data{
        /**
         * An absent or null IsCancel reads as 0, since Gson leaves the int at its default.
         */
        @Expose
        @SerializedName("IsCancel")
        @Since(1.0)
        public int IsCancel ;
    }

}
