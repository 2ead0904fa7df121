/*
 * Gson target for the emergency contact list. Each entry holds an id, a name and a phone number.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.ArrayList;

/**
 * Description :紧急联系人
 *
 */

public class MemberContactListEntity extends BaseEntity {

    /**
     * Id : 1
     * ContactName : 王五
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public ArrayList<Data> data;

    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("ContactName")
        @Since(1.0)
        public String ContactName;
        /**
         * Gson matches keys exactly, so this field fills only from the key spelled
         * "ConatctCellPhone". Renaming the annotation value would leave it null.
         */
        @Expose
        @SerializedName("ConatctCellPhone")
        @Since(1.0)
        public String ConatctCellPhone;

    }
}
