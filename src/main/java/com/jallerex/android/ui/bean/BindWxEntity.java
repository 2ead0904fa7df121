package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * 绑定第三方登录微信
 *
 */

public class BindWxEntity extends BaseEntity {



}
