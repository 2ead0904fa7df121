/*
 * Gson target for the school list, with each entry holding an id and a school name.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取学校列表
 *
 */

public class GetSchoolsEntity extends BaseEntity {

    /**
     * Id : 1
     * SchoolName : 东华理工大学
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * Both fields are strings, so an id must be compared by text.
     */
    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("SchoolName")
        @Since(1.0)
        public String SchoolName;

    }
}
