package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 提交联系方式
 * --------
 */
public class SubmitContactsEntity extends BaseEntity {

}
