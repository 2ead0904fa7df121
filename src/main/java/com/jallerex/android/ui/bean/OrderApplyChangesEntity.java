package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 申请改单
 * --------
 */
public class OrderApplyChangesEntity extends BaseEntity
{
}
