package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * --------
 * 首次签约
 * --------
 */
public class OrderQianYueEntity extends BaseEntity
{
}
