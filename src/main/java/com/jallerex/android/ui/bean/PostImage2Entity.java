/*
 * Parses an image upload response that declares its own resultCode, errors and message strings
 * instead of extending BaseEntity, and carries the uploaded image's address in data.ImageUrl.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

/**
 * --------
 * 个人车单上传图片
 * --------
 */
public class PostImage2Entity{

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
    
    /**
     * Null when the response carries no data object; check it before reading ImageUrl.
     */
    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data ;

    public static class  Data{
        @Expose
        @SerializedName("ImageUrl")
        @Since(1.0)
        public String ImageUrl;
    }


}
