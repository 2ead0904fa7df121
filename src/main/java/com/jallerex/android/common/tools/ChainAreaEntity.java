/*
 * Gson model for a response whose data array nests three levels: Data entries holding City
 * entries, which hold Area entries. Every field carries @Expose and @Since(1.0), so it is read
 * only when Gson excludes nothing by those rules: it must honour @Expose, and any version it is
 * set to must be 1.0 or higher. A key missing from the JSON leaves the field null.
 */
package com.jallerex.android.common.tools;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ChainAreaEntity extends BaseEntity {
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
        @SerializedName("Name")
        @Since(1.0)
        public String Name;
        /**
         * The JSON key City fills the list named Citys.
         */
        @Expose
        @SerializedName("City")
        @Since(1.0)
        public List<City> Citys;

        public static class City {
            @Expose
            @SerializedName("Id")
            @Since(1.0)
            public String Id;
            @Expose
            @SerializedName("Name")
            @Since(1.0)
            public String Name;
            /**
             * The JSON key County fills the list named Area, typed with the sibling Area class.
             */
            @Expose
            @SerializedName("County")
            @Since(1.0)
            public List<Area> Area;
        }

        public static class Area {
            @Expose
            @SerializedName("Id")
            @Since(1.0)
            public String Id;
            @Expose
            @SerializedName("Name")
            @Since(1.0)
            public String Name;
        }
    }

}
