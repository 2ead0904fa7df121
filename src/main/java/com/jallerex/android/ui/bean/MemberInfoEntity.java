/*
 * Gson target for the member's profile. It also carries the rider details and the three account
 * amounts listed in the class doc.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * IncomeAmount	decimal	总收益
 * BalanceAmount	decimal	可提现
 * WithdrawAmount	decimal	已提现
 */

public class MemberInfoEntity extends BaseEntity {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data {
        /**
         * Sex is a String here, unlike the int Sex in ExistsReceiverEntity.Info, so code moving a
         * value between the two must convert it.
         */
        @Expose
        @SerializedName("Sex")
        @Since(1.0)
        public String Sex;
        @Expose
        @SerializedName("RoomNumber")
        @Since(1.0)
        public String RoomNumber;
        /**
         * An int, so a missing key or a JSON null leaves it at 0.
         */
        @Expose
        @SerializedName("Age")
        @Since(1.0)
        public int Age;
        @Expose
        @SerializedName("BuildingName")
        @Since(1.0)
        public String BuildingName;
        @Expose
        @SerializedName("SchoolName")
        @Since(1.0)
        public String SchoolName;
        @Expose
        @SerializedName("ReceiverId")
        @Since(1.0)
        public String ReceiverId;
        /**
         * An int flag. A missing key reads as 0.
         */
        @Expose
        @SerializedName("IsRemindReceive")
        @Since(1.0)
        public int IsRemindReceive;
        @Expose
        @SerializedName("CellPhone")
        @Since(1.0)
        public String CellPhone;
        @Expose
        @SerializedName("Avatar")
        @Since(1.0)
        public String Avatar;
        /**
         * The amounts are Strings, so Gson keeps a numeric token as its literal text, for example
         * "366.8".
         */
        @Expose
        @SerializedName("IncomeAmount")
        @Since(1.0)
        public String IncomeAmount;
        @Expose
        @SerializedName("BalanceAmount")
        @Since(1.0)
        public String BalanceAmount;
        @Expose
        @SerializedName("WithdrawAmount")
        @Since(1.0)
        public String WithdrawAmount;
        @Expose
        @SerializedName("Score")
        @Since(1.0)
        public String Score;
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("CityName")
        @Since(1.0)
        public String CityName;
        @Expose
        @SerializedName("RealName")
        @Since(1.0)
        public String RealName;
        /**
         * Missing or null values leave it at 0.
         */
        @Expose
        @SerializedName("ReceiverState")
        @Since(1.0)
        public int ReceiverState;

    }
}
