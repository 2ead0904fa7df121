/*
 * Holds search filter values in one shared instance: start and end time, settle and pay status,
 * order id and customer name. resetData sets the strings to empty and both statuses to "-1", and
 * the constructor runs it as well.
 */
package com.jallerex.android.common.tools;

public class SearchEngnee {
    private static SearchEngnee info = new SearchEngnee();
    public String startTime ;
    public String endTime ;
    public String SettleType = "-1";
    public String PayStatus = "-1";
    public String OrderId;
    public String CustomName;

    public SearchEngnee(){
        resetData();
    }
    public static SearchEngnee sharedInstance(){
        if(info==null){
            info = new SearchEngnee();
        }
        return info;
    }
    public void resetData(){
        startTime = "";
        endTime = "";
        SettleType = "-1";
        PayStatus = "-1";
        OrderId = "";
        CustomName = "";
    }
}
