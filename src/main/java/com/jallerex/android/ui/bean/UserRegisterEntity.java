/*
 * Parses the registration response into a data object of account fields, all held as strings,
 * including phone, token, member and receiver ids, school and dorm building ids and avatar.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 注册
 * --------
 */
public class UserRegisterEntity extends BaseEntity {

    /**
     * Null when the response has no data object.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data{

        @Expose
        @SerializedName("CellPhone")
        @Since(1.0)
        public String CellPhone;
        @Expose
        @SerializedName("CheckCode")
        @Since(1.0)
        public String CheckCode;
        @Expose
        @SerializedName("Token")
        @Since(1.0)
        public String Token;
        @Expose
        @SerializedName("ReceiverId")
        @Since(1.0)
        public String ReceiverId;
        /**
         * IsReceiver is a string here, while UserLoginEntity reads it as an int; Gson gives a JSON
         * number as its text, so 1 arrives as "1".
         */
        @Expose
        @SerializedName("IsReceiver")
        @Since(1.0)
        public String IsReceiver;
        /**
         * ErrorTimes and IsRemindReceive are strings too, so counts need parsing, and a missing
         * key leaves null.
         */
        @Expose
        @SerializedName("ErrorTimes")
        @Since(1.0)
        public String ErrorTimes;
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberId;
        @Expose
        @SerializedName("RealName")
        @Since(1.0)
        public String RealName;
        @SerializedName("SchoolId")
        @Since(1.0)
        public String SchoolId;

        @Expose
        @SerializedName("DormBuildingId")
        @Since(1.0)
        public String DormBuildingId;
        @Expose
        @SerializedName("Avatar")
        @Since(1.0)
        public String Avatar;

        @Expose
        @SerializedName("IsRemindReceive")
        @Since(1.0)
        public String IsRemindReceive;


    }
}
