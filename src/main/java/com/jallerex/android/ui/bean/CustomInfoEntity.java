/*
 * Gson target for a reply list whose element type has no fields.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :投诉回复
 *
 */

public class CustomInfoEntity extends BaseEntity {


    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    /**
     * With no fields declared, Gson only creates an empty object per array item and drops every
     * key inside it.
     */
    public static class Data {
    }
}
