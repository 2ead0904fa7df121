/*
 * Parses the login response into a data object of account fields, including a token, member and
 * receiver ids, profile names and several int flags. Two fields use Java names unlike their JSON
 * keys, so the @SerializedName string is what has to match the server.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 登录
 * --------
 */
public class UserLoginEntity extends BaseEntity {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data{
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

        @Expose
        @SerializedName("MemberName")
        @Since(1.0)
        public String MemberName;

        @Expose
        @SerializedName("RealName")
        @Since(1.0)
        public String RealName;

        @Expose
        @SerializedName("NickName")
        @Since(1.0)
        public String NickName;

        /**
         * The key is "SchoolI" as written; a JSON key spelled any other way leaves this field
         * null.
         */
        @Expose
        @SerializedName("SchoolI")
        @Since(1.0)
        public String SchoolI;

        /**
         * MemberID reads the key "MemberId"; only the annotation's string controls matching.
         */
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberID;

        /**
         * Int flags read as 0 when absent or null, and a non-numeric value fails the parse.
         */
        @Expose
        @SerializedName("IsReceiver")
        @Since(1.0)
        public int IsReceiver;

        @Expose
        @SerializedName("IsReferrer")
        @Since(1.0)
        public String IsReferrer;

        @Expose
        @SerializedName("Avatar")
        @Since(1.0)
        public String Avatar;

        @Expose
        @SerializedName("ErrorTimes")
        @Since(1.0)
        public int ErrorTimes;  //错误次数
        
        @Expose
        @SerializedName("IsRemindReceive")
        @Since(1.0)
        public int IsRemindReceive ;

        /**
         * UserType is filled from the "DistributionType" key.
         */
        @Expose
        @SerializedName("DistributionType")
        @Since(1.0)
        public int UserType ;

        @Expose
        @SerializedName("DormBuildingId")
        @Since(1.0)
        public String DormBuildingId ;//楼幢id

    }
}
