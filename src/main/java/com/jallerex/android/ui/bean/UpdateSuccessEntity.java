package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 修改一个信息
 * --------
 */
public class UpdateSuccessEntity extends BaseEntity
{
}
