/*
 * Gson target for the member's account totals. The three amounts arrive as JSON numbers but are
 * stored as strings.
 */
package com.jallerex.android.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.caltanex.paylib.BaseEntity;

/**
 * Description :获取自身账户的数额
 *      WithdrawAmount  提现
 *      IncomeAmount  已经得到的
 *      BalanceAmount  现在的，可以提取到的~
 */

public class GetMemberAccountEntity extends BaseEntity {

    /**
     * data : {"WithdrawAmount":48.85,"IncomeAmount":366.8,"BalanceAmount":4.4}
     * WithdrawAmount : 48.85
     * IncomeAmount : 366.8
     * BalanceAmount : 4.4
     */

    @Expose
    @SerializedName("data")
    @Since(1.0)
    public Data data;

    /**
     * Gson reads a numeric token into a String field as its literal text, so 48.85 becomes "48.85"
     * and 4.4 becomes "4.4". Parse these before doing any arithmetic.
     */
    public static class Data {
        @Expose
        @SerializedName("WithdrawAmount")
        @Since(1.0)
        public String WithdrawAmount;
        @Expose
        @SerializedName("IncomeAmount")
        @Since(1.0)
        public String IncomeAmount;
        @Expose
        @SerializedName("BalanceAmount")
        @Since(1.0)
        public String BalanceAmount;

    }
}
