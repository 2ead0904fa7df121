/*
 * Declares one callback with no arguments; each implementer decides what a search does.
 */
package com.jallerex.android.ui.listener;

/**
 * 搜索回车事件
 */
public interface SearchListener {
    void onSearch();
}
