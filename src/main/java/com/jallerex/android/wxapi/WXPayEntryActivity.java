package com.jallerex.android.wxapi;

import com.caltanex.paylib.weixin.AbsWXPayActivity;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends AbsWXPayActivity {
}
