/*
 * Gson target for the login reply. Data carries the identity, the token, profile text, rider and
 * referrer flags, the error count and the school and dormitory ids.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

public class MemberLoginEntity extends BaseEntity {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data {
        @Expose
        @SerializedName("Avatar")
        @Since(1.0)
        public String Avatar;
        @Expose
        @SerializedName("CheckCode")
        @Since(1.0)
        public String CheckCode;
        @Expose
        @SerializedName("NickName")
        @Since(1.0)
        public String NickName;
        @Expose
        @SerializedName("RealName")
        @Since(1.0)
        public String RealName;
        /**
         * The Java field MemberID is filled from the JSON key "MemberId".
         */
        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberID;
        /**
         * An int flag, while IsReferrer below is a String, so the two are tested differently.
         */
        @Expose
        @SerializedName("IsReceiver")
        @Since(1.0)
        public int IsReceiver;
        @Expose
        @SerializedName("ReceiverId")
        @Since(1.0)
        public String ReceiverId;
        /**
         * The Java name UserType is filled from the JSON key "DistributionType".
         */
        @Expose
        @SerializedName("DistributionType")
        @Since(1.0)
        public int UserType;
        @Expose
        @SerializedName("Token")
        @Since(1.0)
        public String Token;
        @Expose
        @SerializedName("MemberName")
        @Since(1.0)
        public String MemberName;
        /**
         * An int, so 0 can mean either a zero count or a missing key.
         */
        @Expose
        @SerializedName("ErrorTimes")
        @Since(1.0)
        public int ErrorTimes;
        @Expose
        @SerializedName("CellPhone")
        @Since(1.0)
        public String CellPhone;
        @Expose
        @SerializedName("IsReferrer")
        @Since(1.0)
        public String IsReferrer;
        /**
         * This key and "SchoolId" below fill two separate fields, and neither is copied into the
         * other.
         */
        @Expose
        @SerializedName("SchoolI")
        @Since(1.0)
        public String SchoolI;
        @Expose
        @SerializedName("SchoolId")
        @Since(1.0)
        public String SchoolId;
        @Expose
        @SerializedName("DormBuildingId")
        @Since(1.0)
        public String DormBuildingId;

        /**
         * Same key and int type as in MemberInfoEntity.Data.
         */
        @Expose
        @SerializedName("IsRemindReceive")
        @Since(1.0)
        public int IsRemindReceive;
    }
}
