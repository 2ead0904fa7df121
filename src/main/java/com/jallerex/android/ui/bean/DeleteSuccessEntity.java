package com.jallerex.android.ui.bean;

import com.caltanex.paylib.BaseEntity;

/**
 * Description :删除成功
 *
 */

public class DeleteSuccessEntity extends BaseEntity {
}
