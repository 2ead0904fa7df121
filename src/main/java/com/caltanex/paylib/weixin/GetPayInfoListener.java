package com.caltanex.paylib.weixin;

public interface GetPayInfoListener {
    /**
     * 用户支付成功
     */
    void userPaySuccess();

    /**
     * 用户支付失败
     * @param errCode 错误code
     * @param errMsg 错误提示
     */
    void userPayFail(int errCode, String errMsg);
}
