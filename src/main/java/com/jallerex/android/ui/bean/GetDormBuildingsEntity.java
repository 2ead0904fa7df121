/*
 * Gson target for the list of dormitory buildings. Each entry pairs a string Id with a display
 * name.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.List;

/**
 * Description :获取公寓列表
 *
 */

public class GetDormBuildingsEntity extends BaseEntity {


    /**
     * data : [{"Id":"1","BuildingName":"东营1栋"},{"Id":"2","BuildingName":"备用"},{"Id":"3","BuildingName":" 东营18栋"},{"Id":"4","BuildingName":"东营22栋"},{"Id":"5","BuildingName":"西营生活区风雨楼"},{"Id":"6","BuildingName":"盈克公寓"},{"Id":"7","BuildingName":"盈克公寓楼"},{"Id":"8","BuildingName":"盈克公寓楼三栋"},{"Id":"9","BuildingName":"test ssss"}]
     * Id : 1
     * BuildingName : 东营1栋
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public List<Data> data;

    public static class Data {
        /**
         * The Id comes as a quoted string in the sample, so compare ids with equals rather than
         * numerically.
         */
        @Expose
        @SerializedName("Id")
        @Since(1.0)
        public String Id;
        /**
         * Names are stored untrimmed. The sample contains " 东营18栋" with a leading space, so trim
         * before matching text.
         */
        @Expose
        @SerializedName("BuildingName")
        @Since(1.0)
        public String BuildingName;

    }
}
