/*
 * Reads a data object with two strings, MemberId and Avatar, from the update response.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 修改学校，宿舍楼栋，上传头像，专用该接口
 * --------
 */
public class UploadAvatarEntity extends BaseEntity{


    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;


    /**
     * Each field is null when its key is absent, and data itself is null when the response has no
     * data object.
     */
    public static class   Data {

        @Expose
        @SerializedName("MemberId")
        @Since(1.0)
        public String MemberId;

        @Expose
        @SerializedName("Avatar")
        @Since(1.0)
        public String Avatar;
    }
}
