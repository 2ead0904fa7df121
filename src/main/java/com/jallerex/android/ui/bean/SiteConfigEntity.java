/*
 * Parses the site configuration response into one data object of string settings: fees, upload
 * limits, withdrawal amounts, site name, time spans and the WeixinAuthorize id and secret. Every
 * value stays a string, so callers convert numbers themselves.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 站点信息获取
 * --------
 */
public class SiteConfigEntity extends BaseEntity
{

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    public static class Data{
        /**
         * Money values such as MinimumTipsMoney need parsing before any comparison; a missing key
         * leaves null, which fails the parse.
         */
        @Expose
        @SerializedName("MinimumTipsMoney")
        @Since(1.0)
        public String MinimumTipsMoney;//最小小费
        
        @Expose
        @SerializedName("ServiceMoney")
        @Since(1.0)
        public String ServiceMoney;  //服务费
        
        @Expose
        @SerializedName("SpeedServiceMoney")
        @Since(1.0)
        public String SpeedServiceMoney; //加急费
        
        @Expose
        @SerializedName("DirectServiceMoney")
        @Since(1.0)
        public String DirectServiceMoney;
        
        @Expose
        @SerializedName("UploadFileType")
        @Since(1.0)
        public String UploadFileType;//上传的文件类型 
        
        /**
         * UploadFileLength and UploadFileType are strings too; this class fixes no unit or format
         * for them.
         */
        @Expose
        @SerializedName("UploadFileLength")
        @Since(1.0)
        public String UploadFileLength;//上传的文件长度
        
        @Expose
        @SerializedName("WithdrawStartMoney")
        @Since(1.0)
        public String WithdrawStartMoney ; //提现的起始金额
        
        @Expose
        @SerializedName("DayWithdrawMoney")
        @Since(1.0)
        public String DayWithdrawMoney ;
        
        @Expose
        @SerializedName("SiteName")
        @Since(1.0)
        public String SiteName ; // 站点名称
        
        /**
         * The time-span strings carry no unit here, so the reader must know the unit the server
         * sends.
         */
        @Expose
        @SerializedName("AutoFinishTimeSpan")
        @Since(1.0)
        public String AutoFinishTimeSpan ; //自动完成车单时间
        
        @Expose
        @SerializedName("CancelTimeSpan")
        @Since(1.0)
        public String CancelTimeSpan ; //订单取消时间
        
        @Expose
        @SerializedName("WeixinAuthorizeAppId")
        @Since(1.0)
        public String WeixinAuthorizeAppId ; //AppID(应用ID)
        
        /**
         * Both Weixin values arrive at runtime in this response rather than being held as
         * constants in this class.
         */
        @Expose
        @SerializedName("WeixinAuthorizeAppSecret")
        @Since(1.0)
        public String WeixinAuthorizeAppSecret ; //AppSecret(应用密钥)
        
    }

}
