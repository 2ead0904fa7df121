package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 确认改单收货
 * --------
 */
public class OrderChangesConfirmReceipt extends BaseEntity
{
}
