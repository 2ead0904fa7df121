package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * 客户取消订单
 *
 */

public class CancelOrderEntity extends BaseEntity {



}
