package com.jallerex.android.ui.listener;

/**
 * 图片选择回调
 */
public interface PhotoCallback {

    /**
     * 选择事件
     *
     * @param childPosition
     */
    void onChoose(int childPosition);

    /**
     * 删除事件
     *
     * @param curIndex
     * @param childItemPos
     */
    void onDelete(int curIndex, int childItemPos);

    /**
     * 查看大图
     *
     * @param curIndex
     * @param childItemPos
     */
    void lookBigImage(int curIndex, int childItemPos);
}
