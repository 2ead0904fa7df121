/*
 * Declares one method that passes a finished or not-finished loading flag to the implementer.
 */
package com.jallerex.android.ui.listener;

/**
 * 滑动到底部
 */
public interface LoadingFinishAble {
	void setLoadingFinish(boolean isFinish);
}
