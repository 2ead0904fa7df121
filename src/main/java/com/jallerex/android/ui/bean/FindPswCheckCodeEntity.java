package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :找回密码获得验证码检测
 * 517 验证码超过重试次数
 * 401 验证码不正确
 *
 */

public class FindPswCheckCodeEntity extends BaseEntity {


}
