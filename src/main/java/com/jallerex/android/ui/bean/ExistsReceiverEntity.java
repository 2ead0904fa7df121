/*
 * Gson target for the check on whether a rider is registering twice. Data carries the State code,
 * an Id and an Info object holding the identity details already on file. Info is a separate static
 * class, not nested inside Data, and Data points to it through its info field.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * Description :是否骑士重复注册
 *      "State": null:正准备注册   1:存在已认证信息  2:存在待审核信息   3:存在审核失败信息
 *
 */

public class ExistsReceiverEntity extends BaseEntity {

    /**
     * data : {"State":1,"Id":null,"Info":{"SchoolId":26,"RealName":"g","IdentityCode":"身份证号","IdentityFrontUrl":"/Upload/Receiver/IdentityFront/634541872965342815.png","IdentityBackUrl":"/Upload/Receiver/IdentityBack/634541872965342815.png","Sex":1,"DormBuildingIds":"air2con","Department":"s","StudentIDUrl":null}}
     * State : 1
     * Id : null
     * Info : {"SchoolId":26,"RealName":"g","IdentityCode":"身份证号","IdentityFrontUrl":"/Upload/Receiver/IdentityFront/634541872965342815.png","IdentityBackUrl":"/Upload/Receiver/IdentityBack/634541872965342815.png","Sex":1,"DormBuildingIds":"air2con","Department":"s","StudentIDUrl":null}
     * SchoolId : 26
     * RealName : g
     * IdentityCode : 身份证号
     * IdentityFrontUrl : /Upload/Receiver/IdentityFront/634541872965342815.png
     * IdentityBackUrl : /Upload/Receiver/IdentityBack/634541872965342815.png
     * Sex : 1
     * DormBuildingIds : air2con
     * Department : s
     * StudentIDUrl : null
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    /**
     * A null Id and a State of 0 together match the "preparing to register" case in the class doc.
     */
    public static class Data {
        /**
         * A JSON null cannot be stored in an int, so Gson leaves this field at 0. The null case
         * from the class doc therefore reads as 0, while 1, 2 and 3 arrive as given.
         */
        @Expose
        @SerializedName("State")
        @Since(1.0)
        public int State;
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        /**
         * Maps the capitalised JSON key "Info" onto the lower-case Java field.
         */
        @Expose
        @SerializedName("Info")
        @Since(1.0)
        public Info info;

    }

    /**
     * Identity details already on file. Every key here is read through Data.info.
     */
    public static class Info {
        @Expose
        @SerializedName("SchoolId")
        @Since(1.0)
        public int SchoolId;
        @Expose
        @SerializedName("RealName")
        @Since(1.0)
        public String RealName;
        @Expose
        @SerializedName("IdentityCode")
        @Since(1.0)
        public String IdentityCode;
        /**
         * In the sample this is a server-relative path such as /Upload/..., so a host must be
         * prepended before loading it.
         */
        @Expose
        @SerializedName("IdentityFrontUrl")
        @Since(1.0)
        public String IdentityFrontUrl;
        @Expose
        @SerializedName("IdentityBackUrl")
        @Since(1.0)
        public String IdentityBackUrl;
        /**
         * Sex is an int here, while MemberInfoEntity.Data declares its Sex as a String.
         */
        @Expose
        @SerializedName("Sex")
        @Since(1.0)
        public int Sex;
        /**
         * A single string, not a list. The sample value is not numeric, so the code does no id
         * parsing here.
         */
        @Expose
        @SerializedName("DormBuildingIds")
        @Since(1.0)
        public String DormBuildingIds;
        @Expose
        @SerializedName("Department")
        @Since(1.0)
        public String Department;
        /**
         * May be null, as in the sample. Check it before use.
         */
        @Expose
        @SerializedName("StudentIDUrl")
        @Since(1.0)
        public String StudentIDUrl;
    }
}
