/*
 * Gson target for a response whose data field is a flat JSON array, read here as a list of
 * strings.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

public class AllRegionEntity extends BaseEntity {

    /**
     * data : [1,2,3,5,6,7,8,9]
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<String> data;

}
