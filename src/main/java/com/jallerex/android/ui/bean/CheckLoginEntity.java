package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * 检测自身登录状态
 *
 */

public class CheckLoginEntity extends BaseEntity {




}
