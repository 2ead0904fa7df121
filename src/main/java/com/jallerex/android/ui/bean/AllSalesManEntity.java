/*
 * Gson target for a list of sales people. Each entry carries an id, a name and the list of
 * distribution ids assigned to it.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

public class AllSalesManEntity extends BaseEntity {

    /**
     * Id : 1
     * SaleManName : 信息无人配送1
     * DistributionId : ["1","2","3","4","6","7","8","11"]
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * One sales person. The ids are kept as strings, matching the quoted values in the sample.
     */
    public static class Data {
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        @Expose
        @SerializedName("SaleManName")
        @Since(1.0)
        public String SaleManName;
        /**
         * The JSON key is singular, but it holds an array and fills this plural-named list.
         */
        @Expose
        @SerializedName("DistributionId")
        @Since(1.0)
        public List<String> DistributionIds;

    }
}
