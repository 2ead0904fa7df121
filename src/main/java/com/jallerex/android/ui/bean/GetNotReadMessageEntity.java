package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :获取自己没读的消息
 *
 */

public class GetNotReadMessageEntity extends BaseEntity {


}
