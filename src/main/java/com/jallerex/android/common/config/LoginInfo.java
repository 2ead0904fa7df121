/*
 * Carries login state between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same nine fields in the same order. Password, tradepassword, avter_url,
 * Integral and couponcount are never written, so after unparceling they hold their declared
 * defaults: null for Password, tradepassword and couponcount, and "" for the other two.
 */
package com.jallerex.android.common.config;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {
    public int ErrorTimes = 0;// 出错次数
    public String CheckCode = "";
    public String Password;
    public String  tradepassword;        //交易密码

    public String MemberID = "";
    public String Token = "";
    public String UserName = "";
    public long TokenLifeTime = 0;
    public long lastLoginTime = 0;
    public String IsReferrer = "";    //是否介绍人
    public String avter_url="";
    public String Integral = ""; //可用积分
    public String couponcount; //优惠券个数

    public String usertype;

    public LoginInfo() {

    }

    /**
     * Reads must follow the exact type and order of writeToParcel: int, four strings, two longs,
     * two strings. Reordering either side shifts every later field.
     */
    protected LoginInfo(Parcel in) {
        ErrorTimes = in.readInt();
        CheckCode = in.readString();
        MemberID = in.readString();
        Token = in.readString();
        UserName = in.readString();
        TokenLifeTime = in.readLong();
        lastLoginTime = in.readLong();
        IsReferrer = in.readString();
        usertype = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ErrorTimes);
        dest.writeString(CheckCode);
        dest.writeString(MemberID);
        dest.writeString(Token);
        dest.writeString(UserName);
        dest.writeLong(TokenLifeTime);
        dest.writeLong(lastLoginTime);
        dest.writeString(IsReferrer);
        dest.writeString(usertype);
    }
}
