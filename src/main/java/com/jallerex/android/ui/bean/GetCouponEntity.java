package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :领取优惠券
 *      402=failed  => 优惠券不存在
 *
 */

public class GetCouponEntity extends BaseEntity {

}
