package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :找回密码还有登录
 * 404=没有手机号
 * 701=手机号没绑定
 * 没有email
 *
 */

public class FindPswExistsMobileEntity extends BaseEntity {



}
