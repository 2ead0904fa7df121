/*
 * Gson model of the fields shared by server JSON replies: a result code, a message, a total count
 * and an error string. Each field is marked @Expose and @Since(1.0), so it is mapped by Gson
 * setups that filter on those annotations and on version 1.0.
 */
package com.caltanex.paylib;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

public class BaseEntity {

        @Expose
        @SerializedName("resultCode")
        @Since(1.0)
        public String resultCode;

        @Expose
        @SerializedName("message")
        @Since(1.0)
        public String message;

        @Expose
        @SerializedName("totalCount")
        @Since(1.0)
        public int totalCount;

        @Expose
        @SerializedName("errors")
        @Since(1.0)
        public String errors;

}
