package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :验证码检测
 * 401 验证码错误
 * 517 failed => 验证码超过验证次数
 *
 */

public class CheckCodeEntity extends BaseEntity {

}
