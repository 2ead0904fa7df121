package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 发送验证码
 * --------
 */
public class SendCodeEntity extends BaseEntity
{
}
