/*
 * Gson model of an update-check reply, with resultCode inherited. @Expose only takes effect when
 * Gson excludes unannotated fields, and @Since(1.0) only takes effect when a version is set.
 */
package com.jallerex.android.downloadapk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

public class UpDataEntity extends BaseEntity {

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;


    public static class Data {
        @Expose
        @SerializedName("Version")
        @Since(1.0)
        public String V;
        @Expose
        @SerializedName("Name")
        @Since(1.0)
        public String Name;

        @Expose
        @SerializedName("Msg")
        @Since(1.0)
        public String msg;
        @Expose
        @SerializedName("IsForce")
        @Since(1.0)
        public boolean IsForce;
        @Expose
        @SerializedName("DownUrl")
        @Since(1.0)
        public String DownUrl;

    }


}
