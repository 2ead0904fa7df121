package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 申请售后
 * --------
 */
public class OrderApplyAfterEntity extends BaseEntity
{
}
