package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :返回来修改订单
 *
 */

public class BackUpdateOrderEntity extends BaseEntity {

}
