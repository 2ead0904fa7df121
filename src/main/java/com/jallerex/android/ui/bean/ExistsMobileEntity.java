package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :手机号检测
 *
 */

public class ExistsMobileEntity extends BaseEntity {
}
