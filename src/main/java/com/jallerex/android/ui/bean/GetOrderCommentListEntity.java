/*
 * Gson target for the member's comment list. Each item holds an order id, a numeric score, a raw
 * comment time and the comment text.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取评论列表
 *
 */

public class GetOrderCommentListEntity extends BaseEntity {


    /**
     * data : [{"OrderId":"fb2c5980b8a8435780feae101c331825","Score":4.3,"CommentTime":"\/Date(1452650745000)\/","Content":""},{"OrderId":"3b6ecef92c8f4ff59a775c699b0675a8","Score":3.8,"CommentTime":"\/Date(1452324478000)\/","Content":""},{"OrderId":"77231f773d184eb08fdee0c78cfde62b","Score":5,"CommentTime":"\/Date(1451979342777)\/","Content":"东营"},{"OrderId":"dfe3f50b1d2e4145a99cc2cd045e48b3","Score":3.8,"CommentTime":"\/Date(1452325818583)\/","Content":""},{"OrderId":"231ab1e4cdc74d53ace6f00631494e77","Score":3,"CommentTime":"\/Date(1453096257063)\/","Content":"发发及"},{"OrderId":"360d04181663477185f82f5e24eef522","Score":2.6,"CommentTime":"\/Date(1453104528000)\/","Content":""},{"OrderId":"104be039aee54e56b941f62196b3256b","Score":3.0,"CommentTime":"\/Date(1453974371000)\/","Content":"天天"},{"OrderId":"e52ffee6b99c48098519695f086a1a80","Score":2,"CommentTime":"\/Date(1453974463000)\/","Content":"额"}]
     * OrderId : fb2c5980b8a8435780feae101c331825
     * Score : 4.3
     * CommentTime : /Date(1452650745000)/
     * Content :
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * One comment. Score is the only numeric field, and everything else is stored as text.
     */
    public static class Data {
        @Expose
        @SerializedName("OrderId")
        @Since(1.0)
        public String OrderId;
        /**
         * The sample mixes integer and decimal scores (5, 3.0, 4.3). Gson reads them all into
         * float, so 5 becomes 5.0f and 4.3 becomes 4.3f.
         */
        @Expose
        @SerializedName("Score")
        @Since(1.0)
        public float Score;
        /**
         * Raw "/Date(...)/" text after unescaping, with no parsing done here.
         */
        @Expose
        @SerializedName("CommentTime")
        @Since(1.0)
        public String CommentTime;
        /**
         * Often empty in the sample, so check the length as well as null before showing it.
         */
        @Expose
        @SerializedName("Content")
        @Since(1.0)
        public String Content;

    }
}
