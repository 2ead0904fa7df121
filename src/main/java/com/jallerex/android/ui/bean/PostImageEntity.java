/*
 * Parses an image upload response that declares its own resultCode, errors and message strings,
 * not BaseEntity's, and a data object listing image strings plus a Position value.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.List;

/**
 * --------
 * 个人车单上传图片
 * --------
 */
public class PostImageEntity{

    @Expose
    @SerializedName("resultCode")
    @Since(1.0)
    public String resultCode ;

    @Expose
    @SerializedName("errors")
    @Since(1.0)
    public String errors ;
    
    @Expose
    @SerializedName("message")
    @Since(1.0)
    public String message ;
    
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data ;

    public static class  Data{
        /**
         * Imgs comes from a JSON array of strings; an absent key leaves it null rather than an
         * empty list.
         */
        @Expose
        @SerializedName("Imgs")
        @Since(1.0)
        public List<String> Imgs;  
        
        @Expose
        @SerializedName("Position")
        @Since(1.0)
        public String Position;
    }


}
